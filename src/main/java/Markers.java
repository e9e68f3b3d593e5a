// SKELETON: to be written for real (issue 6)
public final class Markers
{
	public static void updateAll() { }
	public static void drawBelow(MirroredGraphics g) { }
	public static void drawAbove(MirroredGraphics g) { }
}
