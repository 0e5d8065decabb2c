package gamelib;

/**
 * Describes a rectangle inside the atlas currently loaded by ImageManager, plus the transform used
 * to draw it.
 */
public class GameImage {
	/**
	 * No transformation.
	 */
	public static final int TRANS_NONE = 0;

	/**
	 * Rotate clockwise 90 degrees.
	 */
	public static final int TRANS_ROT90 = 5;

	/**
	 * Rotate clockwise 180 degrees.
	 */
	public static final int TRANS_ROT180 = 3;

	
	/**
	 * Rotate clockwise 270 degrees.
	 */
	public static final int TRANS_ROT270 = 6;

	/**
	 * Flip around the Y-Axis.
	 */
	public static final int TRANS_MIRROR = 2;

	/**
	 * Flip around the Y-Axis, then rotate clockwise 90 degrees.
	 */
	public static final int TRANS_MIRROR_ROT90 = 7;

	/**
	 * Flip around the Y-Axis, then rotate clockwise 180 degrees.
	 */
	public static final int TRANS_MIRROR_ROT180 = 1;

	/**
	 * Flip around the Y-Axis, then rotate clockwise 270 degrees.
	 */
	public static final int TRANS_MIRROR_ROT270 = 4;

	public int xOffset;
	public int yOffset;

	/**
	 * Width in pixels.
	 */
	public int width;
	/**
	 * Height in pixels.
	 */
	public int height;
	/**
	 * drawImageItem paints only TRANS_NONE, ROT90, ROT180, ROT270 and MIRROR. With any other value
	 * it draws nothing.
	 */
	public int Transform;

	/**
	* Set sprite transformation and adjust offsets and size for mirror, 90 and 270 degrees.
	*/
	void SetTransform(int Transform) {
		// This rewrites the offsets and sizes it reads, so it must run once, after they are set.
		this.Transform
		= Transform;
		// The mirrored atlas puts the cell the same distance from the right edge: imageWidth 100,
		// xOffset 10, width 20 gives 70.
		if (Transform == TRANS_MIRROR)
			xOffset = ImageManager.imageWidth - xOffset - width;
		if ((Transform == TRANS_ROT270) || (Transform == TRANS_ROT90)) {
			// Width and height swap first, so the lines below use the swapped sizes.
			int tmp = width;
			width = height;
			height = tmp;
			if (Transform == TRANS_ROT270) {
				tmp = xOffset;
				xOffset = yOffset;
				yOffset = ImageManager.imageWidth - tmp - height;
			}
			else {
				tmp = xOffset;
				xOffset = ImageManager.imageHeight - yOffset - width;
				yOffset = tmp;
			}
		}
	}

	public final void draw(int x, int y) {
		ImageManager.drawImageItem(x, y, this);
	}
}
