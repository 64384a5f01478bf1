import javax.microedition.lcdui.Graphics;

/**
 * The grid of 12 rows of 15 columns, indexed [row][column]. The cells of a full row waiting to be
 * removed have the state 1.
 */
public final class Board {
	public boolean[][] occupied = new boolean[12][15];
	public byte[][] cellTypes = new byte[12][15];
	public byte[][] cellStates = new byte[12][15];
	public int fullLineCount;

	public void reset() {
		this.clearRows(11);
	}

	private void clearRows(int last) {
		for (; last >= 0; last--) {
			this.occupied[last] = new boolean[15];
			this.cellTypes[last] = new byte[15];
			this.cellStates[last] = new byte[15];
		}
	}

	public boolean canMoveDown(final Piece piece) {
		return this.fits(piece, piece.column, piece.row + 1, piece.rotation);
	}

	public boolean canMoveLeft(final Piece piece) {
		return this.fits(piece, piece.column - 1, piece.row, piece.rotation);
	}

	public boolean canMoveRight(final Piece piece) {
		return this.fits(piece, piece.column + 1, piece.row, piece.rotation);
	}

	public boolean canRotate(final Piece piece) {
		return this.fits(piece, piece.column, piece.row, (piece.rotation + 1) % 4);
	}

	/**
	 * Tells whether the piece, placed at column, row and rotation, stays inside the board and off
	 * occupied cells.
	 */
	private boolean fits(final Piece piece, final int column, final int row, final int rotation) {
		final int shape = GameTables.pieceShapes[piece.type][rotation];
		for (int i = 0; i < 16; i++) {
			final int r = row + i / 4;
			final int c = column + i % 4;
			if ((shape & (0x8000 >> i)) != 0 && (r < 0 || r >= 12 || c < 0 || c >= 15 || this.occupied[r][c])) {
				return false;
			}
		}
		return true;
	}

	public void placePiece(final Piece piece) {
		final int shape = GameTables.pieceShapes[piece.type][piece.rotation];
		for (int i = 0; i < 16; i++) {
			if ((shape & (0x8000 >> i)) != 0) {
				this.occupied[piece.row + i / 4][piece.column + i % 4] = true;
				this.cellTypes[piece.row + i / 4][piece.column + i % 4] = piece.type;
			}
		}
	}

	/**
	 * Marks the full rows among the four from the piece's row down and counts them.
	 */
	public void findFullLines(final Piece piece) {
		this.fullLineCount = 0;
		for (int r = piece.row; r < piece.row + 4 && r < 12; r++) {
			int c = 0;
			while (c < 15 && this.occupied[r][c]) {
				c++;
			}
			if (c == 15) {
				for (c = 0; c < 15; c++) {
					this.cellStates[r][c] = 1;
				}
				this.fullLineCount++;
			}
		}
	}

	public boolean hasFullLines() {
		return this.fullLineCount > 0;
	}

	/**
	 * Removes the marked rows; the rows above drop into their place and empty rows fill the top.
	 */
	public void collapseLines() {
		int to = 11;
		for (int r = 11; r >= 0; r--) {
			if (this.cellStates[r][0] == 0) {
				this.occupied[to] = this.occupied[r];
				this.cellTypes[to] = this.cellTypes[r];
				this.cellStates[to--] = this.cellStates[r];
			}
		}
		this.clearRows(to);
	}

	/**
	 * The lowest row the piece reaches falling straight down.
	 */
	public int dropRow(final Piece piece) {
		int row = piece.row;
		while (this.fits(piece, piece.column, row + 1, piece.rotation)) {
			row++;
		}
		return row;
	}

	public void draw(final Graphics graphics) {
		this.drawClearing(graphics, 0);
	}

	/**
	 * Draws the board; the marked rows show for two updates and hide for two as clearDelay counts
	 * down.
	 */
	public void drawClearing(final Graphics graphics, final int clearDelay) {
		graphics.setColor(0x000000);
		graphics.fillRect(GameScreen.columnX(0), GameScreen.rowY(0), 7 * 15, 7 * 12);
		for (int r = 0; r < 12; r++) {
			for (int c = 0; c < 15; c++) {
				if (this.occupied[r][c] && (this.cellStates[r][c] == 0 || clearDelay % 4 < 2)) {
					Piece.drawCell(graphics, this.cellTypes[r][c], GameScreen.columnX(c), GameScreen.rowY(r));
				}
			}
		}
	}
}
