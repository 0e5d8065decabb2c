package gamelib;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameLib once per test JVM in MicroEmulator without a window, and presses keys the way
 * the emulator does: through the display's key events, which reach the canvas's keyPressed and
 * keyReleased and so Keyboard.setKey.
 */
public final class Emulator {
	public static final int SOFT_LEFT = -6;
	public static final int SOFT_RIGHT = -7;
	public static final int FIRE = -5;
	public static final int UP = -1;
	public static final int DOWN = -2;
	public static final int LEFT = -3;
	public static final int RIGHT = -4;

	private static boolean started;
	/** The collection menu's states seen while the MIDlet started: the first-run screens are -2 and -1. */
	public static String startStates = "";

	public interface Condition {
		boolean holds();
	}

	/** Starts the MIDlet and waits for the collection menu. */
	public static synchronized void start() {
		if (!started) {
			started = true;
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--appclassloader", "system", "gamelib.GameLib" });
			await("the first-run screens", new Condition() {
				public boolean holds() {
					String state = " " + MainMenu.mainMenu.state;
					if (!startStates.endsWith(state))
						startStates += state;
					return MainMenu.mainMenu.state >= 0;
				}
			}, 60000);
		}
		await("the collection menu", new Condition() {
			public boolean holds() {
				return GameLib.currentGame instanceof MainMenu && MainMenu.mainMenu.state == 1
						&& MainMenu.mainMenu.menuItems != null;
			}
		}, 60000);
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(GameLib.self).getDisplayAccess();
	}

	/** Holds the key down for a few ticks, then lets it go, as a player's press does. */
	public static void press(int keyCode) {
		hold(keyCode, 3);
		ticks(2);
	}

	/** Holds the key down for the given number of ticks. */
	public static void hold(int keyCode, int ticks) {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		ticks(ticks);
		display.keyReleased(keyCode);
	}

	public static void press(int keyCode, int times) {
		for (int i = 0; i < times; i++)
			press(keyCode);
	}

	/** Types a digit key: KEY_NUM0 to KEY_NUM9. */
	public static void digit(int d) {
		press(Canvas.KEY_NUM0 + d);
	}

	public static void ticks(int n) {
		try {
			Thread.sleep((long) n * GameLib.TICK);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void await(String what, Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			ticks(1);
		}
	}

	public static void await(String what, Condition condition) {
		await(what, condition, 10000);
	}

	/** Reads a field of owner's class, private ones too (a static one through any instance). */
	public static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Sets a field of owner's class, private ones too. */
	public static void setField(Object owner, String name, Object value) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Moves the collection menu's cursor down to item index and chooses it. */
	public static void chooseInCollection(int index) {
		start();
		while (MainMenu.mainMenu.currentItem != index)
			press(DOWN);
		press(FIRE);
	}
}
