/*
 * Wraps a MIDP Image so the game handles one bitmap type, whether built from ARGB pixels or loaded
 * from a resource path.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Bitmap
{
	public Image image;

	public Bitmap(Image image)
	{
		this.image = image;
	}

	/**
	 * The true flag keeps each pixel's alpha byte, so translucent fills stay translucent.
	 */
	public static Bitmap createRGB(int[] argb, int width, int height)
	{
		return new Bitmap(Image.createRGBImage(argb, width, height, true));
	}

	public static Bitmap load(String path) throws IOException
	{
		return new Bitmap(Image.createImage(path));
	}

	public final void getRGB(int[] argb, int offset, int scanLength, int x, int y, int width, int height)
	{
		image.getRGB(argb, offset, scanLength, x, y, width, height);
	}
}
