// Stand-in for JMagick (android-lib-magick) ImageInfo: names the image file that MagickImage reads and writes.
package magick;

public class ImageInfo {

	private String fileName;

	public ImageInfo(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
