/**
 * Holds an array of Points, a cursor Point and a phase byte, starting with no points and phase 0.
 */
public final class Waypoints extends GameScreen implements GameData
{
	public Point[] points;
	public byte phase;
	public Point cursor = new Point();
	public static byte version;
	
	public Waypoints()
	{
			phase = 0;
			points = null;
	}
}
