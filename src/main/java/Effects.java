/**
 * A short-lived effect (GameCanvas2.effects). GameCanvas2.updateGameWorld moves and animates them;
 * motionMode 0 loops its frames, 1 holds the last, 2 ends with them, 4/5 turn round (velX, velY).
 * Type 0 is an emitter that spawns effects of type `frame`.
 */
public final class Effects
{
	public static int activeCount;
	public boolean active;
	public int type;
	public short frame;
	public int frameDelay, frameTimer, motionMode, x, y, velX, velY, deltaX, deltaY;
	public long time;

	// a new effect at (x, y) (24.8); a, b: its speed; for type 0: a the type it emits, b the frame mask, c its life in ms
	public static void spawn(int type, int x, int y, int a, int b, int c)
	{
		// With every slot active the effect is not made.
		for (int i = 0; i < GameCanvas2.effects.length; ++i)
		{
			Effects e = GameCanvas2.effects[i];

			if (e.active)
				continue;

			e.active = true;
			e.type = type;
			e.x = x;
			e.y = y;
			// Type 0 overwrites frame and frameDelay below.
			e.frame = (short) GameData.effectFirstFrame[type];
			e.frameDelay = 2;
			e.frameTimer = 0;
			e.motionMode = 2;
			e.velX = a;
			e.velY = b;
			e.deltaX = 0;
			e.deltaY = 0;
			long life = 1000L;

			switch (type)
			{
				case 0:
					e.frame = (short) a;
					e.frameDelay = b;
					e.velX = 0;
					e.velY = 0;
					life = c;
					break;

				case 3:
					// a spark: flies up, falls
					e.velX += GameGlobals.canvas.randomInRange(7, -3) << 8;
					// -5 << 8 is 5 px per update upward in 24.8.
					e.velY -= 5 << 8;
					e.deltaY = 80;
					e.motionMode = 0;
					life = 600L;
					break;

				case 5:
				case 6:
					// the lamppost's middle (5) and lamp (6) fall round its foot, 96 px below
					e.velX = x;
					e.velY = y + (96 << 8);
					// The radius in pixels sits above the low 8 bits, and 9 goes in them. For
					// example, type 5 gives 48 << 8 | 9 = 12297.
					e.deltaX = (type == 5 ? 48 : 96) << 8 | 9;
					e.motionMode = 4;
					life = 600L;
					break;

				default:
					break;
			}

			// The effect's expiry on the game clock: 1000 ms unless the type sets otherwise.
			e.time = GameCanvas2.getGameTime() + life;
			return;
		}
	}

	// layer 1 on the ground (types 1..4), layer 0 over everything
	public static void drawLayer(MirroredGraphics g, int layer)
	{
		int camX = TileMap.getCameraX();
		int camY = TileMap.getCameraY();
		GameCanvas2.clipToScreen(g);

		for (int i = 0; i < GameCanvas2.effects.length; ++i)
		{
			Effects e = GameCanvas2.effects[i];

			// Emitters (type 0) are never drawn. Layer 1 holds types 1..4 and layer 0 holds the
			// rest.
			if (!e.active || e.type == 0 || (e.type <= 4 ? 1 : 0) != layer)
				continue;

			int sx = (e.x >> 8) - camX;
			int sy = (e.y >> 8) - camY;

			if (GameCanvas2.isOutsideMargin(sx, sy))
				continue;

			int size = 8;
			g.setColor(0xFFFFFF);

			switch (e.type)
			{
				case 2:
					// dust that grows
					size = 16 + 8 * (e.frame - GameData.effectFirstFrame[2]);
					g.setColor(0xA0A0A0);
					break;

				case 3:
					g.setColor(0xFFE040);
					break;

				case 5:
					size = 12;
					g.setColor(0x404040);
					break;

				case 6:
					size = 16;
					g.setColor(0xFFFF80);
					break;

				default:
					break;
			}

			g.fillRect(sx - size / 2, sy - size / 2, size, size);
		}
	}
}
