import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads the background and the level images; an image that fails to load is null.
 */
public final class ImageLoader {
	public static Image loadBackground() {
		return load("/background.png");
	}

	public static Image loadLevelImage(final int level) {
		return load("/levels/" + level + ".png");
	}

	private static Image load(final String name) {
		try {
			return Image.createImage(name);
		} catch (final IOException e) {
			return null;
		}
	}
}
