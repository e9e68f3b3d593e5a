/*
 * Runs a game loop on its own thread and turns platform key, pointer and visibility callbacks into
 * shared static input state for subclass code. Each frame polls assets, calls onUpdate, repaints
 * and waits for that paint, then sleeps to pad the frame to maxSleep. After the sleep it clears
 * one-frame pointer data. Pointer positions are rotated into a 640x480 space, and a release stays
 * visible through prevReleaseX/Y for exactly one frame, which is what the region and tap helpers
 * read. setState stores the game-state number and raises flags on particular transitions, and
 * showNotify/hideNotify route to onResume/onPause.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameCanvas extends Canvas implements Runnable {
    /**
     * Key code being handled; set on press and zeroed once a release has been applied.
     */
    private static int lastKey;
    private Thread thread;
    /**
     * Gates both the loop's repaint request and the drawing inside paint.
     */
    private static boolean canRepaint;
    /**
     * Cleared while drawScene runs, so a paint call arriving during drawing skips it; restored
     * afterwards and by showNotify/hideNotify.
     */
    private static boolean isPainting;
    private static int counter;
    /**
     * Zero until the first paint, which disables the stall check in paint that first time.
     */
    private static long lastPaint;
    private static int paintTimeout;
    private static int pressX;
    private static int pressY;
    /**
     * Set by pointerReleased so the loop resets press and drag to -1 after the frame's update and
     * paint have seen them.
     */
    private static boolean clearPointer;
    /**
     * Release position from the previous frame, or -1; every release query reads these rather than
     * releaseX/Y.
     */
    private static int prevReleaseX;
    private static int prevReleaseY;
    private static int releaseX;
    private static int releaseY;
    /**
     * Becomes true once the pointer moves more than 10 units on either axis from the press point.
     */
    private static boolean dragging;
    public static int dragX;
    public static int dragY;
    public static int fillColor;
    /**
     * When set, the loop clears keyState and keyActive at the end of the frame.
     */
    public static boolean needsReset;
    public static boolean stateChanged;
    public static boolean hasStarted;
    public static boolean stopRequested;
    public static boolean transitioned;
    public static boolean paused;
    public static MidletHolder midletRef;
    private static boolean shown;
    private static volatile boolean landscape;
    /**
     * Guards assignments to the thread field from startThread and stopThread.
     */
    private final Object lock;
    private static Display display;
    public static String version;
    private long sleepTime;
    private long frameTime;
    /**
     * Target frame length in ms, read from the MaxGameSleep app property; if that property is
     * absent it stays 0, so each frame sleeps the 5 ms minimum.
     */
    public static long maxSleep;
    private static long frameStart;
    private static long frameElapsed;
    private static long frameCount;
    public static int screenWidth;
    public static int screenHeight;
    public static AssetManager assets;
    public static long pauseTime;
    /**
     * Sum of frame durations while shown; frames of 1000 ms or more are not added.
     */
    public static volatile long shownTime;
    public static Random random;
    public static volatile boolean inputLocked;
    /**
     * Bitmask of held inputs built by keyToMask; bits 1/2 and 4/8 are opposing pairs, 16 and up
     * are independent buttons.
     */
    public static int keyState;
    /**
     * 1 while a key is held, 0 once keyState is empty or reset.
     */
    public static int keyActive;
    /**
     * Mask and flag of the last release; set in keyReleased and not cleared here.
     */
    public static int releasedKeyMask;
    public static int releaseFlag;
    public static boolean dirty;
    public static GameCanvas instance;
    public static int pressedKey;
    public static int keyDown;
    public static int pausedState;
    /**
     * Release time of the on-screen soft button, or -1 when idle.
     */
    private static long leftPressTime;
    private static long rightPressTime;
    public static long helpPressTime;
    public static long pausePressTime;
    public static boolean musicDisabled;
    private static int state;
    public static long tapTime;
    public static long resumeTime;
    public static long exitTime;
    public static boolean switched;
    /**
     * Consecutive taps in a corner box, capped at 3.
     */
    public static int leftTapCount;
    public static int rightTapCount;
    public static boolean actionArmed;
    public static boolean longPressed;
    public static boolean gestureLocked;

    /**
     * Each rule compares against the old state, so the assignment comes last. Entering 10 from
     * another state resets GameFlow, 9 to 10 sets paused, and entering 9 clears paused and sets
     * hasStarted. Entering 9 from any state but 10, or 8 from any state but 11, sets transitioned.
     * Example: 10 to 9 sets hasStarted, clears paused, leaves transitioned alone.
     */
    public static void setState(int newState) {
        System.out.println(new StringBuffer().append("set gs to ").append(newState).toString());
        if (GameCanvas.state != 10 && newState == 10) {
            GameFlow.reset();
        }
        if (GameCanvas.state == 9 && newState == 10) {
            paused = true;
        }
        else if (newState == 9) {
            paused = false;
        }
        if ((GameCanvas.state != 10 && newState == 9) || (GameCanvas.state != 11 && newState == 8)) {
            transitioned = true;
        }
        if (newState == 9) {
            hasStarted = true;
        }
        GameCanvas.state = newState;
    }

    public static int getState() {
        return GameCanvas.state;
    }

    public abstract void onExit();

    protected abstract void onUpdate();

    protected abstract void drawScene(final Graphics g);

    @Override
	public final void run() {
        while (this.thread != null) {
            try {
                while (this.thread != null) {
                    GameCanvas.frameStart = System.currentTimeMillis();
                    ++GameCanvas.frameCount;
                    if (GameCanvas.stopRequested) {
                        this.onExit();
                        return;
                    }
                    // A poll result of -1 releases the assets and sets state 12 directly,
                    // bypassing the setState transition rules.
                    if (GameCanvas.assets != null && GameCanvas.assets.poll() == -1) {
                        GameCanvas.assets.release();
                        Platform.flush();
                        GameCanvas.state = 12;
                    }
                    this.onUpdate();
                    if (GameCanvas.canRepaint) {
                        this.repaint(0, 0, GameCanvas.screenHeight, GameCanvas.screenWidth);
                        this.serviceRepaints();
                    }
                    this.frameTime = System.currentTimeMillis() - GameCanvas.frameStart;
                    // Padding example: with maxSleep 62 a 20 ms frame sleeps 42 ms, while a 60 ms
                    // frame would get 2 and is raised to 5.
                    this.sleepTime = GameCanvas.maxSleep - this.frameTime;
                    if (this.sleepTime <= 5L) {
                        this.sleepTime = 5L;
                    }
                    try {
                        Thread.sleep(this.sleepTime);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    GameCanvas.frameElapsed = System.currentTimeMillis() - GameCanvas.frameStart;
                    if (GameCanvas.shown && GameCanvas.frameElapsed < 1000L) {
                        GameCanvas.shownTime += GameCanvas.frameElapsed;
                    }
                    // Done after update and paint so both saw the press and drag of the frame in
                    // which the release happened.
                    if (GameCanvas.clearPointer) {
                        GameCanvas.dragY = -1;
                        GameCanvas.dragX = -1;
                        GameCanvas.pressY = -1;
                        GameCanvas.pressX = -1;
                        GameCanvas.clearPointer = false;
                    }
                    // Shifts this frame's release into prevRelease and marks the current one
                    // empty, so a release is reported for one frame only.
                    GameCanvas.prevReleaseX = GameCanvas.releaseX;
                    GameCanvas.prevReleaseY = GameCanvas.releaseY;
                    GameCanvas.releaseY = -1;
                    GameCanvas.releaseX = -1;
                    if (GameCanvas.needsReset) {
                        GameCanvas.keyState = 0;
                        GameCanvas.keyActive = 0;
                        GameCanvas.needsReset = false;
                    }
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Requires MidletHolder.instance to be set, since the MaxGameSleep property is read from it. A
     * missing property leaves maxSleep unchanged, and an unparsable one sets 62.
     */
    public GameCanvas() {
        System.currentTimeMillis();
        this.sleepTime = 0L;
        this.frameTime = 0L;
        this.lock = new Object();
        this.thread = null;
        GameCanvas.stopRequested = false;
        GameCanvas.canRepaint = true;
        GameCanvas.isPainting = true;
        GameCanvas.shown = false;
        GameCanvas.instance = this;
        GameCanvas.keyState = 0;
        GameCanvas.keyActive = 0;
        GameCanvas.lastKey = 0;
        final String appProperty;
        if ((appProperty = MidletHolder.instance.getAppProperty("MaxGameSleep")) != null) {
            try {
                GameCanvas.maxSleep = Integer.parseInt(appProperty);
            }
            catch (Exception ex) {
                ex.printStackTrace();
                GameCanvas.maxSleep = 62L;
            }
        }
        GameCanvas.state = 0;
        GameCanvas.dirty = true;
        // Full-screen mode is set before the size is read, so landscape reflects the full-screen
        // dimensions.
        this.setFullScreenMode(true);
        GameCanvas.landscape = this.getWidth() > this.getHeight();
        GameCanvas.paused = false;
    }

    /**
     * Fixes the logical screen at 640x480 whatever the device size, and creates the shared Random
     * and AssetManager.
     */
    public static void initialize(final MIDlet midlet) {
        Platform.flush();
        GameCanvas.display = Display.getDisplay(midlet);
        GameCanvas.screenWidth = 640;
        GameCanvas.screenHeight = 480;
        midlet.getAppProperty("MIDlet-Name");
        GameCanvas.version = midlet.getAppProperty("MIDlet-Version");
        midlet.getAppProperty("MIDlet-Vendor");
        GameCanvas.random = new Random();
        GameCanvas.assets = new AssetManager();
    }

    /**
     * Releases assets and nulls the reference, which stops the loop's asset polling.
     */
    public void close() {
        if (GameCanvas.assets != null) {
            GameCanvas.assets.release();
        }
        GameCanvas.assets = null;
        Platform.flush();
    }

    public static final int getScreenWidth() {
        return GameCanvas.screenWidth;
    }

    public static final int getScreenHeight() {
        return GameCanvas.screenHeight;
    }

    public static final void setRepaintEnabled(final boolean canRepaint) {
        GameCanvas.canRepaint = canRepaint;
    }

    /**
     * Draws only when repainting is enabled and no draw is in progress; exceptions from drawScene
     * are printed so isPainting is always restored.
     */
    public void paint(final Graphics graphics) {
        if (GameCanvas.canRepaint && GameCanvas.isPainting) {
            GameCanvas.isPainting = false;
            try {
                this.drawScene(graphics);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
            GameCanvas.isPainting = true;
        }
        // Detects a stall: if more than paintTimeout ms passed since the previous paint, onPause
        // and onResume run back to back.
        final long elapsed = System.currentTimeMillis() - GameCanvas.lastPaint;
        if (elapsed > GameCanvas.paintTimeout && GameCanvas.lastPaint != 0L) {
            this.onPause();
            this.onResume();
        }
        GameCanvas.lastPaint = System.currentTimeMillis();
    }

    /**
     * Creates and starts a new thread running run; run keeps going until stopThread nulls the
     * field.
     */
    public final void startThread() {
        synchronized (this.lock) {
            (this.thread = new Thread(this)).start();
        }
    }

    public final void stopThread() {
        synchronized (this.lock) {
            this.thread = null;
        }
    }

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Always clears held keys. Only the first show after being hidden sets stateChanged, calls
     * onResume, marks shown and requests garbage collection.
     */
    protected final void showNotify() {
        GameCanvas.keyActive = 0;
        GameCanvas.keyState = 0;
        if (!GameCanvas.shown) {
            GameCanvas.stateChanged = true;
            this.onResume();
            GameCanvas.shown = true;
            System.gc();
        }
        GameCanvas.dirty = (GameCanvas.isPainting = true);
    }

    /**
     * Ignored once a stop is requested, so exiting does not also trigger onPause.
     */
    protected final void hideNotify() {
        if (GameCanvas.stopRequested) {
            return;
        }
        GameCanvas.keyActive = 0;
        GameCanvas.keyState = 0;
        GameCanvas.stateChanged = true;
        this.onPause();
        GameCanvas.shown = false;
        GameCanvas.dirty = (GameCanvas.isPainting = true);
    }

    public static void resetCounter() {
        GameCanvas.counter = 0;
    }

    public static boolean isPaused() {
        return false;
    }

    /**
     * Splits the quad into triangles 0-1-3 and 1-2-3, which covers it when the four points are
     * given in order around the outline; both arrays need at least four entries.
     */
    public static void fillQuad(final MirroredGraphics mirroredGraphics, final int[] xs, final int[] ys, final int color) {
        mirroredGraphics.setColor(color);
        mirroredGraphics.fillTriangle(xs[0], ys[0], xs[1], ys[1], xs[3], ys[3]);
        mirroredGraphics.fillTriangle(xs[1], ys[1], xs[2], ys[2], xs[3], ys[3]);
    }

    /**
     * On a press, clearOpposite removes the opposing bit, so the latest direction wins. Diagonal
     * codes return two-bit masks and clear both opposites; for example, 49 returns 5 (1|4) and
     * masks with 0xFFF5 to drop bits 2 and 8. Codes -6 and -7 return 256 and 512 and wipe all
     * state on press. Unknown codes give 0.
     */
    private static int keyToMask(final int keyCode, boolean clearOpposite) {
        // Diagonal keys only count while in state 9
        if (GameCanvas.state != 9 && (keyCode == 49 || keyCode == 51 || keyCode == 55 || keyCode == 57)) {
            return 0;
        }
        switch (keyCode) {
            case -1:
            case 50: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFFD;
                }
                return 1;
            }
            case -2:
            case 56: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFFE;
                }
                return 2;
            }
            case -3:
            case 52: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFF7;
                }
                return 4;
            }
            case -7: {
                if (clearOpposite) {
                    GameCanvas.keyState = 0;
                }
                return 512;
            }
            case -6: {
                if (clearOpposite) {
                    GameCanvas.keyState = 0;
                }
                return 256;
            }
            case -5:
            case 53: {
                return 16;
            }
            case -4:
            case 54: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFFB;
                }
                return 8;
            }
            case 48: {
                return 64;
            }
            case 35: {
                return 128;
            }
            case 42: {
                return 32;
            }
            case 49: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFF5;
                }
                return 5;
            }
            case 51: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFF9;
                }
                return 9;
            }
            case 55: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFF6;
                }
                return 6;
            }
            case 57: {
                if (clearOpposite) {
                    GameCanvas.keyState &= 0xFFFA;
                }
                return 10;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Ignored while inputLocked; otherwise ORs the key's mask into keyState after keyToMask has
     * cleared any opposing bits.
     */
    public void keyPressed(final int keyCode) {
        if (GameCanvas.inputLocked) {
            return;
        }
        GameCanvas.pressedKey = keyCode;
        GameCanvas.keyDown = 1;
        GameCanvas.lastKey = keyCode;
        int keyState = GameCanvas.keyState;
        GameCanvas.keyState = (keyState | keyToMask(GameCanvas.lastKey, true));
        GameCanvas.keyActive = 1;
        GameCanvas.dirty = true;
    }

    public void keyRepeated(final int keyCode) {
        if (GameCanvas.inputLocked) {
            return;
        }
        GameCanvas.dirty = true;
    }

    /**
     * Removes the key's bits by ANDing with 65535 minus the mask. For mask 5 that is 0xFFFA,
     * clearing bits 1 and 4 together. keyActive drops to 0 only when no bits remain.
     */
    public void keyReleased(final int keyCode) {
        if (GameCanvas.inputLocked) {
            return;
        }
        GameCanvas.lastKey = keyCode;
        GameCanvas.keyDown = 0;
        GameCanvas.releasedKeyMask = keyToMask(GameCanvas.lastKey, false);
        GameCanvas.releaseFlag = 1;
        GameCanvas.keyState &= 65535 - keyToMask(GameCanvas.lastKey, false);
        GameCanvas.lastKey = 0;
        if (GameCanvas.keyState == 0) {
            GameCanvas.keyActive = 0;
        }
        GameCanvas.dirty = true;
    }

    // Pointer coordinates are rotated into the 640x480 landscape space
    protected void pointerPressed(final int x, final int y) {
        // Device (x, y) maps to (y, 480 - x); for example, a touch at (100, 200) becomes (200,
        // 380).
        GameCanvas.pressX = y;
        GameCanvas.pressY = 480 - x;
        GameCanvas.dragX = y;
        GameCanvas.dragY = 480 - x;
        if (Device.isTouchEnabled()) {
            Device.onPress(GameCanvas.pressX, GameCanvas.pressY);
        }
        // A press counts as a long press when gestures are not locked, touchMode is 1 and more
        // than 2000 ms passed since GameCanvas2.touchTime.
        if (!GameCanvas.gestureLocked && GameCanvas2.touchMode == 1 && System.currentTimeMillis() - GameCanvas2.touchTime > 2000L) {
            GameCanvas.longPressed = true;
            GameCanvas2.touchActive = false;
        }
    }

    protected void pointerReleased(final int x, final int y) {
        GameCanvas.releaseX = y;
        GameCanvas.releaseY = 480 - x;
        // gestureLocked is cleared only if the previous frame had no release.
        if (GameCanvas.prevReleaseX == -1) {
            GameCanvas.gestureLocked = false;
        }
        GameCanvas.clearPointer = true;
        if (GameCanvas.dragging) {
            GameCanvas.dragging = false;
        }
        if (Device.isTouchEnabled()) {
            Device.onRelease(GameCanvas.releaseX, GameCanvas.releaseY);
        }
    }

    protected void pointerDragged(final int x, final int y) {
        GameCanvas.dragX = y;
        GameCanvas.dragY = 480 - x;
        // Example: a press at (200, 380) dragged to (205, 395) differs by 15 in y, so dragging
        // starts.
        if (!GameCanvas.dragging && (Math.abs(GameCanvas.pressX - GameCanvas.dragX) > 10 || Math.abs(GameCanvas.pressY - GameCanvas.dragY) > 10)) {
            GameCanvas.dragging = true;
        }
        if (Device.isTouchEnabled()) {
            Device.onDrag(GameCanvas.dragX, GameCanvas.dragY);
        }
    }

    /**
     * Edges are inclusive, so a box of width w spans w + 1 units; -1 (no press) never matches a
     * box starting at 0 or more.
     */
    public static boolean pressedIn(final int x, final int y, final int width, final int height) {
        return GameCanvas.pressX >= x && GameCanvas.pressX <= x + width && GameCanvas.pressY >= y && GameCanvas.pressY <= y + height;
    }

    /**
     * Reads prevRelease, so this is true only during the frame after the release.
     */
    public static boolean releasedIn(final int x, final int y, final int width, final int height) {
        return GameCanvas.prevReleaseX >= x && GameCanvas.prevReleaseX <= x + width && GameCanvas.prevReleaseY >= y && GameCanvas.prevReleaseY <= y + height;
    }

    public static boolean draggedIn(final int x, final int y, final int width, final int height) {
        return GameCanvas.dragX >= x && GameCanvas.dragX <= x + width && GameCanvas.dragY >= y && GameCanvas.dragY <= y + height;
    }

    /**
     * Checks only that the release y lies within 0..480, so no release (-1) returns false; clears
     * longPressed as a side effect when gestures are locked.
     */
    public static boolean isReleasedInRange() {
        if (GameCanvas.gestureLocked) {
            GameCanvas.longPressed = false;
        }
        return GameCanvas.prevReleaseY >= 0 && GameCanvas.prevReleaseY <= 480;
    }

    /**
     * Shows the pressed image while the pointer is over the box at x 0..185, y 444..480. A release
     * there starts a 600 ms timer during which the pressed image shows in alternate 200 ms slots.
     * Afterwards keyState becomes 256, the same mask as key -6. Example: 250 ms after release,
     * 250/200 = 1 is odd, so the normal image shows.
     */
    public static void drawLeftButton(final MirroredGraphics mirroredGraphics, final boolean visible) {
        if (!visible) {
            return;
        }
        Bitmap bitmap = GameCanvas.assets.getImage(19473614777L);
        if (draggedIn(0, 444, 185, 36)) {
            bitmap = GameCanvas.assets.getImage(1602008604841L);
        }
        if (releasedIn(0, 444, 185, 36)) {
            GameCanvas.leftPressTime = System.currentTimeMillis();
        }
        if (GameCanvas.leftPressTime > 0L) {
            if (System.currentTimeMillis() - GameCanvas.leftPressTime > 600L) {
                GameCanvas.keyActive = 1;
                GameCanvas.keyState = 256;
                GameCanvas.leftPressTime = -1L;
            }
            else if ((System.currentTimeMillis() - GameCanvas.leftPressTime) / 200L % 2L == 0L) {
                bitmap = GameCanvas.assets.getImage(1602008604841L);
            }
        }
        mirroredGraphics.drawImage(bitmap, 0, 444, 0);
    }

    /**
     * Mirrors drawLeftButton at x 455, so the box ends at 640, and injects 512, the mask of key
     * -7.
     */
    public static void drawRightButton(final MirroredGraphics mirroredGraphics, final boolean visible) {
        if (!visible) {
            return;
        }
        Bitmap bitmap = GameCanvas.assets.getImage(19473614777L);
        if (draggedIn(455, 444, 185, 36)) {
            bitmap = GameCanvas.assets.getImage(1602008604841L);
        }
        if (releasedIn(455, 444, 185, 36)) {
            GameCanvas.rightPressTime = System.currentTimeMillis();
        }
        if (GameCanvas.rightPressTime > 0L) {
            if (System.currentTimeMillis() - GameCanvas.rightPressTime > 600L) {
                GameCanvas.keyActive = 1;
                GameCanvas.keyState = 512;
                GameCanvas.rightPressTime = -1L;
            }
            else if ((System.currentTimeMillis() - GameCanvas.rightPressTime) / 200L % 2L == 0L) {
                bitmap = GameCanvas.assets.getImage(1602008604841L);
            }
        }
        mirroredGraphics.drawImage(bitmap, 455, 444, 0);
    }

    /**
     * Counts releases in the top-left 100x100 box, capped at 3. A release elsewhere resets the
     * count, and a frame without a release (-1) leaves it unchanged.
     */
    public static void countLeftTap() {
        if (GameCanvas.prevReleaseX >= 0 && GameCanvas.prevReleaseX <= 100 && GameCanvas.prevReleaseY >= 0 && GameCanvas.prevReleaseY <= 100) {
            if (++GameCanvas.leftTapCount > 3) {
                GameCanvas.leftTapCount = 3;
            }
        }
        else if (GameCanvas.prevReleaseX != -1) {
            GameCanvas.leftTapCount = 0;
        }
    }

    /**
     * Same counting as countLeftTap for the top-right box at x 540..640.
     */
    public static void countRightTap() {
        if (GameCanvas.prevReleaseX >= 540 && GameCanvas.prevReleaseX <= 640 && GameCanvas.prevReleaseY >= 0 && GameCanvas.prevReleaseY <= 100) {
            if (++GameCanvas.rightTapCount > 3) {
                GameCanvas.rightTapCount = 3;
            }
        }
        else if (GameCanvas.prevReleaseX != -1) {
            GameCanvas.rightTapCount = 0;
        }
    }

    /**
     * Each call while armed disarms, even when the release misses. It returns true only for a
     * release in the bottom-right 100x100 corner, and then also clears longPressed.
     */
    public static boolean consumeRightTap() {
        if (GameCanvas.actionArmed) {
            GameCanvas.actionArmed = false;
            if (GameCanvas.prevReleaseX >= 540 && GameCanvas.prevReleaseX <= 640 && GameCanvas.prevReleaseY >= 380 && GameCanvas.prevReleaseY <= 480) {
                GameCanvas.longPressed = false;
                return true;
            }
        }
        return false;
    }

    @Override
	public void sizeChanged(final int width, final int height) {
        GameCanvas.landscape = (width > height);
        GameCanvas.dirty = true;
    }

    static {
        keyState = 0;
        Config.load("0.04");
        Config.load("0.25");
        Config.load("0.09");
        hasStarted = false;
        keyActive = 0;
        releaseFlag = 0;
        releasedKeyMask = 0;
        lastKey = 0;
        pressedKey = 0;
        keyDown = 0;
        stateChanged = false;
        // A paint gap above this many ms makes paint run onPause then onResume.
        paintTimeout = 5000;
        // -1 means no pointer event; the region queries and tap counters rely on it never falling
        // inside their boxes.
        prevReleaseY = (prevReleaseX = -1);
        releaseY = (releaseX = -1);
        pressY = (pressX = -1);
        dragY = (dragX = -1);
        clearPointer = false;
        dragging = false;
        fillColor = 15591243;
        needsReset = false;
        tapTime = -1L;
        leftPressTime = (rightPressTime = -1L);
        helpPressTime = (pausePressTime = -1L);
        pauseTime = -1L;
        resumeTime = -1L;
        exitTime = -1L;
        switched = false;
        leftTapCount = 0;
        rightTapCount = 0;
        actionArmed = false;
        longPressed = false;
        gestureLocked = false;
    }
}
