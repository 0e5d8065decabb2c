/*
 * Drives the Arkanoid game menu through both of its layouts. The five-item layout is shown first;
 * emptying the field once reaches level 2 and brings the six-item layout with Continue. In each
 * layout every item is fired, its screen is checked and left, and the sound toggle is read back
 * from the record store. The second half relies on the level reached in the first, and the end
 * reopens the game from the collection to see what it kept.
 */
package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameLib;
import gamelib.GameMenu;
import gamelib.MainMenu;

import org.junit.Test;

public class GameMenuTest {
	@Test
	public void bothLayoutsServeEveryItem() {
		enter();
		assertArrayEquals(new String[] { "Start", "High scores", "Help", "Sound: off", "Exit" }, menu().menuItems);
		choose(1);
		awaitState(1);
		press(FIRE);
		awaitState(0);
		// The back key leaves MenuClosed set; help must still open and stay.
		press(SOFT_LEFT);
		choose(2);
		awaitState(2);
		frames(5);
		assertEquals(2, Arkanoid.state);
		assertEquals(GameMenu.DRAW_HELP, menu().state);
		// On the help screen DOWN moves topItem to 1 and FIRE moves it further, so both keys
		// scroll the text.
		press(DOWN);
		assertEquals(1, menu().topItem);
		press(FIRE);
		assertTrue(menu().topItem > 1);
		press(SOFT_LEFT);
		awaitState(0);
		choose(3);
		assertEquals("Sound: on", menu().menuItems[3]);
		assertEquals(1, GameMenu.LoadOptionFromRMS("arcanoidsound", 0));

		// A game that reaches level 2 brings the six-item layout with Continue.
		startGame();
		clearBricks();
		// Clearing the bricks mid-play makes the game count level 1 cleared and show level 2's
		// intro, state 253; FIRE dismisses it so the game can be paused.
		awaitState(253);
		press(FIRE);
		pause();
		// Item 4 of the pause menu abandons the game and returns to the game menu, now rebuilt
		// with Continue first.
		choose(4);
		awaitState(0);
		assertArrayEquals(new String[] { "Continue", "Start", "High scores", "Help", "Sound: on", "Exit" },
				menu().menuItems);
		choose(2);
		awaitState(1);
		press(FIRE);
		awaitState(0);
		choose(3);
		awaitState(2);
		press(SOFT_LEFT);
		awaitState(0);
		// In the six-item layout sound is item 4, so two choices toggle it off and back on.
		choose(4);
		assertEquals("Sound: off", menu().menuItems[4]);
		choose(4);
		assertEquals("Sound: on", menu().menuItems[4]);
		choose(0);
		awaitState(253);
		assertEquals(2, num("level"));
		press(FIRE);
		pause();
		choose(4);
		awaitState(0);
		// Item 5 exits to the collection; reopening shows Continue and the sound setting both
		// kept.
		choose(5);
		await("the collection", new Condition() {
			public boolean holds() {
				return GameLib.currentGame instanceof MainMenu;
			}
		});
		enter();
		assertEquals("Continue", menu().menuItems[0]);
		assertEquals("Sound: on", menu().menuItems[4]);
	}
}
