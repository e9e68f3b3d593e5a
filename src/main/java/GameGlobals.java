public class GameGlobals {
    public static GameCanvas2 mapLoader;
    public static GameScreen2 gameEngine;
    public static Controller controller;
    public static int[] levelIndices;

    public static String[] ctaxiNames = new String[] { "CTAXI_QR", "CTAXI_CA", "CTAXI_ST" };
    public static int stateIntro = 0x66;
    public static int stateMenu = 0x6A;
    public static short tileSize = 0x30;
    public static short tileShift = 8;
    public static short hudOffset = 0x108;
    public static int pendingState = 0;
    public static short speedLimit = 0x64;
    public static short steerStep = 0x0F;
    public static int startLives = 3;
    public static int maxFares = 4;
    public static byte modeOff = 0;
    public static byte modeOn = 1;
    public static int layoutMode = 0;
    public static int prevLayoutMode = 0;

    public static final void selectLayoutMode() {
        if (Device.isLargeScreen()) {
            layoutMode = 2;
        } else if (Device.isMediumScreen()) {
            layoutMode = 1;
        }
    }
}
