package gamelib;

import javax.microedition.lcdui.Canvas;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * Manages all game sounds
 */
public final class SoundManager implements Runnable
{
    /**
     * All state is static and one background thread starts players, so play() only queues a
     * request and returns at once.
     */
    private static Thread thread;
    private static boolean pendingPlay = false;

    /**
     * Filled with a players array by init(), used in
     * play() method.
     * @see #play
     */
    private static Player[] players;

    private static Player currentPlayer;
    private static Player nextPlayer;
    private static int loopCount = 1;
    private static boolean running;
    private static MIDlet midlet;
    private static Canvas canvas;
    private static boolean soundOn = false;

    public static boolean VibraIsOn = false;

    public SoundManager(MIDlet myMidlet, Canvas myCanvas)
    {
        midlet = myMidlet;
        canvas = myCanvas;
    }

    public void start()
    {
        running = true;
        thread = new Thread(this);
        // Minimum priority keeps the 10 ms polling loop from competing with the game loop.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Creates Players array for the selected game
     * @param soundNames sound names array (varies for each game)
     */
    public static void init(String[] soundNames)
    {
        if (players != null)
        {
            for (int i = 0; i < players.length; i++)
            {
                if (players[i] != null) players[i].close();
                players[i] = null;
            }
        }
        // Old players are closed and dropped before the new array is built, so their resources
        // are released first.
        players = null;
        System.gc();

        players = new Player[soundNames.length];
        for (int i = 0; i < soundNames.length; i++)
        {
            players[i] = createPlayer(soundNames[i]);
        }
    }

    /**
     * The method that runs when SoundManager thread starts
     */
    public void run()
    {
        /**
         * Thread cycle
         * Starts playing the selected player's sound/music if next track
         * is queued (pendingPlay = true), via startPlayer() method
         * @see #startPlayer
         */
        while (running == true)
        {
            // startPlayer refuses while the current player is STARTED, so the request stays
            // pending and is retried every 10 ms. A newer play() call replaces nextPlayer, so only
            // the latest request is kept. The request is taken under play()'s lock before the
            // start, so a play() call made meanwhile stays pending.
            if (pendingPlay == true)
            {
                Player next;
                synchronized (SoundManager.class)
                {
                    next = nextPlayer;
                    pendingPlay = false;
                }
                if (startPlayer(next) == false) pendingPlay = true;
            }
            Thread.yield();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    
    /**
     * Creates a new Player and Realizes the Sound
     * @param fileName - filename of the sound (without extension)
     * @return new Player object
     */
    public static Player createPlayer(String fileName)
    {
        Player newPlayer = null;
        String[] soundTypes = {
            "audio/midi", "audio/amr", "audio/x-wav", "audio/mmf"};
        String[] fileExtensions = {
            ".mid", ".amr", ".wav", ".mmf"};

        /**
         * Tries all available codecs to play the sound
         */
        for (int i = 0; ((newPlayer==null) && (i<soundTypes.length)); i++)
        {
            try
            {
                /**
                 * Gets the sound file from resources using getResourceAsStream
                 * and creates a Player for it
                 * @see Manager#createPlayer
                 */
                newPlayer = Manager.createPlayer(
                    GameLib.getResourceAsStream(fileName + fileExtensions[i]), soundTypes[i]);
                newPlayer.realize();
                newPlayer.prefetch();
            }
            catch (Exception e)
            {
                // A player that failed to realize or prefetch is closed, and the next format is
                // tried.
                if (newPlayer != null) newPlayer.close();
                newPlayer = null;
            }
        }

        return newPlayer;
    }

    public static boolean isPlayed()
    {
        if (currentPlayer != null)
        {
            /**
             * Returns true if loopCount == -1 (e.g. track is looped) or
             * the player is in the STARTED state (400)
             */
            if (loopCount==-1)
            {
                return true;
            }
            else if (currentPlayer.getState()==Player.STARTED)
            {
                return true;
            }
        }

        return false;
    }

    public static synchronized void play(int index, int new_loopCount)
    {
        // init() must have run, and index must lie within the array of names passed to it.
        if (soundOn == false || players[index] == null)
        {
            /**
             * This if is true if soundOn = false or if the player
             * for this sound could not be created
             */
            return;
        }

        // loopCount is shared; a second play() before the thread starts the first one overwrites
        // it.
        loopCount = new_loopCount;
        nextPlayer = players[index];
        /**
         * Enabling the flag of having a new track in the queue; the track
         * will be played while the SoundManager thread going
         * @see #run
         */
        pendingPlay = true;
    }

    /**
     * Starts playing a new sound
     * @return true if success, false if fail
     */
    private boolean startPlayer(Player NewSound)
    {
        /**
         * Check if current Player is playing any sound (if so, return false
         * until it leaves the STARTED state (400))
         */
        if (currentPlayer != null)
        {
            if (currentPlayer.getState() == Player.STARTED)
            {
                return false;
            }
        }

        try
        {
            /**
             * Sets loopCount and starts playing
             */
            NewSound.setLoopCount(loopCount);
            NewSound.start();
            currentPlayer = NewSound;
            return true;
        }
        catch (Exception e)
        {
            /**
             * If an error occurs during launching the sound/music then
             * the Player is stopped (if playing) and released
             */
            currentPlayer = NewSound;
            stop();
            return false;
        }
    }

    /**
     * Stops player if it's playing a sound
     */
    public static void stop()
    {
        /**
         * Null check (addresses player existence)
         */
        if (currentPlayer != null)
        {
            if (currentPlayer.getState() == Player.STARTED)
            {
                try
                {
                    currentPlayer.stop();
                }
                catch (Exception e)
                {}
            }
            currentPlayer = null;
        }
    }

    public static void destroy()
    {
        stop();
        running = false;
        for (int i = 0; players != null && i < players.length; i++)
        {
            if (players[i] != null) players[i].close();
        }
        players = null;

        try
        {
            // join returns once run() sees running == false, within about one 10 ms sleep.
            thread.join();
        }
        catch (Exception e)
        {
        }
        thread = null;
        System.gc();
    }

    /**
     * Sets a priority to the SoundManager thread
     * @param priority - name of the thread priority constant
     */
    public static void setPriority(String priority)
    {
        int p;

        // Unknown names are ignored and leave the priority unchanged.
        if (priority.equals("NORM_PRIORITY"))
        {
            p = Thread.NORM_PRIORITY;
        }
        else if (priority.equals("MIN_PRIORITY"))
        {
            p = Thread.MIN_PRIORITY;
        }
        else if (priority.equals("MAX_PRIORITY"))
        {
            p = Thread.MAX_PRIORITY;
        }
        else
        {
            return;
        }
        // start() must have been called first, or thread is still null.
        thread.setPriority(p);
    }

    public static void vibrate(int duration_in_ms)
    {
        if (VibraIsOn)
        {
        }
    }

    public static void setSound(boolean on)
    {
        soundOn = on;
        if (soundOn == false)
        {
            stop();
        }
    }

    public static boolean SoundIsOn()
    {
        return soundOn;
    }
}
