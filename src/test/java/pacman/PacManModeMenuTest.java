package pacman;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Job: the game-mode menu - continue, start, level order, game type, exit. */
public class PacManModeMenuTest {
	@Test
	public void modeMenuSetsOrderAndTypeAndContinuesTheSavedLevel() {
		Pac.enter();
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_GAME_MODE);
		assertArrayEquals(new String[] { "Continue", "Start", "Levels: original", "Game: original", "Exit" },
				PacMan.menu.menuItems);

		press(DOWN, 2);
		press(FIRE);
		assertTrue(PacManGame.levels_mode);
		assertEquals("Levels: random", PacMan.menu.menuItems[2]);
		press(FIRE);
		assertFalse(PacManGame.levels_mode);
		assertEquals("Levels: original", PacMan.menu.menuItems[2]);

		press(DOWN);
		String[] labels = { "Game: fruit", "Game: time", "Game: kill 'em all", "Game: original", "Game: fruit" };
		for (int i = 0; i < labels.length; i++) {
			press(FIRE);
			assertEquals((i + 1) % 4, PacManGame.game_type);
			assertEquals(labels[i], PacMan.menu.menuItems[3]);
		}

		// The fruit game had reached level 4 with 3 lives and 2500 points.
		PacMan.savelevel[1] = 4;
		PacMan.savelife[1] = 3;
		PacMan.savescore[1] = 2500;
		press(UP, 3);
		press(FIRE);
		Pac.awaitPlay();
		assertEquals(5, PacManGame.level[0]);
		assertEquals(3, PacManGame.life);
		assertEquals(2500, PacManGame.score);
		assertEquals(1, PacManGame.game_type);

		pauseAndReopenModeMenu();
		press(DOWN);
		press(FIRE);
		Pac.awaitPlay();
		assertEquals("start begins at level 1", 1, PacManGame.level[0]);
		assertEquals(5, PacManGame.life);
		assertEquals(0, PacManGame.score);

		pauseAndReopenModeMenu();
		press(UP);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_MAIN);
	}

	/** Pauses, leaves the game by the pause menu's last item and opens the mode menu again. */
	private static void pauseAndReopenModeMenu() {
		press(SOFT_LEFT);
		Pac.awaitMenu(PacMan.MENU_PAUSE);
		press(UP);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_MAIN);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_GAME_MODE);
	}
}
