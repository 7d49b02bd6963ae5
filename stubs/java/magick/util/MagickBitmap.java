// Stand-in for android-lib-magick MagickBitmap: turns a MagickImage into an android Bitmap, honouring the
// sample size of the given options.
package magick.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import magick.MagickException;
import magick.MagickImage;

public class MagickBitmap {

	public static Bitmap ToBitmap(MagickImage image, BitmapFactory.Options options) throws MagickException {
		Bitmap bitmap = image.getBitmap();
		if (bitmap == null)
			throw new MagickException("Image destroyed");
		int sampleSize = options == null ? 1 : Math.max(1, options.inSampleSize);
		if (sampleSize == 1)
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / sampleSize),
				Math.max(1, bitmap.getHeight() / sampleSize), true);
	}
}
