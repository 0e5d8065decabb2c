/*
 * Turns raw key events from the canvas into static boolean flags read by the games and menu.
 * setKey sets most flags on press and clears them on release. It also watches presses for a
 * five-key cheat sequence and records the last key code. Soft key codes are fields so they can be
 * replaced from the translation properties at startup.
 */
package gamelib;

import javax.microedition.lcdui.Canvas;

public class Keyboard {
	public static int KEY_LEFTSOFT = -6;
	public static int KEY_LEFTSOFT2 = 0;
	public static int KEY_RIGHTSOFT = -7;
	public static int KEY_RIGHTSOFT2 = 0;
	public static int KEY_MIDDLESOFT = 0;
	
	public static boolean KeyLeft = false;
	public static boolean KeyRight = false;
	public static boolean KeyUp = false;
	public static boolean KeyFire = false;
	public static boolean KeyDown = false;
	public static boolean KeyChange = false;
	
	public static boolean KeyUpRight = false;
	public static boolean KeyUpLeft = false;
	public static boolean KeyDownRight = false;
	public static boolean KeyDownLeft = false;
	
	public static boolean SoftLeft = false;
	public static boolean SoftRight = false;
	
	// code of last key
	public static int keyCode = 0;
	
	// cheat sequence: keys 7, 1, 3 followed by two digits
	public static int[] cheatCode = new int[]{Canvas.KEY_NUM7,Canvas.KEY_NUM1,Canvas.KEY_NUM3,0,0};
	/**
	 * Position in cheatCode of the next expected key.
	 */
	private static int cheatIndex = 0;
	public static boolean cheatMode = false;
	// Indicates the press of any key on the keyboard
	public static boolean AnyKey;

	public static final void setKey(int keyCode, boolean state,Canvas canvas) {
		if (state) {
			// After 7, 1, 3 match, the next two presses are stored as digits (keyCode - KEY_NUM0) and
			// kept from the flags. Cheat mode turns on only for 01 to 50: 7,1,3,4,2 enables it,
			// and 7,1,3,0,0 disables it.
			if (cheatIndex >=  cheatCode.length - 2 && cheatIndex < cheatCode.length) {
				// The last two slots of cheatCode are overwritten with these digits, so only the
				// first three are ever compared with key codes.
				cheatCode[cheatIndex] = keyCode - Canvas.KEY_NUM0;
				cheatIndex++;
				if (cheatIndex == cheatCode.length) {
					cheatIndex = 0;
					int cheatValue = cheatCode[cheatCode.length - 2] * 10 + cheatCode[cheatCode.length - 1];
					cheatMode = cheatValue > 0 && cheatValue < 51;
				}
				// The digit presses return early, so they set no flag, no AnyKey and no keyCode.
				return;
			}
			if (cheatCode[cheatIndex] == keyCode) {
				cheatIndex++;
			} else {
				// A key that breaks the sequence is not tested as a new first key, so 7, 7, 1, 3
				// does not reach the digits.
				cheatIndex = 0;
			}
		}
		
		if (keyCode == KEY_LEFTSOFT || keyCode == KEY_LEFTSOFT2) {
			SoftLeft = state;
		} else if (keyCode == KEY_RIGHTSOFT || keyCode == KEY_RIGHTSOFT2) {
			SoftRight = state;
		}
		
		final int gameAction = canvas.getGameAction(keyCode);
		// The first matching branch wins, so each key sets at most one direction or fire flag; key
		// 0 is tested before DOWN.
		if (gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
			KeyUp = state;
		} else if (gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
			KeyLeft = state;
		} else if (gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
			KeyRight = state;
		} else if (keyCode == Canvas.KEY_NUM0) {
			KeyChange = state;
		} else if (gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
			KeyDown = state;
		} else if (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == KEY_MIDDLESOFT) {
			KeyFire = state;
		} else if (keyCode == Canvas.KEY_NUM3) {
			KeyUpRight = state;
		} else if (keyCode == Canvas.KEY_NUM1) {
			KeyUpLeft = state;
		} else if (keyCode == Canvas.KEY_NUM7) {
			KeyDownRight = state;
		} else if (keyCode == Canvas.KEY_NUM9) {
			KeyDownLeft = state;
		}
		if (state) {
			// AnyKey is only ever set here, never cleared.
			AnyKey = state;
		}
		Keyboard.keyCode = keyCode;
	}
}
