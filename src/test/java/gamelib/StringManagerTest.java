/*
 * Each test reloads the strings from a test resource while the game loop is paused. The After step
 * loads "/translate" again and unpauses the loop, so later tests see the normal strings.
 */
package gamelib;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;

/** Loads the tests' own small text resource through StringManager while the loop is held. */
public class StringManagerTest {
	private static void load() throws IOException {
		start();
		pauseLoop();
		StringManager.init("/gamelib/lines");
	}

	@After
	public void restore() throws IOException {
		StringManager.init("/translate");
		GameLib.isPaused = false;
	}

	@Test
	public void entriesAfterABlankLineAreLoaded() throws IOException {
		load();
		assertEquals("1", StringManager.getProperty("last"));
	}

	@Test
	public void bytesAbove127KeepTheirValue() throws IOException {
		load();
		assertEquals("caf\u00e9", StringManager.getProperty("name"));
	}
}
