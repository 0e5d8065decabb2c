/*
 * Pauses Asteroids with the left soft key and walks the pause menu. Continue resumes play, high
 * scores and help go back to the pause menu on the back key, sound toggles in place, and Exit
 * leads to the game menu with Start first. The cursor is back at Continue after each visit, so the
 * DOWN counts run from the top. After the sound toggle it stays on item 3, so one more DOWN
 * reaches Exit.
 */
package asteroids;

import static asteroids.Ast.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
	@Test
	public void leftSoftKeyPauses() {
		open();
		play();
		hold();
		scene(); // the level's own rocks and UFO can clear the field before the pause
		resume();
		press(SOFT_LEFT);
		assertEquals(Asteroids.GAME_STATE_MENU, Asteroids.GameState);
		assertEquals(Asteroids.MENU_PAUSE, Asteroids.curMenu);
		assertArrayEquals(new String[] { "Continue", "High scores", "Help", "Sound: off", "Exit" }, menu().menuItems);
		press(FIRE);
		assertEquals(Asteroids.GAME_STATE_GAME, Asteroids.GameState);

		press(SOFT_LEFT);
		press(DOWN);
		press(FIRE);
		assertEquals(Asteroids.MENU_HIGHSCORES, Asteroids.curMenu);
		press(SOFT_LEFT);
		assertEquals(Asteroids.MENU_PAUSE, Asteroids.curMenu);
		press(DOWN, 2);
		press(FIRE);
		assertEquals(Asteroids.MENU_HELP, Asteroids.curMenu);
		assertEquals(3, menu().state);
		press(SOFT_LEFT);
		assertEquals(Asteroids.MENU_PAUSE, Asteroids.curMenu);
		press(DOWN, 3);
		press(FIRE);
		assertEquals("Sound: on", menu().menuItems[3]);
		press(DOWN);
		press(FIRE);
		assertEquals(Asteroids.MENU_MAIN, Asteroids.curMenu);
		assertEquals(Asteroids.GAME_STATE_MENU, Asteroids.GameState);
		assertEquals("Start", menu().menuItems[0]);
	}
}
