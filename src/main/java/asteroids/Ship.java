/*
 * Models the player ship: position, velocity, lives and a heading made of Direction 1..4 inside
 * one of four Quarter suffixes, giving sixteen headings whose names also select the ship image.
 * init must run first; it reads Lives from properties, centres the ship and spins it an odd number
 * of turns. TurnLeft and TurnRight step the heading and call Accelerate, which adds a thrust step
 * from speedTable scaled by Cosinus and Sinus and caps the total speed. Each frame move applies
 * one pending turn from iTurn, steps the position and bounces or wraps, and draw paints the image
 * with a wrapped copy near edges.
 */
package asteroids;

import gamelib.GameImage;
import gamelib.ImageFont;
import gamelib.ImageManager;
import gamelib.ScreenCanvas;
import gamelib.StringManager;

public class Ship
{
	public int x;
	public int y;
	public int w;
	public int h;
	public int Direction;
	/**
	 * Compared with == throughout, so it must only hold these literals; an equal string built at
	 * runtime would match no branch.
	 */
	public String Quarter;// "", "_up", "_lv", "_dn"	
	/**
	 * Thrust per Accelerate call, indexed by SpeedCounter, so the step grows from 1 to 7 the
	 * longer thrust goes on without a turn.
	 */
	private static final int [] speedTable={0,1,1,1,2,2,2,3,3,3,4,4,4,5,5,5,5,6,6,6,7,7};

	public int SpeedCounter;
	public int SP_C_MAX;
	/**
	 * Steps of 22.5 degrees; dir-1 lookups read indices 0..3 and 3+dir lookups read 4..7.
	 */
	private static final int [] trigTable={ 923,707,382,0,382,707,923,1000};// 1000*cos values
	public int Lives;
	public boolean NeedRedraw;
	public int dx;
	public int dy;
        /**
         * Pending turns, one applied per move call: positive turns left, negative right.
         */
        public int iTurn;


	public Ship()
	{
	}

	public void init()
	{
            Lives=Integer.parseInt(StringManager.getProperty("Lives"));
            Direction=4;
            SpeedCounter=0;
            x=ScreenCanvas.width>>1;
            y=ScreenCanvas.height>>1;
            Quarter="";
            NeedRedraw=true;
            // 21, the last speedTable index.
            SP_C_MAX=speedTable.length-1;
            // w and h come from this first image and are used for every later heading.
            GameImage gameimage = ImageManager.getImage("spaceship"+Direction+Quarter);
            w=gameimage.width;
            h=gameimage.height;
            iTurn=0;
            // Picks 0..15 and forces it odd, so 1 to 15 left turns; each turn calls Accelerate, so
            // the velocity is zeroed afterwards.
            int iMaxTurn=Math.abs(Asteroids.random.nextInt())%16;
            if ((iMaxTurn&1)==0) iMaxTurn++;
            for (int i=0;i<iMaxTurn;i++) TurnLeft();
            dx=0; dy=0;
	}

	public void deinit()
	{
		Quarter=null;
	}

	/**
	 * Components come from properties dx<n>k and dy<n>k, 0 when absent. Quarter "" uses Direction
	 * as n and "_lv" negates both; "_up" and "_dn" use 4-Direction with one sign flipped, and
	 * Direction 4 there is fixed at (-4,0) or (4,0).
	 */
	public int[] RecalculateD() // returns "exact" dx, dy
	{
            int[] res=new int[2];
            if (Quarter=="")
            {
                String s=StringManager.getProperty("dx"+Direction+"k");
                res[0] = (s==null)?0:Integer.parseInt(s, 10);
                s=StringManager.getProperty("dy"+Direction+"k");
                res[1] = (s==null)?0:Integer.parseInt(s, 10);
                return res;
            } else
            if (Quarter=="_up") {
                if (Direction==4) 
                {
                    res[0]=-4; res[1]=0;
                } else
                {
                    String s=StringManager.getProperty("dx"+(4-Direction)+"k");
                    res[0]=(s==null)?0:-Integer.parseInt(s, 10);
                    s=StringManager.getProperty("dy"+(4-Direction)+"k");
                    res[1] = (s==null)?0:Integer.parseInt(s, 10);
                }
            } else
            if (Quarter=="_lv") {
                String s=StringManager.getProperty("dx"+Direction+"k");
                res[0] = (s==null)?0:-Integer.parseInt(s, 10);
                s=StringManager.getProperty("dy"+Direction+"k");
                res[1] = (s==null)?0:-Integer.parseInt(s, 10);
            } else
            if (Quarter=="_dn") {
                if (Direction==4)
                {
                    res[0]=4; res[1]=0;
                } else
                {
                    String s=StringManager.getProperty("dx"+(4-Direction)+"k");
                    res[0] = (s==null)?0:Integer.parseInt(s, 10);
                    s=StringManager.getProperty("dy"+(4-Direction)+"k");
                    res[1] = (s==null)?0:-Integer.parseInt(s, 10);
                }
            }
            return res;
	}

	public void Kill()
	{
            if (Lives>0) {
                Lives--;
                // A random spin of -19..19 steps, played out one turn per move call.
                iTurn=Asteroids.random.nextInt()%20;
            }
            else Lives=0;
	}

	public void TurnLeft()
	{
            // Left turns go Direction 1..4, then on to the next Quarter in the order "", "_up",
            // "_lv", "_dn", so sixteen left turns return to the start. The reset makes Accelerate
            // use speedTable[1]=1, which after division by 1000 only moves an axis-aligned
            // heading: Direction 4 with "" gives dy -1, Direction 2 gives 0.
            Direction++; SpeedCounter=0;
            if (Direction==5)
            {
                if (Quarter=="") Quarter="_up"; else
                if (Quarter=="_dn") Quarter=""; else
                if (Quarter=="_lv") Quarter="_dn"; else
                if (Quarter=="_up") Quarter="_lv";
                Direction=1;
            }
            Accelerate();
	}

	public void TurnRight()
	{
            // Reverses the TurnLeft order.
            Direction--; SpeedCounter=0;
            if (Direction==0)
            {
                if (Quarter=="") Quarter="_dn"; else
                if (Quarter=="_dn") Quarter="_lv"; else
                if (Quarter=="_lv") Quarter="_up"; else
                if (Quarter=="_up") Quarter="";
                Direction=4;
            }
            Accelerate();
	}

	public boolean move()
	{
            if (iTurn>0) {
                TurnLeft();
                iTurn--;
            } else if (iTurn<0) {
                TurnRight();
                iTurn++;
            }
            x+=dx;
            y+=dy;
            // Bounce mode clamps to the play area above the lifePanelY strip and reverses the
            // component that hit the edge.
            if (Asteroids.BoundOn) {
                if (x>ScreenCanvas.width) {
                    dx=-dx;
                    x=ScreenCanvas.width;
                }
                if (x<0) {
                    dx=-dx;
                    x=0;
                }
                if (y>=ScreenCanvas.height-Asteroids.lifePanelY) {
                    dy=-dy;
                    y=ScreenCanvas.height-1-Asteroids.lifePanelY;
                }
                if (y<0) {
                    dy=-dy;
                    y=0;
                }
            } else {
                // Wraps once more than a quarter of the ship is past an edge.
                if (x>ScreenCanvas.width+(w>>2)+1)
                    x-=ScreenCanvas.width+1;
                if (x<-(w>>2)-1) x+=ScreenCanvas.width+1;
                if (y>=ScreenCanvas.height+(h>>2)+1-Asteroids.lifePanelY)
                    y-=(ScreenCanvas.height+1-Asteroids.lifePanelY);
                if (y<-(h>>2)-1) y+=ScreenCanvas.height+1-Asteroids.lifePanelY;
            }
            return (dx!=0)||(dy!=0);
	}


	public void Accelerate()
	{	
		int[] delta={0,0};
		// Past index 21 the delta stays zero, so steady thrust stops adding speed 21 calls after
		// the last turn.
		SpeedCounter++;
		if (SpeedCounter>SP_C_MAX) {SpeedCounter=SP_C_MAX;} else
		{ delta[0] = speedTable[SpeedCounter]* Cosinus(Direction,Quarter)/1000;
		  delta[1] = speedTable[SpeedCounter]* Sinus(Direction,Quarter)/1000;
		}
		int speedSq=(dx+delta[0])*(dx+delta[0])+(dy+delta[1])*(dy+delta[1]);
		// The whole step is dropped if the new speed squared would reach 67: (8,1) gives 65 and is
		// kept, (8,2) gives 68 and is dropped.
		if (speedSq<67) {
			dx+=delta[0];
			dy+=delta[1];
		}
	}


	public void draw()
	{
            int wrapX=1000; int wrapY=1000;
            // Nothing is drawn and NeedRedraw stays set once Lives reaches 0.
            if (Lives>0) {
                GameImage gameimage = ImageManager.getImage("spaceship"+Direction+Quarter);
                 if (gameimage!=null) {
                    // Centres with w and h from init, not the current image's size.
                    int drawX = x - (w>>1);
                    int drawY = y - (h>>1);
                ImageManager.drawImageItem(drawX,drawY,gameimage);
                // Same edge copy as for wrapping asteroids: 1000 marks an unset coordinate and
                // only the diagonal copy is drawn at a corner.
                if (!Asteroids.BoundOn) {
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
                        ImageManager.drawImageItem(wrapX,wrapY,gameimage);
                    }
                }
                } else {
            ImageFont.drawString(ScreenCanvas.g,"spaceship"+Direction+Quarter+
                                " - not found", x, y+15, 65);
                }
             NeedRedraw=false;
	    }
	}

	public int Cosinus(int dir,String quarter)
	{
            int result;
            // Quarter "" gives 923, 707, 382, 0 for dir 1..4, "_lv" the negatives, "_dn" 382, 707,
            // 923, 1000, and "_up" their negatives.
            if (quarter=="")
            {    
                result=trigTable[dir-1];
            } else if (quarter=="_lv")
            {
                result=-trigTable[dir-1];
            } else if (quarter=="_up")
            {
                result=-trigTable[3+dir];
            } else if (quarter=="_dn")
            {
                result=trigTable[3+dir];
            } else result=0;
            return result;
	}


	public int Sinus(int dir, String quarter)
	{
            int result;
            // Quarter "" with dir 4 gives -1000, pointing up the screen since y grows downward;
            // "_dn" reads 923 down to 0 for dir 1..4.
            if (quarter=="_dn")
            {   
                result=trigTable[dir-1];
            } else if (quarter=="_up")
            {
                result=-trigTable[dir-1];
            } else if (quarter=="_lv")
            {
                result=trigTable[3+dir];
            } else if (quarter=="")
            {
                result=-trigTable[3+dir];
            } else result=0;
            return result;
	}

}
