import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the loaded sound banks through MMAPI: music is a loaded MIDI bank, effects the WAV banks.
 * A player that has played to its end is closed (MicroEmulator closes it), so one is made anew to play again.
 */
public final class GameFlow
{
	// the loaded banks by slot, kept here: the game drops AssetManager.soundData while it plays (GameCanvas2 paint 9)
	static byte[][] data = new byte[9][];
	static Player[] players = new Player[9];
	// the slot of the music playing, -1 none
	static int music = -1;

	public static void init(AssetManager assets)
	{
		// Drops the players and banks of any earlier load first.
		release();

		for (int slot = 0; slot < data.length; ++slot)
		{
			if (assets.soundLoaded[slot])
				data[slot] = assets.soundData[slot];
		}
	}

	// the track-th loaded music bank, unless music is off; loops -1 = forever
	public static void playMusic(int track, int loops)
	{
		if (GameGlobals.soundSettings[1] == 0)
			return;

		for (int slot = 0; slot < data.length; ++slot)
		{
			// track counts MIDI banks only, so track 0 is the first MIDI slot holding data.
			if (data[slot] != null && "audio/midi".equals(SoundTable.formats[slot]) && track-- == 0)
			{
				// The same track still playing is left running, not restarted.
				if (music == slot && players[slot].getState() == Player.STARTED)
					return;

				stopMusic();

				try
				{
					// A player that has not been closed is reused, rewound to the start.
					if (players[slot] == null || players[slot].getState() == Player.CLOSED)
						create(slot);

					players[slot].setMediaTime(0L);
					players[slot].setLoopCount(loops);
					players[slot].start();
					music = slot;
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				return;
			}
		}
	}

	// 1 delivery, 2 time up, 3 pick-up (GameCanvas2.playSfx checks the setting); played once
	public static void playSound(int id)
	{
		if (data[id] == null)
			return;

		try
		{
			// Each call closes the previous player of that slot, so a sound still playing is cut
			// off.
			create(id);
			players[id].start();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private static void create(int slot) throws Exception
	{
		if (players[slot] != null)
			players[slot].close();

		// If createPlayer throws, the slot stays null rather than holding a closed player.
		players[slot] = null;
		players[slot] = Manager.createPlayer(new ByteArrayInputStream(data[slot]), SoundTable.formats[slot]);
		players[slot].realize();
	}

	public static void stopMusic()
	{
		if (music < 0)
			return;

		stop(music);
		music = -1;
	}

	private static void stop(int slot)
	{
		try
		{
			// only a started player: one that played to its end is closed, and stop() would throw
			if (players[slot] != null && players[slot].getState() == Player.STARTED)
				players[slot].stop();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// stops everything that plays (pause, music off, a new game)
	public static void reset()
	{
		music = -1;

		for (int slot = 0; slot < players.length; ++slot)
			stop(slot);
	}

	// music turned on again (Options, -31)
	public static void start(int track, int loops)
	{
		playMusic(track, loops);
	}

	// closes the players and drops the banks (before a new load, on exit)
	public static void release()
	{
		reset();

		for (int slot = 0; slot < players.length; ++slot)
		{
			if (players[slot] != null)
				players[slot].close();

			players[slot] = null;
			data[slot] = null;
		}
	}

	// the first fare ends the opening music
	public static void endTransition()
	{
		stopMusic();
	}
}
