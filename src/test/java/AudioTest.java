import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Music and sound effects through the running game and MMAPI (MicroEmulator's players on the silent
 * stand-in device, stubs/asound.conf): the front end's and the city's music, the effects of a fare,
 * the settings, pause and leaving a game. Banks: 0 menu music, 1 delivery, 2 time up, 3 pick-up, 4..6 cities.
 */
public class AudioTest
{
	private static boolean playing(int slot)
	{
		// Only a player in STARTED counts; a paused or closed one does not.
		return GameFlow.players[slot] != null && GameFlow.players[slot].getState() == javax.microedition.media.Player.STARTED;
	}

	// an effect's player started: its position moves (on the silent device, until it ends and closes)
	private static boolean played(int slot)
	{
		// Checks for up to 40 frames. A media time above 0 shows the effect really ran, even if
		// its player has already closed.
		for (int i = 0; i < 40; ++i, GameHarness.frames(0))
		{
			if (GameFlow.players[slot] != null && GameFlow.players[slot].getMediaTime() > 0L)
				return true;
		}

		return false;
	}

	// the main menu with music and effects as given
	private static GameScreen2 menu(int sfx, int music)
	{
		// Leaves a running game (state 9) first, so the front end's banks are loaded again.
		if (GameCanvas.getState() == 9)
			GameHarness.leave();

		GameHarness.toMainMenu(-6);
		GameGlobals.soundSettings[0] = sfx;
		GameGlobals.soundSettings[1] = music;
		return GameGlobals.gameEngine;
	}

	// fire closes a fare's or the time-up panel once its time has passed (a press may be missed: again)
	private static void closePanel()
	{
		// Stops once the panel closes or the game is left, and after at most 10 presses.
		for (int i = 0; i < 10 && GameCanvas2.panelShown && GameCanvas.getState() == 9; ++i)
		{
			GameHarness.frames(4);
			GameHarness.press(-5);
		}
	}

	@Test
	public void menuMusicOnTheFrontEndAndTheCitysMusicInGame()
	{
		menu(2, 2);
		GameHarness.startGame(-6, 1);
		// city 2's bank only, and its music plays
		assertNotNull(GameFlow.data[5]);
		assertNull(GameFlow.data[0]);
		assertNull(GameFlow.data[4]);
		assertTrue(playing(5));
		// leaving the game: the front end loads the menu banks, its music loops
		GameHarness.leave();
		assertNull(GameFlow.players[5]);
		assertTrue(playing(0));
		GameHarness.frames(20);
		assertTrue(playing(0));
	}

	@Test
	public void pickUpDeliveryAndTimeUpPlayTheirEffects()
	{
		menu(2, 2);
		GameHarness.startGame(-6, 0);
		assertTrue(playing(4));
		byte[] r = GameData.levelSpawnRates[0];
		// Spawn bytes are signed: +127 gives the tile and *48 the pixel. Example: -109 gives tile
		// 18, which is x 864.
		GameHarness.place((r[1] + 127) * 48, (r[2] + 127) * 48);
		assertTrue(played(3));
		assertTrue(Player.activeIndex > -1);
		// the music plays while the fare rides, and stops at the delivery
		closePanel();
		assertTrue(playing(4));
		GameHarness.place(Spawner.lastX, Spawner.lastY);
		assertTrue(played(1));
		assertEquals(-1, Player.activeIndex);
		assertFalse(playing(4));
		closePanel();
		Player.timeLeft = 0L;
		assertTrue(played(2));
		assertTrue(GameCanvas2.timeUp);
		closePanel();
		GameHarness.waitState(8, 20000);
		GameGlobals.gameEngine.openMainMenu();
	}

	@Test
	public void settingsOffKeepSilentMusicOnRestartsItPauseStopsIt()
	{
		GameScreen2 m = menu(2, 2);
		GameFlow.playMusic(0, -1);
		assertTrue(playing(0));
		// Options: music off stops it, effects off; a game stays silent
		m.handleCommand(-31);
		m.handleCommand(-30);
		assertEquals(0, GameGlobals.soundSettings[1]);
		assertFalse(playing(0));
		GameHarness.startGame(-6, 2);
		assertNotNull(GameFlow.data[6]);
		assertFalse(playing(6));
		GameCanvas2.playSfx(3);
		// With effects off, no player is created at all.
		assertNull(GameFlow.players[3]);
		GameHarness.leave();
		assertFalse(playing(0));
		// music on again restarts the menu's music
		m.handleCommand(-31);
		m.handleCommand(-30);
		assertTrue(playing(0));
		// in game, pause stops the city's music
		GameHarness.startGame(-6, 2);
		assertTrue(playing(6));
		// Up to 5 presses, as a press may be missed.
		for (int i = 0; i < 5 && GameCanvas.getState() == 9; ++i)
			GameHarness.press(-7);
		assertEquals(10, GameCanvas.getState());
		assertFalse(playing(6));
		GameHarness.leave();
	}

	@Test
	public void musicLoopsAsAskedAndAnEndedTrackPlaysAgainFromANewPlayer()
	{
		menu(2, 2);
		// the front end starts its music first, if it has not yet
		GameHarness.frames(2);
		GameFlow.stopMusic();
		// the menu's placeholder lasts half a second
		GameFlow.playMusic(0, 1);
		javax.microedition.media.Player first = GameFlow.players[0];

		for (int i = 0; i < 40 && playing(0); ++i)
			GameHarness.frames(0);

		assertFalse(playing(0));
		GameFlow.playMusic(0, -1);
		// An ended track does not restart its old player; a new one replaces it.
		assertNotSame(first, GameFlow.players[0]);
		GameHarness.frames(20);
		assertTrue(playing(0));
		// asked again while it plays: the same player goes on
		first = GameFlow.players[0];
		// While it plays, a new request keeps the same player whatever the loop count.
		GameFlow.playMusic(0, 1);
		assertSame(first, GameFlow.players[0]);
		assertEquals(0, GameFlow.music);
	}
}
