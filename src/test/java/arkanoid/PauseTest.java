/*
 * Pauses Arkanoid with the left soft key and walks the pause menu. Continue resumes, while high
 * scores and help return to the pause menu with the game still paused. Sound toggles in place, and
 * Exit abandons to the game menu with Start first. Help is then opened once more to check it stays
 * open.
 */
package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
	@Test
	public void pauseMenuResumesShowsAndAbandons() {
		enter();
		startGame();
		pause();
		assertTrue(Arkanoid.isPaused);
		assertArrayEquals(new String[] { "Continue", "High scores", "Help", "Sound: off", "Exit" }, menu().menuItems);
		resume();
		assertFalse(Arkanoid.isPaused);
		pause();
		choose(1);
		awaitState(1);
		press(FIRE);
		awaitState(0);
		choose(2);
		awaitState(2);
		press(SOFT_LEFT);
		awaitState(0);
		choose(3);
		assertEquals("Sound: on", menu().menuItems[3]);
		assertTrue(Arkanoid.isPaused);
		choose(4);
		awaitState(0);
		assertFalse(Arkanoid.isPaused);
		assertEquals("Start", menu().menuItems[0]);
		// Abandoning leaves MenuClosed set; help must still open and stay.
		choose(2);
		awaitState(2);
		frames(5);
		assertEquals(2, Arkanoid.state);
		press(SOFT_LEFT);
		awaitState(0);
	}
}
