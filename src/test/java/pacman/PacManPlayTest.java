package pacman;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.Emulator.Condition;
import gamelib.GameLib;

import org.junit.Test;

/** Job: play - moving, dots, pellets, ghosts, fruit, portals and the extra life. */
public class PacManPlayTest {
	static int score() {
		return PacManGame.score;
	}

	static int points() {
		return PacManGame.pacman_map.points_left;
	}

	/** Points gained since then, less 15 for each dot eaten on the way. */
	static int gained(int score, int points) {
		return score() - score - 15 * (points - points());
	}

	@Test
	public void pacManMovesEatsAndIsEaten() {
		Pac.enter();
		Pac.newGame(PacManGame.TYPE_ORIGINAL);
		Pac.calmGhosts();
		final PacManBase p = PacManGame.player;
		int dots = PacManGame.pacman_map.points_left;
		int y = p.position.y;
		hold(DOWN, 4);
		assertEquals(1, p.direction.y);
		assertTrue(p.position.y > y);
		hold(UP, 6);
		assertEquals(-1, p.direction.y);
		hold(LEFT, 12);
		assertEquals(-1, p.direction.x);
		assertTrue(PacManGame.pacman_map.points_left < dots);
		assertEquals(15 * (dots - PacManGame.pacman_map.points_left), score());

		// a dot past 10000 points gives a life
		Pac.put(7, 15, -1, 0);
		Pac.cell(6, 15).item = 3;
		PacManGame.score = 9990;
		final int lives = PacManGame.life;
		hold(LEFT, 4);
		assertTrue(score() >= 10005);
		assertEquals(lives + 1, PacManGame.life);

		// a power pellet frightens the ghosts, which are then worth 200, 400, 800, 1600
		Pac.put(5, 15, -1, 0);
		Pac.cell(4, 15).item = 4;
		int s0 = score(), p0 = points();
		hold(LEFT, 4);
		assertEquals(100, gained(s0, p0 - 1));
		assertTrue(PacManGame.pacmanPower > 0);
		final SpookyBase[] g = Pac.ghosts();
		int[] worth = { 200, 400, 800, 1600 };
		for (int i = 0; i < 4; i++) {
			assertTrue(g[i].isDoomed);
			s0 = score();
			p0 = points();
			final SpookyBase ghost = g[i];
			Pac.onPlayer(ghost);
			await("ghost " + i + " eaten", new Condition() {
				public boolean holds() {
					return ghost.isEaten;
				}
			});
			assertEquals(worth[i], gained(s0, p0));
		}
		// the red one runs home as eyes
		g[0].sleep_time = 0;
		frames(3);
		assertTrue(java.util.Arrays.asList(PacManGame.spooky_image).subList(20, 24).contains(g[0].pic));
		await("the eyes home", new Condition() {
			public boolean holds() {
				return !g[0].isEaten;
			}
		}, 20000);
		g[0].sleep_time = 1000000;

		// touching a ghost that is not frightened costs a life and restarts the level
		PacManGame.pacmanPower = 0;
		frames(2);
		final int left = PacManGame.life;
		Pac.onPlayer(g[0]);
		Pac.awaitLifeLost(left);
		Pac.calmGhosts();
		assertNotSame(p, PacManGame.player);

		// fruit appears on a portal and can be eaten
		PacManGame.fruit_time = 0;
		// Held as soon as it shows, so it is read where it was put, not half made or moved on.
		long end = System.currentTimeMillis() + 10000;
		while (PacManGame.fruit_bonus == null && System.currentTimeMillis() < end)
			Thread.yield();
		pauseLoop();
		FruitBase fruit = PacManGame.fruit_bonus;
		assertEquals(1, PacManGame.pacman_map.get_cell(fruit.get_cell()).item);
		GameLib.isPaused = false;
		final int before = score();
		fruit.set_position(PacManGame.player.position.x, PacManGame.player.position.y);
		await("the fruit eaten", new Condition() {
			public boolean holds() {
				return PacManBase.eaten_fruit_count == 1;
			}
		});
		assertTrue(score() >= before + 400);

		// a portal carries Pac-Man to the other side of its row
		assertEquals(1, Pac.cell(1, 3).item);
		assertEquals(1, Pac.cell(19, 3).item);
		Pac.put(3, 3, -1, 0);
		hold(LEFT, 10);
		assertEquals(3, Pac.at().y);
		assertTrue("x " + Pac.at().x, Pac.at().x >= 15);
	}
}
