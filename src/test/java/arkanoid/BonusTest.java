package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BonusTest {
	private static Platform p;

	/** Drops the bonus just above the bat and waits until it is caught and any change is over. */
	private static void catchBonus(int type) {
		await("the bat at rest", new Condition() {
			public boolean holds() {
				return !((Boolean) field(p, "transforming")).booleanValue();
			}
		});
		p.bonus(type, p.x - 6, p.y - 12);
		await("bonus " + type + " caught", new Condition() {
			public boolean holds() {
				Bonus[] bonuses = (Bonus[]) field(p, "bonuses");
				return bonuses[0].type == 0 && !((Boolean) field(p, "transforming")).booleanValue();
			}
		});
		frames(1);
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
		assertTrue(p.ClueActive);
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
