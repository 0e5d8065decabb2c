/*
 * Runs the Pac-Man module on top of gamelib: it shows a splash while loading, then a tree of
 * menus, and hands each step to PacManGame once play starts. init loads images, strings, the sound
 * option and each mode's saved level, lives and score, then opens the main menu. draw and process
 * both branch on gameState: -1 for the splash, then menu, then game. Menu data is static and
 * shared, so setCurMenu needs init to have built menu and the item arrays first. deinit clears the
 * arrays so the next init rebuilds them.
 */
package pacman;

import arkanoid.Arkanoid;

import gamelib.Animation;
import gamelib.GameInterface;
import gamelib.GameLib;
import gamelib.GameMenu;
import gamelib.ImageManager;
import gamelib.Keyboard;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;
import gamelib.StringManager;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
<info>
разные настройки для каждого из режимов: очки, жизни, сохраненный уровень
</info>
*/

public class PacMan extends GameInterface
{
    public static final String gameName = "pacman";
    
    // состояние
    public static final int	GAME_STATE_MENU = 0;
    /**
     * The value -1 is used as a third, unnamed state that draws the splash while init is still
     * loading.
     */
    public static final int	GAME_STATE_GAME = GAME_STATE_MENU + 1;
    
    //меню
    public static final int	MENU_MAIN = 0;
    /**
     * The menu ids are consecutive and serve only as switch keys in setCurMenu and process.
     */
    public static final int	MENU_PAUSE = MENU_MAIN + 1;
    public static final int	MENU_GAME_MODE = MENU_PAUSE + 1;
    public static final int	MENU_HELP = MENU_GAME_MODE + 1;
    public static final int	MENU_HIGHSCORES = MENU_HELP + 1;
    public static final int	MENU_HIGHSCORES_MODE = MENU_HIGHSCORES + 1;
    
    public static GameMenu	menu = null;
    public static int		curMenu;
    /**
     * Holds the menu shown before the last setCurMenu call, so help and high scores can return to
     * where they were opened.
     */
    public static int		prevMenu;
    
    public static int	gameState = -1;
    /**
     * Mode index 0 to 3 picked in the high-score mode menu and passed to LoadFromRMS.
     */
    public static int	highScoresMode = 0;
    
    /**
     * Item order matters because process switches on the item index; entry 3 of each key array is
     * rewritten at run time with the sound state or the current mode name.
     */
    public static String	mainMenuItemNames[] = {"start",		"highscores",	"help",	"soundoff",	"exit"};	
    public static String	modeMenuItemNames[] = {"continue",	"start",		"levelsoriginal",		"modeoriginal",	"exit"};
    /**
     * Indexed by PacManGame.game_type; with four modes, the exit item built from these names lands
     * at index 4, which process checks by number.
     */
    public static String	modeNames[] = { "modeoriginal", "modefruit", "modetime", "modekill" };
    /**
     * Defaults for each mode (level 0, 5 lives, score 0), replaced in init by values stored in
     * RMS.
     */
    public static int		savelevel[] = {0,0,0,0};
    public static int		savelife[] = {5,5,5,5};
    public static int		savescore[] = {0,0,0,0};
    
    /**
     * Translated labels, null until init builds them and set back to null by deinit.
     */
    public static String	mainMenuItems[] = null;	
    public static String	modeMenuItems[] = null;
    public static String	modeNameMenuItems[] = null;
    
    private int	 tick;
    private long lastTime;
    private Animation animation;
    private static int frame;
    private PacManGame pacManGame;
    static int slow = 0;
    public static final int PACMAN_TICK = 80;    
    public static int TIME_DELTA = 100;
    
    Image imgSplash = null;
        
    public void init() throws IOException
    {        
        // The menu is created first because setCurMenu at the end of init dereferences it.
        menu = new GameMenu();
        System.gc();
        ScreenCanvas.g.setColor(0x000000);
        ScreenCanvas.g.fillRect(0,0,ScreenCanvas.width,ScreenCanvas.height);
        
        imgSplash = Arkanoid.loadImage("/pac/splash");
        
        // Setting -1 before the redraw makes draw paint the splash while the rest of init loads.
        gameState = -1;
        GameLib.libCanvas.redraw();
        
        System.gc();
                
      // The option is stored as an int: nonzero means on, and the default 0 leaves sound off.
      SoundManager.setSound(GameMenu.LoadOptionFromRMS("pacmansound",0)!=0);
        
                
        ImageManager.init("/pac/all");

        pacManGame = new PacManGame();
        pacManGame.pacmanCreateGame();
        
        StringManager.init("/translate");
        // These key fixes must come before the translation loops, because the labels are built
        // from the keys.
        mainMenuItemNames[3] = SoundManager.SoundIsOn() ? "soundon" : "soundoff";        
        // Likewise the game type label, since game_type outlives leaving Pac-Man.
        modeMenuItemNames[3] = modeNames[PacManGame.game_type];
        
        // Each array is built only when it is null, so arrays left over from an earlier run
        // without deinit are reused as they are.
        if (modeMenuItems == null){
        	int modeItemsCount = modeMenuItemNames.length;
        	modeMenuItems = new String[modeItemsCount];
        	for(int i=0; i< modeItemsCount; i++)
        		modeMenuItems[i] = StringManager.getProperty(modeMenuItemNames[i]);
        }
        
        if (mainMenuItems == null){
        	int mainMenuItemsCount = mainMenuItemNames.length; 
        	mainMenuItems = new String[mainMenuItemsCount];
			for(int i=0; i< mainMenuItemsCount; i++)
				mainMenuItems[i] = StringManager.getProperty(mainMenuItemNames[i]);
        }
        
        if (modeNameMenuItems == null) {
            int len = modeNames.length;
            // One extra slot holds the exit label after the mode names.
            modeNameMenuItems = new String[len+1];
            for (int i = 0; i < len; i ++){
            	modeNameMenuItems[i] = StringManager.getProperty(modeNames[i]);            
            }
            modeNameMenuItems[len] = StringManager.getProperty("exit");
        }
        
                // saved level, lives and score for each game mode
                for (int i=0; i<savelevel.length && i<savelife.length && i<savescore.length; i++){
                	// Keys run pacmanlevel0, pacmanlife0 and so on, one per mode, with the current
                	// array value as the fallback.
                	savelevel[i] = GameMenu.LoadOptionFromRMS("pacmanlevel"+i, savelevel[i]);
                	savelife[i] = GameMenu.LoadOptionFromRMS("pacmanlife"+i, savelife[i]);
                	savescore[i] = GameMenu.LoadOptionFromRMS("pacmanscore"+i, savescore[i]);
                }

        
        menu.sBackdropImage = imgSplash;
        menu.giHeader = Arkanoid.loadImage("/pac/rush-logo");
        
        // The menu is set up before gameState switches to menu, so draw never sees a menu without
        // items.
        setCurMenu(MENU_MAIN);
        gameState = GAME_STATE_MENU;
    }
    
    
    public void deinit()
    {
        // The state goes back to splash first, so draw does not use the menu or game that are
        // dropped next.
        gameState = -1;
        modeNameMenuItems = null;
        modeMenuItems = null;
        mainMenuItems = null;
        
        animation = null;
        if (pacManGame!=null) pacManGame.deinit();
        pacManGame = null;
        imgSplash = null;
        if (menu!=null) menu.deinit();
        menu = null;
        System.gc();
        ImageManager.deinit();

    }
    
    public static final void setCurMenu(int newMenu)
    {
        prevMenu = curMenu;
        curMenu = newMenu;
        // The cursor and scroll position restart at the top on every menu change.
        PacMan.menu.currentItem = PacMan.menu.topItem = 0;
        switch (curMenu)
        {
            case MENU_MAIN:
                PacMan.menu.state = GameMenu.DRAW_MENU;
                // Main and pause share one array and differ only in the label of item 0; process
                // tells them apart by curMenu.
                mainMenuItems[0] = StringManager.getProperty("start");
                PacMan.menu.setMenuItems(mainMenuItems);        
                break;

            case MENU_PAUSE:
                PacMan.menu.state = GameMenu.DRAW_MENU;
                mainMenuItems[0] = StringManager.getProperty("continue");
                PacMan.menu.setMenuItems(mainMenuItems);                            
                break;
                
            case MENU_GAME_MODE:
                // The menu state is left as it was, which is DRAW_MENU when this menu is reached
                // from the main menu.
                PacMan.menu.setMenuItems(modeMenuItems); 
                break;  
                
            case MENU_HELP:
                menu.LoadHelp("/pac/help.txt",null);
                menu.state = GameMenu.DRAW_HELP;
                menu.MenuClosed = false;
                break;
                
            case MENU_HIGHSCORES:				
				menu.menuItems = null;
				// Loads the stored table for the mode picked in the high-score mode menu.
				menu.LoadFromRMS(highScoresMode,"pacman");
				menu.state = GameMenu.DRAW_HIGH_SCORE;
				menu.MenuClosed = false;
				break;
            
            case MENU_HIGHSCORES_MODE:
            	PacMan.menu.state = GameMenu.DRAW_MENU;
            	PacMan.menu.menuItems = modeNameMenuItems;
                PacMan.menu.MenuClosed = false;
            	break;
        }
        
        Keyboard.KeyFire = false;
        // Spreads the items over the frame height: with a frameHeight of 200, a border of 4 and 5
        // items, (200 - (8 + 8)) / 5 = 36; the result is never set below 12.
        GameMenu.itemHeight = ((GameMenu.frameHeight - ((PacMan.menu.borderWidth << 1) + 8))/PacMan.menu.menuItems.length);
        if (GameMenu.itemHeight < 12) GameMenu.itemHeight = 12;
    }
    
    public void draw()
    {
        switch (gameState){
        	case -1:
                ScreenCanvas.g.setColor(0x721112);
                ScreenCanvas.g.fillRect(0,0,ScreenCanvas.width,ScreenCanvas.height);
                if(imgSplash != null){
                	// The logo is loaded again on every splash frame, and any failure to load it
                	// is ignored so the background still shows.
                	ScreenCanvas.g.drawImage(imgSplash,ScreenCanvas.width>>1,0,Graphics.TOP|Graphics.HCENTER);                			
                	try{
                		ScreenCanvas.g.drawImage(Arkanoid.loadImage("/pac/rush-logo"),0,3,Graphics.TOP|Graphics.LEFT);                		
                	}catch(Exception e){}
                }
                break;
            case GAME_STATE_MENU: 
                if (menu != null) menu.draw();
                break;
                
            case GAME_STATE_GAME:
                pacManGame.pacmanDrawScene();                
                break;
        }
    }

    public void process()
    {
        switch (gameState){
            case GAME_STATE_MENU:                
                menu.process();              
                
                // Menu choices are acted on only in the step where the menu reports a selection.
                if(menu.itemSelected)
                switch (curMenu)
                {
                    case MENU_MAIN:
                    case MENU_PAUSE:
                        switch (menu.currentItem){
                        	case 0: 
	                            if (curMenu == MENU_MAIN){
	                            	setCurMenu(MENU_GAME_MODE);
	                            }else{
	                            	// Pause item 0 resumes the game where it stopped: it only
	                            	// clears the screen to black and does not reset anything.
	                            	gameState = GAME_STATE_GAME;
	                            	Keyboard.KeyFire = false;
	                            	GraphicUtils.color_fill(pacManGame.BLACK);
	                            }     
	                            break;
                        	case 1:
                        	    setCurMenu(MENU_HIGHSCORES_MODE);
                        		break;
							case 2: 
                                setCurMenu(MENU_HELP); 
								break;
                            case 3:
								// Toggles sound, updates the visible label in place and saves the
								// choice under pacmansound.
								SoundManager.setSound(!SoundManager.SoundIsOn());
								
								mainMenuItems[menu.currentItem] = StringManager.getProperty(SoundManager.SoundIsOn() ? "soundon" : "soundoff");
								
								GameMenu.SaveOptionToRMS("pacmansound",SoundManager.SoundIsOn() ? 1 : 0);
                            	break;
                            case 4: 
                            	// In the main menu item 4 ends the whole game; in the pause menu
                            	// it returns to the main menu instead.
                            	if (curMenu == MENU_MAIN){
                                    GameLib.closeGame();
                            	}else{
                                    setCurMenu(MENU_MAIN);
                            	}
                                break;
                        } // case MENU_MAIN, MENU_PAUSE
                    break;
                    case MENU_GAME_MODE:
                        switch (menu.currentItem)
                        {
                            case 0:
    							gameState = GAME_STATE_GAME;
    							Keyboard.KeyFire = false;
    							
    				            //stop all sounds
    							SoundManager.stop();

    							// The continue item starts a new game in levels mode; otherwise it
    							// rebuilds a 19 by 19 map and restores the level, score and lives
    							// saved for the current game_type.
    							if (PacManGame.levels_mode){
    								pacManGame.newGame();
    							}
    							else // continue last game
    							{
    			            		PacManGame.pacman_map = null;
    			            		System.gc();
    			            		PacManGame.pacman_map = new MapBase(19, 19, PacManGame.widthCell, PacManGame.heightCell);

    			            		PacManGame.show_passed_level = 0;
    			            		// Both level slots start from the saved level for this mode.
    			            		PacManGame.level[0] = PacManGame.level[1] = savelevel[PacManGame.game_type];
    			            		PacManGame.score = savescore[PacManGame.game_type];
    			            		PacManGame.life = savelife[PacManGame.game_type];
    								PacManBase.eaten_fruit_count = 0; //reset item fruit
    								PacManBase.eaten_spooky_count = 0; //reset item spooky	
    			            	
    								pacManGame.levelComplite(-1);
    								pacManGame.drawMap();
    							}
        						break;
                            case 1:
                            	gameState = GAME_STATE_GAME;
    						    Keyboard.KeyFire = false;
    							
    				            //stop all sounds
    							SoundManager.stop();

        						pacManGame.newGame();
                            	break;
                            case 2: 
                            	// Flips levels_mode and relabels the item in place to match the
                            	// new value.
                            	pacManGame.levels_mode = !pacManGame.levels_mode;
                            	modeMenuItems[menu.currentItem] = StringManager.getProperty(pacManGame.levels_mode ? "levelsrandom" : "levelsoriginal");
                                Keyboard.KeyFire = false;
                                break;	
                            case 3:
                            	// Steps to the next game type, wrapping from the last back to 0,
                            	// and shows its name on the item.
                            	pacManGame.game_type = (pacManGame.game_type + 1)%PacManGame.TYPE_NUMBER;
                            	modeMenuItems[menu.currentItem] = StringManager.getProperty(modeNames[pacManGame.game_type]);                            	
                            	break;
                            case 4: setCurMenu(MENU_MAIN); break;
                        }
                        break; // case MENU_GAME_MODE
                    case MENU_HIGHSCORES_MODE:
                    	// Index 4 is the exit entry added after the four mode names; any other
                    	// index picks a mode.
                    	if (menu.currentItem == 4)
                    		{setCurMenu(MENU_MAIN); break;}
                        highScoresMode = menu.currentItem;
                    	setCurMenu(MENU_HIGHSCORES);
                    	break;
                }
                
                // Once help or high scores close, the help text is released and the previous menu
                // is restored.
                if ((curMenu == MENU_HELP || curMenu == MENU_HIGHSCORES) && menu.MenuClosed )
					{
						menu.HelpStrings = null;
						System.gc();
						setCurMenu(prevMenu);											
						menu.MenuClosed = false;
                    }                
                break;
                
            case GAME_STATE_GAME:        
            	// During play each process call runs one step of the game logic.
            	pacManGame.pacmanRunAI(); 
                break;
        }
    }

  	/**
  	 * Returns 1 only when ID is the one direction get_pressed_button reports, so a direction
  	 * masked by a higher-priority key reads as 0.
  	 */
  	public static int get_button_state(int ID) {	  
	  if (ID == get_pressed_button())
		  return 1;
	  else
		  return 0;
  }

  // 0 - left, 1 - right, 2 - up, 3 - down
  public static int get_pressed_button() {	  
	  // Keys are checked in the order right, left, up, down; when several are held, only the first
	  // in that order counts.
	  if(Keyboard.KeyRight)
		  return 1;
	  if(Keyboard.KeyLeft)
		  return 0;	  
	  if(Keyboard.KeyUp)
		  return 2;
	  if(Keyboard.KeyDown)
		  return 3;
  	  
      // -1 means no direction key is pressed.
      return -1;

  }

  /**
   * Last seen state for each button ID, used for edge detection; IDs 0 to 3 are the ones produced.
   */
  static int[] saveState = new int[5];
  
  /**
   * Returns true only on a change from 0 to 1: holding right gives true on the first call, then
   * false until the key is released and pressed again.
   */
  public static boolean change_button(int ID) {
    
    int state = get_button_state(ID);
    if(saveState[ID] == state) return false;
    else {
      saveState[ID] = state;
      if(get_button_state(ID) == 1) return true;
      else return false;
    }
  }
  
    /**
     * True only while play is running, not on the splash or in a menu.
     */
    public boolean InGame(){
        return (gameState == GAME_STATE_GAME);
    }
}
