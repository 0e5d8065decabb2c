/*
 * Drives the collection menu through the emulator. It covers start-up, the cursor wrapping over
 * the five items, and the WAP item's confirm screen. There the left soft key returns to the menu,
 * and the right one hands the URL to the host, which is seen through a MicroEmulator message
 * listener.
 */
package gamelib;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MainMenuTest {
	@Test
	public void startShowsTheCollectionAndTheCursorWraps() {
		start();
		assertTrue(startStates, startStates.indexOf(" -2 -1 ") >= 0);
		assertArrayEquals(new String[] { "Arkanoid", "Asteroids", "Pac-Man", "WAP site", "Exit" },
				MainMenu.menuItems);
		assertEquals(0, MainMenu.mainMenu.currentItem);
		press(UP);
		// Up from the first item wraps to the fifth, Exit, and down from there wraps back to 0.
		assertEquals(4, MainMenu.mainMenu.currentItem);
		press(DOWN);
		assertEquals(0, MainMenu.mainMenu.currentItem);
	}

	@Test
	public void wapAsksWithTheWrappedTextAndNoReturnsToTheMenu() {
		start();
		final MainMenu menu = (MainMenu) GameLib.currentGame;
		press(DOWN, 3);
		press(FIRE);
		assertEquals(MainMenu.STATE_ASK_WAP, menu.state);
		StringBuffer joined = new StringBuffer();
		String[] lines = (String[]) field(menu, "wapLines");
		// Reads up to the first null slot, because the array can hold unused slots after the
		// wrapped text.
		for (int i = 0; i < lines.length && lines[i] != null; i++) {
			assertTrue(lines[i], ImageFont.stringWidth(lines[i]) <= ScreenCanvas.width - 20);
			// Rejoined with single spaces, the lines must equal the two properties joined, so the
			// wrapping neither loses nor adds text.
			joined.append(i > 0 ? " " : "").append(lines[i]);
		}
		assertEquals(StringManager.getProperty("wap_open") + StringManager.getProperty("wap_url"),
				joined.toString());
		press(SOFT_LEFT);
		assertEquals(MainMenu.STATE_SHOW_MENU, menu.state);
		assertEquals(0, MainMenu.mainMenu.currentItem);
		assertSame(menu, GameLib.currentGame);
	}

	@Test
	public void wapYesHandsTheUrlToTheHostAndComesBack() {
		start();
		final MainMenu menu = (MainMenu) GameLib.currentGame;
		final String[] shown = new String[1];
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				shown[0] = text;
			}
		});
		press(DOWN, 3);
		press(FIRE);
		press(SOFT_RIGHT);
		await("the host to show the URL", new Condition() {
			public boolean holds() {
				return shown[0] != null;
			}
		});
		assertTrue(shown[0], shown[0].endsWith("http://localhost/"));
		assertEquals(MainMenu.STATE_SHOW_MENU, menu.state);
		assertTrue(GameLib.isActive);
	}
}
