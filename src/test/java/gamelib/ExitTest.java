/*
 * Starts with sound on, leaves through the collection's Exit item, and checks that the library
 * thread stopped and that the sound option was stored as 1.
 */
package gamelib;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitSavesTheSoundOptionAndEndsTheMidlet() {
		start();
		SoundManager.setSound(true);
		press(UP);
		press(FIRE);
		await("the MIDlet to end", new Condition() {
			public boolean holds() {
				return GameLib.libThread == null;
			}
		});
		assertFalse(GameLib.isActive);
		assertEquals(1, GameMenu.LoadOptionFromRMS("sound", -1));
	}
}
