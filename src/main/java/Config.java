/**
 * Parses a decimal string such as "-1.5" into a 24.8 fixed-point int.
 */
public final class Config
{
	// parses a decimal such as "0.25" into 24.8 fixed point
	public static int load(String value)
	{
		int dot = value.indexOf('.');

		if (dot < 0)
			return Integer.parseInt(value) << 8;

		String fraction = value.substring(dot + 1);
		int scale = 1;

		for (int i = 0; i < fraction.length(); ++i)
			scale *= 10;

		int whole = dot == 0 ? 0 : Integer.parseInt(value.substring(0, dot));
		// The fraction takes the sign of the whole; "-1.5" gives -256 - (5<<8)/10 = -384.
		return (whole << 8) + (value.charAt(0) == '-' ? -1 : 1) * (Integer.parseInt(fraction) << 8) / scale;
	}
}
