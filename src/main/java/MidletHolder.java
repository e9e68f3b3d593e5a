/*
 * Runs the game as a MIDlet. The first start builds the canvas, shows it and starts its thread,
 * and destroy closes it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MidletHolder extends MIDlet
{
	public static MidletHolder instance;
	private static GameCanvas2 canvas;

	protected final void startApp()
	{
		// Resuming after a pause calls startApp again, and this guard keeps it from building a
		// second canvas.
		if (canvas != null)
			return;

		instance = this;
		GameCanvas.initialize(this);
		canvas = new GameCanvas2(this);
		Display.getDisplay(this).setCurrent(canvas);
		canvas.startThread();
	}

	protected final void pauseApp()
	{
	}

	protected final void destroyApp(boolean unconditional)
	{
		if (canvas != null)
			canvas.close();

		canvas = null;
	}

	public final void exitApp()
	{
		destroyApp(true);
		notifyDestroyed();
	}
}
