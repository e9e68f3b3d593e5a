/**
 * The taxi: position (x, y) in 24.8 fixed point pixels, heading in degrees << 8 (0 up, 90 right),
 * the clock, the score and the fare on board. GameCanvas2 sets the input flags each frame.
 */
public final class Player
{
	// half the car's size in pixels, for collisions
	private static final int HALF = 14;
	private static final int TURN = 6 << 8;
	private static final int KNOCK_FRAMES = 6;

	public static int x, y, heading, steering, speed, throttle, freeze, offsetX, offsetY, screenX, screenY;
	// the clock shown (ms): the fare's while one rides, else the game's
	public static long timeLeft;
	// the game's own clock, running on beside a fare's; shown again when the fare is delivered or fails
	public static long gameClock;
	public static int score, distance;
	public static byte activeIndex = -1;
	public static boolean upPressed, downPressed, leftPressed, rightPressed, firePressed, upReleased, downReleased;
	public static long upHoldTime, downHoldTime;
	public static boolean leftHeld, rightHeld;
	public static int mode, submode;
	public static byte character, frame;
	public static int fareValue, deliveries, reset, pendingSlot = -1;
	public static boolean ready, locked, charging;
	public static int progress, hardModeUnlocked, cityUnlocked;
	public static long raceTime;
	public static int restoreSlot = -1, recordIndex = -1, tutorialMode, helpRequested, carShown, carAngle;
	private static final int[] carX = new int[4];
	private static final int[] carY = new int[4];

	public final void update()
	{
		ready = false;

		// the help page holds the car and the clock until fire
		if (helpRequested == 1)
		{
			if (firePressed)
			{
				helpRequested = 0;
				// Clears that key bit so the closing press is not read again.
				GameCanvas.keyState &= ~256;
			}

			return;
		}

		// Each update takes 60 ms off, and the clock never goes below 0.
		timeLeft = countDown(timeLeft);

		if (activeIndex == -1)
			gameClock = timeLeft;
		else
		{
			gameClock = countDown(gameClock);
			// The distance in pixels along both axes from Spawner.lastX/lastY.
			distance = GameCanvas2.abs((x >> 8) - Spawner.lastX) + GameCanvas2.abs((y >> 8) - Spawner.lastY);
		}

		if (freeze > 0)
		{
			// knocked back: slide, input ignored
			--freeze;

			if (!blocked(x + offsetX, y + offsetY))
			{
				x += offsetX;
				y += offsetY;
			}

			// Halved each frame. For example, 1280 becomes 640, then 320, until freeze ends it.
			offsetX /= 2;
			offsetY /= 2;

			if (freeze == 0)
			{
				offsetX = 0;
				offsetY = 0;
			}
		}
		else
			drive();

		// the camera looks ahead by the speed
		steering = speed * 8192 / GameData.maxValues[3];
		carAngle = heading >> 8;
	}

	private static long countDown(long time)
	{
		return time > 60L ? time - 60L : 0L;
	}

	private static void drive()
	{
		if (upPressed)
		{
			upHoldTime += 60L;
			// Speeding up out of reverse uses rate [1], otherwise rate [0].
			throttle = approach(throttle, GameData.maxValues[3], throttle < 0 ? GameData.maxValues[1] : GameData.maxValues[0]);
		}
		else if (downPressed)
		{
			// brake to a stop, then reverse once down is held a moment
			if (throttle > 0)
			{
				downHoldTime = 0L;
				throttle = approach(throttle, 0, GameData.maxValues[1]);
			}
			else
			{
				downHoldTime += 60L;

				// 60 ms per update, so reversing starts on the fifth update (300 > 240) at zero or
				// below.
				if (downHoldTime > 240L)
					throttle = approach(throttle, -GameData.maxValues[2], GameData.maxValues[0]);
			}
		}
		else
			throttle = approach(throttle, 0, GameData.maxValues[0] >> 1);

		speed = throttle;

		// The car turns only while it moves.
		if (speed == 0)
			return;

		if (leftPressed)
			heading -= TURN;

		if (rightPressed)
			heading += TURN;

		// Keeps heading within 0..360 << 8.
		if (heading < 0)
			heading += 360 << 8;
		else if (heading >= 360 << 8)
			heading -= 360 << 8;

		int dx = GameCanvas2.fixedMultiply(speed, GameCanvas2.sineAt(heading >> 8));
		// Negated because screen y grows downward and heading 0 points up.
		int dy = -GameCanvas2.fixedMultiply(speed, GameCanvas2.cosAt(heading >> 8));

		if (blocked(x + dx, y + dy))
		{
			// stopped and knocked back the way it came
			speed = 0;
			throttle = 0;
			// Pushed back twice the step, which the freeze then halves each frame.
			offsetX = -dx * 2;
			offsetY = -dy * 2;
			freeze = KNOCK_FRAMES;
			return;
		}

		x += dx;
		y += dy;
	}

	// true when a corner of the car at (px, py) lies on a solid tile; a lamppost in the way falls instead
	private static boolean blocked(int px, int py)
	{
		for (int i = 0; i < 4; ++i)
		{
			// Each corner lies HALF px from the centre, on 48 px tiles. For example, a centre at
			// 100 px checks tiles 86 / 48 = 1 and 114 / 48 = 2.
			int tx = ((px >> 8) + ((i & 1) == 0 ? -HALF : HALF)) / 48;
			int ty = ((py >> 8) + ((i & 2) == 0 ? -HALF : HALF)) / 48;
			byte tile = TileMap.getBaseTile(tx, ty);

			// When onLamppostHit returns true for this tile, the corner does not block.
			if (tile + 127 == 121 && TileMap.onLamppostHit(121, tx, ty))
				continue;

			if (TileMap.getLookupValue(tile) != 0 || TileMap.getLookupValue(TileMap.getLayer2Tile(tx, ty)) != 0)
				return true;
		}

		return false;
	}

	// the help page of the tutorial
	public final void drawHelp(MirroredGraphics g)
	{
		if (helpRequested != 1)
			return;

		GameCanvas2.clipToScreen(g);
		g.setColor(0xFFFFFF);
		g.fillRect(80, 100, 480, 280);
		g.setColor(0);
		g.drawRect(80, 100, 480, 280);
		BaseScreen.fonts[0].drawFit(g, 100, 120, 440, 240, AssetManager.texts[54].bytes(), 0);
	}

	public static void clearDirections()
	{
		upPressed = false;
		downPressed = false;
		leftPressed = false;
		rightPressed = false;
		firePressed = false;
		upReleased = false;
		downReleased = false;
	}

	public static void followCamera(int camX, int camY)
	{
		screenX = (x >> 8) - camX;
		screenY = (y >> 8) - camY;
	}

	// current moved toward target by at most step
	public static int approach(int current, int target, int step)
	{
		if (current < target)
			return current + step < target ? current + step : target;

		// Never passes the target. For example, approach(10, 0, 4) is 6 and approach(2, 0, 4) is
		// 0.
		return current - step > target ? current - step : target;
	}

	// over a fare or time-up panel: takes the fire press that closes it, and blinks a marker once it may close
	public static void drawPanelPrompt(MirroredGraphics g)
	{
		leftHeld = leftPressed;
		rightHeld = rightPressed;

		if (firePressed)
			ready = true;

		// Once the timer has passed, the marker shows for 4 ticks of every 8.
		if (GameCanvas2.getGameTime() > GameCanvas2.timer && (GameCanvas2.tick & 4) == 0)
		{
			GameCanvas2.clipToScreen(g);
			g.setColor(0xFFFFFF);
			g.fillTriangle(590, 420, 590, 460, 620, 440);
		}
	}

	// the car, turned by angle degrees, centred on (x, y)
	public static void drawCar(MirroredGraphics g, int x, int y, int angle)
	{
		for (int i = 0; i < 4; ++i)
		{
			// The corners run 0 front left, 1 front right, 2 rear right, 3 rear left, on a 24 x 40
			// body.
			int cx = i == 1 || i == 2 ? 12 : -12;
			int cy = i < 2 ? -20 : 20;
			carX[i] = x + GameCanvas2.fixedMultiply(cx, GameCanvas2.cosAt(angle)) - GameCanvas2.fixedMultiply(cy, GameCanvas2.sineAt(angle));
			carY[i] = y + GameCanvas2.fixedMultiply(cy, GameCanvas2.cosAt(angle)) + GameCanvas2.fixedMultiply(cx, GameCanvas2.sineAt(angle));
		}

		GameCanvas2.clipToScreen(g);
		GameCanvas.fillQuad(g, carX, carY, 0xFFCC00);
		// the windscreen, at the front
		g.setColor(0x202020);
		// The third point is the average of the centre and the two front corners.
		g.fillTriangle(carX[0], carY[0], carX[1], carY[1], (x + carX[0] + carX[1]) / 3, (y + carY[0] + carY[1]) / 3);
	}

	// a dot where the arrow turns
	public static void drawTargetMarker(MirroredGraphics g, int x, int y)
	{
		g.setColor(0xFFFFFF);
		g.fillArc(x - 8, y - 8, 16, 16, 0, 360);
	}

	public static void resetInput()
	{
		clearDirections();
		upHoldTime = 0L;
		downHoldTime = 0L;
		throttle = 0;
		Platform.flushInput();
	}

	// clears what one game leaves behind
	public static void resetRace()
	{
		resetInput();
		score = 0;
		deliveries = 0;
		distance = 0;
		timeLeft = 0L;
		gameClock = 0L;
		activeIndex = -1;
		fareValue = 0;
		pendingSlot = -1;
		recordIndex = -1;
		speed = 0;
		freeze = 0;
		offsetX = 0;
		offsetY = 0;
		steering = 0;
		ready = false;
		locked = false;
		charging = false;
		hardModeUnlocked = 0;
		cityUnlocked = 0;
		mode = 0;
		submode = 0;
		reset = 0;
		helpRequested = 0;
		tutorialMode = 0;
		carShown = 0;
	}

	// a delivery: the fare's value to the score where fares pay (not in the tutorial), and the game's clock shows again
	public static void collect(int value)
	{
		// Mode 0 is the tutorial, where fares pay nothing.
		if (GameGlobals.controller.mode != 0)
			score += value;

		timeLeft = gameClock;
	}
}
