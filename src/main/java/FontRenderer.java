// SKELETON: to be written for real (issue 3)
public final class FontRenderer
{
	public static int baseX;
	public static int threshold;
	public static boolean touchEnabled;
	public int spacing;
	public int height;
	public int lastWidth;
	public int lastLines;
	public int shadow;

	public static int readUnit(byte[] b, int i) { return ((b[i] & 255) << 8) | (b[i + 1] & 255); }
	public static byte toLowByte(int unit) { return (byte) unit; }
	public final void setup(Object resource, int width, int height, int flags) { this.height = height; }
	public final int measure(byte[] text) { return 0; }
	public final void draw(MirroredGraphics g, int x, int y, byte[] text) { }
	public final void drawChars(MirroredGraphics g, int x, int y, byte[] text) { }
	public final void drawCentered(MirroredGraphics g, int centerX, int y, byte[] text) { }
	public final void drawRight(MirroredGraphics g, int right, int y, byte[] text) { }
	public final void drawCenteredId(MirroredGraphics g, int centerX, int y, int textId) { }
	public final void drawPair(MirroredGraphics g, int width, int y, byte[] label, byte[] value) { }
	public final int drawWrapped(MirroredGraphics g, int width, int y, byte[] text, int[] lineWidths, int maxWidth, boolean flag) { return y; }
	public final int drawWrappedLines(MirroredGraphics g, int width, int y, byte[] text, int[] lineWidths, int maxWidth, boolean flag, int length) { return y; }
	public final int drawFit(MirroredGraphics g, int x, int y, int width, int height, byte[] text, int skipLines) { return y; }
}
