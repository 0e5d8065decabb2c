package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class BombChainTest {
	@Test
	public void aBombStillCountingDoesNotHoldTheLevel() {
		enter();
		startGame();
		game().eCount = 0; // no enemy takes the ball
		pause();
		clearBricks();
		// The last two bricks are bombs side by side; a big fire ball sets off the left one.
		Brick bomb = Arkanoid.bricks.list[3][4];
		bomb.set(8, 1);
		Arkanoid.bricks.list[3][5].set(8, 1);
		Arkanoid.bricks.life = 2;
		Ball b = game().balls[0];
		b.set(5);
		b.setPosition(bomb.x + 7, bomb.y + 25);
		b.active = b.free = b.show = true;
		choose(0); // continue
		awaitState(253);
		assertEquals(2, num("level"));
	}
}
