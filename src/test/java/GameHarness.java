/**
 * Runs the real MIDlet once per test JVM in MicroEmulator's headless host, with in-memory
 * record stores and the system class loader, so tests share the game's static state.
 */
public final class GameHarness
{
	/**
	 * Set once per JVM; every test class in this JVM shares the single game it starts.
	 */
	private static boolean started;

	public static synchronized void start()
	{
		if (started)
			return;

		// Set before the host thread starts, so a second call returns at once even while the game
		// is still loading.
		started = true;
		// The headless host runs on its own thread, so this call returns while the MIDlet keeps
		// running.
		Thread host = new Thread(new Runnable()
		{
			public void run()
			{
				org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", "taxi.jad", "MidletHolder"});
			}
		});
		// As a daemon, the host thread does not keep the test JVM alive after the last test.
		host.setDaemon(true);
		host.start();
	}

	// waits until the game reaches the state, or fails after the timeout
	public static void waitState(int state, long timeout)
	{
		// The timeout is in milliseconds and the state is polled every 20 ms. The error names the
		// state the game is in instead.
		long end = System.currentTimeMillis() + timeout;

		while (GameCanvas.getState() != state)
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("state " + state + " not reached, still " + GameCanvas.getState());

			sleep(20);
		}
	}

	// starts the game and brings it to the main menu (state 8): answers the sound prompt with the soft key, or leaves a game
	public static void toMainMenu(int softKey)
	{
		start();

		if (GameCanvas.getState() == 8)
			return;

		if (GameCanvas.getState() == 9 || GameCanvas.getState() == 10)
		{
			// a game left running: its pause menu's Main menu, Yes
			GameCanvas2.panelShown = false;
			GameGlobals.gameEngine.handleCommand(-70);
		}
		else
		{
			waitState(3, 20000);
			press(softKey);
		}

		waitState(8, 20000);
		frames(3);
	}

	// a timed game of the first length in the city with the first driver, started by the command (-6, or -66 the tutorial)
	public static void startGame(int command, int city)
	{
		startGame(command, city, 0);
	}

	// the same, a timed (0) or career (1) game
	public static void startGame(int command, int city, int raceState)
	{
		toMainMenu(-7);
		Controller me = GameGlobals.controller;
		me.levelChoice = city;
		me.gameLength = 0;
		me.raceState = (byte) raceState;
		me.mode = 0;
		Player.resetRace();
		GameGlobals.gameEngine.handleCommand(command);
		waitState(9, 20000);
		frames(12);
	}

	// the pause menu's Main menu, Yes
	public static void leave()
	{
		GameGlobals.gameEngine.handleCommand(-70);
		waitState(8, 20000);
		frames(3);
	}

	// the car stopped at a point, in pixels
	public static void place(int px, int py)
	{
		Player.speed = 0;
		Player.throttle = 0;
		// Positions are fixed point with 8 fraction bits: pixel 10 becomes 2560.
		Player.x = px << 8;
		Player.y = py << 8;
	}

	// a key press and release as the host sends them: arrows -1..-4, fire -5, soft keys -6/-7
	public static void press(int keyCode)
	{
		GameCanvas.instance.keyPressed(keyCode);
		// Frames pass between press and release, so the game loop sees the key held for at least
		// one frame.
		frames(2);
		GameCanvas.instance.keyReleased(keyCode);
		frames(2);
	}

	// waits until the game loop has run n whole frames, counted by the game itself, or fails
	public static void frames(int n)
	{
		// One extra frame because the frame running at the call is only partly counted. With a
		// count of 100 and n = 2, this waits for 103. frames(0) waits for the next frame boundary.
		long end = frameCount() + n + 1;
		long limit = System.currentTimeMillis() + 20000;

		while (frameCount() < end)
		{
			if (System.currentTimeMillis() > limit)
				throw new AssertionError("the game loop stopped");

			sleep(5);
		}
	}

	private static long frameCount()
	{
		try
		{
			// The field is read by reflection on each poll. It is static, so there is no receiver.
			java.lang.reflect.Field count = GameCanvas.class.getDeclaredField("frameCount");
			count.setAccessible(true);
			return count.getLong(null);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException ex)
		{
		}
	}
}
