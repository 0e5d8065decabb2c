/*
 * Holds one moving game object: its position, velocity, animation counter and image name, plus a
 * Type code set at construction that decides how it moves, animates and wraps. The second
 * constructor maps size and type codes to Type, Size and Name, and treats -100 as a request for
 * random placement or random velocity. Each frame the caller runs move, which steps the position,
 * bounces or wraps depending on Asteroids.BoundOn, and advances Counter. draw then paints the
 * image centred on x,y and stores its size in wx,wy, which the next move uses for its wrap limits.
 * Redirect resets the velocity from an outside array and the player ship's position.
 */
package asteroids;

import gamelib.GameImage;
import gamelib.ImageManager;
import gamelib.ScreenCanvas;

public class FlyingO
{
	public int x;
	public int y;
	public int dx;
	public int dy;
        /**
         * Image size last passed to draw, read back by move's wrap limits.
         */
        public int wx=0; 
        public int wy=0;
        /**
         * Multiplies dx and dy in each move step; 1 unless the explicit-velocity path of the
         * second constructor supplies mul.
         */
        private int speedMul;
        public int Type;
        public int Size;
	public int Lives;
        public int Timeout=0;
        /**
         * Animation frame index, advanced once every animDelay+1 move calls and kept in a range
         * that depends on Type; for Type 5 it also drives the Name suffix.
         */
        public int Counter;
        public int RCounter=5;
        /**
         * Calls to move since Counter last advanced, compared against animDelay.
         */
        private char frameTick=0;
	private int animDelay;
        private int spare=0;
	public String Name;

	/**
	 * The velocity formula gives (n*10+Level)/20 with n from -6 to 8, so with Level 0 each
	 * component lies in -3..4, truncated toward zero; Counter starts in 0..10.
	 */
	public FlyingO()// creates random visible position on screen
	{
            Lives=1;
            x=Math.abs(Asteroids.random.nextInt())%ScreenCanvas.width;
            y=Math.abs(Asteroids.random.nextInt())%ScreenCanvas.height;
            dx=((Asteroids.random.nextInt()%8+1)*10+Asteroids.Level)/20;
            dy=((Asteroids.random.nextInt()%8+1)*10+Asteroids.Level)/20;
            speedMul=1;
            Counter=Math.abs(Asteroids.random.nextInt()%11);
            animDelay=Math.abs(Asteroids.random.nextInt()%5);
	}

	public FlyingO (int startX, int startY, int startDx, int startDy,
                    int mul, int sizeCode, int typeCode, String name, int anim)
	{
            // sizeCode 1 gives 350, 2 gives 250, anything else 200; the 300 case below may
            // override it.
            Size=sizeCode==1?350:sizeCode==2?250:200;
            int codeSum=sizeCode+typeCode;
            Lives=1;
            Name=name;
            // The code sum picks the kind: 100 gives Type 0, 200 gives Type 6, 300 reads Type from
            // name, and any other sum builds Name from the codes, e.g. sizeCode 1 and typeCode 2
            // sum to 3, so Type 3 and Name "a120", while 1 and 1 sum to 2, so Type 5 and Name
            // "a110".
            switch (codeSum) {
		case 100:
                    Type=0;
                    break;
                case 200:
                    Type=6;
                    break;
                case 300:
                    // name needs at least three characters and the rest must parse as a decimal
                    // int, or parseInt throws; a parsed 3 becomes Type 4 with four lives and size
                    // 430.
                    Type=Integer.parseInt(name.substring(3,name.length()));
                    if (Type==3){
                        Lives=4;
                        Timeout=0;
                        Type=4;
                        Size=430;
                    } else {
                        Size=(Type==2)?250:200;
                    }
                    break;
                default:
                    Name = "a"+sizeCode+typeCode+"0";
                    Type=(codeSum%3==0)?3:5;
            }

            if (startX==-100) // means creation of viewable item on screen
            {
                x=Math.abs(Asteroids.random.nextInt())%ScreenCanvas.width;
                // y starts between -lifePanelY and height-2*lifePanelY-1. At most one coordinate is then pushed
                // to an edge. With height 300, y in 101..149 becomes 10 and 151..199 becomes 290.
                // x is checked only when y is in neither band.
                y=Math.abs(Asteroids.random.nextInt())%(ScreenCanvas.height-Asteroids.lifePanelY)
                        -Asteroids.lifePanelY;
                if (y>ScreenCanvas.height/3 && y<ScreenCanvas.height>>1) y=10;
                else 
                    if (y>ScreenCanvas.height>>1 && y<(ScreenCanvas.height<<1)/3)
                        y=ScreenCanvas.height-10;
                    else
                        if (x>ScreenCanvas.width/3 && x<ScreenCanvas.width>>1)
                            x=10;
                        else 
                            if (x>ScreenCanvas.width>>1 && x<(ScreenCanvas.width<<1)/3)
                                x=ScreenCanvas.width-10;
            } else
            {
                x=startX;
                y=startY;
            }
            // A -100 here also ignores startDy and mul. n=nextInt()%8 ranges -7..7, so with Level
            // 5 and n=3 the result is (30+5)/20 = 1, while n=0 gives 5/20 = 0, which the checks
            // below replace with 2 or 3 so neither axis stands still.
            if (startDx==-100) // means random velocity
            {
                dx=(Asteroids.random.nextInt()%8*10+Asteroids.Level)/20;
                dy=(Asteroids.random.nextInt()%8*10+Asteroids.Level)/20;
                speedMul=1;
                if (dx==0) dx=2;
                if (dy==0) dy=3;
            } else
            {
                if (Type==4) {
                    // Arithmetic shift halves and rounds toward negative infinity: 5 gives 2, -5
                    // gives -3.
                    dx=(startDx>>1);
                    dy=(startDy>>1);
                } else {
                    dx=startDx;
                    dy=startDy;
                }
                speedMul=mul;
            }
            // Counter starts in 0..3, so a Type 5 object begins in its plain-name phase.
            Counter=Math.abs(Asteroids.random.nextInt()%4);
            animDelay= (anim<0)?Math.abs(Asteroids.random.nextInt()%5):anim;
	}


	public void deinit()
	{
		Name=null;
	}

	/**
	 * Type 6 keeps its position, and Type 0 moves but skips everything after the position step, so
	 * it never bounces, wraps or animates.
	 */
	public void move()
	{
            if (Type!=6) {
                x+=dx*speedMul;
                y+=dy*speedMul;                
            }
            if (Type!=0) {
                // Bounce mode keeps the object in the play area above the lifePanelY strip and
                // reverses the velocity component that hit the edge; x may rest exactly at width,
                // y is held between 1 and height-1-lifePanelY.
                if (Asteroids.BoundOn) {
                    if (x>ScreenCanvas.width) {
                        x=ScreenCanvas.width;
                        dx=-dx;
                    }

                    if (x<0) {
                        x=0;
                        dx=-dx;
                    } 

                    if (y>=ScreenCanvas.height-Asteroids.lifePanelY) {
                        y=ScreenCanvas.height-1-Asteroids.lifePanelY;
                        dy=-dy;
                    } 
                    
                    if (y<0) {
                        y=1;
                        dy=-dy;
                    }
                } else {
                    // wx and wy come from the last draw call and are 0 before it. Type 4 wraps
                    // only once wholly off the screen and jumps by its own size, so it comes back
                    // from just beyond the other edge. Other types get a second image from draw
                    // instead.
                    if (Type==4) {
                        if (x>ScreenCanvas.width+(wx>>1)+1)
                            x-=(ScreenCanvas.width+wx+1);
                        if (x<-(wx>>1)-1) x+=ScreenCanvas.width+wx+1;
                        if (y>=ScreenCanvas.height+(wy>>1)+1-Asteroids.lifePanelY)
                            y-=(ScreenCanvas.height+wy+1-Asteroids.lifePanelY);
                        if (y<-(wy>>1)-1) y+=ScreenCanvas.height+wy+1-Asteroids.lifePanelY;
                    } else {
                        // Here the wrap happens once more than a quarter of the image is past an
                        // edge, with a shift of width+1 or playfield height+1; e.g. with width 240
                        // and wx 40 the limit is 251, so x 252 becomes 11.
                        if (x>ScreenCanvas.width+(wx>>2)+1)
                            x-=ScreenCanvas.width+1;
                        if (x<-(wx>>2)-1) x+=ScreenCanvas.width+1;
                        if (y>=ScreenCanvas.height+(wy>>2)+1-Asteroids.lifePanelY)
                            y-=(ScreenCanvas.height+1-Asteroids.lifePanelY);
                        if (y<-(wy>>2)-1) y+=ScreenCanvas.height+1-Asteroids.lifePanelY;
                    }
                }
                frameTick++;
                // With animDelay 2, Counter advances on every third call.
                if (frameTick>animDelay) {
                    Counter++;
                    frameTick=0;
                    if ((Type==6) && (Counter<7)) {
                        // Name keeps its first five characters followed by the frame number 1..6,
                        // so it must be at least five characters long.
                        Name = Name.substring(0,5) + Counter;
                    }
                }
                RCounter++;
                if (Type>0) // not for item 
                {
                    // Types 1 to 3 cycle Counter through 0..15, Type 4 through 0..10, and Type 6
                    // stops at 7.
                    if (Type<4) {
                        if (Counter>15) Counter=0;
                    } else if (Type==4) {
                        if (Counter>10) Counter=0;
                    } else if (Type==6) {
                        if (Counter>7) Counter=7;
                    } else if (Type==5) {
                        // Type 5 splits Counter into phases of four: 0-3 plain Name, 4-7 "_up",
                        // 8-11 "_lv", 12-15 "_dn", and 16 resets Counter and strips the
                        // three-character suffix. Counter rises by one from below 4, so the phases
                        // come in order and each strip removes the suffix the previous phase
                        // added.
                        int phase=Counter>>2;
                        if ( phase==4 ) {  // must stop
                            Counter=0;
                            Name=Name.substring(0,Name.length()-3);
                        } else
                        if (phase==1) {
                            if(!Name.endsWith("_up")) Name=Name+"_up";
                        } else
                        if (phase==2) {
                            if (!Name.endsWith("_lv")) {
                                Name=Name.substring(0,Name.length()-3);
                                Name+="_lv";
                            }
                        } else
                        if (phase==3) {
                            if (!Name.endsWith("_dn")) {
                                Name=Name.substring(0,Name.length()-3);
                                Name+="_dn";
                            }
                        }
                    }
                }
            }
	}

	public boolean draw(GameImage image, int w, int h)
	{
            // Stored even for a null image, so move's wrap limits follow the latest size.
            wx=w;
            wy=h;
            if (image!=null)
            {
		int wrapX=1000; int wrapY=1000;
                int drawX = x - (w>>1);
                int drawY = y - (h>>1);
                // Returns false only when the image lies wholly outside the area above the lifePanelY
                // strip; a null image counts as drawn.
                if ((drawX<ScreenCanvas.width) && (drawX+w>0) &&
                     (drawY<ScreenCanvas.height-Asteroids.lifePanelY) && (drawY+h>0)) {
                    ImageManager.drawImageItem(drawX,drawY,image);
                    // Types other than 0, 4 and 6 get a second copy at the opposite edge while
                    // straddling one; 1000 marks an unset coordinate and the copy is drawn only
                    // when both are set. E.g. width 240, drawX -10, w 40 gives a copy at x 230
                    // with the same drawY; at a corner both shifts apply and only the diagonal
                    // copy is drawn.
                    if ((Type!=0) && (Type!=6) && (!Asteroids.BoundOn) && (Type!=4)) {
                        if (drawX<0) {
                            wrapX = drawX + ScreenCanvas.width;
                            wrapY = drawY;
                        } else if (drawX+w>ScreenCanvas.width) {
                            wrapX = drawX-ScreenCanvas.width;
                            wrapY = drawY;
                        }
                        if (drawY<0) {
                            if (wrapX==1000) wrapX = drawX;
                            wrapY = drawY+ScreenCanvas.height-Asteroids.lifePanelY;
                        } else if (drawY+h>ScreenCanvas.height-Asteroids.lifePanelY) {
                            if (wrapX==1000) wrapX = drawX;
                            wrapY = drawY-ScreenCanvas.height+Asteroids.lifePanelY;
                        }
                        if (wrapX!=1000 && wrapY!=1000) {
                            ImageManager.drawImageItem(wrapX,wrapY,image);
                        }
                    }
                    return true;
                } else return false;
            }
            else return true;
	}

	public void Redirect(int [] nearest)
	{
		// nearest needs at least five entries; each component gets -1, 0 or 1 of jitter.
		if (nearest[0]*nearest[1]>=0) {
			dx=nearest[3]+Asteroids.random.nextInt()%2;
			dy=nearest[4]+Asteroids.random.nextInt()%2;
		} else {
			dx=-nearest[3]+Asteroids.random.nextInt()%2;
			dy=-nearest[4]+Asteroids.random.nextInt()%2;
		}
                // The random test fails only when the remainder is -1. Then a negative dx is
                // flipped when the ship's x is less than this object's, and a positive dy is
                // flipped when the ship's y is less.
                if ( (Type>=2) && (1+Asteroids.random.nextInt()%2)>=1) {
                    if (Asteroids.Gamer.x-x<0 && (dx<0)) {
                        dx=-dx;
                    }
                    if (Asteroids.Gamer.y-y<0 && (dy>0)) {
			dy=-dy;
                    }
                }
                // Halving comes after the jitter, so a dx of 3 ends as 1.
                if (Type==4) {
                    dx=dx>>1;
                    dy=dy>>1;
                }
	}


}
