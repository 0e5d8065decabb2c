package gamelib;

import static gamelib.Emulator.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest {
	@Test
	public void startShowsTheCollection() {
		start();
		assertArrayEquals(new String[] { "Arkanoid", "Asteroids", "Pac-Man", "WAP site", "Exit" },
				MainMenu.menuItems);
		assertEquals(0, MainMenu.mainMenu.currentItem);
		press(UP);
		assertEquals(4, MainMenu.mainMenu.currentItem);
		press(DOWN);
		assertEquals(0, MainMenu.mainMenu.currentItem);
	}
}
