/**
 * Mutable integer x and y pair, both starting at zero.
 */
public final class Point extends GameScreen implements GameData
{
	public int x = 0;
	public int y = 0;
}
