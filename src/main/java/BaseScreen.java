/**
 * The table-driven menu engine. A row of rows: [0] screen id, [1] style, [2] title text,
 * [3]/[4] left soft key text/action, [5]/[6] right soft key text/action, [7] paint id,
 * [8] item count, [9] list type, [10] input mode (1 up/down, 2 left/right, 3 tapped: as 1),
 * then items as (text, target, param) from 11. An action > 0 is a screen id, < 0 a command,
 * 0 on a soft key the selected item.
 */
public abstract class BaseScreen extends GameScreen
{
	public static FontRenderer[] fonts;
	public static int fontIndex;
	public static int[] palette;
	public static int[][] rows;
	public static int rowIndex;
	public static int selected;
	public static int[] picked;
	public static Bitmap[] backgroundParts;
	public static int[] backgroundHeights;
	public static int backgroundCount;
	public static int screenWidth;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	public static int bottomY;
	public static int scrollY;
	public static int frame;
	public static int[] tallies;
	public static boolean upArrow;
	public static boolean downArrow;
	public static int[] wrapWidths = new int[32];
	public static byte[] textBytes = new byte[2048];
	private static int[] fontStack = new int[8];
	private static int fontDepth;

	public final void setupBase(GameCanvas canvas, int sides, int[][] table, int count)
	{
		rows = table;
		palette = new int[10];
		backgroundCount = sides;
		backgroundParts = new Bitmap[sides];
		backgroundHeights = new int[sides];
		picked = new int[count];
		tallies = new int[count];
		screenWidth = 640;
		screenHeight = 480;
		// 640 x 480 gives a centre of (320, 240).
		centerX = screenWidth >> 1;
		centerY = screenHeight >> 1;
		// bottom of the title band, above the text blocks (FontRenderer.textTop)
		bottomY = 100;
	}

	public void close()
	{
		fonts = null;

		for (int i = 0; i < backgroundCount; ++i)
			backgroundParts[i] = null;
	}

	public static int state()
	{
		return rows[rowIndex][0];
	}

	// switches to the row of screen id at once
	public final void enterState(int id)
	{
		// There is no break, so the last row with this id wins. An id found in no row keeps the
		// current row, but the selection, scroll and picks are still cleared.
		for (int i = 0; i < rows.length; ++i)
		{
			if (rows[i][0] == id)
				rowIndex = i;
		}

		selected = 0;
		scrollY = 0;
		upArrow = false;
		downArrow = false;

		for (int i = 0; i < picked.length; ++i)
			picked[i] = 0;
	}

	// enters id, remembering the screen it came from for resetInput
	public final void requestState(int id)
	{
		pendingState = state();
		enterState(id);
	}

	// drops the input and goes back to the screen requestState left
	public final void resetInput()
	{
		Platform.flushInput();
		enterState(pendingState);
	}

	// the selected item's n-th value (n 2: its param)
	public static int selectedValue(int n)
	{
		// Item k's three values start at 11 + 3k. For example, selected 2 and n 2 read index 19.
		return rows[rowIndex][11 + 3 * selected + n];
	}

	public static void selectFont(int i)
	{
		fontIndex = i;
	}

	public static void pushFont()
	{
		// The stack holds 8 entries, so pushes nest at most 8 deep. Every pop must follow a push,
		// or the index leaves the array.
		fontStack[fontDepth++] = fontIndex;
	}

	public static void popFont()
	{
		fontIndex = fontStack[--fontDepth];
	}

	public static void clearFonts(MirroredGraphics g)
	{
		fontDepth = 0;
		fontIndex = 0;
	}

	public static int leftMargin()
	{
		return 20;
	}

	public static int lineSpacing()
	{
		return 4;
	}

	// x of a label in the left soft-key box
	public final int itemX(int textId)
	{
		// The box is 185 wide from x 0, so a label 85 wide starts at 50.
		return (185 - fonts[fontIndex].measure(AssetManager.texts[textId].bytes())) >> 1;
	}

	// x of a label in the right soft-key box
	public final int columnX(int textId)
	{
		// The box is 185 wide from x 455, so it ends at the 640 edge.
		return 455 + ((185 - fonts[fontIndex].measure(AssetManager.texts[textId].bytes())) >> 1);
	}

	// y of a soft-key label
	public final int itemY()
	{
		// The label is centred in the 36-high band from 444 and drops 2 more. A font 24 high gives
		// 452.
		return 444 + ((36 - fonts[fontIndex].height) >> 1) + 2;
	}

	// acts once per press: soft keys and fire by the row, arrows by its input mode
	public final void handleInput(int keys)
	{
		// 0 means this press has already been used.
		if (GameCanvas.keyActive == 0)
			return;

		int[] row = rows[rowIndex];

		// the name entry reads all but the right soft key while painting
		if (row[0] == 44 && (keys & 512) == 0)
			return;

		// Clearing both consumes the press, so a held key acts only once.
		GameCanvas.keyActive = 0;
		GameCanvas.keyState = 0;
		// Key bits 4/8 move in mode 2 and bits 1/2 otherwise. Mode 3 therefore moves like 1.
		int back = row[10] == 2 ? 4 : 1;
		int next = row[10] == 2 ? 8 : 2;

		if ((keys & 512) != 0)
			act(row[6]);
		else if ((keys & 272) != 0)
			act(row[4]);
		else if (row[9] == 0)
		{
			// a text page: up/down scroll while there is more text that way
			int step = fonts[0].height + lineSpacing();

			if ((keys & 1) != 0 && upArrow)
				scrollY = Math.min(scrollY + step, 0);
			else if ((keys & 2) != 0 && downArrow)
				scrollY -= step;
		}
		else if ((keys & back) != 0 && selected > 0)
			--selected;
		else if ((keys & next) != 0 && selected < row[8] - 1)
			++selected;
	}

	private void act(int action)
	{
		// An action of 0 on a list with no items does nothing.
		if (action == 0 && rows[rowIndex][8] > 0)
			action = rows[rowIndex][12 + 3 * selected];

		if (action > 0)
			enterState(action);
		else if (action < 0)
			handleCommand(action);
	}

	// background, the row's list, its paint and the title and soft keys
	public final void drawMenu(MirroredGraphics g)
	{
		g.setColor(16495654);
		g.fillRect(0, 0, screenWidth, screenHeight);

		if (backgroundParts[0] != null)
			g.drawImage(backgroundParts[0], 0, 0, 0);

		if (backgroundParts[1] != null)
			g.drawImage(backgroundParts[1], 0, backgroundHeights[0], 0);

		if (backgroundParts[2] != null)
			g.drawImage(backgroundParts[2], 0, screenHeight - backgroundHeights[2], 0);

		int[] row = rows[rowIndex];
		drawItemList(g, row);
		paintState(g, row[7]);
		drawHud(g);
	}

	public abstract void handleCommand(int command);
	protected abstract void paintState(MirroredGraphics g, int paintId);
	protected abstract void drawItemList(MirroredGraphics g, int[] row);
	protected abstract void drawHud(MirroredGraphics g);
}
