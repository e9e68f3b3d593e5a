/*
 * The tests drive the shared running game through GameHarness and read the menu engine's static
 * state after each step: the screen id from BaseScreen.state(), the selected index, and entries of
 * the current row. Each test begins with home(), because an earlier test may have left any screen
 * open. Most steps go through real key presses or portrait pointer events. The scrolling and
 * request-state tests call the engine directly instead; they first stop the game loop's own input
 * and painting with idle(true), and restore both in a finally block so later tests still find a
 * working menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The menu engine (BaseScreen) driving GameScreen2's screens in the running game, by keys and taps.
 * Exit -> Yes (-22, state 1) stops the shared game for good, so it is not run here.
 */
public class MenuTest
{
	private static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSOFT = -6, RSOFT = -7;

	// at the main menu, first item selected
	private static void home()
	{
		GameHarness.toMainMenu(RSOFT);
		// toMainMenu returns at once when the game is already in state 8, which can leave a
		// sub-screen from an earlier test open; openMainMenu brings screen 1 back.
		GameGlobals.gameEngine.openMainMenu();
		GameHarness.frames(2);
		assertEquals(1, BaseScreen.state());
	}

	private static void press(int key, int times)
	{
		for (int i = 0; i < times; ++i)
			GameHarness.press(key);
	}

	// a tap at a landscape point (the host's pointer is portrait, turned by GameCanvas)
	private static void tap(int x, int y)
	{
		// The landscape point (x, y) becomes the portrait pointer (480 - y, x), so tap(540, 460)
		// reaches the host as (20, 540).
		GameCanvas.instance.pointerPressed(480 - y, x);
		GameHarness.frames(2);
		GameCanvas.instance.pointerReleased(480 - y, x);
	}

	private static void waitScreen(int id)
	{
		// frames(0) still waits for one whole frame, so the screen gets up to 80 frames to appear
		// before the assertion fails.
		for (int i = 0; i < 80 && BaseScreen.state() != id; ++i)
			GameHarness.frames(0);

		assertEquals(id, BaseScreen.state());
	}

	// the game loop does nothing while input is locked and repaint is off
	private static void idle(boolean on)
	{
		GameCanvas.inputLocked = on;
		GameCanvas.setRepaintEnabled(!on);
		GameHarness.frames(2);
	}

	private static void act(int keys)
	{
		// keyActive is set before every call; a bare handleInput without it, as the scrolling test
		// uses, does not count as a new press.
		GameCanvas.keyActive = 1;
		GameGlobals.gameEngine.handleInput(keys);
	}

	@Test
	public void mainMenuOpensEachScreenAndTheRightSoftKeyComesBack()
	{
		// Each main-menu item takes three row entries starting at 11, so item i's text id sits at
		// 11 + 3 * i; screens lists the first five items' screen ids, and the sixth item (exit) is
		// left unopened.
		int[] items = {154, 156, 16, 15, 35, 4};
		int[] screens = {25, 46, 4, 2, 3};
		home();

		for (int i = 0; i < items.length; ++i)
			assertEquals(items[i], BaseScreen.rows[BaseScreen.rowIndex][11 + 3 * i]);

		for (int i = 0; i < screens.length; ++i)
		{
			// Going down i times from the top works only because the right soft key returns with
			// item 0 selected, which is asserted each round.
			press(DOWN, i);
			press(FIRE, 1);
			assertEquals(screens[i], BaseScreen.state());
			press(RSOFT, 1);
			assertEquals(1, BaseScreen.state());
			assertEquals(0, BaseScreen.selected);
		}
	}

	@Test
	public void playTimedChoosesLengthAndDriverUpToTheConfirm()
	{
		home();
		press(FIRE, 1);
		press(DOWN, 2);
		press(FIRE, 1);
		assertEquals(20, BaseScreen.state());
		press(RIGHT, 2);
		assertEquals(2, BaseScreen.selectedValue(2));
		press(FIRE, 1);
		assertEquals(30, BaseScreen.state());
		assertEquals(3, Records.tableIndex);
		press(RIGHT, 1);
		press(FIRE, 1);
		assertEquals(51, BaseScreen.state());
		assertEquals(1, GameGlobals.controller.mode);
		press(RSOFT, 3);
		assertEquals(25, BaseScreen.state());
		press(DOWN, 1);
		press(FIRE, 1);
		assertEquals(29, BaseScreen.state());
		press(RSOFT, 2);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void optionsToggleSoundAndMusicAndResetDataAsksFirst()
	{
		home();
		press(DOWN, 3);
		press(FIRE, 1);
		assertEquals(2, BaseScreen.state());
		assertEquals(8, BaseScreen.rows[BaseScreen.rowIndex][9]);

		for (int i = 0; i < 2; ++i)
		{
			int was = GameGlobals.soundSettings[i];
			press(FIRE, 1);
			// A setting of 0 becomes 2 and any other value becomes 0; the second fire restores the
			// value, so the saved settings end unchanged.
			assertEquals(was == 0 ? 2 : 0, GameGlobals.soundSettings[i]);
			press(FIRE, 1);
			assertEquals(was, GameGlobals.soundSettings[i]);
			press(DOWN, 1);
		}

		// After the two toggles, the third option opens the confirm screen 58, and fire there
		// returns to the options screen.
		press(FIRE, 1);
		assertEquals(58, BaseScreen.state());
		press(FIRE, 1);
		assertEquals(2, BaseScreen.state());
		press(RSOFT, 1);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void helpTopicsOpenTheirPageAndAboutShowsItsText()
	{
		int[] titles = {174, 44, 175, 176};
		home();
		press(DOWN, 2);
		press(FIRE, 1);

		for (int i = 0; i < titles.length; ++i)
		{
			press(FIRE, 1);
			assertEquals(5, BaseScreen.state());
			assertEquals(titles[i], BaseScreen.rows[BaseScreen.rowIndex][2]);
			press(RSOFT, 1);
			assertEquals(4, BaseScreen.state());
			press(DOWN, i + 1);
		}

		press(RSOFT, 1);
		press(DOWN, 4);
		press(FIRE, 1);
		assertEquals(3, BaseScreen.state());
		press(RSOFT, 1);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void highScoresMoveBetweenTheFourTablesWithLeftAndRight()
	{
		home();
		press(DOWN, 1);
		press(FIRE, 1);
		assertEquals(46, BaseScreen.state());
		press(RIGHT, 2);
		assertEquals(2, Records.tableIndex);
		press(LEFT, 1);
		assertEquals(1, Records.tableIndex);
		press(RSOFT, 1);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void exitAsksAndNoReturnsToTheMenu()
	{
		home();
		press(DOWN, 5);
		press(FIRE, 1);
		assertEquals(10, BaseScreen.state());
		assertEquals(1, GameGlobals.pendingState);
		press(FIRE, 1);
		assertEquals(8, GameCanvas.getState());
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void selectionStaysInBoundsByInputMode()
	{
		home();
		press(UP, 1);
		press(RIGHT, 1);
		assertEquals(0, BaseScreen.selected);
		// Selection does not wrap: up at the first item stays at 0 and seven downs stop at 5, the
		// last of six items; on the high-score screen right stops at 3.
		press(DOWN, 7);
		assertEquals(5, BaseScreen.selected);
		GameGlobals.gameEngine.openMainMenu();
		press(DOWN, 1);
		press(FIRE, 1);
		press(DOWN, 1);
		press(LEFT, 1);
		assertEquals(0, BaseScreen.selected);
		press(RIGHT, 5);
		assertEquals(3, BaseScreen.selected);
		press(RSOFT, 1);
	}

	@Test
	public void softKeysDoTheRowActionOrWithZeroTheSelectedItem()
	{
		home();
		press(DOWN, 3);
		// On the main menu the right soft key opens the selected fourth item, screen 2, just as
		// fire would.
		press(RSOFT, 1);
		assertEquals(2, BaseScreen.state());
		int was = GameGlobals.soundSettings[0];
		press(LSOFT, 1);
		assertEquals(was == 0 ? 2 : 0, GameGlobals.soundSettings[0]);
		press(LSOFT, 1);
		assertEquals(was, GameGlobals.soundSettings[0]);
		press(RSOFT, 1);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void tapsOnAnItemAndOnTheSoftKeyBoxAct()
	{
		home();
		int pitch = BaseScreen.fonts[1].height + 10;
		// Items are pitch apart, and the block of six rows of pitch + 10 is centred in the
		// background's second band below the first; the tap hits the middle of the third item,
		// which opens help (screen 4).
		int top = BaseScreen.backgroundHeights[0] + (BaseScreen.backgroundHeights[1] - (pitch + 10) * 6) / 2;
		tap(320, top + 2 * pitch + pitch / 2);
		waitScreen(4);
		assertEquals(3, BaseScreen.rows[0][10]);
		// This point maps to the portrait pointer (20, 540), inside the soft-key box, which goes
		// back to screen 1.
		tap(540, 460);
		waitScreen(1);
		press(DOWN, 1);
		assertEquals(1, BaseScreen.selected);
	}

	@Test
	public void textPagesScrollOnlyWhileMoreTextLiesThatWayOncePerPress()
	{
		home();
		idle(true);

		try
		{
			GameGlobals.gameEngine.enterState(5);
			BaseScreen.downArrow = false;
			act(2);
			assertEquals(0, BaseScreen.scrollY);
			BaseScreen.downArrow = true;
			// Scrolling moves scrollY below 0 only while downArrow is set; repeating the input
			// without a new press leaves it where it was.
			act(2);
			int y = BaseScreen.scrollY;
			assertTrue(y < 0);
			GameGlobals.gameEngine.handleInput(2);
			assertEquals(y, BaseScreen.scrollY);
			BaseScreen.upArrow = true;
			act(1);
			// Two up presses bring scrollY back to 0.
			act(1);
			assertEquals(0, BaseScreen.scrollY);
		}
		finally
		{
			GameGlobals.gameEngine.openMainMenu();
			idle(false);
		}
	}

	@Test
	public void requestStateRemembersTheScreenAndResetInputReturnsThere()
	{
		home();
		idle(true);

		try
		{
			GameGlobals.gameEngine.enterState(2);
			// requestState shows screen 10 while remembering screen 2; resetInput clears keyState,
			// which is set to 16 here to check it, and returns to the remembered screen.
			GameGlobals.gameEngine.requestState(10);
			assertEquals(10, BaseScreen.state());
			GameCanvas.keyState = 16;
			GameGlobals.gameEngine.resetInput();
			assertEquals(2, BaseScreen.state());
			assertEquals(0, GameCanvas.keyState);
		}
		finally
		{
			GameGlobals.gameEngine.openMainMenu();
			idle(false);
		}
	}
}
