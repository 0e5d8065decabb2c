/*
 * Runs a brick-breaking game as a state machine that the library drives through draw() and
 * process(). State -1 shows the splash while init() loads resources; states 0, 1 and 2 are the
 * main menu, high scores and help; states 253 to 261 are the level intro, play, life-lost, win and
 * next-level screens. During play, process() calls GameActionKeys() and then updateGame(), which
 * moves balls through moveBalls(). moveBalls() sweeps each ball's path against the brick grid with
 * checkBrickEdge() and resolves the nearest hit with bounceBall(). Level, lives, score and the
 * sound flag are kept through GameMenu's RMS options, and game over passes the score to the
 * high-score menu.
 */
package arkanoid;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.GameInterface;
import gamelib.GameLib;
import gamelib.GameMenu;
import gamelib.ImageFont;
import gamelib.ImageManager;
import gamelib.Keyboard;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;
import gamelib.StringManager;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Arkanoid extends GameInterface {
    /**
     * Sizes both high-score arrays and sets how many rows the high-score menu fits in one frame,
     * which in turn fixes GameMenu.itemHeight in init().
     */
    public static final int HISCORES_COUNT = 8;
	public static final String gameName = "arcanoid";

    /**
     * Each sound index is a position in the path list handed to SoundManager.init() in init(), so
     * it must follow that list's order; for example SOUND_SHOOT 8 is the ninth path.
     */
    public static int SOUND_INTRO = 0;          //intro
	public static int SOUND_NEW = 1;          //start
	public static int SOUND_DIE = 2;          //die
	public static int SOUND_BOOM = 3;
	public static int SOUND_KICK_DESTROY_BLOCK = 4;
	public static int SOUND_KICK_PLATFORM = 5;
	public static int SOUND_KICK_UNDERSTR_BLOCK = 6;
	public static int SOUND_SENSOR = 7;
	public static int SOUND_SHOOT = 8;              //Shoot

    public static Random random = new Random();
    /**
     * Timestamp that the 1.5 second delays in states 256 and 261 are measured from.
     */
    private static long lastTime = 0;
    private static GameMenu mainMenu, highScoresMenu;
    
    //Game Flow Variables - state
    public static int state = -1;       //Game state
    //Game Flow Variables - highscore
    private String[] hiscoreNames = new String[HISCORES_COUNT];
    private int[] hiscoreScores = new int[HISCORES_COUNT];
    //Game Objects - Platform
    private Platform platform;
    public static BrickList bricks;
    public Ball[] balls;
    /**
     * Size of a fixed pool of ball objects. Balls out of play are hidden with show false rather
     * than removed, and reorder() keeps the shown ones at the front of the array.
     */
    private int ballCount = 32;
    
    /**
     * Starts at 5 and is set back to 5 on a new game, on endGame() and on a cheat jump.
     */
    private int lives = 5; //live

    public Enemy[] enemies;
    public int eCount = 3;
    //Game Objects - Level structures
    private int level = 1;
        //saved progress
    private int savedLevel = 1;
    private int savedLives = 5;
    private int savedScore = 0;
    
    /**
     * Crossing point that checkBrickEdge() computes, held in fields rather than locals.
     */
    private int ix = 0, iy = 0;

    //Temporary point arrays for trajectory calculations
    private int[] pX = new int[5];
    private int[] pY = new int[5];
    private int[] qX = new int[5];
    private int[] qY = new int[5];
    //Collision point coordinates
    private int[] hitX = new int[5];
    /**
     * hitX and hitY hold, for each ray, the nearest edge crossing found so far. They are valid
     * only where noHit is false.
     */
    private int[] hitY = new int[5];
    //Collision brick coordinates
    private int[] hitCol = new int[5];
    private int[] hitRow = new int[5];
    /**
     * Squared distance from the ray's start to its recorded crossing. It is compared without a
     * square root.
     */
    private int[] hitDist = new int[5];
    private boolean[] noHit = new boolean[5];
    /**
     * True when the recorded crossing lies on a left or right brick edge, so bounceBall() flips
     * stepX instead of stepY.
     */
    private boolean[] hitVertical = new boolean[5];
    
    //Images
    private GameImage lifeIcon;

    private GameImage tileImage;

    //=================================
    public static GameImage imSmall, imNormal, imBig, imBullet, imBomba;
    /**
     * Slot 0 stays null; the bon1 to bon12 images fill slots 1 to 12.
     */
    public static GameImage[] imBonus = new GameImage[13];
    public static Animation animFireSmall, animFire, animFireBig;
    public static Animation[] animEnemy = new Animation[3];

    
    /**
     * Set when the left soft key leaves play for the menu. While it is set, menu item 0 resumes
     * the game as it was instead of starting one.
     */
    public static boolean isPaused = false;
    public static String sScore, sPause;

    private Image splash;

    /**
     * Loads everything the game needs while draw() shows the splash in state -1. The canvas is
     * redrawn right after the splash loads, so it appears before the slow loading starts. The
     * order matters: ImageManager must be initialised before getImage(), animations must be read
     * while StringManager holds /ark/anim, and the game objects must exist before resetGame().
     */
    public void init() throws IOException {
        long initStartTime = System.currentTimeMillis();
        System.gc();

        state = -1;
        splash = loadImage("/ark/splash");
        GameLib.libCanvas.redraw();
        // The sound flag is stored as 1 or 0, and a missing option defaults to 0, which means off.
        SoundManager.setSound(GameMenu.LoadOptionFromRMS("arcanoidsound", 0) != 0);

		String[] files = {"/ark/sound/intro","/ark/sound/new","/ark/sound/die","/ark/sound/boom",
		            "/ark/sound/kick_0","/ark/sound/kick_1","/ark/sound/kick_2","/ark/sound/sensor","/ark/sound/shoot"};

        ImageManager.init("/ark/all");
		SoundManager.init(files);

        lifeIcon = ImageManager.getImage("lifeIcon.png");
        
        //Init Main Menu

		mainMenu = new GameMenu();
		mainMenu.sBackdropImage = splash;

        // Each load passes the field's current value as its default, so a first run starts from
        // level 1, 5 lives and score 0.
        savedLevel = GameMenu.LoadOptionFromRMS("arcanoidlevel", savedLevel);
        savedLives = GameMenu.LoadOptionFromRMS("arcanoidlife", savedLives);
        savedScore = GameMenu.LoadOptionFromRMS("arcanoidscore", savedScore);
        
        this.InitMenuItems();
        //Init High Scores Menu
        
        highScoresMenu = new GameMenu();
		highScoresMenu.sBackdropImage = splash;

        highScoresMenu.LoadFromRMS(1, "arcanoid");
        highScoresMenu.state = GameMenu.DRAW_HIGH_SCORE;
	    highScoresMenu.itemsPerFrame = HISCORES_COUNT;
        // Item height is the frame height minus both borders and the top offset, shared by the
        // item count. For example, frame 200, border 4 and offset 24 give (200 - 8 - 24) / 8 = 21.
        GameMenu.itemHeight = (GameMenu.frameHeight - (highScoresMenu.borderWidth << 1) -
                highScoresMenu.offsetY) / highScoresMenu.itemsPerFrame;
        
        //Load Game Resources
		imSmall = ImageManager.getImage("ballSmall.png");
		imNormal = ImageManager.getImage("ball1.png");
		imBig = ImageManager.getImage("ballBig.png");
		imBullet = ImageManager.getImage("bullet.png");
		imBomba = ImageManager.getImage("bomba-monstr_2.png");

		// The animation definitions are only readable until StringManager is switched to
		// /translate further down, so every animation() call has to come first.
		StringManager.init("/ark/anim");

		animFireSmall = animation("ballFireSmall");
		animFire = animation("ballFire");
		animFireBig = animation("ballFireBig");

		for(int i = 0; i <= 2; i++) {
			animEnemy[i] = animation("monst"+i);
		}

		imBonus[0] = null;
		for(int i = 1; i < 13; i++) {
			imBonus[i] = ImageManager.getImage("bon"+i+".png");
		}

        //Init level and game data
        level = 1;
        // Creation order follows the constructors' arguments: the platform comes before the
        // BrickList that takes it, the enemies come after the bricks, and platform.init() needs
        // both balls and bricks.
        balls = new Ball[ballCount];
        enemies = new Enemy[eCount];
        platform = new Platform(this);
        for (int i = 0;
            i < ballCount; i++) {
            balls[i] = new Ball(0);
        }
        bricks = new BrickList(this, platform);
        for (int i = 0;
            i < eCount; i++) {
            enemies[i] = new Enemy(bricks, platform);
        }
        // bricks.count is the score shown in the heads-up display and passed to the high-score
        // table.
        bricks.count = 0;
        platform.init(balls, bricks);
        for (int i = 0;
            i < ballCount; i++) {
            // The grid's screen offsets are copied into every ball so that balls draw in the same
            // frame as the bricks.
            balls[i].xOffset = bricks.xOffset;
            balls[i].yOffset = bricks.yOffset;
        }
        resetGame();

		mainMenu.LoadHelp("/ark/help.txt", null);
		StringManager.init("/translate");
		sScore = StringManager.getProperty("Score");
		sPause = StringManager.getProperty("pause");

        //Keep the splash screen visible for at least 1.5 seconds
        long initTimeElapsed = System.currentTimeMillis() - initStartTime;
		// Pads loading to 1.5 seconds. For example, if loading took 400 ms, the thread sleeps the
		// remaining 1100 ms.
		if (initTimeElapsed < 1500) {
		    try{
		        Thread.sleep(1500 - initTimeElapsed);
		    }catch (InterruptedException e){}
		}

		// Only this reference is dropped; both menus still hold the splash through sBackdropImage.
		splash = null;
	    System.gc();

        state = 0;
        SoundManager.play(SOUND_INTRO, -1);
    }
    
    /**
     * Drops the references to every object and image so they can be collected. The null checks let
     * it run whether or not init() got far enough to create each part.
     */
    public void deinit()
    {
        if(bricks!=null)
        {
            bricks.deinit();
        }
        bricks=null;
        if (platform!=null)
        {
            platform.deinit();
        }
        platform=null;
        if (balls!=null)
        {
            for(int i=0;i<balls.length;i++)
            {
                if(balls[i]!=null)
                {
                    balls[i].deinit();
                }
                balls[i]=null;
            }
        }
        balls=null;
        if(enemies!=null)
        {
            for(int i=0;i<enemies.length;i++)
            {
                enemies[i].deinit();
                enemies[i]=null;
            }
        }
        enemies=null;
        tileImage=null;
        lifeIcon=null;
        imBomba=null;
        imBullet=null;
        imBig=null;
        imNormal=null;
        imSmall=null;
        if(imBonus!=null)
        {
            for(int i=1;i<13;i++)
            {
                imBonus[i]=null;
            }
        }
        animFireBig=null;
        animFire=null;
        animFireSmall=null;
        if(animEnemy!=null)
        {
            for(int i=0;i<=2;i++)
            {
                animEnemy[i]=null;
            }
        }
        splash=null;
        if(highScoresMenu!=null)
        {
            highScoresMenu.deinit();
        }
        highScoresMenu=null;
        if(mainMenu!=null)
        {
            mainMenu.deinit();
        }
        mainMenu=null;
        System.gc();
    }
    
    
    //Draw Game Screen
    public void draw() {
        switch (state) {
            case -1:
                ScreenCanvas.g.setColor(0x721112);
                ScreenCanvas.g.fillRect(0, 0, ScreenCanvas.width, ScreenCanvas.height);

                // splash is null once init() finishes, or when neither a .png nor a .jpg could be
                // loaded.
                if (splash != null)
                {
                   ImageManager.g.drawImage(splash,ScreenCanvas.width>>1, 0, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 0: //main menu
            case 2: //help
				mainMenu.draw();
                break;
            case 1: //high scores
				highScoresMenu.draw();
                break;
            case 253: //level intro
            case 256: //life lost
            case 260: //win
            case 261: //next level
				// The tile cycles 1 to 4 with the level; for example, level 5 gives 5 % 4 + 1 = 2.
				int curTile = level%4+1;

                GameImage tile = ImageManager.getImage("tile" + curTile + ".png");

                //Fill screen with tiles
                for (int i = 0;
                     i < ScreenCanvas.height; i += tile.height) {
                    for (int j = 0;
                         j < ScreenCanvas.width; j += tile.width) {
                        tile.draw(j, i);
                    }
                }
                // Lives reach 0 in state 256 before process() calls endGame(), so the life-lost
                // screen shows the game-over text and the final score during its delay.
                if (this.lives <= 0) {
                    drawString(StringManager.getProperty("str_over"), ScreenCanvas.width >> 1, ScreenCanvas.height >> 1,
                            0xFF0000, Graphics.HCENTER | Graphics.TOP);
                    drawString(StringManager.getProperty("Score") + " " + bricks.count, ScreenCanvas.width >> 1,
                            (ScreenCanvas.height >> 1) + 20, 0xFF0000, Graphics.HCENTER | Graphics.TOP);
                } else if (state == 260) {
                    drawString(StringManager.getProperty("WinMessage"), ScreenCanvas.width >> 1, ScreenCanvas.height >> 1,
                            0xFF0000, Graphics.HCENTER | Graphics.TOP);
                } else {
                    // Levels past 7 are reached through the win screen at level 8, and each gets
                    // an extra line above the level number.
                    if (level > 7)
                    {
                        drawString(StringManager.getProperty("KeepPlaying"), ScreenCanvas.width >> 1, (ScreenCanvas.height >> 1)-15, 0xFF0000, Graphics.HCENTER | Graphics.TOP);
                    }
                    drawString(StringManager.getProperty("Level") + " " + level, ScreenCanvas.width >> 1, (ScreenCanvas.height >> 1),
                            0xFF0000, Graphics.HCENTER | Graphics.TOP);
                }
                break;
            case 254: //game
                //Draw background
                ImageManager.g.drawImage(bricks.imBckg, 0, 0, 0);

                bricks.draw();
                platform.draw();
                // shownCount counts visible balls, and caughtCount counts enemies holding a ball;
                // captor ends up as the last such enemy.
                int shownCount = 0, caughtCount = 0, captor = 0;
                for (int i = 0;
                     i < this.eCount; i++) {
                    enemies[i].draw();
                    if (enemies[i].ball != null) {
                        caughtCount++;
                        captor = i;
                    }
                }

                for (int i = 0;
                     i < ballCount; i++) {
                    balls[i].draw();
                    if (balls[i].show) {
                        shownCount++;
                    }
                }
                // When every shown ball is held by an enemy, including the case where none are
                // shown, nothing is left in play. The first ball that is both free and active is
                // then placed back on the platform, unlaunched and visible.
                if (shownCount == caughtCount) {
                    for (int i = 0;
                         i < ballCount; i++)
                        if ((balls[i].free) && (balls[i].active)) {
                            balls[i].active = false;
                            balls[i].show = true;
                            balls[i].free = true;
                            // The respawned ball takes the size of the captor's ball. If no enemy
                            // holds one, it keeps its own radius.
                            balls[i].radius = (enemies[captor].ball != null ? enemies[captor].ball : balls[i]).radius;
                            balls[i].start(this.platform.x + balls[i].radius, this.platform.y - 1);
                            break;
                        }
                }

                lifeIcon.draw(1, bricks.yOffset + 12 - lifeIcon.height);
                drawString("x", lifeIcon.width + 2, bricks.yOffset, 0xFF00FF, 0);
                drawString(lives + "", lifeIcon.width + 4 + ImageFont.stringWidth("x"), bricks.yOffset, 0x80FF60, 0);
                // Right-aligns the score so that its text ends at width plus twice xOffset. For
                // example, with xOffset 8, width 160 and text 50 wide, x is 126 and the text ends
                // at 176.
                int xScore = (bricks.xOffset << 1) + bricks.width - ImageFont.stringWidth(sScore + " " + bricks.count);
                drawString(sScore + " " + bricks.count, xScore, bricks.yOffset + 2, 0x68EBFF, 0);
                // Bottom-left pause hint, matching the left soft key that pauses in process().
                drawString(sPause, 1, ScreenCanvas.height, 0x00ff00,
                        Graphics.BOTTOM | Graphics.LEFT);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one of two menu layouts. Without saved progress, or while paused, there are five
     * items: start or continue, high scores, help, sound, exit. With savedLevel above 1 and not
     * paused, there are six: continue, start, high scores, help, sound, exit. process() maps
     * currentItem with the same test, so both must change together.
     */
    public void InitMenuItems()
    {
        if((savedLevel <= 1)||(isPaused))
        {
            String[] menuItems = {
				(isPaused ? StringManager.getProperty("continue") : StringManager.getProperty("start")),
				StringManager.getProperty("highscores"),
				StringManager.getProperty("help"),
				SoundManager.SoundIsOn() ?
                        StringManager.getProperty("soundon") : StringManager.getProperty("soundoff"),
                StringManager.getProperty("exit")
            };
            mainMenu.setMenuItems(menuItems);
        }else{
            String[] menuItems = {
				StringManager.getProperty("continue"),
				StringManager.getProperty("start"),
				StringManager.getProperty("highscores"),
				StringManager.getProperty("help"),
				SoundManager.SoundIsOn() ?
                        StringManager.getProperty("soundon") : StringManager.getProperty("soundoff"),
                StringManager.getProperty("exit")
            };
            mainMenu.setMenuItems(menuItems);
        }

    }
    
    //Process Game Objects
    public void process() {
        switch (state) {
            case 0:       // main menu
				mainMenu.process();
				if(mainMenu.itemSelected) {
					// Each case checks savedLevel > 1 and !isPaused to know which layout is
					// showing. With five items, 0 is start, 1 high scores, 2 help, 3 sound and 4
					// exit; with six, every item after Continue moves down one index.
					switch(mainMenu.currentItem) {
						case 0: //start or continue
                            // Resuming clears the arrow and soft keys so that a press made in the
                            // menu does not move the platform or pause again.
                            if(isPaused)
                            {
                                state = 254;
                                Keyboard.KeyRight = false;
                                Keyboard.KeyLeft = false;
                                Keyboard.SoftRight = false;
                                Keyboard.SoftLeft = false;

                                isPaused=false;
                                this.InitMenuItems();
                            }else{
						        // Starts a game from the saved level, lives and score when there
						        // is saved progress, otherwise from level 1 with 5 lives and score
						        // 0. It then loads the level and passes through the 261 delay to
						        // the intro.
						        isPaused = false;
                                this.InitMenuItems();
                                for (int z = 0; z < ballCount; z++)
                                {
                                    if (balls[z] != null)  balls[z].init(false);
                                }
                                if(savedLevel > 1)
                                {
                                    lives = savedLives;
                                    level = savedLevel;
                                    bricks.count = savedScore;
                                }else{
                                    lives = 5;
                                    level = 1;
                                    bricks.count = 0;
                                }
                                resetGame();
                                // Exceptions from loading the level are swallowed, and the state
                                // still advances.
                                try {
                                    bricks.load(level);
                                }
                                catch (Exception e) {
                                }
                                state = 261;
                                lastTime = System.currentTimeMillis();
                                Keyboard.AnyKey = false;

                                SoundManager.stop();
                                SoundManager.play(SOUND_NEW, 1);
                            }
							break;
                        case 1: //Start new Game level 1
                            // With the six-item layout, index 1 starts a fresh game at level 1.
                            // The saved fields are left as they are, so Continue stays on the
                            // menu.
                            if((savedLevel > 1)&&(!isPaused))
                            {
                                isPaused = false;
                                this.InitMenuItems();
                                for (int z = 0; z < ballCount; z++)
                                {
                                    if (balls[z] != null)  balls[z].init(false);
                                }
                                lives = 5;
                                level = 1;
                                bricks.count = 0;
                                resetGame();
                                try {
                                    bricks.load(level);
                                }
                                catch (Exception e) {
                                }
                                state = 261;
                                lastTime = System.currentTimeMillis();
                                Keyboard.AnyKey = false;

                                SoundManager.stop();
                                SoundManager.play(SOUND_NEW, 1);
                                break;
                            }
                            // With the five-item layout, index 1 is high scores.
                            state = 1;
                            break;
                        case 2: // Hi-Score
                            // In the six-item layout index 2 is high scores; in the five-item
                            // layout it opens help.
                            if((savedLevel > 1)&&(!isPaused))
                            {
                                state = 1;
                                break;
                            }
							state = 2;
							mainMenu.state = GameMenu.DRAW_HELP;
							break;
						case 3: // Help
                            if((savedLevel > 1)&&(!isPaused))
                            {
                                state = 2;
                                mainMenu.state = GameMenu.DRAW_HELP;
                                break;
                            }
							
						    // Toggles sound, rewrites this item's label in place and stores the
						    // new flag as 1 or 0.
						    SoundManager.setSound(!SoundManager.SoundIsOn());
							mainMenu.menuItems[mainMenu.currentItem] = SoundManager.SoundIsOn() ? 
								StringManager.getProperty("soundon") : StringManager.getProperty("soundoff");
							GameMenu.SaveOptionToRMS("arcanoidsound", SoundManager.SoundIsOn() ? 1 : 0);
                            break;
						case 4: // Exit
                            // While paused, index 4 is Exit. It abandons the paused game and
                            // returns to a rebuilt menu instead of closing the application.
                            if(isPaused)
                            {
                                mainMenu.MenuClosed = true;
                                isPaused = false;

                                InitMenuItems();
                                state = 0;

                                break;
                            }
                            // In the six-item layout, index 4 is the sound toggle.
                            if(savedLevel > 1)
                            {
                                SoundManager.setSound(!SoundManager.SoundIsOn());
							    mainMenu.menuItems[mainMenu.currentItem] = SoundManager.SoundIsOn() ? 
								    StringManager.getProperty("soundon") : StringManager.getProperty("soundoff");
							    GameMenu.SaveOptionToRMS("arcanoidsound", SoundManager.SoundIsOn() ? 1 : 0);
                                break;
                            }
						// Reached directly as index 5 of the six-item layout, or by fall-through
						// from index 4 of the five-item layout when not paused.
						case 5: // Exit
                            GameLib.closeGame();
							return;
					}
				}
				break;
			case 1:     // High Scores
                // Cleared before process() so that only a close made during this call returns to
                // the menu. The cursor is then placed on item 1.
                highScoresMenu.MenuClosed = false;
                highScoresMenu.process();
                if (highScoresMenu.MenuClosed) {
                    state = 0;
                    mainMenu.MenuClosed = false;
					mainMenu.state = GameMenu.DRAW_MENU;
					mainMenu.currentItem = 1;
                }
                break;
			case 2:     // Help
				// Cleared first, as for high scores, so a flag left by the menu does not close help.
				mainMenu.MenuClosed = false;
				mainMenu.process();
				if(mainMenu.MenuClosed) {
					mainMenu.MenuClosed = false;
					state = 0;
					mainMenu.state = GameMenu.DRAW_MENU;
					// Returns with the cursor on item 2 and the list scrolled back to the top.
					mainMenu.currentItem = 2;
					mainMenu.topItem = 0;
                }
                break;

            case 253:
            case 260:
                // Intro and win screens wait for any key. Win goes on to the 261 delay, and the
                // intro goes to play. Direction keys are cleared so that the press does not move
                // the platform.
                if (Keyboard.AnyKey)
                {
                    Keyboard.SoftLeft = false;
                    Keyboard.SoftRight = false;
                    Keyboard.KeyLeft = false;
                    Keyboard.KeyRight = false;
                    if (state == 260) {
                        state = 261;
                        Keyboard.AnyKey = false;
                    } else state = 254;
                }
                break;
            case 254:
                // The left soft key pauses by switching to the menu with isPaused set. All game
                // objects are left untouched so that Continue resumes exactly here.
                if (Keyboard.SoftLeft) {
                    Keyboard.SoftLeft = false;
                    Keyboard.SoftRight = false;
                    Keyboard.KeyFire = false;
                    state = 0;
                    isPaused = true;
                    InitMenuItems();
                    break;
                }
                
                try {
                    GameActionKeys();
                    // Two simulation steps per call, so objects move twice their per-step distance
                    // each frame; the second only while still in play, so a level cleared or a
                    // game ended by the first is not handled again. Any exception silently ends
                    // this frame's update.
                    updateGame();
                    if (state == 254) updateGame();
                } catch (Exception e) {
                }
                break;
            case 256:
            case 261:
                Keyboard.AnyKey = false;
                Keyboard.SoftLeft = false;
                Keyboard.SoftRight = false;
                Keyboard.KeyLeft = false;
                Keyboard.KeyRight = false;
                // The delay is measured from lastTime, which ballLost(), GameActionKeys() and a start
                // from the menu stamp.
                // Keys are cleared every tick so presses during the delay do not carry into the
                // next state.
                if (System.currentTimeMillis() - lastTime > 1500) {
                    // After the delay, a life-lost screen returns to play, or, with no lives left,
                    // rebuilds the menu and ends the game. Next-level goes to the intro. For
                    // example, with lastTime 10000 the switch happens on the first tick after
                    // 11500.
                    if (state == 256) {
                        state = 254;
                        if (lives <= 0)
                        {
                            isPaused = false;
                            InitMenuItems();

                            endGame();
                            return;
                        }
                    } else state = 253;
                    lastTime = System.currentTimeMillis();
                }
                break;
        }
    }

    
    /**
     * Respawns hidden enemies, moves each shown enemy and tests it against every free ball. A type
     * 0 enemy hit by a ball with state 2 or lower captures that ball. Any other hit removes the
     * enemy, sends the ball back along its path and adds 1 to the score.
     */
    private void checkEnemies() {
        int dx, dy;

        for (int i = 0;
             i < this.eCount; i++) {
            if (enemies[i].show == false) {
                enemies[i].init();
            }
            if (enemies[i].show) {
                enemies[i].move();
                for (int z = 0; z < ballCount; z++) {
                    if (balls[z].free) {
                        dx = balls[z].x - enemies[i].x;
                        dy = balls[z].y - enemies[i].y;
                        // Compares the squared centre distance with (radius + width) * (radius +
                        // height). For example, radius 3, width 8 and height 6 allow 11 * 9 = 99,
                        // so the centres must be within about 9.9 pixels.
                        if (dx * dx + dy * dy <= (balls[z].radius + enemies[i].width) * (balls[z].radius + enemies[i].height)) {
                            if ((enemies[i].type == 0) && (balls[z].state <= 2)) {

                                // Capturing the only ball in play costs a life. On the last life,
                                // ballLost() runs with bCount 1, so its decrement reaches zero and
                                // it does its life-lost handling.
                                if (this.platform.bCount==1) {
                                    if(this.lives>0)
                                    {
                                        this.lives--;
                                        if (this.lives == 0)
                                        {
                                            this.platform.bCount = 1;
                                            ballLost();
                                            return;
                                        } else {
                                            // Looks for the first hidden slot and starts a
                                            // replacement ball there on the platform with the same
                                            // radius. Only if a slot was found does the enemy take
                                            // the original ball.
                                            int j = 0;
                                            while (j < ballCount)
                                            {
                                                if (balls[j].show)
                                                {
                                                    j++;
                                                }
                                                else{
                                                    balls[j].active = false;
                                                    balls[j].show = false;
                                                    balls[j].free = true;
                                                    balls[j].radius = balls[z].radius;
                                                    balls[j].start(this.platform.x + balls[z].radius, this.platform.y - 1);
                                                    break;
                                                }
                                            }
                                            if (j != ballCount) {
                                                balls[z].free=false;
                                                enemies[i].ball = balls[z];
                                                enemies[i].type = 3;
                                            }
                                            // Skips to the next ball for this enemy once the
                                            // replacement is set up.
                                            continue;
                                        }
                                    }else{
                                        // With lives already at 0, bCount is forced to 1 so that
                                        // ballLost()'s decrement reaches zero.
                                        this.platform.bCount = 1;
                                        ballLost();
                                    }
                                } else {
                                    // With more than one ball in play, the enemy simply keeps this
                                    // ball and the in-play count drops by one, with no life lost.
                                    balls[z].free=false;
                                    enemies[i].ball = balls[z];
                                    enemies[i].type = 3;
                                    this.platform.bCount--;
                                }
                            } else {
                                enemies[i].disappear();
                                // Negating both step components reverses the ball's direction.
                                balls[z].stepX *= -1;
                                balls[z].stepY *= -1;
                                bricks.count ++;
                                SoundManager.play(SOUND_KICK_DESTROY_BLOCK, 1);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Advances every ball one step. Unlaunched balls ride the platform. Free balls are swept as
     * five rays from the current to the next position across nearby brick cells, and the nearest
     * edge crossing, if any, is resolved by bounceBall(); otherwise the ball moves normally. Balls
     * held by enemies are not free and are skipped. The array is compacted by reorder() at the
     * end.
     */
    private void moveBalls() {
        int ToSide, i, nearestRay, dx = 0, dy = 0, drx = 0, dry = 0;
        int sx, sy, ex, ey, X1, Y1, X2, Y2, X, Y, r;
        int nearestDist;

        for (int z = 0; z < ballCount; z++) {
           // A ball not yet launched rides the platform. It moves along with it when GlueActive;
           // otherwise it is pinned at platform x plus radius, just above platform y.
           if (balls[z].active == false)
            {
                if (this.platform.GlueActive) {
                    balls[z].move(platform.x, platform.y, platform.x - (platform.width >> 1), platform.x + (platform.width >> 1), platform.GlueActive);
                } else {
                    balls[z].setPosition(platform.x + balls[z].radius, platform.y - 1);
                }
                continue;
            }

            if (balls[z].free) {

                //Start ball position
                sx = balls[z].x1;
                sy = balls[z].y1;

                //End ball position
                ex = balls[z].x1 + balls[z].stepX * balls[z].speed;
                ey = balls[z].y1 + balls[z].stepY * balls[z].speed;

                //Ball radius
                r = balls[z].radius << 4;
                //Ball points for rectangle trajectory
                dx = -balls[z].radius * balls[z].stepY;
                dy = balls[z].radius * balls[z].stepX;
                drx = 0;
                dry = 0;

                //Check bricks inside trajectory rectangle
                pX[0] = sx + dx;
                pY[0] = sy + dy;
                pX[1] = sx - dx;
                pY[1] = sy - dy;
                pX[2] = sx + dy;
                pY[2] = sy - dx;

                qX[0] = ex + dx;
                qY[0] = ey + dy;
                qX[1] = ex - dx;
                qY[1] = ey - dy;
                qX[2] = ex + dy;
                qY[2] = ey - dx;

                
                //Ball position points
                pX[3] = 0;
				qX[3] = 0;

				pY[3] = sy;
				qY[3] = ey;

                pX[4] = sx;
				qX[4] = ex;

				pY[4] = 0;
				qY[4] = 0;

                // Encodes the direction as 1 to 9, like a keypad: 1, 4 or 7 for stepY negative,
                // zero or positive, plus 0, 1 or 2 for stepX. For example, stepX 5 and stepY -3
                // give 3, which is NE. A zero step gives 5, which no case handles, so no bricks
                // are checked.
                ToSide = (balls[z].stepY < 0 ? 1 : (balls[z].stepY == 0 ? 4 : 7)) + (balls[z].stepX < 0 ? 0 : (balls[z].stepX == 0 ? 1 : 2));
                
                //Start new check
				for (i = 0; i < 5; i++) {
                    hitX[i] = 0;
                    hitY[i] = 0;

					hitCol[i] = 0;
					hitRow[i] = 0;
                    hitVertical[i] = false;

                    noHit[i] = true;
                }

                // Each direction pushes rays 3 and 4 to the leading side and scans cells from one
                // cell behind the start to one cell past the end. Only the two brick edges that
                // face the ball are tested, with n 0 bottom, 1 right, 2 top and 3 left.
                switch (ToSide) {
                    case 1: //NW
                    case 2: //N
                    case 4: //W
                        drx = -r;
                        dry = -r;

                        pX[3] = sx + drx;
						qX[3] = ex + drx;

						pY[4] = sy + dry;
						qY[4] = ey + dry;

                        // getColumn() and getRow() take pixel coordinates, hence >> 4. The padding
                        // of one cell catches bricks that the ball's radius reaches.
                        X1 = bricks.getColumn((sx + r) >> 4) + 1;
						Y1 = bricks.getRow((sy + r) >> 4) + 1;
						X2 = bricks.getColumn((ex - r) >> 4) - 1;
						Y2 = bricks.getRow((ey - r) >> 4) - 1;

                        for (Y = Y1; Y >= Y2; Y--) {
                            // Rows outside 0 to 20 and columns outside 0 to 10 are skipped before
                            // list is indexed.
                            if ((Y < 0) || (Y > 20)) {
                                continue;
                            }
                            for (X = X1; X >= X2; X--) {
                                if ((X < 0) || (X > 10)) {
                                    continue;
                                }
                                // Only cells with a positive type can be hit; zero or negative
                                // types are passed through.
                                if (bricks.list[Y][X].type > 0) {
                                    for (i = 0; i < 5; i++) {
                                        checkBrickEdge(X, Y, 1, i);
                                        checkBrickEdge(X, Y, 0, i);
                                    }
                                }
                            }
                        }
                        break;
                    case 3: //NE
                        drx = r;
                        dry = -r;

                        pX[3] = sx + drx;
						qX[3] = ex + drx;

						pY[4] = sy + dry;
						qY[4] = ey + dry;
                        
                        X1 = bricks.getColumn((sx - r) >> 4) - 1;
						Y1 = bricks.getRow((sy + r) >> 4) + 1;
						X2 = bricks.getColumn((ex + r) >> 4) + 1;
						Y2 = bricks.getRow((ey - r) >> 4) - 1;
                        
                        for (Y = Y1; Y >= Y2; Y--) {
                            if ((Y < 0) || (Y > 20)) {
                                continue;
                            }
                            for (X = X1; X <= X2; X++) {
                                if ((X < 0) || (X > 10)) {
                                    continue;
                                }
                                if (bricks.list[Y][X].type > 0) {
                                    for (i = 0; i < 5; i++) {
                                        checkBrickEdge(X, Y, 3, i);
                                        checkBrickEdge(X, Y, 0, i);
                                    }
                                }
                            }
                        }
                        break;
                    case 6: //E
                    case 8: //S
                    case 9: //SE
                        drx = r;
                        dry = r;

                        pX[3] = sx + drx;
						qX[3] = ex + drx;

						pY[4] = sy + dry;
						qY[4] = ey + dry;
                      
                        X1 = bricks.getColumn((sx - r) >> 4) - 1;
						Y1 = bricks.getRow((sy - r) >> 4) - 1;
						X2 = bricks.getColumn((ex + r) >> 4) + 1;
						Y2 = bricks.getRow((ey + r) >> 4) + 1;
                        
                        for (Y = Y1; Y <= Y2; Y++) {
                            if ((Y < 0) || (Y > 20)) {
                                continue;
                            }
                            for (X = X1; X <= X2; X++) {
                                if ((X < 0) || (X > 10)) {
                                    continue;
                                }
                                if (bricks.list[Y][X].type > 0) {
                                    for (i = 0; i < 5; i++) {
                                        checkBrickEdge(X, Y, 3, i);
                                        checkBrickEdge(X, Y, 2, i);
                                    }
                                }
                            }
                        }
                        break;
                    case 7: //SW
                        drx = -r;
                        dry = r;
                        
                        pX[3] = sx + drx;
						qX[3] = ex + drx;

						pY[4] = sy + dry;
						qY[4] = ey + dry;
                        X1 = bricks.getColumn((sx + r) >> 4) + 1;
						Y1 = bricks.getRow((sy - r) >> 4) - 1;
						X2 = bricks.getColumn((ex - r) >> 4) - 1;
						Y2 = bricks.getRow((ey + r) >> 4) + 1;
                        
                        for (Y = Y1; Y <= Y2; Y++) {
                            if ((Y < 0) || (Y > 20)) {
                                continue;
                            }
                            for (X = X1; X >= X2; X--) {
                                if ((X < 0) || (X > 10)) {
                                    continue;
                                }
                                if (bricks.list[Y][X].type > 0) {
                                    for (i = 0; i < 5; i++) {
                                        checkBrickEdge(X, Y, 1, i);
                                        checkBrickEdge(X, Y, 2, i);
                                    }
                                }
                            }
                        }
                        break;
                }//of switch

                //No bricks hit by trajectory
                if (noHit[0] && noHit[1] && noHit[2] && noHit[3] && noHit[4]) {
                    if (balls[z].move(platform.x, platform.y, platform.x - (platform.width >> 1),
                            platform.x + (platform.width >> 1), platform.GlueActive)) {
                        ballLost();
                    }//Moving ball
                } else {
                    //Use the nearest collision
                    nearestDist = 1000000;
                    nearestRay = 0;
                    for (i = 4; i >= 0; i--) {
                        if (noHit[i]) {
                            continue;
                        }
                        if (hitDist[i] <= nearestDist) {
                            nearestDist = hitDist[i];
                            nearestRay = i;
                        }
                    }
                    // Turns the ray's crossing back into a centre position by undoing that ray's
                    // offset before bouncing.
                    switch (nearestRay) {
                        case 0:
                            bounceBall(balls[z], hitX[0] - dx, hitY[0] - dy, hitCol[0], hitRow[0], hitVertical[0]);
                            break;
                        case 1:
                            bounceBall(balls[z], hitX[1] + dx, hitY[1] + dy, hitCol[1], hitRow[1], hitVertical[1]);
                            break;
                        case 2:
                            bounceBall(balls[z], hitX[2] - dy, hitY[2] + dx, hitCol[2], hitRow[2], hitVertical[2]);
                            break;
                        case 3:
                            bounceBall(balls[z], hitX[3] - drx, hitY[3], hitCol[3], hitRow[3], hitVertical[3]);
                            break;
                        case 4:
                            bounceBall(balls[z], hitX[4], hitY[4] - dry, hitCol[4], hitRow[4], hitVertical[4]);
                            break;
                    }//of switch
                }//Bricks detected
            }//Free Ball
        }//of for
         reorder();
    }
    
    /**
     * Moves shown balls to the front by swapping each hidden slot with the next shown ball, and
     * stops once no shown ball remains after it. For example, shown flags F,T,F,T become T,F,F,T
     * and then T,T,F,F. Shown balls keep their relative order.
     */
    public void reorder() {
        Ball hidden;
        int j;

        for (int i = 0;
             i < ballCount - 1; i++)
            if (!balls[i].show) {

                for (j = i + 1; j < ballCount; j++) {
                    if (balls[j].show) {
                        break;
                    }
                }
                if (j >= ballCount) {
                    return;
                }
                hidden = balls[i];
                balls[i] = balls[j];
                balls[j] = hidden;
            }
    }
    
    /**
     * platform.bCount counts balls in play. A life is taken only when it drops to zero; then the
     * die sound is restarted, the objects are reset and the 256 delay is timed from now. Sound
     * exceptions are ignored.
     */
    public void ballLost() {
        this.platform.bCount--;
        if (this.platform.bCount <= 0) {
            this.lives--;
            try {
                if (SoundManager.isPlayed())
                {
                    SoundManager.stop();
                }
                SoundManager.play(SOUND_DIE, 1);
            }catch (Exception e) {
            }
            resetGame();
            state = 256;
            lastTime = System.currentTimeMillis();
        }
    }
    

    /**
     * Tests ray i against one edge of brick (X, Y): n 0 is bottom, 2 top, 1 right and 3 left. It
     * returns whether the ray strictly crosses that edge segment, and records the crossing when it
     * is the ray's first or is no farther than the one already held. moveBalls() does not use the
     * returned value.
     */
    private boolean checkBrickEdge(int X, int Y, int n, int i) {
        int dtx, dty;

        //Horizontal edges
        if ((n % 2) == 0) {
            iy = (n == 0 ? bricks.getBottom(Y) : bricks.getTop(Y));
            //This edge crossed by trajectory
            if ((pY[i] - iy) * (qY[i] - iy) >= 0) {
                return false;
            }
            //Calculate crossing x-coordinate
            ix = ((qX[i] - pX[i]) * iy + pX[i] * qY[i] - pY[i] * qX[i]) / (qY[i] - pY[i]);
            //Check if crossing point on edge
            if ((bricks.getLeft(X) - ix) * (bricks.getRight(X) - ix) < 0) {
                dtx = ix - pX[i];
                dty = iy - pY[i];
                // Squared distance from the ray's start, compared against hitDist so that the
                // nearest crossing per ray wins.
                dtx = dtx * dtx + dty * dty;
                if (noHit[i] || (dtx <= hitDist[i])) {
                    hitX[i] = ix;
                    hitY[i] = iy;
                    //Collision detected
                    noHit[i] = false;
                    //Collision brick
                    hitCol[i] = X;
                    hitRow[i] = Y;
                    //Collision horizontal or vertical
                    hitVertical[i] = false;
                    hitDist[i] = dtx;
                }
                return true;
            } else {
                return false;
            }
        } //Vertical edges
        else {
            // The vertical case mirrors the horizontal one with x and y swapped.
            ix = (n == 1 ? bricks.getRight(X) : bricks.getLeft(X));
            if ((pX[i] - ix) * (qX[i] - ix) >= 0) {
                return false;
            }
            iy = ((qY[i] - pY[i]) * ix + pY[i] * qX[i] - pX[i] * qY[i]) / (qX[i] - pX[i]);
            if ((bricks.getTop(Y) - iy) * (bricks.getBottom(Y) - iy) < 0) {
                dtx = ix - pX[i];
                dty = iy - pY[i];
                dtx = dtx * dtx + dty * dty;
                if (noHit[i] || (dtx <= hitDist[i])) {
                    hitX[i] = ix;
                    hitY[i] = iy;
                    noHit[i] = false;
                    hitCol[i] = X;
                    hitRow[i] = Y;
					hitVertical[i] = true;
                    hitDist[i] = dtx;
                }
                return true;
            } else {
                return false;
            }
        }
    }
    
    /**
     * Applies the brick's impact to the ball and places the ball at the hit point. Whether it also
     * bounces depends on ball state and brick: states 0 and 3 always bounce, state 1 bounces on
     * life above 1, state 2 on life above 3, and any state below 5 on type 5. Otherwise the ball
     * keeps its direction.
     */
    private void bounceBall(Ball ball, int x, int y, int X, int Y, boolean side) {
        boolean bBounce = false;

        if (ball.state == 0 || ball.state == 3
                || (ball.state == 1 && bricks.list[Y][X].life > 1)
                || (ball.state == 2 && bricks.list[Y][X].life > 3)
                || (ball.state < 5 && bricks.list[Y][X].type == 5)) {
			bBounce = true;
		}
        
		// The type check below reads the brick after impact() has run on it.
		bricks.list[Y][X].impact(ball);
        ball.x1 = x;
        ball.y1 = y;
        ball.x = x >> 4;
        ball.y = y >> 4;
                
		if(bBounce) {
			// Steps the ball one pixel back against each step sign and snaps the sub-pixel
			// position to that whole pixel, so the next step starts away from the edge just hit.
			if (bricks.list[Y][X].type > 0) {
				if (ball.stepY > 0) ball.y--;
				else ball.y++;
				if (ball.stepX > 0) ball.x--;
				else ball.x++;
				ball.y1 = (ball.y << 4);
				ball.x1 = (ball.x << 4);
			}

			// side comes from hitVertical, so a left or right edge flips stepX and a top or bottom
			// edge flips stepY.
			if (side)
				ball.stepX *= -1;
			else
				ball.stepY *= -1;
		}
    }

    /**
     * Hides the enemies, sets every ball back to speed 2 and time 0, reinitialises the platform
     * and clears every key flag. Used for a new game, a lost life, a new level and a cheat jump.
     */
    private void resetGame() {
        for (int i = 0;
             i < this.eCount; i++) {
            if (this.enemies[i].show) {
                this.enemies[i].disappear();
            }
        }
        for (int i = 0;
             i < ballCount; i++) {
            balls[i].speed = 2;
            balls[i].time = 0;
            balls[i].init(false);
            balls[i].set(0);
        }
        this.platform.reinit();
        Keyboard.AnyKey = false;
        Keyboard.KeyFire = false;
        Keyboard.KeyDown = false;
        Keyboard.SoftRight = false;
        Keyboard.SoftLeft = false;
        Keyboard.KeyUp = false;
        Keyboard.KeyRight = false;
        Keyboard.KeyLeft = false;
    }
    
    
    /**
     * Runs one play step while bricks.life is above 0. The platform's bonus handling may change
     * lives, then the balls, platform fire and enemies are updated in that order. When life
     * reaches 0, it either recounts or advances the level.
     */
    private void updateGame() {
        int new_life;

        if (bricks.life > 0) {
			// bonusMove() returns the new life count, which replaces lives.
			lives = this.platform.bonusMove(this.lives,ballCount);
            
            moveBalls();
            this.platform.FireAction();
            checkEnemies();
        } else {
            //Recount life of destructible bricks
            new_life = 0;
            // Recount when bricks.life hits 0, skipping types 3, -101, -102, 5 and -103 (a bomb
            // whose countdown is running), which do not count toward clearing a level. A positive
            // sum restores bricks.life and play goes on.
            for (int i = 0;
                 i < BrickList.rows; i++) {
                Brick[] BrickArray = bricks.list[i];
                Brick brick;
                for (int j = 0;
                     j < BrickList.columns; j++) {
                    brick = BrickArray[j];
                    if (brick.type == 3 || brick.type == -101 || brick.type == -102 || brick.type == 5 || brick.type == -103)
                    {
                        continue;
                    }
                    new_life += brick.life;
                }
            }
            if (new_life > 0) {
                bricks.life = new_life;
                return;
            }
            
            // Level cleared: every ball is reset before the next level or the end of the game.
            for (int z = 0;
                 z < ballCount; z++) if (balls[z] != null)  balls[z].init(false);
            
            // 50 is the last level; clearing it ends the game, with the menu rebuilt for the
            // saved progress as on game over.
            if (level == 50) {
                InitMenuItems();
                endGame();
                return;
            }
            
            level++;
			
			// Progress is written only on reaching a new furthest level, as a snapshot of lives
			// and score at its start.
			if(savedLevel < level) {
				savedLevel = level;
				savedLives = lives;
				savedScore = bricks.count;

				GameMenu.SaveOptionToRMS("arcanoidlevel", savedLevel);
				GameMenu.SaveOptionToRMS("arcanoidlife", savedLives);
				GameMenu.SaveOptionToRMS("arcanoidscore", savedScore);

			}

			// Level 8 shows the win screen first, which then leads to the 261 delay like any other
			// level.
			if (level == 8) {
                state = 260;
            } else {
                state = 261;
            }

            Keyboard.AnyKey = false;
            resetGame();
            // An IOException from load() is ignored, and the state change still stands.
            try {
                bricks.load(level);
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Records the score in the high-score table, resets level, lives and score, and shows the
     * high-score screen. The saved progress fields are left as they are.
     */
    private void endGame() {
		highScoresMenu.AddNewHighScore("arcanoid", 1, bricks.count);

        bricks.count = 0;
        level = 1;
        lives = 5;
        state = 1;
    }
    

    //Change Platform type or start Fire
    
    public void GameActionKeys() 
    {
        // Stamped on every play tick, so a later life-lost or level delay is timed from the last
        // tick of play.
        lastTime = System.currentTimeMillis();
        if (Keyboard.KeyRight == true) {
            this.platform.change(true);
        } else if (Keyboard.KeyLeft == true) {
            this.platform.change(false);
        }
        // Fire or up launches every ball in the pool. A type 5 platform also starts GilzStart()
        // before FireStart().
        if ((Keyboard.KeyUp == true) || (Keyboard.KeyFire == true)) {
            Keyboard.AnyKey = false;
            for (int z = 0; z < ballCount; z++) {
                balls[z].active = true;
            }
            //Platform Gun
           if(this.platform.type == 5)
            {
                this.platform.GilzStart();
            }
            this.platform.FireStart();
        }
        //Cheat code: jump to the level given by the last two digits
		if (Keyboard.cheatMode)
		{
			// For example, a code ending 1, 2 gives level 12. Lives become 5, while score and
			// saved progress are kept, and the next state is chosen as on a normal level change.
			level = Keyboard.cheatCode[Keyboard.cheatCode.length-2] * 10 + Keyboard.cheatCode[Keyboard.cheatCode.length-1];
			Keyboard.cheatMode = false;
			if(level == 8)
			{
				state = 260;
		        }else{
				state = 261;
			}
			lives = 5;
			Keyboard.AnyKey = false;
			resetGame();
		
		    try {
				bricks.load(level);
		    }catch (IOException e) {}
		}
    }    
    

	/**
	 * Tries fileName with .png, then .jpg, and returns null when both fail.
	 */
	public static  Image loadImage(String fileName) {
		Image img = null;
		try {
			img = Image.createImage(fileName+".png");
		} catch (Exception e) {
			try {
				img = Image.createImage(fileName+".jpg");
			} catch (Exception e1) {
			}
		}
		return img;
	}

    /**
     * Reads the named property from whichever table StringManager currently holds and splits it on
     * ';'. Any failure gives null.
     */
    public static Animation animation(String name) {
		try{
			return new Animation(StringManager.SplitValue(StringManager.getProperty(name), ';'));
		}catch (Exception e){
			return null;
		}
	}

	public static void drawString(String s, int x, int y, int color, int anchor) {
		// Draws on the screen canvas graphics through ImageFont; color is not passed on.
		ImageFont.drawString(ScreenCanvas.g, s, x, y, anchor); 
	}

    /**
     * Returns a value in the inclusive range. For example, low 2 and high 5 take nextInt modulo 4
     * and add 2, giving 2 to 5.
     */
    public static int getRandomInt(int low, int high) {
        return low + Math.abs(random.nextInt()) % (high - low + 1);
    }

    /**
     * True only in the play state, not during the intro, delays or the paused menu.
     */
    public boolean InGame() {
		return state == 254;
	}
}
