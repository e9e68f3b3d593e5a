/*
 * The tests switch the portal layout that Device reports, rebuild the menu for it, and check the
 * menus this brings. The menu id for each layout comes from the menus table, and the @After method
 * always restores layout 0. Layouts 1 and 2 offer an item (text 192) that opens state 13; the
 * right soft key closes it and returns to that layout's menu. Layout 2 has an entry (text 227)
 * that plays one sound through Device and leaves the game at state 8. badgePixel paints the menu
 * off-screen to check whether the news badge is drawn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class PortalTest
{
	// the layout the Device stand-in reports, as the JAD property Portal-Layout sets it, then back to the main menu
	private static void useLayout(int layout)
	{
		Device.layout = layout;
		// layoutMode is cleared so that selectLayoutMode sets it again from Device.layout; -68
		// then rebuilds the main menu for that mode.
		GameGlobals.layoutMode = 0;
		GameGlobals.selectLayoutMode();
		GameGlobals.gameEngine.handleCommand(-68);
		GameHarness.frames(2);
	}

	@After
	public void backToThePlainMenu()
	{
		useLayout(0);
	}

	@Test
	public void moreGamesOpensThePortalPageAndBackReturnsToTheMenu()
	{
		GameHarness.toMainMenu(-7);
		// The table is indexed by layout, so entry 0 is never read by the loop.
		int[] menus = {0, 82, 89};

		for (int layout = 1; layout <= 2; ++layout)
		{
			useLayout(layout);
			assertEquals(layout, GameGlobals.layoutMode);
			assertEquals(menus[layout], BaseScreen.state());
			GameHarness.press(-2);
			// Menu items take three row entries from 11, so this reads the selected item's text
			// id.
			assertEquals(192, BaseScreen.rows[BaseScreen.rowIndex][11 + 3 * BaseScreen.selected]);
			GameHarness.press(-5);
			GameHarness.frames(3);
			assertEquals(13, GameCanvas.getState());
			GameHarness.press(-7);
			GameHarness.waitState(8, 2000);
			assertEquals(menus[layout], BaseScreen.state());
			assertNotNull(BaseScreen.backgroundParts[1]);
		}
	}

	@Test
	public void freeGameEntryPlaysThroughThePortal()
	{
		GameHarness.toMainMenu(-7);
		useLayout(2);
		int played = Device.soundsPlayed;
		GameHarness.press(-2);
		GameHarness.press(-2);
		assertEquals(227, BaseScreen.rows[BaseScreen.rowIndex][11 + 3 * BaseScreen.selected]);
		GameHarness.press(-5);
		assertEquals(played + 1, Device.soundsPlayed);
		assertEquals(8, GameCanvas.getState());
	}

	// the "new" badge (/new.png, a plain 192-grey block) sits at portrait (325, 130) while the portal has news
	@Test
	public void newBadgeDrawsWhileThePortalHasNews()
	{
		GameHarness.toMainMenu(-7);
		useLayout(1);
		assertTrue(Device.isMessageShown());
		assertEquals(0xC0C0C0, badgePixel());
		GameGlobals.gameEngine.handleCommand(-80);
		GameHarness.frames(2);
		GameHarness.press(-7);
		GameHarness.waitState(8, 2000);
		assertFalse(0xC0C0C0 == badgePixel());
	}

	private static int badgePixel()
	{
		Image screen = Image.createImage(480, 640);
		// Repaint is turned off and two frames pass so that the game loop does not draw over the
		// off-screen picture; the finally block turns repaint back on even if drawing fails.
		GameCanvas.setRepaintEnabled(false);
		GameHarness.frames(2);

		try
		{
			GameGlobals.gameEngine.drawMenu(MirroredGraphics.fromGraphics(screen.getGraphics()));
		}
		finally
		{
			GameCanvas.setRepaintEnabled(true);
		}

		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 360, 170, 1, 1);
		// The mask drops the alpha byte, so the result compares directly with 0xC0C0C0.
		return pixel[0] & 0xFFFFFF;
	}
}
