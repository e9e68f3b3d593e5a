import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * A sound file that cannot be read is a failed load: the exit screen, whose key ends the MIDlet.
 * It ends the game this JVM runs, so it is a class of its own (surefire forks a JVM per class).
 */
public class LoadFailureTest
{
	@Test
	public void aMissingSoundFileShowsTheExitScreenAndFireEndsTheMidlet()
	{
		GameHarness.toMainMenu(-7);
		// the first city's music names a file that is not on the classpath
		SoundTable.fileNames[AssetManager.bankTable[0]] = "/missing.mid";
		GameGlobals.controller.levelChoice = 0;
		GameGlobals.gameEngine.handleCommand(-6);
		GameHarness.waitState(12, 20000);
		GameHarness.frames(2);
		Image img = Image.createImage(480, 640);
		((GameCanvas2) GameCanvas.instance).drawScene(img.getGraphics());
		int[] px = new int[480 * 640];
		// The image is portrait, 480 wide and 640 tall; light() reads it in landscape coordinates.
		img.getRGB(px, 0, 480, 0, 0, 480, 640);
		// on the black screen: text 58 above, the Exit label in the left soft-key box
		assertTrue(light(px, 0, 400, 0, 640) > 0);
		assertTrue(light(px, 444, 480, 0, 185) > 0);
		GameCanvas.instance.keyPressed(-5);
		long end = System.currentTimeMillis() + 20000;

		// This waits up to 20 s for the host to drop the MIDlet; the asserts below then decide the
		// result.
		while (org.microemu.MIDletBridge.getCurrentMIDlet() == MidletHolder.instance && System.currentTimeMillis() < end)
			GameHarness.sleep(20);

		assertTrue(GameCanvas.stopRequested);
		assertNotSame(MidletHolder.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
	}

	// light pixels of a landscape rectangle (rows y0..y1, columns x0..x1)
	private static int light(int[] px, int y0, int y1, int x0, int x1)
	{
		int n = 0;

		for (int y = y0; y < y1; ++y)
		{
			for (int x = x0; x < x1; ++x)
			{
				// Landscape (x, y) is portrait column 479 - y, row x. Landscape (0, 0) is px[479],
				// the top right of the portrait image. A blue channel above 128 counts as light.
				if ((px[x * 480 + 479 - y] & 255) > 128)
					++n;
			}
		}

		return n;
	}
}
