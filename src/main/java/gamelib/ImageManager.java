/*
 * Loads one sprite atlas and its index of named rectangles, and draws those rectangles through
 * five Sprite copies of the atlas, one per supported transform. init() must run before getImage()
 * or any drawing, since it fills items, caches the Graphics and sets imageWidth and imageHeight,
 * which GameImage.SetTransform uses to move offsets into rotated or mirrored atlas coordinates.
 * drawImageItem() clips to an image's box and shifts the matching sprite so the rectangle lands
 * there.
 */
package gamelib;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageManager {
	public static Hashtable items = new Hashtable();
	public static Sprite imageData;
	public static Sprite imageDataUp;
	public static Sprite imageDataDown;
	public static Sprite imageDataLeft;
	public static Sprite imageDataMirror;
	public static Graphics g;

	public static int imageWidth;
	public static int imageHeight;

	public static void init(String fileName) throws IOException {
		items.clear();
		imageDataLeft = null;
		imageDataMirror = null;
		imageDataDown = null;
		imageDataUp = null;
		imageData = null;
		imageHeight = 0;
		imageWidth = 0;
		System.gc();
		// Graphics is cached here, so ScreenCanvas.g must exist before init runs.
		g = ScreenCanvas.g;
		DataInputStream Reader = new DataInputStream(GameLib.getResourceAsStream(fileName + ".txt"));
		if (Reader != null) {
			try {
				String line;
				while ((line = StringManager.readLine(Reader, false)) != null) {
					// Lines are name;x;y;width;height, and a blank line is skipped. A non-numeric
					// field throws NumberFormatException out of init.
					if (line.length() == 0) continue;
					String[] sValues = StringManager.SplitValue(line, ';');

					int[] iValues = new int[4];
					iValues[0] = Integer.parseInt(sValues[1]);
					iValues[1] = Integer.parseInt(sValues[2]);
					iValues[2] = Integer.parseInt(sValues[3]);
					iValues[3] = Integer.parseInt(sValues[4]);

					items.put(sValues[0], iValues);
				}
			} catch (EOFException ignore) {}
			
			Reader.close();
			Reader = null;
			System.gc();
			
			Image atlas = Image.createImage(fileName + ".png");
			
			// The GameImage TRANS_ constants have the same values as Sprite's transforms, so they
			// are passed straight to setTransform; all five sprites share one Image.
			imageData = new Sprite(atlas);
			
			imageDataUp = new Sprite(atlas);
			imageDataUp.setTransform(GameImage.TRANS_ROT270);

			imageDataDown = new Sprite(atlas);
			imageDataDown.setTransform(GameImage.TRANS_ROT90);

			imageDataLeft = new Sprite(atlas);
			imageDataLeft.setTransform(GameImage.TRANS_ROT180);

			imageDataMirror = new Sprite(atlas);
			imageDataMirror.setTransform(GameImage.TRANS_MIRROR);
			
			imageWidth = imageData.getWidth();
			imageHeight = imageData.getHeight();
		}
	}

	public static void deinit() {
		items.clear();
		imageDataLeft = null;
		imageDataMirror = null;
		imageDataDown = null;
		imageDataUp = null;
		imageData = null;
		imageHeight = 0;
		imageWidth = 0;
		System.gc();
	}

	public final static void drawImageItem(int x, int y, GameImage item) {
		// The clip limits painting to the item's box, so the rest of the atlas sprite falls
		// outside it.
		g.setClip(x, y, item.width, item.height);
		if (item.Transform == GameImage.TRANS_NONE) {
			imageData.setPosition(x - item.xOffset, y - item.yOffset);
			imageData.paint(g);
		} else if (item.Transform == GameImage.TRANS_ROT270) {
			imageDataUp.setPosition(x - item.xOffset, y - item.yOffset);
			imageDataUp.paint(g);
		} else if (item.Transform == GameImage.TRANS_ROT180) {
			// In the 180-degree sprite the rectangle starts at atlasWidth - xOffset - width,
			// because SetTransform leaves offsets unchanged for this case; with a 100-pixel atlas,
			// xOffset 10 and width 20 it starts at 70, so the sprite goes to x - 70.
			imageDataLeft.setPosition(x - imageDataLeft.getWidth() + item.xOffset + item.width,
					y - imageDataLeft.getHeight() + item.yOffset + item.height);
			imageDataLeft.paint(g);
		} else if (item.Transform == GameImage.TRANS_ROT90) {
			imageDataDown.setPosition(x - item.xOffset, y - item.yOffset);
			imageDataDown.paint(g);
		} else if (item.Transform == GameImage.TRANS_MIRROR) {
			imageDataMirror.setPosition(x - item.xOffset, y - item.yOffset);
			imageDataMirror.paint(g);
		}
		// Any other Transform value paints nothing; the clip is then reset to the full screen.
		g.setClip(0, 0, ScreenCanvas.width, ScreenCanvas.height);
	}

	public final static GameImage getImage(String name) {
		int Transform = 0;
		int baseLength = name.length();
		// One suffix is stripped to find the atlas entry, so "ship_dn" looks up "ship" with a
		// 90-degree turn. An unknown name prints a message and returns a zero-sized image, which
		// clips everything away when drawn.
		if(name.endsWith("_up")) {
			Transform = GameImage.TRANS_ROT270;
			baseLength-=3;
		}
		if(name.endsWith("_dn")) {
			Transform = GameImage.TRANS_ROT90;
			baseLength-=3;
		}
		if(name.endsWith("_lv")) {
			Transform = GameImage.TRANS_ROT180;
			baseLength-=3;
		}
		if(name.endsWith("_mr")) {
			Transform = GameImage.TRANS_MIRROR;
			baseLength-=3;
		}
		GameImage gm = new GameImage();
		int[] Values = (int[]) items.get(name.substring(0, baseLength));
		if (Values != null) {
			gm.xOffset = Values[0];
			gm.yOffset = Values[1];
			gm.width = Values[2];
			gm.height = Values[3];
			gm.SetTransform(Transform);
		} else {
			System.out.println("!!!not found name = " + name);
		}			
		return gm;
	}
}
