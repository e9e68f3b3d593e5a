import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Saved data: one record in each of three record stores named by GameGlobals.storeNames:
 * the four score tables, the career, the settings.
 */
public class Records
{
	/**
	 * Indexes into GameGlobals.storeNames; each store keeps its data in record 1 only.
	 */
	static final int SCORES = 0;
	static final int CAREER = 1;
	static final int SETTINGS = 2;

	// a game has ended: state 14 shows its results
	public static boolean resultsPending;
	// its score makes the table: the results lead on to the name entry
	public static boolean nameEntryPending;
	// the table in use: 0 career, 1..3 the timed game lengths
	public static byte tableIndex;
	public static Text[][] scoreNames = new Text[4][3];
	public static int[][] scoreValues = new int[4][3];
	public Text playerName;

	static
	{
		// Runs before any load, so every place holds an empty name and 0 even when no scores
		// record exists yet.
		clearTables();
	}

	private static void clearTables()
	{
		for (int t = 0; t < 4; ++t)
		{
			for (int i = 0; i < 3; ++i)
			{
				scoreNames[t][i] = new Text("");
				scoreValues[t][i] = 0;
			}
		}
	}

	// the settings: sound effects and music (GameGlobals.soundSettings, 0 off, 2 on)
	public static void load() throws Exception
	{
		// These defaults stand when there is no settings record.
		GameGlobals.soundSettings = new int[] {2, 2};
		DataInputStream in = read(SETTINGS);

		if (in != null)
		{
			GameGlobals.soundSettings[0] = in.readByte();
			GameGlobals.soundSettings[1] = in.readByte();
		}
	}

	public static void save() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(GameGlobals.soundSettings[0]);
		out.writeByte(GameGlobals.soundSettings[1]);
		write(SETTINGS, bytes);
	}

	public static void loadScores()
	{
		try
		{
			DataInputStream in = read(SCORES);

			if (in == null)
				return;

			for (int t = 0; t < 4; ++t)
			{
				for (int i = 0; i < 3; ++i)
				{
					// A short or damaged record throws partway through. The places read so far
					// keep their new values, the rest keep the old, and the error is only printed.
					byte[] name = new byte[in.readShort()];
					in.readFully(name);
					scoreNames[t][i] = new Text(name, 0, name.length);
					scoreValues[t][i] = in.readInt();
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	static void saveScores() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);

		for (int t = 0; t < 4; ++t)
		{
			for (int i = 0; i < 3; ++i)
			{
				// The layout must match loadScores: tables 0..3, places 0..2, each as a short byte
				// count, then the name's bytes, then the int score.
				out.writeShort(scoreNames[t][i].length());
				out.write(scoreNames[t][i].bytes());
				out.writeInt(scoreValues[t][i]);
			}
		}

		write(SCORES, bytes);
	}

	// reset data (-67): empty tables, no career in progress; the caller then writes them (setSlot(0))
	public static void clear()
	{
		clearTables();
		GameGlobals.controller.setActive(false);
	}

	// in a career, the city the bonus fare leads to (Player.pendingSlot, set by Spawner) is unlocked
	public static void unlockCity()
	{
		Controller c = GameGlobals.controller;

		// Only in raceState 1, and only toward a later city, so the level never goes down.
		if (c.raceState == 1 && Player.pendingSlot > c.level)
		{
			c.level = (byte) Player.pendingSlot;
			Player.cityUnlocked = 1;

			try
			{
				// If this write fails, the raised level still stands in memory.
				c.setSlot(0);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	// the place (0..2) Player.score takes in table tableIndex; -1 when it does not make it
	public static int newRankIndex()
	{
		for (int i = 0; i < 3; ++i)
		{
			// Strictly greater: a score equal to a stored one ranks below it. Example: values
			// {500, 300, 0} and score 300 give 2; score 0 gives -1.
			if (Player.score > scoreValues[tableIndex][i])
				return i;
		}

		return -1;
	}

	// true while no name is typed: the name entry stays open and shows no "Done"
	public static boolean isNameEmpty(Text name)
	{
		return name.length() == 0;
	}

	// the store's record, or null when there is none
	static DataInputStream read(int store) throws Exception
	{
		RecordStore rs;

		try
		{
			rs = RecordStore.openRecordStore(GameGlobals.storeNames[store], false);
		}
		catch (RecordStoreNotFoundException ex)
		{
			return null;
		}

		// An existing store with no record reads as no data. Record IDs start at 1, so the first
		// record added is record 1.
		byte[] data = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
		rs.closeRecordStore();

		if (data == null)
			return null;

		return new DataInputStream(new ByteArrayInputStream(data));
	}

	static void write(int store, ByteArrayOutputStream bytes) throws Exception
	{
		RecordStore rs = RecordStore.openRecordStore(GameGlobals.storeNames[store], true);
		byte[] data = bytes.toByteArray();

		try
		{
			// The first write adds record 1; later writes replace it.
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
		}
		finally
		{
			rs.closeRecordStore();
		}
	}
}
