// Stand-in for JMagick MagickImage: the native ImageMagick library is not rebuilt; the image is decoded
// and written with android.graphics, so only what BitmapFactory reads (RGB images) can be converted.
package magick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class MagickImage {

	private static final int RGB_COLORSPACE = 1;

	private Bitmap bitmap;
	private String fileName;

	public MagickImage(ImageInfo info) throws MagickException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeFile(info.getFileName(), options);
		if (bitmap == null)
			throw new MagickException("Cannot decode " + info.getFileName());
		fileName = info.getFileName();
	}

	/**
	 * Fixed RGB; JMagick reports the image's actual colorspace.
	 */
	public int getColorspace() {
		return RGB_COLORSPACE;
	}

	/**
	 * Converts nothing, unlike JMagick.
	 */
	public boolean transformRgbImage(int colorspace) {
		return bitmap != null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean writeImage(ImageInfo info) throws MagickException {
		if (bitmap == null)
			throw new MagickException("Image destroyed");
		// Other extensions give JPEG; ImageMagick writes many more formats.
		String lower = fileName.toLowerCase();
		Bitmap.CompressFormat format = lower.endsWith(".png") ? Bitmap.CompressFormat.PNG
				: lower.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			return bitmap.compress(format, 95, out);
		} catch (IOException e) {
			throw new MagickException(e.toString());
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException ignored) {
				}
		}
	}

	public void destroyImages() {
		bitmap = null;
	}
}
