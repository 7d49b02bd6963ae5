package android.app.wallpaper;

/** Host stand-in: SDK 36's wallpaper description, which Robolectric's WallpaperManager shadow names but android-all 35 lacks. */
public final class WallpaperDescription {
	public android.util.SparseArray<android.graphics.Rect> getCropHints() {
		return new android.util.SparseArray<android.graphics.Rect>();
	}
}
