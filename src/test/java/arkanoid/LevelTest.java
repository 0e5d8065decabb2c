/*
 * Clears Arkanoid levels by emptying the field and checks the level and its saved copy in the
 * record store. Clearing level 1 passes through state 261 to level 2's intro. Clearing level 7,
 * reached by the cheat, passes through state 260 and leaves level 8 saved.
 */
package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameMenu;

import org.junit.Test;

public class LevelTest {
	@Test
	public void clearedLevelsAdvanceSaveAndWinAtEight() {
		enter();
		startGame();
		clearBricks();
		awaitState(261);
		awaitState(253);
		assertEquals(2, num("level"));
		assertEquals(2, GameMenu.LoadOptionFromRMS("arcanoidlevel", 0));
		press(FIRE);
		awaitState(254);
		// The cheat digits jump straight to level 7.
		cheat(7);
		awaitState(253);
		assertEquals(7, num("level"));
		press(FIRE);
		awaitState(254);
		clearBricks();
		awaitState(260);
		assertEquals(8, num("level"));
		assertEquals(8, GameMenu.LoadOptionFromRMS("arcanoidlevel", 0));
		press(FIRE);
		awaitState(253);
		press(FIRE);
		awaitState(254);
	}
}
