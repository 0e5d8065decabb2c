/*
 * A single moving ball, bullet or bomb, tracked in 1/16-pixel fixed point (x1, y1) with
 * whole-pixel x and y derived from it after each step. The state value 0..5 chooses either a
 * static size image or a looping fire animation, and the radius is recomputed from whichever is
 * chosen. The three move overloads serve different motions: the no-argument one clears the object
 * once it reaches yOffset; the three-argument one reports a platform hit or clears it at the
 * bottom; the five-argument one bounces the game ball off walls, ceiling and platform, or carries
 * it on the platform while inactive. init(on) switches the active, show, free and destroy flags
 * together.
 */
package arkanoid;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;

public class Ball {		
	
	// 0 - ball, 1 - bullet, 2 - bomb
	public int type = 0;	
	
	public int xOffset;     
	public int yOffset;     	
	
	// 0..2 - small/normal/big, 3..5 - fire small/normal/big
	public int state = 1;
	public int radius = 3;	
   	/**
   	 * Computed from radius 3 at field initialisation, before the constructor reassigns radius, so
   	 * the start sits 15 pixels plus one diameter above the bottom.
   	 */
   	public int y = ScreenCanvas.height-5-10-(radius<<1);
   	public int x = ScreenCanvas.width>>1;
   	/**
   	 * Fixed-point copies (pixel times 16) that applyStep accumulates into; x and y are always
   	 * derived from these.
   	 */
   	public int y1 = y<<4;
   	public int x1 = x<<4;  		
   	public int stepX = 2; 
   	/**
   	 * Steps are per unit of speed in 1/16 pixel: with speed 2 and stepY -15 the ball rises 30/16
   	 * pixel per move.
   	 */
   	public int stepY = -15;
   	public int speed = 2;       	
   	/**
   	 * Counts active moves; speed goes up by one after more than speed*256 of them.
   	 */
   	public int time = 0;
   	public boolean active = false;
   	public boolean destroy = false;
   	public boolean free = false;
   	public boolean show = false;
   	   	
	private GameImage imSmall;
   	private GameImage imNormal;
   	private GameImage imBig;      	        
   	private GameImage image;
   	
   	private Animation animFireNormal;
   	private Animation animFireSmall;
   	private Animation animFireBig;  
   	
   	private Animation currentAnim;   	
   	
   	/**
   	 * Horizontal distance from px at which an inactive ball rides the platform; set when glue
   	 * catches the ball.
   	 */
   	private int platformOffset = 2;
   		
   	/**
   	 * Only type 0 gets size images and fire animations; bullets and bombs keep a single image. The
   	 * radius here is half the width without the +1 that set and start add.
   	 */
   	public Ball(int type) {    	    		   		
   		this.type = type;
   		switch(type) {
   			case 0: {
   				imSmall = Arkanoid.imSmall;
   		    	imNormal = Arkanoid.imNormal;
   		    	imBig = Arkanoid.imBig;
   		    	image = imNormal;
   		    	animFireSmall = new Animation();
   		    	animFireNormal = new Animation();
   		    	animFireBig = new Animation();
   		    	// Each Ball gets its own Animation objects, but Frames is an array reference, so
   		    	// they share frame arrays with Arkanoid's animations.
   		    	animFireSmall.Frames = Arkanoid.animFireSmall.Frames;
   		    	animFireNormal.Frames = Arkanoid.animFire.Frames;
   		    	animFireBig.Frames = Arkanoid.animFireBig.Frames;
   		    	currentAnim = animFireNormal;
   			} break;
   			case 1: {
   				image = Arkanoid.imBullet; 
   			} break;
   			case 2: {
   				image = Arkanoid.imBomba;
   			} break;
   		}   		
   		radius = image.width>>1;
   	}		
   	
   	/**
   	 * Drops image references and nulls each entry of the fire frame arrays; currentAnim is one of
   	 * the three, so its loop clears an array already cleared.
   	 */
   	public void deinit() {    	
	   	image = null;
	   	imBig = null;
	   	imSmall = null;
	   	imNormal = null;   	
	   	if(animFireNormal!=null) {
	   		if(animFireNormal.Frames!=null) {
			   	for(int j=0; j<animFireNormal.Frames.length; j++) {
			   		animFireNormal.Frames[j] = null;   				   	
			   	}
	   		}
	   	}   	
	   	if(animFireSmall!=null) {
	   		if(animFireSmall.Frames!=null) {
			   	for(int j=0; j<animFireSmall.Frames.length; j++) {
			   		animFireSmall.Frames[j] = null;   				   	
			   	}
	   		}
	   	}   	
	   	if(animFireBig!=null) {
	   		if(animFireBig.Frames!=null) {
			   	for(int j=0; j<animFireBig.Frames.length; j++) {
			   		animFireBig.Frames[j] = null;   				   	
			   	}
	   		}
	   	}   
	   	if(currentAnim!=null) {
	   		if(currentAnim.Frames!=null) {
			   	for(int j=0; j<currentAnim.Frames.length; j++) {
			   		currentAnim.Frames[j] = null;   				   	
			   	}
	   		}
	   	}
	   	currentAnim = null;
   		animFireBig = null;
	   	animFireSmall = null;
	   	animFireNormal = null;
   	}
   		
   	/**
   	 * In fire states image keeps its last value and only currentAnim changes, which is why draw
   	 * and radius choose by state<3. Example: a normal image 6 wide gives radius 4.
   	 */
   	public void set(int state) {   		   		
   		this.state = state;   		
   		switch(state) {
			case 0:            			
				image = imSmall;   
				break;
			case 1:            			
				image = imNormal;
				break;
			case 2:            			
				image = imBig;
				break;
			case 3: 
				currentAnim = animFireSmall;
				break;
			case 4: 
				currentAnim = animFireNormal;
				break;
			case 5: 
				currentAnim = animFireBig;
				break;								
		}   		
   		if(state<3) radius = (image.width>>1)+1;
   		else {
   			radius = (currentAnim.Frames[0].width>>1)+1;
   			currentAnim.start();
   		}
   	}
   	   	 
   	/**
   	 * Maps 0→3, 1→4, 2→5, keeping the size; fire states are left unchanged.
   	 */
   	public void fire() {
   		 switch(state) {
   		 	case 0: 
   		 		set(3);
   		 	break;
   		 	case 1: 
   				set(4);
   			 break;
   		 	case 2: 
   				set(5);
   			 break;
   		 	
   		 }
   	}
   	
   	public void normal() {
   		 switch(state) {
  		 	case 3: 
  		 		set(0);
  		 	break;
  		 	case 4: 
  				set(1);
  			 break;
  		 	case 5: 
  				set(2);
  			 break;
  		 	
  		 }   		
   	}		
   	
   	/**
   	 * Grows within the same group (0→1→2 or 3→4→5) and stops at 2 or 5; small mirrors this down to
   	 * 0 or 3.
   	 */
   	public void big() {
   		if(state!=2&&state!=5) {
   			state++;   			
   			set(state);   	
   		}
   	}
   	
   	public void small() {
   		if(state!=0&&state!=3) {
   			state--;   			
   			set(state);   	
   		}
   	}		   	   
   	
   	/**
   	 * init(true) activates and shows; init(false) hides, stops and marks destroy.
   	 */
   	public void init(boolean on) {
   		active = on;
   		show = on;
   		free = on;
   		destroy = !on;
   	}
   	
   	/**
   	 * Positions are centres, so drawing offsets by radius to the top-left corner.
   	 */
   	public void draw() {
   		if(show) {  
   			if(state<3) image.draw(x-radius,y-radius);
   			else currentAnim.draw(x-radius,y-radius);
   		}
   	}      		
   		  		
   	/**
   	 * Leaves active false, so the five-argument move keeps the ball on the platform until active
   	 * is set elsewhere.
   	 */
   	public void start(int x,int y) {
   		setPosition(x,y);
   		if(state<3) radius = (image.width>>1)+1;
   		else radius = (currentAnim.Frames[0].width>>1)+1;
		speed = 2;
	   	stepX = 1;
	   	stepY = -15;
	   	show = true;
	   	free = true;
	   	active = false;
   	}
   	   
   	public void setPosition(int x, int y) {
   		this.x = x;
   		this.y = y;
   		x1 = x<<4;
   		y1 = y<<4;
   	}
   		
   	// coordinates are kept in 1/16 pixel units
   	private void applyStep() {
   		// Example: x1 160 with stepX 1 and speed 2 becomes 162, but x stays 10 until x1 reaches
   		// 176.
   		x1 += stepX*speed;
	   	y1 += stepY*speed;  	   	
	   	x = x1>>4;
	   	y = y1>>4;
   	}
   	   	
   	public void move() {   		
   		applyStep();
   		if(y<=yOffset) init(false);
   	}
   	
   	/**
   	 * A hit needs horizontal overlap with pLeft..pRight, the bottom at or past py, and the
   	 * previous y at or above py, so it is reported only on the move that crosses the platform top.
   	 */
   	public boolean move(int py,int pLeft,int pRight) {
   		int lastY = y;
   		applyStep();
		if(x+radius>=pLeft&& x-radius<=pRight&&y+radius>=py&&lastY<=py) {
   			init(false);
   			return true;
		} else if(y>=ScreenCanvas.height-radius) {
   			init(false);   			
   		};
   		return false;
   	}
   		
   	/**
   	 * Returns true only when the ball falls below the screen. A wall or the ceiling reverses a
   	 * step only while moving toward it, so a ball still overlapping after a bounce is not flipped
   	 * back.
   	 */
   	public boolean move(int px, int py,int pLeft,int pRight, boolean glue) {
   		int lastY = y;
   		applyStep();
   		if(active) {
   			if(y>=ScreenCanvas.height) {
   	   			init(false);   				
   	   			return true;
   	   		}   			
   			if(x-radius<=xOffset&&stepX<0||x+radius>=ScreenCanvas.width-xOffset&&stepX>0) {
   				stepX*=-1;
   				SoundManager.play(Arkanoid.SOUND_KICK_UNDERSTR_BLOCK,1);   				
   			}   	   	  
   	   		if(y-radius<yOffset&&stepY<0) { 
   	   			stepY*=-1;
   	   			SoundManager.play(Arkanoid.SOUND_KICK_UNDERSTR_BLOCK,1);   				   	   			
   	   		}   			
   			if(x+radius>=pLeft&&x-radius<=pRight&&y+radius>=py&&lastY<=py) {
   				SoundManager.play(Arkanoid.SOUND_KICK_PLATFORM,1);   				   				   				
   				// Snaps the ball onto the platform top and resyncs y1 so the next step starts
   				// there; x1 is left as is.
   				y = py-radius;
   	   		   	y1 = y<<4;   	   		   	   	   	
   	   		   	int halfWidth = (pRight-pLeft)>>1;
   	   			// The hit offset from the platform centre, halved, becomes the new sideways step.
   	   			// With pLeft 40, pRight 80 and x 70: halfWidth is 20, so stepX is (30-20)>>1 = 5.
   	   			stepX = ((x-pLeft)-halfWidth)>>1;
   	   			// Zero arises only for an offset of 0 or 1, since -1>>1 stays -1; both of those
   	   			// give -1 here.
   	   			if(stepX==0) {
   	   				stepX = (x-pLeft)<halfWidth ? 1 : -1;
   	   			} else {
   	   				// Clamped to ±15 so that stepCalc still returns a usable vertical step.
   	   				if(stepX>15) stepX = 15;
   	   				else if(stepX<-15) stepX = -15;
   	   			}
   	   			// Always sends the ball upward: stepX 5 gives stepCalc 15, so stepY is -15.
   	   			stepY = -stepCalc(stepX);
   	   			
   	   			// Stops the ball and records its offset, so the else branch below carries it with
   	   			// the platform.
   	   			if(glue) {
   	   				active = false;
   	   				platformOffset = x-px;
   	   			}
   	   		}   	   		
   			time++;
   			// At speed 2 the speed rises after 513 moves, then at speed 3 after 769 more.
   			if(time>(speed<<8)) {
   				speed++;
   				time = 0;
   			}
   		} else {
   			setPosition(px+platformOffset,py-radius);
   		}
   		return false;
   	}   	   	   	   	   	   	
   	   	
   	/**
   	 * Maps the absolute sideways step to a vertical magnitude that keeps the vector length near 16
   	 * (3→16, 10→13, 15→5); anything above 16 gives 1.
   	 */
   	public int stepCalc(int step) {
   		switch(Math.abs(step)) {
   			case 0: case 1: case 2: case 3: return  16;  		      			      
   			case 4: case 5: case 6: return  15;  		      
   			case 7: case 8: return  14;  		      
   			case 9: case 10: return  13;  		      
   			case 11: return  12;  		  
   			case 12: return  11;  		  
   			case 13: return  10;  		   			   			      			   			  		      
   			case 14: return  8; 
   			case 15: return  5; 
   			case 16: return  2; 
   			default: return 1;  		  		   			
   		}   		
   	}
}
