/*
 * Stand-in for the handset maker's full-screen canvas, which is not available here. It is a plain
 * MIDP Canvas that hands each key press and release to KEYPRESSED and KEYRELEASED.
 */
package com.hellomoto.fullscreen;

import javax.microedition.lcdui.Canvas;

public abstract class FullCn extends Canvas {
	protected abstract void KEYPRESSED(int keyCode);

	protected abstract void KEYRELEASED(int keyCode);

	protected void keyPressed(int keyCode) {
		KEYPRESSED(keyCode);
	}

	protected void keyReleased(int keyCode) {
		KEYRELEASED(keyCode);
	}
}
