/*
 * STAND-IN for the vendor's portal / promotion SDK ("Device"), which cannot be had.
 * It is not the vendor's code: only the members the game calls, doing the plainest thing.
 * The JAD property Portal-Layout chooses the screen class it reports: 1 = medium (main menu 82),
 * 2 = large (main menu 89); absent = neither (main menu 1). Its page is a plain white screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class Device
{
	static int layout = 0;
	private static Canvas canvas;
	private static int width;
	private static int height;
	private static String message;
	private static boolean unseen = true;
	private static boolean tapped;
	static int soundsPlayed = 0;

	public static void init(MIDlet midlet, Canvas c, int w, int h)
	{
		canvas = c;
		width = w;
		height = h;
		String value = midlet == null ? null : midlet.getAppProperty("Portal-Layout");
		layout = "2".equals(value) ? 2 : "1".equals(value) ? 1 : 0;
	}

	public static boolean isLargeScreen()
	{
		return layout == 2;
	}

	public static boolean isMediumScreen()
	{
		return layout == 1;
	}

	public static boolean isTouchEnabled()
	{
		return canvas != null && canvas.hasPointerEvents();
	}

	public static void onPress(int x, int y)
	{
	}

	public static void onDrag(int x, int y)
	{
	}

	public static void onRelease(int x, int y)
	{
		tapped = true;
	}

	// the page: its message and a line saying how to leave
	public static void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.setColor(0);
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(font);
		g.drawString(message == null ? "" : message, width >> 1, height >> 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("Back", width >> 1, height - 40, Graphics.TOP | Graphics.HCENTER);
	}

	// 21..24 arrows, 25 select, 26 back; the plain page has nothing to select: back or a tap leaves it
	public static boolean handleKey(int key)
	{
		if (key == 26 || tapped)
		{
			tapped = false;
			unseen = false;
			return true;
		}

		return false;
	}

	public static boolean canPlay()
	{
		return layout != 0;
	}

	public static void playSound()
	{
		++soundsPlayed;
		System.out.println("Device: playSound");
	}

	public static void showMessage(String text, int type)
	{
		message = text;
		tapped = false;
	}

	// true while the portal holds something the player has not opened yet (the "new" badge)
	public static boolean isMessageShown()
	{
		return unseen;
	}

	public static void drawIcon(Graphics g, Image image, int x, int y, int anchor)
	{
		g.drawImage(image, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}
}
