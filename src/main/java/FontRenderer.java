import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the game's UTF-16BE texts on the 640x480 landscape picture. There is no font art: setup
 * builds the glyphs from the host's system font, scaled by a whole factor to the cell height, dark
 * with a light 1px outline (readable on white, orange and black), and stores them turned for the
 * portrait screen like every image (MirroredGraphics turns coordinates, not pixels).
 */
public final class FontRenderer
{
	private static final int DARK = 0x101010;
	private static final int LIGHT = 0xFFFFFF;
	private static final int MAX_LINES = 64;
	// top y of text blocks
	public static int textTop;
	// bottom y of text blocks: text reaching it scrolls
	public static int textBottom;
	public static boolean touchEnabled;
	public int spacing;
	public int height;
	public int lastWidth;
	public int lastLines;
	public int shadow;
	private Font font;
	private int scale;
	private int inkTop;
	private int inkRows;
	private final Bitmap[] glyphs = new Bitmap[256];
	private final int[] widths = new int[256];
	private final boolean[] built = new boolean[256];
	private final int[] lineStarts = new int[MAX_LINES];
	private final int[] lineEnds = new int[MAX_LINES];
	private final int[] lineWidths = new int[MAX_LINES];

	public static int readUnit(byte[] b, int i)
	{
		// A big-endian UTF-16 unit from bytes i and i + 1.
		return ((b[i] & 255) << 8) | (b[i + 1] & 255);
	}

	public static byte toLowByte(int unit)
	{
		return (byte) unit;
	}

	// the resource is a placeholder (no font art): the glyphs come from the system font
	public final void setup(Object resource, int cellW, int cellH, int flags)
	{
		touchEnabled = Device.isTouchEnabled();
		height = cellH;
		// One row above and one below are kept for the outline.
		int body = cellH - 2;
		int[] sizes = {Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};
		int best = 0;
		int[] bestPixels = null;
		int bestWidth = 0;

		// the font and whole factor that fill the body best
		for (int s = 0; s < sizes.length; ++s)
		{
			Font f = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, sizes[s]);
			int w = 0;

			// This matches render's layout: each character plus a 1 px gap, for 32..126.
			for (int c = 32; c < 127; ++c)
				w += f.charWidth((char) c) + 1;

			int[] px = render(f, 32, 95, w);
			int top = f.getHeight();
			int bottom = -1;

			for (int i = 0; i < px.length; ++i)
			{
				// The strip is white on black, so the low channel alone shows ink.
				if ((px[i] & 255) > 64)
				{
					top = Math.min(top, i / w);
					bottom = Math.max(bottom, i / w);
				}
			}

			int rows = bottom - top + 1;
			// For example, a body of 22 and 10 ink rows give a factor of 2 and a fill of 20. A
			// font taller than the body gets a factor of 1 and a fill of 0.
			int n = Math.max(1, body / rows);
			int fill = n * rows <= body ? n * rows : 0;

			// The first size is always taken, and a later one only with strictly more fill. Ties
			// keep the larger font.
			if (bestPixels == null || fill > best)
			{
				best = fill;
				font = f;
				scale = n;
				inkTop = top;
				inkRows = rows;
				bestPixels = px;
				bestWidth = w;
			}
		}

		int x = 0;

		for (int c = 32; c < 127; ++c)
		{
			makeGlyph(c, bestPixels, bestWidth, x);
			// This advance must equal render's, or glyphs are cut from the wrong place.
			x += font.charWidth((char) c) + 1;
		}
	}

	// draws count chars from first, white on black, one pixel apart; returns the pixels
	private static int[] render(Font f, int first, int count, int width)
	{
		Image strip = Image.createImage(width, f.getHeight());
		Graphics g = strip.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, width, f.getHeight());
		g.setColor(0xFFFFFF);
		g.setFont(f);
		int x = 0;

		for (int c = first; c < first + count; ++c)
		{
			g.drawChar((char) c, x, 0, Graphics.TOP | Graphics.LEFT);
			x += f.charWidth((char) c) + 1;
		}

		int[] px = new int[width * f.getHeight()];
		strip.getRGB(px, 0, width, 0, 0, width, f.getHeight());
		return px;
	}

	// cuts glyph c from a strip at sx, scales it, outlines it and turns it for the portrait screen
	private void makeGlyph(int c, int[] px, int stripWidth, int sx)
	{
		built[c] = true;
		int cw = c < 32 ? 0 : font.charWidth((char) c);
		widths[c] = cw * scale;

		if (cw == 0)
			return;

		// One extra column on each side for the outline.
		int gw = cw * scale + 2;
		int gh = height;
		// Centres the scaled ink. For example, a height of 24 with 10 rows at a factor of 2 gives
		// oy = 1 + (22 - 20) / 2 = 2.
		int oy = 1 + (height - 2 - inkRows * scale) / 2;
		int[] cov = new int[gw * gh];
		boolean ink = false;

		for (int y = 0; y < gh; ++y)
		{
			int sy = y - oy;

			for (int x = 1; x < gw - 1; ++x)
			{
				if (sy >= 0 && sy < inkRows * scale)
				{
					// Nearest neighbour: each source pixel covers scale x scale target pixels.
					cov[y * gw + x] = px[(inkTop + sy / scale) * stripWidth + sx + (x - 1) / scale] & 255;
					ink |= cov[y * gw + x] > 0;
				}
			}
		}

		// A glyph with no ink, such as the space, keeps its width but gets no bitmap. Drawing then
		// only advances.
		if (!ink)
			return;

		int[] turned = new int[gw * gh];

		for (int y = 0; y < gh; ++y)
		{
			for (int x = 0; x < gw; ++x)
			{
				int a = cov[y * gw + x];
				int argb = a > 0 ? a << 24 | DARK : 0;

				// Faint pixels beside strong ink (>= 128) become the light outline.
				if (a < 128 && nearInk(cov, gw, gh, x, y))
					argb = 0xFF000000 | blend(LIGHT, DARK, a);

				// landscape (x, y) lands on portrait row x, column gh - 1 - y
				turned[x * gh + gh - 1 - y] = argb;
			}
		}

		// The turned image is gh wide and gw high.
		glyphs[c] = new Bitmap(Image.createRGBImage(turned, gh, gw, true));
	}

	private static boolean nearInk(int[] cov, int w, int h, int x, int y)
	{
		for (int dy = -1; dy <= 1; ++dy)
		{
			for (int dx = -1; dx <= 1; ++dx)
			{
				int nx = x + dx;
				int ny = y + dy;

				if (nx >= 0 && ny >= 0 && nx < w && ny < h && cov[ny * w + nx] >= 128)
					return true;
			}
		}

		return false;
	}

	private static int blend(int from, int to, int a)
	{
		// a 0 gives from, and a 255 gives to.
		int r = ((from >> 16 & 255) * (255 - a) + (to >> 16 & 255) * a) / 255;
		int g = ((from >> 8 & 255) * (255 - a) + (to >> 8 & 255) * a) / 255;
		int b = ((from & 255) * (255 - a) + (to & 255) * a) / 255;
		return r << 16 | g << 8 | b;
	}

	// the glyph index of a unit: Latin-1 built on first use, anything else '?'
	private int glyphOf(int unit)
	{
		if (unit > 255)
			unit = '?';

		// Control characters are marked built with no glyph and width 0, so they draw nothing.
		if (!built[unit] && unit < 32)
			built[unit] = true;
		else if (!built[unit])
			makeGlyph(unit, render(font, unit, 1, font.charWidth((char) unit) + 1), font.charWidth((char) unit) + 1, 0);

		return unit;
	}

	// width of the bytes from..to of text
	private int width(byte[] text, int from, int to)
	{
		int w = 0;

		// A trailing odd byte is ignored.
		for (int i = from; i + 1 < to; i += 2)
			w += widths[glyphOf(readUnit(text, i))] + spacing;

		// The spacing falls between glyphs only. For example, three 10-wide glyphs with spacing 2
		// measure 34.
		return w > 0 ? w - spacing : 0;
	}

	public final int measure(byte[] text)
	{
		return width(text, 0, text.length);
	}

	private void drawRange(MirroredGraphics g, int x, int y, byte[] text, int from, int to)
	{
		for (int i = from; i + 1 < to; i += 2)
		{
			int c = glyphOf(readUnit(text, i));

			if (glyphs[c] != null)
			{
				if (shadow != 0)
					g.drawImage(glyphs[c], x, y + 1, 0);

				// x - 1 offsets the outline column. The shadow copy sits one pixel lower.
				g.drawImage(glyphs[c], x - 1, y, 0);
			}

			x += widths[c] + spacing;
		}
	}

	// text with its top left at x, y
	public final void draw(MirroredGraphics g, int x, int y, byte[] text)
	{
		drawRange(g, x, y, text, 0, text.length);
	}

	public final void drawChars(MirroredGraphics g, int x, int y, byte[] text)
	{
		drawRange(g, x, y, text, 0, text.length);
	}

	public final void drawCentered(MirroredGraphics g, int centerX, int y, byte[] text)
	{
		draw(g, centerX - (measure(text) >> 1), y, text);
	}

	// a list entry with no value: centred in 0..width like the entries drawPair draws
	public final void drawRight(MirroredGraphics g, int width, int y, byte[] text)
	{
		draw(g, (width - measure(text)) >> 1, y, text);
	}

	// text textId centred between margin and the screen width - margin: on the screen's centre
	public final void drawCenteredId(MirroredGraphics g, int margin, int y, int textId)
	{
		drawCentered(g, (margin + GameCanvas.getScreenWidth() - margin) >> 1, y, AssetManager.texts[textId].bytes());
	}

	// "label value" centred in 0..width (a setting and its state)
	public final void drawPair(MirroredGraphics g, int width, int y, byte[] label, byte[] value)
	{
		// The gap is a space plus spacing on both sides.
		int gap = widths[' '] + spacing * 2;
		int labelWidth = measure(label);
		int x = (width - labelWidth - gap - measure(value)) >> 1;
		draw(g, x, y, label);
		draw(g, x + labelWidth + gap, y, value);
	}

	// breaks the first length bytes into lines no wider than maxWidth, at spaces and '|'; returns the count
	private int wrap(byte[] text, int length, int maxWidth)
	{
		int count = 0;
		int start = 0;
		lastWidth = 0;

		do
		{
			int end = start;
			int next = length;
			int i = start;

			while (true)
			{
				int j = i;

				while (j + 1 < length && readUnit(text, j) != ' ' && readUnit(text, j) != '|')
					j += 2;

				if (width(text, start, j) > maxWidth)
				{
					if (end > start)
					{
						// The line already holds a word, so it ends before this one, and the next
						// line starts at it.
						next = i;
						break;
					}

					// one word wider than the line: cut it
					end = start + 2;

					while (end < j && width(text, start, end + 2) <= maxWidth)
						end += 2;

					next = end;
					break;
				}

				end = j;

				if (j + 1 >= length)
					break;

				if (readUnit(text, j) == '|')
				{
					// '|' forces a break and is not drawn.
					next = j + 2;
					break;
				}

				i = j + 2;
			}

			lineStarts[count] = start;
			lineEnds[count] = end;
			lineWidths[count] = width(text, start, end);
			lastWidth = Math.max(lastWidth, lineWidths[count]);
			++count;
			start = next;
		}
		while (start + 1 < length && count < MAX_LINES);

		lastLines = count;
		return count;
	}

	public final int drawWrapped(MirroredGraphics g, int width, int y, byte[] text, int[] lineWidths, int maxWidth, boolean flag)
	{
		return drawWrappedLines(g, width, y, text, lineWidths, maxWidth, flag, text.length);
	}

	// wraps the first length bytes at min(maxWidth, width), centres each line in 0..width; returns the y below
	public final int drawWrappedLines(MirroredGraphics g, int width, int y, byte[] text, int[] lineWidths, int maxWidth, boolean flag, int length)
	{
		int count = wrap(text, length, Math.min(maxWidth, width));

		for (int i = 0; i < count; ++i)
		{
			// The caller's array is filled only as far as its length.
			if (i < lineWidths.length)
				lineWidths[i] = this.lineWidths[i];

			drawRange(g, (width - this.lineWidths[i]) >> 1, y, text, lineStarts[i], lineEnds[i]);
			y += height + spacing;
		}

		return y;
	}

	// wraps text into width, skips skipLines lines, draws the lines that fit in height centred in x..x+width; returns the y below
	public final int drawFit(MirroredGraphics g, int x, int y, int width, int height, byte[] text, int skipLines)
	{
		int count = wrap(text, text.length, width);
		int bottom = y + height;

		// A skipLines at or past the count draws nothing and returns y unchanged.
		for (int i = skipLines; i < count && y + this.height <= bottom; ++i)
		{
			drawRange(g, x + ((width - lineWidths[i]) >> 1), y, text, lineStarts[i], lineEnds[i]);
			y += this.height + spacing;
		}

		return y;
	}
}
