/*
 * Acts as the first GameInterface. It shows a menu built from translated names. When an item is
 * chosen it either replaces GameLib.currentGame with a game and initialises it, ends the
 * application, or switches to a screen asking whether to open a WAP link. The WAP entry exists
 * only when WAP_PRESENT is 1, and its prompt is wrapped into wapLines when chosen. Menu state
 * lives in the shared static GameMenu, which deinit() releases before a game starts.
 */
package gamelib;

import arkanoid.Arkanoid;

import asteroids.Asteroids;

import javax.microedition.lcdui.Graphics;

import pacman.PacMan;

public class MainMenu extends GameInterface {
	public static GameMenu mainMenu = new GameMenu();

	public static String[] menuItemNames = { "arkanoid", "asteroids", "pacman",
			"wap_menu", "exit" };
	public static String[] menuItems;

	private String wapUrl = null;
	private String wapText = null;

	private static String[] wapLines = null;
	private int wapLineCount;

	private boolean wapPresent = false;
	private static boolean firstRun = true;

	public int state = STATE_SHOW_MENU;
	//  show menu
	public static final int STATE_SHOW_MENU = 1;
	//  ask about transfer to WAP
	public static final int STATE_ASK_WAP = 2;
		
	public void init() throws Exception {
		// splash screens on first run
		if (firstRun) {
			// The two splash states are shown for 1.5 s each, once per run, because firstRun is
			// static.
			firstRun = false;
			mainMenu.state = -2;
			GameLib.libCanvas.redraw();
			Thread.sleep(1500);
			mainMenu.state = -1;
			GameLib.libCanvas.redraw();
			Thread.sleep(1500);
		}

		ImageManager.init("/menu/all");

		wapPresent = StringManager.getIntProperty("WAP_PRESENT", 0) == 1;
		if (wapPresent) {
			if (wapLines == null)
				wapLines = new String[25];
			wapUrl = StringManager.getProperty("wap_url");
			wapText = StringManager.getProperty("wap_open") + wapUrl;
		}

		int i = 0;
		int j = 0;

		menuItems = wapPresent ? new String[menuItemNames.length] : new String[menuItemNames.length - 1];

		// Without WAP the list has four entries and j skips "wap_menu", so exit lands at index 3;
		// this is why case 3 below exits when wapPresent is false.
		for (i = 0, j = -1; i < menuItemNames.length; i++) {
			if (!wapPresent) {
				if (menuItemNames[i].compareTo("wap_menu") == 0) {
					continue;
				} else {
					j++;
				}
			} else {
				j = i;
			}
			menuItems[j] = StringManager.getProperty(menuItemNames[i]);
		}
		
		mainMenu.init();
		mainMenu.setMenuItems(menuItems);
		System.gc();
	}

	public void process() {
		// ask for transfer to WAP
		if (state == STATE_ASK_WAP) {
			// The right soft key answers yes and the left answers no, matching the labels drawn in
			// draw().
			if (Keyboard.SoftRight || Keyboard.KeyFire) { // user clicked for transfer to WAP
				if (! goWap()) {	// transfer failure
					mainMenu.itemSelected = false;
					state = STATE_SHOW_MENU;
					mainMenu.currentItem = 0;
					System.gc();
				}
				else {
					// A true return from platformRequest means the MIDlet must exit before the
					// link opens, so the main loop is ended.
					GameLib.isActive = false; // exit game for transfer to WAP
				}
				Keyboard.KeyFire = false;
				Keyboard.SoftRight = false;
			} else if (Keyboard.SoftLeft) {
				state = STATE_SHOW_MENU;
				mainMenu.currentItem = 0;
				mainMenu.itemSelected = false;
				System.gc();
				Keyboard.SoftLeft = false;
			}
			return;
		}
		mainMenu.process();
		// if item has been selected
		if (mainMenu.itemSelected) {
			switch (mainMenu.currentItem) {
			case 0: // arkanoid
				deinit();
				GameLib.currentGame = new Arkanoid();
				System.gc();
				break;
			case 1: // asteroids
				deinit();
				GameLib.currentGame = new Asteroids();
				System.gc();
				break;
			case 2: // pac-man
				deinit();
				GameLib.currentGame = new PacMan();
				System.gc();
				break;
			case 3: // wap-menu
				if (wapPresent) {
					state = STATE_ASK_WAP;
					// break text into lines
					int i = 0;
					int start = 0;
					int finish = 0;
					int widthLimitFinish = 0;
					String lineText = "";
					// Each pass takes the widest prefix that fits in the screen width minus 20
					// pixels. It then backs off to the last space, failing that to the last dot,
					// or else cuts at the width limit, and skips the spaces after the cut. Lines
					// beyond the 25 slots are counted but not stored.
					while (start < wapText.length()) {
						for (finish = start; finish < wapText.length(); finish++) {
							// find where the line gets too wide to display
							if (ImageFont.stringWidth(wapText.substring(start, finish)) > ScreenCanvas.width - 20) {
								// go to previous symbol
								finish--;
								break;
							}
						}

						widthLimitFinish = finish;
						// move back to the closest space
						if (finish < wapText.length())
							while (finish - 1 > start && wapText.charAt(finish) != ' ')
								finish--;
						// if it was not possible to get to the closest space - use dot
						if (finish - 1 == start) {
							finish = widthLimitFinish;
							if (finish < wapText.length())
								while (finish - 1 > start && wapText.charAt(finish) != '.')
									finish--;
						}
						// if no space or dot found, break at the width limit
						if (finish - 1 == start)
							finish = widthLimitFinish;

						lineText = wapText.substring(start, finish);

						if (i < wapLines.length)
							wapLines[i] = new String(lineText);
						// skip the spaces
						for (start = finish; start < wapText.length() && wapText.charAt(start) == ' '; start++);
						i++;
					}
					wapLineCount = i;
					break;
				} else {
					GameMenu.SaveOptionToRMS("sound", SoundManager.SoundIsOn() ? 1 : 0);
					GameLib.isActive = false;
					return;
				}
			case 4: // exit
				GameMenu.SaveOptionToRMS("sound", SoundManager.SoundIsOn() ? 1 : 0);
				GameLib.isActive = false;
				return;
			}
			Keyboard.KeyFire = false;
			// For a game case, this calls the new game's init() after reloading the translation
			// file.
			if (state != STATE_ASK_WAP) {
				try { // restoring menu resources
					StringManager.init("/translate");
					GameLib.currentGame.init();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void draw() {
		if (state == STATE_SHOW_MENU) {
			mainMenu.draw();
		} else if (state == STATE_ASK_WAP) {
			if (mainMenu.sBackdropImage != null)
				ScreenCanvas.g.drawImage(mainMenu.sBackdropImage, 0,
						ScreenCanvas.height, Graphics.LEFT | Graphics.BOTTOM);

			ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("no"), 2, ScreenCanvas.height - 2,
					Graphics.LEFT | Graphics.BOTTOM);
			ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("yes"), ScreenCanvas.width - 2,
					ScreenCanvas.height - 2, Graphics.RIGHT | Graphics.BOTTOM);

			int lineGap = 3;
			// Centres the block as if it had one more line: 3 lines with a 10-pixel font give (4 *
			// 13) / 2 = 26, so on a 208-pixel screen the first line starts at 78.
			int sY = ScreenCanvas.height / 2 - ((wapLineCount + 1)
					* (ImageFont.getHeight() + lineGap)) / 2;
			for (int i = 0; i < wapLineCount && i < wapLines.length; i++) {
				if (wapLines[i] == null)
					break;
				ImageFont.drawString(ScreenCanvas.g, wapLines[i],
						ScreenCanvas.width / 2,
						sY + i * (ImageFont.getHeight() + lineGap), Graphics.HCENTER
								| Graphics.TOP);
			}
		}
	}

	final boolean goWap() {
		if (!wapPresent)
			return false;
		try {
			// A failed request, such as an unsupported URL, is caught and reported as false.
			return GameLib.self.platformRequest(wapUrl);
		} catch (Exception ex) {
			return false;
		}
	}

	public boolean InGame() {
		// Returning false stops GameLib's frame-overrun check from faking a left soft press in the
		// menu.
		return false;
	}

	public void deinit() {
		// wapLines is static, so nulling it makes the next init() allocate a fresh array.
		menuItems = null;
		wapLines = null;
		if (mainMenu != null)
			mainMenu.deinit();
		System.gc();
	}
}
