/**
 * A string held as UTF-16BE bytes: two bytes a character.
 */
public final class Text
{
	private byte[] data;

	public Text(String s)
	{
		data = new byte[s.length() << 1];

		for (int i = 0; i < s.length(); ++i)
		{
			char c = s.charAt(i);
			data[i << 1] = (byte) (c >> 8);
			data[(i << 1) + 1] = (byte) c;
		}
	}

	public Text(byte[] bytes, int offset, int length)
	{
		data = new byte[length];
		System.arraycopy(bytes, offset, data, 0, length);
	}

	public final byte[] bytes()
	{
		return data;
	}

	// length in bytes
	public final int length()
	{
		return data.length;
	}

	// position of the first character ch counted from 1, in characters; 0 when absent
	// (every caller subtracts 1: formatScoreBytes skips the leading '$' when indexOf('$') - 1 == 0)
	public final int indexOf(int ch)
	{
		for (int i = 0; i < data.length; i += 2)
		{
			if (FontRenderer.readUnit(data, i) == ch)
				return (i >> 1) + 1;
		}

		return 0;
	}

	// the characters from..to-1
	public final Text sub(int from, int to)
	{
		return new Text(data, from << 1, (to - from) << 1);
	}

	public final void append(Text t)
	{
		byte[] joined = new byte[data.length + t.data.length];
		System.arraycopy(data, 0, joined, 0, data.length);
		System.arraycopy(t.data, 0, joined, data.length, t.data.length);
		data = joined;
	}

	// removes the bytes from..to; the name entry deletes length()-2 .. length()-1, its last character
	public final void delete(int from, int to)
	{
		byte[] kept = new byte[data.length - (to - from + 1)];
		System.arraycopy(data, 0, kept, 0, from);
		System.arraycopy(data, to + 1, kept, from, data.length - to - 1);
		data = kept;
	}
}
