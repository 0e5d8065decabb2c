/*
 * One cell of a BrickList grid, with xn and yn as its column and row indices into bricks.list.
 * Positive types are live bricks; negative ones are transient stages: -100 being erased, -101/-102
 * animated, -103 a fuse countdown, -104 waiting for the explosion animation. impact applies a hit,
 * updates the shared counters bricks.life and bricks.count, and repaints the cell into the
 * background graphics. animation, called each frame, draws any running animation and then check
 * advances the stage.
 */
package arkanoid;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.ImageManager;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;

public class Brick {
	private GameImage image;
	public int x;
	public int y;
	public int xn;
	public int yn;
	public int type;
	public int bonus = 0;
	/**
	 * Slots are created lazily from bricks.anim: 0 for type -101, 1 for -102, 2 for the type 9
	 * shimmer, 3 for explosions.
	 */
	private Animation [] anims = new Animation[4];
	private Animation currentAnim;
	private BrickList bricks;	
	public int life;	
	
	public Brick(BrickList bricks,int x,int y,int xn,int yn) {		
		this.bricks = bricks;
		this.x = x;
		this.y = y;		
		this.xn = xn;
		this.yn = yn;		
	}	
	
	public void deinit() {
		image = null;
		if(anims!=null) {
			for(int i=0; i<anims.length; i++) {
				if(anims[i]!=null) {
					if(anims[i].Frames!=null) {
						for(int j=0; j<anims[i].Frames.length; j++) {
							anims[i].Frames[j] = null;
						}
					}
				}
				anims[i] = null;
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
		bricks = null;
	}
		
	/**
	 * Reuses the slot's object and resets Finished so that check sees the animation run again.
	 */
	private void startAnim(int i) {
		if(anims[i]==null) {
			anims[i] = new Animation();
			anims[i].Frames = bricks.anim[i].Frames;
		} 
		currentAnim = anims[i];
		currentAnim.Finished = false;		
		currentAnim.start();
	}
	
	/**
	 * Types not listed keep the previous image. Type -100 shows brickImages[0] and plays the
	 * destroy sound unless a sound is already playing.
	 */
	public void set(int type,int life) {
		this.type = type;
		this.life = life;
		switch(type) {
			case 3: case 4: case 5:
			case 6: case 7: case 8:
			case 9: 
				image = bricks.brickImages[type];
				break;
			case 0: case -104: case -103: 			
				image = null;
				break;
			case -100:
				image = bricks.brickImages[0];
				if(!SoundManager.isPlayed()) {
					SoundManager.play(Arkanoid.SOUND_KICK_DESTROY_BLOCK,1);
				}			
				break;	
			case 1: {
				// Index 2-life needs life 1..2 here; blueImages below needs 1..3.
				image = bricks.redImages[2-life];						
			} break;
			case 2: {
				image = bricks.blueImages[3-life];						
			} break;
			case -101: {
				image = null;
				if(!SoundManager.isPlayed()) {
					SoundManager.play(Arkanoid.SOUND_SENSOR,1);
				}				
				startAnim(0);
			} break;
			case -102: {
				image = null;
				startAnim(1);
			} break;
		}
	}
	
	/**
	 * A null ball means a neighbouring explosion or a detonator, which always destroys. Fire states
	 * 4 and 5 destroy even type 5.
	 */
	public void impact(Ball ball) {	
		boolean detonator = type==4;
		// a weak hit only takes life away, otherwise the brick is destroyed at once
		if(ball!=null&&(ball.type!=0||(ball.state!=1||life>3||type==5)&&
		   (ball.state!=2||life>3||type==5)&&(ball.state!=3||life>2||type==5)&&
		   ball.state!=4&&ball.state!=5)) {
			// Weak hits land here: any bullet or bomb, state 0, or a tough brick. Example: state 1
			// on life 5 takes 2, leaving 3; state 3 on life 3 takes 3, reaching 0 and type -100.
			if(type==5) {
				SoundManager.play(Arkanoid.SOUND_KICK_UNDERSTR_BLOCK,1);
			} else {
				int iLifeDecrement = 1;
				if(ball.state==1&&life>3) iLifeDecrement = 2;
				else if(ball.state==2&&life>3) iLifeDecrement = 3;
				else if(ball.state==3&&life>=3) iLifeDecrement = 3;
				life-=iLifeDecrement;
				if(life<0) life = 0;				
				// Type 3 never counts toward bricks.life, but every weak hit adds one to
				// bricks.count.
				if(type!=3) {
					bricks.life-=iLifeDecrement;
					if(bricks.life<0) bricks.life = 0;
				}
				bricks.count++;
				if(type==3) {				
					type = -101;				
				} else {
					if(life==0) {
						type = -100;
					} else {
						SoundManager.play(Arkanoid.SOUND_KICK_UNDERSTR_BLOCK,1);
						if(type==9&&currentAnim==null) {
							startAnim(2);						
						}					
					}
				}
			}
		} else {
			// A strong hit credits all remaining life at once, except for type 5, which is still
			// destroyed.
			if(type>0&&type!=5) {
				if(type!=3) bricks.life-=life;
				bricks.count+=life;
			}			
			if(ball==null) {
				// A neighbour blast or detonator sets a type 8 brick on a fuse of 6 check calls
				// rather than erasing it at once.
				if(type==8) {
					type = -103;
					life = 6;
				} else {
					type = -100;
					life = 0;
				}
			} else {				
				if(ball.state==5) {
					life = 0;
					type = ball.state<=2&&type==3?-101 : -100;	
					explode();
				} else {					
					type = ball.state<=2&&type==3?-101 : -100;
					life = 0;					
				}
			}			
		}
		// Hits only the first type 8 brick found scanning row by row; the j<columns test ends the
		// outer loop once one is found.
		if(detonator) {
			type = -100;			
			//loop for detect a bomb on grade
			for(int i=0; i<bricks.rows; i++) {
				int j = 0;
				for(; j<bricks.columns; j++) {
					if(bricks.list[i][j].type==8) {
						bricks.list[i][j].impact(null);
						break;
					}
				}
				if(j<bricks.columns) break;
			}
		}						
		// The repaint goes into the background graphics, then drawing is pointed back at the
		// screen.
		ImageManager.g = bricks.gBckg;
		redraw(type,life);
		ImageManager.g = ScreenCanvas.g;
		if(ball!=null) {
			// Only the game ball releases the bonus, once, at the brick's top-left corner.
			if(ball.type==0&&bonus>0) {
				bricks.platform.bonus(bonus,x,y);
				bonus = 0;
			}
		}
	}

	/**
	 * Hits live bricks (type>0) in the clamped 3x3 block around itself; bricks already in negative
	 * stages are skipped, so chains of type 8 bricks end.
	 */
	public void explode() {
		SoundManager.play(Arkanoid.SOUND_BOOM,1);
		startAnim (3);
		//loop for around bomb
		for(int i=Math.max(0,yn-1); i<Math.min(bricks.rows,yn+2); i++) {
			for(int j=Math.max(0,xn-1); j<Math.min(bricks.columns,xn+2); j++) {
				if(bricks.list[i][j].type>0&& !(i==yn&&j==xn)) {					
					bricks.list[i][j].impact(null);
				}
			}
		}		
	}
		
	/**
	 * Erases the area of the old image by copying imBord clipped to it, before set picks the new
	 * image.
	 */
	public void redraw(int type,int life) {			
		if(image!=null) {
			ImageManager.g.setClip(x,y,image.width,image.height);
			ImageManager.g.drawImage(bricks.imBord,0,0,0);
			ImageManager.g.setClip(0,0,ScreenCanvas.width,ScreenCanvas.height);
		}
		set(type,life);
		draw();
	}
	
	public void draw() {
		if(image!=null) {
			image.draw(x,y);			
			if(type==9) {
				// Draws life-1 overlays: i%2 picks the column and i%3==0 the top row, so life 3
				// draws overlay 0 at (x,y) and overlay 1 at (x+w, y+h+1).
				for(int i=0; i< ((life<1) ? 0 : life)-1; i++) bricks.leadOverlays[i].draw(x + ((i%2)*bricks.leadOverlays[i].width),y + (i%3 == 0 ? 0 : bricks.leadOverlays[i].height+1));
			}
		}
	}
		
	public void animation() {		
		if(currentAnim!=null&&!currentAnim.Finished) {																					
			// Centres the current frame in the bWidth by bHeight cell.
			currentAnim.draw(x+(bricks.bWidth>>1)-(currentAnim.Frames[currentAnim.currentFrame].width>>1),
	    	y+(bricks.bHeight>>1)-(currentAnim.Frames[currentAnim.currentFrame].height>>1));						
	    } 
		check();		
	}
	
	/**
	 * Type 9 and -101 start an animation when getRandomInt(0,2000) returns 0. -102 returns to type
	 * 3 with life 1 once its animation ends. -103 counts life down one per call, then explodes and
	 * waits as -104 until the animation finishes.
	 */
	public void check() {
		switch(type) {
			case 9: {
				if(currentAnim==null) {
					if(Arkanoid.getRandomInt(0,2000)==0) {						
						startAnim(2);						
					}
				} else {					
					if(currentAnim.Finished) currentAnim = null;
				}
			} break;
			case -100: {
				ImageManager.g = bricks.gBckg;
				redraw(0,0);
				ImageManager.g = ScreenCanvas.g;				
			} break;
			case -101: {
				if(currentAnim==null) {
					if(Arkanoid.getRandomInt(0,2000)==0) {
						set(-102,1);
					}
				} else {
					if(currentAnim.Finished) currentAnim = null;
				}
			} break;
			case -102: {								
				if(currentAnim!=null&&currentAnim.Finished) {
					currentAnim = null;
					ImageManager.g = bricks.gBckg;
					redraw(3,1);
					ImageManager.g = ScreenCanvas.g;
					bonus = 0;					
				}
			} break;
			case -103: {
				if(life==0) {
					explode();
					type = -104;					
				} else {
					life--;
				}
			} break;	
			case -104: {
				if(currentAnim!=null&&currentAnim.Finished) {
					type = 0;
					currentAnim = null;
				}
			} break;
		}
	}
}
