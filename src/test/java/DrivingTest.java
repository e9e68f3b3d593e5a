import static org.junit.Assert.*;

import org.junit.Test;

// driving, fares, the lamppost, pause, tutorial and corner codes, through the running game
public class DrivingTest
{
	// the car stopped at each of a fare's three pick-up points in turn until a fare is picked up (20 frames each)
	private static void placeAtFare(int fare)
	{
		// Each fare takes 12 bytes: three pick-up points as x, y pairs at 1..6, the drop point at
		// 7..8, and the kind at 9.
		byte[] r = GameData.levelSpawnRates[0];

		// Tries p = 1, 3 and 5 in turn.
		for (int p = 1; p < 7 && Player.activeIndex == -1; p += 2)
		{
			GameHarness.place((r[fare * 12 + p] + 127) * 48, (r[fare * 12 + p + 1] + 127) * 48);

			for (int i = 0; i < 20 && Player.activeIndex == -1; ++i)
				GameHarness.frames(1);
		}
	}

	private static void drive(int frames, boolean up, boolean down)
	{
		for (int i = 0; i < frames; ++i)
		{
			// Cleared each frame, so only the keys given here drive the car.
			Player.clearDirections();
			Player.upPressed = up;
			Player.downPressed = down;
			GameCanvas2.player.update();
		}
	}

	@Test
	public void carDrivesAlongItsHeadingStopsAtABuildingAndReverses() throws Exception
	{
		GameHarness.toMainMenu(-7);
		GameGlobals.controller.levelChoice = 0;
		GameGlobals.controller.resetGame();
		// the north-south street of city 0's middle crossing (tiles 17..19; 20 is a block), heading right
		assertEquals(18 * 48 + 24, Player.x >> 8);
		// + binds before <<: (22 * 48 + 24) << 8, which is pixel 1080.
		Player.y = 22 * 48 + 24 << 8;
		Player.heading = 90 << 8;
		int y0 = Player.y;
		for (int i = 0; i < 200 && Player.freeze == 0; ++i)
			drive(1, true, false);

		assertTrue(Player.freeze > 0);
		assertEquals(0, Player.speed);
		assertEquals(y0, Player.y);
		// The car's front (x + 14) stops short of block 20 at 960, past 912 where tile 19 begins.
		assertTrue((Player.x >> 8) + 14 < 20 * 48 && (Player.x >> 8) > 19 * 48);
		// The knock sets a negative offset. The next update moves the car back, and after 10
		// frames both freeze and offset are 0 again.
		assertTrue(Player.offsetX < 0);
		int hit = Player.x;
		GameCanvas2.player.update();
		assertTrue(Player.x < hit);
		drive(10, false, false);
		assertEquals(0, Player.freeze);
		assertEquals(0, Player.offsetX);
		// down from a standstill: a moment's wait, then backwards
		int x1 = Player.x;
		drive(12, false, true);
		assertTrue(Player.speed < 0 && Player.throttle < 0);
		assertTrue(Player.x < x1);
		// braking: down while rolling forward cuts the speed
		Player.throttle = 2000;
		drive(1, false, true);
		// One frame of down while moving forward takes maxValues[1] off the throttle.
		assertEquals(2000 - GameData.maxValues[1], Player.throttle);
		// the base layer fills the 40x40 map up to its end mark: every tile is counted
		byte[] map = new byte[4096];
		getClass().getResourceAsStream("/city0.map").read(map);
		// Decoding starts at byte 128. 1600 is 40 * 40 tiles.
		assertEquals(1600, TileMap.decodeRle(map, 128, new byte[1600]));
		// the direction toward a point straight below
		GameCanvas2.computeDirection(0, 0, 384, 512 + 1000, 0);
		assertEquals(0, GameCanvas2.directionX);
		assertEquals(4608, GameCanvas2.directionY);
	}

	@Test
	public void clockRunsDownToZeroAndAFaresClockGivesWayToTheGamesOnDelivery()
	{
		GameHarness.toMainMenu(-7);
		Player.resetRace();
		Player.timeLeft = 100L;
		GameCanvas2.player.update();
		// Each update takes 60 ms: 100 becomes 40, then 0, and it stays at 0 rather than going
		// negative.
		assertEquals(40L, Player.timeLeft);
		GameCanvas2.player.update();
		GameCanvas2.player.update();
		assertEquals(0L, Player.timeLeft);
		Player.timeLeft = 60000L;
		GameCanvas2.player.update();
		// a fare rides: its clock shows, the game's runs on
		Player.activeIndex = 3;
		Player.timeLeft = 20000L;
		GameCanvas2.player.update();
		// 20000 - 60 = 19940.
		assertEquals(19940L, Player.timeLeft);
		// the tutorial's fares pay nothing; other games' do
		GameGlobals.controller.mode = 0;
		Player.collect(5000);
		// Delivery brings back the game's clock, which kept running: 60000 - 60 - 60 = 59880.
		assertEquals(59880L, Player.timeLeft);
		assertEquals(0, Player.score);
		GameGlobals.controller.mode = 2;
		Player.collect(5000);
		assertEquals(5000, Player.score);
		Player.resetRace();
	}

	@Test
	public void fareFailsWhenItsTimeRunsOutThenTheNextIsDeliveredWithItsTierAndTheGameEndsOnItsOwnClock()
	{
		GameHarness.startGame(-6, 0);
		Controller me = GameGlobals.controller;
		// a fare whose time runs out: the panel with the lowest tier, no pay, and the game's clock shows again
		placeAtFare(0);
		assertTrue(Player.activeIndex > -1);
		GameHarness.press(-5);
		GameHarness.frames(4);
		int score = Player.score;
		// 10 frames of 60 ms run out the 300 ms.
		Player.timeLeft = 300L;
		GameHarness.frames(10);
		assertFalse(GameCanvas2.timeUp);
		assertTrue(GameCanvas2.panelShown);
		assertEquals(-1, Player.activeIndex);
		long clock = Player.timeLeft;
		assertTrue(clock > 100000L);
		assertEquals(score, Player.score);
		assertEquals(0, Player.deliveries);
		GameHarness.press(-5);
		GameHarness.frames(4);
		assertFalse(GameCanvas2.panelShown);
		assertTrue(Player.timeLeft < clock);
		// the game goes on: the next fare is picked up
		placeAtFare(1);
		assertTrue(GameCanvas2.panelShown);
		int fare = Player.activeIndex;
		assertTrue(fare > -1);
		byte[] r = GameData.levelSpawnRates[0];
		int kind = r[fare * 12 + 9];
		score = Player.score;
		// A fare's clock is KIND_2[kind] seconds.
		assertEquals(GameData.KIND_2[kind] * 1000L, Player.timeLeft);
		// the panel closes on fire; then the arrow and the distance lead to the drop point
		GameHarness.press(-5);
		GameHarness.frames(4);
		assertFalse(GameCanvas2.panelShown);
		assertEquals((r[fare * 12 + 7] + 127) * 48, Spawner.lastX);
		assertTrue(Player.distance > 0);
		// 6 s left: the second tier's bonus, as fares pay points in this mode
		Player.timeLeft = 7000L;
		GameHarness.place(Spawner.lastX, Spawner.lastY);
		GameHarness.frames(4);
		assertTrue(GameCanvas2.panelShown);
		assertEquals(-1, Player.activeIndex);
		assertEquals(1, Player.deliveries);
		assertEquals(2, me.mode);
		// The pay is the kind's points plus the tier bonus that the time left earns.
		assertEquals(score + GameData.KIND_1[kind] + GameData.tierBonuses[2], Player.score);
		GameHarness.press(-5);
		assertFalse(GameCanvas2.panelShown);
		// no fare rides, and none waits at the middle crossing: the game's own clock runs out, and the game is up
		GameHarness.place(18 * 48 + 24, 18 * 48 + 24);
		Player.timeLeft = 300L;
		GameHarness.frames(10);
		assertTrue(GameCanvas2.timeUp);
		GameHarness.press(-5);
		GameHarness.waitState(8, 20000);
		GameGlobals.gameEngine.openMainMenu();
		GameHarness.frames(3);
	}

	@Test
	public void fourOrFiveDeliveriesOpenTheBonusFareWhichUnlocksTheNextCityInACareer()
	{
		GameHarness.toMainMenu(-7);
		Controller me = GameGlobals.controller;
		me.level = 0;
		// a new career, not the one a test left to continue
		GameScreen2.continueCareer = false;
		GameHarness.startGame(-6, 0, 1);
		int deliveries = 0;

		// Stops when progress reaches 250000; 10 fares is only a bound on the loop.
		for (int fare = 0; Spawner.progress < 250000 && fare < 10; ++fare)
		{
			placeAtFare(fare);
			assertTrue(Player.activeIndex > -1);
			GameHarness.press(-5);
			GameHarness.place(Spawner.lastX, Spawner.lastY);
			GameHarness.frames(4);
			assertEquals(-1, Player.activeIndex);
			GameHarness.press(-5);
			++deliveries;
		}

		assertTrue(deliveries == 4 || deliveries == 5);
		// the bonus fare shows now; it leads to the next city, and the game ends with it
		GameHarness.frames(2);
		// Fare 38 is the bonus fare. Its pendingSlot 1 is what Records.unlockCity raises the level
		// to at game end.
		placeAtFare(38);
		assertEquals(38, Player.activeIndex);
		assertEquals(1, Spawner.queued);
		GameHarness.press(-5);
		assertEquals(1, Player.pendingSlot);
		Player.timeLeft = 300L;
		GameHarness.frames(10);
		assertTrue(GameCanvas2.timeUp);
		GameHarness.press(-5);
		GameHarness.waitState(8, 20000);
		assertEquals(1, me.level);
		assertEquals(1, Player.cityUnlocked);
		// the career's city chooser offers both cities
		GameGlobals.gameEngine.openMainMenu();
		GameHarness.frames(3);
		GameGlobals.gameEngine.handleCommand(-8);
		assertEquals(27, BaseScreen.state());
		assertEquals(2, BaseScreen.rows[BaseScreen.rowIndex][8]);
		// Back to city 0 with no career running, so later tests start from there.
		me.level = 0;
		me.raceState = 0;
		GameGlobals.gameEngine.openMainMenu();
		GameHarness.frames(3);
	}

	@Test
	public void lamppostInTheFirstCityFallsAndItsEffectsEnd()
	{
		GameHarness.startGame(-6, 0);
		// Tiles are signed bytes offset by 127.
		assertEquals(121, TileMap.getBaseTile(19, 14) + 127);
		// Starts two rows below the post, heading up (0) toward row 14.
		GameHarness.place(19 * 48 + 24, 16 * 48 + 10);
		Player.heading = 0;
		GameCanvas.instance.keyPressed(-1);

		for (int i = 0; i < 60 && TileMap.getBaseTile(19, 14) != -60; ++i)
			GameHarness.frames(1);

		assertEquals(-60, TileMap.getBaseTile(19, 14));
		assertEquals(-127, TileMap.getLayer2Tile(19, 13));
		int active = 0;

		for (int i = 0; i < GameCanvas2.effects.length; ++i)
			active += GameCanvas2.effects[i].active ? 1 : 0;

		assertTrue(active > 0);
		// the car drives on through where it stood
		GameHarness.frames(10);
		GameCanvas.instance.keyReleased(-1);
		assertTrue(Player.y >> 8 < 14 * 48);
		GameHarness.frames(30);

		for (int i = 0; i < GameCanvas2.effects.length; ++i)
			assertFalse(GameCanvas2.effects[i].active);

		GameHarness.leave();
	}

	@Test
	public void pauseMenuOpensOnTheSoftKeyAndOnHideNotifyAndResumes()
	{
		GameHarness.startGame(-6, 0);
		GameHarness.press(-7);
		GameHarness.waitState(10, 5000);
		assertEquals(13, BaseScreen.state());
		// Resume is the first item
		GameHarness.press(-5);
		GameHarness.waitState(9, 5000);
		GameCanvas.instance.hideNotify();
		GameHarness.frames(2);
		GameCanvas.instance.showNotify();
		GameHarness.waitState(10, 5000);
		assertEquals(13, BaseScreen.state());
		GameHarness.press(-5);
		GameHarness.waitState(9, 5000);
		GameHarness.leave();
	}

	@Test
	public void tutorialHelpAndTheCornerCodes()
	{
		GameHarness.startGame(-66, 0);
		assertEquals(1, Player.tutorialMode);
		assertEquals(0, Player.helpRequested);
		GameHarness.press(-6);
		assertEquals(1, Player.helpRequested);
		GameHarness.press(-5);
		assertEquals(0, Player.helpRequested);
		// three taps in the top right corner: an extra minute
		long time = Player.timeLeft;

		for (int i = 0; i < 3; ++i)
		{
			// Portrait (430, 600) is landscape (600, 50), the top right corner. (430, 50) is
			// landscape (50, 50), the top left corner.
			GameCanvas.instance.pointerReleased(430, 600);
			GameHarness.frames(2);
		}

		// Over 50000, to allow for the frames that run meanwhile.
		assertTrue(Player.timeLeft > time + 50000L);
		// three in the top left: the next difficulty, and the game starts again
		int difficulty = GameGlobals.controller.difficulty;

		for (int i = 0; i < 3; ++i)
		{
			GameCanvas.instance.pointerReleased(430, 50);
			GameHarness.frames(2);
		}

		// Difficulty cycles through 0..2.
		assertEquals((difficulty + 1) % 3, GameGlobals.controller.difficulty);
		GameHarness.waitState(9, 20000);
		GameHarness.frames(3);
		assertTrue(Player.timeLeft <= GameData.gameLengths[1]);
		// nothing clears the code once entered: without this every fourth key would start the game again
		java.util.Arrays.fill(GameScreen2.codeEntered, 0);
		GameHarness.leave();
	}
}
