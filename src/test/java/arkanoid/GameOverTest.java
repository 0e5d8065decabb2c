/*
 * Checks both outcomes of losing the last Arkanoid life. loseLastLife pauses, sets one life and a
 * score, drops the ball past the bat and resumes, then waits through state 256, the lost life, to
 * state 1, the high-score menu. A qualifying score opens name entry, and one of 0 goes straight to
 * the table.
 */
package arkanoid;

import static arkanoid.Ark.*;
import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import gamelib.GameMenu;

import org.junit.Test;

public class GameOverTest {
	/** Plays the last life away with this score and waits for the high-score screen. */
	private static void loseLastLife(int score) {
		enter();
		startGame();
		pause();
		setField(game(), "lives", Integer.valueOf(1));
		// The score is set through bricks.count.
		Arkanoid.bricks.count = score;
		dropBall();
		choose(0);
		awaitState(256);
		assertEquals(0, num("lives"));
		awaitState(1);
	}

	@Test
	public void aQualifyingScoreAsksForTheName() {
		loseLastLife(50);
		assertEquals(GameMenu.DRAW_ENTER_NAME, scores().state);
		assertEquals("A", GameMenu.LastName);
		// UP twice turns A into C, and RIGHT adds an A; UP then DOWN twice goes from A to B, back
		// to A and on to ?, and LEFT drops the last letter.
		press(UP, 2);
		assertEquals("C", GameMenu.LastName);
		press(RIGHT);
		assertEquals("CA", GameMenu.LastName);
		press(UP);
		press(DOWN, 2);
		assertEquals("C?", GameMenu.LastName);
		press(LEFT);
		assertEquals("C", GameMenu.LastName);
		press(FIRE);
		assertEquals(GameMenu.DRAW_HIGH_SCORE, scores().state);
		assertEquals("C", scores().menuItems[0]);
		assertEquals(50, scores().highScores[0]);
		press(FIRE);
		awaitState(0);
	}

	@Test
	public void aScoreThatDoesNotQualifyGoesStraightToTheTable() {
		loseLastLife(0);
		assertEquals(GameMenu.DRAW_HIGH_SCORE, scores().state);
		press(FIRE);
		awaitState(0);
	}
}
