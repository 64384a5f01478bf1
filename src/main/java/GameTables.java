import javax.microedition.lcdui.Font;

/**
 * The tables of the ten levels and the seven piece types.
 */
public final class GameTables {
	/** Updates, of about 100 ms each, a piece takes to fall one row, a level each. */
	public static final int[] dropIntervals = { 10, 9, 8, 7, 6, 5, 4, 3, 2, 1 };

	/** Level L runs from levelScores[L - 1] to levelScores[L]. */
	public static final int[] levelScores = { 0, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500, 5000 };

	/** Points a line, a level each. */
	public static final int[] lineScores = { 40, 50, 60, 70, 80, 90, 100, 110, 120, 130 };

	/** Tenths by which lines cleared at once multiply their points, for 1 to 4 lines. */
	public static final int[] comboFactors = { 10, 15, 20, 25 };

	/**
	 * Four rotations a type, each a 4 x 4 mask whose bit 0x8000 is the top left cell, read by rows.
	 * Rotation 0 starts in the mask's top row.
	 */
	public static final int[][] pieceShapes = {
		{ 0xF000, 0x4444, 0xF000, 0x4444 }, // I
		{ 0xCC00, 0xCC00, 0xCC00, 0xCC00 }, // O
		{ 0xE400, 0x4C40, 0x4E00, 0x4640 }, // T
		{ 0x6C00, 0x8C40, 0x6C00, 0x8C40 }, // S
		{ 0xC600, 0x4C80, 0xC600, 0x4C80 }, // Z
		{ 0xE200, 0x44C0, 0x8E00, 0xC880 }, // J
		{ 0xE800, 0xC440, 0x2E00, 0x88C0 }, // L
	};

	/** Centre each type's rotation 0 in the 28 x 28 preview box. */
	public static final int[] previewOffsetX = { 0, 7, 3, 3, 3, 3, 3 };
	public static final int[] previewOffsetY = { 10, 7, 7, 7, 7, 7, 7 };

	public static final int[] colors = { 0x00FFFF, 0xFFFF00, 0xAA00FF, 0x00FF00, 0xFF0000, 0x0000FF, 0xFF8800 };

	public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
}
