import javax.microedition.rms.RecordStore;

// SKELETON: to be written for real (issue 5)
public class Records
{
	public static boolean pendingResume;
	public static boolean pendingBonus;
	public static byte tableIndex;
	public static Text[][] scoreNames = new Text[4][3];
	public static int[][] scoreValues = new int[4][3];
	public Text playerName;

	static
	{
		for (int t = 0; t < 4; ++t)
			for (int i = 0; i < 3; ++i)
				scoreNames[t][i] = new Text("");
	}

	public static void load() throws Exception
	{
		GameGlobals.levelIndices = new int[] {2, 2};
	}

	public static void loadScores() { }
	public static void save() throws Exception { }
	public static void clear() { }
	public static void checkRecord() { }
	public static int newRankIndex() { return -1; }
	public static boolean isNameEntered(Text name) { return name.length() == 0; }
}
