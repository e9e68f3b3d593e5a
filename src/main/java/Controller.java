import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

/**
 * The game session: what the menus chose, the game from its start to its results, and the career
 * (cities unlocked, hard mode, and the career in progress: its driver, city, time and score).
 */
public final class Controller extends Records
{
	public int difficulty;
	public int debugMode;
	public int hardMode;
	// the city to play, 0..2
	public int levelChoice;
	// the career's city, where "Continue" goes on
	public int lastLevel;
	// 0: fares pay no score (tutorial); the timed driver chooser (-9) puts the driver here first
	public byte mode;
	// the game length 0..2
	public byte gameLength;
	// 0 timed, 1 career
	public byte raceState;
	// the cities unlocked - 1
	public byte level;
	// the career's driver
	public byte careerDriver;
	// career time played (ms); > 0: a career in progress
	public long elapsed;
	// the career's score so far
	private int score;
	// a career record has been read or written
	private boolean saved;

	// a session starts with no name typed
	public final void start()
	{
		playerName = new Text("");
	}

	// on exit: the settings, the tables and the career (the results may have unlocked hard mode)
	public final void stop() throws Exception
	{
		save();
		// Slot 0 writes the career record as well as the score tables.
		setSlot(0);
	}

	// the career record
	public final void loadCareer() throws Exception
	{
		// With no record the career fields keep their current values.
		DataInputStream in = read(CAREER);

		if (in == null)
			return;

		// The read order must match the write order in setSlot.
		level = in.readByte();
		hardMode = in.readByte();
		careerDriver = in.readByte();
		lastLevel = in.readByte();
		elapsed = in.readLong();
		score = in.readInt();
		saved = true;
	}
	// state 16: builds the chosen city and its objects, places the player, starts the clock
	public final void resetGame()
	{
		int city = levelChoice;

		try
		{
			// the map: lookup table, then base layer, layer 1, layer 2, each ended by -128
			InputStream in = getClass().getResourceAsStream(new StringBuffer().append("/city").append(city).append(".map").toString());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;

			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(chunk)) > 0)
				out.write(chunk, 0, n);

			in.close();
			byte[] map = out.toByteArray();
			TileMap.allocateTileLayers();
			TileMap.initMap(city);
			TileMap.loadLookupTable(map, 0);
			// The lookup table takes the first 128 bytes, and the layers follow it.
			int pos = 128;
			TileMap.decodeRle(map, pos, TileMap.baseTiles);

			// Skips to the byte after the -128 that ends the layer just decoded.
			while (map[pos++] != -128)
				;

			TileMap.decodeRle(map, pos, TileMap.layer1Tiles);

			while (map[pos++] != -128)
				;

			TileMap.decodeRle(map, pos, TileMap.layer2Tiles);
		}
		catch (Exception ex)
		{
			// On failure the layers keep whatever was decoded, and the game is still set up.
			ex.printStackTrace();
		}

		TileMap.sliceTiles(GameCanvas.assets.getImage(GameData.tileSheets[city]));

		for (int i = 0; i < GameCanvas2.spawners.length; ++i)
			GameCanvas2.spawners[i] = new Spawner();

		for (int i = 0; i < GameCanvas2.effects.length; ++i)
			GameCanvas2.effects[i] = new Effects();

		for (int i = 0; i < GameCanvas2.pickups.length; ++i)
			GameCanvas2.pickups[i] = new Particle();

		Particle.count = 0;
		Effects.activeCount = 0;

		// 25 loops round the blocks between the street centres: 16 of one block, 9 of two by two
		byte[] sx = GameData.streetX[city];
		byte[] sy = GameData.streetY[city];

		for (int i = 0; i < GameCanvas2.waypoints.length; ++i)
		{
			// Loops 0..15 span one block on a 4 x 4 grid, and loops 16..24 span two on a 3 x 3
			// grid. For example, i 5 gives col 1, row 1. Corners run 0 top left, 1 top right, 2
			// bottom right, 3 bottom left, each at a street's tile centre (index * 48 + 24).
			int span = i < 16 ? 1 : 2;
			int k = i < 16 ? i : i - 16;
			int col = k % (5 - span);
			int row = k / (5 - span);
			Waypoints w = new Waypoints();
			w.points = new Point[4];

			for (int j = 0; j < 4; ++j)
			{
				w.points[j] = new Point();
				w.points[j].x = sx[j == 1 || j == 2 ? col + span : col] * 48 + 24;
				w.points[j].y = sy[j < 2 ? row : row + span] * 48 + 24;
			}

			w.cursor.x = w.points[0].x;
			w.cursor.y = w.points[0].y;
			w.phase = 1;
			GameCanvas2.waypoints[i] = w;
		}

		for (int i = 0; i < GameCanvas2.markers.length; ++i)
		{
			Markers m = new Markers();
			// i * 5 / 3 stays within the 25 loops only while there are at most 15 markers. Speeds
			// cycle through 2, 3, 4.
			m.route = GameCanvas2.waypoints[i * 5 / 3];
			m.speed = 2 + i % 3;
			GameCanvas2.markers[i] = m;
		}

		// the player at the middle crossing, heading up
		Player.x = sx[2] * 48 + 24 << 8;
		Player.y = sy[2] * 48 + 24 << 8;
		Player.heading = 0;
		Player.speed = 0;
		Player.throttle = 0;
		Player.steering = 0;
		Player.freeze = 0;
		Player.offsetX = 0;
		Player.offsetY = 0;
		Player.activeIndex = -1;
		Player.distance = 0;
		Player.carShown = 1;
		Player.carAngle = 0;
		Player.ready = false;
		// A career always plays game length 0.
		Player.timeLeft = GameData.gameLengths[raceState == 1 ? 0 : gameLength];
		GameCanvas2.panelShown = false;
		GameCanvas2.timeUp = false;
		GameCanvas2.timer = 0L;
		GameCanvas2.tileMap.updateCamera(true);
		Player.followCamera(TileMap.getCameraX(), TileMap.getCameraY());
	}

	// before the city's sound bank loads (-6): "Continue" plays the career's city, as screen 51 shows
	public final void prepare()
	{
		if (continuing())
			levelChoice = lastLevel;
	}

	// after it: the images the game draws (state 16 waits for them), the driver, whether fares pay,
	// and a continued career's score
	public final void commit()
	{
		// One extra slot holds the city's tile sheet.
		long[] ids = new long[GameData.gameImages.length + 1];
		System.arraycopy(GameData.gameImages, 0, ids, 0, GameData.gameImages.length);
		ids[ids.length - 1] = GameData.tileSheets[levelChoice];
		GameCanvas.assets.loadImages(ids);
		// mode still holds the chosen driver here. It must be read before the next lines overwrite
		// it.
		Player.character = raceState == 1 ? careerDriver : mode;
		// the career's progress: the results' portrait, and hard mode at 2
		Player.progress = raceState == 1 ? level : 0;
		mode = (byte) (Player.tutorialMode == 1 ? 0 : 2);

		if (raceState == 1)
		{
			if (continuing())
				Player.score = score;

			lastLevel = levelChoice;
		}
	}

	private boolean continuing()
	{
		return raceState != 0 && GameScreen2.continueCareer && hasRecord();
	}

	// the clock ran out: results next (state 15, then 14), with the name entry when the score makes the table
	public final void onTimeUp()
	{
		// The career is advanced before the save below, so the save includes it.
		if (raceState == 1)
			advance();

		resultsPending = true;
		// The place is taken before the score enters its table in enterScore.
		nameEntryPending = newRankIndex() > -1;

		if (nameEntryPending)
			playerName = new Text("");

		try
		{
			save();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		GameCanvas.setState(15);
	}

	// a career game ends (time up, or left from the pause menu): the career goes on from here
	public final void advance()
	{
		elapsed += System.currentTimeMillis() - GameCanvas2.playStartTime;
		score = Player.score;
		lastLevel = TileMap.mapType;
		unlockCity();

		try
		{
			setSlot(0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// writes the score tables, and for slot 0 (the career's) the career too
	public final void setSlot(int slot) throws Exception
	{
		saveScores();

		if (slot != 0)
			return;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(level);
		out.writeByte(hardMode);
		out.writeByte(careerDriver);
		out.writeByte(lastLevel);
		out.writeLong(elapsed);
		out.writeInt(score);
		write(CAREER, bytes);
		saved = true;
	}

	// false: no career in progress; the next starts from nothing
	public final void setActive(boolean active)
	{
		if (!active)
		{
			elapsed = 0L;
			score = 0;
			lastLevel = 0;
		}
	}

	// the name is entered (-18): the score goes into its table at its place
	public final void enterScore()
	{
		int t = tableIndex;
		int place = newRankIndex();

		if (place < 0)
			return;

		// Each table holds three entries. Entries below the place move down one, and the last
		// drops off.
		for (int i = 2; i > place; --i)
		{
			scoreNames[t][i] = scoreNames[t][i - 1];
			scoreValues[t][i] = scoreValues[t][i - 1];
		}

		scoreNames[t][place] = playerName;
		scoreValues[t][place] = Player.score;
	}

	public final void setMode(int m) throws Exception
	{
		mode = (byte) m;
	}

	public final boolean hasRecord()
	{
		return saved;
	}
}
