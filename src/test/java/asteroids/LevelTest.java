/*
 * Runs Asteroids levels by emptying the asteroid and UFO lists between frames. A cleared level
 * passes through level end to the next level's start and saves the level and lives. After an exit,
 * Continue resumes at the saved level 2 even with Level set back to 1. Clearing level 20 ends at
 * the high-score table, leaving Level at 1 and the saved level at 2.
 */
package asteroids;

import static asteroids.Ast.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameMenu;

import org.junit.Test;

public class LevelTest {
	private static void clearTheField() {
		hold();
		set("asteroids", new FlyingO[0]);
		set("ufos", new FlyingO[0]);
		resume();
	}

	@Test
	public void clearedLevelsLeadOnAndLevel20EndsTheGame() {
		open();
		play();
		clearTheField();
		await("the level's end", () -> Asteroids.GameState == Asteroids.GAME_STATE_LEVEL_END);
		await("level 2", () -> Asteroids.Level == 2 && Asteroids.GameState == Asteroids.GAME_STATE_START_LEVEL);
		assertEquals(2, GameMenu.LoadOptionFromRMS("asteroidslevel", 0));
		assertEquals(Asteroids.Gamer.Lives, GameMenu.LoadOptionFromRMS("asteroidslife", 0));

		play();
		press(SOFT_LEFT);
		press(UP); // exit, from the pause menu
		press(FIRE);
		assertEquals("Continue", menu().menuItems[0]);
		// Level is set to 1 before Continue, so the assertion that follows shows the level comes
		// back from the record store.
		Asteroids.Level = 1;
		play();
		assertEquals(2, Asteroids.Level);

		hold();
		// The loop is held so Level and Score change between frames.
		Asteroids.Level = 20;
		Asteroids.THIS.Score = 0; // no name to ask
		resume();
		clearTheField();
		await("the high scores", () -> Asteroids.GameState == Asteroids.GAME_STATE_MENU && menu().state == 2);
		frames(2); // a press in the frame that opens the table would be cleared with it
		assertEquals(Asteroids.MENU_HIGHSCORES, Asteroids.curMenu);
		press(FIRE);
		assertEquals("the table closes", Asteroids.MENU_MAIN, Asteroids.curMenu);
		assertEquals(1, menu().state);
		assertEquals(1, Asteroids.Level);
		assertEquals(2, GameMenu.LoadOptionFromRMS("asteroidslevel", 0));
	}
}
