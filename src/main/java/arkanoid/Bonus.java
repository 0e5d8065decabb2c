/*
 * A falling bonus pickup: init picks its image by type and places it, move drops it one pixel per
 * call, and type 0 marks it as inactive.
 */
package arkanoid;

import gamelib.GameImage;
import gamelib.ScreenCanvas;

public class Bonus {
	private int posX;
	private int posY;	
	private int fallSpeed = 1; 	
	public int type = 0;
	private GameImage image = null;	
	
	public void init(int type,int x,int y) {
		this.type = type;		
		image = Arkanoid.imBonus[type];
		posX = x + 2;
		posY = y;		
	}
	
	public void deinit() {
		image = null;
	}
	
	public int move(int px,int py,int pw) {
		if(type!=0) {
			posY+= fallSpeed;		
			// Returns the type once on overlapping the platform top; falling past the screen
			// bottom clears it silently.
			if(posX+image.width>px&&posX<px+pw&&posY+image.height>py&&posY<py) {
				int ret = type;
				type = 0;
				return ret;
			} else if(posY+image.height>ScreenCanvas.height) {
				type = 0;
			}		
		}
		return 0;
	}
	
	public void draw() {		
		if(type!=0) image.draw(posX,posY);		
	}
}
