package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.Test;

public class EnemyTest {
	/** Makes every roll come out lowest: enemies appear and drop bombs at once. */
	private static final Random LOW = new Random() {
		public int nextInt() {
			return 0;
		}
	};

	@Test
	public void enemiesAppearDieDropBombsAndCatchTheBall() {
		enter();
		startGame();
		game().eCount = 1;
		final Enemy e = game().enemies[0];
		final Platform p = platform();
		Random random = Arkanoid.random;
		Arkanoid.random = LOW;
		await("an enemy", new Condition() {
			public boolean holds() {
				return e.show;
			}
		});
		Arkanoid.random = random;

		// One that meets the ball dies and scores.
		pause();
		Ball b = game().balls[0];
		e.type = 2;
		e.x = b.x;
		e.y = b.y - 8;
		resume();
		await("the enemy hit", new Condition() {
			public boolean holds() {
				return !e.show;
			}
		});
		assertEquals(1, Arkanoid.bricks.count);

		// A bomber over the bat drops a bomb, which costs a life.
		pause();
		e.show = true;
		e.type = 1;
		e.x = p.x;
		e.y = p.y - 40;
		Arkanoid.random = LOW;
		resume();
		await("a bomb", new Condition() {
			public boolean holds() {
				return p.Bomb.active;
			}
		});
		Arkanoid.random = random;
		awaitState(256);
		assertEquals(4, num("lives"));
		awaitState(254);

		// A catcher takes the only ball in play: a life goes, a new ball waits on the bat.
		pause();
		b = game().balls[0];
		b.setPosition(60, 120);
		b.active = true;
		e.show = true;
		e.type = 0;
		e.x = 60;
		e.y = 112;
		resume();
		await("the ball caught", new Condition() {
			public boolean holds() {
				return e.ball != null;
			}
		});
		assertEquals(3, e.type);
		assertEquals(3, num("lives"));
		assertEquals(254, Arkanoid.state);
	}
}
