/*
 * Sets the time type through the mode menu, leaves Pac-Man for the collection and enters it again.
 * It then checks both the kept type and its label, and that one more toggle moves on to kill 'em
 * all.
 */
package pacman;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.Emulator.Condition;
import gamelib.GameLib;
import gamelib.MainMenu;

import org.junit.Test;

/** game_type outlives leaving Pac-Man, so the rebuilt mode menu must name that type. */
public class PacManReentryTest {
	@Test
	public void modeMenuNamesTheTypeKeptFromTheLastVisit() {
		Pac.enter();
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_GAME_MODE);
		press(DOWN, 3);
		// From the first item, down three reaches the type item, and two presses step it from
		// original to fruit to time.
		press(FIRE, 2);
		assertEquals(PacManGame.TYPE_TIME, PacManGame.game_type);
		press(DOWN);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_MAIN);
		press(UP);
		press(FIRE);
		await("the collection", new Condition() {
			public boolean holds() {
				return GameLib.currentGame instanceof MainMenu && MainMenu.mainMenu.state == 1;
			}
		});

		Pac.enter();
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_GAME_MODE);
		assertEquals(PacManGame.TYPE_TIME, PacManGame.game_type);
		assertEquals("Game: time", PacMan.menu.menuItems[3]);
		press(DOWN, 3);
		press(FIRE);
		assertEquals("Game: kill 'em all", PacMan.menu.menuItems[3]);
		assertEquals(PacManGame.TYPE_KILLEMALL, PacManGame.game_type);
	}
}
