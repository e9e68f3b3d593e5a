/**
 * Calls flush on the asset store shared through GameCanvas.assets.
 */
public final class HudRefresher extends Hud
{
	public final void refresh() {
		GameCanvas.assets.flush();

	}
}
