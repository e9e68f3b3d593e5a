/*
 * Drives the running game through GameHarness and checks the boot's sound prompt, the Text byte
 * string, AssetManager's load queue, and the drawing of FontRenderer and MirroredGraphics on the
 * turned screen. toPrompt brings the game back to state 3. A key press or a tap then answers the
 * prompt, and leaveAndWatch polls the state until the main menu (8), recording each state it
 * passes. The drawing tests render into a 480x640 portrait image and read its pixels back through
 * the same landscape-to-portrait mapping that tap and ink use.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class AssetsTest
{
	// back to the sound prompt the way the boot reaches it (state 4 loads the settings, then asks)
	private static void toPrompt()
	{
		GameHarness.toMainMenu(-6);
		// State 4 is entered directly, so the settings load again and the wait ends once the
		// prompt (3) shows, or after 5000 ms.
		GameCanvas.setState(4);
		GameHarness.waitState(3, 5000);
		GameHarness.frames(2);
	}

	// waits for the main menu; returns the states passed, in order, and checks the loading bar moved
	private static String leaveAndWatch()
	{
		StringBuffer seen = new StringBuffer();
		// Starting from 3 keeps the prompt itself out of the record, so an answer yields " 18 5 6
		// 8".
		int last = 3;
		boolean partLoaded = false;
		// The 20 s limit ends the loop if state 8 never comes; the caller's string comparison then
		// fails.
		long end = System.currentTimeMillis() + 20000;

		while (last != 8 && System.currentTimeMillis() < end)
		{
			int s = GameCanvas.getState();
			int p = GameCanvas.assets.getProgress();

			// The flag is set only when a poll, taken every 2 ms, catches state 5 with progress
			// strictly between 0 and 100.
			if (s == 5 && p > 0 && p < 100)
				partLoaded = true;

			// A state is appended only when it changes, and the assignment inside append moves
			// last on at the same step.
			if (s != last)
				seen.append(' ').append(last = s);

			GameHarness.sleep(2);
		}

		assertTrue("the loading bar of state 5 shows part of the queue", partLoaded);
		return seen.toString();
	}

	private static void assertSound(int value)
	{
		assertEquals(value, GameGlobals.soundSettings[0]);
		assertEquals(value, GameGlobals.soundSettings[1]);
	}

	@Test
	public void softKeysAnswerTheSoundPrompt()
	{
		toPrompt();
		// The key stays held until the states reach the menu; -7 must leave the settings at 0 and
		// -6 at 2.
		GameCanvas.instance.keyPressed(-7);
		assertEquals(" 18 5 6 8", leaveAndWatch());
		GameCanvas.instance.keyReleased(-7);
		assertSound(0);
		toPrompt();
		GameCanvas.instance.keyPressed(-6);
		assertEquals(" 18 5 6 8", leaveAndWatch());
		GameCanvas.instance.keyReleased(-6);
		assertSound(2);
	}

	// a tap in portrait coordinates: landscape x = portrait y, landscape y = 480 - portrait x
	private static void tap(int landscapeX, int landscapeY)
	{
		// Worked example: tap(550, 460) presses at portrait (20, 550).
		GameCanvas.instance.pointerPressed(480 - landscapeY, landscapeX);
		GameHarness.frames(1);
		GameCanvas.instance.pointerReleased(480 - landscapeY, landscapeX);
	}

	@Test
	public void tapsOnTheSoftKeyBoxesAnswerTheSoundPrompt()
	{
		toPrompt();
		tap(550, 460);
		GameHarness.frames(1);
		// One frame after the tap the prompt is still up, as the tap only acts later.
		assertEquals("the tap takes effect after 600 ms", 3, GameCanvas.getState());
		assertEquals(" 18 5 6 8", leaveAndWatch());
		assertSound(0);
		toPrompt();
		tap(90, 460);
		assertEquals(" 18 5 6 8", leaveAndWatch());
		assertSound(2);
	}

	@Test
	public void textCountsCharsAndBytes()
	{
		// "A,B." is four characters, so eight bytes; indexOf counts from 1, giving 2 for ',' and 4
		// for '.'.
		Text t = new Text("A,B.");
		assertEquals(8, t.length());
		assertEquals(2, t.indexOf(','));
		assertEquals(4, t.indexOf('.'));
		assertEquals(0, t.indexOf('$'));
		// sub(1, 3) is ",B": four bytes, with 'B' second.
		assertEquals(4, t.sub(1, 3).length());
		assertEquals(2, t.sub(1, 3).indexOf('B'));
		t.append(new Text("Z"));
		// Appending "Z" makes ten bytes; deleting bytes 8..9 removes just the Z, leaving eight.
		t.delete(t.length() - 2, t.length() - 1);
		assertEquals(8, t.length());
		assertEquals(4, t.indexOf('.'));
	}

	@Test
	public void loadQueueLoadsAnIdAPollAndReportsProgress()
	{
		AssetManager a = new AssetManager();
		assertEquals(2, a.getLoadState());
		a.loadImages(new long[] {-4294967296L, 11L, 12L, 13L});
		assertEquals(1, a.getLoadState());
		assertEquals(0, a.getProgress());
		assertEquals(1, a.poll());
		assertEquals(1, a.poll());
		// The figures fit entries done over entries queued, the marker counted: 2 of 4 is 50, and
		// 2 of 6 after two more ids is 33 by integer division.
		assertEquals(50, a.getProgress());
		assertNotNull(a.getImage(11L));
		assertNull(a.getImage(12L));
		a.loadImages(new long[] {14L, 15L});
		assertEquals(33, a.getProgress());

		while (a.poll() == 1)
			;

		assertEquals(2, a.getLoadState());
		assertEquals(100, a.getProgress());
		assertNull("a marker is no image", a.getImage(-4294967296L));
		a.unloadImages(new long[] {15L});
		assertNull(a.getImage(15L));
		assertNotNull(a.getImage(14L));
		a.loadImages(new long[] {16L});
		// Queueing after a finished queue starts the count again from 0.
		assertEquals("a new queue after a finished one", 0, a.getProgress());
	}

	@Test
	public void fontMeasuresWrapsAndFits()
	{
		GameHarness.toMainMenu(-6);
		FontRenderer f = BaseScreen.fonts[0];
		byte[] ab = new Text("AB").bytes();
		assertEquals(f.measure(new Text("A").bytes()) + f.spacing + f.measure(new Text("B").bytes()), f.measure(ab));
		Image img = Image.createImage(480, 640);
		MirroredGraphics g = MirroredGraphics.fromGraphics(img.getGraphics());
		byte[] text = new Text("ab ab ab ab ab ab ab|c").bytes();
		// max is the width of "ab ab ab", so the text wraps into "ab ab ab", "ab ab ab", "ab" and,
		// after the '|', "c": four lines of height plus spacing each.
		int max = f.measure(new Text("ab ab ab").bytes());
		int[] widths = new int[8];
		int step = f.height + f.spacing;
		assertEquals(10 + 4 * step, f.drawWrapped(g, 640, 10, text, widths, max, false));
		assertEquals(4, f.lastLines);
		assertEquals(max, widths[0]);
		assertEquals(f.measure(new Text("ab").bytes()), widths[2]);
		assertEquals(f.measure(new Text("c").bytes()), widths[3]);
		assertEquals(max, f.lastWidth);
		// skip one line, room for two
		assertEquals(10 + 2 * step, f.drawFit(g, 0, 10, max, 2 * step, text, 1));
		assertEquals(10 + step, f.drawWrappedLines(g, 640, 10, text, widths, 640, false, 16));
	}

	@Test
	public void glyphsReadUprightOnTheTurnedScreen()
	{
		GameHarness.toMainMenu(-6);
		FontRenderer f = BaseScreen.fonts[1];
		Image img = Image.createImage(480, 640);
		MirroredGraphics g = MirroredGraphics.fromGraphics(img.getGraphics());
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 640, 480);
		f.draw(g, 100, 200, new Text("L").bytes());
		int[] px = new int[480 * 640];
		img.getRGB(px, 0, 480, 0, 0, 480, 640);
		int w = f.measure(new Text("L").bytes());
		int top = -1;
		int bottom = -1;

		// ink rows of the landscape picture: landscape (x, y) is portrait (479 - y, x)
		for (int y = 190; y < 240; ++y)
		{
			for (int x = 90; x < 100 + w + 10; ++x)
			{
				// Landscape (x, y) sits at portrait row x, column 479 - y; a blue value under 64
				// on the white ground counts as ink.
				if ((px[x * 480 + 479 - y] & 255) < 64)
				{
					assertTrue(y >= 200 && y < 200 + f.height && x >= 100 && x < 100 + w);
					bottom = y;
					top = top < 0 ? y : top;
				}
			}
		}

		assertTrue(top >= 0);
		// An upright L has more than twice the ink in its bottom row as in its top row, and in its
		// left half as in its right half.
		assertTrue("the foot of the L is at the bottom", ink(px, 100, w, bottom, 1) > 2 * ink(px, 100, w, top, 1));
		assertTrue("its stem at the left", ink(px, 100, w / 2, top, bottom - top) > 2 * ink(px, 100 + w / 2, w / 2, top, bottom - top));
	}

	@Test
	public void arcsAndImageRegionsKeepTheirSizeAnglesAndTransformOnTheTurnedScreen()
	{
		GameHarness.toMainMenu(-6);
		Image img = Image.createImage(480, 640);
		MirroredGraphics g = MirroredGraphics.fromGraphics(img.getGraphics());
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 640, 480);
		g.setColor(0);
		// a quarter of a 40x20 ellipse about (30, 30), up and to the right; the upper half of one about (130, 30)
		g.fillArc(10, 20, 40, 20, 0, 90);
		g.drawArc(110, 20, 40, 20, 0, 180);
		int[] px = new int[480 * 640];
		img.getRGB(px, 0, 480, 0, 0, 480, 640);
		// (40, 26) lies up and right of the centre (30, 30), so it is filled; points in the other
		// three quarters stay white.
		assertEquals(1, ink(px, 40, 1, 26, 1));
		assertEquals(0, ink(px, 20, 1, 24, 1) + ink(px, 20, 1, 34, 1) + ink(px, 40, 1, 34, 1));
		// The upper half arc leaves ink in rows 18..23 and none in rows 36..41.
		assertTrue(ink(px, 110, 41, 18, 6) > 0);
		assertEquals(0, ink(px, 110, 41, 36, 6));
		// a red-blue pair mirrored, then turned clockwise, onto a picture 100 wide: landscape (x, y) is (99 - y, x) there
		Bitmap pair = new Bitmap(Image.createRGBImage(new int[] {0xFF0000, 0x0000FF}, 2, 1, false));
		Image small = Image.createImage(100, 200);
		g = MirroredGraphics.fromImage(new Bitmap(small));
		// On the 100-wide picture, landscape (10, 20) maps to column 79: transform 2 puts blue
		// above red down that column, and transform 5 lays red at column 79 with blue at 78.
		g.drawRegionImage(pair, 0, 0, 2, 1, 2, 10, 20, MirroredGraphics.TOP | MirroredGraphics.LEFT);
		g.drawRegionImage(pair, 0, 0, 2, 1, 5, 50, 20, MirroredGraphics.TOP | MirroredGraphics.LEFT);
		small.getRGB(px, 0, 100, 0, 0, 100, 200);
		assertEquals(0x0000FF, px[10 * 100 + 79] & 0xFFFFFF);
		assertEquals(0xFF0000, px[11 * 100 + 79] & 0xFFFFFF);
		assertEquals(0xFF0000, px[50 * 100 + 79] & 0xFFFFFF);
		assertEquals(0x0000FF, px[50 * 100 + 78] & 0xFFFFFF);
	}

	// dark pixels of a landscape rectangle
	private static int ink(int[] px, int x0, int w, int y0, int h)
	{
		// The 480-wide mapping suits only the 480x640 images.
		int n = 0;

		for (int x = x0; x < x0 + w; ++x)
		{
			for (int y = y0; y < y0 + h; ++y)
			{
				if ((px[x * 480 + 479 - y] & 255) < 64)
					++n;
			}
		}

		return n;
	}
}
