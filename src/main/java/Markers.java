/**
 * Traffic (GameCanvas2.markers): each one drives round its Waypoints loop along the streets,
 * `speed` pixels a frame. Nothing collides with it.
 */
public final class Markers
{
	public Waypoints route;
	public int speed;

	// moves each one toward its route's next point (route.phase), on to the one after once there
	public static void updateAll()
	{
		for (int i = 0; i < GameCanvas2.markers.length; ++i)
		{
			Markers m = GameCanvas2.markers[i];
			Point at = m.route.cursor;
			Point to = m.route.points[m.route.phase];
			at.x = Player.approach(at.x, to.x, m.speed);
			at.y = Player.approach(at.y, to.y, m.speed);

			if (at.x == to.x && at.y == to.y)
				m.route.phase = (byte) ((m.route.phase + 1) % m.route.points.length);
		}
	}

	// the ones behind the player's car (higher up the screen)
	public static void drawBelow(MirroredGraphics g)
	{
		draw(g, true);
	}

	public static void drawAbove(MirroredGraphics g)
	{
		draw(g, false);
	}

	private static void draw(MirroredGraphics g, boolean below)
	{
		int camX = TileMap.getCameraX();
		int camY = TileMap.getCameraY();
		GameCanvas2.clipToScreen(g);
		g.setColor(0x3060E0);

		for (int i = 0; i < GameCanvas2.markers.length; ++i)
		{
			Waypoints w = GameCanvas2.markers[i].route;

			if ((w.cursor.y < (Player.y >> 8)) != below)
				continue;

			int sx = w.cursor.x - camX;
			int sy = w.cursor.y - camY;

			if (GameCanvas2.isOutsideMargin(sx, sy))
				continue;

			// lengthwise along the street it drives
			if (w.points[w.phase].y == w.cursor.y)
				g.fillRect(sx - 20, sy - 12, 40, 24);
			else
				g.fillRect(sx - 12, sy - 20, 24, 40);
		}
	}
}
