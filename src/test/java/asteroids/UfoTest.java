/*
 * Checks the UFOs of Asteroids. Setup records level 1's UFOs at its start, and a jump from level 6
 * shows level 7 adding the big UFO with four lives. bigUfoAboveTheShip holds the loop and sets a
 * still big UFO above the ship in a cleared scene with one empty enemy-shot slot. It leaves the
 * loop held so the test can adjust the UFO before resuming. The tests check its rocket's aim, an
 * asteroid hit that costs it one life without stopping the loop, and its wrap at the edge.
 */
package asteroids;

import static asteroids.Ast.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.ScreenCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class UfoTest {
	private static String levelOneUfos;

	@BeforeClass
	public static void startGame() {
		open();
		press(FIRE);
		// The UFOs are read in START_LEVEL, before play() waits for GAME_STATE_GAME.
		await("level 1", () -> Asteroids.GameState == Asteroids.GAME_STATE_START_LEVEL);
		levelOneUfos = ufos();
		play();
	}

	private static String ufos() {
		StringBuilder b = new StringBuilder();
		for (FlyingO u : group("ufos"))
			b.append(u.Name).append(" type ").append(u.Type).append(" lives ").append(u.Lives).append("; ");
		return b.toString();
	}

	/** The big UFO, still, 70 pixels above the ship, with a free rocket slot. */
	private static FlyingO bigUfoAboveTheShip(FlyingO... rocks) {
		hold();
		scene(rocks);
		// At x 88, y 40 the UFO sits 70 pixels above the ship that scene parks at 88, 110.
		FlyingO ufo = new FlyingO(88, 40, 0, 0, 1, 150, 150, "ufo3", 0);
		set("ufos", new FlyingO[] { ufo });
		set("enemyShots", new FlyingO[1]);
		return ufo;
	}

	@Test
	public void smallUfosFirstAndTheBigOneFromLevel7() {
		assertEquals("ufo1 type 1 lives 1; ", levelOneUfos);
		hold();
		// Level 6 with an empty field, so the game moves straight on to level 7.
		Asteroids.Level = 6;
		set("asteroids", new FlyingO[0]);
		set("ufos", new FlyingO[0]);
		resume();
		await("level 7", () -> Asteroids.Level == 7 && Asteroids.GameState == Asteroids.GAME_STATE_START_LEVEL);
		assertEquals("ufo1 type 1 lives 1; ufo2 type 2 lives 1; ufo3 type 4 lives 4; ", ufos());
		await("play", () -> Asteroids.GameState == Asteroids.GAME_STATE_GAME);
	}

	@Test
	public void theBigUfoFiresRocketsAtTheShip() {
		FlyingO ufo = bigUfoAboveTheShip();
		ufo.Timeout = 29;
		int lives = Asteroids.Gamer.Lives;
		resume();
		await("a rocket", () -> group("enemyShots")[0] != null);
		FlyingO rocket = group("enemyShots")[0];
		// No sideways speed and a positive dy: the rocket drops straight at the ship below.
		assertEquals(0, rocket.dx);
		assertTrue("the ship is below: the rocket flies down", rocket.dy > 0);
		await("the hit", () -> Asteroids.Gamer.Lives == lives - 1);
	}

	@Test
	public void theBigUfoSurvivingAnAsteroidKeepsTheGameRunning() {
		FlyingO ufo = bigUfoAboveTheShip(rock(3, 88, 40));
		ufo.RCounter = 9; // steers in the frame of the hit
		resume();
		// Lives goes from 4 to 3, one lost to the small asteroid placed on it.
		await("the hit", () -> ufo.Lives == 3);
		frames(3);
		// The same object still in slot 0 shows the UFO survived the hit.
		assertSame(ufo, group("ufos")[0]);
		press(SOFT_LEFT);
		assertEquals("the loop still runs", Asteroids.MENU_PAUSE, Asteroids.curMenu);
		press(FIRE);
		assertEquals(Asteroids.GAME_STATE_GAME, Asteroids.GameState);
	}

	@Test
	public void theBigUfoComesBackFromTheOtherEdgeOnceOffTheScreen() {
		FlyingO ufo = bigUfoAboveTheShip();
		// With bounds off the UFO wraps; it starts 4 pixels from the right edge, moving right by
		// 1.
		Asteroids.BoundOn = false;
		ufo.x = ScreenCanvas.width - 4;
		ufo.dx = 1;
		ufo.RCounter = ufo.Timeout = -1000; // neither steers nor fires meanwhile
		// The loop stops at the first frame boundary with x in the left half, which is just after
		// the wrap.
		pauseWhen("the wrap", () -> ufo.x < ScreenCanvas.width / 2);
		resume();
		// x + wx / 2 must be at most 4 in that first frame, so the UFO comes in from past the left
		// edge and does not appear all at once.
		assertTrue("shows " + (ufo.x + ufo.wx / 2) + " pixels at once", ufo.x + ufo.wx / 2 <= 4);
	}
}
