// Stand-in for JMagick MagickException: raised when an image cannot be read or written.
package magick;

public class MagickException extends Exception {

	public MagickException(String message) {
		super(message);
	}
}
