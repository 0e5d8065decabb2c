package asteroids;

import static gamelib.Emulator.*;

import gamelib.GameLib;
import gamelib.GameMenu;

/** Reaches the running Asteroids for the tests: its private fields, its menu and a held loop. */
final class Ast {
	private Ast() {
	}

	static Asteroids game() {
		return (Asteroids) GameLib.currentGame;
	}

	static Object get(String name) {
		return field(game(), name);
	}

	static void set(String name, Object value) {
		setField(game(), name, value);
	}

	static GameMenu menu() {
		return (GameMenu) get("menu");
	}

	static FlyingO[] group(String name) {
		return (FlyingO[]) get(name);
	}

	/**
	 * Chooses Asteroids in the collection (whose cursor stays where it was), unless it is already
	 * open, and waits for its menu.
	 */
	static void open() {
		if (!(GameLib.currentGame instanceof Asteroids))
			chooseInCollection(1);
		await("the Asteroids menu", () -> GameLib.currentGame instanceof Asteroids
				&& Asteroids.GameState == Asteroids.GAME_STATE_MENU && menu().state == 1);
	}

	/** Chooses the first item (start, or continue) and waits until the ship can be steered. */
	static void play() {
		if (Asteroids.GameState == Asteroids.GAME_STATE_MENU)
			press(FIRE);
		await("play", () -> Asteroids.GameState == Asteroids.GAME_STATE_GAME);
		frames(5); // the shot cooldown counts from the level's start
	}

	/** Holds the game loop between frames, so the test can set up a scene. */
	static void hold() {
		pauseLoop();
	}

	static void resume() {
		GameLib.isPaused = false;
	}

	/** A still asteroid: size 1 (big), 2 or 3 (small). */
	static FlyingO rock(int size, int x, int y) {
		return new FlyingO(x, y, 0, 0, 1, size, size == 3 ? 3 : 2, null, 0);
	}

	/**
	 * Clears the field but for the given asteroids (six slots, so splits find room) and a still
	 * small one parked in a corner, which keeps the level from ending. Stops the ship, pointing up.
	 */
	static void scene(FlyingO... rocks) {
		FlyingO[] a = new FlyingO[6];
		System.arraycopy(rocks, 0, a, 0, rocks.length);
		a[5] = rock(3, 170, 205);
		set("asteroids", a);
		set("ufos", new FlyingO[0]);
		Ship s = Asteroids.Gamer;
		s.x = 88;
		s.y = 110;
		s.dx = s.dy = s.iTurn = 0;
		s.Direction = 4;
		s.Quarter = "";
	}
}
