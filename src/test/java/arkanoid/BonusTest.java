package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameLib;

import org.junit.Test;

public class BonusTest {
	private static Platform p;

	private static boolean transforming() {
		return ((Boolean) field(p, "transforming")).booleanValue();
	}

	/** Drops the bonus just above the bat and waits until it is caught and any change is over. */
	private static void catchBonus(int type) {
		// Read and set between frames, so a catch is not seen before the frame has applied it.
		pauseWhen("the bat at rest", () -> !transforming());
		p.bonus(type, p.x - 6, p.y - 12);
		GameLib.isPaused = false;
		pauseWhen("bonus " + type + " caught", () -> ((Bonus[]) field(p, "bonuses"))[0].type == 0 && !transforming());
		GameLib.isPaused = false;
		frames(1); // the bat takes the width of the image it draws
	}

	@Test
	public void caughtBonusesTakeEffect() {
		enter();
		startGame();
		game().eCount = 0; // no enemy takes the ball off the bat
		p = platform();
		Ball b = game().balls[0];
		catchBonus(7);
		assertEquals(6, num("lives"));
		catchBonus(5);
		assertEquals(3, b.speed);
		catchBonus(10);
		assertEquals(2, b.speed);
		int size = b.state;
		catchBonus(8);
		assertEquals(size + 1, b.state);
		catchBonus(9);
		assertEquals(size, b.state);
		catchBonus(6);
		assertEquals(size + 3, b.state);
		catchBonus(11);
		assertEquals(2, p.bCount);
		catchBonus(2);
		assertTrue(p.GlueActive);
		catchBonus(3);
		assertEquals(20, p.width);
		catchBonus(4);
		assertEquals(30, p.width);
		catchBonus(4);
		assertEquals(42, p.width);
		catchBonus(12);
		assertEquals(5, ((Integer) field(p, "moveStep")).intValue());
		catchBonus(1);
		assertTrue(p.FireActivate);
		// Fire launches and shoots: each gun breaks the brick above it in the lowest row.
		final Brick left = Arkanoid.bricks.list[6][Arkanoid.bricks.getColumn(p.x - 11)];
		final Brick right = Arkanoid.bricks.list[6][Arkanoid.bricks.getColumn(p.x + 11)];
		assertEquals(6, left.type);
		press(FIRE);
		assertTrue(b.active);
		await("both shots hitting", new Condition() {
			public boolean holds() {
				return left.type <= 0 && right.type <= 0;
			}
		});
	}
}
