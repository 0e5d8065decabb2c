/*
 * Covers lost lives in Asteroids. A ship placed on an asteroid loses one life. With one life left
 * and a qualifying score, the game ends in name entry, menu state 5, and the name and score top
 * the table. A second test confirms a nine-letter name while RIGHT is still held. A third loses
 * the last life to an enemy shot on an empty field, expecting game over with Level reset to 1 and
 * the saved level and lives unchanged.
 */
package asteroids;

import static asteroids.Ast.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameLib;
import gamelib.GameMenu;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class GameOverTest {
	@Test
	public void contactCostsALifeAndGameOverAsksTheName() {
		open();
		play();
		hold();
		// The ship and a size-2 asteroid share 88, 110, so the next frame's collision costs a
		// life.
		scene(rock(2, 88, 110));
		int lives = Asteroids.Gamer.Lives;
		resume();
		await("the contact", () -> Asteroids.Gamer.Lives == lives - 1);

		hold();
		scene(rock(3, 88, 110));
		Asteroids.Gamer.Lives = 1;
		Asteroids.THIS.Score = 1000;
		resume();
		await("the name entry", () -> Asteroids.GameState == Asteroids.GAME_STATE_MENU && menu().state == 5);
		press(UP); // A becomes B
		press(RIGHT); // and an A is added
		press(FIRE);
		assertEquals(Asteroids.MENU_HIGHSCORES, Asteroids.curMenu);
		assertEquals(2, menu().state);
		assertEquals("BA", menu().menuItems[0]);
		// 1000 is the score set above, and 200 is added for the small asteroid the ship ran into.
		assertEquals(1000 + 200, menu().highScores[0]);
		press(FIRE);
		assertEquals(Asteroids.MENU_MAIN, Asteroids.curMenu);
		assertEquals(1, menu().state);
		assertEquals("Start", menu().menuItems[0]);
	}

	@Test
	public void aNameOfNineLettersTakesTheConfirmKeyWhileRightIsHeld() {
		open();
		play();
		hold();
		scene(rock(3, 88, 110));
		Asteroids.Gamer.Lives = 1;
		// A separate GameMenu loads the stored table, so the score can beat its last row whatever
		// earlier tests saved.
		GameMenu table = new GameMenu();
		table.LoadFromRMS(1, "asteroids");
		Asteroids.THIS.Score = table.highScores[table.highScores.length - 1] + 1; // the other tests leave rows
		resume();
		await("the name entry", () -> Asteroids.GameState == Asteroids.GAME_STATE_MENU && menu().state == 5);
		// Entry starts at A, and eight RIGHT presses add eight more letters, nine in all.
		press(RIGHT, 8);
		assertEquals("AAAAAAAAA", GameMenu.LastName);
		// RIGHT goes straight to the display and stays down across the FIRE press; state 2
		// afterwards shows FIRE still confirmed the name.
		DisplayAccess display = MIDletBridge.getMIDletAccess(GameLib.self).getDisplayAccess();
		display.keyPressed(RIGHT);
		press(FIRE);
		display.keyReleased(RIGHT);
		assertEquals(2, menu().state);
		press(FIRE);
		assertEquals(1, menu().state);
	}

	@Test
	public void theLastLifeLostAsTheFieldEmptiesEndsTheGame() {
		open();
		play();
		// The saved level and lives are read first, so the end of the game can be shown to leave
		// them alone.
		int savedLevel = GameMenu.LoadOptionFromRMS("asteroidslevel", 0);
		int savedLives = GameMenu.LoadOptionFromRMS("asteroidslife", 0);
		hold();
		// Removing every asteroid, the parked one too, leaves the field empty, while an enemy shot
		// on the ship takes its last life.
		scene();
		set("asteroids", new FlyingO[0]);
		set("enemyShots", new FlyingO[] { new FlyingO(88, 110, 0, 0, 1, 50, 50, "rocket1", 0) });
		Asteroids.Gamer.Lives = 1;
		Asteroids.Level = 5;
		resume();
		await("the end of play", () -> Asteroids.GameState != Asteroids.GAME_STATE_GAME);
		assertEquals(Asteroids.GAME_STATE_GAME_OVER, Asteroids.GameState);
		await("the name entry", () -> Asteroids.GameState == Asteroids.GAME_STATE_MENU && menu().state == 5);
		// Game over puts Level back to 1, although it was set to 5.
		assertEquals(1, Asteroids.Level);
		assertEquals(savedLevel, GameMenu.LoadOptionFromRMS("asteroidslevel", 0));
		assertEquals(savedLives, GameMenu.LoadOptionFromRMS("asteroidslife", 0));
		// The first FIRE confirms the name and the second closes the table.
		press(FIRE);
		press(FIRE);
		assertEquals(1, menu().state);
	}
}
