/*
 * Runs one asteroids-style game on the gamelib framework: init loads images, sounds, strings and
 * saved progress, then each call to process advances one frame and each call to draw renders it.
 * The static GameState drives both: -1 shows a loading splash, GAME_STATE_MENU hands input to a
 * GameMenu, and the other states run the play field, with stateTimer counting frames before each
 * change. Ship, bullets, rockets, ufos and asteroids are FlyingO objects held in fixed arrays;
 * findNearest reports the closest object and resolves collisions, and splitAsteroid refills empty
 * asteroid slots. Explosions use ten blast slots of 30 particle rows each. Reaching a new best
 * level saves progress to RMS.
 */
package asteroids;

import arkanoid.Arkanoid;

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

/**
 * Much of the state is static (GameState, Level, Gamer, curMenu), so it is shared by every
 * instance; the constructor stores itself in THIS and deinit sets it back to null.
 */
public class Asteroids extends GameInterface
{
  //------- menu
  public static final int MENU_MAIN = 0;
  public static final int MENU_PAUSE = 1;
  public static final int MENU_HELP = 2;
  public static final int MENU_HIGHSCORES = 3;
  //------- game
  public static final int GAME_STATE_MENU = 0;
  public static final int GAME_STATE_GAME = 1;
  public static final int GAME_STATE_GAME_OVER = 2;
  public static final int GAME_STATE_LEVEL_END = 3;
  public static final int GAME_STATE_START_LEVEL = 4;
  //--------
  public static Random random;
  /**
   * Prefix for every RMS option key (sound, bounds, level, life, score, lastscore) and the game
   * name handed to the high score table.
   */
  public static final String gameName = "asteroids";
  //----
  private GameMenu menu; //main menu
  /**
   * setCurMenu copies the old value into prevMenu before changing this, and the help and high
   * score screens return to prevMenu when they close.
   */
  public static int curMenu;
  public static int prevMenu;
  //-------------
  private String strWin;
  private String strPause;
  private String strScore;
  private String strOver;
  private String strLevel;
  //-------------
  public static int x;
  public static long lastKeyProcess;
  //--------
  public int Score;
  /**
   * startLevel picks the background tile from this static value but the ufo mix from its level
   * argument; the game ends after level 20.
   */
  public static int Level = 1;
  /**
   * Best level reached, restored from RMS; when above 1 the main menu gets a leading continue
   * item, which shifts every other menu index by one.
   */
  private int savedLevel = 1;
  private int savedLives = 0;
  private int savedScore = 0;
  private int savedLastScore = 0;
  /**
   * Read from the Levels string property in init.
   */
  private int levelCount; //maximum available levels 
  //--------
  public static int GameState;
  /**
   * Frames left before process leaves START_LEVEL, LEVEL_END or GAME_OVER; while it is above zero
   * ship, ufo, asteroid and key handling are skipped.
   */
  private int stateTimer; //timer for delay between states
  //--------------
  public static boolean BoundOn;
  //--------------
  private static boolean redrawBackground = true;
  /**
   * Drawn at (0, lifePanelY) by drawHud, under the lives and score digits.
   */
  private GameImage lifePanel;
  //--------
  public static int lifePanelY = 0; //y position of the life panel
  private int unusedInt;
  //--------
  public static Ship Gamer;
  /**
   * Frames since the last shot; it rises by one per play frame and firing needs a value above 3,
   * so shots come at most every fourth frame.
   */
  private int shotCooldown;
  private static final int UNUSED_LIMIT = 4;
  //-------
  //------- space objects
  private int[][] blasts; //explosions
  /**
   * blasts rows hold {x, y, age, live row count}, age -1 meaning free; slot s owns particle rows
   * s*30 to s*30+29, each {x, y, dx, dy, frame} with frame -1 meaning free. Within a slot row 0 is
   * a wave sprite, rows 1-4 fragments, rows 5-9 fast particles, and rows 10-29 trails of rows 5-9
   * or an engine flame at row 10.
   */
  private int[][] particles; //particles
  /**
   * Only the first bulletCount slots are scanned; they may hold null holes that the fire code
   * reuses before appending.
   */
  private FlyingO[] bullets; //player bullets
  /**
   * startLevel sizes this to the third-kind ufo count, which caps how many rockets can be in
   * flight; a level with none gets an empty array.
   */
  private FlyingO[] enemyShots; //enemy bullets
  private FlyingO[] ufos;
  private FlyingO[] asteroids;
  //------- counters
  private int blastCount;
  private int bulletCount;
  private int asteroidCount;
  //---
  private int aliveAsteroids;
  private int aliveUfos;
  //-----
  private Image background;
  /**
   * Strip of 11 equal-width glyphs: the minus sign first, then digits 0 to 9, matching the offsets
   * drawNumber reads.
   */
  private Image fontImage;
  /**
   * Width of one glyph, the font image width divided by 11.
   */
  private static int charWidth;
  private static int[] charClip; //cache
  //-------- game interface stuff
  private int[] pixels;
  //--------
  private int lastScoreMilestone = 0; //score at the last extra life

  //misc
  public static Asteroids THIS;

  /**
   * Loading-screen images: draw shows them while GameState is -1, the splash and logo also back
   * the menu, and imgShip is released at the end of init.
   */
  Image imgSplash;
  Image imgLogo;
  Image imgShip;

  /**
   * Allocates the screen-sized pixel buffer, the ten blast slots with their 300 particle rows, and
   * seven bullet slots; images and resources wait for init.
   */
  public Asteroids()
  {
    int pixelCount = ScreenCanvas.width * ScreenCanvas.height;
    pixels = new int[pixelCount];
    for (int i = 0; i < pixelCount; i++)
      pixels[i] = 0x50000000;
    levelCount = 1;
    stateTimer = 0;
    shotCooldown = 0;
    // Ten slots times 30 rows; the * 30 and / 30 index math in spawnBlast, updateBlasts,
    // updateBlastSlots and drawBlastEffect depends on both sizes.
    blasts = new int[10][4];
    particles = new int[30 * 10][5];
    bullets = new FlyingO[7];
    bulletCount = 0;
    THIS = this;
  }

  /**
   * Loads resources with GameState at -1, so draw keeps showing the splash, and sets
   * GAME_STATE_MENU only once everything is ready; exceptions from image and sound loading are
   * ignored.
   */
  public void init()
  {
    System.gc();
    GameState = -1;
    try
    {
      imgSplash = Arkanoid.loadImage("/ast/splash");
      System.gc();
      imgLogo = Arkanoid.loadImage("/ast/ast-logo");
      System.gc();
      imgShip = Arkanoid.loadImage("/ast/ast-ship");
      System.gc();
      // Repaints as soon as the splash images exist, so the loading screen is visible during the
      // slower loads below.
      GameLib.libCanvas.redraw();
    }
    catch (Exception e) {}
    // base initialization
    random = new Random();
    random.setSeed(System.currentTimeMillis());
    // Stored as 1 or 0; with no saved value the default 0 leaves sound off.
    SoundManager.setSound(GameMenu.LoadOptionFromRMS(gameName +
        "sound", 0) != 0);
    //----------Sound and Images
    try
    {
      // Sound clips are resources 0 to 6 under /ast/sound/, and the rest of the class plays them
      // by index: 0 menu, 1 shot, 2 and 3 and 5 explosions, 4 rocket, 6 level end.
      ImageManager.init("/ast/all");
      String sources[] = new String[7];
      for (int i = 0; i < sources.length; i++)
      {
        sources[i] = "/ast/sound/".concat(String.valueOf(i));
      }
      SoundManager.init(sources);
    }
    catch (Exception e)
    {
    }
    //----------Options and game progress
    BoundOn = GameMenu.LoadOptionFromRMS(gameName + "bounds",
                                         0) != 0;
    // Saved progress falls back to the fields' initial values, except lives, which fall back to
    // the Lives string property.
    savedLevel = GameMenu.LoadOptionFromRMS(gameName + "level",
                                            savedLevel);
    savedLives = GameMenu.LoadOptionFromRMS(gameName + "life",
                                            Integer.parseInt(StringManager.getProperty("Lives")));
    savedScore = GameMenu.LoadOptionFromRMS(gameName + "score",
                                            savedScore);
    savedLastScore = GameMenu.LoadOptionFromRMS(gameName + "lastscore", savedLastScore);
    menu = new GameMenu();
    menu.sBackdropImage = imgSplash;
    menu.giHeader = imgLogo;
    setCurMenu(MENU_MAIN);
    //-------------String resources
    try
    {
      StringManager.init("/translate");
    }
    catch (IOException e) {}
    strWin = StringManager.getProperty("str_win");
    strPause = StringManager.getProperty("str_pause");
    strScore = StringManager.getProperty("str_score");
    strOver = StringManager.getProperty("str_over");
    strLevel = StringManager.getProperty("str_level");
    //-------------
    String levels = StringManager.getProperty("Levels");
    // Integer.parseInt is outside any try, so init throws unless the Levels property is a valid
    // integer.
    levelCount = Integer.parseInt(levels);
    //-------------
    lifePanel = ImageManager.getImage("lifePanel");
    //--------- font for numbers
    try
    {
      fontImage = Image.createImage("/f.png");
      charWidth = fontImage.getWidth() / 11;
      //prepare clip values
      charClip = new int[11];
      // charClip[i] is (i + 1) * charWidth; with charWidth 8, digit 3 reads offset 32, the fifth
      // glyph, because the minus sign occupies the first.
      for (int i = 0; i < charClip.length; i++)
        charClip[i] = i * charWidth + charWidth;
    }
    catch (Exception e) {}

    //------- ship initialization, exceptions are ignored
    try
    {
      Gamer = new Ship();
    }
    catch (Exception e) {}
    System.gc();
    // imgShip is only drawn on the loading screen, so it is dropped before the menu appears.
    imgShip = null;
    GameState = GAME_STATE_MENU;
    // Menu music is clip 0 with count -1; starting a level from the menu stops it.
    SoundManager.play(0, -1);
  }

  /**
   * Builds a fresh field for the given level and clears every blast, particle, bullet and rocket.
   * It does not touch GameState or stateTimer, which callers set afterwards.
   */
  private void startLevel(int level, int score)
  {
    // Created only on the first call and reused by later levels.
    if (background == null)
    {
      background = Image.createImage(ScreenCanvas.width,
                                     ScreenCanvas.height);
    }
    // Backgrounds cycle by level: (Level - 1) % 3 + 1 gives 1 for levels 1, 4 and 7, 2 for levels
    // 2 and 5, 3 for levels 3 and 6.
    String basePath = String.valueOf(new
        StringBuffer("/ast/img/").append(
        ( (Level - 1) % 3 + 1)));
    Image tile = null;
    // Tries the .jpg tile first and falls back to the .png.
    try
    {
      tile = Image.createImage(String.valueOf(
          basePath).concat(".jpg"));
    }
    catch (Exception e)
    {
      try
      {
        tile = Image.createImage(String.valueOf(
            basePath).concat(".png"));
      }
      catch (Exception e1) {}
    }
    Graphics g = background.getGraphics();
    // Repeats the tile from the top-left corner to cover the screen; the last row and column may
    // be cut off at the edges.
    for (int y = 0; y < ScreenCanvas.height; y +=tile.getHeight())
    {
      for (int x = 0; x < ScreenCanvas.width; x +=tile.getWidth())
      {
        g.drawImage(tile, x, y, Graphics.LEFT | Graphics.TOP);
      }
    }
    System.gc();
    Gamer.init();
    System.gc();
    Score = score;
    shotCooldown = 0;
    bulletCount = 0;
    bullets[bulletCount] = new FlyingO();
    //-------------
    asteroidCount = Math.abs(random.nextInt() % 7);
    asteroids = new FlyingO[asteroidCount];
    int AstCount = 0;
    asteroidCount = 0;
    int sizeCode;
    int typeCode;
    // i rises by one per rock while AstCount rises by at least one, so i stays below the array
    // length; the last rock may push AstCount past the length, which ends the loop.
    for (int i = 0; AstCount < asteroids.length; i++)
    {
      int rest = asteroids.length - AstCount;
      sizeCode = (rest >= 4) ? (random.nextInt() % 2 + 2) : ( (rest >= 2) ? Math.
          abs(random.nextInt() % 2) + 1 : 3);
      switch (sizeCode)
      {
        case 1:
          sizeCode = 1;
          AstCount += 4;
          typeCode = Math.abs(random.nextInt() % 2) + 1;
          break;
        case 2:
          sizeCode = 2;
           AstCount += 2;
           typeCode = Math.abs(random.nextInt() % 2) + 1;
           break;
         default:
           sizeCode = 3;
           AstCount++;
           typeCode = random.nextInt() % 2 + 2;
      }
      asteroids[i] = new FlyingO( -100, 10,
                                 -100,
                                 random.nextInt() % 4 + 2,
                                 random.nextInt() % 3 + 1, sizeCode, typeCode, null, -1);
      asteroidCount++;
      //the first asteroids start moving up
      if ( (i < 5) && (asteroids[i].dy > 0))
        asteroids[i].dy = -asteroids[i].dy;
    }
    //-------------
    int[] ufosPerLevel = new int[3];
    // Kind 1 cycles 1, 2, 3 with the level (level % 3, with 0 mapped to 3); kind 2 starts at level
    // 4 and gains one every 6 levels; kind 3 starts at level 7 and gains one every 9. E.g. level
    // 10 gets 1 + 2 + 1 = 4 ufos.
    ufosPerLevel[0] = level % 3;
    if (ufosPerLevel[0] == 0)
      ufosPerLevel[0] = 3;
    if (level > 3)
      ufosPerLevel[1] = (level - 4) / 6 + 1;
    if (level > 6)
      ufosPerLevel[2] = (level - 7) / 9 + 1;

    aliveUfos = ufosPerLevel[0] + ufosPerLevel[1] + ufosPerLevel[2];
    ufos = new FlyingO[aliveUfos];
    // Rocket slots match the third-kind count, and tryFireRocket only fills a free slot.
    enemyShots = new FlyingO[ufosPerLevel[2]];
    //create the ufos of all three kinds

    int UfoCount = 0;
    for (int i = 0; i < 3; i++)
    {
      for (int ia = 0; ia < ufosPerLevel[i]; ia++)
      {
        // y is a random 0 to 4 plus x % 19, with 20 added when x passes the screen width; e.g.
        // kind index 1, third ufo: x = 100 + 66 + 10 = 176 and y = 5 to 9.
        int x = i * 100 + ia * 33 + 10;
        int y = Math.abs(random.nextInt() % 5) + x % 19;
        if (x > ScreenCanvas.width)
        {
          x %= ScreenCanvas.width;
          y += 20;
        }
        ufos[UfoCount] = new FlyingO( -100, y,
                                     -100, 12 - (ia << 1), 1, 150, 150,
                                     String.valueOf(
            new StringBuffer("ufo").append(i + 1)), 0);
        // The first two ufos of each kind start moving up.
        if ( (ia <= 1) && (ufos[UfoCount].dy > 0))
          ufos[UfoCount].dy = -ufos[UfoCount].dy;
        UfoCount++;
      }
    }
    //------------- reset already existing blasts
    blastCount = 0;
    bulletCount = 0;
    stateTimer = 0;
    redrawBackground = true;
    // Frame -1 frees every particle row, including those of blasts still running when the last
    // level ended.
    for (int j = 0; j < particles.length; j++)
      particles[j][4] = -1;

    // Age -1 frees each blast slot, and a count of 0 means it owns no live rows.
    for (int i = 0; i < 10; i++)
    {
      blasts[i][2] = -1; //life frame
      blasts[i][3] = 0; //numbers of split fragments
    }

    for (int q = 0; q < bullets.length; q++)
    {
      bullets[q] = null;
    }

    for (int w = 0; w < enemyShots.length; w++)
    {
      enemyShots[w] = null;
    }
    System.gc();
  }

  /**
   * Drops references so the memory can be reclaimed; afterwards Gamer, menu, THIS and the object
   * arrays are null, so init must run again before draw or process.
   */
  public void deinit()
  {
    imgShip = null;
    imgLogo = null;
    imgSplash = null;
    random = null;
    if (menu != null)
      menu.deinit();
    menu = null;
    //-------------
    strWin = null;
    strPause = null;
    strScore = null;
    strOver = null;
    strLevel = null;
    //-------------
    lifePanel = null;
    if (Gamer != null)
      Gamer.deinit();
    Gamer = null;
    //-------------
    if (blasts != null)
    {
      blasts = null;
    }
    if (particles != null)
      particles = null;
    if (bullets != null)
    {
      for (int i = 0; i < bullets.length; i++)
        if (bullets[i] != null)
          bullets[i].deinit();
    }
    if (enemyShots != null)
    {
      for (int i = 0; i < enemyShots.length; i++)
        if (enemyShots[i] != null)
          enemyShots[i].deinit();
    }
    if (ufos != null)
    {
      for (int i = 0; i < ufos.length; i++)
        if (ufos[i] != null)
          ufos[i].deinit();
    }
    if (asteroids != null)
    {
      for (int i = 0; i < asteroids.length; i++)
        if (asteroids[i] != null)
          asteroids[i].deinit();
    }
    fontImage = null;
    background = null;
    if (charClip != null)
      charClip = null;
    //-------- game interface stuff
    if (pixels != null)
      pixels = null;
    //--------
    THIS = null;
    bullets = null;
    bulletCount = 0;
    ImageManager.deinit();
    System.gc();
  }

  /**
   * Draws the first cap entries, skipping null slots and objects without a Name; each uses the
   * image registered under its Name, and an unknown name draws nothing.
   */
  private void drawGroup(FlyingO[] group, int cap)
  {
    for (int i = 0; i < cap; i++)
    {
      if ((group[i] != null) && (group[i].Name != null))
      {
        GameImage Image = ImageManager.getImage(group[i].Name);
        if (Image != null)
        {
          group[i].draw(Image, Image.width, Image.height);
        }
      }
    }
  }

  /**
   * Renders the current GameState: the splash for -1, the menu for GAME_STATE_MENU, otherwise the
   * tiled background followed by either an end message or every sprite and the HUD.
   */
  public void draw()
  {
    if (GameState == -1)
    {
      // The splash fills the screen black, centers the splash image at the top, puts the logo 3%
      // of the height above the bottom and the ship 3% below the top; e.g. a 320 px screen gives 9
      // px.
      try
      {
        ScreenCanvas.g.setColor(0);
        ScreenCanvas.g.fillRect(0, 0, ScreenCanvas.width,
                                ScreenCanvas.height);
        if (imgSplash != null)
          ScreenCanvas.g.drawImage(imgSplash,
                                   ScreenCanvas.width >> 1,
                                   0,
                                   Graphics.HCENTER |
                                   Graphics.TOP);
        if (imgLogo != null)
          ScreenCanvas.g.drawImage(imgLogo,
                                   ScreenCanvas.width >> 1,
                                   ScreenCanvas.height -
                                   (3 * ScreenCanvas.height) / 100,
                                   Graphics.HCENTER |
                                   Graphics.BOTTOM);
        if (imgShip != null)
          ScreenCanvas.g.drawImage(imgShip, 0,
                                   (3 * ScreenCanvas.height) / 100,
                                   Graphics.LEFT | Graphics.TOP);
      }
      catch (Exception e) {}
    }
    else if (GameState == GAME_STATE_MENU)
    {
      if (menu != null)
        menu.draw();
    }
    else
    {
      ScreenCanvas.g.setColor(0x00000000);
      ScreenCanvas.g.fillRect(0, 0, ScreenCanvas.width,
                              ScreenCanvas.height);
      //-------- draw background
      try
      {
        ImageManager.g.drawImage(background, 0, 0,
                                 Graphics.LEFT | Graphics.TOP);
      }
      catch (Exception e) {}
      // The background has just covered the ship, so it is flagged for redraw every frame.
      Gamer.NeedRedraw = true;
      // On game over and level end only the ship, blasts, message and HUD are drawn; otherwise
      // bullets, rockets, asteroids and ufos are drawn in that order, under the HUD.
      if (GameState == GAME_STATE_GAME_OVER)
      {
        drawHud(strOver, 0x00FF0000);
      }
      else if (GameState == GAME_STATE_LEVEL_END)
      {
        drawHud(strWin, 0x00FF0000);
      }
      else
      {
        //----------------- draw shots
        drawGroup(bullets, bulletCount);
        drawGroup(enemyShots, enemyShots.length);
        drawGroup(asteroids, asteroids.length);
        //-----------------draw ufos
        for (int i = 0; i < ufos.length; i++)
        {
          if ((ufos[i] != null) && (ufos[i].Name != null))
          {
            FlyingO ufo = ufos[i];
            // Frames are looked up as Name plus Counter, e.g. ufo1 with Counter 0 gives ufo10;
            // Type 4 uses its bare Name instead.
            String ufoName = String.valueOf(ufo.Name).
                concat(String.valueOf( (ufo.Type != 4) ?
                "".concat(String.valueOf(ufo.Counter)) : "")); //ufo10 for example, or ufo3
            GameImage Image = ImageManager.getImage(ufoName);
            if (Image != null)
            {
              boolean drawn = ufo.draw(Image,
                                      Image.width,
                                      Image.height);
              // Type 4 adds a blink overlay that alternates between ufo3_blink0 and ufo3_blink1
              // with the parity of Counter.
              if (drawn && ufo.Type == 4)
              {
                GameImage blink = ImageManager.getImage("ufo3_blink" +
                                              String.
                    valueOf(ufo.Counter % 2));
                if (blink != null)
                  ufo.draw(blink, blink.width, blink.height);
                // Damage overlays build up as lives fall: one below 4 lives, two below 3, three
                // below 2, each at a fixed offset from the blink image's top-left corner.
                if (ufo.Lives < 4)
                {
                  //smallest damage
                  Image = ImageManager.getImage("ufo3_damaged3");
                  if (Image != null)
                    ImageManager.drawImageItem(ufo.x -
                                               (blink.width >> 1) +
                                               17, ufo.y -
                                               (blink.height >> 1) +
                                               27, Image);
                  if (ufo.Lives < 3)
                  {
                    // medium damage
                    Image = ImageManager.getImage("ufo3_damaged2");
                    if (Image != null)
                      ImageManager.drawImageItem(ufo.x - (blink.width >> 1) +
                                                 24, ufo.y - (blink.height >>1) +
                                                 4,Image);
                    // big damage
                    if (ufo.Lives < 2)
                    {
                      Image =
                          ImageManager.getImage("ufo3_damaged1");
                      if (Image != null)
                        ImageManager.drawImageItem(ufo.x -
                                                   (blink.width >> 1) + 2,
                                                   ufo.y -
                                                   (blink.height >> 1) +
                                                   15, Image);

                    }
                  }
                }
              }
            }
          }
        }
        // Only during GAME_STATE_START_LEVEL does the HUD add a green message, e.g. the level
        // caption followed by " 3".
        drawHud(GameState == GAME_STATE_START_LEVEL ?
                String.valueOf(new StringBuffer(String.
            valueOf(strLevel)).append(" ").append(Level)) :
                null, 0x0000FF00);
      }
    }
  }

  /**
   * Handles one frame: menu input, then state timers and transitions, then blast, bullet and
   * rocket motion, then the ship, rocket hits, ufos and asteroids, then keys. The end-of-level
   * test uses the alive counts gathered during this frame.
   */
  public void process()
  {
    if (GameState == GAME_STATE_MENU)
    {
      // Lets the menu read keys and update currentItem, itemSelected and MenuClosed.
      menu.process();
      if (menu.itemSelected)
      {
        // Clears SoftLeft so the pause check in play does not see this same press again.
        Keyboard.SoftLeft = false;
        if ( (curMenu == MENU_MAIN) || (curMenu == MENU_PAUSE))
        {
          // Item indexes depend on the layout setCurMenu built: main with progress is continue,
          // start, highscores, help, sound, bounds, exit; main without progress is start,
          // highscores, help, sound, bounds, exit; pause is continue, highscores, help, sound,
          // exit. Each case tests curMenu and savedLevel to map the index back to its action.
          switch (menu.currentItem)
          {
            case 0:
              // On the main menu item 0 starts a game, continuing when progress exists; on the
              // pause menu it resumes play at once.
              if (curMenu == MENU_MAIN)
              {
                // Continue restores score, milestone and level, and sets lives only after
                // startLevel, because that call runs Gamer.init.
                if (savedLevel > 1)
                {
                  Score = savedScore;
                  lastScoreMilestone = savedLastScore;
                  Level = savedLevel;
                  startLevel(Level, Score);
                  Gamer.Lives = savedLives;
                  GameState = GAME_STATE_START_LEVEL;
                  SoundManager.stop();
                  // Shows the level caption for 10 frames before play.
                  stateTimer = 10;
                }
                else
                {
                  Score = 0;
                  lastScoreMilestone = 0;
                  Level = 1;
                  startLevel(Level, Score);
                  GameState = GAME_STATE_START_LEVEL;
                  SoundManager.stop();
                  stateTimer = 10;
                }
              }
              else
              {
                GameState = GAME_STATE_GAME;
                stateTimer = 0;
              }
              redrawBackground = true;
              Gamer.NeedRedraw = true;
              break;

            // With saved progress, item 1 restarts at level 1 while savedLevel is kept, so
            // continue stays offered; otherwise it opens the high scores.
            case 1:
              if ( (savedLevel > 1) && (curMenu == MENU_MAIN))
              {
                Score = 0;
                lastScoreMilestone = 0;
                Level = 1;
                startLevel(Level, Score);
                GameState = GAME_STATE_START_LEVEL;
                SoundManager.stop();
                stateTimer = 10;
                redrawBackground = true;
                Gamer.NeedRedraw = true;
              }
              else
                setCurMenu(MENU_HIGHSCORES);
              break;
            // Item 2 opens the high scores when a continue item precedes it, otherwise the help.
            case 2:
              if ( (savedLevel > 1) && (curMenu == MENU_MAIN))
              {
                setCurMenu(MENU_HIGHSCORES);
                break;
              }
              setCurMenu(MENU_HELP);
              break;
            // Item 3 opens the help when a continue item precedes it, otherwise toggles sound.
            case 3:
              if ( (savedLevel > 1) && (curMenu == MENU_MAIN))
              {
                setCurMenu(MENU_HELP);
                break;
              }
              // Toggles sound, relabels the item in place and saves the choice as 1 or 0.
              SoundManager.setSound(!SoundManager.SoundIsOn());
              menu.menuItems[3] = StringManager.getProperty(
                  SoundManager.SoundIsOn() ? "soundon" : "soundoff");
              GameMenu.SaveOptionToRMS(gameName + "sound",
                                       SoundManager.SoundIsOn() ? 1 : 0);
              break;
            // Item 4 is sound on the main menu with progress, bounds on the main menu without, and
            // exit on the pause menu, where it returns to the main menu.
            case 4:
              if (curMenu == MENU_MAIN)
              {
                if (savedLevel > 1)
                {
                  SoundManager.setSound(!SoundManager.SoundIsOn());
                  menu.menuItems[4] = StringManager.getProperty(
                      SoundManager.SoundIsOn() ? "soundon" : "soundoff");
                  GameMenu.SaveOptionToRMS(gameName + "sound",
                                           SoundManager.SoundIsOn() ? 1 : 0);
                  break;
                }
                // Flips the bounds option, relabels the item and saves the choice as 1 or 0.
                BoundOn = !BoundOn;
                menu.menuItems[4] = StringManager.getProperty(
                    BoundOn ? "boundson" : "boundsoff");
                GameMenu.SaveOptionToRMS(gameName + "bounds",
                                         BoundOn ? 1 : 0);
                break;
              }
              setCurMenu(MENU_MAIN);
              break;

            // Item 5 is bounds on the main menu with progress, otherwise exit.
            case 5:
              if ( (savedLevel > 1) && (curMenu == MENU_MAIN))
              {
                BoundOn = !BoundOn;
                menu.menuItems[5] = StringManager.getProperty(
                    BoundOn ? "boundson" : "boundsoff");
                GameMenu.SaveOptionToRMS(gameName + "bounds",
                                         BoundOn ? 1 : 0);
                break;
              }
              GameLib.closeGame();
              break;
          // Only the main menu with progress has an item 6, its exit.
          default:
            GameLib.closeGame();
            //exit
            break;
          }
        }
      }
      // When dismissed, help and high score screens set MenuClosed; the help text is dropped and
      // the menu they came from comes back.
      if ( (curMenu == MENU_HELP) || (curMenu == MENU_HIGHSCORES))
      {
        //get back to main menu
        if (menu.MenuClosed)
        {
          menu.HelpStrings = null;
          System.gc();
          setCurMenu(prevMenu);
          menu.MenuClosed = false;
        }
      }
      return;
    }
    else
      if (stateTimer > 0)
    {
      // While the timer runs the frame still falls through to blast, bullet and rocket updates
      // below; during level end the win clip 6 restarts whenever it finishes.
      if ( (GameState == GAME_STATE_LEVEL_END) && (!SoundManager.isPlayed()))
        SoundManager.play(6, 1);
      stateTimer--;
    }
    else
    {
      // Timer expired: each transition below returns at once, so no play runs on the frame of a
      // state change.
      stateTimer = 0;
      if (GameState == GAME_STATE_START_LEVEL)
      {
        GameState = GAME_STATE_GAME;
        redrawBackground = true;
        Gamer.NeedRedraw = true;
        return;
      }
      else if (GameState == GAME_STATE_GAME_OVER)
      {
        // Game over offers the score as a high score and returns to the main menu, opening the
        // high score list only when the menu is not asking for a name.
        menu.AddNewHighScore(gameName, 1, Score);
        Score = 0;
        lastScoreMilestone = 0;
        Level = 1;
        prevMenu = curMenu = MENU_MAIN;
        GameState = GAME_STATE_MENU;
        if (menu.state != GameMenu.DRAW_ENTER_NAME)
          setCurMenu(MENU_HIGHSCORES);
        return;
      }
      else if (GameState == GAME_STATE_LEVEL_END)
      {
        // Level 20 is the last. Ending it records the score and shows the high scores, after the
        // name entry when the score earns one, without saving progress.
        if (Level == 20)
        {
          menu.AddNewHighScore(gameName, 1, Score);
          Score = 0;
          lastScoreMilestone = 0;
          Level = 1;
          prevMenu = curMenu = MENU_MAIN;
          GameState = GAME_STATE_MENU;
          if (menu.state != GameMenu.DRAW_ENTER_NAME)
            setCurMenu(MENU_HIGHSCORES);
        }
        else
        {
          System.gc();
          Level++;
          // Progress is saved only when this level beats the best reached, so a replay from level
          // 1 never overwrites a further save.
          if (savedLevel < Level)
          {
            savedLevel = Level;
            savedLives = Gamer.Lives;
            savedScore = Score;
            savedLastScore = lastScoreMilestone;
            GameMenu.SaveOptionToRMS(gameName + "level", savedLevel);
            GameMenu.SaveOptionToRMS(gameName + "life", savedLives);
            GameMenu.SaveOptionToRMS(gameName + "score", savedScore);
            GameMenu.SaveOptionToRMS(gameName + "lastscore", savedLastScore);
          }
          // Lives are copied across startLevel because it resets the ship.
          int Lives = Gamer.Lives;
          startLevel(Level, Score);
          Gamer.Lives = Lives;
          GameState = GAME_STATE_START_LEVEL;
          stateTimer = 10;
        }
        return;
      }
    }
    // Particles move first, then slot ages advance and new bursts spawn, so a burst spawned this
    // frame is drawn before it first moves.
    updateBlasts();
    updateBlastSlots();

    //------- bullet updates
    int liveEnd = 0;
    // i runs from 1 so liveEnd can hold a count: the highest live slot plus 1. liveEnd is set before the
    // off-screen check, so a bullet removed there still keeps its slot counted this frame.
    for (int i = 1; i <= bulletCount; i++)
    {
      if (bullets[i - 1] != null)
      {
        if (bullets[i - 1].Lives <= 0)
        {
          bullets[i - 1] = null;
          continue;
        }
        liveEnd = i;
        if ( (bullets[i - 1].x > ScreenCanvas.width + 26) ||
            (bullets[i - 1].x < -26) ||
            (bullets[i - 1].y > ScreenCanvas.height + 26) ||
            (bullets[i - 1].y < -26))
        {
          bullets[i - 1] = null;
        }
        else
        {
          bullets[i - 1].move();
        }
      }
      // On the last pass bulletCount shrinks to liveEnd, dropping trailing dead slots; e.g.
      // bulletCount 5 with slots 0 and 2 live ends with liveEnd 3 and bulletCount 3. With no live
      // slot liveEnd stays 0 and bulletCount is kept.
      if ( (i == bulletCount) && (liveEnd != bulletCount) && (liveEnd != 0))
        bulletCount = liveEnd;
    }
    //------- enemy shots
    if (enemyShots != null)
    {
      // Rockets more than 26 px off screen are removed; live ones move and are tested against the
      // player's bullets.
      for (int r = 0; r < enemyShots.length; r++)
      {
        if (enemyShots[r] != null)
        {
          if (enemyShots[r].Lives <= 0)
          {
            enemyShots[r] = null;
            continue;
          }
          if ( (enemyShots[r].x > ScreenCanvas.width + 26) ||
              (enemyShots[r].x < -26) ||
              (enemyShots[r].y > ScreenCanvas.height + 26) ||
              (enemyShots[r].y < -26))
          {
            enemyShots[r] = null;
            continue;
          }
          enemyShots[r].move();
          //------- and now check for collision against bullets, which are -themselves- shots
          // though not enemy's
          int[] result =
              findNearest(this.bullets, enemyShots[r], r);
          // A null result means findNearest already resolved a hit on both sides, so the rocket is
          // removed.
          if (result == null) //collision
            enemyShots[r] = null;
        }
      }
    }

    //------- gamer updates
    if (GameState == GAME_STATE_GAME)
    {
      // Counts frames toward the next allowed shot.
      shotCooldown++;
      if (Gamer.move())
        Gamer.NeedRedraw = true;

      //-- check distance between each enemy shot and gamer
      for (int i = 0; i < enemyShots.length; i++)
      {
        // A rocket hits when the squared distance is below its Size + 240; e.g. Size 60 gives 300,
        // centers closer than about 17 px. The ship dies, the first free blast slot is marked at
        // the ship with fragments at the rocket, and 200 points are still awarded.
        if (enemyShots[i] != null)
        {
         int Square = ( (enemyShots[i].x - Gamer.x) *
                       (enemyShots[i].x - Gamer.x));
          Square += ( (enemyShots[i].y - Gamer.y) *
                     (enemyShots[i].y - Gamer.y));
          if (Square <  (enemyShots[i].Size + 200 + 40))
          {
            try
            {
              SoundManager.play(5, 1);
            }
            catch (Exception e) {}
            Gamer.Kill();
            enemyShots[i].draw(null, enemyShots[i].wx, enemyShots[i].wy);
            Square = 0;
            while (Square < blasts.length)
            {
              if (blasts[Square][2] == -1)
              {
                if ( (i + 1) > blastCount)
                  blastCount = i + 1;
                blasts[Square][0] = Gamer.x;
                blasts[Square][1] = Gamer.y;
                blasts[Square][2] = 0;
                spawnBlast(enemyShots[i].x, enemyShots[i].y,
                           Square, 3);
                break;
              }
              Square++;
            }
            enemyShots[i] = null;
            Score += 200;
            checkExtraLife();
          }
        }
      }

    //------- ufo updates
    aliveUfos = 0;
    // aliveUfos counts the ufos that reach move this frame; a ufo that dies later in the frame is
    // still counted.
    for (int i = 0; i < ufos.length; i++)
      {
        if (ufos[i] != null)
        {
          int result[] = new int[5]; //closes asteroid
          int nearestBullet[] = {0, 0, 60000, 0, 0}; //closest bullet, none nearer while no bullet flies
          int nearestShot[] = new int[5]; //closest shot
          if (ufos[i].Lives <= 0)
          {
            ufos[i] = null;
            continue;
          }
          if (ufos[i] != null)
          {
            aliveUfos++;
            ufos[i].move();
          }
          // A null result means a collision with an asteroid was resolved; otherwise it gives the
          // nearest asteroid as {x, y, squared distance, dx, dy} for steering.
          result = findNearest(asteroids, ufos[i], i);
          if (ufos[i] != null)
          {
            // After an asteroid hit, non-Type-4 ufos vanish without scoring.
            if ((result == null) && (ufos[i] != null))
            {
              //kaboom
              if (ufos[i].Type != 4)
              {
                ufos[i] = null;
                continue;
              }
              else
              {
                //--the big ufo survives a hit while it has lives left
                ufos[i].Timeout = 0;
                // findNearest gave null, so the redirect below has no nearest asteroid to read
                result = new int[] {0, 0, 60000, 0, 0};
                if (ufos[i].Lives <= 0)
                {
                  ufos[i] = null;
                  continue;
                }
              }
            }
            //--- now check if not gone before
            if (ufos[i] != null)
            {
              //-- check against a bullet
              if (bulletCount > 0)
                {
                  // Ufos up to Size 250 die from one bullet hit; larger ones lost a life inside
                  // findNearest and are removed only at 0 lives. Both give 200 points and end this
                  // ufo's turn.
                  int Size = ufos[i].Size;
                  nearestBullet = findNearest(bullets, ufos[i], i);

                  if (nearestBullet == null)
                  {
                    if (Size <= 250)
                    {
                      ufos[i] = null;
                      Score += 200;
                      checkExtraLife();
                      continue;
                    }
                    else
                    {
                      if (ufos[i] != null)
                      {
                        if (ufos[i].Lives <= 0)
                        {
                          ufos[i] = null;
                          Score += 200;
                          checkExtraLife();
                        }
                      }
                      continue;
                    }
                  }
                }
                // Type 4 skips the enemy shot test. Its nearestShot distance is set to 60000 so it
                // never counts as nearest when steering.
                if (ufos[i].Type != 4)
                {
                  // A rocket hitting a non-Type-4 ufo removes it and scores 200.
                  nearestShot = findNearest(enemyShots, ufos[i], i);
                  if (ufos[i] == null)
                  {
                    continue;
                  }
                  if (nearestShot == null)
                  {
                    //it's gone, ufo as well
                    try
                    {
                      SoundManager.play(5, 1);
                    }
                    catch (Exception e) {}
                    ufos[i] = null;
                    Score += 200;
                    checkExtraLife();
                    continue;
                  }
                }
                else
                {
                  //initialize
                  nearestShot[2] = 60000;
                }
                //--check collision with the ship
                int Square = ( (ufos[i].x - Gamer.x) * (
                    ufos[i].x - Gamer.x));
                // Squared distance from ufo to ship; it collides when below the ufo's Size + 200.
                Square += ( (ufos[i].y - Gamer.y) * (
                    ufos[i].y - Gamer.y));
                // A collision kills the ship, takes a ufo life and starts a blast at the ufo in
                // the first free slot.
                if (Square <  (ufos[i].Size + 200))
                {
                  try
                  {
                    SoundManager.play(3, 1);
                  }
                  catch (Exception e) {}
                  Gamer.Kill();
                  ufos[i].Lives--;
                  ufos[i].draw(null, ufos[i].wx, ufos[i].wy);
                  Square = 0;
                  while (Square < blasts.length)
                  {
                    if (blasts[Square][2] == -1)
                    {
                      if ( (i + 1) > blastCount)
                        blastCount = i + 1;
                      blasts[Square][0] = ufos[i].x;
                      blasts[Square][1] = ufos[i].y;
                      blasts[Square][2] = 0;
                      spawnBlast(ufos[i].x, ufos[i].y,
                                 Square, 3);
                      break;
                    }
                    Square++;
                  }
                  // Other ufos die at once for 200; Type 4 survives until its lives run out, then
                  // gives 500.
                  if (ufos[i].Type != 4)
                  {
                    ufos[i] = null;
                    Score += 200;
                    checkExtraLife();
                    continue;
                  }
                  else
                  {
                    ufos[i].Timeout = 0;
                    if (ufos[i].Lives <= 0)
                    {
                      ufos[i] = null;
                      Score += 500;
                      checkExtraLife();
                      continue;
                    }
                  }
                }
                //-------- redirect ufos
                if (ufos[i].RCounter >= 10)
                {
                  // Steering picks the closest of the nearest asteroid, bullet and rocket, and
                  // only redirects when it lies within squared distance 50000 and is moving;
                  // RCounter then restarts from 0.
                  if (nearestBullet[2] < result[2])
                    result = nearestBullet;
                  if (nearestShot[2] < result[2])
                    result = nearestShot;

                  ufos[i].draw(null, ufos[i].wx, ufos[i].wy);
                  if ( (result[2] < 50000) &&
                      ( (result[3] != 0) || (result[4] != 0)))
                    ufos[i].Redirect(result);
                  ufos[i].RCounter = 0;
                }
                // Type 4 tries to fire once Timeout reaches 30; success resets it to 0, failure
                // sets 31, so it retries every frame until aligned.
                ufos[i].Timeout++;
                if ((ufos[i].Timeout >= 30) && (ufos[i].Type == 4))
                {
                  //try firing
                  int Rx = Gamer.x - ufos[i].x;
                  int Ry = Gamer.y - ufos[i].y;
                  if (tryFireRocket(i, ufos[i].x,
                                    ufos[i].y, Rx, Ry))
                  {
                    try
                    {
                      SoundManager.play(4, 1);
                    }
                    catch (Exception e) {}
                    ufos[i].Timeout = 0;
                  }
                  else
                    ufos[i].Timeout = 31;
                }
              }
            }
          }
        }
    //------- asteroids updates
      aliveAsteroids = 0;
      // Each live asteroid moves, updates its frame name, then is tested against bullets, rockets
      // and the ship.
      for (int i = 0; i < asteroids.length; i++)
      {
        if (asteroids[i] != null)
        {
          if (asteroids[i].Lives <= 0)
          {
            asteroids[i] = null;
            continue;
          }

          aliveAsteroids++;
          asteroids[i].move();
          //-- update the animation frame name
          String str = asteroids[i].Name.substring(0, 3);
          // Frame names are rebuilt from the first three characters: Type 5 keeps the part after
          // the fourth character and puts Counter % 4 in its place, e.g. abc1xyz with Counter 6
          // becomes abc2xyz; other types append Counter, e.g. abc plus 12 gives abc12.
          if (asteroids[i].Type == 5)
          {
            String addition = asteroids[i].Name.substring(4,
                asteroids[i].Name.length());
            str = String.valueOf(new StringBuffer(String.
                valueOf(str)).append(asteroids[i].
                Counter % 4).append(addition));
          }
          else
          {
            str = String.valueOf(str).concat(String.
                valueOf(asteroids[i].Counter));
          }
          asteroids[i].Name = str;
          if (asteroids[i] != null)
          {
            //-- check collisions with bullets and enemy shots
            if (bulletCount > 0)
             {
               // A hit by a bullet or rocket scores 200; asteroids below Size 250 are removed
               // here, larger ones were split or lost a life inside findNearest.
               int Size = asteroids[i].Size;
               if (findNearest(bullets, asteroids[i], i) == null)
               {
                 if (Size < 250)
                   asteroids[i] = null;
                 Score += 200;
                 checkExtraLife();
                 continue;
               }
             }
             if (asteroids[i] != null)
             {
               int Size = asteroids[i].Size;
               if (findNearest(this.enemyShots, asteroids[i], i) == null)
               {
                 if (Size < 250)
                   asteroids[i] = null;
                 Score += 200;
                 checkExtraLife();
                 continue;
               }
             }
           }
          // The ship is hit when the squared distance plus 40 is below the asteroid's Size; e.g.
          // Size 350 means centers closer than about 17.6 px.
          if (asteroids[i] != null)
          {
            //-- check collision with the ship
            int Square = ( (asteroids[i].x - Gamer.x) * (asteroids[i].x - Gamer.x));
            Square += ( (asteroids[i].y - Gamer.y) * (asteroids[i].y - Gamer.y)) + 40;
            if (Square < asteroids[i].Size)
            {
             try {SoundManager.play(3, 1);} catch (Exception e){}
             Gamer.Kill();
             asteroids[i].draw(null, asteroids[i].wx, asteroids[i].wy);
             Square = 0;
             while (Square < blasts.length)
             {
               if (blasts[Square][2] == -1)
               {
                 if ( (i + 1) > blastCount)
                   blastCount = i + 1;
                 blasts[Square][0] = asteroids[i].x;
                 blasts[Square][1] = asteroids[i].y;
                 blasts[Square][2] = 0;
                 spawnBlast(asteroids[i].x, asteroids[i].y,
                            Square, 3);
                 break;
               }
               Square++;
             }
             // A Size 350 asteroid splits instead of vanishing; with splitAsteroid's own 100 that
             // collision scores 200.
             if (asteroids[i].Size == 350)
             {
               Score += 100;
               checkExtraLife();
               splitAsteroid(asteroids[i].x, asteroids[i].y,i);
             }
             else
             {
               Score += 200;
               checkExtraLife();
               asteroids[i] = null;
               continue;
             }
            }
          }
        }
      }
      // --check game conditions
      if (Gamer.Lives == 0)
      {
        // Losing the last life ends the game after 30 frames; it is tested first, so dying on the
        // final kill gives game over rather than level end.
        stateTimer = 30;
        GameState = GAME_STATE_GAME_OVER;
      }
      else if (aliveAsteroids + aliveUfos ==  0)
      {
        // Clearing every rock and ufo ends the level after 30 frames with clip 6, and held keys
        // are cleared so they do not act when the next level begins.
        stateTimer = 30;
        GameState = GAME_STATE_LEVEL_END;
        Thread.yield();
        SoundManager.stop();
        Thread.yield();
        SoundManager.play(6, 1);
        Thread.yield();
        Keyboard.SoftLeft = false;
        Keyboard.KeyUp = false;
        Keyboard.KeyDown = false;
        Keyboard.KeyFire = false;
        Keyboard.KeyLeft = false;
        Keyboard.KeyRight = false;
        return;
      }
    }
    // --process keys
    if (GameState == GAME_STATE_GAME)
    {
      // Turning shows a flame on one side of the ship through FireEngine.
      if (Keyboard.KeyRight)
      {
        Gamer.TurnRight();
        FireEngine(true);
        Gamer.NeedRedraw = true;
      }
      if (Keyboard.KeyLeft)
      {
        Gamer.TurnLeft();
        FireEngine(false);
        Gamer.NeedRedraw = true;
      }
      if (Keyboard.KeyFire)
      {
        // The flag is cleared on every read, so each set of KeyFire yields at most one shot.
        Keyboard.KeyFire = false;
        if (shotCooldown > 3)
        {
          // The bullet takes its step from RecalculateD and the sprite bb plus Direction plus
          // Quarter, so its image matches the ship's heading.
          int[] DeltaD = Gamer.RecalculateD();
          String shotName = String.valueOf(new StringBuffer(
              "bb").append(Gamer.Direction).append(Gamer.Quarter));
          FlyingO bullet = new FlyingO(Gamer.x, Gamer.y,
                                       DeltaD[0], DeltaD[1],
                                       4, 50, 50, shotName, 0);
          // A shot reuses the first null slot, or one at x -26, within the used range, otherwise
          // appends while fewer than 7 are in use; when all slots are busy no bullet is added but
          // the cooldown still restarts. Every added bullet costs 30 points.
          if (bulletCount != 0)
          {
            for (int i = 0; i < bulletCount; i++)
              if ( (bullets[i] == null) || (bullets[i].x == -26))
              {
                try
                {
                  SoundManager.play(1, 1);
                }
                catch (Exception e) {}
                bullets[i] = bullet;
                Score -= 30;
                break;
              }
              else if ( (i + 1) == bulletCount)
              {
                if (bulletCount < bullets.length)
                {
                  bullets[bulletCount] = bullet;
                  bulletCount++;
                  Score -= 30;
                  break;
                }
              }
          }
          else
          {
            try {SoundManager.play(1, 1);}catch (Exception e){}
            bullets[bulletCount] = bullet;
            bulletCount++;
            Score -= 30;
          }
          Gamer.NeedRedraw = true;
          shotCooldown = 0;
        }
      }
      if (Keyboard.KeyDown)
      {
        Gamer.NeedRedraw = true;
      }
      if (Keyboard.KeyUp)
      {
        // Thrust shows flames on both sides only while SpeedCounter is below SP_C_MAX.
        Gamer.Accelerate();
        if (Gamer.SpeedCounter < Gamer.SP_C_MAX)
        {
          FireEngine(false);
          FireEngine(true);
        }
        Gamer.NeedRedraw = true;
      }
      // SoftLeft pauses by opening the pause menu; its continue item sets GAME_STATE_GAME again.
      if (Keyboard.SoftLeft)
      {
        Keyboard.SoftLeft = false;
        setCurMenu(MENU_PAUSE);
        GameState = GAME_STATE_MENU;
      }
    }
  }

  /**
   * Scans target for the object nearest to who by squared distance, returning {x, y, distance, dx,
   * dy} with distance 60000 when none is nearer. The first object within reach instead triggers a
   * collision: both sides lose a life or split, a blast starts at who, the target is removed at 0
   * lives, and null is returned. num is who's index in asteroids; a null who also gives null.
   */
  private int[] findNearest(FlyingO[] target, FlyingO who, int num)
  {
    int MinDistance1;
    if (who == null)
      return null;
    MinDistance1 = 60000;
    int Square;
    int nearest[] = new int[5]; //closes asteroid
    nearest[2] = MinDistance1;
    for (int j = 0; j < target.length; j++)
    {
      // Objects more than 25 px above or left of the screen are ignored.
      if ( (target[j] != null) && (target[j].x >= -25) &&
          (target[j].y >= -25))
      {
        Square = ( (target[j].x - who.x) * (target[j].x - who.x));
        Square += ( (target[j].y - who.y) * (target[j].y - who.y));
        if (Square < MinDistance1)
        {
          MinDistance1 = Square;
          nearest[0] = target[j].x;
          nearest[1] = target[j].y;
          nearest[3] = target[j].dx;
          nearest[4] = target[j].dy;
          nearest[2] = MinDistance1;
        }
        // Reach is the sum of both Sizes, plus 50 when who is Type 4, and counts only while below
        // 700; e.g. Sizes 300 and 50 give 350, a hit within about 18.7 px.
        int reach;
        reach = target[j].Size + who.Size;
        if (who.Type == 4)
          reach += 50;
        if ( (Square <= reach) && (reach < 700))
        {
          who.draw(null, target[j].wx, target[j].wy);
          // An object loses a life when its Size is below 230 or its Type is even; otherwise
          // splitAsteroid replaces it with pieces.
          if ( (who.Size < 230) || (who.Type % 2 == 0))
          {
              who.Lives--;
          }
          else
          {
            splitAsteroid(who.x, who.y, num);
          }
          target[j].draw(null, target[j].wx, target[j].wy);
          Square = 0;
          // The blast takes the first slot whose age is -1; if all ten are busy no blast is shown.
          while (Square < blasts.length)
          {
              if (blasts[Square][2] == -1)
              {
                if ( (j + 1) > blastCount)
                  blastCount = j + 1;
                blasts[Square][0] = who.x;
                blasts[Square][1] = who.y;
                blasts[Square][2] = 0;
                SoundManager.play(2, 1);
                spawnBlast(who.x, who.y, Square, 3);
                break;
              }
              Square++;
          }
          if ( (target[j].Size < 230) || (target[j].Type % 2 == 0))
          {
             target[j].Lives--;
          }
          else
          {
            splitAsteroid(target[j].x, target[j].y, j);
          }
          // A target with no lives left is removed here, so callers only handle who.
          if (target[j].Lives <= 0)
            target[j] = null;
          return null;
        }
      }
    }
    nearest[2] = MinDistance1;
    return nearest;
  }

  /**
   * Replaces asteroids[aNum] with pieces at its position and scores 100; an empty slot is left
   * alone. Size 250 gives two code 3 pieces; otherwise code 2 gives two pieces and code 3 three.
   * Pieces go to the first free slots, so a full array gives fewer.
   */
  private void splitAsteroid(int blastX, int blastY, int aNum)
  {
    SoundManager.play(2, 1);
    // The sound plays even when the slot is already empty.
    if (asteroids[aNum] == null)
      return;
    Score += 100;
    checkExtraLife();
    int x = asteroids[aNum].x;
    int y = asteroids[aNum].y;
    int dx = 0;
    int dy = 0;
    int Type = Math.abs(random.nextInt() % 2) + 1;
    int DesiredSize = -1;
    int pieceCount = 0;
    // Otherwise pieces get code 2 two times in three (random % 3 is -2 to 2) and code 3 the rest
    // of the time.
    if (asteroids[aNum].Size == 250)
    {
      DesiredSize = 3;
      pieceCount += 1;
    }
    else if (random.nextInt() % 3 != 0)
      DesiredSize = 2;
    else
      DesiredSize = 3;
    asteroids[aNum] = new FlyingO(x, y, -100, random.nextInt() % 4 + 2, 2,
                                  DesiredSize, Type, null, -1);
    // A piece at or beyond a screen edge with no speed on that axis gets -2 there, so it moves.
    if ( (asteroids[aNum].x <= 0) || (asteroids[aNum].x >= ScreenCanvas.width))
      if (asteroids[aNum].dx == 0)
        asteroids[aNum].dx = -2;
    if ( (asteroids[aNum].y <= 0) || (asteroids[aNum].y >= ScreenCanvas.height))
      if (asteroids[aNum].dy == 0)
        asteroids[aNum].dy = -2;
    dx += asteroids[aNum].dx;
    dy += asteroids[aNum].dy;
    pieceCount++; //should be 1 here, 2 if 'small' decomposed
    // Only code 3 splits add middle pieces, one at most, since pieceCount already starts at 1 or
    // 2.
    if (DesiredSize != 2) //'small'
    {
      for (int i = 0; i < asteroids.length; i++)
        if (asteroids[i] == null)
        {
          if (pieceCount >= 2)
            break;
          pieceCount++;
          Type = Math.abs(random.nextInt() % 2) + 1;
          asteroids[i] = new FlyingO(x, y, -100, random.nextInt() % 4, 2,
                                     DesiredSize, Type, null, -1);
          if ( (asteroids[i].x <= 0) || (asteroids[i].x >= ScreenCanvas.width))
            if (asteroids[i].dx == 0)
              asteroids[i].dx = -2;
          if ( (asteroids[i].y <= 0) || (asteroids[i].y >= ScreenCanvas.height))
              if (asteroids[i].dy == 0)
                asteroids[i].dy = -2;
          //somehow divert old asteroid from the new one
          if (asteroids[i].dy == asteroids[aNum].dy)
            asteroids[i].dy = -asteroids[i].dy;
          this.aliveAsteroids++;
         dx += asteroids[i].dx;
         dy += asteroids[i].dy;
        }
    }
    // The last piece gets the negated sum of the others' dx and dy; e.g. pieces with steps (3, -2)
    // and (1, 4) give (-4, -2).
    for (int i = 0; i < asteroids.length; i++)
      if (asteroids[i] == null)
      {
        Type = Math.abs(random.nextInt() % 2) + 1;
        asteroids[i] = new FlyingO(x,y,-dx,-dy,2,DesiredSize,Type,null,-1);
        aliveAsteroids++;
        break;
      }
    redrawBackground = true;
  }

  /**
   * Renders the particle rows of slot num: row 0 as a wave sprite, rows 5-29 as bp sprites and
   * rows 1-4 as p fragments. It draws nothing when bDraw is false or no slot is active.
   */
  private void drawBlastEffect(int num, boolean bDraw)
  {
    if (!bDraw)
      return;
    if (blastCount == 0)
      return;
    // q is the slot's first particle row.
    int q = num * 30;
    if ( (particles[q][4] > -1) && ( (particles[q][4] / 3) < 7))
    {
      // Frame f picks wave(f % 3)_(f / 3 + 1), e.g. frame 7 gives wave1_3, and draws while f / 3
      // is below 7.
      String name = String.valueOf(new StringBuffer("wave").
                                                 append(particles[q][4] % 3).
                                                 append("_").
                                                 append( (particles[q][4] / 3) +
          1));
          GameImage gi = ImageManager.getImage(name);
          // The four quadrants meet at the particle point: _up below-left, the plain image
          // above-left, _dn above-right and _lv below-right; each is drawn only when it overlaps
          // the screen.
          if ( (particles[q][0] > 0) && ( (particles[q][0] - gi.width) <
                                         ScreenCanvas.width)
              &&
              (particles[q][1] + gi.height > 0) &&
              (particles[q][1] < ScreenCanvas.height))
          {
            ImageManager.drawImageItem(particles[q][0] - gi.width,
                                       particles[q][1],
                                       ImageManager.getImage(String.valueOf(
                name).concat("_up")));
          }
          if ( (particles[q][0] > 0) && ( (particles[q][0] - gi.width) <
              ScreenCanvas.width) &&
             (particles[q][1] > 0) && (particles[q][1] - gi.height <
                                       ScreenCanvas.height))
          {
            ImageManager.drawImageItem(particles[q][0] - gi.width,
                                       particles[q][1] - gi.height, gi
                                       );
          }
          if ( (particles[q][0] + gi.width > 0) &&
              (particles[q][0] < ScreenCanvas.width) &&
              (particles[q][1] > 0) &&
              (particles[q][1] - gi.height < ScreenCanvas.height))
          {
            ImageManager.drawImageItem(particles[q][0],
                                       particles[q][1] - gi.height,
                                       ImageManager.getImage(
                String.valueOf(name).concat("_dn")));
          }
          if ( (particles[q][0] + gi.width > 0) &&
              (particles[q][0] < ScreenCanvas.width) &&
              (particles[q][1] + gi.height > 0) &&
              (particles[q][1] < ScreenCanvas.height))
          {
            ImageManager.drawImageItem(particles[q][0], particles[q][1],
                                       ImageManager.getImage(
                String.
                valueOf(name).concat("_lv")));
          }
        }
        //gun shot
        for (int i = q + 5; i < (q + 30); i++)
        {
          if (particles[i][4] > -1)
          {
            String Name;
            // Fast particles in rows 5-9 always use bp0; trail rows use bp plus their frame, 1 to
            // 4.
            if (i < q + 10)
              Name = "bp0";
            else
              Name = "bp".concat(String.valueOf(particles[i][4]));
            GameImage gi = ImageManager.getImage(Name);
            if (gi != null)
            {
              int SubX = particles[i][0] - (gi.width >> 1);
              int SubY = particles[i][1] - (gi.height >> 1);
              if ( (SubX < ScreenCanvas.width) &&
                  (SubX + gi.width > 0) &&
                  (SubY < ScreenCanvas.height) &&
                  (SubY + gi.height > 0))
              {
                ImageManager.drawImageItem(SubX, SubY, gi);
              }
            }
          }
        }
        //fragments
        for (int i = q + 1; i < (q + 5); i++)
        {
          // Fragment frames 0 to 12 map to sprites p1 to p13.
          if ( (particles[i][4] > -1) && (particles[i][4] < 13))
          {
            String Name = String.valueOf(new StringBuffer("p").
                                                        append( (particles[i][4] + 1)));
            GameImage gi = ImageManager.getImage(Name);
            if (gi != null)
            {
              int SubX = particles[i][0] - (gi.width >> 1);
              int SubY = particles[i][1] - (gi.height >> 1);
              if ( (SubX < ScreenCanvas.width) &&
                  (SubX + gi.width > 0) &&
                  (SubY < ScreenCanvas.height) &&
                  (SubY + gi.height > 0))
              {
                ImageManager.drawImageItem(SubX, SubY, gi);
              }
            }
          }
        }
  }

  /**
   * Advances every particle row of the first blastCount slots; mod is the row's position within
   * its 30-row slot and selects its motion, and each row freed here takes one from its slot's live
   * count.
   */
  private void updateBlasts()
  {
    int rowCount = blastCount * 30;
    int mod = 0;
    for (int i = 0; i < rowCount; i++)
    {
      if (particles[i][4] != -1)
      {
        if ( (mod > 0) && (mod < 10))
        {
          //first appearing
          if (mod < 5) //after decomposition
          {
            // Fragments move and keep 2/3 of their speed, e.g. dx 6 becomes 4, 2, 1, 0; they are
            // freed at frame 13.
            particles[i][0] += particles[i][2];
            particles[i][1] += particles[i][3];
            particles[i][2] = particles[i][2] << 1;
            particles[i][2] = particles[i][2] / 3;
            particles[i][3] = particles[i][3] << 1;
            particles[i][3] = particles[i][3] / 3;
            particles[i][4]++;
            if (particles[i][4] >= 13)
            {
              particles[i][4] = -1;
              blasts[i / 30][3]--;
            }
          }
          else if (mod < 10)
          {
            // Each fast particle owns four trail rows, chosen by frame % 4, and leaves a still
            // copy there with frame 1; e.g. row 7 at frame 6 writes trail row 20 of its slot.
            int id = 10 + (mod - 5) * 4 + particles[i][4] % 4;
            int trailRow = (i / 30) * 30 + id;
            particles[trailRow][0] = particles[i][0];
            particles[trailRow][1] = particles[i][1];
            particles[trailRow][2] = 0;
            particles[trailRow][3] = 0;
            particles[trailRow][4] = 1;
            particles[i][0] += particles[i][2];
            particles[i][1] += particles[i][3];
            // Fast particles keep 4/5 of their speed and are freed once both steps reach 0; e.g.
            // 13 becomes 10, 8, 6, 4, 3, 2, 1, 0, and Java division rounds negatives toward zero,
            // so they stop too.
            particles[i][2] = particles[i][2] << 2;
            particles[i][2] = particles[i][2] / 5;
            particles[i][3] = particles[i][3] << 2;
            particles[i][3] = particles[i][3] / 5;
            particles[i][4]++;
            if ( (particles[i][2] == 0) && (particles[i][3] == 0))
            {
              particles[i][4] = -1;
              blasts[i / 30][3]--;
            }
          }
        }
        else
        {
          // Adding 3 keeps frame % 3, the wave variant chosen at spawn, while frame / 3 steps the
          // animation; e.g. start 2 runs 2, 5, ... 20 and is freed at 23.
          if (mod == 0)
          {
            particles[i][4] += 3;
            if ( (particles[i][4] / 3) > 6)
            {
              particles[i][4] = -1;
              blasts[i / 30][3]--;
            }
          }
          if (mod >= 10)
          {
            // Trails and the engine flame move by their step and are freed after frame 4.
            particles[i][0] += particles[i][2];
            particles[i][1] += particles[i][3];
            particles[i][4]++;
            if (particles[i][4] > 4)
            {
              particles[i][4] = -1;
              blasts[i / 30][3]--;
            }
          }
        }
      }
      mod++;
      if (mod >= 30)
        mod = 0;
    }
  }

  /**
   * Ages each busy slot by one frame and spawns its bursts by age, adding the expected row count
   * to the slot's counter, then sets blastCount to one past the highest busy slot.
   */
  private void updateBlastSlots()
  {
    int highest = -1;
    for (int i = 0; i < 10; i++)
    {
      if (blasts[i][2] != -1)
      {
        if (i > highest)
          highest = i;
        // Age 0 starts four fragments.
        if (blasts[i][2] == 0)
        {
          spawnBlast(blasts[i][0], blasts[i][1], i, 3);
          blasts[i][3] += 4;
        }
        // Age 2 starts five fast particles and sets the count to 5, dropping the previous count.
        if (blasts[i][2] == 2)
        {
          blasts[i][3] = 0;
          spawnBlast(blasts[i][0], blasts[i][1], i, 4);
          blasts[i][3] += 5;
        }
        // Age 4 adds a wave of variant 1 or 2, or for 3 another set of four fragments, though the
        // count grows by only one.
        if (blasts[i][2] == 4)
        {
          int r = Math.abs(random.nextInt() % 3) + 1;
          spawnBlast(blasts[i][0], blasts[i][1], i, r);
          blasts[i][3]++;
        }
        // FireEngine starts its slots at age 5 with one flame row, counted here.
        if (blasts[i][2] == 5)
        {
          blasts[i][3]++;
        }
        blasts[i][2]++;
        // Past age 13, a count at or below 0 triggers a direct recount of live rows; a nonzero
        // recount keeps the slot, so a wrong count only delays freeing.
        if ( (blasts[i][3] <= 0) && (blasts[i][2] > 13))
        {
          int liveRows = 0;
          for (int j = i*30; j < i*30+30; j++)
             if (particles[j][4] != -1)
               liveRows++;
          if (liveRows > 0)
            blasts[i][3] = liveRows;
          else
          {
            drawBlastEffect(i, false);
            blasts[i][2] = -1;
          }
        }
      }
    }
    blastCount = highest + 1;
    if (highest == -1)
      blastCount = 0;
  }

  /**
   * Fills rows of slot q by type: below 3 a wave at row 0 whose frame is the type; 3 four
   * fragments in rows 1-4; 4 five fast particles in rows 5-9 with frame 4; 5 clears the slot and
   * starts one flame at row 10. Types below 5 play clip 2 only when nothing else is playing.
   */
  private void spawnBlast(int x, int y, int q, int type)
  {
    q = q * 30;
    if (type < 3) //single sprite
    {
      if (!SoundManager.isPlayed())
        SoundManager.play(2, 1);
      particles[q][0] = x;
      particles[q][1] = y;
      particles[q][2] = 0;
      particles[q][3] = 0;
      particles[q][4] = type;
    }
    else if (type == 3)
    {
      if (!SoundManager.isPlayed())
        SoundManager.play(2, 1);
      //4 fragments
      for (int i = 1; i < 5; i++)
      {
        // Fragments start up to 4 px from the point with steps of -6 to 6.
        particles[q + i][0] = x + random.nextInt() % 5;
        particles[q + i][1] = y + random.nextInt() % 5;
        particles[q + i][2] = random.nextInt() % 7;
        particles[q + i][3] = random.nextInt() % 7;
        particles[q + i][4] = 0;
      }
    }
    else if (type == 4)
    {
      if (!SoundManager.isPlayed())
        SoundManager.play(2, 1);
      //5 particles
      for (int i = 5; i < 10; i++)
      {
        particles[q + i][0] = x;
        particles[q + i][1] = y;
        // Fast particles get steps of -13 to 13.
        particles[q + i][2] = random.nextInt() % 14;
        particles[q + i][3] = random.nextInt() % 14;
        particles[q + i][4] = 4;
      }
    }
    else if (type == 5)
    {
      //1 light burst
      for (int i = 0; i < 30; i++)
        particles[q + i][4] = -1;
      // The flame step is -5 times the fixed-point cosine and sine shifted right by 10, plus the
      // ship's own velocity.
      int dx = ( -5 * Gamer.Cosinus(Gamer.Direction, Gamer.Quarter) >> 10) +
          Gamer.dx;
      int dy = ( -5 * Gamer.Sinus(Gamer.Direction, Gamer.Quarter) >> 10) +
          Gamer.dy;
      particles[q + 10][0] = x;
      particles[q + 10][1] = y;
      particles[q + 10][2] = dx;
      particles[q + 10][3] = dy;
      particles[q + 10][4] = 0;
    }
  }

  /**
   * Fires a rocket when the ship lies on a sprite direction: straight along an axis, or on a
   * diagonal whose |Rx| * 10 / |Ry| is within 1 of 4, 10 or 24. The rocket goes in the first free
   * enemyShots slot at double the chosen step; returns false when unaligned or no slot is free.
   */
  private boolean tryFireRocket(int UfoNumber, int x, int y, int Rx, int Ry)
  {
    int[] Ratios = new int[3];
    Ratios[0] = 4;
    Ratios[1] = 10;
    Ratios[2] = 24;
    int[] DeltaXs = new int[3];
    DeltaXs[0] = 2;
    DeltaXs[1] = 2;
    DeltaXs[2] = 3;
    int[] DeltaYs = new int[3];
    DeltaYs[0] = 3;
    DeltaYs[1] = 2;
    DeltaYs[2] = 2;
    String Name = null;
    int[] NewD = new int[2];
    boolean fired = false;
    // This branch applies when |Rx| is at most 1, the ship straight above or below.
    if ( (Math.abs(Rx) >= -1) && (Math.abs(Rx) <= 1))
    {
      // Aims at the ship: up when it is above the UFO (Ry < 0), down otherwise.
      if (Ry < 0)
      {
        Name = "rocket0";
        NewD[0] = 0;
        NewD[1] = -4;
        fired = true;
      }
      else
      {
        Name = "rocket0_lv";
        NewD[0] = 0;
        NewD[1] = 4;
        fired = true;
      }
    }
    // When |Ry| is at most 1 the horizontal shot replaces any vertical one, so exact overlap fires
    // sideways.
    if ( (Math.abs(Ry) >= -1) && (Math.abs(Ry) <= 1))
    {
      if (Rx > 0)
      {
        Name = "rocket0_dn";
        NewD[0] = 4;
        NewD[1] = 0;
        fired = true;
      }
      else
      {
        Name = "rocket0_up";
        NewD[0] = -4;
        NewD[1] = 0;
        fired = true;
      }
    }
    // Both offsets exceed 1 here, so the division cannot be by zero.
    if (!fired)
    {
      int RxAbs = Math.abs(Rx);
      RxAbs *= 10;
      RxAbs /= Math.abs(Ry);
      for (int i = 0; i < 3; i++)
      {
        // E.g. Rx 30, Ry -30 gives ratio 10, table entry 1; opposite signs pick rocket2 with step
        // (2, -2), doubled to (4, -4).
        if ( (RxAbs >= Ratios[i] - 1) && (RxAbs <= Ratios[i] + 1))
        {
          // Same signs mean down-right or up-left; the _up sprite and negated step serve the
          // up-left case.
          if (Rx * Ry > 0)
          {
            Name = String.valueOf(new StringBuffer("rocket").
                                                 append(3 - i).append("_dn"));
            NewD[0] = DeltaXs[i];
            NewD[1] = DeltaYs[i];
            fired = true;
            if (Rx < 0)
            {
              Name = String.valueOf(new StringBuffer("rocket").
                  append(3 - i).append("_up"));
              NewD[0] = -NewD[0];
              NewD[1] = -NewD[1];
            }
          }
          else
          {
            // Opposite signs mean up-right or down-left; only one axis of the step is negated.
            Name = "rocket".concat(String.valueOf(3 - i));
            NewD[0] = DeltaXs[i];
            NewD[1] = DeltaYs[i];
            if (Rx < 0)
            {
              Name = String.valueOf(new StringBuffer("rocket").
                  append(i + 1).
                  append("_lv"));
              NewD[0] = -NewD[0];
            }
            else if (Ry < 0)
            {
              Name = String.valueOf(new StringBuffer("rocket").
                  append(i + 1).
                  append(""));
              NewD[1] = -NewD[1];
            }
            fired = true;
          }
          break;
        }
      }
    }
    // A rocket needs both a direction and a free slot; launching also resets the ufo's Timeout.
    if (fired)
    {
      for (int i = 0; i < enemyShots.length; i++)
      {
        if ( (enemyShots[i] == null) && (Name != null))
        {
          enemyShots[i] = new FlyingO(x, y,
                                      NewD[0] << 1, NewD[1] << 1, 1,
                                      50, 50, Name, 0);
          ufos[UfoNumber].Timeout = 0;
          return true;
        }
      }
    }
    return false;
  }

  /** Draws the ship, the active blasts, an optional centered message
   * and the score and lives panel. */
  private void drawHud(String strAddition, int color)
  {
    // Drawn in this order so blasts cover the ship and the HUD covers both.
    Gamer.draw();

    for (int i = 0; i < blastCount; i++)
      if (blasts[i][2] >= 0)
        drawBlastEffect(i, true);

    if (strAddition != null)
      ImageFont.drawString(ScreenCanvas.g, strAddition, ScreenCanvas.width >> 1,
                           ScreenCanvas.height >> 1,
                           Graphics.HCENTER | Graphics.BASELINE);

    // Lives are drawn at x 25 and the score at x 50, both at y 6 over the panel.
    ImageManager.drawImageItem(0, lifePanelY, lifePanel);
    drawNumber("".concat(String.valueOf(Score)), 50,
               6);

    drawNumber("".concat(String.valueOf(Gamer.Lives)), 25,
               6);
  }

  /**
   * Switches the menu screen, keeping the old one in prevMenu and resetting the selection to the
   * top. Main and pause rebuild their items from the current sound and bounds settings; help loads
   * /ast/help.txt and high scores loads table 1 for this game.
   */
  public final void setCurMenu(int menu)
  {
    String[] str;
    prevMenu = curMenu;
    curMenu = menu;
    this.menu.currentItem = this.menu.topItem = 0;
    switch (curMenu)
    {
      case MENU_MAIN:
        this.menu.state = GameMenu.DRAW_MENU;
        // Progress above level 1 adds a leading continue item, giving seven items instead of six.
        if (savedLevel > 1)
        {
          str = new String[7];
          str[0] = StringManager.getProperty("continue");
          str[1] = StringManager.getProperty("start");
          str[2] = StringManager.getProperty("highscores");
          str[3] = StringManager.getProperty("help");
          str[4] = StringManager.getProperty(SoundManager.SoundIsOn() ?
              "soundon" : "soundoff");
          str[5] = StringManager.getProperty(BoundOn ? "boundson" :
                                             "boundsoff");
          str[6] = StringManager.getProperty("exit");
        }
        else
        {
          str = new String[6];
          str[0] = StringManager.getProperty("start");
          str[1] = StringManager.getProperty("highscores");
          str[2] = StringManager.getProperty("help");
          str[3] = StringManager.getProperty(SoundManager.SoundIsOn() ?
              "soundon" : "soundoff");
          str[4] = StringManager.getProperty(BoundOn ? "boundson" :
                                             "boundsoff");
          str[5] = StringManager.getProperty("exit");
        }
        this.menu.setMenuItems(str);
        break;
      case MENU_PAUSE:
        this.menu.state = GameMenu.DRAW_MENU;
        str = new String[5];
        str[0] = StringManager.getProperty("continue");
        str[1] = StringManager.getProperty("highscores");
        str[2] = StringManager.getProperty("help");
        str[3] = StringManager.getProperty(SoundManager.SoundIsOn() ?
                                           "soundon" : "soundoff");
        str[4] = StringManager.getProperty("exit");
        this.menu.setMenuItems(str);
        break;

      case MENU_HELP:
        this.menu.LoadHelp("/ast/help.txt", null);
        this.menu.state = GameMenu.DRAW_HELP;
        this.menu.MenuClosed = false;
        break;

      // menuItems is cleared before the high score table loads.
      case MENU_HIGHSCORES:
        this.menu.menuItems = null;
        this.menu.LoadFromRMS(1,gameName);
        this.menu.state = GameMenu.DRAW_HIGH_SCORE;
        this.menu.MenuClosed = false;
      default:
    }
    // Clears KeyFire so a pending fire press is not acted on after the switch.
    Keyboard.KeyFire = false;
  }

  /**
   * Starts an engine flame in the first free blast slot, or none when all ten are busy. The point
   * (px, py) = (5 or -5, -13) in ship coordinates is rotated by the heading with fixed-point sine
   * and cosine shifted right by 10; e.g. cosine 1024 and sine 0 put the flame at (-13, -5) from
   * the ship for bLeft and (-13, 5) otherwise.
   */
  public void FireEngine(boolean bLeft)
  {
    for (int i = 0; i < blasts.length; i++)
    {
      if (blasts[i][2] == -1)
      {
        int py = -13;
        int px = bLeft ? -5 : 5;
        int x = (py * Gamer.Cosinus(Gamer.Direction, Gamer.Quarter) -
                 px * Gamer.Sinus(Gamer.Direction, Gamer.Quarter)) >> 10;
        int y = (py * Gamer.Sinus(Gamer.Direction, Gamer.Quarter) +
                 px * Gamer.Cosinus(Gamer.Direction, Gamer.Quarter)) >> 10;
        // Only the particle row carries the flame's position; the slot's own position is set to
        // -100.
        blasts[i][0] = -100;
        blasts[i][1] = -100;
        // Starting at age 5 skips the explosion bursts that updateBlastSlots spawns at ages 0, 2
        // and 4.
        blasts[i][2] = 5;
        spawnBlast(x + Gamer.x, y + Gamer.y, i, 5);
        break;
      }
    }
  }

  /**
   * Draws each character by clipping the screen to one glyph cell and shifting the font strip left
   * by that glyph's offset, so only that glyph shows. Any exception, such as a non-digit, stops
   * drawing, and the clip is then restored to the full screen.
   */
  private void drawNumber(String digits, int x, int y)
  {
    int width = charWidth;
    try
    {
      int intPos;
      for (int i = 0; i < digits.length(); i++)
      {
        // The minus glyph is needed because shots can drive the score below zero.
        char ch = digits.charAt(i);
        if (ch == '-')
          intPos = 0;
        else
        {
          intPos = Integer.parseInt(String.valueOf(ch));
          intPos = charClip[intPos];
        }
        // x advances before each glyph, so with charWidth 6 and x 50 the first glyph lands at 57.
        x = x + (width + 1);
        ScreenCanvas.g.setClip(x, y, width, fontImage.getHeight());
        ScreenCanvas.g.drawImage(fontImage, x - intPos, y,
                                 Graphics.LEFT | Graphics.TOP);
      }
    }
    catch (Exception e) {}
    ScreenCanvas.g.setClip(0,0,ScreenCanvas.width,ScreenCanvas.height);
  }

  /**
   * Grants one life when Score reaches 5000 above the last milestone, which then becomes the
   * current score rather than a multiple of 5000; e.g. milestone 0 and score 5100 give a life, and
   * the next needs 10100.
   */
  private void checkExtraLife()
  {
    if (Score - lastScoreMilestone >= 5000)
    {
      lastScoreMilestone = Score;
      Gamer.Lives++;
    }
  }

  /**
   * True only during active play, not in the menu, level start, level end or game over states.
   */
  public boolean InGame()
  {
    return GameState == GAME_STATE_GAME;
  }
}
