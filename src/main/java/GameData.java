import javax.microedition.lcdui.Graphics;

/**
 * The languages of the score label, and the numbers drawn with the font set on the Graphics that
 * Screen.paint hands over.
 */
public final class GameData {
	/** The first two letters of a name name its score label, e.g. /fonts/en_score.png. */
	public static final String[] languages = { "english", "deutsch" };
	public static int languageIndex;
	public static Graphics graphics;

	/**
	 * Draws the value, padded with zeros to the digits given, centred on x with its top at y.
	 */
	public static void drawNumber(final int value, final int x, final int y, final int digits) {
		String text = String.valueOf(value);
		while (text.length() < digits) {
			text = "0" + text;
		}
		graphics.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * The height of a number of the digits given; all numbers share one font, so it is that font's.
	 */
	public static int numberHeight(final int digits) {
		return GameTables.font.getHeight();
	}
}
