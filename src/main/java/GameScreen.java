/*
 * Runs one session of a falling-block game: a board grid, the falling piece, a preview of the next
 * piece type, the score and a level from 1 to 10. update() is called once per frame. It counts
 * down a line-clear pause, moves the piece down every dropInterval frames, places it and checks
 * for full lines, then spawns the next piece, and it shifts the piece sideways each frame
 * according to moveDirection. Once levelComplete is set, update does nothing until startLevel is
 * called again; draw renders the same state, and saveState and loadState use one fixed byte order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen {
	
	private Board board;
	private Piece piece;

	private byte nextPieceType;
	private Random random;
	
	private boolean clearing;
	private int clearDelay;
	
	public int score;
	public int level;
	public boolean gameOver;

	public boolean levelComplete;
	private boolean paused;
	
	private byte moveDirection; // 0 = no move, -1 = left, 1 = right
	private int linesCleared;
	private boolean piecePlaced;
	
	private int frameCounter;
	private int dropInterval;
	private Image levelImage;
	public boolean locked;
	
	private Image background;
	public Image levelLabel;

	private int fontIndex;
	public Image scoreLabel;

	public GameScreen(int startLevel) {
		try {
			loadFont();
			this.levelLabel = Image.createImage("/fonts/level.png");
		} catch (final Exception e) {
		}
		// -1 means no preview piece has been chosen yet; the first takeNextPiece call picks it
		// before using it.
		this.nextPieceType = -1;
		this.level = startLevel;
		this.background = ImageLoader.loadBackground();
		this.random = new Random();
		this.board = new Board();
		this.piece = new Piece();
		// startLevel increments level first, so a startLevel argument of 0 begins play on level 1.
		this.startLevel();
	}

	private void loadFont() throws IOException {
		this.fontIndex = GameData.languageIndex;
		final String fontPrefix = GameData.languages[fontIndex].substring(0, 2);
		this.scoreLabel = Image.createImage("/fonts/" + fontPrefix + "_score.png");
	}

	public final void startLevel() {
		// Starting a level past 10 ends the game instead; for example, startLevel with level 10
		// only sets gameOver.
		if (this.level + 1 > 10) {
			gameOver = true;
			return;
		}
		this.levelComplete = false;
		// The pre-increment moves to the new level and then indexes it from zero: level 2 becomes
		// 3 and reads dropIntervals[2].
		this.dropInterval = GameTables.dropIntervals[++this.level - 1];
		this.levelImage = ImageLoader.loadLevelImage(this.level);
		this.board.reset();
		this.linesCleared = 0;
		this.piece.spawn((byte) this.takeNextPiece());
		// A game that starts above level 1 with no score is given the threshold for that level;
		// for example, level 3 starts at 1000, matching the 500-point span per level that draw
		// uses.
		if (this.score == 0) {
			this.score = 500 * (this.level - 1);
		}
	}
	
	public final void draw(final Graphics graphics) {
		graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
		if (!levelComplete) {
			piece.drawPreview(graphics, nextPieceType, GameTables.pieceShapes[nextPieceType],
				Layout.previewX + GameTables.previewOffsetX[nextPieceType], Layout.previewY + GameTables.previewOffsetY[nextPieceType]);
			if (!clearing) {
				board.draw(graphics);
				if (!this.piecePlaced) {
					piece.draw(graphics);
				}
			} else {
				board.drawClearing(graphics, clearDelay);
			}
		}
		
		final int requiredScore = GameTables.levelScores[level - 1];
		final int levelProgress = score - requiredScore;
		// The bar height is the score past this level's threshold, scaled so 500 points fill the
		// image; with a 100-pixel image, 250 points shows 50 pixels.
		final int progressHeight = levelProgress * levelImage.getHeight() / 500;
		graphics.setColor(0x000000);
		graphics.setFont(GameTables.font);

		// only the part of the level image matching the progress through the level is shown
		graphics.setClip(Layout.levelBarX, Layout.levelBarY + 2, levelImage.getWidth() + 3, progressHeight);
		graphics.drawImage(levelImage, Layout.levelBarX + Layout.levelBarWidth / 2, Layout.levelBarY + Layout.levelBarHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		graphics.setClip(0, 0, Screen.width, Screen.height);
		
		GameData.drawNumber(score, Layout.scoreX, Layout.scoreY + GameData.numberHeight(3) - 2, 5);
		graphics.drawImage(
				scoreLabel,
				Layout.scoreX,
				(Layout.scoreY + (Layout.scoreHeight - GameData.numberHeight(3)) + 7),
				Graphics.BOTTOM | Graphics.HCENTER);
		GameData.drawNumber(level, Layout.levelX, Layout.levelY + GameData.numberHeight(3) - 2, 5);
		graphics.drawImage(
				levelLabel,
				Layout.scoreX,
				(Layout.scoreY + (Layout.scoreHeight - GameData.numberHeight(3)) + 7) + 25,
				Graphics.BOTTOM | Graphics.HCENTER);
	}
	
	public final void update() {
		// The counter advances even while the game is stopped, so the gravity phase does not reset
		// after a pause.
		this.frameCounter++;
		if(paused || levelComplete || locked || gameOver) {
			return;
		}
		
		if (this.clearing) {
			this.clearDelay--;
			if (this.clearDelay != 0) {
				return;
			}
			// The product is taken before dividing by 10, so little precision is lost; for
			// example, a line score of 10, two lines and a factor of 15 give 10*2*15/10 = 30.
			this.score += GameTables.lineScores[this.level - 1] * this.board.fullLineCount * GameTables.comboFactors[this.board.fullLineCount - 1] / 10;
			this.linesCleared += this.board.fullLineCount;
			this.board.collapseLines();
			this.clearing = false;
		}

		if (this.frameCounter % this.dropInterval == 0) {
			if (this.board.canMoveDown(this.piece)) {
				this.piece.row++;
			} else {
				// Once set, piecePlaced stops the piece, already copied into the board, from
				// being placed again on the tick after clearing.
				if (!this.piecePlaced) {
					this.board.placePiece(this.piece);
					this.board.findFullLines(this.piece);
					if (this.board.hasFullLines()) {
						this.piecePlaced = true;
						this.clearing = true;
						this.clearDelay = 12;
						return;
					}
				}
				// This compares against the entry after the current level's threshold, which is
				// the score that ends this level.
				if (this.score >= GameTables.levelScores[this.level]) {
					this.levelComplete = true;
					return;
				}
				this.piece.spawn((byte) this.takeNextPiece());
				// If a fresh piece cannot fall, it is moved to its landing row and locked is set,
				// which halts update from then on.
				if (!this.board.canMoveDown(this.piece)) {
					this.piece.row = (byte) this.board.dropRow(this.piece);
					this.locked = true;
				}
			}
		}
		// Any number modulo 1 is 0, so sideways movement is applied on every frame that gets this
		// far.
		if (this.frameCounter % 1 == 0) {
			if (this.moveDirection == -1 && this.board.canMoveLeft(this.piece)) {
				this.piece.column--;
			}
			if (this.moveDirection == 1 && this.board.canMoveRight(this.piece)) {
				this.piece.column++;
			}
		}
	}
	
	private int takeNextPiece() {
		if (this.nextPieceType == -1) {
			// Shifting right by one clears the sign bit, so the remainder is always in 0..6.
			this.nextPieceType = (byte) ((this.random.nextInt() >>> 1) % 7);
		}
		final byte nextType = this.nextPieceType;
		this.nextPieceType = (byte) ((this.random.nextInt() >>> 1) % 7);
		// Clearing the flag lets the new piece be drawn and placed again.
		this.piecePlaced = false;
		return nextType;
	}
	
	/**
	 * Converts a grid column index to a horizontal pixel position on screen.
	 */
	public static int columnX(final int column) {
		// Each cell is 7 pixels wide and tall; column 2 is 14 pixels right of the board origin.
		return Layout.boardX + 7 * column;
	}
	
	/**
	 * Converts a grid row index to a vertical pixel position on screen.
	 */
	public static int rowY(final int row) {
		return Layout.boardY + 7 * row;
	}
	
	public final void rotate() {
		if (board.canRotate(piece)) {
			piece.rotate();
		}
	}
	
	public final void setMoveLeft(final boolean left) {
		// Left and right share one field, so the last call wins; releasing left also cancels a
		// held right.
		moveDirection = (byte) (left ? -1 : 0);
	}
	
	public final void setMoveRight(final boolean right) {
		moveDirection = (byte) (right ? 1 : 0);
	}
	
	public final void hardDrop() {
		// Only the row changes here; the piece is placed on the next gravity tick in update.
		piece.row = (byte) board.dropRow(piece);
	}
	
	public final void pause() {
		paused = true;
	}
	
	public final void resume() {
		paused = false;
		// The score label is reloaded only if the language changed while paused; if loading fails,
		// the old label stays.
		if (this.fontIndex != GameData.languageIndex) {
			try {
				loadFont();
			} catch (final IOException e) {
			}
		}
	}
	
	/**
	 * Reads must follow saveState's order exactly: three 12x15 grids in row-major order, then four
	 * piece bytes, the next type and four ints. An exception part way through leaves the fields
	 * read before it already changed.
	 */
	public final void loadState(final DataInputStream in) {
		try {
			for (int r = 0; r < 12; r++)
				for (int c = 0; c < 15; c++) this.board.occupied[r][c] = in.readBoolean();
			for (int r = 0; r < 12; r++)
				for (int c = 0; c < 15; c++) this.board.cellTypes[r][c] = in.readByte();
			for (int r = 0; r < 12; r++)
				for (int c = 0; c < 15; c++) this.board.cellStates[r][c] = in.readByte();
			this.piece.column = in.readByte();
			this.piece.row = in.readByte();
			this.piece.rotation = in.readByte();
			this.piece.type = in.readByte();
			this.nextPieceType = in.readByte();
			this.linesCleared = in.readInt();
			this.score = in.readInt();
			this.level = in.readInt();
			this.dropInterval = in.readInt();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flags such as paused, clearing, locked, gameOver and the frame counter are not written, so
	 * they keep their current values in memory after a load.
	 */
	public final void saveState(final DataOutputStream out) {
		try {
			for (int r = 0; r < 12; r++) for (int c = 0; c < 15; c++) out.writeBoolean(this.board.occupied[r][c]);
			for (int r = 0; r < 12; r++) for (int c = 0; c < 15; c++) out.writeByte(this.board.cellTypes[r][c]);
			for (int r = 0; r < 12; r++) for (int c = 0; c < 15; c++) out.writeByte(this.board.cellStates[r][c]);
			out.writeByte(this.piece.column);
			out.writeByte(this.piece.row);
			out.writeByte(this.piece.rotation);
			out.writeByte(this.piece.type);
			out.writeByte(this.nextPieceType);
			out.writeInt(this.linesCleared);
			out.writeInt(this.score);
			out.writeInt(this.level);
			out.writeInt(this.dropInterval);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
}
