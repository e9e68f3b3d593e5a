/**
 * Runs the 40 pickup spots in GameCanvas2.spawners from a table of 12 bytes per entry. updateAll
 * advances each entry's state machine once per frame: 0 idle at one of three spawn points, 1
 * carrying to the drop point, 2 delivered, 4 mystery queued, 5 waiting for enough progress. The
 * statics progress, queued, lastBonus, rewardTier and destinationOffset carry results from
 * updateAll to render, which draws the fare and reward panels. drawSpawners, drawPassengers and
 * drawIcons draw markers at the screen positions updateAll computed. drawIcons reads the visible
 * flag that drawPassengers sets, so drawPassengers has to run first in a frame.
 */
public final class Spawner extends GameScreen implements GameData
{
	/**
	 * queued is -1 when no mystery is pending, otherwise a map type from 0 to 2. progress sums
	 * delivered fare values, and 250000 is the threshold the code tests.
	 */
	public static int queued,progress;
	/**
	 * Holds 0, 1, 2, 4 or 5, as handled in updateAll.
	 */
	public int state;
	/**
	 * Screen position: the decoded world point minus the origin passed to updateAll.
	 */
	private int screenX,
							screenY;
	/**
	 * Scratch output of decodePoint, shared by all spawners, so it is read straight after each
	 * call.
	 */
	private static int decodedX, decodedY;
	/**
	 * Game time after which an idle spawner may move to its next spawn point.
	 */
	private long nextRetryTime;
	/**
	 * Which of the entry's three spawn points is in use, from 0 to 2.
	 */
	private int pointIndex;
	/**
	 * Set by drawPassengers when on screen, read by drawIcons.
	 */
	private boolean visible;
	private int kind;
	private int bonus;
	/**
	 * Bonus of the last picked-up fare; render shows face 0 when it is 1.
	 */
	private static int lastBonus;
	private static int rewardTier; // 0-3, from the time left when the pickup was finished
	/**
	 * Pickups are ignored until game time passes this; scheduleScan sets it.
	 */
	private static long nextScanTime;
	
	/**
	 * lastX and lastY are the world coordinates of the current drop point. destinationOffset is
	 * byte 10 of the picked-up entry, and render adds 82 to it to choose text.
	 */
	public static int lastX,
										lastY,
										destinationOffset;
	/**
	 * Set by render when the progress panel is drawn.
	 */
	public static boolean overlayShown;
	/**
	 * drawPanel(2) sets this to 10, widening panel 2 by 80 pixels, and render reads it for the
	 * text width.
	 */
	private static int extraSlots = 0;
	
	public Spawner()
	{
		state = 0;
		// The first relocation is not before 25 s from now, plus a random offset from
		// randomInt(2000).
		nextRetryTime = (GameCanvas2.getGameTime() + 25000L);
		
		nextRetryTime += GameGlobals.canvas.randomInt(2000);
		
		pointIndex = 0;
		// Constructing any Spawner resets the queue and progress that all spawners share.
		queued = -1;
		progress = 0;
		scheduleScan();
	}
	
	private static void scheduleScan()
	{
		nextScanTime = GameCanvas2.getGameTime() + 500L;
	}
	
	// each coordinate byte is stored offset by -127 and scaled down by 48
	private static void decodePoint(byte[] data, int xIndex, int yIndex)
	{
		// Worked values: byte -127 decodes to 0, byte 0 to 6096 and byte 127 to 12192.
		decodedX = data[xIndex] + 127;
		decodedX *= 48;
		decodedY = data[yIndex] + 127;
		decodedY *= 48;
	}
	
	/**
	 * fares must hold at least 480 bytes, 40 entries of 12. A pickup, a delivery or a timeout
	 * returns at once, so the loop handles at most one such event per call.
	 */
	public static void updateAll(int originX, int originY, byte[] fares)
	{
		// every entry holds 12 bytes: three spawn points from offset 1, the drop point at 7, kind at 9, icon offset at 10, bonus at 11
		for (int i = 0; i < 40; i++) {
			
			// Once a panel is up, later entries skip their update for this frame.
			if (GameCanvas2.panelShown) break;
			
			Spawner spawner = GameCanvas2.spawners[i];
			
			spawner.kind = fares[9 + i * 12];
			
			spawner.bonus = fares[11 + i * 12];
			
			// An exception in one entry, including an interrupted sleep, is printed and the loop
			// moves on to the next entry.
			try
			{
			
				switch (spawner.state)
				{
				default: 
					break;
				/////////////////////////////////////
				case 0: // idle
					// A bonus spot parks in state 5 while progress is below 250000.
					if ((spawner.bonus == 1) && (progress < 250000))
					{
						///////////////////////////
						spawner.state = 5;
						continue;
					}
					/////////

					int j = 1 + (2 * spawner.pointIndex) + (i * 12); 
					int k = j + 1;
					decodePoint(fares, j, k);
					
					spawner.screenX = (decodedX - originX);
					spawner.screenY = (decodedY - originY);
					int m = decodedX;
					int pointY = decodedY;
					////////////
					boolean found = false;
					//
					if (
						(Player.mode != 1 
						|| Player.submode == 1) 
						&& !GameCanvas2.panelShown 
						&& (Spawner.isStopped() || Spawner.isMoving()) 
						&& GameCanvas2.getGameTime() > nextScanTime 
						&& Player.activeIndex == -1)
					{
						// A pickup needs: mode not 1 unless submode is 1, no panel, the player
						// stopped or moving, the scan delay passed and no fare active. Player
						// coordinates lose their low 8 bits to match world units.
						int dx = Player.x >> 8;
						
						dx -= m;
						int dy = Player.y >> 8;
						dy -= pointY;
						dx = GameCanvas2.abs(dx);
						dy = GameCanvas2.abs(dy);
						// The player must be within 140 units horizontally and 80 vertically of
						// the spot.
						if (dx < 140 && dy < 80)
						{
							
							Player.speed = 0;
							
							GameCanvas2.overlay.hintX = 5;
							GameCanvas2.overlay.hintY = 5;
							
							found = true;
						}
					}
					//
					if (found)
					{
						//////////////////////
						if (GameCanvas.transitioned && System.currentTimeMillis() - GameCanvas2.playStartTime < GameCanvas2.sessionTimeout) {
							GameCanvas.transitioned = false;
							GameFlow.endTransition();
							// This sleep can throw InterruptedException, which the catch below
							// prints.
							Thread.sleep(10L);
						}
						GameCanvas2.playSfx(3);
						spawner.state = 1;
						// A non-negative activeIndex blocks further pickups until delivery or
						// timeout.
						Player.activeIndex = ((byte)i);
						
						Player.frame = ((byte)i);
						
						lastBonus = spawner.bonus;
						
						int kind = spawner.kind;
						Player.fareValue = GameData.KIND_1[kind];
						// The time limit is KIND_2 seconds shifted left 8 before fixedMultiply and
						// right 8 after, scaled by the character's factor and capped at 99. A
						// scaled 120 becomes 99, so timeLeft is 99000 ms.
						int seconds = GameData.KIND_2[kind] << 8;
						int scaledSeconds = GameCanvas2.fixedMultiply(GameData.perCharFactor[Player.character], seconds);
						seconds = scaledSeconds >> 8;
						if (seconds > 99) {
							seconds = 99;
						}
						Player.timeLeft = (seconds * 1000);
						
						// From here on the entry's drop point, bytes 7 and 8, is used.
						j = 7 + i * 12;
						k = j + 1;	
						
						decodePoint(fares, j, k);
						
						spawner.screenX = (decodedX - originX);
						spawner.screenY = (decodedY - originY);
						
						lastX = decodedX;
						lastY = decodedY;
						
						if (GameGlobals.controller.mode != 0)
						{
							// Only when the controller mode is non-zero: points from KIND_3,
							// scaled like the time, then times 1000.
							int points = GameData.KIND_3[kind] << 8;
							int scaledPoints = GameCanvas2.fixedMultiply(GameData.perCharFactor[Player.character], points);
							points = scaledPoints >> 8;
							points *= 1000;
							
							Player.score += points;
						}
						GameCanvas2.panelShown = true;
						// render hides the panel once this 200 ms timer has passed and
						// Player.ready is set.
						GameCanvas2.timer = (GameCanvas2.getGameTime() + 200L);				
						// A mystery is queued only for a bonus spot when none is queued and
						// progress has reached 250000. Progress restarts at 0 and queued becomes
						// the next map type, wrapping: mapType 2 gives 3, which becomes 0.
						if ((spawner.bonus > 0) && (queued <= -1) && (progress >= 250000))
						{
							progress = 0;
							queued = TileMap.mapType;
							queued++;
							if (queued >= 3) {
								queued = 0;
							}
						}
						// destinationOffset is set either way; only a queued mystery moves the
						// spot to state 4.
						if (queued > -1)
						{
							destinationOffset = fares[10 + i * 12];
							spawner.state = 4;
						}
						else
						{
							destinationOffset = fares[10 + i * 12];
						}
						Player.resetInput();
						return;
					}
					else
					{
						/////// else retry			
						if (GameCanvas2.getGameTime() > spawner.nextRetryTime && GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY))
						{
							// After nextRetryTime, with the current point off screen, the next of
							// the three points is tried, with 2 wrapping to 0. The spot switches
							// only if that point is also off screen, so it never jumps into view.
							// The 25 s timer is rearmed only on a switch.
							j = spawner.pointIndex;
							j++;
							if (j > 2) {
								j = 0;
							}
							k = 1 + (2 * j) + i * 12;
							m = k + 1;
							decodePoint(fares, k, m);
							spawner.screenX = (decodedX - originX);
							spawner.screenY = (decodedY - originY);
									
							if (GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY))
							{
								spawner.pointIndex = j;
								spawner.nextRetryTime = GameCanvas2.getGameTime() + 25000L;
							}
							else
							{
								// keep the current point
								j = 1 + (2 * spawner.pointIndex) + i * 12; 
								k = j + 1;
								decodePoint(fares, j, k);
								spawner.screenX = (decodedX - originX);
								spawner.screenY = (decodedY - originY);
							}
						}
					}
					break;
				/////////////////////////////
				case 1: // found, heading for the drop point
					// The drop point is decoded again every frame, keeping lastX and lastY
					// current.
					k = 7 + i * 12;
					m = k + 1;
					decodePoint(fares, k, m);
					spawner.screenX = (decodedX - originX);
					spawner.screenY = (decodedY - originY);
					
					lastX = decodedX;
					lastY = decodedY;
					
					boolean finished = false;
					if ((Spawner.isStopped()) || (Spawner.isMoving()))
					{
						k = Player.x >> 8;
						k -= decodedX;
						m = Player.y >> 8;
						m -= decodedY;
						k = GameCanvas2.abs(k);
						m = GameCanvas2.abs(m);
						// Delivery needs the player within 125 units horizontally and 101
						// vertically of the drop point.
						if (k < 125 && m < 101)
						{
							Player.speed = 0;
							finished = true;
						}
					}
					if (finished)
					{
						
						GameCanvas2.stopAudio(0);
						
						GameCanvas2.playSfx(1);
						spawner.state = 2;
						
						// progress grows by the fare's value, which feeds the 250000 mystery
						// threshold.
						progress += Player.fareValue;
						Player.deliveries += 1;
						
						Player.activeIndex = -1;
						Player.locked = false;
						Player.charging = false;
						GameScreen2.scrollOffset = 0;
						GameCanvas2.panelShown = true;
						GameCanvas2.timer = (GameCanvas2.getGameTime() + 200L);							
						// Whole seconds left pick the tier: over 10 gives 3, 5 to 10 gives 2, 1 to
						// 4 gives 1, else 0. With 7400 ms left, j is 7 and the tier is 2.
						j = (int)Player.timeLeft / 1000;
						k = 0;
						if (j > 10) {
							k++;
						}
						if (j > 4) {
							k++;
						}
						if (j > 0) {
							k++;
						}
						rewardTier = k;
						if (GameGlobals.controller.mode != 0) {
							// tierBonuses is indexed by the tier, 0 to 3.
							Player.score += GameData.tierBonuses[rewardTier];
						}
						Player.collect(Player.fareValue);
						Player.fareValue = 0;
						
						Player.resetInput();
	
						// After a delivery, controller mode 1 is switched to 0; a failure is
						// printed.
						if (GameGlobals.controller.mode == 1) {
							try
							{
								GameGlobals.controller.setMode(0);
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
						}
						return;
					}
					if (Player.timeLeft <= 0L)
					{
						
						// On timeout the spot returns to idle with nextRetryTime set to now, so it
						// may relocate on the next frame.
						spawner.nextRetryTime = GameCanvas2.getGameTime();
						spawner.state = 0;
						
						GameCanvas2.stopAudio(0);
						
						// Player motion is cleared only when Player.reset is 0.
						if (Player.reset == 0)
						{
							
							Player.speed = 0;
							Player.freeze = 0;
							Player.offsetX = 0;
							Player.offsetY = 0;
						}
						Player.activeIndex = -1;
						Player.timeLeft = Player.gameClock;
						
							GameCanvas2.panelShown = true;
							
							// Tier 0 makes render show the lowest result text.
							rewardTier = 0;
						
						GameCanvas2.timer = (GameCanvas2.getGameTime() + 200L);
						j = 1 + (2 * spawner.pointIndex) + i * 12; 
						k = j + 1;
						decodePoint(fares, j, k);
						spawner.screenX = (decodedX - originX);
						spawner.screenY = (decodedY - originY);
						// If the spawn point is on screen, the spot moves to its next point so it
						// does not reappear in view. screenX stays at -100 until the next update
						// decodes the point again.
						if (!GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY))
						{
							
							spawner.pointIndex += 1;
							if (spawner.pointIndex > 2) {
								spawner.pointIndex = 0;
							}
							spawner.screenX = -100;
						}
						return;
					}
					break;
				//////////////////////////
				case 4: // mystery found
					// While the panel is hidden, the queued map type is handed to
					// Player.pendingSlot every frame.
					if (!GameCanvas2.panelShown) {
						Player.pendingSlot = queued;
					}
					break;
				//////////////////////////
				case 2: // picked up
					decodePoint(fares, 7 + i * 12, 
						8 + i * 12);
					
					spawner.screenX = (decodedX - originX);
					spawner.screenY = (decodedY - originY);
					// A delivered spot returns to idle only once its drop point is off screen.
					if (GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY))
					{
						
						spawner.state = 0;
						
						spawner.nextRetryTime = GameCanvas2.getGameTime();
					}
					break;
				//////////////////////////////
				case 5: // waiting on mystery
					// The parked bonus spot returns to idle only once progress reaches the
					// threshold and its spawn point is off screen.
					if (progress >= 250000)
					{
						decodePoint(fares, 1 + (2 * spawner.pointIndex) + i * 12, 2 + (2 * spawner.pointIndex) + i * 12);
						spawner.screenX = (decodedX - originX);
						spawner.screenY = (decodedY - originY);
						
						if (GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY))
						{
							spawner.state = 0;
							spawner.nextRetryTime = GameCanvas2.getGameTime();
						}
					}
					break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	public static void drawSpawners(MirroredGraphics g)
	{
		// Nothing is drawn in mode 1 unless the submode is 1 or 2.
		if ((Player.mode == 1)
			&& (Player.submode != 1)
			&& (Player.submode != 2)) {
			return;
		}
		// The red channel pulses with the tick: (tick & 15) * 8 gives 0 to 120, and adding
		// 8388608, which is 128 << 16, gives red from 128 to 248.
		int red = (GameCanvas2.tick & 0xF) << 3;
		int color = red << 16;
		color += 8388608;
		for (int i = 0; i < 40; i++)
		{
			Spawner spawner = GameCanvas2.spawners[i];
			
			switch (spawner.state)
			{
			case 0: 
				if (GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY)) break;
				int bonusEffect = 1;
				
				GameCanvas2.clipToScreen(g);
				g.setColor(GameData.colors[spawner.kind]);
				// Bonus spots are white and blink, drawn only on alternate two-tick periods.
				if (spawner.bonus > 0)
				{
					g.setColor(16777215);
					
					bonusEffect = GameCanvas2.tick >> 1 & 0x1;
					if (bonusEffect == 0) {
						bonusEffect = 0;
					} else {
						bonusEffect = 1;
					}
				}
				if (bonusEffect == 1)
				{
					// Three ellipses, offset by one pixel, give a thicker 270 by 150 outline
					// centered on the spot.
					g.drawArc(
						spawner.screenX - 135, 
						spawner.screenY - 75, 
						270, 150, 0, 359);
					g.drawArc(
						spawner.screenX - 135 + 1, 
						spawner.screenY - 75, 
						270, 150, 0, 359);
					g.drawArc(
						spawner.screenX - 135, 
						spawner.screenY - 75 + 1, 
						270, 150, 0, 359);
				}
				break;
			case 1: 
				if (GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY)) break;
				GameCanvas2.clipToScreen(g);
				g.setColor(color);
				// The frame is 240 by 192 around the drop point.
				int minX = spawner.screenX - 120;
				int maxX = spawner.screenX + 120;
				int minY = spawner.screenY - 96;
				int maxY = spawner.screenY + 96;
				// dashed frame, three pixels thick
				for (int i1 = 0; i1 < 3; i1++)
				{
					for (int j1 = 0; j1 < 4; j1++)
					{
						// Four 34-pixel dashes with 34-pixel gaps run from minX to minX + 238; the
						// vertical edges use three 38-pixel dashes, reaching minY + 190.
						g.drawLine(minX + j1 * 2 * 34, minY + i1, minX + (j1 * 2 + 1) * 34, minY + i1);
						g.drawLine(minX + j1 * 2 * 34, maxY + i1, minX + (j1 * 2 + 1) * 34, maxY + i1);
					}
					for (int j1 = 0; j1 < 3; j1++)
					{
						g.drawLine(minX + i1, minY + j1 * 2 * 38, minX + i1, minY + (j1 * 2 + 1) * 38);
						g.drawLine(maxX + i1, minY + j1 * 2 * 38, maxX + i1, minY + (j1 * 2 + 1) * 38);
					}
				}
				break;
			default: 
				break;
			}
		}
	}
	
	public static void drawPassengers(MirroredGraphics g)
	{
		int column;
		if ((Player.mode == 1)
			&& (Player.submode != 1)
			&& (Player.submode != 2)) {
			return;
		}
		Bitmap image = GameCanvas.assets.getImage(273906358577190L);
		
		// The animation column alternates between 1 and 2 every four ticks; row is then reused to
		// alternate sprite rows by index.
		int row = GameCanvas2.tick >> 2 & 0x1;
		
		column = (row + 1);
		
		for (int i = 0; i < 40; i++)
		{
			row = i & 0x1;
			Spawner spawner = GameCanvas2.spawners[i];
			// Reset first, so drawIcons skips every spot that is off screen.
			spawner.visible = false;
			
			if (GameCanvas2.isOutsideView(spawner.screenX, spawner.screenY)) continue;
			spawner.visible = true;
			
			// The 38 by 54 sprite cell is placed with its bottom center on the spot.
			int x = spawner.screenX - 19;
			int y = spawner.screenY - 54;
			switch (spawner.state)
			{
			case 0: 
				g.setClip(x, y, 38, 54);
				// Idle spots animate through columns 1 and 2; delivered spots use column 0.
				g.drawImage(image, x - column * 38, y - row * 54, MirroredGraphics.LEFT | MirroredGraphics.TOP);
				break;
			case 2: 
				g.setClip(x, y, 38, 54);
				g.drawImage(image, x, y - row * 54, MirroredGraphics.LEFT | MirroredGraphics.TOP);
				break;
			default:
				break;
			}
		}
	}
	
	public static void drawIcons(MirroredGraphics g)
	{
		if ((Player.mode == 1)
			&& (Player.submode != 1)
			&& (Player.submode != 2)) {
			return;
		}
		Bitmap image = GameCanvas.assets.getImage(171437285578950L);
		
		// An eight-entry table gives the icon its vertical bob, stepping every two ticks.
		byte bob = GameData.bobOffsets[(GameCanvas2.tick >> 1 & 0x7)];
		for (int i = 0; i < 40; i++)
		{
			Spawner spawner = GameCanvas2.spawners[i];
			if (!spawner.visible) continue;
			int x = spawner.screenX - 19;
			// The icon sits 114 pixels above the spot; kind selects the 42-pixel column, from
			// sheet row offset 72.
			int y = spawner.screenY - 114;
			y += bob;
			switch (spawner.state)
			{
			case 0: 
				g.setClip(x, y, 42, 48);
				g.drawImage(image, x - spawner.kind * 42, y - 72, MirroredGraphics.LEFT | MirroredGraphics.TOP);
				break;
			default:
				break;
			}
		}
	}
	
	private static boolean isMoving()
	{
		if ((Player.freeze == 0) && ((Player.speed < 0) || (Player.speed > 0))) {
			return true;
		}
		return false;
	}
	
	private static boolean isStopped()
	{
		// Stopped means zero speed with both offsets below 256 in magnitude.
		if ((Player.speed == 0) && (GameCanvas2.abs(Player.offsetX) < 256) && (GameCanvas2.abs(Player.offsetY) < 256)) {
			return true;
		}
		return false;
	}
	
	public static void render(MirroredGraphics g)
	{
		GameCanvas2.touchMode = 1;
		if (!GameCanvas2.touchActive)
		{
			GameCanvas2.touchTime = System.currentTimeMillis();
			GameCanvas2.touchActive = true;
		}
		// These touch and action flags are set on every call, before any early return.
		GameCanvas.actionArmed = true;
		
		if (Player.mode == 1)
		{
			// In mode 1 the panel is simply cleared each frame.
			GameCanvas2.panelShown = false;
			return;
		}
		
		// The panel is dismissed only when its timer has passed and the player is ready.
		// scheduleScan then delays the next pickup by 500 ms.
		int endTimeFinished = GameCanvas2.getGameTime() > GameCanvas2.timer ? 1 : 0;
		
		if ((endTimeFinished != 0) && (Player.ready))
		{
			GameCanvas2.timer = 0L;
			GameCanvas2.panelShown = false;
			GameScreen2.scrollOffset = 0;
			scheduleScan();
		}
		else if (GameCanvas2.timeUp) {
			
			// Time-up panel: a white box with a black border a quarter of the way down the screen.
			GameCanvas2.clipToScreen(g);
			int panelWidth = GameCanvas.getScreenWidth() - 4;
			int lineHeight = BaseScreen.fonts[0].height;
			int panelY = GameCanvas.getScreenHeight() / 4;
			
			g.setColor(16777215);			
			g.fillRect(2, panelY, panelWidth, lineHeight + 33);
			g.setColor(0);	
			g.drawRect(2, panelY, panelWidth, lineHeight + 33);
			
			GameGlobals.gameEngine.drawTextBox(g, 205, 10, panelY + 2, panelWidth - 4, lineHeight << 2, 1);
			Player.drawPanelPrompt(g);
		}
		else
		{
			
			Bitmap portraits = GameCanvas.assets.getImage(19684187064L);
			
			Bitmap faces = GameCanvas.assets.getImage(122818719513046L);
			// The face frame is the spot index modulo 4, or 0 for bonus fares; spot 13 gives face
			// 1.
			int face = Player.frame;
			
			if (lastBonus == 1) {
				face = 0;
			}
			face %= 4;
			if (face < 0) {
				face = 0;
			}
			int faceX = 280;
			int faceY = 182;
			
			g.setClip(faceX, faceY, GameGlobals.portraitWidth, GameGlobals.portraitHeight);
			g.drawImage(faces, faceX - face * GameGlobals.portraitWidth, faceY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			int portraitX = 140;
			int portraitY = 182;
			
			byte character = Player.character;
			g.setClip(portraitX, portraitY, GameGlobals.portraitWidth, GameGlobals.portraitHeight);
			g.drawImage(
				portraits, 
				portraitX - character * GameGlobals.portraitWidth, 
				portraitY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			overlayShown = false;
			
			
			// With no active fare, the result panel shows text 149 plus rewardTier.
			if (Player.activeIndex == -1)
			{
				drawPanel(g, 1);
				
				int textWidth = 258;
				int textHeight = 90;
				
				GameGlobals.gameEngine.drawTextBox(g, 149 + rewardTier, 222,
					328, textWidth, textHeight, 1);
				
				// Panel 2 is drawn before its text, so extraSlots is already 10 and the text width
				// is 258 + 80 = 338.
				if (Spawner.progress >= 250000)
				{
					drawPanel(g, 2);
					overlayShown = true;
					
					int bonusText = 225; 
					int bonusX = 168;
					int bonusWidth = 258 + (extraSlots << 3);
					GameGlobals.gameEngine.drawTextBox(g, 
						bonusText, bonusX, 
						97, bonusWidth, textHeight, 
						0);
				}
			}
			else
			{
				
				// With a fare active, both panels show: the header text and the destination text,
				// destinationOffset + 82.
				drawPanel(g, 0);
				drawPanel(g, 1);
				
				int headerText = 148;
				int headerX = 168;
				int textWidth = 258;
				int textHeight = 90;
				
				GameGlobals.gameEngine.drawTextBox(g, headerText, headerX,
					97, textWidth, textHeight, 1);
				
				int destinationText = destinationOffset + 82;
				new StringBuffer().append("overlayDestinationOffset=").append(destinationOffset).toString();
				GameGlobals.gameEngine.drawTextBox(g, 
					destinationText, 222,
					328, textWidth, textHeight, 1);
			}
			Player.drawPanelPrompt(g);
			GameCanvas2.clipToScreen(g);
		}
	}
	
	/**
	 * Each panel is built from one sheet: every piece is clipped, then the sheet is offset so the
	 * wanted source area lands in the clip. Each 8-pixel tile takes source column 288, the left
	 * corners 264 and the right corners 304.
	 */
	private static void drawPanel(MirroredGraphics g, int panel)
	{
		Bitmap image = GameCanvas.assets.getImage(171437285578950L);
		
		if (panel == 0)
		{
			// background tiles
			for (int i = 0; i < 31; i++)
			{
				int x = (i << 3) + 180;
				g.setClip(x, 85, 8, 104);
				g.drawImage(image, 
					 x - 288, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			}
			// left corner
			g.setClip(156, 85, 24, 104);
			// The left corner is clipped at 156 and drawn at -108, showing source x 264.
			g.drawImage(image, -108, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			// right corner
			g.setClip(420, 85, 24, 104);
			g.drawImage(image, 116, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			g.setClip(216, 183, 54, 32);
			// The tail piece shows sheet area from x 222, y 108.
			g.drawImage(image, -6, 75, MirroredGraphics.LEFT | MirroredGraphics.TOP);
		}
		else if (panel == 1)
		{
			// background tiles
			for (int i = 0; i < 31; i++)
			{
				int x = (i << 3) + 234;
				g.setClip(x, 316, 8, 104);
				g.drawImage(image, 
					 x - 288, 316, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			}
			// left corner
			g.setClip(210, 316, 24, 104);
			g.drawImage(image, -54, 316, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			// right corner
			g.setClip(474, 316, 24, 104);
			g.drawImage(image, 170, 316, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			g.setClip(300, 292, 54, 32);
			// The tail piece shows sheet area from x 276, y 108.
			g.drawImage(image, 24, 184, MirroredGraphics.LEFT | MirroredGraphics.TOP);
		}
		else if (panel == 2) // MYSTERIES PANEL
		{
			// Ten extra tiles give 41 in all, spanning 180 to 507, and the right corner moves to
			// 500.
			extraSlots = 10;
			
			// background tiles
			for (int i = 0; i < 31 + extraSlots; i++)
			{
				int x = (i << 3) + 180;
				g.setClip(x, 85, 8, 104);
				g.drawImage(image, 
					 x - 288, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			}
			// left corner
			g.setClip(156, 85, 24, 104);
			g.drawImage(image, -108, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			// right corner
			g.setClip(420 + (extraSlots << 3), 85, 24, 104);
			g.drawImage(image, 116 + (extraSlots << 3), 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
		}
	}
}
