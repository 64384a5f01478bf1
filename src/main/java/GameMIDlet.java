/*
 * Restores a saved game when the MIDlet starts and saves the running game when it is destroyed,
 * both through record 1 of the record store "game". startApp builds the screen only once, so a
 * resume after a pause keeps the running game.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Starts the game, and keeps it in the record store "game" from an exit to the next start.
 */
public final class GameMIDlet extends MIDlet {
	private Screen screen;

	protected void startApp() {
		if (this.screen == null) {
			final GameScreen game = new GameScreen(0);
			try {
				// The store is created if absent; a failure anywhere here is ignored, so the game
				// then starts fresh at level 1.
				final RecordStore store = RecordStore.openRecordStore("game", true);
				if (store.getNumRecords() > 0) {
					game.loadState(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
				}
				store.closeRecordStore();
			} catch (final RecordStoreException e) {
			}
			this.screen = new Screen(game);
		}
		Display.getDisplay(this).setCurrent(this.screen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(final boolean unconditional) {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		this.screen.game.saveState(new DataOutputStream(bytes));
		final byte[] state = bytes.toByteArray();
		try {
			final RecordStore store = RecordStore.openRecordStore("game", true);
			// Record ids start at 1, so the first addRecord on an empty store creates the record
			// that setRecord later overwrites.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, state, 0, state.length);
			} else {
				store.addRecord(state, 0, state.length);
			}
			store.closeRecordStore();
		} catch (final RecordStoreException e) {
		}
	}
}
