// SKELETON: to be written for real (issue 6)
public final class Effects
{
	public static int activeCount;
	public boolean active;
	public int type;
	public short frame;
	public int frameDelay, frameTimer, motionMode, x, y, velX, velY, deltaX, deltaY;
	public long time;

	public static void spawn(int type, int x, int y, int a, int b, int c) { }
	public static void drawLayer(MirroredGraphics g, int layer) { }
}
