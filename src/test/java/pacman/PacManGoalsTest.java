/*
 * Each test begins at Pac-Man's main menu, which the Before step reaches from the collection or
 * from a running game. It starts one game type with the ghosts asleep, then sets PacManGame's
 * static fields so that the goal comes quickly, and waits for level 2 before leaving.
 */
package pacman;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.Emulator.Condition;

import org.junit.Before;
import org.junit.Test;

/** Jobs: each game type reaches its goal; pause and continue; game over files the score. */
public class PacManGoalsTest {
	@Before
	public void toMainMenu() {
		if (!(gamelib.GameLib.currentGame instanceof PacMan))
			Pac.enter();
		else if (PacMan.gameState == PacMan.GAME_STATE_GAME)
			Pac.leave();
		Pac.awaitMenu(PacMan.MENU_MAIN);
	}

	static void eatFruit() {
		// With the timer cleared, the game soon makes a fruit, and moving it onto Pac-Man lets the
		// next frames eat it.
		PacManGame.fruit_time = 0;
		await("a fruit", new Condition() {
			public boolean holds() {
				return PacManGame.fruit_bonus != null;
			}
		});
		PacManGame.fruit_bonus.set_position(PacManGame.player.position.x, PacManGame.player.position.y);
	}

	@Test
	public void originalEndsWithTheLastDotAndOpensTheNextMap() {
		Pac.newGame(PacManGame.TYPE_ORIGINAL);
		Pac.calmGhosts();
		Pac.put(9, 15, -1, 0);
		// One item to Pac-Man's left and a count of 1 mean that the next cell he eats ends the
		// level.
		Pac.cell(8, 15).item = 3;
		PacManGame.pacman_map.points_left = 1;
		Pac.awaitLevel(2);
		// map01's start cell
		assertEquals(10 * 8, PacManGame.pacman_map.pacman_position.x);
		assertEquals(13 * 8, PacManGame.pacman_map.pacman_position.y);
		assertEquals(1, PacMan.savelevel[0]);
		Pac.leave();
	}

	@Test
	public void fruitEndsWithLevelTimesThreeFruits() {
		Pac.newGame(PacManGame.TYPE_FRUIT);
		Pac.calmGhosts();
		for (int i = 0; i < 3; i++) {
			assertEquals(1, PacManGame.level[0]);
			eatFruit();
			final int eaten = i + 1;
			await("fruit " + eaten, new Condition() {
				public boolean holds() {
					// Level 2 also ends the wait, in case the level has already moved on by the
					// time the count is read.
					return PacManBase.eaten_fruit_count == eaten || PacManGame.level[0] == 2;
				}
			});
		}
		Pac.awaitLevel(2);
		Pac.leave();
	}

	@Test
	public void timeEndsWhenTheClockRunsOut() {
		Pac.newGame(PacManGame.TYPE_TIME);
		Pac.calmGhosts();
		assertEquals(60000, PacManGame.max_play_time);
		// One second from the 60-second limit, the level still runs four frames on and then ends,
		// and level 2 gets 90 seconds.
		PacManGame.play_time = 59000;
		frames(4);
		assertEquals(1, PacManGame.level[0]);
		Pac.awaitLevel(2);
		assertEquals(90000, PacManGame.max_play_time);
		Pac.leave();
	}

	@Test
	public void killEmAllEndsWithFourGhostsEatenOrCostsALifeWhenTheClockRunsOut() {
		Pac.newGame(PacManGame.TYPE_KILLEMALL);
		final int lives = PacManGame.life;
		// In kill 'em all, a spent clock costs a life, and the restarted level's clock is back
		// under two seconds.
		PacManGame.play_time = PacManGame.max_play_time;
		Pac.awaitLifeLost(lives);
		assertTrue(PacManGame.play_time < 2000);
		Pac.calmGhosts();
		SpookyBase[] g = Pac.ghosts();
		for (int i = 0; i < 4; i++) {
			final SpookyBase ghost = g[i];
			assertTrue(ghost.isDoomed);
			Pac.onPlayer(ghost);
			await("ghost " + i, new Condition() {
				public boolean holds() {
					return ghost.isEaten || PacManGame.level[0] == 2;
				}
			});
		}
		Pac.awaitLevel(2);
		Pac.leave();
	}

	@Test
	public void pauseContinuesAndGameOverFilesTheScoreUnderItsType() {
		Pac.newGame(PacManGame.TYPE_TIME);
		Pac.calmGhosts();
		PacManGame.score = 1234;
		press(SOFT_LEFT);
		Pac.awaitMenu(PacMan.MENU_PAUSE);
		assertEquals("Continue", PacMan.menu.menuItems[0]);
		int x = PacManGame.player.position.x;
		frames(5);
		assertEquals(x, PacManGame.player.position.x);
		press(FIRE);
		Pac.awaitPlay();
		Pac.put(9, 15, -1, 0);
		hold(LEFT, 3);
		assertTrue(PacManGame.player.position.x < 9 * 8);
		assertEquals(1234, PacManGame.score);

		// With no lives left, touching a ghost that is not frightened ends the game and opens name
		// entry.
		PacManGame.life = 0;
		PacManGame.redSpooky.isDoomed = false;
		Pac.onPlayer(PacManGame.redSpooky);
		await("name entry", new Condition() {
			public boolean holds() {
				return PacMan.gameState == PacMan.GAME_STATE_MENU && PacMan.menu.state == 5;
			}
		});
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_HIGHSCORES);
		assertEquals(PacManGame.TYPE_TIME, PacMan.highScoresMode);
		assertEquals(1234, PacMan.menu.highScores[0]);
		press(FIRE);
		Pac.awaitMenu(PacMan.MENU_MAIN);
	}
}
