/*
 * Full-screen canvas that hands painting to the current game and key events to Keyboard. paint
 * stores its Graphics in the static g fields here and in ImageManager before drawing, so drawing
 * code can reach the screen only during a paint. redraw forces a repaint and waits for it. Showing
 * the canvas clears GameLib.isPaused, and hiding it sets the flag and stops sound.
 */
package gamelib;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenCanvas extends Canvas
{
    public ScreenCanvas()
    {
        setFullScreenMode(true);
    }

    public final void draw()
    {
        if (GameLib.currentGame != null)
        {
            try
            {
                // Any exception from the game's draw is caught here, so painting goes on with
                // whatever was drawn before the failure.
                GameLib.currentGame.draw();
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void redraw()
    {
        repaint();
        // serviceRepaints blocks until the queued paint has run, so redraw returns only after the
        // frame has been drawn.
        serviceRepaints();
    }
    
    /**
    * Main graphics function
    */
    public void paint(Graphics g)
    {
    	ScreenCanvas.g = g;
    	ImageManager.g = g;
        draw();
        System.currentTimeMillis();
    }

    public static int    width;
    public static int    height;
    public static Graphics g;

    protected final void keyPressed(int keyCode)
    {
        Keyboard.setKey(keyCode, true, this);
    }

    protected final void keyReleased(int keyCode)
    {
        Keyboard.setKey(keyCode, false, this);
    }

    protected final void showNotify()
    {
        GameLib.isPaused = false;
    }

    protected final void hideNotify()
    {
        GameLib.isPaused = true;
        SoundManager.stop();
        // When the canvas is hidden during play, SoftLeft and AnyKey are set as though those keys
        // were pressed.
        if (GameLib.currentGame != null && GameLib.currentGame.InGame())
        {
            Keyboard.SoftLeft = true;
            Keyboard.AnyKey = true;
        }
    }
}
