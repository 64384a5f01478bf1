import javax.microedition.lcdui.Graphics;

/**
 * The falling piece: its type, one of four rotations, and the board cell of its shape's top left
 * corner.
 */
public final class Piece {
	public byte column;
	public byte row;
	public byte rotation;
	public byte type;

	public void spawn(final byte type) {
		this.type = type;
		this.rotation = 0;
		this.row = 0;
		// The four columns of a shape centred on the fifteen of the board.
		this.column = 5;
	}

	public void rotate() {
		this.rotation = (byte) ((this.rotation + 1) % 4);
	}

	public void draw(final Graphics graphics) {
		drawShape(graphics, this.type, GameTables.pieceShapes[this.type][this.rotation], GameScreen.columnX(this.column),
				GameScreen.rowY(this.row));
	}

	public void drawPreview(final Graphics graphics, final byte type, final int[] shape, final int x, final int y) {
		drawShape(graphics, type, shape[0], x, y);
	}

	private static void drawShape(final Graphics graphics, final byte type, final int shape, final int x, final int y) {
		for (int i = 0; i < 16; i++) {
			if ((shape & (0x8000 >> i)) != 0) {
				drawCell(graphics, type, x + 7 * (i % 4), y + 7 * (i / 4));
			}
		}
	}

	/**
	 * Fills a cell at x, y in the colour of the type, leaving a 1 px gap to the next.
	 */
	static void drawCell(final Graphics graphics, final byte type, final int x, final int y) {
		graphics.setColor(GameTables.colors[type]);
		graphics.fillRect(x, y, 6, 6);
	}
}
