/*
 * Small drawing helpers over the Graphics stored in ScreenCanvas.g, so they work only while a
 * paint is running. Images are drawn by their top-left corner or centred on a point, and null
 * images are skipped. The string helpers pass text to ImageFont and ignore their font, colour and
 * flag arguments. draw_box outlines a rectangle given by its two corners.
 */
package pacman;

import gamelib.GameImage;
import gamelib.ImageFont;
import gamelib.ScreenCanvas;

import javax.microedition.lcdui.Graphics;

public class GraphicUtils
{
    static void copy_image(GameImage s, int x, int y)
    {
      	if (s != null) s.draw(x, y);
    }

    static void copy_imageCenter(GameImage s, int x, int y)
    {
        if (s != null) 
        s.draw(x - s.width / 2, y - s.height / 2);
    }

    static void draw_string(int FONT, int x, int y, int color, int flag, String str)
    {
		ImageFont.drawString(ScreenCanvas.g, str, x, y, Graphics.TOP + Graphics.LEFT);
    }

    static void draw_stringCenter(int FONT, int y, int color, int flag, String str)
    {
	 	ImageFont.drawString(ScreenCanvas.g, str, ScreenCanvas.width >> 1, y, Graphics.TOP + Graphics.HCENTER);
    }

    static void color_fill(int color)
    {
            ScreenCanvas.g.setColor(color);
            ScreenCanvas.g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);
    }

    static void draw_box(rectangle mode_border, int color)
    {
		{
			ScreenCanvas.g.setColor(color);
			// Width and height are taken as x2 - x1 and y2 - y1, so x2 and y2 must not be smaller
			// than x1 and y1.
			ScreenCanvas.g.drawRect(mode_border.x1, mode_border.y1, mode_border.x2 - mode_border.x1, mode_border.y2 - mode_border.y1);
		}
    }
}
