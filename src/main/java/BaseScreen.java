// SKELETON: to be written for real (issue 4)
public abstract class BaseScreen extends GameScreen
{
	public static FontRenderer[] fonts;
	public static int fontIndex;
	public static int[] palette;
	public static int[][] rows;
	public static int rowIndex;
	public static int selected;
	public static int[] picked;
	public static Bitmap[] sideImages;
	public static int[] sideWidths;
	public static int sideCount;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int bottomY;
	public static int scrollX;
	public static int frame;
	public static int[] tallies;
	public static boolean leftArrow;
	public static boolean rightArrow;
	public static int[] wrapWidths = new int[32];
	public static byte[] textBytes = new byte[2048];

	public final void setupBase(GameCanvas canvas, int sides, int[][] table, int count)
	{
		rows = table;
		palette = new int[10];
		sideCount = sides;
		sideImages = new Bitmap[sides];
		sideWidths = new int[sides];
		picked = new int[count];
		tallies = new int[count];
		screenWidth = 640;
		screenHeight = 480;
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		bottomY = screenHeight;
	}

	public void close() { }
	public static int state() { return rows[rowIndex][0]; }
	public final void enterState(int id) { }
	public final void requestState(int id) { }
	public final void resetInput() { }
	public static int random(int n) { return rows[rowIndex][11 + 3 * selected + n]; }
	public static void selectFont(int i) { fontIndex = i; }
	public static void pushFont() { }
	public static void popFont() { }
	public static void clearFonts(MirroredGraphics g) { }
	public static int leftMargin() { return 20; }
	public static int lineSpacing() { return 4; }
	public final int itemX(int textId) { return (185 - fonts[fontIndex].measure(AssetManager.texts[textId].bytes())) >> 1; }
	public final int columnX(int textId) { return 455 + ((185 - fonts[fontIndex].measure(AssetManager.texts[textId].bytes())) >> 1); }
	public final int itemY() { return 444 + ((36 - fonts[fontIndex].height) >> 1) + 2; }
	public final void handleInput(int keys) { }
	public final void drawMenu(MirroredGraphics g) { }
	public abstract void handleCommand(int command);
	protected abstract void paintState(MirroredGraphics g, int paintId);
	protected abstract void drawItemList(MirroredGraphics g, int[] row);
	protected abstract void drawHud(MirroredGraphics g);
}
