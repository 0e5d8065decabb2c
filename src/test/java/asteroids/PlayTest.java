package asteroids;

import static asteroids.Ast.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.ScreenCanvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	@BeforeClass
	public static void startGame() {
		open();
		play();
	}

	private static double heading() {
		Ship s = Asteroids.Gamer;
		return Math.toDegrees(Math.atan2(-s.Sinus(s.Direction, s.Quarter), s.Cosinus(s.Direction, s.Quarter)));
	}

	/** Sizes of the asteroids on the field, the parked one left out. */
	private static String sizes() {
		StringBuilder b = new StringBuilder();
		for (FlyingO a : group("asteroids"))
			if (a != null && a.x != 170)
				b.append(a.Size).append(' ');
		return b.toString().trim();
	}

	/** Fires one shot at the given asteroid, straight above the ship, and waits for the hit. */
	private static String shoot(int size) {
		hold();
		scene(rock(size, 88, 62));
		resume();
		press(FIRE);
		await("the hit", () -> !sizes().startsWith(size == 1 ? "350" : size == 2 ? "250" : "200"));
		return sizes();
	}

	@Test
	public void rotatesAndThrusts() {
		hold();
		scene();
		resume();
		assertEquals(90, heading(), 0.1);
		// A press turns once a frame while held, so how far depends on how many frames it lasts.
		press(LEFT);
		double left = heading();
		assertTrue(left > 90);
		press(RIGHT);
		assertTrue(heading() < left);

		hold();
		scene();
		resume();
		hold(UP, 4);
		assertEquals(0, Asteroids.Gamer.dx);
		assertTrue(Asteroids.Gamer.dy < 0);
	}

	@Test
	public void firesOneShotAPress() {
		hold();
		scene();
		resume();
		int score = Asteroids.THIS.Score;
		hold(FIRE, 15);
		frames(2);
		assertEquals("each shot costs 30", score - 30, Asteroids.THIS.Score);
		press(FIRE, 2);
		assertEquals(score - 90, Asteroids.THIS.Score);
	}

	@Test
	public void asteroidsSplitBigToMediumToSmall() {
		String big = shoot(1);
		assertTrue(big, big.equals("250 250") || big.equals("200 200 200"));
		assertEquals("200 200", shoot(2));
		assertEquals("", shoot(3));
	}

	@Test
	public void extraLifeEvery5000Points() {
		hold();
		scene(rock(3, 88, 62));
		Asteroids.THIS.Score = 4950;
		set("lastScoreMilestone", 0);
		int lives = Asteroids.Gamer.Lives;
		resume();
		press(FIRE);
		await("the hit", () -> Asteroids.THIS.Score != 4920);
		assertEquals(4950 - 30 + 200, Asteroids.THIS.Score);
		assertEquals(lives + 1, Asteroids.Gamer.Lives);
	}

	@Test
	public void bouncesOffTheBottomBackIntoTheField() {
		hold();
		scene();
		Ship s = Asteroids.Gamer;
		s.y = ScreenCanvas.height - Asteroids.lifePanelY - 2;
		s.dy = 4;
		Asteroids.BoundOn = true;
		s.move(); // the loop is held, so this is the only move
		Asteroids.BoundOn = false;
		resume();
		assertEquals(-4, s.dy);
		assertTrue("y " + s.y, s.y < ScreenCanvas.height - Asteroids.lifePanelY);
	}
}
