import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the loaded sound banks through MMAPI: music is the loaded MIDI bank, effects the WAV banks.
 */
public final class GameFlow
{
	private static Player[] players = new Player[9];
	private static int music = -1;
	public static int started = 0;

	// makes the players of the banks an AssetManager has loaded
	public static void init(AssetManager assets)
	{
		release();

		if (assets.soundLoaded == null)
			return;

		for (int slot = 0; slot < players.length; ++slot)
		{
			if (!assets.soundLoaded[slot])
				continue;

			try
			{
				players[slot] = Manager.createPlayer(new ByteArrayInputStream(assets.soundData[slot]), SoundTable.formats[slot]);
				players[slot].realize();
			}
			catch (Throwable t)
			{
				System.out.println(new StringBuffer().append("sound ").append(slot).append(": ").append(t).toString());
				players[slot] = null;
			}
		}
	}

	// the track-th loaded music bank; loops -1 = forever
	public static void playMusic(int track, int loops)
	{
		if (GameGlobals.levelIndices == null || GameGlobals.levelIndices[1] == 0)
			return;

		for (int slot = 0; slot < players.length; ++slot)
		{
			if (players[slot] != null && "audio/midi".equals(SoundTable.formats[slot]) && track-- == 0)
			{
				if (music == slot && players[slot].getState() == Player.STARTED)
					return;

				stopMusic();
				music = slot;
				play(slot, loops);
				return;
			}
		}
	}

	// 1 delivery, 2 time up, 3 pick-up
	public static void playSound(int id)
	{
		if (GameGlobals.levelIndices != null && GameGlobals.levelIndices[0] != 0)
			play(id, 1);
	}

	private static void play(int slot, int loops)
	{
		if (slot < 0 || slot >= players.length || players[slot] == null)
			return;

		try
		{
			players[slot].stop();
			players[slot].setMediaTime(0L);
			players[slot].setLoopCount(loops);
			players[slot].start();
			++started;
		}
		catch (Throwable t)
		{
			System.out.println(new StringBuffer().append("sound ").append(slot).append(": ").append(t).toString());
		}
	}

	public static void stopMusic()
	{
		if (music < 0 || players[music] == null)
			return;

		try
		{
			players[music].stop();
		}
		catch (Throwable t)
		{
		}

		music = -1;
	}

	// stops everything that plays
	public static void reset()
	{
		stopMusic();

		for (int slot = 0; slot < players.length; ++slot)
		{
			try
			{
				if (players[slot] != null)
					players[slot].stop();
			}
			catch (Throwable t)
			{
			}
		}
	}

	// music turned on again
	public static void start(int track, int loops)
	{
		playMusic(track, loops);
	}

	public static void release()
	{
		reset();

		for (int slot = 0; slot < players.length; ++slot)
		{
			if (players[slot] != null)
				players[slot].close();

			players[slot] = null;
		}
	}

	// the first fare ends the opening music
	public static void endTransition()
	{
		stopMusic();
	}

	public static boolean isPlaying(int slot)
	{
		return players[slot] != null && players[slot].getState() == Player.STARTED;
	}
}
