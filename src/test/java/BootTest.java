import static org.junit.Assert.*;

import org.junit.Test;

public class BootTest
{
	// the boot's states before the sound prompt (3), which only a key or tap leaves
	private static final String BOOT = " 0 2 25 26 20 21 4 ";

	@Test
	public void bootsThroughLoadingToTheSoundPrompt()
	{
		GameHarness.start();
		long end = System.currentTimeMillis() + 20000;

		// The spaces around the number keep state 2 from matching 20 or 25.
		while (BOOT.indexOf(" " + GameCanvas.getState() + " ") >= 0 && System.currentTimeMillis() < end)
			GameHarness.sleep(20);

		assertTrue(BOOT.indexOf(" " + GameCanvas.getState() + " ") < 0);
		assertNotNull(GameGlobals.soundSettings);
		assertNotNull(BaseScreen.fonts[2]);
	}
}
