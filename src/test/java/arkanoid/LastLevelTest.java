package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LastLevelTest {
	@Test
	public void clearingLevel50EndsInTheHighScores() {
		enter();
		startGame(); // menu built with no progress saved
		clearBricks();
		awaitState(253);
		press(FIRE);
		awaitState(254);
		cheat(50);
		awaitState(253);
		press(FIRE);
		awaitState(254);
		clearBricks();
		awaitState(1);
		frames(5);
		assertEquals(1, Arkanoid.state);
		assertEquals(1, num("level"));
		press(FIRE);
		awaitState(0);
		// Level 2 was reached, so the menu is the one with Continue.
		assertEquals("Continue", menu().menuItems[0]);
		assertEquals(6, menu().menuItems.length);
	}
}
