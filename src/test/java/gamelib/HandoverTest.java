/*
 * Opens each game from the collection, leaves it by its exit item and checks that a new MainMenu
 * instance takes over with its menu shown and its items rebuilt. A second test checks that
 * entering the next game closes the sound players of the previous one.
 */
package gamelib;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class HandoverTest {
	/** Chooses a game, leaves it by its exit item, and checks that a fresh collection menu is back. */
	private static void chooseAndLeave(int index, final Class game) {
		final GameInterface before = GameLib.currentGame;
		chooseInCollection(index);
		await("the game", new Condition() {
			public boolean holds() {
				return game.isInstance(GameLib.currentGame);
			}
		});
		frames(100);
		press(UP);
		press(FIRE);
		await("a fresh collection menu", new Condition() {
			public boolean holds() {
				// Comparing with the instance seen before the choice makes the wait end on a newly
				// built menu, not on the one that launched the game.
				return GameLib.currentGame instanceof MainMenu && GameLib.currentGame != before;
			}
		});
		frames(5);
		assertEquals(MainMenu.STATE_SHOW_MENU, ((MainMenu) GameLib.currentGame).state);
		assertArrayEquals(new String[] { "Arkanoid", "Asteroids", "Pac-Man", "WAP site", "Exit" },
				MainMenu.menuItems);
	}

	@Test
	public void eachGameHandsBackToAFreshCollectionMenu() {
		chooseAndLeave(0, arkanoid.Arkanoid.class);
		chooseAndLeave(1, asteroids.Asteroids.class);
		chooseAndLeave(2, pacman.PacMan.class);
	}

	@Test
	public void theNextGameClosesTheSoundPlayersOfTheLast() {
		chooseAndLeave(0, arkanoid.Arkanoid.class);
		Player[] players = ((Player[]) field(GameLib.soundManager, "players")).clone(); // init empties it
		chooseAndLeave(1, asteroids.Asteroids.class);
		for (int i = 0; i < players.length; i++)
			assertEquals(Player.CLOSED, players[i].getState());
	}
}
