/*
 * Runs a menu screen that can also show a paged help text, a high-score table and a name-entry
 * prompt for new high scores. The state field picks what draw() paints: -3, -2 and -1 are splash
 * screens, 0 means resources are ready, and the DRAW_* values pick a mode. process() reads the
 * static Keyboard flags, clears each one it handles, and moves currentItem and topItem. It also
 * sets itemSelected or MenuClosed for the caller to poll. High scores are parallel name and score
 * arrays kept in a RecordStore per game and parameter, and LoadHelp wraps a text resource into
 * rows that DrawHelp pages through.
 */
package gamelib;

import asteroids.Asteroids;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import pacman.PacMan;
import pacman.PacManGame;

/**
 * Some fields are static, so every GameMenu instance shares them.
 */
public class GameMenu
{
// GAME ITEMS
    //0-... user items
    //-1 logo
    //-2 loader
    //-3 white
	public int topItem; // number of first visible item
	/**
	 * process() recomputes this on every call from the help geometry or from frameHeight, and
	 * LoadHelp also sets it; draw() shows no items until it is nonzero.
	 */
	public int itemsPerFrame; // number of visible items
	//.. STATES
	public static final int DRAW_MENU=1 ,DRAW_HIGH_SCORE=2,DRAW_HELP=3,DRAW_CHEAT_MESSAGE=4,DRAW_ENTER_NAME=5,DRAW_NONE=0;
	//..
	public boolean itemSelected;
	/**
	 * Set by back, by OK in the high-score view, by OK on the last menu item and by OK on the last
	 * help page; the caller has to read it and reset it.
	 */
	public boolean MenuClosed;
	//..
	public int state=-3;
	/**
	 * In DRAW_HIGH_SCORE mode this holds player names, index-aligned with highScores.
	 */
	public String[] menuItems;
	/**
	 * AddHighScore keeps this in descending order by inserting each new score above the first
	 * lower one.
	 */
	public int[] highScores;
	//..
	public static long lastTime; // last frame time
	/**
	 * Stamped with the time of each handled key press; nothing in this class reads it.
	 */
	public static long lastKeyPress;
	//.. IMAGES AND BACKDROPS
	public Image	giHeader;
	public Image	sBackdropImage;
	public int		iBackdropFrameBackground;
	/**
	 * While this is false, draw() repaints the backdrop image over a black fill; process() clears
	 * it after OK and after back.
	 */
	private boolean backdropDrawn;
	//..
	public static int frameX=0;
	/**
	 * draw() recomputes this in menu mode; the name-entry layout uses whatever value it last held.
	 */
	public int frameY; // frame coordinates
	public int offsetY;
	/**
	 * Caps the frame height and sets the menu page size: with borderWidth 4 and itemHeight 14,
	 * (100-8)/14 gives 6 visible items.
	 */
	public static int frameHeight=100; // frame height
	public int currentItem; // current menu item
	public int fontColor; // font color
	public int borderColor;
	/**
	 * init() replaces this with the font height plus 2.
	 */
	public static int itemHeight=6;
	public int bgColor; // frame colors
	public int frameColor;
	public int borderWidth; // frame border
	public int selectedColor;
	public int haloColor;
	public int haloSelectedColor;
	public int helpKeysColor;
	public int logo1Color;
       //................................ ENTER_NAME DRAW ////////////////////
		public static Command OK;
		/**
		 * The name being edited; Up and Down change only its last character.
		 */
		public static String LastName;	//
		public static final String Empty="zQ";
		public static boolean	 NameEntered;
		/**
		 * The character set cycled during name entry; there currentItem is an index into it.
		 */
		public static String abc="ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.:;-!?";
       //................................ HELP DRAW ////////////////////
	public static Object[] HelpStrings;// help data
	/**
	 * Estimated characters per help line, from the screen width and the width of "A".
	 */
	public static int CharsInString;
	/**
	 * Count of help rows filled by LoadHelp, blank rows included.
	 */
	public static int HelpLength;

	/**
	 * itemsPerFrame stays 0 here, so no items can be drawn until process() has run once.
	 */
	public GameMenu() // constructor
	{
		state=-3;
		bgColor=0xF6B708; // orange
		fontColor=0xAAAAAA;	//light gray
		helpKeysColor=0xAAAAAA;
		frameY=55;
		borderWidth=4;
		currentItem=0;
		topItem=0;
		borderColor=0x000000;	//black
		selectedColor=0x000000;	//black
		haloColor=0xFFFFFF;	//white
		haloSelectedColor=0xFFFFFF;
		offsetY=1;
		frameColor=0xFFFFFF;	//white
		sBackdropImage=null;
		iBackdropFrameBackground=0x7F000000;
		backdropDrawn=false;
	}

	/**
	 * Setting state 0 makes the next draw() paint only the backdrop and then switch to DRAW_MENU.
	 */
	public final void setMenuItems(String[] items) // set items for menu
	{
		menuItems=items;
		state=0;
	}

		/**
		 * Keeps the given arrays themselves and leaves state unchanged.
		 */
		public void setHighScores(String[] Names,int[] Scores)
		{
			menuItems=Names;
			highScores=Scores;
		}
		
	/**
	 * Finds the first entry with a lower score, shifts the tail down by one (dropping the last
	 * entry) and writes the new pair there. Example: scores {50,30,10} with Score 40 stops at i=1
	 * and gives {50,40,30}. Because the test is strict, a tie goes below the existing equal score,
	 * and a score below all entries changes nothing. highScores must be at least as long as
	 * menuItems.
	 */
	public void AddHighScore(String Name,int Score)
	{
			int i;
		for(i=0;i<menuItems.length;i++) 
			if( highScores[i]<Score )
				{
					System.arraycopy(menuItems, i, menuItems, i+1, menuItems.length-i-1 );
					System.arraycopy(highScores, i, highScores, i+1, highScores.length-i-1 );
					menuItems[i]=Name;
					highScores[i]= Score;
					return;
				}
	}

	/**
	 * Builds the header image by tiling "tile" under the "meny" image, and a screen-sized backdrop
	 * from the same tile. It points ImageManager.g at each target's graphics before drawing and
	 * restores the saved Graphics at the end.
	 */
	public void init() throws IOException // initialize menu
	{
		state=0;
		lastTime=System.currentTimeMillis();
		GameImage menuImage=ImageManager.getImage("meny");
		giHeader=Image.createImage(menuImage.width, menuImage.height);
		Graphics g=ImageManager.g;
		ImageManager.g=giHeader.getGraphics();
		sBackdropImage=Image.createImage(ScreenCanvas.width,ScreenCanvas.height);
		GameImage tile=ImageManager.getImage("tile");
		for(int y=0;y < menuImage.height;y+=tile.height)
			for(int x=0;x < menuImage.width;x+=tile.width)
				{
					ImageManager.g=giHeader.getGraphics();
					tile.draw(x,y);
				}
		// Drawn after the tiling loop, so it lands on top of the tiles in giHeader, whose graphics
		// ImageManager.g still holds.
		menuImage.draw(0,0);
		for(int y=0;y < ScreenCanvas.height ;y+=tile.height)
			for(int x=0;x < ScreenCanvas.width  ;x+=tile.width)
				{
					ImageManager.g=sBackdropImage.getGraphics();
					tile.draw(x,y);
				}
		ImageManager.g=g;
		// One spare pixel above and one below the glyphs in each menu row.
		itemHeight=ImageFont.getHeight()+1*2; // skip one px
	}

	/**
	 * The splash states paint and return first; every other state paints the backdrop and then the
	 * layout for its mode.
	 */
	public void draw() // draw menu
	{
		int	y;
		int frameW,frameH;
		if( state==-3 ) // white screen
			{
				ScreenCanvas.g.setColor(0xffffff);
				ScreenCanvas.g.fillRect(0,0,500,500);
				return;
			}
		else if( state==-2 )//loader
			{
				Image image=null;
				try { image=Image.createImage("/prov.png"); }catch(IOException e) { }
				ScreenCanvas.g.setColor(StringManager.getIntProperty("ProvColor", 0xffffff));
				ScreenCanvas.g.fillRect(0,0,355,355);
				// The loader screen also refreshes the cached screen size from the real canvas
				// before clipping to it.
				ScreenCanvas.width  = GameLib.libCanvas.getWidth();
				ScreenCanvas.height = GameLib.libCanvas.getHeight();
				ScreenCanvas.g.setClip(0,0, ScreenCanvas.width, ScreenCanvas.height);
				// Precedence makes the y value (height - imageHeight)/2, which centres the image
				// vertically: height 320 and a 100 px image give y = 110.
				if(image!=null) ScreenCanvas.g.drawImage(image, ScreenCanvas.width>>1,ScreenCanvas.height-image.getHeight()>>1,Graphics.HCENTER | Graphics.TOP );
				return;
			}
		else
		if( state==-1 ) //logo
			{
				Image image=null;
				try { image=Image.createImage("/logo.png"); }catch(IOException e) { }
				ScreenCanvas.g.setColor(0xFFFFFF);
				ScreenCanvas.g.fillRect(0,0,255,255);
				ScreenCanvas.g.setClip(0,0, ScreenCanvas.width, ScreenCanvas.height);
				if(image!=null) ScreenCanvas.g.drawImage(image, ScreenCanvas.width>>1,ScreenCanvas.height-image.getHeight()>>1,Graphics.HCENTER | Graphics.TOP );
				return;
			}
// Any exception thrown while drawing the menu or the table ends the frame without further
// painting.
try
{
		if( sBackdropImage==null )
		{
			ScreenCanvas.g.setColor(bgColor);
			ScreenCanvas.g.fillRect(0,0,ScreenCanvas.width,ScreenCanvas.height);
		}
		else
		if( !backdropDrawn )
		{
			ScreenCanvas.g.setColor(0x000000);
			ScreenCanvas.g.fillRect(0,0,ScreenCanvas.width,ScreenCanvas.height);
	        ScreenCanvas.g.drawImage(sBackdropImage,ScreenCanvas.width>>1,0,17);
			}

		// On the first frame after state 0 only the backdrop is painted; items appear from the
		// next frame.
		if( state==0 )
		{
			state=DRAW_MENU; // draw menu when all resources loaded
		}
		else
		if (state==DRAW_HELP)
		{
			DrawHelp();
			return;
		// ENTER NAME DRAWING
		}else if( state==DRAW_ENTER_NAME )
		{
				y=frameY;
				ScreenCanvas.g.setColor(fontColor); // write font
			ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("ENTER_NAME"), ScreenCanvas.width>>1, y, Graphics.HCENTER|Graphics.TOP); // draw menu items
			y+=itemHeight+4;
			// The name box is as wide as ten W glyphs plus 10 px and is centred horizontally.
			frameW=ImageFont.stringWidth("WWWWWWWWWW")+10;
			ScreenCanvas.g.setColor(0x90788A);	//grayOrange
			ScreenCanvas.g.fillRoundRect((ScreenCanvas.width-frameW)>>1,y-2,frameW,itemHeight+4,8,8);
			ScreenCanvas.g.setColor(fontColor); // write font
			ImageFont.drawString(ScreenCanvas.g, LastName, ScreenCanvas.width>>1, y, Graphics.HCENTER|Graphics.TOP); // draw menu items
			y+=itemHeight+4;
			ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("Use_arrows"), ScreenCanvas.width>>1, y, Graphics.HCENTER|Graphics.TOP); // draw menu items
			return;
		//CALCULATE RECTANGLE AND COORDINATES
	}else
		{
			// Example: 5 items, itemHeight 14, borderWidth 4 and offsetY 1 give 70+8+2 = 80, under
			// the cap of 100.
			frameH=itemHeight*menuItems.length+(borderWidth<<1)+(offsetY<<1);
			if(frameH > frameHeight){frameH=frameHeight;}
			frameW=ScreenCanvas.width-(frameX<<1);
			// Subtraction binds tighter than >>, so this is (height-frameH)/2 and centres the
			// frame vertically.
			frameY=ScreenCanvas.height-frameH>>1;
			// If the centred frame would overlap the header image, it moves down to just below the
			// header plus one border width.
			if( (giHeader!=null) && ( frameY< giHeader.getHeight() ) ){frameY = giHeader.getHeight()+borderWidth;}
			// The first row starts inside the top border plus offsetY.
			y=frameY+borderWidth+offsetY;
		//DRAW A BOX
			//background
			ScreenCanvas.g.setColor(frameColor);
			//DRAW FRAME
			ScreenCanvas.g.fillRect(frameX+borderWidth,frameY+borderWidth,frameW-(borderWidth<<1),frameH-(borderWidth<<1));
			//DRAW BORDERS
			ScreenCanvas.g.setColor(borderColor);
			ScreenCanvas.g.fillRect(frameX,frameY,frameW,borderWidth);
			ScreenCanvas.g.fillRect(frameX,frameY,borderWidth,frameH);
			ScreenCanvas.g.fillRect(frameX,frameY+frameH-borderWidth,frameW,borderWidth);
			ScreenCanvas.g.fillRect(frameX+frameW-borderWidth,frameY,borderWidth,frameH);
		//DRAW SPLASH IMAGE
		if( giHeader!=null ) ScreenCanvas.g.drawImage(giHeader, (ScreenCanvas.width-giHeader.getWidth()>>1), 0,Graphics.TOP|Graphics.LEFT);
		//DRAW MENU ITEMS
		if( menuItems!=null )
		{
			// Only the window from topItem through topItem+itemsPerFrame-1 is drawn, and it stops
			// early at the end of the list.
			for(int i=topItem;i < (topItem+itemsPerFrame) && i < menuItems.length ;i++) // draw visible items
			{
				if( state==DRAW_MENU )
				{
						//HILIGHT BG FOR SELECTED ITEM
							if(i==currentItem)
							{
								ScreenCanvas.g.setColor(bgColor);
								ScreenCanvas.g.fillRect(frameX+borderWidth,y,frameW-(borderWidth<<1),itemHeight);
								// Marks the selected row with arrows at both inner edges; text is
								// centred vertically within itemHeight.
								ImageFont.drawString(ScreenCanvas.g,">",frameX+borderWidth, y+(itemHeight>>1)-(ImageFont.getHeight()>>1), Graphics.LEFT|Graphics.TOP); // draw menu items
								ImageFont.drawString(ScreenCanvas.g,"<",frameX+frameW-borderWidth, y+(itemHeight>>1)-(ImageFont.getHeight()>>1), Graphics.RIGHT|Graphics.TOP); // draw menu items
							}

					ImageFont.drawString(ScreenCanvas.g,menuItems[i],ScreenCanvas.width>>1, y+(itemHeight>>1)-(ImageFont.getHeight()>>1), Graphics.HCENTER|Graphics.TOP); // draw menu items
				}

				if( state==DRAW_HIGH_SCORE )
				{
					// Name on the left and score on the right, each 10 px in from the frame's
					// outer edges.
					ImageFont.drawString(ScreenCanvas.g, menuItems[i], frameX+10, y, Graphics.LEFT|Graphics.TOP); // draw menu items
					ImageFont.drawString(ScreenCanvas.g, String.valueOf(highScores[i]), ScreenCanvas.width-frameX-10, y,  Graphics.RIGHT|Graphics.TOP); // draw score items
				}
				y+=itemHeight;
			}
		}
		}
	}catch (Exception e) {}
	}

	/**
	 * Handles at most one key per call, tested in a fixed priority order, and clears the flag it
	 * consumes so a held flag does not repeat.
	 */
	public void process() // process menu
	{
		// ENTER NAME PROCCESS
			if (state==DRAW_ENTER_NAME)
		   {   // Up or Down increment or decrement symbol to last Name
			if(Keyboard.KeyUp)
			{
			   Keyboard.KeyUp=false;
				// Up steps the last character forward through abc and wraps from the end back to
				// index 0; on an empty name it starts a one-character name.
				currentItem++;
				if (currentItem>abc.length()-1) currentItem=0;
			   if (LastName.length()>0)
					LastName=LastName.substring(0,LastName.length()-1)+abc.charAt(currentItem);
			   else LastName=""+abc.charAt(currentItem);
			}
			else
			if(Keyboard.KeyDown)
			{
				Keyboard.KeyDown=false;
				currentItem--;
				if (currentItem<0) currentItem=abc.length()-1;
			   if (LastName.length()>0)
					LastName=LastName.substring(0,LastName.length()-1)+abc.charAt(currentItem);
			   else LastName=""+abc.charAt(currentItem);
			}
			else
			if(Keyboard.KeyRight)
			{
				Keyboard.KeyRight=false;
				// Right appends abc's first character, up to 9 characters, and resets the cycle
				// index to match it.
				if (LastName.length()<9) //max Name length=9
				{
					currentItem=0;
					LastName+=abc.charAt(currentItem);	//another char in the end of the Name
				}
			}
			else
			if(Keyboard.KeyLeft)
			{
				Keyboard.KeyLeft=false;


				// Left removes the last character but always keeps one: a one-character name
				// resets to abc's first character. Otherwise currentItem is resynced to the new
				// last character, or 0 if that character is not in abc.
				if (LastName.length()==1)
				{
					currentItem=0;
					LastName=""+abc.charAt(currentItem);
				}
				else
				{
					LastName=LastName.substring(0,LastName.length()-1);
					currentItem=abc.indexOf(LastName.charAt(LastName.length()-1));
					if (currentItem==-1) currentItem=0;
				}
			}
			else
			if( Keyboard.SoftRight||Keyboard.KeyFire||Keyboard.SoftLeft ) //OK
				{
				   Keyboard.SoftLeft=Keyboard.SoftRight=Keyboard.KeyFire=false;
					//Save Name and resume
					AddHighScore(LastName,iScore);
					SaveToRMS(iParameter, gameName);
					if (LastName.equals(Empty))	LastName=LastName+" "; // safe blank List position
					// Pacman hands the high-score view to its own menus; arcanoid shows the table
					// here with currentItem 3; asteroids reloads the parameter-1 table and shows
					// it.
					if(gameName.compareTo("pacman")==0){
					//SHOW HIGH SCORE
						PacMan.highScoresMode=PacManGame.game_type;
						PacMan.curMenu=PacMan.MENU_MAIN;
						PacMan.setCurMenu(PacMan.MENU_HIGHSCORES);
						PacMan.prevMenu=PacMan.MENU_MAIN;
					}else
					if(gameName.compareTo("arcanoid")==0){
					//SHOW HIGH SCORE
						currentItem=3;
						state=DRAW_HIGH_SCORE;
					}
					else
					if(gameName.compareTo("asteroids")==0){
						Asteroids.prevMenu=Asteroids.curMenu;
						Asteroids.curMenu = Asteroids.MENU_HIGHSCORES;
						currentItem = 0;
						topItem = 0;
						menuItems= null;
						LoadFromRMS(1, gameName);
						state=DRAW_HIGH_SCORE;
						MenuClosed=false;
					}
				}

		   }else
		   {
		// HELP
/////////////
		if (state==DRAW_HELP)
		{
			// Help rows per page, from the help layout that LoadHelp set.
			itemsPerFrame=(StringsEndY-StringsStartY)/StringsDeltaY;
		}
		else // or just menu
			itemsPerFrame=(frameHeight-(borderWidth<<1))/itemHeight;

		//////////////
			itemSelected=false; // nothing is selected
			if(Keyboard.KeyUp) // UP key pressed
			{
				Keyboard.KeyUp=false;
				if(state==DRAW_MENU)
				{
					if(currentItem > 0) // scroll menu
					{
						currentItem--;
						if(topItem > currentItem) topItem--;
					}
					else // cursor start
					{
						// Up from the first item wraps to the last and scrolls so it sits on the
						// bottom row: 10 items at 6 per frame give currentItem 9 and topItem 4.
						currentItem=menuItems.length-1;
						topItem=currentItem-itemsPerFrame+1;
						if(topItem < 0) topItem=0;
					}
				}
				else // scroll hints or score
				{
					// Outside the menu, Up only scrolls the window.
					if(topItem > 0) topItem--;
				}
				lastKeyPress=System.currentTimeMillis();
			}
			else
			if(Keyboard.KeyDown) // DOWN pressed
			{
			   Keyboard.KeyDown=false;
				if(state==DRAW_MENU)
				{
					if(currentItem < menuItems.length-1) // scroll menu
					{
						currentItem++;
						// Scrolls by one once the cursor passes the last visible row.
						if(topItem+itemsPerFrame-1 < currentItem) topItem++;
					}
					else // cursor end
					{
						// Down from the last item wraps to the top.
						currentItem=topItem=0;
					}
				}
				else
				if(state==DRAW_HELP) // scroll lines in HELP
				{
					// Help scrolls until its last page is full; in the high-score view Down does
					// nothing.
					if(topItem+itemsPerFrame < HelpLength) topItem++;
				}
				lastKeyPress=System.currentTimeMillis();
			}
			else
			if( Keyboard.SoftRight || Keyboard.KeyFire ) // OK
			{
				Keyboard.KeyFire=Keyboard.SoftRight=Keyboard.SoftLeft=false;

				switch(state)
				{
				case DRAW_MENU:
					itemSelected=true;
					lastKeyPress=System.currentTimeMillis();
					// Selecting the last item falls through to the next case and also sets
					// MenuClosed.
					if(currentItem < menuItems.length-1) break;
				case DRAW_HIGH_SCORE:
					MenuClosed=true;
					break;
				case DRAW_HELP: // continue HELP
					{
						// Pages forward from nextPageString, the last row DrawHelp drew, which is
						// shown again at the top. The start is clamped so the last page is full:
						// HelpLength 20 with 9 per page moves top 0 to 8, then 16, which is
						// clamped to 11; the next OK closes.
						if(topItem+itemsPerFrame < HelpLength)
						{
							topItem=nextPageString;
							if(topItem+itemsPerFrame > HelpLength) topItem=HelpLength-itemsPerFrame;
						}
						else	MenuClosed=true;
					}break;
				default:
					break;
				}
			backdropDrawn=false;
			lastKeyPress=System.currentTimeMillis();
			}
			else
			if( Keyboard.SoftLeft ) // back
			{
				// Back clears the OK flags too, so one press cannot also confirm.
				Keyboard.SoftLeft=Keyboard.KeyFire=Keyboard.SoftRight=false;
			MenuClosed=true;
			lastKeyPress=System.currentTimeMillis();
			backdropDrawn=false;
			}
	         }
}    // END PROCESS

	/**
	 * HelpStrings is static, so clearing it drops the help rows for every instance.
	 */
	public void deinit() // free resources before game
	{
		if( HelpStrings!=null )
		{
			for(int i=0;i<HelpStrings.length;i++) HelpStrings[i]=null;
			HelpStrings=null;
		}
		giHeader=null;
		sBackdropImage=null;
		menuItems=null;
		System.gc();
	}

/**
 * The store name joins gameName, "hs" and Parameter, e.g. "asteroids" with 1 opens "asteroidshs1",
 * and is created if it is absent. An empty store is filled with 8 entries named by the "empty"
 * property plus a space, each scored 0, and saved at once. Any failure leaves the arrays as they
 * were at that point.
 */
public void LoadFromRMS(int Parameter,String gameName)
	{
      try
	  {
		RecordStore myStore = null;
		myStore = RecordStore.openRecordStore(gameName+"hs"+Parameter, true);
		if (myStore.getNumRecords() == 0) //if store is empty - fill by 0
		{
			int i,places=8;//number of places in HOF
			String[] hiNames=new String[places];
			String strEmpty = StringManager.getProperty("empty")+" ";
			int[] hiScores=new int[places];
			for (i=0; i<places;i++)
			{
				hiNames[i]=strEmpty;
				hiScores[i]=0;
			}
			setHighScores(hiNames,hiScores);
			SaveToRMS(Parameter, gameName);
			myStore.closeRecordStore();
			System.gc();
			return;}

		byte[] data = myStore.getRecord(1);
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		int ItemsNum;
		// read() returns the count byte as 0..255, which matches the single byte SaveToRMS writes.
		ItemsNum=dis.read();		//number of items
		menuItems=new String[ItemsNum];
		highScores=new int[ItemsNum];
		for (int i = 0; i < ItemsNum; i ++)
		{
				menuItems[i]=dis.readUTF();
				highScores[i]=dis.readInt();
		}
		dis.close();
		 myStore.closeRecordStore();
		 myStore=null;
		 System.gc();
      }catch (Exception e) { }
	}//LoadFromRMS(int Parameter,String gameName)

	/**
	 * Writes a count byte followed by UTF name and int score pairs into record 1, replacing it if
	 * the store has records and adding it otherwise. The count keeps only its low 8 bits, and
	 * highScores must be at least as long as menuItems.
	 */
	public void SaveToRMS(int Parameter,String gameName)
	{
		try
		{
			RecordStore myStore = null;
			myStore = RecordStore.openRecordStore(gameName+"hs"+Parameter, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(menuItems.length);						//number of items
			for (int i = 0; i < menuItems.length; i ++)
			{
				dos.writeUTF(menuItems[i]);
				dos.writeInt(highScores[i]);
			}
			byte[] data = baos.toByteArray();
			if (myStore.getNumRecords() != 0)
				myStore.setRecord(1, data, 0, data.length);
			else
				myStore.addRecord(data, 0, data.length);
			myStore.closeRecordStore();
			dos.close();
		} catch (Exception e) { }
	}// SaveToRMS(int Parameter,String gameName)

	/**
	 * Each option has its own store, named "option" plus the option name, holding one 4-byte int
	 * record.
	 */
	public static void SaveOptionToRMS(String sOptionName,int iValue)
	{//saves int value to RMS by string name for option
		try
		{
			RecordStore myStore = null;
			myStore = RecordStore.openRecordStore("option"+sOptionName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(iValue);
			byte[] data = baos.toByteArray();
			if (myStore.getNumRecords() != 0)
				myStore.setRecord(1, data, 0, data.length);
			else
				myStore.addRecord(data, 0, data.length);
			myStore.closeRecordStore();
			dos.close();
		} catch (Exception e) { }
	}

	/**
	 * Returns iDefaultValue when the store has no record or when any step throws; opening creates
	 * an empty store on first use.
	 */
	public static int  LoadOptionFromRMS(String sOptionName,int iDefaultValue)
	{//loads int value from RMS by string name for option
		int iValue=iDefaultValue;	//if not found - return Default value
		try
		{
			RecordStore myStore = null;
			myStore = RecordStore.openRecordStore("option"+sOptionName, true);
			if (myStore.getNumRecords() != 0) {
				byte[] data = myStore.getRecord(1);
					ByteArrayInputStream bais = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bais);
					iValue=dis.readInt();
					dis.close();
			}
			myStore.closeRecordStore();
			myStore= null;
			System.gc();
		 } catch (Exception e) { }
		 return iValue;
	}


//////////////////////////// HELP
	public static int StringsStartY,StringsEndY;
	/**
	 * Defaults to 1, so the rows-per-page division in process() has a nonzero divisor before
	 * LoadHelp runs.
	 */
	public static int StringsDeltaY=1;

	/**
	 * DrawHelp sets this to the index of the last row it drew; OK in help mode pages from it.
	 */
	public int nextPageString;


//.............................................................................
	public void LoadHelp(String Filename,Animation[] Animations)
	{
		String Text = "";

		StringBuffer stringBuffer = new StringBuffer();

		DataInputStream r = new DataInputStream(this.getClass().getResourceAsStream(Filename));
		try {
			// readUTF throws at the end of the stream, so the catch ends the loop and keeps the
			// text read so far.
			while ((Text = r.readUTF()) != null) {
				stringBuffer.append(Text);
				stringBuffer.append('\n');
			}
		} catch (Exception e) {}
		try { r.close(); } catch (Exception e) {}

		Text = stringBuffer.toString();
//		Define Helps initial parameters
		StringsEndY = ScreenCanvas.height-ImageFont.getHeight();

        // Example: width 176 with "A" 6 px wide gives (176-9)/6 = 27 characters.
        CharsInString = (ScreenCanvas.width-9)/ImageFont.stringWidth("A");

		StringsStartY = ImageFont.getHeight() + 12;
		StringsDeltaY =ImageFont.getHeight()+3; // skip one px

		itemsPerFrame=(StringsEndY-StringsStartY)/StringsDeltaY;
		topItem=0;
		// Holds at most 250 rows.
		HelpStrings = new Object[250];//up to 250 strings including empty ones between

		// Get strings
		int StartPos,StartPosOld,EndPos,PreviousSpace,StringCounter,textW;
		boolean addHyphen;
		StartPos = 0; StartPosOld=0;EndPos = 0;PreviousSpace = 0; StringCounter = 0;		textW = ScreenCanvas.width-9;
		addHyphen = false;

		// StartPos is where the current line starts and PreviousSpace is the last space seen. A
		// nonzero EndPos means the line from StartPosOld to EndPos is ready to store.
		for(int i = 0; i < Text.length(); i++)
		{

			addHyphen = false;
			// line ending at a newline is too long: split it and rescan from the new start
			if(Text.charAt(i) == '\n'&&i - StartPos > CharsInString&&ImageFont.stringWidth(Text.substring(StartPos,i)) > textW)
						{
							if(StartPos < PreviousSpace - 1)	{
								EndPos = PreviousSpace-1;StartPosOld=StartPos;
								StartPos=PreviousSpace+1; 	 }
							else{
								EndPos = StartPos + CharsInString - 1;StartPosOld=StartPos;StartPos = StartPos+CharsInString;
							}
							i = StartPos;
						}	else
			if(Text.charAt(i) == '\n'){
							if (StartPos!=i)
							{
								EndPos = i-1;
								StartPosOld=StartPos;
							} else StringCounter++;
							StartPos = i+1;
						}			else//FORCE LINE SPLIT IF LINE TOO LONG
			if( Text.charAt(i) == ' '&&i - StartPos > CharsInString &&ImageFont.stringWidth(Text.substring(StartPos,i)) > textW  )
						{
							if(StartPos < PreviousSpace - 1)	{
								EndPos = PreviousSpace-1;StartPosOld=StartPos;
								StartPos=PreviousSpace+1; 	 }
							else{
								addHyphen=true;
								EndPos = StartPos + CharsInString - 1;StartPosOld=StartPos;StartPos = StartPos+CharsInString;
							}
						}	else if(Text.charAt(i) == ' ')   PreviousSpace = i;

			// EndPos acts as the ready flag and goes back to 0 after each line is stored.
			if(EndPos != 0)
			{
				HelpStrings[StringCounter] = Text.substring(StartPosOld,EndPos+1);
//				here we add - if necessary at the end of a long string to show that its not over yet
				if(addHyphen == true)		HelpStrings[StringCounter] = ((String)HelpStrings[StringCounter]).concat("-");

				StringCounter++;
				EndPos = 0;
			}
		}

		HelpLength = StringCounter;
		return;
	}

	/**
	 * Clears the screen, draws the title and a rule, draws the visible rows, then the scrollbar
	 * and the soft-key labels.
	 */
	public void DrawHelp()
	{
		int trackHeight =  StringsEndY-StringsStartY;
		int thumbHeight = 0;
		ScreenCanvas.g.setColor(frameColor);
				ScreenCanvas.g.fillRect(0,0,ScreenCanvas.width,ScreenCanvas.height);
				ScreenCanvas.g.setColor(borderColor); // write font
ScreenCanvas.g.drawLine(2, 	StringsStartY  -4,  ScreenCanvas.width-4,  StringsStartY  -4);
		ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("help"), ScreenCanvas.width>>1, 2, Graphics.HCENTER|Graphics.TOP);
		int y = StringsStartY;
		ScreenCanvas.g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		// DRAWS
							for(int i = topItem;i - topItem < itemsPerFrame&&i < HelpLength&&y < StringsEndY;i++)
							{
								nextPageString=i;

								if ( HelpStrings[i] == null )
									y+=StringsDeltaY;
								else
									if ( HelpStrings[i].toString()==null )
									{
										Animation animation = (Animation)HelpStrings[i];
										animation.draw(2,y);
										y+=animation.Frames[0].width+2;
									}
					else
									{
										ImageFont.drawString(ScreenCanvas.g, (String)HelpStrings[i], 2, y, Graphics.LEFT|Graphics.TOP);
										y+=StringsDeltaY;
									}
							}

		// DRAW SCROLLER
		try
		{
			trackHeight =  StringsEndY-StringsStartY;
			// Thumb length is in proportion to the visible share. Example: trackHeight=150, 9 rows of 30
			// gives 45 px. A HelpLength of 0 or equal to itemsPerFrame divides by zero, and the
			// catch then skips the scroller.
			thumbHeight =  trackHeight*itemsPerFrame/HelpLength;
			ScreenCanvas.g.setColor(0xcccccc); ScreenCanvas.g.fillRect(ScreenCanvas.width-5,StringsStartY      ,   5,trackHeight);
			// Example: trackHeight 150, thumb 45, HelpLength 30, 9 per page and topItem 21 give
			// 105*21/21 = 105, the bottom of the track.
			int y2 = (trackHeight-thumbHeight)*topItem/(HelpLength-itemsPerFrame);
			ScreenCanvas.g.setColor(0xFF7777);
			ScreenCanvas.g.fillRect(ScreenCanvas.width-4,y2+StringsStartY      ,   3, thumbHeight);
			ScreenCanvas.g.setColor(0xAA4444);
			ScreenCanvas.g.drawRect(ScreenCanvas.width-5,y2+StringsStartY      ,   4,thumbHeight-1);
		}
		catch (Exception e)
		{
		}



				// Soft-key labels go in the bottom corners: quit on the left, down on the right.
				ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("quit"), 0, ScreenCanvas.height, Graphics.LEFT|Graphics.BOTTOM); // draw menu items
				ImageFont.drawString(ScreenCanvas.g, StringManager.getProperty("down"), ScreenCanvas.width,ScreenCanvas.height, Graphics.RIGHT|Graphics.BOTTOM); // draw menu items
	}
			/**
			 * Stored by AddNewHighScore and read again when name entry is confirmed.
			 */
			int iScore;
			int iParameter;
			String gameName;
			/**
			 * Loads the table for this game and parameter. A score above the last entry opens name
			 * entry with a default name; a score equal to or below it, e.g. 100 against 100, goes
			 * straight to that game's high-score view.
			 */
			public void AddNewHighScore(String gameName,int iParameter,int iScore)
			{
				this.LoadFromRMS(iParameter, gameName);
				if (highScores[highScores.length-1]<iScore)
				{
					this.iScore=iScore;
					this.iParameter=iParameter;
					this.gameName=gameName;

					LastName=StringManager.getProperty("ANONIMUS");
			   		currentItem=0;
			   		itemSelected=false;
					state = DRAW_ENTER_NAME;
					return;}
					// Clears the OK flags so the key that ended the game does not also act in the
					// next view.
					Keyboard.SoftLeft=Keyboard.SoftRight=Keyboard.KeyFire=false;
					if(gameName.compareTo("pacman")==0){
					//SHOW HIGH SCORE
						PacMan.highScoresMode=PacManGame.game_type;
						PacMan.curMenu=PacMan.MENU_MAIN;
						PacMan.setCurMenu(PacMan.MENU_HIGHSCORES);
						PacMan.prevMenu=PacMan.MENU_MAIN;
					}else
					if(gameName.compareTo("arcanoid")==0){
					//SHOW HIGH SCORE
						currentItem=3;
						state=DRAW_HIGH_SCORE;
					}
					else
					if(gameName.compareTo("asteroids")==0){
						Asteroids.prevMenu=Asteroids.curMenu;
						Asteroids.curMenu = Asteroids.MENU_HIGHSCORES;
						currentItem = 0;
						topItem = 0;
						menuItems= null;
						LoadFromRMS(1, gameName);
						state=DRAW_HIGH_SCORE;
						MenuClosed=false;
					}

			}
}	//>END CLASS
