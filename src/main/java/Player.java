// SKELETON: to be written for real (issue 6)
public final class Player
{
	public static int x, y, heading, steering, speed, throttle, freeze, offsetX, offsetY, screenX, screenY;
	public static long timeLeft;
	public static int score, distance;
	public static byte activeIndex = -1;
	public static boolean upPressed, downPressed, leftPressed, rightPressed, firePressed, upReleased, downReleased;
	public static long upHoldTime, downHoldTime;
	public static boolean leftHeld, rightHeld;
	public static int mode, submode;
	public static byte character, frame;
	public static int pickupKind, hits, reset, pendingSlot;
	public static boolean ready, locked, charging;
	public static int progress, bonusA, bonusB;
	public static long raceTime;
	public static int restoreSlot = -1, recordIndex = -1, tutorialMode, helpRequested, effectActive, effectFrame;

	public final void update() { }
	public final void drawHud(MirroredGraphics g) { }
	public static void clearDirections() { }
	public static void followCamera(int camX, int camY) { }
	public static int approach(int current, int target, int step) { return target; }
	public static void drawPlayer(MirroredGraphics g) { }
	public static void drawEffect(MirroredGraphics g, int x, int y, int frame) { }
	public static void drawTargetMarker(MirroredGraphics g, int x, int y) { }
	public static void resetInput() { }
	public static void resetRace() { }
	public static void collect(int kind) { }
}
