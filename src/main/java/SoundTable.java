public final class SoundTable
{
	// by bank: 0 menu music, 1 delivery, 2 time up, 3 pick-up, 4..6 the three cities' music
	public static String[] fileNames = {"/menu.mid", "/deliver.wav", "/timeup.wav", "/pickup.wav", "/city1.mid", "/city2.mid", "/city3.mid", null, null};
	public static String[] formats = {"audio/midi", "audio/x-wav", "audio/x-wav", "audio/x-wav", "audio/midi", "audio/midi", "audio/midi", null, null};
}
