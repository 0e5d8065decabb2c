package arkanoid;

import static gamelib.Emulator.*;

import gamelib.Emulator.Condition;
import gamelib.GameLib;
import gamelib.GameMenu;

/** Shared steps for the Arkanoid tests: reach the game menu, play through it, read private fields. */
final class Ark {
	static Arkanoid game() {
		return (Arkanoid) GameLib.currentGame;
	}

	static int num(String name) {
		return ((Integer) field(game(), name)).intValue();
	}

	static GameMenu menu() {
		return (GameMenu) field(game(), "mainMenu");
	}

	static GameMenu scores() {
		return (GameMenu) field(game(), "highScoresMenu");
	}

	static Platform platform() {
		return (Platform) field(game(), "platform");
	}

	static void awaitState(final int state) {
		await("state " + state, new Condition() {
			public boolean holds() {
				return Arkanoid.state == state;
			}
		});
	}

	/** Opens Arkanoid from the collection, unless its menu is up already, and waits for the menu. */
	static void enter() {
		if (!(GameLib.currentGame instanceof Arkanoid && Arkanoid.state == 0))
			chooseInCollection(0);
		await("the Arkanoid menu", new Condition() {
			public boolean holds() {
				return GameLib.currentGame instanceof Arkanoid && Arkanoid.state == 0 && menu().state == 1;
			}
		}, 20000);
	}

	/** Moves the menu cursor to the item and fires it. */
	static void choose(int item) {
		while (menu().currentItem != item)
			press(menu().currentItem < item ? DOWN : UP);
		press(FIRE);
	}

	/** From the game menu: starts a new game and dismisses the level intro. */
	static void startGame() {
		choose(menu().menuItems.length == 6 ? 1 : 0);
		awaitState(253);
		press(DOWN); // fire would launch the ball too
		awaitState(254);
	}

	static void pause() {
		press(SOFT_LEFT);
		awaitState(0);
	}

	/** Resumes a paused game with the pause menu's first item. */
	static void resume() {
		choose(0);
		awaitState(254);
	}

	/** Empties the field (while paused, or with the ball on the bat): play then counts it cleared. */
	static void clearBricks() {
		for (int r = 0; r < BrickList.rows; r++)
			for (int c = 0; c < BrickList.columns; c++)
				Arkanoid.bricks.list[r][c].set(0, 0);
		Arkanoid.bricks.life = 0;
	}

	/** While paused: sends the ball down past the bat, so play loses it on resume. */
	static void dropBall() {
		Ball b = game().balls[0];
		b.setPosition(10, 215);
		b.stepX = 0;
		b.stepY = 15;
		b.active = b.free = b.show = true;
	}

	/** Types 7, 1, 3 and the two digits of the level. */
	static void cheat(int level) {
		digit(7);
		digit(1);
		digit(3);
		digit(level / 10);
		digit(level % 10);
	}
}
