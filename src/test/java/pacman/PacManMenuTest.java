/*
 * Walks through every item of Pac-Man's main menu in order, waiting for each screen it opens, and
 * finishes by leaving to the collection. Each press count starts from the first item, because
 * every menu reopens with the cursor there.
 */
package pacman;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.Emulator.Condition;
import gamelib.GameLib;
import gamelib.MainMenu;

import org.junit.Test;

/** Job: the main menu - start, high scores per game type, help, sound, exit to the collection. */
public class PacManMenuTest {
	@Test
	public void mainMenuLeadsToEachOfItsScreens() {
		Pac.enter();
		assertArrayEquals(new String[] { "Start", "High scores", "Help", "Sound: off", "Exit" },
				PacMan.menu.menuItems);

		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_GAME_MODE);
		// Down four times reaches the mode menu's fifth item, Exit, which leads back to the main
		// menu.
		press(DOWN, 4);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_MAIN);

		press(DOWN);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_HIGHSCORES_MODE);
		assertArrayEquals(new String[] { "Game: original", "Game: fruit", "Game: time", "Game: kill 'em all", "Exit" },
				PacMan.menu.menuItems);
		for (int type = 0; type < 4; type++) {
			// Each return to this menu puts the cursor on the first item, so pressing down "type"
			// times selects that game type.
			press(DOWN, type);
			press(FIRE);
			Pac.awaitMenu(PacMan.MENU_HIGHSCORES);
			assertEquals(type, PacMan.highScoresMode);
			assertEquals(2, PacMan.menu.state);
			assertEquals(8, PacMan.menu.highScores.length);
			press(FIRE);
			Pac.awaitMenu(PacMan.MENU_HIGHSCORES_MODE);
		}
		// Up from the first item wraps to Exit.
		press(UP);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_MAIN);

		press(DOWN, 2);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_HELP);
		assertEquals(3, PacMan.menu.state);
		assertTrue(gamelib.GameMenu.HelpLength > 10);
		press(SOFT_LEFT);
		Pac.awaitMenu(PacMan.MENU_MAIN);

		press(DOWN, 3);
		press(FIRE);
		// Fire on the sound item toggles its label in place, and the menu stays open.
		assertEquals("Sound: on", PacMan.menu.menuItems[3]);
		press(FIRE);
		assertEquals("Sound: off", PacMan.menu.menuItems[3]);

		press(DOWN);
		press(FIRE);
		await("the collection", new Condition() {
			public boolean holds() {
				return GameLib.currentGame instanceof MainMenu;
			}
		});
	}
}
