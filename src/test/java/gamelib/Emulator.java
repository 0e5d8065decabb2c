package gamelib;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
			// The record stores live in memory, so each test JVM starts from none, whatever earlier
			// runs on this machine saved.
			Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory", "gamelib.GameLib" });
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

	/** Holds the key down for a frame, then lets it go for two more, as a player's press does. */
	public static void press(int keyCode) {
		hold(keyCode, 1);
		frames(2);
	}

	/** Holds the key down while the game runs the given number of frames. */
	public static void hold(int keyCode, int frames) {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		// The key goes through the host's event queue, in order with the paints: it is in by the end
		// of the second frame from now, so the frames after that see it.
		frames(frames + 2);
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

	/** Waits until the game loop has ended and painted n more frames, or has stopped. */
	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			long frameEnd = GameLib.oldTime;
			long end = System.currentTimeMillis() + 10000;
			while (GameLib.oldTime == frameEnd && GameLib.libThread != null) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting for a frame");
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		paints();
	}

	/**
	 * Waits until the host's event thread has handled all that is queued: a frame's paint can
	 * still be under way there when the frame's serviceRepaints returns.
	 */
	private static void paints() {
		if (GameLib.libThread == null)
			return;
		CountDownLatch handled = new CountDownLatch(1);
		display().getDisplay().callSerially(handled::countDown);
		try {
			if (!handled.await(10, TimeUnit.SECONDS))
				throw new AssertionError("timed out waiting for the host's events");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Stops the game loop between two frames, so a test can set up a scene: the frame under way
	 * has done its work once the loop's thread yields in GameLib.run itself and its paint is done.
	 */
	public static void pauseLoop() {
		GameLib.isPaused = true;
		poll("the frame under way", () -> {
			Thread loop = GameLib.libThread;
			if (loop == null)
				return true; // the MIDlet has ended
			StackTraceElement[] stack = loop.getStackTrace();
			for (int i = 1; i < stack.length; i++)
				if (stack[i].getClassName().equals(GameLib.class.getName()))
					return stack[i - 1].getMethodName().equals("yield");
			return false;
		}, System.currentTimeMillis() + 10000);
		paints();
	}

	/** Stops the game loop at the first frame boundary where the condition holds. */
	public static void pauseWhen(String what, Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		for (pauseLoop(); !condition.holds(); pauseLoop()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			GameLib.isPaused = false;
			frames(1);
		}
	}

	/**
	 * Waits until the condition holds. While the game runs, it must still hold once the frame under
	 * way is done, so what that frame sets along with it is set too.
	 */
	public static void await(String what, Condition condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		do
			poll(what, condition, end);
		while (GameLib.oldTime != 0 && GameLib.libThread != null && !GameLib.isPaused && !holdsBetweenFrames(condition));
	}

	private static boolean holdsBetweenFrames(Condition condition) {
		pauseLoop();
		try {
			return condition.holds();
		} finally {
			GameLib.isPaused = false;
		}
	}

	private static void poll(String what, Condition condition, long end) {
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
