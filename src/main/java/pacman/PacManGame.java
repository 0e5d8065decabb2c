/*
 * Loads the game's sounds, images and first map, then runs each level as a per-tick loop that
 * advances every actor, checks win and loss conditions and draws the scene. Almost all game state
 * sits in static fields that are shared across instances: pacmanCreateGame fills them, newGame
 * resets the score, lives and level and loads level one through levelComplite, and pacmanRunAI and
 * pacmanDrawScene then read and change them every tick. levelComplite picks and loads the next map
 * and hands off to pacmanRestartLevel, which rebuilds the player, the four ghosts and the
 * countdowns. The four game types (original, fruit, time, kill-em-all) differ in what ends a level
 * and in the timer and power-item handling. drawMap must run after a map is loaded, because it
 * centres or scrolls the view using the map size and the player's position.
 */
package pacman;

import gamelib.Animation;
import gamelib.GameImage;
import gamelib.GameMenu;
import gamelib.ImageFont;
import gamelib.ImageManager;
import gamelib.Keyboard;
import gamelib.ScreenCanvas;
import gamelib.SoundManager;
import gamelib.StringManager;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class PacManGame
{
    /**
     * In fruit mode a level ends once eaten_fruit_count reaches level[0] times this value, so
     * level 2 needs 6 fruits.
     */
    static final int FRUIT_MODE_FRUITS_PER_LEVEL = 3;
    /**
     * Percent of the screen width or height at each edge that drawMap keeps as a margin before the
     * view scrolls after the player.
     */
    static final int BORDER_PER = 20;	// 20 procentov s kazdej strany
    static final int SLEEP_TIME = 15;
    /**
     * Seconds each overlay (level intro, passed level, game over) is shown; pacmanRestartLevel
     * turns this into a tick count.
     */
    static final int SHOW_TIME = 2;
    /**
     * Interval between moves of the power item in time mode, counted down by PacMan.PACMAN_TICK
     * just like play_time.
     */
    public static final int NEXT_POWER_TIME_IN_TIME_MODE = 30000;

    // flag zobrazuje sa uroven dokoncena    
    static boolean isLevelComplite = false;

    // offset 
    int offsetX;
    /**
     * Pixel offsets of the map's top-left corner on screen, set by drawMap and passed to every
     * draw call in pacmanDrawScene.
     */
    int offsetY;

    /**
     * Replaced by a new object on each pacmanRestartLevel; pacmanRunAI sets it to null at game
     * over, which stops the player's AI from running.
     */
    static PacManBase player; // hrac
    static SpookyBase redSpooky;
    static SpookyBase greenSpooky;
    static SpookyBase yellowSpooky;
    static SpookyBase blueSpooky;
    static FruitBase fruit_bonus;

    static MapBase pacman_map;

    /**
     * Sixteen frames in four groups of four (right, left, top, bottom), so the index is direction
     * times 4 plus the frame.
     */
    static GameImage pacman_image[];
    /**
     * The same four-by-four layout as pacman_image, filled with the second set of images.
     */
    static GameImage e_pacman_image[];
    static Animation death_pacman_anim;
    static Animation change_pacman_anim;
    /**
     * Only indices 0 to 23 are filled by pacmanCreateGame (four ghost colours and two eye sets,
     * four images each); the rest stay null.
     */
    static GameImage spooky_image[];

    public static Animation cherry_anim;
    public static Animation strawberries_anim;
    public static Animation pear_anim;
    public static Animation apple_anim;
    public static Animation plum_anim;			// slivka
    public static Animation orange_anim;		// pomaranc
    public static Animation vine_anim;			// hrozno

    /**
     * Nine slots, all emptied at each level restart; every non-null entry is run by pacmanRunAI
     * and drawn by pacmanDrawScene after the other actors.
     */
    static SpriteBase sprites[];

    static GameImage sprites_image[];


    /**
     * Zero after each restart; kill-em-all mode sets it to Integer.MAX_VALUE.
     */
    static int pacmanPower;					// sila pacmana
    /**
     * Tick countdown until a bonus fruit can appear; pacmanRunAI decrements it while no fruit
     * exists or the countdown is still positive.
     */
    static int fruit_time;					// cas do vytvoorenia bonoveho predmetu

    /**
     * Current game score; at game over it is raised to player1_score if that is larger, and then
     * submitted as a high score.
     */
    static int score;						// pocet bodov	
    /**
     * Starts at 0 and is only compared here, when game over sets the final score.
     */
    static int player1_score = 0;
    /**
     * Set to 5 by newGame; any value below 0 means game over for both the AI loop and the drawing
     * code.
     */
    static int life;							// pocet zivotov

    /**
     * Ticks left on the level intro screen; while it is non-zero pacmanRunAI returns before any
     * actor moves.
     */
    static int show_levels_number;

    /**
     * Ticks left on the passed-level pause; levelComplite counts it down and only loads the next
     * map once it reaches 0.
     */
    static int show_passed_level;			// zobrazenie level preiden
    /**
     * Only index 0 is advanced (once per level start); newGame resets both entries to 0.
     */
    static int[] level = new int[2]; // pocet levelov
    /**
     * One of the colour indices below; it selects the column of MapBase.cell_image used to draw
     * the current map.
     */
    static int level_color;

    /**
     * Set to -1 in several places whenever the background sound is treated as off.
     */
    public static int background_sound = -1;
    String new_record_name;
    /**
     * Tick countdown for the game-over screen; it only runs once life has dropped below 0.
     */
    static int show_game_over;

    /**
     * The values of game_type; they also index PacMan.savelevel, savelife and savescore and form
     * part of the keys saved to the record store.
     */
    static final int TYPE_ORIGINAL = 0;
    static final int TYPE_FRUIT = 1;
    static final int TYPE_TIME = 2;
    static final int TYPE_KILLEMALL = 3;
    static final int TYPE_NUMBER = 4;
    public static int game_type = TYPE_ORIGINAL;

    /**
     * Time left before the power item moves in time mode; levelComplite sets it to 0, so the item
     * moves once on the first time-mode tick of a level.
     */
    static long next_power_time;
    /**
     * Time used in the current level, increased by PacMan.PACMAN_TICK only while the game state is
     * GAME; the HUD divides it by 1000 to show seconds.
     */
    static long play_time;
    /**
     * Time limit for the level in time and kill-em-all modes, computed in pacmanRestartLevel from
     * level[0].
     */
    static long max_play_time;
    /**
     * The cell that currently holds the power item in time mode; time-mode logic in pacmanRunAI
     * runs only when this is not null.
     */
    CellBase power_cell = null;

    /**
     * When true, levelComplite picks a random map and does not save progress.
     */
    static boolean levels_mode = false;

    // velkost buniek mapy
    public static int widthCell;
    /**
     * Pixel size of one map cell, taken from the first cell image; it converts between cell and
     * pixel coordinates for fruit and ghost spawn points.
     */
    public static int heightCell;

    // create game
    // inicializacia hry
    public void pacmanCreateGame()
    {
        // Resource paths handed to SoundManager.init in this order; the title sound is then
        // started right away.
        String[] sound_names =
        {
            "/pac/sound/eatdot",
            "/pac/sound/jump",
            "/pac/sound/newlevel",
            "/pac/sound/die",
            "/pac/sound/eatfruit",
            "/pac/sound/eatghost",
            "/pac/sound/fruitbase",
            "/pac/sound/life",
            "/pac/sound/title",
            "/pac/sound/up"
        };
        SoundManager.init(sound_names);
        SoundManager.stop();
        // The title sound plays with -1 as its second argument, while the level start sound in
        // pacmanRestartLevel passes 1.
        SoundManager.play(PacManBase.TITLE_SOUND, -1);

        try
        {
            // Loads the property resource from which the death, change and fruit animations below
            // read their ';'-separated frame lists.
            StringManager.init("/pac/pacman_anim");

            String values[] = null;
            // initialize bob pacman
            pacman_image = new GameImage[16];
            // In each direction the frame order is 2, 3, 4, 1, so the frame with suffix 1 sits at
            // the last slot of its group.
            pacman_image[0] = ImageManager.getImage("pacman_right2.png");
            pacman_image[1] = ImageManager.getImage("pacman_right3.png");
            pacman_image[2] = ImageManager.getImage("pacman_right4.png");
            pacman_image[3] = ImageManager.getImage("pacman_right1.png");

            pacman_image[4] = ImageManager.getImage("pacman_left2.png");
            pacman_image[5] = ImageManager.getImage("pacman_left3.png");
            pacman_image[6] = ImageManager.getImage("pacman_left4.png");
            pacman_image[7] = ImageManager.getImage("pacman_left1.png");

            pacman_image[8] = ImageManager.getImage("pacman_top2.png");
            pacman_image[9] = ImageManager.getImage("pacman_top3.png");
            pacman_image[10] = ImageManager.getImage("pacman_top4.png");
            pacman_image[11] = ImageManager.getImage("pacman_top1.png");

            pacman_image[12] = ImageManager.getImage("pacman_bottom2.png");
            pacman_image[13] = ImageManager.getImage("pacman_bottom3.png");
            pacman_image[14] = ImageManager.getImage("pacman_bottom4.png");
            pacman_image[15] = ImageManager.getImage("pacman_bottom1.png");

            // initialize second set of pacman images
            e_pacman_image = new GameImage[16];
            // Left and right keep the 2, 3, 4, 1 order, but up and down here load frames 1 to 4 in
            // order.
            e_pacman_image[0] = ImageManager.getImage("pacman_m_R2.png");
            e_pacman_image[1] = ImageManager.getImage("pacman_m_R3.png");
            e_pacman_image[2] = ImageManager.getImage("pacman_m_R4.png");
            e_pacman_image[3] = ImageManager.getImage("pacman_m_R1.png");

            e_pacman_image[4] = ImageManager.getImage("pacman_m_L2.png");
            e_pacman_image[5] = ImageManager.getImage("pacman_m_L3.png");
            e_pacman_image[6] = ImageManager.getImage("pacman_m_L4.png");
            e_pacman_image[7] = ImageManager.getImage("pacman_m_L1.png");

            e_pacman_image[8] = ImageManager.getImage("pacman_m_U1.png");
            e_pacman_image[9] = ImageManager.getImage("pacman_m_U2.png");
            e_pacman_image[10] = ImageManager.getImage("pacman_m_U3.png");
            e_pacman_image[11] = ImageManager.getImage("pacman_m_U4.png");

            e_pacman_image[12] = ImageManager.getImage("pacman_m_D1.png");
            e_pacman_image[13] = ImageManager.getImage("pacman_m_D2.png");
            e_pacman_image[14] = ImageManager.getImage("pacman_m_D3.png");
            e_pacman_image[15] = ImageManager.getImage("pacman_m_D4.png");


            // death animation
            values = StringManager.SplitValue(StringManager.getProperty("pacman-death"), ';');
            // Each animation is built from the property's value split on ';' into a String array.
            death_pacman_anim = new Animation(values);

            // pac changes color 
            values = StringManager.SplitValue(StringManager.getProperty("pacman-change"), ';');
            change_pacman_anim = new Animation(values);

            // spooky animation
            spooky_image = new GameImage[44];
            // Each ghost colour takes four slots: forward, upward, and the two right-facing
            // images, one of them with the _mr suffix.
            spooky_image[0] = ImageManager.getImage("red_forward.png");
            spooky_image[1] = ImageManager.getImage("red_upward.png");
            spooky_image[2] = ImageManager.getImage("red_right.png_mr");
            spooky_image[3] = ImageManager.getImage("red_right.png");

            spooky_image[4] = ImageManager.getImage("green_forward.png");
            spooky_image[5] = ImageManager.getImage("green_upward.png");
            spooky_image[6] = ImageManager.getImage("green_right.png_mr");
            spooky_image[7] = ImageManager.getImage("green_right.png");

            spooky_image[8] = ImageManager.getImage("orange_forward.png");
            spooky_image[9] = ImageManager.getImage("orange_upward.png");
            spooky_image[10] = ImageManager.getImage("orange_right.png_mr");
            spooky_image[11] = ImageManager.getImage("orange_right.png");

            spooky_image[12] = ImageManager.getImage("yellow_forward.png");
            spooky_image[13] = ImageManager.getImage("yellow_upward.png");
            spooky_image[14] = ImageManager.getImage("yellow_right.png_mr");
            spooky_image[15] = ImageManager.getImage("yellow_right.png");

            // spooky eyes
            spooky_image[16] = ImageManager.getImage("eye1.png");
            // Slots 16 to 23 hold two sets of four eye images in the same four-slot layout as the
            // ghost colours.
            spooky_image[17] = ImageManager.getImage("eye2.png");
            spooky_image[18] = ImageManager.getImage("eye3.png_mr");
            spooky_image[19] = ImageManager.getImage("eye3.png");

            spooky_image[20] = ImageManager.getImage("eyeD.png");
            spooky_image[21] = ImageManager.getImage("eyeU.png");
            spooky_image[22] = ImageManager.getImage("eyeR.png");
            spooky_image[23] = ImageManager.getImage("eyeR.png_mr");

            // The seven fruit animations are read from properties named after each fruit.
            values = StringManager.SplitValue(StringManager.getProperty("cherry"), ';');
            cherry_anim = new Animation(values);

            // vine 
            values = StringManager.SplitValue(StringManager.getProperty("vine"), ';');
            vine_anim = new Animation(values);

            // orange
            values = StringManager.SplitValue(StringManager.getProperty("orange"), ';');
            orange_anim = new Animation(values);

            // plum
            values = StringManager.SplitValue(StringManager.getProperty("plum"), ';');
            plum_anim = new Animation(values);

            // apple
            values = StringManager.SplitValue(StringManager.getProperty("apple"), ';');
            apple_anim = new Animation(values);

            // pear
            values = StringManager.SplitValue(StringManager.getProperty("pear"), ';');
            pear_anim = new Animation(values);

            // strawberries
            values = StringManager.SplitValue(StringManager.getProperty("strawberries"), ';');
            strawberries_anim = new Animation(values);

            // chiper 200 400 800 1000 1600 2000 3000 4000 5000
            sprites_image = new GameImage[9];
            // Score images for 200 up to 5000 points, in ascending order, so a sprite's index
            // matches its point value.
            sprites_image[0] = ImageManager.getImage("cipher200.png");
            sprites_image[1] = ImageManager.getImage("cipher400.png");
            sprites_image[2] = ImageManager.getImage("cipher800.png");
            sprites_image[3] = ImageManager.getImage("cipher1000.png");
            sprites_image[4] = ImageManager.getImage("cipher1600.png");
            sprites_image[5] = ImageManager.getImage("cipher2000.png");
            sprites_image[6] = ImageManager.getImage("cipher3000.png");
            sprites_image[7] = ImageManager.getImage("cipher4000.png");
            sprites_image[8] = ImageManager.getImage("cipher5000.png");

            // vytvorit bonusove objekty
            sprites = new SpriteBase[9];
            // Sprite slots start empty; other game code fills them in while playing.
            for(int i = 0; i < sprites.length; i++)
            {
                sprites[i] = null;
            }
        }
        catch(Exception e)
        {
            // Any loading failure is only printed, and setup goes on with whatever fields were
            // already assigned.
            e.printStackTrace();
        }

        // basic map class
        MapBase.initialize_map();

        // get size of gamemap cell
        widthCell = MapBase.cell_image[0][0].width;
        // MapBase.initialize_map must run first, because the cell size comes from its first cell
        // image.
        heightCell = MapBase.cell_image[0][0].height;

        // A 19 by 19 cell map; load reads the cell layout from the file and rebuild sets up the
        // map from it, which also provides pacman_position.
        pacman_map = new MapBase(19, 19, widthCell, heightCell);
        pacman_map.load("/pac/maps/map01.txt");

        // initialized gamemap by pacman map
        pacman_map.rebuild();

        // create pacman player
        player = new PacManBase();
        // Places the player at the start position that the map load stored.
        player.set_position(pacman_map.pacman_position.x, pacman_map.pacman_position.y);

        // default show levels=0;
        show_levels_number = 0;
        // All overlay countdowns start at 0, so nothing is shown until a level restart sets them.
        show_passed_level = 0;
        show_game_over = 0;

        // level =0
        level[0] = 0;
        level[1] = 0;

        // reset number eated fruits
        PacManBase.eaten_fruit_count = 0;
        // Both the fruit and ghost eaten counters are static in PacManBase and shared with it.
        PacManBase.eaten_spooky_count = 0;

        levels_mode = false;

        // Marks the background sound as off until some other code sets it.
        background_sound = -1;
    }

    // uvolni zdroje hry
    public void deinit()
    {
        // pacman hrac
        player = null;
        // Drops the references to actors and map so they can be collected; the image arrays are
        // kept, but their entries are set to null.
        redSpooky = null;
        greenSpooky = null;
        yellowSpooky = null;
        blueSpooky = null;
        fruit_bonus = null;
        // herna mapa
        pacman_map = null;

        // sprites  
        if(pacman_image != null)
            for(int i = 0; i < pacman_image.length; i++)
                pacman_image[i] = null;

        // Each array is checked for null first, so deinit can be called before pacmanCreateGame
        // has run.
        if(e_pacman_image != null)
            for(int i = 0; i < e_pacman_image.length; i++)
                e_pacman_image[i] = null;

        change_pacman_anim = null;
        death_pacman_anim = null;

        if(spooky_image != null)
            for(int i = 0; i < spooky_image.length; i++)
                spooky_image[i] = null;

        // sprite parts
        vine_anim = null;
        orange_anim = null;
        plum_anim = null;
        apple_anim = null;
        pear_anim = null;
        strawberries_anim = null;
        cherry_anim = null;

        if(sprites != null)
            for(int i = 0; i < sprites.length; i++)
                sprites[i] = null;

        if(sprites_image != null)
            for(int i = 0; i < sprites_image.length; i++)
                sprites_image[i] = null;

        new_record_name = null;
        power_cell = null;
    }

    // uvolni hru z pamati
    void pacmanFreeGame()
    {
        // Unlike deinit, this drops the pacman_image and spooky_image arrays themselves, and it
        // also releases the actors and map.
        pacman_image = null;
        spooky_image = null;

        for(int i = 0; i < sprites.length; i++)
            sprites[i] = null;

        player = null;
        redSpooky = null;
        greenSpooky = null;
        yellowSpooky = null;
        blueSpooky = null;

        pacman_map = null;
    }

    // restartuje level 
    public static void pacmanRestartLevel()
    {
        // Stops whatever sound is playing, then plays the new level sound with 1 as the second
        // argument.
        SoundManager.stop();
        SoundManager.play(PacManBase.NEWLEVEL_SOUND, 1);

        // reset all
        isLevelComplite = false;

        // destroys all sprites
        for(int i = 0; i < sprites.length; i++)
            sprites[i] = null;

        // power pacman = 0;
        pacmanPower = 0;

        // create pacman player
        player = null;
        // A new player object is placed at the map's start position, so no state from the previous
        // life or level is carried over.
        player = new PacManBase();
        player.set_position(pacman_map.pacman_position.x, pacman_map.pacman_position.y);

        // build spookies on their start positions
        redSpooky = null;
        redSpooky = new SpookyBase();
        redSpooky.type = SpookyBase.spooky_type_red;
        // Release delays are given in seconds times ticks per second (1000 / TIME_DELTA); if
        // TIME_DELTA is 50, the red ghost waits 100 ticks and the blue one 900.
        redSpooky.sleep_time = 5 * (1000 / PacMan.TIME_DELTA); // 5s
        redSpooky.set_position(MapBase.red_spooky_position.x, MapBase.red_spooky_position.y);

        greenSpooky = null;
        greenSpooky = new SpookyBase();
        greenSpooky.type = SpookyBase.spooky_type_green;
        greenSpooky.sleep_time = 15 * (1000 / PacMan.TIME_DELTA); // 15s        
        greenSpooky.set_position(MapBase.green_spooky_position.x, MapBase.green_spooky_position.y);

        yellowSpooky = null;
        yellowSpooky = new SpookyBase();
        yellowSpooky.type = SpookyBase.spooky_type_yellow;
        yellowSpooky.sleep_time = 30 * (1000 / PacMan.TIME_DELTA); // 30s

        yellowSpooky.set_position(MapBase.yellow_spooky_position.x, MapBase.yellow_spooky_position.y);

        blueSpooky = null;
        blueSpooky = new SpookyBase();
        blueSpooky.type = SpookyBase.spooky_type_blue;
        blueSpooky.sleep_time = 45 * (1000 / PacMan.TIME_DELTA); // 45s
        blueSpooky.set_position(MapBase.blue_spooky_position.x, MapBase.blue_spooky_position.y);

        // The fruit is removed, and in the next step the fruit countdown is set from the mode's
        // interval in ticks.
        fruit_bonus = null;
        // set time between fruits
        if(game_type == TYPE_FRUIT)
            fruit_time = PacManBase.FRUIT_TIME_FRUIT_MODE * (1000 / PacMan.TIME_DELTA);
        else
            fruit_time = PacManBase.FRUIT_TIME * (1000 / PacMan.TIME_DELTA); // 30s

        // All three overlays are armed together; because of this the next levelComplite call waits
        // SHOW_TIME seconds before it switches maps.
        show_levels_number = SHOW_TIME * (1000 / PacMan.TIME_DELTA); // 2s
        show_passed_level = SHOW_TIME * (1000 / PacMan.TIME_DELTA); // 2s        
        show_game_over = SHOW_TIME * (1000 / PacMan.TIME_DELTA); // 2s           

        // In kill-em-all mode the player gets unlimited power and every ghost starts at once and
        // visible.
        if(game_type == TYPE_KILLEMALL)
        {
            // Integer.MAX_VALUE as power; it is never reset inside this level restart.
            pacmanPower = Integer.MAX_VALUE;

            blueSpooky.sleep_time = 0;
            yellowSpooky.sleep_time = 0;
            greenSpooky.sleep_time = 0;
            redSpooky.sleep_time = 0;

            redSpooky.isDoomed = true;
            greenSpooky.isDoomed = true;
            yellowSpooky.isDoomed = true;
            blueSpooky.isDoomed = true;

            // The nested checks clear isDoomed for green, then yellow, then blue once
            // eaten_spooky_count reaches 1, 2 and 3 in turn; red always stays doomed. So with 2
            // ghosts eaten, green and yellow are cleared and blue stays doomed.
            if(PacManBase.eaten_spooky_count >= 1)
            {
                greenSpooky.isDoomed = false;
                if(PacManBase.eaten_spooky_count >= 2)
                {
                    yellowSpooky.isDoomed = false;

                    if(PacManBase.eaten_spooky_count >= 3)
                    {
                        blueSpooky.isDoomed = false;
                    }
                }
            }
            redSpooky.isInvisible = false;
            blueSpooky.isInvisible = false;
            yellowSpooky.isInvisible = false;
            greenSpooky.isInvisible = false;
        }

        // Limits are built from level[0], which levelComplite has already incremented, so level 1
        // gives 60000 in both modes.
        if(game_type == TYPE_KILLEMALL)
        {
            // Kill-em-all gets 1000 less per level: level 5 gives 60000 - 4000 = 56000.
            max_play_time = 60000 - (1000 * (level[0] - 1));
        }
        else if(game_type == TYPE_TIME)
        {
            // Time mode gets 30000 more per level: level 3 gives 60000 + 60000 = 120000.
            max_play_time = 60000 + (30000 * (level[0] - 1));
        }
    }

    /**
     * Colour indices used both as the column into MapBase.cell_image and as colour arguments to
     * GraphicUtils.
     */
    static int WHITE = 0;
    static int RED = 1;
    static int GREEN = 2;
    static int BLUE = 3;
    static int NAVY = 4;
    static int GRAY = 5;
    static int OLIVE = 6;
    static int TEAL = 7;
    static int PURPLE = 8;
    static int YELLOW = 9;

    /**
     * One shared generator for rand(), created together with the instance.
     */
    Random random = new Random();

    /**
     * Returns a non-negative int by taking the absolute value of nextInt; callers reduce it with %
     * to get cell coordinates and fruit types.
     */
    int rand()
    {
        return Math.abs(random.nextInt());
    }

    /**
     * Returns 0 to 99, using a fresh Random for each call.
     */
    int rnd()
    {
        Random tmp = new Random();
        int percent = Math.abs(tmp.nextInt() % 100);
        tmp = null;
        return percent;
    }

    // vytvor herni svet level obsahuje odkaz
    public void newGame()
    {
        // The old map reference is dropped and collection is requested before a new map is
        // allocated.
        pacman_map = null;
        System.gc();
        pacman_map = new MapBase(19, 19, widthCell, heightCell);

        // With level[0] at 0 and show_passed_level at 0, the levelComplite call below skips its
        // pause and loads level 1 (map00) immediately.
        level[0] = level[1] = 0;
        score = 0;
        show_passed_level = 0;

        // set pacman life =5	
        life = 5;

        // reset number eated fruits
        PacManBase.eaten_fruit_count = 0;
        PacManBase.eaten_spooky_count = 0;

        // Loads the first map and, through pacmanRestartLevel, creates the player and the ghosts;
        // drawMap needs the player's position, so it must come after this.
        levelComplite(-1);
        drawMap();
    }

    // herny cyklus
    public void pacmanRunAI()
    {
        // The left soft key switches to the pause menu, but the rest of this tick still runs.
        if(Keyboard.SoftLeft)
        {
            PacMan.setCurMenu(PacMan.MENU_PAUSE);
            PacMan.gameState = PacMan.GAME_STATE_MENU;
        }

        // ak byl pacman znicen
        if(player != null)
        {
            // The game-over countdown only runs once lives are below 0.
            if(life < 0 && show_game_over != 0)
            {
                show_game_over--;
            }
            // Reaching 0 ends the game: control goes back to the menu, the player is cleared so
            // this block is skipped later, and the score is recorded.
            if(show_game_over == 0)
            {
                PacMan.gameState = PacMan.GAME_STATE_MENU;
                player = null;

                // set actual score
                if(player1_score > score)
                {
                    // The recorded score is whichever of score and player1_score is larger.
                    score = player1_score;
                }

                // add score to menu                
                PacMan.menu.AddNewHighScore("pacman", game_type, score);
                // Nothing else runs on the tick that ends the game.
                return;
            }
        }

        // ak body v levely boli zjedene
        if(pacman_map.points_left <= 0)
        {
            isLevelComplite = true;
        }
        // Fruit mode can also end a level early, after level[0] * 3 fruits have been eaten.
        if(game_type == TYPE_FRUIT && PacManBase.eaten_fruit_count >= level[0] * FRUIT_MODE_FRUITS_PER_LEVEL)
        {
            isLevelComplite = true;
        }

        // The level clock only advances while the game state is GAME, so pausing in the menu stops
        // it.
        if(game_type == TYPE_KILLEMALL || game_type == TYPE_TIME)
        {
            if(PacMan.gameState == PacMan.GAME_STATE_GAME)
            {
                play_time += PacMan.PACMAN_TICK;
            }
        }
        if(game_type == TYPE_KILLEMALL)
        {
            // Eating all four ghosts ends the level, and the counter is reset for the next one.
            if(PacManBase.eaten_spooky_count == 4)
            {
                isLevelComplite = true;
                PacManBase.eaten_spooky_count = 0;
            }
            // Running out of time costs a life; if lives are left the clock resets and the level
            // restarts, otherwise life is now negative and the game-over countdown starts on the
            // next tick.
            if(play_time >= max_play_time)
            {
                life--;
                if(life >= 0)
                {
                    play_time = 0L;
                    pacmanRestartLevel();
                }
            }
        }
        // Time mode: the level ends once the time limit is reached, with no other condition
        // needed.
        if(game_type == TYPE_TIME && power_cell != null)
        {
            if(play_time >= max_play_time)
            {
                isLevelComplite = true;
            }
            else if(next_power_time <= 0)
            {
                // The interval is reset first, then an empty cell with no item is searched for by
                // random tries.
                next_power_time = NEXT_POWER_TIME_IN_TIME_MODE;
                int x, y;
                if(game_type == TYPE_TIME)
                {
                    do
                    {
                        x = rand() % 21;
                        y = rand() % 21;
                    }
                    while(pacman_map.get_cell(x, y).type != MapBase.cell_type_empty || pacman_map.get_cell(x, y).item != MapBase.item_type_none);
                    // The old power cell loses its item, and its area on the prebuilt map image is
                    // painted over with the plain cell image in the level colour.
                    power_cell.item = MapBase.item_type_none;

                    // prekresli povodnu bunku v obrazku mapy
                    Graphics savedGraphics = ImageManager.g;
                    // ImageManager.g is pointed at the map image for the copy and then set back,
                    // so the rest of the frame still draws to the screen.
                    ImageManager.g = MapBase.buildMapImage.getGraphics();
                    GraphicUtils.copy_image(MapBase.cell_image[0][level_color], power_cell.border.x1, power_cell.border.y1);
                    ImageManager.g = savedGraphics;
                    pacman_map.get_cell(x, y).item = MapBase.item_type_power;
                    power_cell = pacman_map.get_cell(x, y);
                }
            }
            // Counts down on every time-mode tick, including the tick that just reset it.
            next_power_time -= PacMan.PACMAN_TICK;
        }

        // While levelComplite is still counting down the passed-level pause it returns false, and
        // this tick does nothing more.
        if(isLevelComplite)
        {
            if(!levelComplite(-1))
            {
                return;
            }
        }

        // ak zobraz levely nenulove tak nic neobrabaj
        if(show_levels_number != 0)
        {
            show_levels_number--;
        }

        // While the level intro is showing no actor moves, and the background sound is marked off.
        if(show_levels_number != 0)
        {
            // if sound turned off
            if(background_sound != -1)
            {
                background_sound = -1;
            }
            return;
        }

        // A fruit appears only when none exists and the countdown has run out; otherwise the
        // countdown is decremented.
        if(fruit_bonus == null && fruit_time <= 0)
        {
            // uzitocny objekt
            fruit_bonus = new FruitBase();
            // rand() % 7 gives 0 to 6, so each of the seven fruit types gets one case.
            switch(rand() % 7)
            {
                case 0:
                    fruit_bonus.type = FruitBase.fruit_type_cherry;
                    break;
                case 1:
                    fruit_bonus.type = FruitBase.fruit_type_vine;
                    break;
                case 2:
                    fruit_bonus.type = FruitBase.fruit_type_orange;
                    break;
                case 3:
                    fruit_bonus.type = FruitBase.fruit_type_plum;
                    break;
                case 4:
                    fruit_bonus.type = FruitBase.fruit_type_apple;
                    break;
                case 5:
                    fruit_bonus.type = FruitBase.fruit_type_pear;
                    break;
                case 6:
                    fruit_bonus.type = FruitBase.fruit_type_banana;
                    break;
            }

            int x, y;
            do
            {
                // Random cells are tried until one holds a portal item; the fruit is then placed
                // at that cell's pixel position.
                x = rand() % 21;
                y = rand() % 21;
            }
            while(pacman_map.get_cell(x, y).item != MapBase.item_type_portal);

            // nastav poziciu bonus objektu
            fruit_bonus.set_position(x * widthCell, y * heightCell);
        }
        else
        {
            // This branch also runs while a fruit is on the map, so fruit_time keeps dropping
            // below 0 then.
            fruit_time--;
        }

        // spustit zivot bonus objektu
        if(fruit_bonus != null)
        {
            fruit_bonus.runAI();
        }

        // animacia buniek mapy
        if(System.currentTimeMillis() - CellBase.lastFrameTime > 200)
        {
            // Map cell animation steps about every 200 ms of wall-clock time, independent of game
            // ticks, and flags the cells for redraw.
            CellBase.animation++;
            CellBase.lastFrameTime = System.currentTimeMillis();
            CellBase.needRedraw = true;
        }

        // The player only moves while lives remain and the object exists; the ghosts and sprites
        // keep running either way.
        if(life >= 0 && player != null)
        {
            player.runAI();
        }

        redSpooky.runAI();
        greenSpooky.runAI();
        yellowSpooky.runAI();
        blueSpooky.runAI();

        // Score sprites run last; empty slots are skipped.
        for(int i = 0; i < sprites.length; i++)
            if(sprites[i] != null)
            {
                sprites[i].runAI();
            }
    }

    /**
     * Called on each tick while a level is complete, and once from newGame. It saves progress,
     * waits out the passed-level pause, and then loads the next map and restarts the level. It
     * returns false while the pause is still running and true once the new level is set up. The
     * argument is not read.
     */
    public boolean levelComplite(int _level)
    {
        // Progress is saved only when the current level beats the saved level for this game type
        // and no random map is in use; the check runs before level[0] is incremented, so it saves
        // the level just completed.
        if(PacMan.savelevel[game_type] < level[0] && !levels_mode)
        {
            PacMan.savelevel[game_type] = level[0];
            PacMan.savelife[game_type] = life;
            PacMan.savescore[game_type] = score;

            GameMenu.SaveOptionToRMS("pacmanlevel" + game_type, PacMan.savelevel[game_type]);
            GameMenu.SaveOptionToRMS("pacmanlife" + game_type, PacMan.savelife[game_type]);
            GameMenu.SaveOptionToRMS("pacmanscore" + game_type, PacMan.savescore[game_type]);
        }
        // if sound turned off
        if(background_sound != -1)
        {
            background_sound = -1;
        }

        // Counts down once per call; returning false on non-zero values keeps the map switch
        // waiting for the whole pause.
        if(show_passed_level != 0)
        {
            show_passed_level--;
        } 

        if(show_passed_level != 0)
        {
            return false;
        }

        int map_number;

        // Maps repeat in a cycle of 13: level 1 uses map 0, level 13 uses map 12, and level 14
        // goes back to map 0.
        level[0]++;
        map_number = (level[0] - 1) % 13;
        if(map_number < 0)
        {
            map_number = 0;
        }
        // In levels mode rnd() gives 0 to 99, so (12 * rnd()) / 100 gives 0 to 11; for example 99
        // gives 1188 / 100 = 11.
        if(levels_mode)
        {
            map_number = (12 * rnd()) / 100;
        }
        if(map_number == 0)
        {
            pacman_map.load("/pac/maps/map00.txt");
            level_color = BLUE;
        }
        else if(map_number == 1)
        {
            pacman_map.load("/pac/maps/map01.txt");
            level_color = RED;
        }
        else if(map_number == 2)
        {
            pacman_map.load("/pac/maps/map02.txt");
            level_color = GREEN;
        }
        else if(map_number == 3)
        {
            pacman_map.load("/pac/maps/map03.txt");
            level_color = TEAL;
        }
        else if(map_number == 4)
        {
            pacman_map.load("/pac/maps/map04.txt");
            level_color = PURPLE;
        }
        else if(map_number == 5)
        {
            pacman_map.load("/pac/maps/map05.txt");
            level_color = GRAY;
        }
        else if(map_number == 6)
        {
            pacman_map.load("/pac/maps/map06.txt");
            level_color = BLUE;
        }
        else if(map_number == 7)
        {
            pacman_map.load("/pac/maps/map07.txt");
            level_color = OLIVE;
        }
        else if(map_number == 8)
        {
            pacman_map.load("/pac/maps/map08.txt");
            level_color = NAVY;
        }
        else if(map_number == 9)
        {
            pacman_map.load("/pac/maps/map09.txt");
            level_color = YELLOW;
        }
        else if(map_number == 10)
        {
            pacman_map.load("/pac/maps/map10.txt");
            level_color = RED;
        }
        else if(map_number == 11)
        {
            pacman_map.load("/pac/maps/map11.txt");
            level_color = GRAY;
        }
        else if(map_number == 12)
        {
            pacman_map.load("/pac/maps/map12.txt");
            level_color = WHITE;
        }

        // rebuild must follow load so the map state matches the new file before any cell is picked
        // below.
        pacman_map.rebuild();
        // Time mode places the first power item on a random empty cell without an item, and
        // remembers that cell for later moves.
        if(game_type == TYPE_TIME)
        {
            int x, y;
            do
            {
                x = rand() % 21;
                y = rand() % 21;
            }
            while(pacman_map.get_cell(x, y).type != MapBase.cell_type_empty || pacman_map.get_cell(x, y).item != MapBase.item_type_none);
            pacman_map.get_cell(x, y).item = MapBase.item_type_power;
            power_cell = pacman_map.get_cell(x, y);
        }

        // Kill-em-all gives each ghost a random empty start cell; pacmanRestartLevel below reads
        // these positions.
        if(game_type == TYPE_KILLEMALL)
        {
            int x, y;
            do
            {
                x = rand() % 21;
                y = rand() % 21;
                // The position is stored on every try, but the loop only stops on an empty cell,
                // so the last stored value is the accepted one.
                MapBase.red_spooky_position.set(x * widthCell, y * heightCell);
            }
            while(pacman_map.get_cell(x, y).type != MapBase.cell_type_empty);

            do
            {
                x = rand() % 21;
                y = rand() % 21;
                MapBase.green_spooky_position.set(x * widthCell, y * heightCell);
            }
            while(pacman_map.get_cell(x, y).type != MapBase.cell_type_empty);

            do
            {
                x = rand() % 21;
                y = rand() % 21;
                MapBase.yellow_spooky_position.set(x * widthCell, y * heightCell);
            }
            while(pacman_map.get_cell(x, y).type != MapBase.cell_type_empty);

            do
            {
                x = rand() % 21;
                y = rand() % 21;
                MapBase.blue_spooky_position.set(x * widthCell, y * heightCell);
            }
            while(pacman_map.get_cell(x, y).type != MapBase.cell_type_empty);
        }

        // Timers are cleared before the restart, and the restart then sets the time limit for the
        // new level.
        next_power_time = 0;
        play_time = 0;
        pacmanRestartLevel();
        // reset eaten fruits
        PacManBase.eaten_fruit_count = 0;
        // The fruit count is reset after the restart so the fruit-mode target starts from zero on
        // each level.
        return true;
    }
    // rgb farba levlu
    int BLACK = 0;

    int FONT;

    int copy_image_transparent;
    int copy_image_color_replace;

    /**
     * Draws one of three screens, chosen by state: the level intro while show_levels_number is
     * non-zero, the game-over screen when life is negative, and otherwise the map, the actors and
     * the HUD.
     */
    public void pacmanDrawScene()
    {
        int animation;

        // After all points are eaten and while the passed-level pause runs, this returns before
        // drawing anything.
        if(pacman_map.points_left <= 0 && show_passed_level != 0)
        {
            int color;
            if(show_passed_level % 30 < 15)
            {
                color = level_color;
            }
            else
            {
                color = BLACK;
            }
            return;
        }

        // zobraz level ak cas nebol vyprseny
        if(show_levels_number != 0)
        {
            GraphicUtils.color_fill(BLACK);

            // The two text lines are placed 15 pixels apart, starting from (height - 30) / 2.
            int top = (ScreenCanvas.height - 30) / 2;

            GraphicUtils.draw_stringCenter(FONT, top, WHITE,
                    copy_image_transparent | copy_image_color_replace,
                    "LEVEL: " + level[0]);

            top += 15;

            GraphicUtils.draw_stringCenter(FONT, top, WHITE,
                    copy_image_transparent | copy_image_color_replace,
                    "SCORE: " + score);

            // animation is set to 0 here on every call, so animation % 10 is 0 and frame index 2
            // is chosen.
            animation = 0;
            int animation_frame = 0;

            if(animation % 10 < 3)
            {
                animation_frame = 2;
            }
            else if(animation % 10 < 6)
            {
                animation_frame = 1;
            }
            else if(animation % 10 < 10)
            {
                animation_frame = 0;
            }

            // The row of lives is centred: with 5 lives, 8-pixel cells and a 176-pixel screen, the
            // row is 5 * 12 = 60 wide and starts at (176 - 60) / 2 = 58.
            int beginX = (ScreenCanvas.width - life * (widthCell + 4)) / 2;

            // life
            for(int i = 0; i < life; ++i)
            {
                GraphicUtils.copy_image(pacman_image[animation_frame], beginX + i * (widthCell + 4), top + 30);
            }

            animation++;
        }

        // zobraz pacman end screen
        else if(life < 0)
        {
            // The game-over screen shows a fixed title and the final score at fixed y positions.
            GraphicUtils.color_fill(BLACK);

            GraphicUtils.draw_stringCenter(FONT, 66, BLACK,
                    copy_image_transparent | copy_image_color_replace,
                    "GAME OVER");

            //Score: 
            GraphicUtils.draw_stringCenter(FONT, 86, BLACK,
                    copy_image_transparent | copy_image_color_replace,
                    "Score: " + score);
        }
        else
        {
            // draw gamemap
            pacman_map.draw(offsetX, offsetY, level_color, false);
            // draw gamemap items
            pacman_map.draw(offsetX, offsetY, level_color, true);
            // draw bonus fruit		

            if(fruit_bonus != null)
            {
                // Draw order sets what ends up on top: map base, then map items, then fruit, then
                // ghosts, then the player, and last the score sprites.
                fruit_bonus.draw(offsetX, offsetY);
            }
            // red ducho
            redSpooky.draw(offsetX, offsetY);
            // green ducho
            greenSpooky.draw(offsetX, offsetY);

            yellowSpooky.draw(offsetX, offsetY);

            blueSpooky.draw(offsetX, offsetY);

            // pacman image
            if(life >= 0)
            {
                player.draw(offsetX, offsetY);
            }

            // draw sprites
            for(int i = 0; i < sprites.length; i++)
            {
                if(sprites[i] != null)
                {
                    sprites[i].draw(offsetX, offsetY);
                }
            }

            // In the timed modes the seconds left are shown at the top left; the value is clamped
            // at 0 when the clock has run past the limit.
            if(game_type == TYPE_KILLEMALL || game_type == TYPE_TIME)
            {
                long seconds = ((max_play_time - play_time) / 1000);

                if(seconds < 0)
                {
                    seconds = 0;
                }

                String sSeconds = Long.toString(seconds);

                // Values from 1 to 9 get a leading zero, so 7 shows as "07", while 0 shows as "0".
                if(seconds > 0 && seconds < 10)
                {
                    sSeconds = "0" + sSeconds;
                }

                // A black box as wide as "99" is filled first, so the old digits are wiped before
                // the new ones are drawn.
                ScreenCanvas.g.setColor(0);
                ScreenCanvas.g.fillRect(3, offsetY, ImageFont.stringWidth("99"), ImageFont.getHeight());

                ImageFont.drawString(ScreenCanvas.g, sSeconds, 3, offsetY, Graphics.LEFT | Graphics.TOP);
            }

            if(game_type == TYPE_FRUIT)
            {
                // Fruits still needed: level 2 with 4 eaten shows 6 - 4 = 2, never less than 0.
                long fruits = (level[0] * FRUIT_MODE_FRUITS_PER_LEVEL) - PacManBase.eaten_fruit_count;

                if(fruits < 0)
                {
                    fruits = 0;
                }

                String sFruits = Long.toString(fruits);

                // The count is drawn three times at x = 2, 4 and 3, with the copies overlapping
                // horizontally.
                ImageFont.drawString(ScreenCanvas.g, sFruits, 2, offsetY, Graphics.LEFT | Graphics.TOP);
                ImageFont.drawString(ScreenCanvas.g, sFruits, 4, offsetY, Graphics.LEFT | Graphics.TOP);
                ImageFont.drawString(ScreenCanvas.g, sFruits, 3, offsetY, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /* kresli herny svet */
    public void drawMap()
    {
        offsetY = 0;
        offsetX = 0;

        // vycentrujeme mapu na screen
        offsetX = ScreenCanvas.width - pacman_map.getWidth() >> 1;
        // Subtraction binds tighter than >>, so each offset is half of (screen size - map size); a
        // 152-pixel map on a 176-pixel screen gives 12.
        offsetY = ScreenCanvas.height - pacman_map.getHeight() >> 1;

        // ak je mapa sirsia ako screen, posuvame ju za pacmanom
        if(pacman_map.getWidth() > ScreenCanvas.width)
        {
            // lava hranica
            int left_stop = (ScreenCanvas.width * BORDER_PER) / 100;
            // prava hranica
            int right_stop = (ScreenCanvas.width * (100 - BORDER_PER)) / 100;
            // horizontalna pozicia pacmana na screene
            int playerX = player.position.x + offsetX;
            // pohybuje vpravo  
            if(playerX > right_stop)
            {
                // If the player is right of the 80% line the map is shifted left by the overshoot:
                // with a 176 screen the line is at 140, so a player at x 150 moves the offset by
                // -10.
                offsetX -= (playerX - right_stop);
            }
            // pohybuje vlavo
            if(playerX < left_stop)
            {
                // If the player is left of the 20% line the offset rises by the shortfall, pulling
                // the map right.
                offsetX -= (playerX - left_stop);
            } 
            // hornia oblast 
            int top_stop = (ScreenCanvas.height * BORDER_PER) / 100;
            // spodna oblast
            int bottom_stop = (ScreenCanvas.height * 80) / 100;
            // vertikalna pozicia pacmana na screene
            int playerY = player.position.y + offsetY;
            // pohybuje dole
            if(playerY > bottom_stop)
            {
                // Vertical scrolling uses the same 20% and 80% margins, but it only runs when the
                // map is wider than the screen.
                offsetY -= (playerY - bottom_stop);
            }
            // pohybuje hore
            if(playerY < top_stop)
            {
                // Moving above the top margin raises offsetY by the shortfall, shifting the map
                // down.
                offsetY -= (playerY - top_stop);
            }

        }
        else
        {
            // korektura offsetu
            offsetX -= 7;
        }
    }
}
