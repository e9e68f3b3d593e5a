public final class Particle
{
	public static int count = 0;
	public int x;
	public int y;
	public int kind;
}
