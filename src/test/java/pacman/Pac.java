package pacman;

import static gamelib.Emulator.*;

import gamelib.Emulator.Condition;
import gamelib.GameLib;
import gamelib.Keyboard;

/** Small steps shared by the Pac-Man tests: entering the game, its menus and a running level. */
final class Pac {
	/** Opens Pac-Man from the collection and waits for its main menu. */
	static void enter() {
		chooseInCollection(2);
		await("the Pac-Man main menu", new Condition() {
			public boolean holds() {
				return GameLib.currentGame instanceof PacMan && PacMan.gameState == PacMan.GAME_STATE_MENU
						&& PacMan.curMenu == PacMan.MENU_MAIN;
			}
		}, 20000);
	}

	/** Waits until the given menu of Pac-Man shows. */
	static void awaitMenu(final int menu) {
		await("Pac-Man menu " + menu, new Condition() {
			public boolean holds() {
				return PacMan.gameState == PacMan.GAME_STATE_MENU && PacMan.curMenu == menu;
			}
		});
	}

	/** From the main menu: start, choose the game type by key presses, start a new game. */
	static void newGame(int type) {
		press(FIRE);
		awaitMenu(PacMan.MENU_GAME_MODE);
		press(DOWN, 3);
		while (PacManGame.game_type != type)
			press(FIRE);
		press(UP, 2);
		press(FIRE);
		awaitPlay();
	}

	/** Waits until the level banner is gone and the maze is live. */
	static void awaitPlay() {
		await("a running level", new Condition() {
			public boolean holds() {
				return PacMan.gameState == PacMan.GAME_STATE_GAME && PacManGame.show_levels_number == 0
						&& PacManGame.player != null;
			}
		});
	}

	/** Cell (x, y) of the map, in the map's coordinates with the border at 0. */
	static CellBase cell(int x, int y) {
		return PacManGame.pacman_map.get_cell(x, y);
	}

	/** Pac-Man's nearest cell. */
	static point at() {
		return PacManGame.player.get_cell();
	}

	/** Ghosts asleep at home for the rest of the test, so only what the test sets up happens. */
	static void calmGhosts() {
		SpookyBase[] g = ghosts();
		for (int i = 0; i < g.length; i++)
			g[i].sleep_time = 1000000;
	}

	static SpookyBase[] ghosts() {
		return new SpookyBase[] { PacManGame.redSpooky, PacManGame.greenSpooky, PacManGame.yellowSpooky,
				PacManGame.blueSpooky };
	}

	static void releaseKeys() {
		Keyboard.KeyLeft = Keyboard.KeyRight = Keyboard.KeyUp = Keyboard.KeyDown = false;
	}

	/** Puts Pac-Man on map cell (x, y), heading by (dx, dy). */
	static void put(int x, int y, int dx, int dy) {
		// Between frames, so a move under way does not mix the old and the new place.
		pauseLoop();
		cell(x, y).item = 0;
		PacManGame.player.direction.set(dx, dy);
		PacManGame.player.set_position(x * PacManGame.widthCell, y * PacManGame.heightCell);
		GameLib.isPaused = false;
	}

	/** Puts a thing where Pac-Man is. */
	static void onPlayer(SpookyBase g) {
		g.set_position(PacManGame.player.position.x, PacManGame.player.position.y);
	}

	/** Waits until one of the lives is lost and the level, restarted, runs again. */
	static void awaitLifeLost(final int lives) {
		// life drops before the restart; the banner is set once the level has restarted.
		await("a life lost", new Condition() {
			public boolean holds() {
				return PacManGame.life == lives - 1 && PacManGame.show_levels_number > 0;
			}
		});
		awaitPlay();
	}

	/** Waits for the next level to be running. */
	static void awaitLevel(final int level) {
		// level[0] steps before the next map loads; the banner is set once it has.
		await("level " + level + "'s banner", new Condition() {
			public boolean holds() {
				return PacManGame.level[0] == level && PacManGame.show_levels_number > 0;
			}
		});
		await("level " + level, new Condition() {
			public boolean holds() {
				return PacManGame.show_levels_number == 0;
			}
		});
	}

	/** From a running game: pause and leave to the main menu. */
	static void leave() {
		press(SOFT_LEFT);
		awaitMenu(PacMan.MENU_PAUSE);
		press(UP);
		press(FIRE);
		awaitMenu(PacMan.MENU_MAIN);
	}
}
