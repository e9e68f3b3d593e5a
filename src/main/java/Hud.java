/**
 * Zeroes the hint position, then has the subclass redraw itself.
 */
public abstract class Hud
{
	public int hintX;
	public int hintY;

	public final void hide()
	{
		hintX = 0;
		hintY = 0;
		refresh();
	}

	public abstract void refresh();
}
