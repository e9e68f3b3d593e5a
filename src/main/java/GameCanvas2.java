import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends GameCanvas implements GameData
{
    /**
     * Milliseconds after playStartTime beyond which state 9 stops the music while
     * Player.activeIndex is -1.
     */
    static long sessionTimeout = 20000L;
    /**
     * Set when play begins at the end of state 16 and cleared on the first state 9 update.
     */
    private static boolean firstPlayFrame = false;
    /**
     * Wall-clock start of the current play session, compared against sessionTimeout in state 9.
     */
    public static long playStartTime = 0L;
    /**
     * Counts menu updates while music is enabled; onResume sets it back to 0.
     */
    private static int menuFrames = 21;
    private volatile int drawState;
    /**
     * Palette-encoded tile images indexed like tileCache; loadTile decodes an entry on demand and
     * clearTileCache drops them all.
     */
    public static byte[][] tileData = new byte[128][];
    /**
     * Encoded mid tiles produced by encodeImage in state 16; encoding there starts at slot 1, so
     * slot 0 is not filled by that build.
     */
    public static byte[][] midTileData = new byte[GameData.midTileCount][];
    private static short cacheSize = 60;
    /**
     * Ring of (type, index) pairs recording which cache entry each decode filled; a zeroed pair
     * has type 0 and names nothing, so no eviction happens until a slot is reused.
     */
    private static short[][] cacheEntries = new short[cacheSize][2];
    /**
     * Next ring slot to overwrite, wrapping from cacheSize - 1 back to 0.
     */
    private static short cacheIndex = 0;
    /**
     * Decoded tile bitmaps; an entry is null until loadTile decodes it and becomes null again when
     * the ring evicts it.
     */
    public static Bitmap[] tileCache = new Bitmap[128];
    public static Bitmap[] midTileCache = new Bitmap[GameData.midTileCount];
    /**
     * Outputs of computeDirection, whose absolute values add up to about 4608; they keep their
     * previous values when the two points give zero length.
     */
    public static int directionX;
    public static int directionY;
    /**
     * Progress counter of the mid-tile build in state 16, also read by the state 22 and 23
     * progress bars.
     */
    private static int loadProgress;
    public static Player player;
    /**
     * Play clock advanced by a fixed 60 per play frame in updateGameWorld, not by wall time;
     * effects expire against it.
     */
    private static long gameTime;
    public static TileMap tileMap;
    public static final Spawner[] spawners = new Spawner[40];
    public static final Effects[] effects = new Effects[120];
    /**
     * Only the first Particle.count entries are drawn each play frame.
     */
    public static final Particle[] pickups = new Particle[10];
    public static final Waypoints[] waypoints = new Waypoints[25];
    public static final Markers[] markers = new Markers[15];
    /**
     * While true, world updates are skipped and Spawner.render draws the panel; it is set when
     * time runs out.
     */
    public static boolean panelShown;
    /**
     * Set on the first frame with no time left; while set, the pause bit and music restarts are
     * ignored, and it is cleared once the panel closes and the controller is told.
     */
    public static boolean timeUp;
    /**
     * Set to gameTime + 200 when time runs out.
     */
    public static long timer;
    /**
     * Sine of whole degrees scaled so 256 is 1.0, covering 0..449 so that cosAt can read 90
     * entries ahead for any angle up to 359.
     */
    private static short[] sineTable = new short[450];
    /**
     * Incremented once per drawScene call; effect emitters mask it with their frameDelay.
     */
    public static int tick;
    // first quadrant of the sine table, scaled so that 256 == 1.0
    private static final short[] SINE_QUARTER = {0, 4, 8, 13, 17, 22, 26, 31, 35, 40, 44, 48, 53, 57, 61, 66, 70, 74, 79, 83, 87, 91, 95, 100, 104, 108, 112, 116, 120, 124, 128, 131, 135, 139, 143, 146, 150, 154, 157, 161, 164, 167, 171, 174, 177, 181, 184, 187, 190, 193, 196, 198, 201, 204, 207, 209, 212, 214, 217, 219, 221, 223, 226, 228, 230, 232, 233, 235, 237, 238, 240, 242, 243, 244, 246, 247, 248, 249, 250, 251, 252, 252, 253, 254, 254, 255, 255, 255, 255, 255, 256};
    /**
     * Scratch corner buffers shared by both arrow polygons, so each quad must be filled before the
     * next one is computed.
     */
    private static final int[] arrowX = new int[4];
    private static final int[] arrowY = new int[4];
    /**
     * Set once state 0 finishes; close releases the engine and audio only when it is set.
     */
    private static boolean initialized;
    /**
     * Counted down in state 7; only reaching exactly 0 moves on to state 17.
     */
    private int exitCountdown = 0;
    /**
     * Result of nextInt(5), drawn once while state 16 waits for assets and reset to -1 when play
     * starts so the next load draws again.
     */
    private static int randomChoice = -1;
    /**
     * Splash bitmap fetched by loadSplash; drawSplash does nothing while it is null, and state 5
     * shows its progress bar only once it is set.
     */
    private Bitmap splashImage;
    private int splashX;
    private int splashY;
    private long splashStartTime = 0L;
    private int splashIndex = 0;
    /**
     * Splash asset list; its length ends the timed sequence in state 6.
     */
    private long[] splashIds = {447767892478199L};
    /**
     * Splash display times in milliseconds, indexed by splashIndex + 1.
     */
    private long[] splashDurations = {1000L, 1000L, 1000L, 1000L};
    /**
     * Off-screen 640x480 buffer used by state 13, created on its first frame and dropped when that
     * state exits.
     */
    private Image offscreenImage;
    private Graphics offscreenGraphics;
    /**
     * Touch mode for the next play frame, reset to 0 after each use; mode 1 turns a long-press
     * release into the 16 key bit.
     */
    public static int touchMode = 0;
    /**
     * Arrow pad cell dragged over this frame (0 to 3, -1 for none); it picks the pad image and is
     * reset after drawing.
     */
    private static int pressedArrow = -1;
    /**
     * Set to 1 when the fire button area is dragged over; reset after drawing.
     */
    private static int fireHighlighted = 0;
    public static long touchTime = 0L;
    public static boolean touchActive = false;
    public static Hud overlay = new HudRefresher();
    /**
     * Starts out referring to the same HudRefresher instance as overlay.
     */
    public static Hud panel = overlay;
    /**
     * Touch button icons, loaded on the first play frame without time up; a null pauseIcon means
     * they have not loaded.
     */
    private static Bitmap pauseIcon = null;
    public static Bitmap softKeyIcon = null;
    private static Bitmap pauseIconPressed = null;
    private static Bitmap helpIcon = null;
    private static Bitmap helpIconPressed = null;
    /**
     * Two-byte arrays handed to the font for the separators; their second bytes match the
     * character codes searched in the score format text.
     */
    private byte[] dotChars;
    private byte[] commaChars;

    /**
     * Decodes a palette-encoded tile (type 1: tile, type 2: mid tile) and keeps it in a small
     * round-robin cache that evicts the oldest decoded bitmap.
     */
    public static Bitmap loadTile(int type, int index)
    {
        Bitmap[] cache;
        byte[][] data;

        // Type selects the cache and encoded table pair; any type other than 1 or 2 returns null.
        if (type == 1)
        {
            cache = GameCanvas2.tileCache;
            data = GameCanvas2.tileData;
        }
        else
        {
            if (type != 2)
                return null;

            cache = midTileCache;
            data = midTileData;
        }

        // The index is checked only against the cache length; its encoded entry must already exist
        // in the data table.
        if (index >= cache.length)
            return null;

        // A cache hit does not touch the ring, so a tile in constant use is still evicted when its
        // ring slot comes round again.
        if (cache[index] != null)
            return cache[index];

        byte[] src = data[index];
        int pos = 0;
        // The header is read as little-endian 16-bit width, then height, then one palette-size
        // byte.
        int widthLow = src[pos++];
        int widthHigh = src[pos++];
        int heightLow = src[pos++];
        int heightHigh = src[pos++];

        // Java bytes are signed, so a negative byte is moved into 0..255; for example bytes 64 and
        // 1 give a width of 64 + 256 = 320.
        if (widthLow < 0)
            widthLow += 256;

        if (widthHigh < 0)
            widthHigh += 256;

        if (heightLow < 0)
            heightLow += 256;

        if (heightHigh < 0)
            heightHigh += 256;

        int w = widthLow + (widthHigh << 8);
        int h = heightLow + (heightHigh << 8);
        // The count is a signed byte, so a palette may hold at most 127 colours, the limit
        // encodeImage keeps.
        byte colorCount = src[pos++];
        int[] pixels = new int[w * h];
        int[] colors = new int[colorCount];

        for (int i = 0; i < colorCount; ++i)
        {
            // Each palette entry is four bytes in blue, green, red, alpha order, assembled here
            // into one ARGB int.
            colors[i] = ((src[pos + 3] & 255) << 24) + ((src[pos + 2] & 255) << 16) + ((src[pos + 1] & 255) << 8) + (src[pos] & 255);
            pos += 4;
        }

        int pixelCount = w * h;

        // Each pixel byte is a palette index, so it must be non-negative and below colorCount.
        for (int i = 0; i < pixelCount; ++i)
            pixels[i] = colors[src[pos++]];

        // The new bitmap is stored before eviction; the evicted entry is always a different tile,
        // since a tile is only decoded again after its own ring slot has dropped it.
        cache[index] = Bitmap.createRGB(pixels, w, h);

        // The slot about to be reused names the tile decoded cacheSize decodes ago; only its
        // bitmap is dropped, its encoded bytes stay for a later decode.
        if (cacheEntries[cacheIndex][0] == 1 || cacheEntries[cacheIndex][0] == 2)
        {
            if (cacheEntries[cacheIndex][0] == 1)
                GameCanvas2.tileCache[cacheEntries[cacheIndex][1]] = null;

            if (cacheEntries[cacheIndex][0] == 2)
                midTileCache[cacheEntries[cacheIndex][1]] = null;
        }

        // Record this decode so the slot's next reuse evicts it.
        cacheEntries[cacheIndex][0] = (short) type;
        cacheEntries[cacheIndex][1] = (short) index;

        // Example: with cacheSize 60, after slot 59 is filled the index wraps to 0, whose tile
        // becomes the next one evicted.
        if (++cacheIndex >= cacheSize)
            cacheIndex = 0;

        return cache[index];
    }

    /**
     * Registers this canvas in the shared globals, sets the frame sleep limit to 60 and stamps
     * shownTime; loading starts later in state 0 of onUpdate.
     */
    public GameCanvas2(MidletHolder midlet)
    {
        this.offscreenImage = null;
        this.offscreenGraphics = null;
        new Text("TASK");
        this.dotChars = new byte[]{0, 46};
        this.commaChars = new byte[]{0, 44};
        GameCanvas.midletRef = midlet;
        GameGlobals.canvas = this;
        GameCanvas.maxSleep = 60L;
        GameCanvas.shownTime = System.currentTimeMillis();
    }

    /**
     * Returns the play clock, which restarts at 0 only in state 0.
     */
    public static long getGameTime()
    {
        return gameTime;
    }

    /**
     * Paints the current state once per frame and bumps tick; states 3 and 4 also advance the
     * state machine from here, and states 9 and 16 drop shared background references.
     */
    protected final void drawScene(Graphics graphics)
    {
        MirroredGraphics g = MirroredGraphics.fromGraphics(graphics);
        ++tick;

        switch (GameCanvas.getState())
        {
            // Before initialisation the whole screen is filled with white (0xFFFFFF).
            case 0:
                g.setColor(16777215);
                g.setClip(0, 0, 640, 480);
                g.fillRect(0, 0, 640, 480);
                break;

            case 1:
                break;

            // Logo and start-up loading states share one screen; the logo may still be loading, so
            // it is drawn only once the asset manager returns it.
            case 2:
            case 20:
            case 21:
            case 25:
            case 26:
            {
                g.setColor(16777215);
                g.setClip(0, 0, 640, 480);
                g.fillRect(0, 0, 640, 480);

                Bitmap logo = GameCanvas.assets.getImage(447767892478199L);

                if (logo != null)
                {
                    // Horizontal centring uses the image height and vertical centring its width,
                    // the same axis swap used for splash images in state 6.
                    int x = GameCanvas.screenWidth - logo.image.getHeight() >> 1;
                    g.drawImage(logo, x, GameCanvas.screenHeight - logo.image.getWidth() >> 1, 0);
                }

                break;
            }

            case 3:
            {
                g.setColor(16777215);
                g.setClip(0, 0, 640, 480);
                g.fillRect(0, 0, 640, 480);
                int choice;

                // drawPromptAndInput returns a negative value until a choice is made; choice 0
                // sets both sound settings to 0 and any other choice sets both to 2, then state 18
                // starts the game asset load.
                if ((choice = GameGlobals.gameEngine.drawPromptAndInput(g, GameCanvas.keyState)) >= 0)
                {
                    if (choice == 0)
                    {
                        GameGlobals.soundSettings[0] = 0;
                        GameGlobals.soundSettings[1] = 0;
                    }
                    else
                    {
                        GameGlobals.soundSettings[0] = 2;
                        GameGlobals.soundSettings[1] = 2;
                    }

                    GameCanvas.setState(18);
                    GameCanvas.setRepaintEnabled(true);
                }

                Bitmap logoImg = GameCanvas.assets.getImage(412284714921159L);

                if (logoImg != null)
                    g.drawImage(logoImg, GameCanvas.screenWidth - logoImg.image.getHeight() >> 1, 10, 0);

                break;
            }

            // State 4 resets the counter, switches to the prompt state 3 and loads saved records;
            // a failed load is only printed, so the prompt still appears.
            case 4:
                GameScreen2.resetCounter();
                GameCanvas.setState(3);

                try
                {
                    Records.load();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                GameCanvas.dirty = true;
                break;

            // Splash plus asset progress; the bar waits for the splash image, which state 5 of
            // onUpdate keeps fetching until loading finishes.
            case 5:
                g.setClip(0, 0, 640, 480);
                this.drawSplash(g);

                if (this.splashImage != null)
                    GameGlobals.gameEngine.drawProgressBar(g, GameCanvas.assets.getProgress(), false);

                break;

            case 6:
                g.setColor(16777215);
                g.setClip(0, 0, 640, 480);
                g.fillRect(0, 0, 640, 480);
                this.drawSplash(g);
                break;

            case 7:
                break;

            // Menu states are drawn entirely by the engine after the clip is reset to the full
            // screen.
            case 8:
            case 10:
            case 11:
                clipToScreen(g);
                GameGlobals.gameEngine.drawMenu(g);
                break;

            // Play state: the three menu background parts (tested through the middle one) and the
            // sound data arrays are released each frame, then the world is stepped and drawn.
            case 9:
                if (BaseScreen.backgroundParts[1] != null)
                {
                    BaseScreen.backgroundParts[0] = null;
                    BaseScreen.backgroundParts[1] = null;
                    BaseScreen.backgroundParts[2] = null;
                }

                GameCanvas.assets.soundData = null;
                GameCanvas.assets.soundLoaded = null;
                this.updateGameWorld(g);
                break;

            case 12:
                GameGlobals.gameEngine.drawExitScreen(g);
                break;

            // The device screen is painted into a 640x480 off-screen image and blitted with
            // transform 5, Sprite.TRANS_ROT90 in MIDP, onto a 480x640 clip, so the buffer appears
            // rotated a quarter turn.
            case 13:
                g.getGraphics().setClip(0, 0, 480, 640);

                if (this.offscreenImage == null)
                {
                    this.offscreenImage = Image.createImage(640, 480);
                    this.offscreenGraphics = this.offscreenImage.getGraphics();
                }

                Device.paint(this.offscreenGraphics);
                g.getGraphics().drawRegion(this.offscreenImage, 0, 0, 640, 480, 5, 0, 0, 0);
                break;

            // Game asset loading screen: each background part is drawn only if loaded, the middle
            // one below the first part's height and the last aligned to the bottom edge.
            case 14:
                g.setClip(0, 0, 640, 480);
                g.setColor(16495654);
                g.fillRect(0, 0, 640, 480);

                if (BaseScreen.backgroundParts[0] != null)
                    g.drawImage(BaseScreen.backgroundParts[0], 0, 0, 0);

                if (BaseScreen.backgroundParts[1] != null)
                    g.drawImage(BaseScreen.backgroundParts[1], 0, BaseScreen.backgroundHeights[0], 0);

                if (BaseScreen.backgroundParts[2] != null)
                    g.drawImage(BaseScreen.backgroundParts[2], 0, BaseScreen.screenHeight - BaseScreen.backgroundHeights[2], 0);

                GameGlobals.gameEngine.drawProgressBar(g, GameCanvas.assets.getProgress(), false);
                break;

            // Mid-tile build screen; it also releases the background parts, which state 13's exit
            // or loadBackground bring back.
            case 16:
                g.setColor(16777215);
                g.setClip(0, 0, 640, 480);
                g.fillRect(0, 0, 640, 480);

                if (BaseScreen.backgroundParts[1] != null)
                {
                    BaseScreen.backgroundParts[0] = null;
                    BaseScreen.backgroundParts[1] = null;
                    BaseScreen.backgroundParts[2] = null;
                }

                GameGlobals.gameEngine.drawProgress(g, GameCanvas.assets.getProgress());
                break;

            case 17:
                GameGlobals.gameEngine.drawMenuLoading(g, GameCanvas.assets.getProgress());
                break;

            // Since 32768 is passed as a 24.8 value it stands for 128.0, and 6400 for 25.0, so the
            // bar shows 50 + loadProgress * 25 / 128, truncated; loadProgress 1 gives 50.
            case 22:
            {
                this.drawSplash(g);
                int progress = fixedMultiply(fixedDivide(loadProgress << 8, 32768), 6400) >> 8;
                GameGlobals.gameEngine.drawProgressBar(g, progress + 50, false);
                break;
            }

            // The same scaling with 3840 (15.0) gives 85 + loadProgress * 15 / 128; for
            // loadProgress 64 that is 85 + 7.
            case 23:
            {
                this.drawSplash(g);
                int progress = fixedMultiply(fixedDivide(loadProgress << 8, 32768), 3840) >> 8;
                GameGlobals.gameEngine.drawProgressBar(g, progress + 85, false);
                break;
            }

            // Asset progress divided by 10 on top of 75, so progress 100 shows 85.
            case 24:
            {
                this.drawSplash(g);
                int progress = GameCanvas.assets.getProgress() / 10;
                GameGlobals.gameEngine.drawProgressBar(g, progress + 75, false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Advances the state machine once per tick; nothing happens while onPause holds input locked,
     * and a pausedState of 3 set by the menu lasts only until the next update.
     */
    protected final void onUpdate()
    {
        if (GameCanvas.inputLocked)
            return;

        if (GameCanvas.pausedState == 3)
            GameCanvas.pausedState = 0;

        switch (GameCanvas.getState())
        {
            // State 0 initialises the device layer at 640x480, the engine, controller, map, player
            // and sine table, then queues the first image batch and moves to state 2, which waits
            // for it.
            case 0:
            {
                Device.init(MidletHolder.instance, GameGlobals.canvas, 640, 480);
                GameGlobals.selectLayoutMode();

                if (GameGlobals.layoutMode == 1)
                    System.out.println("igp enable");

                System.currentTimeMillis();
                GameCanvas.setState(2);
                loadSoundBanks(AssetManager.menuSoundBanks);
                GameGlobals.controller = new Controller();
                GameGlobals.controller.start();

                // Failures while constructing or initialising the engine are caught and ignored;
                // init runs only if construction produced an engine.
                try
                {
                    GameGlobals.gameEngine = new GameScreen2();
                }
                catch (Throwable ex)
                {
                }

                try
                {
                    if (GameGlobals.gameEngine != null)
                        GameGlobals.gameEngine.init();
                }
                catch (Throwable ex)
                {
                }

                tileMap = new TileMap();
                player = new Player();
                gameTime = 0L;

                // full sine table over 450 degrees, so cosAt(a) can read sineTable[a + 90]
                for (int i = 0; i < 90; ++i)
                {
                    // Example: sineTable[30] and sineTable[150] both hold SINE_QUARTER[30],
                    // sineTable[210] and sineTable[330] its negation, and sineTable[390] repeats
                    // sineTable[30].
                    sineTable[i] = SINE_QUARTER[i];
                    sineTable[i + 90] = SINE_QUARTER[90 - i];
                    sineTable[i + 180] = (short) (-SINE_QUARTER[i]);
                    sineTable[i + 270] = (short) (-SINE_QUARTER[90 - i]);
                    sineTable[i + 360] = SINE_QUARTER[i];
                }

                tick = 0;
                panelShown = false;
                GameGlobals.gameEngine.setupScreen(this, 3, GameScreen2.layoutTable);
                initialized = true;
                long[] ids = new long[]{-4294967296L, 447767892478199L, 349782556376615L, 447767892478199L};
                GameCanvas.assets.loadImages(ids);
                return;
            }

            // State 1 stops the controller once; stopRequested keeps later updates from stopping
            // it again.
            case 1:
                if (!GameCanvas.stopRequested)
                {
                    try
                    {
                        GameGlobals.controller.stop();
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                GameCanvas.stopRequested = true;
                return;

            // Waits for the first image batch, then state 25 queues the font images.
            case 2:
                if (GameCanvas.assets.getLoadState() == 2)
                {
                    GameCanvas.setRepaintEnabled(true);
                    GameCanvas.setState(25);
                }

                return;

            // Prompt and record-loading states only clear a pending pause.
            case 3:
            case 4:
                GameCanvas.pausedState = 0;
                return;

            // Fetches the splash until the batch queued in state 18 finishes, then loads scores,
            // career and background and initialises GameFlow before the timed splash of state 6; a
            // career load failure is printed and skipped.
            case 5:
                if (GameCanvas.assets.getLoadState() != 2)
                {
                    this.loadSplash();
                    break;
                }

                Records.loadScores();

                try
                {
                    GameGlobals.controller.loadCareer();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                GameGlobals.gameEngine.loadBackground();
                GameFlow.init(GameCanvas.assets);
                Platform.flushInput();
                this.splashStartTime = GameCanvas.shownTime;
                GameCanvas.setState(6);
                break;

            // The current splash ends after splashDurations[splashIndex + 1] ms; when splashIndex
            // + 1 equals splashIds.length the sequence is over, so with one id the first expiry
            // unloads the splash images and opens the main menu.
            case 6:
                if (GameCanvas.shownTime > this.splashStartTime + this.splashDurations[this.splashIndex + 1])
                {
                    if (this.splashIndex + 1 == this.splashIds.length)
                    {
                        long[] ids = new long[]{447767892478199L, 412284714921159L, 20796417511L};
                        GameCanvas.assets.unloadImages(ids);
                        this.splashImage = null;
                        Platform.flushInput();
                        GameCanvas.setState(8);
                        GameGlobals.gameEngine.openMainMenu();
                        return;
                    }

                    // Moving to another splash restarts its timer and recentres the image with
                    // width and height swapped, as drawScene does for the logo.
                    if (this.splashImage != null)
                    {
                        this.splashIndex++;
                        this.splashStartTime = GameCanvas.shownTime;
                        this.splashX = GameCanvas.screenWidth - this.splashImage.image.getHeight() >> 1;
                        this.splashY = GameCanvas.screenHeight - this.splashImage.image.getWidth() >> 1;
                        return;
                    }
                }

                break;

            // exitCountdown is decremented before the test, so a value of 1 leaves for state 17 on
            // this update.
            case 7:
                if (--this.exitCountdown == 0)
                {
                    GameCanvas.setState(17);
                    GameCanvas.dirty = true;
                }

                break;

            // A pause request in the menu becomes pausedState 3, which the next onUpdate clears,
            // and marks a transition so music restarts once when sound is on, the canvas is not
            // paused and time is not up.
            case 8:
                if (GameCanvas.pausedState == 1)
                {
                    GameCanvas.pausedState = 3;
                    GameCanvas.transitioned = true;
                }

                if (GameGlobals.soundSettings[1] != 0)
                {
                    ++menuFrames;

                    if (GameCanvas.transitioned && GameCanvas.pausedState != 2 && !timeUp)
                    {
                        GameCanvas.transitioned = false;

                        if (!GameCanvas.musicDisabled)
                            GameFlow.playMusic(0, -1);
                    }
                }

                GameGlobals.gameEngine.handleInput(GameCanvas.keyState);
                return;

            // Play state: pause and music handling first, then tap codes, key codes and the pause
            // and help bits.
            case 9:
                try
                {
                    if (firstPlayFrame)
                    {
                        System.currentTimeMillis();
                        firstPlayFrame = false;
                    }

                    if (GameCanvas.pausedState == 1)
                    {
                        GameCanvas.setState(10);
                        GameCanvas.pausedState = 2;
                        GameGlobals.gameEngine.openMenu(13);
                    }

                    // Music stops once the session is older than sessionTimeout while
                    // Player.activeIndex is -1; while an index is active and sound is on,
                    // playMusic is called on every update.
                    if (GameCanvas.transitioned && System.currentTimeMillis() - playStartTime > sessionTimeout && Player.activeIndex == -1)
                    {
                        GameCanvas.transitioned = false;
                        GameFlow.stopMusic();
                    }

                    if (GameGlobals.soundSettings[1] != 0 && GameCanvas.pausedState != 2 && !timeUp && !GameCanvas.musicDisabled && Player.activeIndex > -1)
                    {
                        GameCanvas.transitioned = false;
                        GameFlow.playMusic(0, 1);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }

                // Pause handling above may already have switched to state 10, in which case no
                // play input is read this tick.
                if (GameCanvas.getState() != 9)
                    break;

                GameCanvas.countLeftTap();
                GameCanvas.countRightTap();

                // Three left taps copy the whole code sequence into codeEntered and set the index
                // to its last position, so the key-down block below completes the match at once.
                if (GameCanvas.leftTapCount == 3)
                {
                    GameCanvas.keyDown = 1;
                    GameScreen2.codeIndex = GameScreen2.codeLength - 1;
                    GameScreen2.codeEntered[0] = GameScreen2.codeKeys[0];
                    GameScreen2.codeEntered[1] = GameScreen2.codeKeys[1];
                    GameScreen2.codeEntered[2] = GameScreen2.codeKeys[2];
                    GameScreen2.codeEntered[3] = GameScreen2.codeKeys[3];
                    GameCanvas.leftTapCount = 0;
                }

                // Three right taps inject key code 48, which adds 60000 ms to the time left
                // further down.
                if (GameCanvas.rightTapCount == 3)
                {
                    GameCanvas.keyDown = 1;
                    GameCanvas.pressedKey = 48;
                    GameCanvas.rightTapCount = 0;
                }

                if (GameCanvas.consumeRightTap())
                {
                    GameCanvas.keyDown = 1;
                    GameCanvas.pressedKey = 42;
                }

                // Each key-down advances codeIndex; at the last position the index resets and, if
                // all four entered keys match codeKeys, difficulty cycles 0, 1, 2, 0 and the
                // engine receives command -6.
                if (GameCanvas.keyDown == 1)
                {
                    GameCanvas.keyDown = 0;

                    if (GameScreen2.codeIndex == GameScreen2.codeLength - 1)
                    {
                        GameScreen2.codeIndex = 0;

                        if (GameScreen2.codeEntered[0] == GameScreen2.codeKeys[0] && GameScreen2.codeEntered[1] == GameScreen2.codeKeys[1] && GameScreen2.codeEntered[2] == GameScreen2.codeKeys[2] && GameScreen2.codeEntered[3] == GameScreen2.codeKeys[3])
                        {
                            GameScreen2.codeIndex = 0;
                            GameGlobals.controller.difficulty = (GameGlobals.controller.difficulty + 1) % 3;
                            GameGlobals.gameEngine.handleCommand(-6);
                        }
                    }
                    else
                        ++GameScreen2.codeIndex;

                    // Key codes 48, 42 and 35 are the MIDP Canvas codes for the 0, star and pound
                    // keys; only 48 is cleared after use.
                    if (GameCanvas.pressedKey == 48)
                    {
                        GameCanvas.pressedKey = -1;
                        Player.timeLeft += 60000L;
                    }
                    else if (GameCanvas.pressedKey == 42)
                        Spawner.destinationOffset = ++Spawner.destinationOffset % 100;
                    else if (GameCanvas.pressedKey == 35)
                        GameGlobals.controller.debugMode = 1;
                }

                // Bit 512, which the on-screen pause button injects in updateGameWorld, opens menu
                // 13 unless time is up or the canvas is paused.
                if (!timeUp && (GameCanvas.keyState & 512) == 512 && !GameCanvas.isPaused())
                {
                    GameCanvas.setState(10);
                    GameGlobals.gameEngine.openMenu(13);
                }

                // Bit 256, injected by the on-screen help button, sets helpRequested only in
                // tutorial mode.
                if (Player.tutorialMode == 1 && (GameCanvas.keyState & 256) == 256 && !GameCanvas.isPaused())
                    Player.helpRequested = 1;

                return;

            case 10:
            case 11:
                GameGlobals.gameEngine.handleInput(GameCanvas.keyState);
                return;

            // Exit screen: 272 covers bits 16 and 256, and either one leaves for state 1, which
            // stops the controller.
            case 12:
                if ((GameCanvas.keyState & 272) == 0)
                    break;

                Platform.flushInput();
                GameCanvas.setState(1);
                return;

            // Device screen: the menu backgrounds are released while it runs, a released key mask
            // is turned into a Device key code, and the menu returns once Device.handleKey returns
            // true.
            case 13:
            {
                if (BaseScreen.backgroundParts[1] != null)
                {
                    BaseScreen.backgroundParts[0] = null;
                    BaseScreen.backgroundParts[1] = null;
                    BaseScreen.backgroundParts[2] = null;
                }

                int keyCode = 0;

                if (GameCanvas.releaseFlag == 1)
                {
                    // Only the listed single-bit masks are translated; bits 16 and 256 share code
                    // 25, and anything else, or no release, passes 0.
                    switch (GameCanvas.releasedKeyMask)
                    {
                        case 1:
                            keyCode = 21;
                            break;

                        case 2:
                            keyCode = 32;
                            break;

                        case 4:
                            keyCode = 23;
                            break;

                        case 8:
                            keyCode = 24;
                            break;

                        case 16:
                        case 256:
                            keyCode = 25;
                            break;

                        case 512:
                            keyCode = 26;
                            break;

                        default:
                            break;
                    }

                    GameCanvas.releaseFlag = 0;
                }

                if (Device.handleKey(keyCode))
                {
                    this.offscreenGraphics = null;
                    this.offscreenImage = null;
                    GameCanvas.setState(8);

                    // The background parts are fetched again only if they were released.
                    if (BaseScreen.backgroundParts[1] == null)
                    {
                        BaseScreen.backgroundParts[0] = GameCanvas.assets.getImage(478635949958151L);
                        BaseScreen.backgroundParts[1] = GameCanvas.assets.getImage(491946006861479L);
                        BaseScreen.backgroundParts[2] = GameCanvas.assets.getImage(477697573175287L);
                    }
                }

                break;
            }

            // Waits for the game images, restores the background and returns to state 8; pending
            // results open the play menu in tutorial mode, or the results screen with 44 when a
            // name entry is pending and -68 otherwise.
            case 14:
                if (GameCanvas.assets.getLoadState() != 2)
                    break;

                GameGlobals.gameEngine.loadBackground();
                Platform.flushInput();
                GameCanvas.setState(8);

                if (Records.resultsPending)
                {
                    Records.resultsPending = false;

                    if (Player.tutorialMode == 1)
                    {
                        GameGlobals.gameEngine.showPlayMenu();
                        return;
                    }

                    if (Records.nameEntryPending)
                    {
                        Records.nameEntryPending = false;
                        GameGlobals.gameEngine.showResults(true, 13, 44);
                        return;
                    }

                    GameGlobals.gameEngine.showResults(true, 13, -68);
                    return;
                }

                break;

            // Queues the game sound banks and the game image batch, then waits in state 14; this
            // list has two ids fewer than the one in state 18.
            case 15:
            {
                long[] ids = new long[]{-4294967296L, 27107598591778L, 54195603573762L, 20796417511L, 19684187064L, 477697573175287L, 491946006861479L, 478635949958151L, 679070632895655L, 692697313654567L, 103551553890744L, 122163790159000L, 707148492216375L, 720456429364055L, 19473614777L, 1602008604841L, 55233749967240L, 19417255185L, 224526116412337L, 81914588380529L, 179938925481601L, 101351061839681L, 145935183236913L};
                loadSoundBanks(AssetManager.gameSoundBanks);
                GameCanvas.assets.loadImages(ids);
                GameCanvas.dirty = true;
                GameCanvas.setState(14);
                return;
            }

            // Once assets are loaded, builds the encoded mid tiles, resets the game and enters
            // play; until then it only makes the random draw.
            case 16:
                if (GameCanvas.assets.getLoadState() == 2)
                {
                    loadProgress = 1;
                    int i = 0;

                    try
                    {
                        // Slots 1 to length - 2 are filled from ids 2 to length - 1; with five ids
                        // the loop encodes slots 1, 2 and 3 and then unloads the source frames,
                        // and each bitmap is dropped right after encoding so loadTile(2, slot)
                        // decodes it later.
                        for (; i < GameData.midTileIds.length; ++i)
                        {
                            midTileCache[loadProgress] = GameCanvas.assets.getFrame(637689209529574L, GameData.midTileIds[loadProgress + 1]);
                            midTileData[loadProgress] = encodeImage(midTileCache[loadProgress]);
                            midTileCache[loadProgress] = null;
                            (new StringBuffer()).append("Created mid tile").append(loadProgress).toString();

                            if (++loadProgress >= GameData.midTileIds.length - 1)
                            {
                                GameCanvas.assets.unloadImages(GameData.midTileIds);
                                break;
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        // An exception ends the build early, but play still starts below.
                        ex.printStackTrace();
                    }

                    // Input is flushed and keyState cleared so a key held during loading is not
                    // read as play input; playStartTime starts the session timeout.
                    GameScreen2.scrollOffset = 0;
                    GameGlobals.controller.resetGame();
                    randomChoice = -1;
                    GameCanvas.setState(9);
                    GameCanvas.pausedState = 0;
                    Platform.flushInput();
                    GameCanvas.keyState = 0;
                    System.out.println((new StringBuffer()).append("mGameState= ").append(GameCanvas.getState()).toString());
                    System.out.println((new StringBuffer()).append("mPausedState= ").append(GameCanvas.pausedState).toString());
                    firstPlayFrame = true;
                    playStartTime = System.currentTimeMillis();
                    GameFlow.playMusic(0, 1);
                    return;
                }

                // The draw happens only once per load because randomChoice stays set until play
                // starts.
                if (randomChoice == -1)
                {
                    randomChoice = nextInt(5);
                    return;
                }

                break;

            // Waits for the queued load, then returns to the menu.
            case 17:
                if (GameCanvas.assets.getLoadState() == 2)
                {
                    GameCanvas.setState(8);
                    Platform.flushInput();
                    return;
                }

                break;

            // Starts the game batch only when the canvas is not paused; state 5 then waits for it
            // behind the splash.
            case 18:
            {
                if (GameCanvas.isPaused())
                    break;

                long[] ids = new long[]{-4294967296L, 27107598591778L, 54195603573762L, 20796417511L, 19684187064L, 477697573175287L, 491946006861479L, 478635949958151L, 679070632895655L, 692697313654567L, 103551553890744L, 122163790159000L, 707148492216375L, 720456429364055L, 19473614777L, 1602008604841L, 55233749967240L, 19417255185L, 77341485035505L, 72011572006545L, 224526116412337L, 81914588380529L, 179938925481601L, 101351061839681L, 145935183236913L};
                loadSoundBanks(AssetManager.gameSoundBanks);
                GameCanvas.assets.loadImages(ids);
                GameCanvas.dirty = true;
                GameCanvas.setState(5);
                return;
            }

            // Queues the prompt screen images when the canvas is not paused, then waits in state
            // 21.
            case 20:
                System.currentTimeMillis();

                if (!GameCanvas.isPaused())
                {
                    long[] ids = new long[]{412284714921159L, 19473614777L, 1602008604841L, 447767892478199L};
                    GameCanvas.assets.loadImages(ids);
                    GameCanvas.setState(21);
                    return;
                }

                break;

            case 21:
                if (GameCanvas.assets.getLoadState() != 2)
                    break;

                GameCanvas.setState(4);
                Platform.flushInput();
                return;

            // States 22 and 23 only draw progress; nothing advances them from here.
            case 22:
            case 23:
                return;

            // Keeps fetching the splash while loading, then moves to state 23 with loadProgress 1.
            case 24:
                this.loadSplash();

                if (GameCanvas.assets.getLoadState() != 2)
                    break;

                Platform.flushInput();
                GameCanvas.setState(23);
                loadProgress = 1;
                return;

            // Sets the asset fill colour and queues the font batch; state 26 loads the fonts once
            // it arrives and moves to state 20.
            case 25:
            {
                System.currentTimeMillis();
                AssetManager.setFillColor(228, 36, 36, 36);
                long[] ids = new long[]{-4294967295L, 17512349362L, 27107598591778L, 54195603573762L, -4294967296L};
                GameCanvas.assets.loadImages(ids);
                GameCanvas.setState(26);
                return;
            }

            case 26:
                if (GameCanvas.assets.getLoadState() != 2)
                    break;

                GameGlobals.gameEngine.loadFonts();
                GameCanvas.setState(20);
                Platform.flushInput();
                return;

            default:
                break;
        }
    }

    /**
     * The asset manager may still return null, so callers poll this until splashImage is set.
     */
    private void loadSplash()
    {
        this.splashImage = GameCanvas.assets.getImage(20796417511L);
    }

    /**
     * Draws from GameCanvas.random and repeats while value - result + (bound - 1) is negative,
     * which rejects the last incomplete block of values below Integer.MAX_VALUE (the sum
     * overflows) and every value at or below -bound; bound must be positive.
     */
    private static int nextInt(int bound)
    {
        if (bound <= 0)
            throw new IllegalArgumentException("n must be positive");

        int value;
        int result;
        do
        {
            value = GameCanvas.random.nextInt();
            result = value % bound;
        }
        while (value - result + (bound - 1) < 0);

        return result;
    }

    /**
     * Draws at splashX and splashY, which state 6 sets only when it moves on to another splash.
     */
    private void drawSplash(MirroredGraphics g)
    {
        if (this.splashImage != null)
            g.drawImage(this.splashImage, this.splashX, this.splashY, 0);
    }

    /**
     * Moves to state 1 and stops repainting and the thread first, then releases GameFlow and the
     * engine only if state 0 completed; any exception is printed and super.close still runs.
     */
    public final void close()
    {
        try
        {
            GameCanvas.setState(1);
            GameCanvas.setRepaintEnabled(false);
            this.stopThread();

            if (initialized)
            {
                GameFlow.release();
                GameGlobals.gameEngine.close();
                GameGlobals.gameEngine = null;
                GameGlobals.controller = null;
                initialized = false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        super.close();
    }

    // back on the front-end menu: restore the background parts that states 9, 13 and 16 drop
    public final void rebuild()
    {
        GameGlobals.gameEngine.loadBackground();
    }

    public final void onExit()
    {
        GameCanvas.midletRef.exitApp();
    }

    /**
     * Locks input so onUpdate does nothing, stops music and turns pausedState 0 into 1; state 8 or
     * 9 acts on that value after onResume unlocks input, and repeated calls while locked return at
     * once.
     */
    public final void onPause()
    {
        System.out.println((new StringBuffer()).append("cCanvas pause() ").append(GameCanvas.inputLocked).toString());

        if (GameCanvas.inputLocked)
            return;

        GameCanvas.inputLocked = true;
        GameCanvas.resetCounter();
        GameFlow.stopMusic();

        if (GameCanvas.pausedState == 0)
            GameCanvas.pausedState = 1;
    }

    /**
     * Valid for whole-degree angles 0..449; the result is scaled so 256 is 1.0.
     */
    public static short sineAt(int angle)
    {
        return sineTable[angle];
    }

    /**
     * Reads 90 entries ahead, so the angle must lie in 0..359.
     */
    public static short cosAt(int angle)
    {
        return sineTable[angle + 90];
    }

    /**
     * True when the point lies more than one full screen beyond an edge; the kept area is three
     * screens wide and three high, centred on the visible one.
     */
    public static boolean isOutsideView(int x, int y)
    {
        if (x < -GameCanvas.screenWidth || x > GameCanvas.screenWidth << 1)
            return true;

        if (y < -GameCanvas.screenHeight || y > GameCanvas.screenHeight << 1)
            return true;
        return false;
    }

    /**
     * Tighter test with a fixed 48-pixel band around the visible screen.
     */
    public static boolean isOutsideMargin(int x, int y)
    {
        if (x < -48 || x > GameCanvas.screenWidth + 48)
            return true;

        if (y < -48 || y > GameCanvas.screenHeight + 48)
            return true;
        return false;
    }

    /**
     * Squared Euclidean distance, with no square root; the fifth argument is ignored and a
     * coordinate difference above 46340 overflows int. Example: (0, 0) to (3, 4) gives 25.
     */
    public static int distanceSquared(int x1, int y1, int x2, int y2, int unused)
    {
        x1 -= x2;
        y1 -= y2;

        if (x1 < 0)
            x1 = -x1;

        if (y1 < 0)
            y1 = -y1;

        return x1 * x1 + y1 * y1;
    }

    /**
     * Multiplies two 24.8 fixed point values, dropping precision as needed to avoid overflow.
     */
    public static int fixedMultiply(int a, int b)
    {
        boolean negative = false;
        int shift = 8;
        int mask = 255;

        // When one operand has no fraction bits it is a whole number, so a plain integer product
        // is exact: for a = 512 (2.0), (a >> 8) * b is simply b doubled.
        if ((a & mask) == 0)
            return (a >> 8) * b;

        if ((b & mask) == 0)
            return a * (b >> 8);

        // The sign is recorded and both operands made positive so the shifts and masks below act
        // on magnitudes.
        if (a < 0 && b > 0 || a > 0 && b < 0)
            negative = true;

        if (a < 0)
            a = -a;

        if (b < 0)
            b = -b;

        // While either magnitude reaches 2^(31 - shift), both lose one low bit and the fraction
        // width shrinks, trading precision for room in the partial products.
        while (max(a, b) >= (1 << 31 - shift))
        {
            a >>= 1;
            b >>= 1;
            mask >>= 1;
            --shift;
        }

        // The product is split into integer-by-integer, fraction-by-fraction and two cross parts
        // so each partial product fits 32 bits; for a = 384 (1.5) and b = 640 (2.5) the parts are
        // 512, 64, 128 and 256, summing to 960, which is 3.75.
        int high = (a >> shift) * (b >> shift) << shift;
        int low = (a & mask) * (b & mask) >> shift;
        int cross1 = (a & ~mask) * (b & mask) >> shift;
        int cross2 = (a & mask) * (b & ~mask) >> shift;
        int result = high + (low + cross1) + cross2;
        // Shifting back up restores the fraction bits dropped by the loop above.
        result <<= 8 - shift;

        // A negative sum means the magnitude wrapped past the int range.
        if (result < 0)
            throw new ArithmeticException("Overflow");

        return negative ? -result : result;
    }

    /**
     * Divides two 24.8 fixed point values.
     */
    public static int fixedDivide(int a, int b)
    {
        boolean negative = false;
        int shift = 8;

        // Dividing by 256, which is 1.0, returns the dividend unchanged.
        if (b == 256)
            return a;

        // A divisor without fraction bits is a whole number, so plain division keeps the 24.8
        // scale: 768 (3.0) over 512 (2.0) gives 384 (1.5); a zero divisor ends here with
        // ArithmeticException from the integer division.
        if ((b & 255) == 0)
            return a / (b >> 8);

        if (a < 0 && b > 0 || a > 0 && b < 0)
            negative = true;

        if (a < 0)
            a = -a;

        if (b < 0)
            b = -b;

        // Both values lose bits together until a << shift fits an int, which keeps their ratio but
        // coarsens the quotient.
        while (max(a, b) >= (1 << 31 - shift))
        {
            a >>= 1;
            b >>= 1;
            --shift;
        }

        // Pre-shifting the dividend gives the quotient its fraction bits: 256 (1.0) over 384 (1.5)
        // computes 65536 / 384 = 170, about 0.66.
        int result = a << shift;
        result /= b;
        result <<= 8 - shift;
        return negative ? -result : result;
    }

    private static int max(int a, int b)
    {
        return a < b ? b : a;
    }

    /**
     * Normalises the offset from (fromX + 384, fromY + 512) to (toX, toY) by its city-block length
     * so that the absolute directions add up to about 4608; step is ignored. Example: dx 300 and
     * dy -100 give length 400, directionX 3456 and directionY -1152.
     */
    public static void computeDirection(int fromX, int fromY, int toX, int toY, int step)
    {
        int dx = toX - fromX - 384;
        int dy = toY - fromY - 512;
        int length;

        if (dx >= 0)
        {
            if (dy >= 0)
                length = dx + dy;
            else
                length = dx - dy;
        }
        else if (dy >= 0)
            length = -dx + dy;
        else
            length = -dx - dy;

        if (length != 0)
        {
            directionX = dx * 4608 / length;
            directionY = dy * 4608 / length;
        }
    }

    public final int randomInt(int bound)
    {
        return nextInt(bound);
    }

    /**
     * Adds offset to a draw from nextInt(bound), so bound must be positive.
     */
    public final int randomInRange(int bound, int offset)
    {
        return nextInt(bound) + offset;
    }

    /**
     * Rectangles are given as position and size; edges that only touch count as intersecting, so
     * x1 0 with w1 10 and x2 10 overlap.
     */
    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
    {
        if (x2 > x1 + w1)
            return false;

        if (x2 + w2 < x1)
            return false;

        if (y2 > y1 + h1)
            return false;

        if (y2 + h2 < y1)
            return false;

        return true;
    }

    /**
     * Integer.MIN_VALUE stays negative, since its negation overflows back to itself.
     */
    public static int abs(int value)
    {
        return value < 0 ? -value : value;
    }

    // Newton iteration on 24.8 fixed point values
    private static int sqrtFixed(int value)
    {
        // Negative input throws; zero returns at once because the Newton step would divide by the
        // estimate.
        if (value < 0)
            throw new ArithmeticException("Bad Input");

        if (value == 0)
            return 0;

        // The first guess averages the value with 1.0, and each step averages the guess with value
        // / guess; for 1024 (4.0) the guesses go 640, 524, 512 (2.0) and then stay there.
        int estimate = value + 256 >> 1;

        for (int i = 0; i < 16; ++i)
            estimate = estimate + fixedDivide(value, estimate) >> 1;

        if (estimate < 0)
            throw new ArithmeticException("Overflow");

        return estimate;
    }

    // Arctangent in 24.8 fixed point, result in units where 402 is a quarter turn
    private static int atanFixed(int value)
    {
        // The angle's sine is found as x / sqrt(1 + x * x), then turned into an angle by an
        // arcsine approximation: a quarter turn minus sqrt(1 - s) times a polynomial in s whose
        // constant term is the quarter turn; the innermost 2 means 2/256, since fixedMultiply
        // treats both sides as 24.8.
        int sine = fixedDivide(value, sqrtFixed(256 + fixedMultiply(value, value)));
        int absSine = sine;

        // Rejects a sine pushed past 1.0 by rounding, which would make 256 - absSine negative for
        // sqrtFixed.
        if (abs(sine) > 256)
            throw new ArithmeticException("Bad Input");

        boolean negative = absSine < 0;

        if (absSine < 0)
            absSine = -absSine;

        int poly = fixedMultiply(fixedMultiply(fixedMultiply(fixedMultiply(2, absSine) - 9, absSine) + 21, absSine) - 54, absSine) + 402;
        int result = 402 - fixedMultiply(sqrtFixed(256 - absSine), poly);
        return negative ? -result : result;
    }

    /**
     * Returns the direction from the first point to the second in degrees (0..359).
     */
    public static int angleBetween(int x1, int y1, int x2, int y2)
    {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int angle = 0;

        // The branches extend the arctangent to a full turn in these units, 804 being half a turn;
        // when dx and dy are both 0 the angle stays 0.
        if (dx > 0)
            angle = atanFixed(fixedDivide(dy, dx));
        else if (dx < 0 && dy >= 0)
            angle = atanFixed(fixedDivide(dy, dx)) + 804;
        else if (dx == 0 && dy > 0)
            angle = 402;
        else if (dx < 0 && dy < 0)
            angle = atanFixed(fixedDivide(dy, dx)) - 804;
        else if (dx == 0 && dy < 0)
            angle = -402;

        // A quarter-turn rotation wrapped into 0..1607 puts the zero direction along negative y.
        int shifted = angle - 402;

        if (shifted < 0)
            shifted += 1608;

        // Dividing by 1141 scales 0..1607 to about 0..360 degrees; after adding 180 and wrapping,
        // negative y gives 0, positive x 90, positive y 180 and negative x 270. Example dx 1, dy
        // 0: angle 0, shifted 1206, degrees 270, then 450 - 360 = 90; equal points also give 90.
        int degrees = fixedDivide(shifted << 8, 1141) >> 8;
        degrees += 180;

        if (degrees > 359)
            degrees -= 360;

        return degrees;
    }

    /**
     * Undoes onPause: unlocks input and zeroes menuFrames; does nothing when input was not locked.
     */
    public final void onResume()
    {
        if (!GameCanvas.inputLocked)
            return;

        GameCanvas.inputLocked = false;
        menuFrames = 0;
        System.out.println("check here");
    }

    /**
     * Encodes a bitmap as: 2 bytes height, 2 bytes width, 1 byte palette size,
     * 4 bytes per palette colour, then one palette index per pixel (at most 127 colours).
     */
    public static byte[] encodeImage(Bitmap bitmap)
    {
        int[] pixels = new int[bitmap.image.getHeight() * bitmap.image.getWidth()];
        bitmap.getRGB(pixels, 0, bitmap.image.getHeight(), 0, 0, bitmap.image.getHeight(), bitmap.image.getWidth());
        int pos = 0;
        // The palette search is linear, so encoding costs up to pixels times distinct colours
        // comparisons.
        int[] palette = new int[128];
        int colorCount = 0;
        byte[] indices = new byte[bitmap.image.getHeight() * bitmap.image.getWidth()];

        for (int i = 0; i < pixels.length; ++i)
        {
            int pixel = pixels[i];
            int found = -1;

            for (int j = 0; j < colorCount && j < palette.length; ++j)
            {
                if (palette[j] == pixel)
                {
                    found = j;
                    break;
                }
            }

            indices[i] = (byte) found;

            // A new colour takes the next palette slot; once 127 colours exist, each further new
            // colour is written as index 0 and so decodes as the first palette colour.
            if (found == -1)
            {
                indices[i] = (byte) colorCount;

                if (colorCount < 127)
                {
                    palette[colorCount] = pixels[i];
                    ++colorCount;
                }
                else
                    indices[i] = 0;
            }
        }

        // Size is the 5-byte header, 4 bytes per colour and one byte per pixel; a 2 by 2 image
        // with two colours takes 5 + 8 + 4 = 17 bytes.
        byte[] result = new byte[4 + (1 + (colorCount << 2)) + bitmap.image.getHeight() * bitmap.image.getWidth()];
        int height = bitmap.image.getHeight();
        int width = bitmap.image.getWidth();
        // Height is written first, low byte then high, then width the same way, then the palette
        // size.
        result[pos++] = (byte) height;
        result[pos++] = (byte) (height >> 8 & 255);
        result[pos++] = (byte) width;
        result[pos++] = (byte) (width >> 8 & 255);
        result[pos++] = (byte) colorCount;

        for (int i = 0; i < colorCount; ++i)
        {
            int color = palette[i];
            int alpha = color >> 24;
            int red = color >> 16 & 255;
            int green = color >> 8 & 255;
            // Palette colours are stored blue, green, red, alpha, the byte order loadTile
            // reassembles.
            result[pos] = (byte) (color & 255);
            result[pos + 1] = (byte) green;
            result[pos + 2] = (byte) red;
            result[pos + 3] = (byte) alpha;
            pos += 4;
        }

        for (int i = 0; i < pixels.length; ++i)
        {
            result[pos] = indices[i];
            pos++;
        }

        return result;
    }

    /**
     * Drops decoded tiles and their encoded data, so these tiles cannot be decoded again until
     * tileData is refilled; ring entries that still name them only null slots already empty.
     * Garbage collection is then requested.
     */
    public static void clearTileCache()
    {
        for (int i = 0; i < 128; ++i)
        {
            tileCache[i] = null;
            tileData[i] = null;
        }

        System.gc();
    }

    /**
     * Drops only decoded tile bitmaps; encoded data stays, so loadTile rebuilds each tile on its
     * next use, and mid tiles are untouched.
     */
    public static void clearImageCache()
    {
        for (int i = 0; i < 128; ++i)
            tileCache[i] = null;
    }

    /**
     * Replaces the sound tables with fresh 9-slot arrays and registers each requested bank, by
     * file name, format and id, between beginSoundLoad and endSoundLoad; with no asset manager it
     * throws IllegalArgumentException.
     */
    public static void loadSoundBanks(int[] banks)
    {
        if (GameCanvas.assets != null)
        {
            System.out.println("oooooo....");
            GameCanvas.assets.beginSoundLoad();

            AssetManager.soundNames = new String[9];
            GameCanvas.assets.soundData = new byte[9][];
            AssetManager.soundSizes = new int[9];
            GameCanvas.assets.soundLoaded = new boolean[9];

            for (int i = 0; i < banks.length; ++i)
                GameCanvas.assets.addSound(SoundTable.fileNames[banks[i]], 768, 16384, SoundTable.formats[banks[i]], banks[i]);

            GameCanvas.assets.endSoundLoad();
        }
        else
            throw new IllegalArgumentException("your spong name is null or less than one");
    }

    /**
     * Stops the music whatever id is given.
     */
    public static void stopAudio(int id)
    {
        GameFlow.stopMusic();
    }

    /**
     * Skipped for negative ids, when sound setting 0 is 0, and in states 10 and 11.
     */
    public static void playSfx(int id)
    {
        System.out.println((new StringBuffer()).append("play sfx...").append(id).toString());

        if (id < 0)
            return;

        if (GameGlobals.soundSettings[0] == 0 || GameCanvas.getState() == 10 || GameCanvas.getState() == 11)
            return;

        GameFlow.playSound(id);
        (new StringBuffer()).append("INFO: (gAudioManager) SFX ").append(id).append(" start").toString();
    }

    /**
     * Unloads eighteen images, the first three of six GameData image tables, and then flushes
     * input.
     */
    public static void preloadAssets()
    {
        long[] ids = new long[]{GameData.explosionImages[0], GameData.explosionImages[1], GameData.explosionImages[2], GameData.enemyImages[0], GameData.enemyImages[1], GameData.enemyImages[2], GameData.bulletImages[0], GameData.bulletImages[1], GameData.bulletImages[2], GameData.pickupImages[0], GameData.pickupImages[1], GameData.pickupImages[2], GameData.targetImages[0], GameData.targetImages[1], GameData.targetImages[2], GameData.effectImages[0], GameData.effectImages[1], GameData.effectImages[2]};
        GameCanvas.assets.unloadImages(ids);
        Platform.flushInput();
    }

    /**
     * Runs one play frame: touch becomes key bits, key bits become Player flags, the world steps
     * unless the panel is shown, then map, actors, pickups, arrow and HUD are drawn and time up is
     * checked; any exception is printed so the next frame still runs.
     */
    private void updateGameWorld(MirroredGraphics g)
    {
        this.drawState = -1;

        try
        {
            // The play clock moves by a fixed 60 each frame, matching the 60 sleep limit set in
            // the constructor.
            gameTime += 60L;

            switch (touchMode)
            {
                case 1:
                    if (GameCanvas.isReleasedInRange() && GameCanvas.longPressed)
                    {
                        GameCanvas.needsReset = true;
                        GameCanvas.keyState = 16;
                        GameCanvas.keyActive = 1;
                        GameCanvas.longPressed = false;
                    }

                    break;

                default:
                    // The pad area is 224 pixels square; dragging only highlights a cell, while
                    // pressedIn replaces keyState with a single direction bit: 1 up, 2 down, 4
                    // left, 8 right.
                    if (GameCanvas.draggedIn(0, 260, 224, 224))
                    {
                        if (GameCanvas.draggedIn(69, 260, 85, 85))
                            pressedArrow = 0;
                        else if (GameCanvas.draggedIn(69, 410, 85, 85))
                            pressedArrow = 1;
                        else if (GameCanvas.draggedIn(0, 329, 85, 85))
                            pressedArrow = 2;
                        else if (GameCanvas.draggedIn(150, 329, 85, 85))
                            pressedArrow = 3;
                    }

                    // keyActive marks the bit as fresh; the fire check below consumes it, so one
                    // press fires only once.
                    if (GameCanvas.pressedIn(69, 260, 85, 85))
                    {
                        GameCanvas.needsReset = true;
                        GameCanvas.keyState = 1;
                        GameCanvas.keyActive = 1;
                    }
                    else if (GameCanvas.pressedIn(69, 410, 85, 85))
                    {
                        GameCanvas.needsReset = true;
                        GameCanvas.keyState = 2;
                        GameCanvas.keyActive = 1;
                    }
                    else if (GameCanvas.pressedIn(0, 329, 85, 85))
                    {
                        GameCanvas.needsReset = true;
                        GameCanvas.keyState = 4;
                        GameCanvas.keyActive = 1;
                    }
                    else if (GameCanvas.pressedIn(150, 329, 85, 85))
                    {
                        GameCanvas.needsReset = true;
                        GameCanvas.keyState = 8;
                        GameCanvas.keyActive = 1;
                    }

                    // The fire button is a 100 by 100 area at (430, 360) that sets bit 16.
                    if (GameCanvas.draggedIn(430, 360, 100, 100))
                        fireHighlighted = 1;

                    if (GameCanvas.pressedIn(430, 360, 100, 100))
                    {
                        GameCanvas.needsReset = true;
                        GameCanvas.keyState = 16;
                        GameCanvas.keyActive = 1;
                    }

                    break;
            }

            // The touch mode applies to one frame only.
            touchMode = 0;
            // Direction flags are rebuilt from keyState each frame; releasing up or down also
            // zeroes that direction's hold time.
            Player.clearDirections();

            if ((GameCanvas.keyState & 1) == 1)
                Player.upPressed = true;
            else
            {
                Player.upHoldTime = 0L;
                Player.upReleased = true;
            }

            if ((GameCanvas.keyState & 2) == 2)
                Player.downPressed = true;
            else
            {
                Player.downHoldTime = 0L;
                Player.downReleased = true;
            }

            if ((GameCanvas.keyState & 4) == 4)
                Player.leftPressed = true;

            if ((GameCanvas.keyState & 8) == 8)
                Player.rightPressed = true;

            // Opposite directions held together cancel all four directions, not only the
            // conflicting pair.
            if (Player.leftPressed && Player.rightPressed || Player.upPressed && Player.downPressed)
            {
                Player.leftPressed = false;
                Player.rightPressed = false;
                Player.upPressed = false;
                Player.downPressed = false;
            }

            // Fire needs both bit 16 and a fresh keyActive, so holding the button does not fire
            // again.
            if ((GameCanvas.keyState & 16) == 16 && GameCanvas.keyActive == 1)
            {
                GameCanvas.keyActive = 0;
                Player.firePressed = true;
            }

            // With the panel shown, player, effects, camera, spawners and markers freeze and only
            // drawing continues.
            if (!panelShown)
            {
                player.update();
                Effects.activeCount = 0;

                for (int i = 0; i < effects.length; ++i)
                {
                    Effects effect = effects[i];
                    int cameraX = TileMap.getCameraX();
                    int cameraY = TileMap.getCameraY();

                    if (effect.active)
                    {
                        // Type 0 is an emitter: it neither moves nor animates but spawns an effect
                        // at its own position, passing its frame value, on ticks where tick &
                        // frameDelay is 0, for example every 4th tick with frameDelay 3.
                        if (effect.type == 0)
                        {
                            if ((tick & effect.frameDelay) == 0)
                                Effects.spawn((byte) effect.frame, effect.x, effect.y, 0, 0, 0);
                        }
                        else
                        {
                            // Types 17 to 24 are counted in activeCount and switched off once they
                            // drift more than 48 pixels off screen; positions are 24.8, hence the
                            // shift by 8.
                            if (effect.type >= 17 && effect.type <= 24)
                            {
                                Effects.activeCount++;

                                if (isOutsideMargin((effect.x >> 8) - cameraX, (effect.y >> 8) - cameraY))
                                {
                                    effect.active = false;
                                    continue;
                                }
                            }

                            // Linear modes integrate twice: delta is added to velocity and
                            // velocity to position.
                            if (effect.motionMode != 5 && effect.motionMode != 4)
                            {
                                effect.velX += effect.deltaX;
                                effect.velY += effect.deltaY;
                                effect.x += effect.velX;
                                effect.y += effect.velY;
                            }
                            else
                            {
                                // circular motion: velX/velY hold the centre, deltaY the angle,
                                // deltaX the radius (high bits) and the angular step (low byte)
                                int angle = effect.deltaY;
                                // The low byte holds the step, so one wrap by 360 always brings
                                // the new angle back into 0..359.
                                int radius = effect.deltaX >> 8;
                                int step = effect.deltaX & 255;
                                int newAngle;

                                // Mode 5 steps the angle down and mode 4 up; with y growing
                                // downward, angle 0 puts the effect above the centre and 90 to its
                                // right. Example radius 10 at angle 90: x = centre + 256 * 10, ten
                                // pixels in 24.8.
                                if (effect.motionMode == 5)
                                {
                                    if ((newAngle = angle - step) < 0)
                                        newAngle += 360;
                                }
                                else if ((newAngle = angle + step) > 359)
                                    newAngle -= 360;

                                effect.y = effect.velY - cosAt(newAngle) * radius;
                                effect.x = effect.velX + sineTable[newAngle] * radius;
                                effect.deltaY = newAngle;
                            }

                            // Mode 3 never advances frames; other modes step one frame every
                            // frameDelay updates.
                            if (effect.motionMode != 3)
                            {
                                effect.frameTimer++;

                                if (effect.frameTimer >= effect.frameDelay)
                                {
                                    effect.frameTimer = 0;
                                    effect.frame++;

                                    // Past the last frame, mode 2 stops the effect on its last
                                    // frame, mode 1 holds the last frame, and any other mode loops
                                    // to the first.
                                    if (effect.frame >= GameData.effectFirstFrame[effect.type] + GameData.effectFrameCount[effect.type])
                                    {
                                        if (effect.motionMode == 2)
                                        {
                                            effect.active = false;
                                            effect.frame = (short) (GameData.effectFirstFrame[effect.type] + GameData.effectFrameCount[effect.type] - 1);
                                        }
                                        else if (effect.motionMode == 1)
                                            effect.frame = (short) (GameData.effectFirstFrame[effect.type] + GameData.effectFrameCount[effect.type] - 1);
                                        else
                                            effect.frame = (short) GameData.effectFirstFrame[effect.type];
                                    }
                                }
                            }
                        }

                        // Every active effect, emitters included, switches off once the play clock
                        // reaches its time.
                        if (gameTime >= effect.time)
                            effect.active = false;
                    }
                }

                // The camera is updated after the player moves and before spawners and markers,
                // which take camera coordinates.
                tileMap.updateCamera(false);
                Player.followCamera(TileMap.getCameraX(), TileMap.getCameraY());
                Spawner.updateAll(TileMap.getCameraX(), TileMap.getCameraY(), GameData.levelSpawnRates[TileMap.mapType]);
                Markers.updateAll();
            }

            // Drawing goes back to front: map layers 0 and 1, spawners, effect layer 1,
            // passengers, pickups, lower markers, objects, map layer 2, car, upper markers, icons,
            // effect layer 0, then the HUD.
            clipToScreen(g);
            tileMap.drawLayer(g, 0);
            tileMap.drawLayer(g, 1);
            Spawner.drawSpawners(g);
            Effects.drawLayer(g, 1);
            Spawner.drawPassengers(g);

            int cameraX = TileMap.getCameraX();
            int cameraY = TileMap.getCameraY();
            // Pickups share one sheet; each is clipped to its kind's size and the sheet shifted by
            // the kind's offset so only that cell shows.
            Bitmap pickupImage = GameCanvas.assets.getImage(171437285578950L);

            for (int i = 0; i < Particle.count; ++i)
            {
                Particle pickup = pickups[i];
                int px = (pickup.x >> 8) - cameraX;
                int py = (pickup.y >> 8) - cameraY;

                if (!isOutsideView(px, py))
                {
                    g.setClip(px, py, GameData.pickupWidths[pickup.kind], GameData.pickupHeights[pickup.kind]);
                    g.drawImage(pickupImage, px - GameData.pickupOffsetX[pickup.kind], py - GameData.pickupOffsetY[pickup.kind], 0);
                }
            }

            Markers.drawBelow(g);
            clipToScreen(g);
            tileMap.drawObjects(g, 0);
            tileMap.drawLayer(g, 2);

            if (Player.carShown == 1)
                Player.drawCar(g, Player.screenX, Player.screenY, Player.carAngle);

            Markers.drawAbove(g);
            Spawner.drawIcons(g);
            Effects.drawLayer(g, 0);
            clipToScreen(g);

            int arrowBaseX = Player.screenX + 12;
            int arrowBaseY = Player.screenY - 8;
            clipToScreen(g);

            if (Player.activeIndex > -1)
            {
                // rotate the two arrow polygons towards the current target
                int angle = angleBetween(Player.x >> 8, Player.y >> 8, Spawner.lastX, Spawner.lastY);

                for (int i = 0; i < 4; ++i)
                {
                    // A 2D rotation; fixedMultiply divides each product by 256, so the 256-scaled
                    // sine and cosine act as plain factors and results stay in the arrow tables'
                    // units before the base point is added.
                    arrowX[i] = fixedMultiply(GameData.arrowOuterX[i], cosAt(angle)) - fixedMultiply(GameData.arrowOuterY[i], sineTable[angle]);
                    arrowY[i] = fixedMultiply(GameData.arrowOuterY[i], cosAt(angle)) + fixedMultiply(GameData.arrowOuterX[i], sineTable[angle]);
                    arrowX[i] += arrowBaseX;
                    arrowY[i] += arrowBaseY;
                }

                GameCanvas.fillQuad(g, arrowX, arrowY, 16720418);

                for (int i = 0; i < 4; ++i)
                {
                    arrowX[i] = fixedMultiply(GameData.arrowInnerX[i], cosAt(angle)) - fixedMultiply(GameData.arrowInnerY[i], sineTable[angle]);
                    arrowY[i] = fixedMultiply(GameData.arrowInnerY[i], cosAt(angle)) + fixedMultiply(GameData.arrowInnerX[i], sineTable[angle]);
                    arrowX[i] += arrowBaseX;
                    arrowY[i] += arrowBaseY;
                }

                GameCanvas.fillQuad(g, arrowX, arrowY, 16720418);
                Player.drawTargetMarker(g, Player.screenX + 16, Player.screenY - 8);
            }

            // Time left is capped at 600000 ms, so minutes never exceed 10 and always fit two
            // digits.
            if (Player.timeLeft > 600000L)
                Player.timeLeft = 600000L;

            long totalSeconds = Player.timeLeft / 1000L;
            long minutes = totalSeconds / 60L;
            long seconds = totalSeconds % 60L;
            Bitmap hud = GameCanvas.assets.getImage(507973176552022L);

            // Each call shows one 40-pixel cell of the HUD strip; values 10 and 11 select cells
            // past the ten digits.
            drawDigit(g, 4, 12, (int) minutes / 10, hud);
            drawDigit(g, 44, 12, (int) minutes % 10, hud);
            drawDigit(g, 100, 12, (int) seconds / 10, hud);
            drawDigit(g, 140, 12, (int) seconds % 10, hud);
            drawDigit(g, 72, 6, 10, hud);
            drawDigit(g, 182, 6, 11, hud);

            clipToScreen(g);
            g.setColor(0);
            // Black backing of the bar, 112 pixels tall, which the throttle fills from the bottom
            // at 472.
            g.fillRect(584, 360, 34, 112);

            if (Player.throttle > 0)
            {
                // 28672 is 112.0 in 24.8, so barHeight is 112 * throttle / maxValues[3]; half the
                // maximum gives 128 * 112 = 14336, which is 56 pixels.
                int level = fixedMultiply(fixedDivide(Player.throttle, GameData.maxValues[3]), 28672);
                g.setColor(16729156);
                int barHeight = level >> 8;

                // Clamps a throttle beyond the maximum to the full bar.
                if (barHeight > 112)
                    barHeight = 112;

                g.fillRect(584, 472 - barHeight, 34, barHeight);
            }

            // Negative throttle fills the same bar by its magnitude.
            if (Player.throttle < 0)
            {
                int level = fixedMultiply(fixedDivide(-Player.throttle, GameData.maxValues[3]), 28672);
                g.setColor(16729156);
                int barHeight = level >> 8;

                if (barHeight > 112)
                    barHeight = 112;

                g.fillRect(584, 472 - barHeight, 34, barHeight);
            }

            // Fixed HUD pieces are drawn by clipping to a screen rectangle and offsetting the
            // sheet so the wanted region falls inside it.
            g.setClip(576, 348, 60, 124);
            g.drawImage(hud, 126, 298, MirroredGraphics.LEFT | MirroredGraphics.TOP);
            g.setClip(530, 364, 52, 98);
            g.drawImage(hud, 176, 314, MirroredGraphics.LEFT | MirroredGraphics.TOP);

            // The indicator icon is picked by the throttle's sign.
            if (Player.throttle >= 0)
            {
                g.setClip(546, 382, 22, 28);
                g.drawImage(hud, 140, 334, MirroredGraphics.LEFT | MirroredGraphics.TOP);
            }
            else
            {
                g.setClip(546, 420, 24, 32);
                g.drawImage(hud, 118, 372, MirroredGraphics.LEFT | MirroredGraphics.TOP);
            }

            g.setClip(374, 0, 264, 108);
            g.drawImage(hud, 374, -88, MirroredGraphics.LEFT | MirroredGraphics.TOP);

            // Separator placement comes from the format text: the found index minus one, when 2 or
            // 3, puts the separator at x 450, and when 6 or 7 at x 546.
            Text format = AssetManager.texts[173];
            int commaPos = format.indexOf(44) - 1;
            int dotPos = format.indexOf(46) - 1;
            int digitIndex = 0;
            int divisor = 1000000;

            // Seven digits from millions down, each clipped to a 20-pixel cell with the sheet
            // shifted so its glyph lands there; digit 4 at cell x d draws the sheet at d - 390,
            // and only the lowest seven digits of a larger score appear.
            for (int i = 0; i < 7; ++i)
            {
                int digit = Player.score / divisor % 10;
                int digitX = GameData.scoreDigitX[digitIndex++];
                g.setClip(digitX, 20, 20, 30);
                g.drawImage(hud, digitX - (310 + digit * 20), -154, 0);
                divisor /= 10;
            }

            clipToScreen(g);

            if (dotPos == 3 || dotPos == 2)
                BaseScreen.fonts[2].drawChars(g, 450, 30, this.dotChars);
            else if (dotPos == 7 || dotPos == 6)
                BaseScreen.fonts[2].drawChars(g, 546, 30, this.dotChars);

            if (commaPos == 3 || commaPos == 2)
                BaseScreen.fonts[2].drawChars(g, 450, 30, this.commaChars);
            else if (commaPos == 7 || commaPos == 6)
                BaseScreen.fonts[2].drawChars(g, 546, 30, this.commaChars);

            // Six digits, drawn one pixel right of the table positions; 0 is shown while
            // Player.activeIndex is -1.
            int distanceIndex = 0;
            int distanceDivisor = 100000;
            int distance;

            if (Player.activeIndex == -1)
                distance = 0;
            else
                distance = Player.distance;

            for (int i = 0; i < 6; ++i)
            {
                int digit = distance / distanceDivisor % 10;
                int digitX = GameData.distanceDigitX[distanceIndex++];
                digitX++;
                g.setClip(digitX, 62, 20, 30);
                g.drawImage(hud, digitX - (310 + digit * 20), -112, 0);
                distanceDivisor /= 10;
            }

            clipToScreen(g);

            if (dotPos == 3 || dotPos == 2)
                BaseScreen.fonts[2].drawChars(g, 454, 70, this.dotChars);
            else if (dotPos == 7 || dotPos == 6)
                BaseScreen.fonts[2].drawChars(g, 550, 70, this.dotChars);

            if (commaPos == 3 || commaPos == 2)
                BaseScreen.fonts[2].drawChars(g, 454, 70, this.commaChars);
            else if (commaPos == 7 || commaPos == 6)
                BaseScreen.fonts[2].drawChars(g, 550, 70, this.commaChars);

            // The pad and fire images default to unpressed; the highlight flags pick pressed
            // variants and are cleared after drawing, so they reflect only this frame.
            Bitmap padImage = GameCanvas.assets.getImage(568019950124182L);
            Bitmap fireImage = GameCanvas.assets.getImage(586555146068374L);

            switch (pressedArrow)
            {
                case 0:
                    padImage = GameCanvas.assets.getImage(571661695197654L);
                    break;

                case 1:
                    padImage = GameCanvas.assets.getImage(575185902824166L);
                    break;

                case 2:
                    padImage = GameCanvas.assets.getImage(578697951758118L);
                    break;

                case 3:
                    padImage = GameCanvas.assets.getImage(582766520138246L);
                    break;

                default:
                    break;
            }

            if (fireHighlighted == 1)
                fireImage = GameCanvas.assets.getImage(612284511047926L);

            g.drawImage(padImage, 10, 270, 0);
            g.drawImage(fireImage, 430, 360, 0);
            pressedArrow = -1;
            fireHighlighted = 0;

            // Pause and help buttons are shown only while time is not up.
            if (!timeUp)
            {
                // A failure in the first load leaves pauseIcon null, so loading is tried again
                // next frame and the buttons stay hidden.
                if (pauseIcon == null)
                {
                    try
                    {
                        pauseIcon = Bitmap.load("/soft_pause.png");
                        pauseIconPressed = Bitmap.load("/soft_pause2.png");
                        helpIcon = Bitmap.load("/help.png");
                        helpIconPressed = Bitmap.load("/help2.png");
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                if (pauseIcon != null)
                {
                    clipToScreen(g);

                    if (Player.tutorialMode == 1 && Player.helpRequested == 0)
                    {
                        if (GameCanvas.draggedIn(590, 105, 50, 50))
                            g.drawImage(helpIconPressed, 590, 105, 0);
                        else
                            g.drawImage(helpIcon, 590, 105, 0);

                        if (GameCanvas.releasedIn(590, 105, 50, 50))
                            GameCanvas.helpPressTime = System.currentTimeMillis();

                        // the help button blinks for a moment before the key is sent
                        if (GameCanvas.helpPressTime > 0L)
                        {
                            // After 600 ms keyState becomes 256 for state 9 of onUpdate to read;
                            // until then the pressed icon shows in alternate 200 ms slices, and -1
                            // ends the countdown.
                            if (System.currentTimeMillis() - GameCanvas.helpPressTime > 600L)
                            {
                                GameCanvas.keyState = 256;
                                GameCanvas.keyActive = 1;
                                GameCanvas.helpPressTime = -1L;
                            }
                            else if ((System.currentTimeMillis() - GameCanvas.helpPressTime) / 200L % 2L == 0L)
                                g.drawImage(helpIconPressed, 590, 105, 0);
                        }
                    }

                    // The pause button works the same way with bit 512, which state 9 of onUpdate
                    // turns into menu 13.
                    if (GameCanvas.draggedIn(18, 65, 50, 50))
                        g.drawImage(pauseIconPressed, 18, 65, 0);
                    else
                        g.drawImage(pauseIcon, 18, 65, 0);

                    if (GameCanvas.releasedIn(18, 65, 50, 50))
                        GameCanvas.pausePressTime = System.currentTimeMillis();

                    if (GameCanvas.pausePressTime > 0L)
                    {
                        if (System.currentTimeMillis() - GameCanvas.pausePressTime > 600L)
                        {
                            GameCanvas.keyState = 512;
                            GameCanvas.keyActive = 1;
                            GameCanvas.pausePressTime = -1L;
                        }
                        else if ((System.currentTimeMillis() - GameCanvas.pausePressTime) / 200L % 2L == 0L)
                            g.drawImage(pauseIconPressed, 18, 65, 0);
                    }
                }
            }

            // Help is drawn after the HUD, so it appears on top of it.
            player.drawHelp(g);

            if (panelShown)
                Spawner.render(g);

            // Time up runs in two steps: the first frame with no time left plays sound 2 outside
            // tutorial mode, shows the panel and sets timer; once panelShown has been cleared
            // while timeUp is still set, the controller is told and the music stops.
            if (Player.timeLeft == 0L)
            {
                if (!timeUp)
                {
                    if (1 != Player.tutorialMode)
                        playSfx(2);

                    timeUp = true;
                    panelShown = true;
                    timer = gameTime + 200L;
                    return;
                }

                if (!panelShown && timeUp)
                {
                    timeUp = false;
                    GameGlobals.controller.onTimeUp();
                    GameFlow.stopMusic();
                    return;
                }
            }
            else if (Player.recordIndex > -1)
                Records.unlockCity();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Clips to one 40 by 46 cell and shifts the strip left by digit * 40; digit 3 at x 44 draws
     * the strip at -76, showing its columns 120 to 159.
     */
    private static void drawDigit(MirroredGraphics g, int x, int y, int digit, Bitmap image)
    {
        g.setClip(x, y, 40, 46);
        g.drawImage(image, x - digit * 40, y, MirroredGraphics.LEFT | MirroredGraphics.TOP);
    }

    /**
     * Same scheme with 34 by 40 cells taken from the strip row 48 pixels down.
     */
    static void drawDigitSmall(MirroredGraphics g, int x, int y, int digit, Bitmap image)
    {
        g.setClip(x, y, 34, 40);
        g.drawImage(image, x - digit * 34, y - 48, MirroredGraphics.LEFT | MirroredGraphics.TOP);
    }

    /**
     * Resets the clip to the full screen; needed after each cell-clipped draw before drawing
     * anything larger.
     */
    public static void clipToScreen(MirroredGraphics g)
    {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
