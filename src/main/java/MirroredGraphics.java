import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MirroredGraphics
{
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
		int height = image.image.getHeight();
		mg.width = image.image.getWidth();
		return mg;
	}

	public static MirroredGraphics fromGraphics(Graphics g)
	{
		MirroredGraphics mg = new MirroredGraphics(g);
		mg.image = null;
		mg.width = 480;
		return mg;
	}

	public final Graphics getGraphics() { return this.graphics; }

	public final void drawArc(int y, int x, int width, int height, int startAngle, int arcAngle) 
	{
		graphics.drawArc(this.width - x - height, y, height, width, startAngle - 90, arcAngle);
	}

	public final void drawImage(Bitmap image, int y, int x, int anchor)
	{
		int mappedAnchor = 0;
		if (anchor == 0) anchor = TOP | LEFT;
		if ((anchor & TOP) == TOP) mappedAnchor |= RIGHT;
		if ((anchor & BOTTOM) == BOTTOM) mappedAnchor |= LEFT;
		if ((anchor & HCENTER) == HCENTER) mappedAnchor |= VCENTER;
		if ((anchor & LEFT) == LEFT) mappedAnchor |= TOP;
		if ((anchor & RIGHT) == RIGHT) mappedAnchor |= BOTTOM;
		if ((anchor & VCENTER) == VCENTER) mappedAnchor |= HCENTER;
		this.graphics.drawImage(image.image, this.width - x, y, mappedAnchor);
	}

	public final void drawLine(int y, int x, int y1, int x1)
	{
		this.graphics.drawLine(this.width - x, y, this.width - x1, y1);
	}

	public final void drawRect(int y, int x, int width, int height)
	{
		this.graphics.drawRect(this.width - x - height, y, height, width);
	}

	public final void drawRegionImage(Bitmap image, int xSource, int ySource, int width, int height, int transform, int xDest, int yDest, int anchor)
	{
		this.graphics.drawRegion(image.image, xSource, ySource, width, height, TURNED[transform], this.width - yDest - ((transform & 4) == 0 ? height : width), xDest, anchor);
	}

	public final void drawRoundRect(int y, int x, int width, int height, int arcWidth, int arcHeight)
	{
		this.graphics.drawRoundRect(this.width - x - height, y, height, width, arcHeight, arcWidth);
	}

	public final void fillArc(int y, int x, int width, int height, int startAngle, int arcAngle)
	{
		this.graphics.fillArc(this.width - x - height, y, height, width, startAngle - 90, arcAngle);
	}

	public final void fillRect(int y, int x, int width, int height)
	{
		this.graphics.fillRect(this.width - x - height, y, height, width);
	}

	public final void fillRoundRect(int y, int x, int width, int height, int arcWidth, int arcHeight)
	{
		this.graphics.fillRoundRect(this.width - x - height, y, height, width, arcHeight, arcWidth);
	}

	public final void fillTriangle(int x1, int y, int x2, int y1, int x3, int y2)
	{
		this.graphics.fillTriangle(this.width - y, x1, this.width - y1, x2, this.width - y2, x3);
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
