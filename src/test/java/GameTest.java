/*
 * Runs the game inside a headless MicroEmulator and checks it through saved state bytes. Most
 * tests build a GameScreen, drive it with update, keys or direct field writes, then read the
 * piece, board and counters back out of the byte array. game() edits a fresh save and loads it, so
 * a test can start from any board without playing up to it. The emulator is started once for the
 * whole class, and tests that need the real display wait for its Screen.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * The game in MicroEmulator. States are read and written in saveState's layout: occupied from
 * byte 0, cell types from 180 and cell states from 360, each at row * 15 + column; then the
 * piece's column (540), row (541), rotation (542) and type (543), the next type (544), and the
 * ints lines cleared (545), score (549), level (553) and drop interval (557).
 */
public class GameTest {
	private static final MIDlet MIDLET;

	static {
		// The memory record store keeps saves from one run out of the next.
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		MIDLET = org.microemu.MIDletBridge.getCurrentMIDlet();
	}

	private static Screen screen(final MIDlet midlet) throws InterruptedException {
		// The MIDlet sets its Screen asynchronously after the emulator starts, so this polls until
		// it appears.
		while (Display.getDisplay(midlet).getCurrent() == null) {
			Thread.sleep(10);
		}
		return (Screen) Display.getDisplay(midlet).getCurrent();
	}

	private static byte[] save(final GameScreen game) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		game.saveState(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/**
	 * A level 1 game, its piece and the next of the type given at column and row, rotation 0, and
	 * the cells occupied from {row, first column, last column} on.
	 */
	private static GameScreen game(final int type, final int column, final int row, final int... cells) {
		final GameScreen game = new GameScreen(0);
		final byte[] state = save(game);
		for (int i = 0; i < cells.length; i += 3) {
			for (int c = cells[i + 1]; c <= cells[i + 2]; c++) {
				state[cells[i] * 15 + c] = 1;
			}
		}
		state[540] = (byte) column;
		state[541] = (byte) row;
		state[542] = 0;
		// Setting the next type to the same value makes the piece spawned after a lock
		// predictable.
		state[543] = state[544] = (byte) type;
		game.loadState(new DataInputStream(new ByteArrayInputStream(state)));
		return game;
	}

	private static byte[] update(final GameScreen game, final int times) {
		for (int i = 0; i < times; i++) {
			game.update();
		}
		return save(game);
	}

	@Test
	public void startShowsAPieceFallingAtLevelOne() throws InterruptedException {
		final GameScreen game = screen(MIDLET).game;
		assertEquals(1, game.level);
		assertEquals(0, game.score);
		final byte row = save(game)[541];
		Thread.sleep(1300);
		assertTrue(save(game)[541] > row);
	}

	@Test
	public void pieceFallsARowEveryDropInterval() {
		final GameScreen game = new GameScreen(0);
		// Level 1 has a drop interval of 10, so nine updates leave the piece in row 0 and the
		// tenth moves it to row 1.
		assertEquals(0, update(game, 9)[541]);
		assertEquals(1, update(game, 1)[541]);
	}

	@Test
	public void heldMoveShiftsAColumnAnUpdateUntilTheWallOrRelease() {
		// An O is two columns wide, so column 13 is the rightmost it can reach on the 15 column
		// board.
		final GameScreen game = game(1, 12, 0);
		game.setMoveRight(true);
		assertEquals(13, update(game, 1)[540]);
		assertEquals(13, update(game, 1)[540]);
		// With both directions held, the left move wins here; releasing left then leaves only the
		// right move held, which is blocked by the wall.
		game.setMoveLeft(true);
		assertEquals(12, update(game, 1)[540]);
		game.setMoveLeft(false);
		assertEquals(12, update(game, 1)[540]);
	}

	@Test
	public void rotateTurnsOnlyWhereThePieceFits() {
		final GameScreen game = game(0, 5, 0);
		game.rotate();
		assertEquals(1, save(game)[542]);
		// Upright, an I in row 10 would reach below the floor.
		final GameScreen low = game(0, 5, 10);
		low.rotate();
		assertEquals(0, save(low)[542]);
	}

	@Test
	public void hardDropLandsOnTheStack() {
		final GameScreen game = game(0, 5, 0, 11, 0, 6);
		game.hardDrop();
		assertEquals(10, save(game)[541]);
	}

	@Test
	public void fullLinesBlinkTwelveUpdatesThenScoreWithTheComboAndGo() {
		// Rows 10 and 11 are full but for the two columns under the O, and one cell stands in row 5.
		final GameScreen game = game(1, 5, 10, 10, 0, 4, 10, 7, 14, 11, 0, 4, 11, 7, 14, 5, 0, 0);
		byte[] state = update(game, 21);
		assertEquals(0, game.score);
		assertEquals(1, state[360 + 11 * 15]);
		state = update(game, 1);
		// Two lines at level 1 score 40 points each times a combo factor of 15 tenths: 40 * 2 * 15
		// / 10 = 120. The cell in row 5 then drops two rows to row 7.
		assertEquals(40 * 2 * 15 / 10, game.score);
		assertEquals(1, state[7 * 15]);
		assertEquals(0, state[11 * 15]);
		assertEquals(0, state[360 + 11 * 15]);
	}

	@Test
	public void thresholdEndsTheLevelAndStartLevelGoesOnUntilTheTenth() {
		final GameScreen game = game(0, 5, 11);
		game.score = 500;
		update(game, 10);
		assertTrue(game.levelComplete);
		game.startLevel();
		assertEquals(2, game.level);
		assertFalse(game.levelComplete);
		assertEquals(0, save(game)[11 * 15 + 5]);
		game.level = 10;
		game.startLevel();
		assertTrue(game.gameOver);
	}

	@Test
	public void aNewPieceThatCannotFallLocksTheGame() {
		// The next O spawns at column 5, row 0, directly above the cell at row 2, column 5, so it
		// cannot fall.
		final GameScreen game = game(1, 0, 10, 2, 5, 5);
		final byte[] state = update(game, 10);
		assertTrue(game.locked);
		// Once locked, further updates change no byte of the state.
		assertArrayEquals(state, update(game, 10));
	}

	@Test
	public void aLaterStartCarriesTheSkippedLevels() {
		final GameScreen game = new GameScreen(2);
		assertEquals(3, game.level);
		assertEquals(1000, game.score);
		// The state is written with DataOutputStream, which is big-endian like ByteBuffer. Start
		// index 2 picks dropIntervals[2] = 8 and levelScores[2] = 1000.
		assertEquals(8, ByteBuffer.wrap(save(game)).getInt(557));
	}

	@Test
	public void canvasMapsArrowsAndRefusesCommands() throws InterruptedException {
		final Screen screen = screen(MIDLET);
		assertEquals(Canvas.UP, screen.getGameAction(-1));
		assertEquals(Canvas.DOWN, screen.getGameAction(-2));
		assertEquals(Canvas.LEFT, screen.getGameAction(-3));
		assertEquals(Canvas.RIGHT, screen.getGameAction(-4));
		// The soft keys -6 and -7, which pause and resume the game, map to no game action.
		final int[] keys = { -6, -7, -10, -11 };
		final String[] names = { "-", "-", "Send", "Back" };
		for (int i = 0; i < 4; i++) {
			assertEquals(0, screen.getGameAction(keys[i]));
			assertEquals(names[i], screen.getKeyName(keys[i]));
		}
		try {
			screen.addCommand(null);
			fail();
		} catch (final IllegalStateException e) {
		}
		try {
			screen.setCommandListener(null);
			fail();
		} catch (final IllegalStateException e) {
		}
	}

	@Test
	public void keysDriveTheGame() {
		final Screen screen = new Screen(new GameScreen(0));
		final GameScreen game = screen.game;
		screen.keyPressed(-6);
		// The rotation and the hard drop still happen while the game is paused.
		screen.keyPressed(-1);
		screen.keyPressed(-2);
		final byte[] state = save(game);
		assertEquals(1, state[542]);
		assertTrue(state[541] > 0);
		final Image label = game.scoreLabel;
		screen.keyPressed(Canvas.KEY_POUND);
		screen.keyPressed(-7);
		// The index is reset so that the tests that follow see the first language again.
		GameData.languageIndex = 0;
		assertNotSame(label, game.scoreLabel);
		// A game over past level 10 leaves levelComplete set.
		game.levelComplete = game.gameOver = true;
		// Key -5 maps to FIRE, and a game over starts a new game even with levelComplete set.
		screen.keyPressed(-5);
		assertNotSame(game, screen.game);
	}

	@Test
	public void nothingFallsWhilePaused() {
		final GameScreen game = new GameScreen(0);
		game.pause();
		assertEquals(0, update(game, 10)[541]);
		game.resume();
		assertEquals(1, update(game, 10)[541]);
	}

	@Test
	public void aClosedGameComesBackAtTheNextStart() throws InterruptedException {
		final GameMIDlet first = new GameMIDlet();
		first.startApp();
		final GameScreen game = game(2, 3, 4, 11, 0, 9);
		// The paused flag is saved as well, so this game stays put while the second MIDlet runs
		// its loop.
		game.pause();
		game.score = 777;
		game.level = 4;
		screen(first).game = game;
		first.destroyApp(true);
		final GameMIDlet second = new GameMIDlet();
		second.startApp();
		// Both saves must match byte for byte, including the score and level set directly above.
		assertArrayEquals(save(game), save(screen(second).game));
	}
}
