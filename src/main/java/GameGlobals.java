/**
 * Static state shared across the game: references to the canvas, engine and controller, sound
 * settings, record store names, score-table layout constants, and a layout mode picked from the
 * screen size.
 */
public class GameGlobals {
    public static GameCanvas2 canvas;
    public static GameScreen2 gameEngine;
    public static Controller controller;
    public static int[] soundSettings;

    public static String[] storeNames = new String[] { "CTAXI_QR", "CTAXI_CA", "CTAXI_ST" };
    public static int portraitWidth = 0x66;
    public static int portraitHeight = 0x6A;
    public static short scoreRowHeight = 0x30;
    public static short scoreNameX = 8;
    public static short scoreValueX = 0x108;
    public static int pendingState = 0;
    public static short scoreTop = 0x64;
    public static short steerStep = 0x0F;
    public static int scoreRows = 3;
    public static int maxFares = 4;
    public static byte modeOff = 0;
    public static byte modeOn = 1;
    public static int layoutMode = 0;
    public static int prevLayoutMode = 0;

    /**
     * Large screens give mode 2 and medium ones give 1, checked in that order; on any other screen
     * layoutMode keeps its current value, initially 0.
     */
    public static final void selectLayoutMode() {
        if (Device.isLargeScreen()) {
            layoutMode = 2;
        } else if (Device.isMediumScreen()) {
            layoutMode = 1;
        }
    }
}
