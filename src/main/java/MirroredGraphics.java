/*
 * Wraps an LCDUI Graphics so callers draw in a coordinate system turned a quarter turn from the
 * device: a logical point (x, y) lands at device (width - y, x), where width is the target's
 * horizontal size. Rectangles, arcs and clips swap width and height and also subtract their
 * height, so the whole shape stays where it was placed. Anchors and region transforms are remapped
 * the same way. Create one with fromImage for an offscreen Bitmap or with fromGraphics for the
 * screen, then call the draw methods.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MirroredGraphics
{
	/**
	 * Device width used as the mirror axis for every mapped y coordinate.
	 */
	private int width;
	private Bitmap image;
	private Graphics graphics;
	
	private static int BOTTOM = 32;
	private static int HCENTER = 1;
	public static int LEFT = 4;
	private static int RIGHT = 8;
	public static int TOP = 16;
	private static int VCENTER = 2;
	// a region's transform followed by the quarter turn onto the screen (Sprite.TRANS_ROT90)
	private static int[] TURNED = {5, 4, 7, 6, 2, 3, 0, 1};
	
	private MirroredGraphics(Graphics g) { graphics = g; }
	
	public static MirroredGraphics fromImage(Bitmap image)
	{
		MirroredGraphics mg = new MirroredGraphics(image.image.getGraphics());
		mg.image = image;
		mg.width = image.image.getWidth();
		return mg;
	}

	public static MirroredGraphics fromGraphics(Graphics g)
	{
		MirroredGraphics mg = new MirroredGraphics(g);
		mg.image = null;
		// Screen targets assume a device 480 pixels wide.
		mg.width = 480;
		return mg;
	}

	public final Graphics getGraphics() { return this.graphics; }

	public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) 
	{
		// Angles shift by -90 degrees to follow the quarter turn.
		graphics.drawArc(this.width - y - height, x, height, width, startAngle - 90, arcAngle);
	}

	public final void drawImage(Bitmap image, int x, int y, int anchor)
	{
		int mappedAnchor = 0;
		if (anchor == 0) anchor = TOP | LEFT;
		// Each logical anchor bit maps to the device edge it faces after the turn: TOP becomes
		// RIGHT, LEFT becomes TOP, and so on. An anchor of 0 is treated as TOP|LEFT first.
		if ((anchor & TOP) == TOP) mappedAnchor |= RIGHT;
		if ((anchor & BOTTOM) == BOTTOM) mappedAnchor |= LEFT;
		if ((anchor & HCENTER) == HCENTER) mappedAnchor |= VCENTER;
		if ((anchor & LEFT) == LEFT) mappedAnchor |= TOP;
		if ((anchor & RIGHT) == RIGHT) mappedAnchor |= BOTTOM;
		if ((anchor & VCENTER) == VCENTER) mappedAnchor |= HCENTER;
		this.graphics.drawImage(image.image, this.width - y, x, mappedAnchor);
	}

	public final void drawLine(int x1, int y1, int x2, int y2)
	{
		this.graphics.drawLine(this.width - y1, x1, this.width - y2, x2);
	}

	public final void drawRect(int x, int y, int width, int height)
	{
		// With width 480, drawRect(10, 20, 30, 40) becomes device drawRect(420, 10, 40, 30),
		// because the rectangle's far logical y edge, 20 + 40, becomes its left device edge.
		this.graphics.drawRect(this.width - y - height, x, height, width);
	}

	public final void drawRegionImage(Bitmap image, int xSource, int ySource, int width, int height, int transform, int xDest, int yDest, int anchor)
	{
		// Bit 4 of a transform is set for the transforms that swap the region's axes. Without it
		// the region's height spans device x; with it the width does. That extent is subtracted so
		// the region stays in place.
		this.graphics.drawRegion(image.image, xSource, ySource, width, height, TURNED[transform], this.width - yDest - ((transform & 4) == 0 ? height : width), xDest, anchor);
	}

	public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		this.graphics.drawRoundRect(this.width - y - height, x, height, width, arcHeight, arcWidth);
	}

	public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		this.graphics.fillArc(this.width - y - height, x, height, width, startAngle - 90, arcAngle);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
		this.graphics.fillRect(this.width - y - height, x, height, width);
	}

	public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		this.graphics.fillRoundRect(this.width - y - height, x, height, width, arcHeight, arcWidth);
	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		this.graphics.fillTriangle(this.width - y1, x1, this.width - y2, x2, this.width - y3, x3);
	}

	public final void setClip(int x, int y, int width, int height)
	{
		this.graphics.setClip(this.width - y - height, x, height, width);
	}

	public final void setColor(int color)
	{
		this.graphics.setColor(color);
	}


	public final void setFont(Font font)
	{
		graphics.setFont(font);
	}
}
