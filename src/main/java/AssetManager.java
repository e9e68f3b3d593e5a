import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads what the game asks for by id, a few ids a frame through poll(). There is no art:
 * every image id gives a blank placeholder, a plain image of a fixed size in the fill colour.
 */
public final class AssetManager
{
	public static final int PLACEHOLDER_SIZE = 96;
	public static Text[] texts;
	public static int demoIndex = 228;
	// sound banks (SoundTable slots): 0 menu music, 1 delivery, 2 time up, 3 pick-up, 4..6 the cities' music
	public static int[] menuSoundBanks = {0};
	public static int[] gameSoundBanks = {0, 1, 2, 3};
	public static int[] bankIds = {1, 2, 3, 4};
	public static int[] bankTable = {4, 5, 6};
	public static String[] soundNames;
	public static int[] soundSizes;
	// the colour of placeholders; visible from the start so the boot's logo shows
	private static int fillColor = 0xE4242424;
	public byte[][] soundData;
	public boolean[] soundLoaded;
	private final Hashtable loaded = new Hashtable();
	private long[] queue = new long[0];
	private int queued = 0;
	private int done = 0;
	// a sound file could not be read: the next poll() fails once
	private boolean failed;

	public AssetManager()
	{
		if (texts == null)
			texts = loadTexts("/texts.txt");
	}

	// one text a line, UTF-8: line n is text n
	static Text[] loadTexts(String path)
	{
		try
		{
			InputStream in = AssetManager.class.getResourceAsStream(path);
			byte[] data = readAll(in, 768, 1 << 16);
			String all = new String(data, "UTF-8");
			Text[] result = new Text[300];
			int start = 0;

			for (int i = 0; i < result.length; ++i)
			{
				int end = all.indexOf('\n', start);

				if (end < 0)
					end = all.length();

				result[i] = new Text(all.substring(Math.min(start, end), end));
				start = end + 1;
			}

			return result;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	private static byte[] readAll(InputStream in, int chunk, int max) throws java.io.IOException
	{
		byte[] buffer = new byte[max];
		int length = 0;
		int n;

		while (length < max && (n = in.read(buffer, length, Math.min(chunk, max - length))) > 0)
			length += n;

		in.close();
		byte[] data = new byte[length];
		System.arraycopy(buffer, 0, data, 0, length);
		return data;
	}

	public static void setFillColor(int a, int r, int g, int b)
	{
		fillColor = a << 24 | r << 16 | g << 8 | b;
	}

	// queues ids; the negative ids that open some lists are markers, not images
	public final void loadImages(long[] ids)
	{
		if (queued == done)
		{
			queue = new long[0];
			queued = 0;
			done = 0;
		}

		long[] grown = new long[queue.length + ids.length];
		System.arraycopy(queue, 0, grown, 0, queue.length);
		System.arraycopy(ids, 0, grown, queue.length, ids.length);
		queue = grown;
		queued = grown.length;
	}

	// loads the next queued id; -1 when a load failed
	public final int poll()
	{
		if (texts == null || failed)
			return -1;

		if (done >= queued)
			return 0;

		try
		{
			long id = queue[done];

			if (id >= 0L && loaded.get(new Long(id)) == null)
				loaded.put(new Long(id), placeholder(PLACEHOLDER_SIZE, PLACEHOLDER_SIZE));

			++done;
			return 1;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			return -1;
		}
	}

	private static Bitmap placeholder(int width, int height)
	{
		int[] argb = new int[width * height];

		for (int i = 0; i < argb.length; ++i)
			argb[i] = fillColor;

		return new Bitmap(Image.createRGBImage(argb, width, height, true));
	}

	// 2 once the queue is done, 1 while it loads
	public final int getLoadState()
	{
		return done >= queued ? 2 : 1;
	}

	public final int getProgress()
	{
		return queued == 0 ? 100 : done * 100 / queued;
	}

	public final Bitmap getImage(long id)
	{
		return (Bitmap) loaded.get(new Long(id));
	}

	// one frame of a sheet: a tile-sized placeholder
	public final Bitmap getFrame(long sheet, long frame)
	{
		return placeholder(48, 48);
	}

	// the data behind an id (a font has none: FontRenderer builds its glyphs)
	public final Object getResource(long id)
	{
		return loaded.get(new Long(id));
	}

	public final void unloadImages(long[] ids)
	{
		for (int i = 0; i < ids.length; ++i)
			loaded.remove(new Long(ids[i]));
	}

	public final void release()
	{
		loaded.clear();
		queue = new long[0];
		queued = 0;
		done = 0;
		soundData = null;
		soundLoaded = null;
		failed = false;
	}

	public final void flush()
	{
		Platform.flush();
	}

	public final void beginSoundLoad()
	{
		GameFlow.release();
	}

	// reads a sound file into its slot, in chunks, up to max bytes
	public final void addSound(String file, int chunk, int max, String format, int slot)
	{
		try
		{
			InputStream in = AssetManager.class.getResourceAsStream(file);
			soundData[slot] = readAll(in, chunk, max);
			soundNames[slot] = file;
			soundSizes[slot] = soundData[slot].length;
			soundLoaded[slot] = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			failed = true;
		}
	}

	public final void endSoundLoad()
	{
		GameFlow.init(this);
	}
}
