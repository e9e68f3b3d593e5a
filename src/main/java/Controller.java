// SKELETON: to be written for real (issue 5)
public final class Controller extends Records
{
	public int difficulty;
	public int debugMode;
	public int hardMode;
	public int levelChoice;
	public int lastLevel;
	public byte mode;
	public byte phase;
	public byte raceState;
	public byte level;
	public byte lapCount;
	public long elapsed;

	public final void start() { }
	public final void stop() throws Exception { }
	public final void loadSettings() throws Exception { }
	public final void resetGame() { }
	public final void prepare() { }
	public final void commit() { }
	public final void onTimeUp() { }
	public final void advance() { }
	public final void setSlot(int slot) throws Exception { }
	public final void setActive(boolean active) { }
	public final void resetRace() { }
	public final void setMode(int m) throws Exception { }
	public final boolean hasRecord() { return false; }
}
