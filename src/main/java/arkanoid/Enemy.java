/*
 * Moves an enemy that appears at random over the brick field, wanders and bounces off the field
 * edges and bricks, and, depending on its type, drops the platform's bomb or carries a ball.
 * init() is called repeatedly and spawns only on a rare roll. move() and draw() act each frame
 * while show is set. disappear() hides the enemy and, for type 3, hands the carried ball back to
 * play.
 */
package arkanoid;

import gamelib.Animation;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;

public class Enemy {
	/**
	 * x and y are the centre; draw() offsets by half the size.
	 */
	public int x, y, width=11, height=11;
	/**
	 * Per-frame step of -1, 0 or 1 on each axis.
	 */
	private int dx=0, dy=1;
	public int type;
	public boolean show=false;
	/**
	 * Time of the last spawn or direction change, used by move().
	 */
	public long time;
	
	private BrickList bricks;
	private Platform platform;
	
	private Animation[] anims=new Animation[3];
	
	public Ball ball;
	
	public Enemy(BrickList bricks, Platform platform){
		this.bricks=bricks;
		this.platform = platform;
		// Each enemy has its own Animation objects sharing frames with Arkanoid.animEnemy, so playback
		// state is not shared.
		for (int i=0; i<3; i++){
			anims[i] = new Animation();
			anims[i].Frames = Arkanoid.animEnemy[i].Frames;
		}
	}
	
	public void init(){
		// The enemy spawns on one value of the roll only, so most calls do nothing.
		if (Arkanoid.getRandomInt(0,2000)==0){
			this.platform.animExit.Finished=false;
			this.platform.animExit.start();
			this.type=Arkanoid.getRandomInt(0,2);
			this.ball=null;
			this.show=true;
			this.x=ScreenCanvas.width>>1;
			// Starts one full height above the screen at the horizontal centre, moving straight
			// down.
			this.y=-this.height;
			this.dx=0;
			this.dy=1;
			this.anims[this.type].start();
			this.time=System.currentTimeMillis();
		}
	}
	
	public void deinit(){
		this.bricks = null;
		this.platform = null;
		this.ball = null;
		for (int i=0; i<3; i++){
			if (this.anims[i] != null)
				this.anims[i].Frames = null;
			this.anims[i] = null;
		}
	}
	
	public void disappear(){ //враг исчезает
		this.show=false;
		// type%3 keeps the index inside the three animations.
		this.anims[type%3].Finished = true;
		// A carried ball is released where the enemy was, and the platform's ball count goes up by
		// one.
		if (this.type==3 && ball!=null){
			this.ball.free=true;
			this.ball.setPosition(this.x,this.y);
			this.platform.bCount++;
		}
		this.ball=null;
	}
	
	public void draw(){
		if (this.show)
			this.anims[this.type%3].draw(x-(width>>1),y-(height>>1));
	}

	public void move(){ //движение врага
		// The 3000–4000 ms threshold is re-rolled on every call.
		boolean turn=System.currentTimeMillis()-time > Arkanoid.getRandomInt(3000,4000);
		if (turn){
			this.time=System.currentTimeMillis();
			// A still enemy picks 1 or -1 (a roll of 0 gives 1, a roll of 1 gives -1); a moving
			// one reverses. dy becomes the roll minus one.
			this.dx=(this.dx==0?1-(Arkanoid.getRandomInt(0,2)<<1):-this.dx);
			this.dy=Arkanoid.getRandomInt(0,2)-1;
		}
		int x=this.x+dx;
		int y=this.y+dy;
		// Field edges take priority over brick checks. The horizontal check uses the full width,
		// while the vertical checks use half the height.
		if (this.x-this.width<this.bricks.xOffset)
			dx=1;
		else if (this.x+this.width>this.bricks.xOffset+this.bricks.width)
			dx=-1;
		else if (dx>0 && (this.isBrickAt(x+width,y) || this.isBrickAt(x+width,y+height) || this.isBrickAt(x+width,y-height)))
			dx=-dx;
		else if (dx<0 && (this.isBrickAt(x-width,y) || this.isBrickAt(x-width,y+height) || this.isBrickAt(x-width,y-height)))
			dx=-dx;
		this.x+=dx;
		// The vertical probes use the x already updated above, so the horizontal step happens
		// first.
		if (this.y-(this.height>>1)<this.bricks.yOffset)
			dy=1;
		else if (this.y+(this.height>>1)>ScreenCanvas.height-30)
			dy=-1;
		else if (dy>0 && (this.isBrickAt(this.x,y+height) || this.isBrickAt(this.x+width,y+height) || this.isBrickAt(this.x-width,y+height)))
			dy=-dy;
		else if (dy<0 && (this.isBrickAt(this.x,y-height) || this.isBrickAt(this.x+width,y-height) || this.isBrickAt(this.x-width,y-height)))
			dy=-dy;
		this.y+=dy;
		// Type 3 keeps its ball glued to its centre, so ball must be set whenever type is 3.
		switch (this.type){
			case 1: //сбрасывает бомбу
				if (!this.platform.Bomb.active && Arkanoid.getRandomInt(0,100)==0){
					this.platform.Bomb.setPosition(this.x,this.y);
					this.platform.Bomb.init(true);
					SoundManager.play(Arkanoid.SOUND_SHOOT,1);
				}
				break;
			case 3: //ball
				this.ball.setPosition(this.x,this.y);
				break;
		}
	}

	private boolean isBrickAt(int x, int y){
		int brX=(x-this.bricks.xOffset)/(this.bricks.bWidth+BrickList.xStep);
		int brY=(y-this.bricks.yOffset)/(this.bricks.bHeight+BrickList.yStep);
		// Limits 10 and 20 match the 11 columns and 21 rows. Any type above 0 counts as a brick.
		return (brX>=0 && brX<=10 && brY>=0 && brY<=20 && this.bricks.list[brY][brX].type>0); //если есть блок					
	}
	
}
