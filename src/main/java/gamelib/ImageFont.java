package gamelib;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Up to three bitmap fonts, font_0 to font_2. Each PNG strip has a data file listing its
 * characters and their widths.
 */
public final class ImageFont {
	// images containing letters
	private static Image[] fontImages;
	// x coordinates of letters at images
	private static int[][] charOffsets;
	// widths of letters 
	private static byte[][] charWidths;
	// symbols available in font image
	private static String[] fontChars;
	// count of fonts in application
	private static int fontCount = 0;

	// initialization of font
	public static void init(MIDlet pMidlet, String dir) {
		// Resets all state, so init can run again.
		fontCount = 0;
		fontChars = new String[3];
		fontImages = new Image[3];
		charOffsets = new int[3][];
		charWidths = new byte[3][];
		// trying to load 3 fonts and collect the characters of each
		for (int i = 0; i < fontImages.length; i++) {
			// a missing font is caught and skipped
			try {				
				fontImages[i] = Image.createImage(dir + "font_" + i + ".png");
				String line = "";
				StringBuffer stringBuffer = new StringBuffer();
				DataInputStream reader = new DataInputStream(pMidlet
						.getClass().getResourceAsStream(
								dir + "font_" + i));
				try
				{
					// The data file holds a signed byte count, then for each entry a UTF string
					// and a width byte. That limits a font to 127 entries.
					int length = reader.readByte();
					// The extra slot holds the offset after the last glyph. Widths 5 and 7 give
					// offsets 0, 5, 12.
					charOffsets[i] = new int[length + 1];
					charWidths[i] = new byte[length + 1];
					for (int j = 0; j < length; j++) {
						// get characters
						line = reader.readUTF();
						// indexOf positions in the joined string index the width and offset
						// arrays, so each entry must be exactly one character.
						stringBuffer.append(line);
						// get character width
						charWidths[i][j] = reader.readByte();
						// calculating x coordinate
						charOffsets[i][j + 1] = charOffsets[i][j]
								+ charWidths[i][j];
					}
					reader.close();
					// Lookups scan indexes below fontCount, so fonts must load in order starting
					// at font_0.
					fontCount++;
				}
				catch(Exception e){}
				// This is set even if reading stopped partway, and then holds only the characters
				// read so far.
				fontChars[i] = stringBuffer.toString();
			} catch (Exception e) {
			}
		}
	}

	public static void drawString(Graphics g, String s, int x, int y,
			int anchor) {
		// HCENTER and RIGHT move x left by half or all of the width. BASELINE moves y up by half
		// the height.
		if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			x -= (stringWidth(s) >> 1);
		}
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			x -= stringWidth(s);
		}
		if ((anchor & Graphics.BASELINE) == Graphics.BASELINE) {
			y -= (getHeight() >> 1);
		}
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= getHeight();
		}
		int charIndex = -1;
		int inc_x = x;
		// Upper-cased, so fonts only need capital letters.
		s = s.toUpperCase();
		for (int i = 0; i < s.length(); i++) {
			// do not draw space
			if (s.charAt(i) != ' ') {
				// trying to find character at each font array
				for (int j = 0; j < fontCount; j++) {
					// searching character in string
					charIndex = fontChars[j].indexOf(s.charAt(i));
					// characters in the second half of the third font use the glyphs of the first half
					if (j == 2 && charIndex >= fontChars[j].length() >> 1)
						charIndex -= (fontChars[j].length() >> 1);
					// if symbol is found - can draw it
					if (charIndex != -1) {
						// clipping rectangle
						g.setClip(inc_x, y, charWidths[j][charIndex], fontImages[j].getHeight());
						// drawing necessary character at rectangle
						g.drawImage(fontImages[j], inc_x - charOffsets[j][charIndex], y, Graphics.LEFT | Graphics.TOP);
						// returning clipping rectangle back
						g.setClip(0, 0, 500, 500);
						// increasing x coordinate
						inc_x += charWidths[j][charIndex];
						// The first font containing the character wins. Characters found in no
						// font add no width and draw nothing.
						break;
					}
				}
			} else {
				// A space is as wide as the first glyph of font 0.
				inc_x += charWidths[0][0];
			}
		}
	}

	public static int getHeight() {
		// All lines use font 0's height. This throws if font_0 failed to load.
		return fontImages[0].getHeight();
	}

	/**
	 * Must follow the same lookup as drawString, so anchored text lines up.
	 */
	public static int stringWidth(String s) {
		int width = 0;
		int charIndex = 0;
		s = s.toUpperCase();
		int slen = s.length();
		for (int i = 0; i < slen; i++) {
			if (s.charAt(i) != ' ') {
				for (int j = 0; j < fontCount; j++) {
					charIndex = fontChars[j].indexOf(s.charAt(i));
					// Same halving as drawString: in a 40-character third font, index 25 uses
					// glyph 5.
					if (j == 2 && charIndex >= fontChars[j].length() >> 1)
						charIndex -= (fontChars[j].length() >> 1);
					if (charIndex != -1) {
						width += charWidths[j][charIndex];
						break;
					}
				}
			} else {
				width += charWidths[0][0];
			}
		}
		return width;
	}
}
