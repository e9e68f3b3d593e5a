import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Saved data and the game session through the running game: settings, the time-up path to the
 * results, name entry and table, the career, leaving a game, reset data; then the table rules.
 * A restart is a new Controller and Records.load()/loadScores()/loadCareer() on the same RMS.
 */
public class SessionTest
{
	private static GameScreen2 menu()
	{
		// a game a failed test left running
		if (GameCanvas.getState() == 9)
		{
			GameGlobals.gameEngine.handleCommand(-70);
			GameHarness.waitState(8, 20000);
		}

		GameHarness.toMainMenu(-6);
		return GameGlobals.gameEngine;
	}

	private static Controller restart() throws Exception
	{
		// This rereads settings, scores and the career from the same in-memory RMS, which is what
		// a relaunch would read.
		Controller c = new Controller();
		Records.load();
		Records.loadScores();
		c.loadCareer();
		return c;
	}

	// from the confirm screen or a chooser: -6 loads the city and the game runs (state 9)
	private static void play(GameScreen2 m, int driver)
	{
		BaseScreen.selected = driver;
		// A career game (raceState 1) goes on with -8 and a timed game with -9. Some paths stop at
		// screen 27, where the first choice is taken.
		m.handleCommand(GameGlobals.controller.raceState == 1 ? -8 : -9);
		if (BaseScreen.state() == 27)
		{
			BaseScreen.selected = 0;
			m.handleCommand(-90);
		}
		else
			m.handleCommand(-6);
		GameHarness.waitState(9, 20000);
		GameHarness.frames(3);
	}

	// the game's clock runs out with the score: time up, then fire shows the results (screen 50)
	private static void toResults(int score)
	{
		Player.score = score;
		// With one unit of time left, the clock runs out within the five frames.
		Player.timeLeft = 1;
		GameHarness.frames(5);
		assertTrue(GameCanvas2.timeUp);
		GameHarness.press(-5);
		GameHarness.waitState(8, 20000);
		GameHarness.frames(3);
		assertEquals(50, BaseScreen.state());
	}

	@Test
	public void settingsSurviveARestart() throws Exception
	{
		GameScreen2 m = menu();
		int sfx = GameGlobals.soundSettings[0];
		int music = GameGlobals.soundSettings[1];
		m.handleCommand(-30);
		m.handleCommand(-31);
		restart();
		// Each toggle turns 0 into 2 or 2 into 0. The new value must come back from the store.
		assertEquals(2 - sfx, GameGlobals.soundSettings[0]);
		assertEquals(2 - music, GameGlobals.soundSettings[1]);
		m.handleCommand(-30);
		m.handleCommand(-31);
		restart();
		assertEquals(sfx, GameGlobals.soundSettings[0]);
	}

	@Test
	public void timeUpShowsResultsThenNameEntryThenTheTable() throws Exception
	{
		GameScreen2 m = menu();
		m.handleCommand(-2);
		BaseScreen.selected = 1;
		m.handleCommand(-4);
		// The table is the selected length plus one: selection 1 gives table 2, and selection 0
		// gives table 1 below.
		assertEquals(2, Records.tableIndex);
		play(m, 1);
		assertEquals(1, Player.character);
		// This beats the table's top score by 1000, so the score takes first place.
		int score = Records.scoreValues[2][0] + 1000;
		toResults(score);
		GameHarness.press(-6);
		assertEquals(44, BaseScreen.state());
		// no name: Done keeps the entry open
		GameHarness.press(-7);
		assertEquals(44, BaseScreen.state());
		GameHarness.press(-5);
		assertEquals(2, GameGlobals.controller.playerName.length());
		GameHarness.press(-7);
		assertEquals(45, BaseScreen.state());
		assertEquals(score, Records.scoreValues[2][0]);
		// It is zeroed in memory, so the check after the restart proves the score came from the
		// store.
		Records.scoreValues[2][0] = 0;
		restart();
		assertEquals(score, Records.scoreValues[2][0]);
		assertArrayEquals(GameGlobals.controller.playerName.bytes(), Records.scoreNames[2][0].bytes());
		GameHarness.press(-6);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void careerIsSavedContinuedAndStartedOver() throws Exception
	{
		GameScreen2 m = menu();
		Controller c = GameGlobals.controller;
		c.level = 0;
		m.handleCommand(-3);
		// Screen 42 appears only when a career is saved. -42 starts over and reaches the driver
		// chooser, 29.
		if (BaseScreen.state() == 42)
			m.handleCommand(-42);
		assertEquals(29, BaseScreen.state());
		play(m, 2);
		// the bonus fare leads on to the next city; then the game is left from the pause menu
		Player.score = 40000;
		Player.pendingSlot = 1;
		m.handleCommand(-70);
		GameHarness.waitState(8, 20000);
		assertEquals(1, BaseScreen.state());
		assertTrue(c.elapsed > 0);
		Controller saved = restart();
		assertEquals(1, saved.level);
		assertEquals(1, Player.cityUnlocked);
		assertEquals(2, saved.careerDriver);
		assertEquals(c.elapsed, saved.elapsed);
		assertTrue(saved.hasRecord());
		// Continue: the same driver and city, the score goes on
		m.handleCommand(-3);
		assertEquals(42, BaseScreen.state());
		m.handleCommand(-7);
		m.handleCommand(-6);
		GameHarness.waitState(9, 20000);
		assertEquals(40000, Player.score);
		assertEquals(2, Player.character);
		assertEquals(TileMap.mapType, c.lastLevel);
		m.handleCommand(-70);
		GameHarness.waitState(8, 20000);
		// New game: asks, then erases the career in progress
		m.handleCommand(-3);
		assertEquals(42, BaseScreen.state());
		m.enterState(47);
		m.handleCommand(-42);
		assertEquals(29, BaseScreen.state());
		// An elapsed time of 0 after the restart shows the career was erased in the store, not
		// only in memory.
		assertEquals(0L, restart().elapsed);
		m.handleCommand(-68);
	}

	@Test
	public void aCareerWithEveryCityEndingAtTheTopRankUnlocksHardModeAndTheFourthDriver() throws Exception
	{
		GameScreen2 m = menu();
		Controller c = GameGlobals.controller;
		c.level = 2;
		c.hardMode = 0;
		m.handleCommand(-3);
		if (BaseScreen.state() == 42)
			m.handleCommand(-42);
		// Entry 8 of the chooser row is 3 before the unlock and 4 after it, with the fourth
		// driver.
		assertEquals(3, BaseScreen.rows[BaseScreen.rowIndex][8]);
		play(m, 0);
		assertEquals(2, Player.progress);
		toResults(750000);
		// the results show text 190; the name entry's Done writes the career
		assertEquals(1, Player.hardModeUnlocked);
		GameHarness.press(-6);
		GameHarness.press(-5);
		GameHarness.press(-7);
		assertEquals(45, BaseScreen.state());
		assertEquals(1, restart().hardMode);
		m.handleCommand(-42);
		assertEquals(29, BaseScreen.state());
		assertEquals(4, BaseScreen.rows[BaseScreen.rowIndex][8]);
		c.level = 0;
		c.hardMode = 0;
		// setSlot(0) writes the career, so later restarts read the restored level and hard mode.
		c.setSlot(0);
		m.handleCommand(-68);
	}

	@Test
	public void leavingATimedGameRecordsNothing() throws Exception
	{
		GameScreen2 m = menu();
		m.handleCommand(-2);
		BaseScreen.selected = 0;
		m.handleCommand(-4);
		int top = Records.scoreValues[1][0];
		play(m, 0);
		Player.score = top + 5000;
		// Leaving from the pause menu records nothing, even though the score beats the top one.
		m.handleCommand(-70);
		GameHarness.waitState(8, 20000);
		GameHarness.frames(3);
		assertEquals(1, BaseScreen.state());
		assertEquals(top, Records.scoreValues[1][0]);
	}

	@Test
	public void resetDataClearsScoresAndCareer() throws Exception
	{
		GameScreen2 m = menu();
		Controller c = GameGlobals.controller;
		Records.scoreValues[3][0] = 999;
		c.level = 2;
		c.elapsed = 5000L;
		// The career is stored first, so the reset has saved data to erase.
		c.setSlot(0);
		m.enterState(58);
		m.handleCommand(-67);
		Controller saved = restart();
		assertEquals(0, Records.scoreValues[3][0]);
		assertEquals(0, saved.level);
		assertEquals(0L, saved.elapsed);
		assertEquals(1, BaseScreen.state());
	}

	@Test
	public void aScoreTakesItsPlaceAndPushesTheRestDown()
	{
		Controller c = new Controller();
		// tableIndex is shared static state; it is put back at the end.
		byte table = Records.tableIndex;
		Records.tableIndex = 3;
		int[] values = Records.scoreValues[3];
		Text[] names = Records.scoreNames[3];
		values[0] = 300;
		values[1] = 200;
		values[2] = 100;
		Text second = names[1];
		Player.score = 100;
		// A score equal to the lowest one (100) gets no place, so a tie does not enter. With
		// 300/200/100, a score of 250 gets index 1 and 301 gets index 0.
		assertEquals(-1, Records.newRankIndex());
		Player.score = 250;
		assertEquals(1, Records.newRankIndex());
		c.playerName = new Text("AB");
		c.enterScore();
		assertEquals(250, values[1]);
		// The table keeps the same Text object as the player's name.
		assertSame(c.playerName, names[1]);
		assertEquals(200, values[2]);
		assertSame(second, names[2]);
		assertEquals(300, values[0]);
		Player.score = 301;
		assertEquals(0, Records.newRankIndex());
		Records.tableIndex = table;
		values[0] = values[1] = values[2] = 0;
		Player.score = 0;
	}

	@Test
	public void nameCountsAsEnteredOnlyWhenEmptyForBothCallers()
	{
		assertTrue(Records.isNameEmpty(new Text("")));
		assertFalse(Records.isNameEmpty(new Text("A")));
	}

	@Test
	public void aCareerRecordExistsOnlyOnceReadOrWritten() throws Exception
	{
		menu();
		Controller c = new Controller();
		// A new Controller has no record until loadCareer finds the one that setSlot(0) wrote.
		assertFalse(c.hasRecord());
		GameGlobals.controller.setSlot(0);
		c.loadCareer();
		assertTrue(c.hasRecord());
	}
}
