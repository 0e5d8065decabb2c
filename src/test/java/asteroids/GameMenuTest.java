/*
 * Checks the Asteroids game menu: each item's screen and the back key, the sound and bounds
 * toggles saved in the record store, and the effect of bounds on play. With bounds off the ship
 * leaving the right edge wraps to the left at the same speed. With bounds on, after a trip to the
 * collection, the ship and an asteroid both reverse at the edges. choose counts DOWN presses from
 * the current cursor, so each call depends on where the last action left it.
 */
package asteroids;

import static asteroids.Ast.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameLib;
import gamelib.GameMenu;
import gamelib.MainMenu;

import org.junit.Test;

public class GameMenuTest {
	/** Moves the cursor down by item and chooses. */
	private static void choose(int item) {
		press(DOWN, item);
		press(FIRE);
	}

	private static void back() {
		press(SOFT_LEFT);
		assertEquals(Asteroids.MENU_MAIN, Asteroids.curMenu);
		assertEquals(1, menu().state);
	}

	@Test
	public void menuItemsAndBoundsKeptInRms() {
		open();
		assertArrayEquals(new String[] { "Start", "High scores", "Help", "Sound: off", "Bounds: off", "Exit" },
				menu().menuItems);
		choose(1);
		assertEquals(Asteroids.MENU_HIGHSCORES, Asteroids.curMenu);
		assertEquals(2, menu().state);
		assertEquals("Empty ", menu().menuItems[0]);
		back();
		choose(2);
		assertEquals(3, menu().state);
		assertTrue(GameMenu.HelpLength > 10);
		back();
		choose(3);
		assertEquals("Sound: on", menu().menuItems[3]);
		assertEquals(1, GameMenu.LoadOptionFromRMS("asteroidssound", 0));

		// bounds off: the ship leaving the right edge comes back on the left
		press(UP, 3);
		play();
		hold();
		scene();
		Asteroids.Gamer.x = 174;
		Asteroids.Gamer.dx = 4;
		resume();
		await("the ship wrapping", () -> Asteroids.Gamer.x < 20);
		assertEquals(4, Asteroids.Gamer.dx);
		press(SOFT_LEFT);
		choose(4); // exit the pause menu to the game menu
		assertEquals(Asteroids.MENU_MAIN, Asteroids.curMenu);

		// The cursor is back at the top here, so four DOWN presses reach Bounds.
		choose(4);
		assertEquals("Bounds: on", menu().menuItems[4]);
		assertEquals(1, GameMenu.LoadOptionFromRMS("asteroidsbounds", 0));
		choose(1); // the cursor stays on bounds: one down is exit
		await("the collection", () -> GameLib.currentGame instanceof MainMenu);

		// Reopening from the collection reads bounds back from the record store, so it is still
		// on.
		open();
		assertEquals("Bounds: on", menu().menuItems[4]);
		play();
		hold();
		scene();
		// The ship starts at x 170 moving right by 4, and the asteroid moves up by 3 from y 60;
		// with bounds on each must change the sign of its speed at the edge instead of wrapping.
		Asteroids.Gamer.x = 170;
		Asteroids.Gamer.dx = 4;
		FlyingO rock = rock(2, 20, 60);
		rock.dy = -3;
		group("asteroids")[0] = rock;
		resume();
		await("the ship bouncing", () -> Asteroids.Gamer.dx == -4);
		assertTrue(Asteroids.Gamer.x <= 176);
		await("the asteroid bouncing", () -> rock.dy == 3);
		assertTrue(rock.y >= 0);
	}
}
