/*
 * Plays Arkanoid briefly with no enemies. It moves the bat both ways and launches the ball with
 * UP, then waits for a broken brick and the ball heading down. It then steers the bat under the
 * ball until it bounces, checking that play stays in state 254 and no life is lost.
 */
package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
	@Test
	public void theBatKeepsTheBallBreakingBricks() {
		enter();
		startGame();
		game().eCount = 0; // no enemy wanders in
		final Platform p = platform();
		int x = p.x;
		hold(RIGHT, 5);
		assertTrue(p.x > x);
		x = p.x;
		hold(LEFT, 10);
		assertTrue(p.x < x);
		final Ball b = game().balls[0];
		assertFalse(b.active);
		press(UP);
		assertTrue(b.active);
		final int life = Arkanoid.bricks.life;
		await("a brick broken and the ball coming back", new Condition() {
			public boolean holds() {
				return Arkanoid.bricks.count > 0 && Arkanoid.bricks.life < life && b.stepY > 0;
			}
		});
		// Follow the ball until it bounces off the bat.
		while (b.stepY > 0) {
			// Within 4 pixels either side the ball counts as over the bat; outside that, the bat
			// is held one frame toward it.
			if (b.x > p.x + 4)
				hold(RIGHT, 1);
			else if (b.x < p.x - 4)
				hold(LEFT, 1);
			else
				frames(1);
			assertEquals(254, Arkanoid.state);
		}
		// Positive stepY is the ball moving down, so the loop ends when it turns up; y above 150
		// shows it turned low, at the bat.
		assertTrue(b.y > 150);
		assertEquals(5, num("lives"));
	}
}
