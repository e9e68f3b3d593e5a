// a pickup on the map (GameCanvas2.pickups): the first `count` are drawn at (x, y), 24.8, by kind
public final class Particle
{
	public static int count = 0;
	public int x;
	public int y;
	public int kind;
}
