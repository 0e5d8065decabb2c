/*
 * Runs the application. The MIDlet constructor builds the canvas and the main menu and starts one
 * thread. That thread's run() loads fonts, strings, key codes and sound, then calls process() and
 * a redraw on the current GameInterface about every TICK milliseconds. Games swap themselves in
 * through the static currentGame, and closeGame() tears one down and returns to a fresh menu. The
 * loop idles while isPaused is set and ends when isActive turns false, after which sound is
 * destroyed and the MIDlet is destroyed.
 */
package gamelib;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameLib extends MIDlet implements Runnable {
	/**
	 * 40 ms per frame, a target of 25 frames per second.
	 */
	public final static int TICK = 1000 / 25;

	public static boolean isActive = false;
	public static boolean isPaused = false;
	public static GameLib self;
	public static GameInterface currentGame;
	public static Thread libThread;
	public static ScreenCanvas libCanvas;
	public static SoundManager soundManager;
	public static long oldTime;

	public GameLib() {
		// self must be set first, since getResourceAsStream and loadResources reach the MIDlet
		// through it.
		self = this;
		libCanvas = new ScreenCanvas();
		currentGame = new MainMenu();
		libThread = new Thread(this);
		libThread.start();
	}

	public static final InputStream getResourceAsStream(String name) {
		return self.getClass().getResourceAsStream(name);
	}

	public static final void closeGame() {
		if (currentGame != null)
			currentGame.deinit();
		currentGame = null;
		ImageManager.deinit();
		SoundManager.stop();
		System.gc();
		// Cleared so the new menu does not begin with a fire press already set.
		Keyboard.KeyFire = false;
		try {
			currentGame = new MainMenu();
			currentGame.init();
		} catch (Exception e) {
		}
	}

	private static void loadResources() {
		try {
			ImageFont.init(self, "/");
			StringManager.init("/translate");
			Keyboard.KEY_LEFTSOFT = StringManager
					.getIntProperty("KEY_LEFT_SOFT1", -6);
			Keyboard.KEY_LEFTSOFT2 = StringManager.getIntProperty(
					"KEY_LEFT_SOFT2", 0);
			Keyboard.KEY_RIGHTSOFT = StringManager.getIntProperty(
					"KEY_RIGHT_SOFT1", -7);
			Keyboard.KEY_RIGHTSOFT2 = StringManager.getIntProperty(
					"KEY_RIGHT_SOFT2", 0);
			Keyboard.KEY_MIDDLESOFT = StringManager.getIntProperty(
					"KEY_MIDDLE_SOFT", 0);
			GameMenu.abc = StringManager.getProperty("abc");
			SoundManager.setSound(GameMenu.LoadOptionFromRMS("sound", 0) != 0);
			soundManager = new SoundManager(self, libCanvas);
			soundManager.start();
			SoundManager.setPriority(StringManager
					.getProperty("SOUND_PRIORITY"));
			currentGame.init();
		} catch (Exception e) {
		}
	}

	protected void startApp() {
		isActive = true;
		isPaused = false;
		Display.getDisplay(this).setCurrent(libCanvas);
	}

	protected void pauseApp() {
		isPaused = true;
		if (libCanvas != null)
			libCanvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		isActive = false;
	}

	public void run() {
		// Spins until startApp sets isActive, so resources load only after the MIDlet has started.
		while (!isActive){}
		try {
			loadResources();
			oldTime = System.currentTimeMillis();
			while (isActive) {
				if (!isPaused) {
					currentGame.process();
					libCanvas.redraw();
					Thread.yield();
					// Time left in this frame: if process, redraw and yield took 15 ms, delta is
					// 25 and the thread sleeps 25 ms; oldTime is taken after the sleep, so only
					// the work is measured.
					long delta = TICK - (System.currentTimeMillis() - oldTime);
					if (delta > 0) {
						try {
							Thread.sleep(delta);
						} catch (InterruptedException ie) {
						}
					} else if (delta < -5000) {
						// frame took far too long: act as if the left soft key was pressed
						if (currentGame.InGame()) {
							Keyboard.SoftLeft = true;
							Keyboard.AnyKey = true;
						}
					}					
					oldTime = System.currentTimeMillis();
				} else
					Thread.yield();
			}
		} catch (Exception e) {
			// A failure in a frame ends the MIDlet as an exit does, rather than freezing it.
		}
		// Reached once isActive is false (from destroyApp, menu exit or the WAP transfer) or after
		// a failure.
		SoundManager.destroy();
		libThread = null;
		notifyDestroyed();
	}
}
