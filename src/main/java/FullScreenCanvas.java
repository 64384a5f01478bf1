import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

/**
 * Full-screen canvas that refuses commands.
 */
public abstract class FullScreenCanvas extends Canvas {
	public FullScreenCanvas() {
		setFullScreenMode(true);
	}
	
	/**
	 * Overridden to throw IllegalStateException: not supported
	 */
	public void addCommand(final Command cmd) {
		throw new IllegalStateException();
	}

	/**
	 * Overridden to throw IllegalStateException: not supported
	 */
	public void setCommandListener(final CommandListener l) {
		throw new IllegalStateException();
	}

	/**
	 * Maps the device's arrow keys to game actions; soft and call keys map to no action.
	 */
	public int getGameAction(final int keyCode) {
		int res;
		switch (keyCode) {
		case -1:
			res = Canvas.UP;
			break;
		case -2:
			res = Canvas.DOWN;
			break;
		case -3:
			res = Canvas.LEFT;
			break;
		case -4:
			res = Canvas.RIGHT;
			break;

		// Soft, send and back keys report no game action, so they never move a piece.
		case -6:
			res = 0;
			break;
		case -10:
			res = 0;
			break;
		case -7:
			res = 0;
			break;
		case -11:
			res = 0;
			break;

		default:
			res = super.getGameAction(keyCode);
		}
		// A result of -1 is rejected rather than passed on as an action.
		if (res == -1) {
			throw new IllegalArgumentException();
		}
		return res;
	}

	/**
	 * Gives names for the soft, send and back keys.
	 */
	public String getKeyName(final int keyCode) {
		String res;
		switch (keyCode) {
		case -6:
			// Both soft keys are named "-".
			res = "-";
			break;
		case -10:
			res = "Send";
			break;
		case -7:
			res = "-";
			break;
		case -11:
			res = "Back";
			break;
		default:
			res = super.getKeyName(keyCode);
		}

		return res;
	}
}
