public final class Platform
{
	// frees what a release left behind
	public static void flush()
	{
		System.gc();
	}

	// drops the key and touch input still pending
	public static void flushInput()
	{
		GameCanvas.keyState = 0;
		GameCanvas.keyActive = 0;
		GameCanvas.releaseFlag = 0;
		GameCanvas.releasedKeyMask = 0;
		GameCanvas.tapTime = -1L;
	}
}
