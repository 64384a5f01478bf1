import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas. Its own thread runs the game loop, an update and a repaint about every 100 ms.
 */
public final class Screen extends FullScreenCanvas implements Runnable {
	public static int width;
	public static int height;
	public GameScreen game;

	public Screen(final GameScreen game) {
		this.game = game;
		width = this.getWidth();
		height = this.getHeight();
		new Thread(this).start();
	}

	public void run() {
		while (true) {
			this.game.update();
			this.repaint();
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
			}
		}
	}

	protected void paint(final Graphics graphics) {
		GameData.graphics = graphics;
		this.game.draw(graphics);
	}

	protected void keyPressed(final int keyCode) {
		if (keyCode == -6) {
			this.game.pause();
		} else if (keyCode == -7) {
			this.game.resume();
		} else if (keyCode == KEY_POUND) {
			GameData.languageIndex = (GameData.languageIndex + 1) % GameData.languages.length;
		}
		switch (this.getGameAction(keyCode)) {
		case LEFT:
			this.game.setMoveLeft(true);
			break;
		case RIGHT:
			this.game.setMoveRight(true);
			break;
		case UP:
			this.game.rotate();
			break;
		case DOWN:
			this.game.hardDrop();
			break;
		case FIRE:
			// A game over after level 10 leaves levelComplete set, so the end is asked first.
			if (this.game.locked || this.game.gameOver) {
				this.game = new GameScreen(0);
			} else if (this.game.levelComplete) {
				this.game.startLevel();
			}
		}
	}

	protected void keyReleased(final int keyCode) {
		switch (this.getGameAction(keyCode)) {
		case LEFT:
			this.game.setMoveLeft(false);
			break;
		case RIGHT:
			this.game.setMoveRight(false);
		}
	}
}
