package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Resources {
	// Handed to the splash SDK as they are; this build has no splash data of its own.
	public static byte[] splashData = null;
	public static byte splashMode = 0;

	public static final Image loadImage(String name) throws IOException {
		// Throws IOException when the resource cannot be read as an image.
		return Image.createImage(name);
	}
}
