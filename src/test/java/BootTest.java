import static org.junit.Assert.*;

import org.junit.Test;

public class BootTest
{
	@Test
	public void bootsThroughLoadingToTheSoundPrompt()
	{
		GameHarness.start();
		if (GameCanvas.getState() != 8)
			GameHarness.waitState(3, 20000);

		assertNotNull(GameGlobals.levelIndices);
		assertTrue(GameCanvas.assets.getLoadState() == 2);
	}
}
