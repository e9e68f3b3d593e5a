public final class Spawner extends GameScreen implements GameData
{
	public static int queued,progress;
	public int state;
	private int screenX,
							screenY;
	private static int decodedX, decodedY;
	private long nextRetryTime;
	private int pointIndex;
	private boolean visible;
	private int kind;
	private int bonus;
	private static int lastBonus;
	private static int rewardTier; // 0-3, from the time left when the pickup was finished
	private static long nextScanTime;
	
	public static int lastX,
										lastY,
										overlayOffset;
	public static boolean overlayShown;
	private static int extraSlots = 0;
	
	public Spawner()
	{
		state = 0;
		nextRetryTime = (GameCanvas2.getGameTime() + 25000L);
		
		nextRetryTime += (long)GameGlobals.canvas.randomInt(2000);
		
		pointIndex = 0;
		queued = -1;
		progress = 0;
		scheduleScan();
	}
	
	private static void scheduleScan()
	{
		nextScanTime = GameCanvas2.getGameTime() + 500L;
	}
	
	// each coordinate byte is stored offset by -127 and scaled down by 48
	private static void decodePoint(byte[] paramArrayOfByte, int x, int y)
	{
		decodedX = paramArrayOfByte[x] + 127;
		decodedX *= 48;
		decodedY = paramArrayOfByte[y] + 127;
		decodedY *= 48;
	}
	
	public static void updateAll(int originX, int originY, byte[] resources)
	{
		// every entry holds 12 bytes: three spawn points from offset 1, the drop point at 7, kind at 9, icon offset at 10, bonus at 11
		for (int i = 0; i < 40; i++) {
			
			if (GameCanvas2.paused) break;
			
			Spawner localSpawner = GameCanvas2.spawners[i];
			
			localSpawner.kind = resources[9 + i * 12];
			
			localSpawner.bonus = resources[11 + i * 12];
			
			try
			{
			
				switch (localSpawner.state)
				{
				default: 
					break;
				/////////////////////////////////////
				case 0: // idle
					if ((localSpawner.bonus == 1) && (progress < 250000))
					{
						///////////////////////////
						localSpawner.state = 5;
						continue;
					}
					/////////

					int j = 1 + (2 * localSpawner.pointIndex) + (i * 12); 
					int k = j + 1;
					decodePoint(resources, j, k);
					
					localSpawner.screenX = (decodedX - originX);
					localSpawner.screenY = (decodedY - originY);
					int m = decodedX;
					int someY = decodedY;
					////////////
					boolean found = false;
					//
					if (
						(Player.mode != 1 
						|| Player.submode == 1) 
						&& !GameCanvas2.paused 
						&& (Spawner.isNearby() || Spawner.isMoving()) 
						&& GameCanvas2.getGameTime() > nextScanTime 
						&& Player.activeIndex == -1)
					{
						int waypointX = Player.x >> 8;
						
						waypointX -= m;
						int waypointY = Player.y >> 8;
						waypointY -= someY;
						waypointX = GameCanvas2.abs(waypointX);
						waypointY = GameCanvas2.abs(waypointY);
						if (waypointX < 140 && waypointY < 80)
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
							Thread.sleep(10L);
						}
						GameCanvas2.playSfx(3);
						localSpawner.state = 1;
						Player.activeIndex = ((byte)i);
						
						Player.frame = ((byte)i);
						
						lastBonus = localSpawner.bonus;
						
						int resourceKind = localSpawner.kind;
						Player.pickupKind = GameData.KIND_1[resourceKind];
						int tapeLength = GameData.KIND_2[resourceKind] << 8;
						int tapeLengthEffective = GameCanvas2.fixedMultiply(GameData.perCharFactor[Player.character], tapeLength);
						tapeLength = tapeLengthEffective >> 8;
						if (tapeLength > 99) {
							tapeLength = 99;
						}
						Player.timeLeft = (tapeLength * 1000);
						
						j = 7 + i * 12;
						k = j + 1;	
						
						decodePoint(resources, j, k);
						
						localSpawner.screenX = (decodedX - originX);
						localSpawner.screenY = (decodedY - originY);
						
						lastX = decodedX;
						lastY = decodedY;
						
						if (GameGlobals.controller.mode != 0)
						{
							int pointsLength = GameData.KIND_3[resourceKind] << 8;
							int pointsLengthEffective = GameCanvas2.fixedMultiply(GameData.perCharFactor[Player.character], pointsLength);
							pointsLength = pointsLengthEffective >> 8;
							pointsLength *= 1000;
							
							Player.score += pointsLength;
						}
						GameCanvas2.paused = true;
						GameCanvas2.timer = (GameCanvas2.getGameTime() + 200L);				
						if ((localSpawner.bonus > 0) && (queued <= -1) && (progress >= 250000))
						{
							progress = 0;
							queued = TileMap.mapType;
							queued++;
							if (queued >= 3) {
								queued = 0;
							}
						}
						if (queued > -1)
						{
							overlayOffset = resources[10 + i * 12];
							localSpawner.state = 4;
						}
						else
						{
							overlayOffset = resources[10 + i * 12];
						}
						Player.resetInput();
						return;
					}
					else
					{
						/////// else retry			
						if (GameCanvas2.getGameTime() > localSpawner.nextRetryTime && GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY))
						{
							j = localSpawner.pointIndex;
							j++;
							if (j > 2) {
								j = 0;
							}
							k = 1 + (2 * j) + i * 12;
							m = k + 1;
							decodePoint(resources, k, m);
							localSpawner.screenX = (decodedX - originX);
							localSpawner.screenY = (decodedY - originY);
									
							if (GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY))
							{
								localSpawner.pointIndex = j;
								localSpawner.nextRetryTime = GameCanvas2.getGameTime() + 25000L;
							}
							else
							{
								// keep the current point
								j = 1 + (2 * localSpawner.pointIndex) + i * 12; 
								k = j + 1;
								decodePoint(resources, j, k);
								localSpawner.screenX = (decodedX - originX);
								localSpawner.screenY = (decodedY - originY);
							}
						}
					}
					break;
				/////////////////////////////
				case 1: // found, heading for the drop point
					k = 7 + i * 12;
					m = k + 1;
					decodePoint(resources, k, m);
					localSpawner.screenX = (decodedX - originX);
					localSpawner.screenY = (decodedY - originY);
					
					lastX = decodedX;
					lastY = decodedY;
					
					boolean finished = false;
					if ((Spawner.isNearby()) || (Spawner.isMoving()))
					{
						k = Player.x >> 8;
						k -= decodedX;
						m = Player.y >> 8;
						m -= decodedY;
						k = GameCanvas2.abs(k);
						m = GameCanvas2.abs(m);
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
						localSpawner.state = 2;
						
						progress += Player.pickupKind;
						Player.hits += 1;
						
						Player.activeIndex = -1;
						Player.locked = false;
						Player.charging = false;
						GameScreen2.scrollOffset = 0;
						GameCanvas2.paused = true;
						GameCanvas2.timer = (GameCanvas2.getGameTime() + 200L);							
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
						rewardTier = ((byte)k);
						if (GameGlobals.controller.mode != 0) {
							Player.score += (long)GameData.tierBonuses[rewardTier];
						}
						Player.collect(Player.pickupKind);
						Player.pickupKind = 0;
						
						Player.resetInput();
	
						if (GameGlobals.controller.mode == 1) {
							try
							{
								GameGlobals.controller.setMode(0);
							}
							catch (Exception localException1)
							{
								localException1.printStackTrace();
							}
						}
						return;
					}
					if (Player.timeLeft <= 0L)
					{
						
						localSpawner.nextRetryTime = GameCanvas2.getGameTime();
						localSpawner.state = 0;
						
						GameCanvas2.stopAudio(0);
						
						boolean boog = (Player.reset == 0);
						if (boog)
						{
							
							Player.speed = 0;
							Player.freeze = 0;
							Player.offsetX = 0;
							Player.offsetY = 0;
						}
						Player.activeIndex = -1;
						Player.timeLeft = Player.gameClock;
						
							GameCanvas2.paused = true;
							
							rewardTier = 0;
						
						GameCanvas2.timer = (GameCanvas2.getGameTime() + 200L);
						j = 1 + (2 * localSpawner.pointIndex) + i * 12; 
						k = j + 1;
						decodePoint(resources, j, k);
						localSpawner.screenX = (decodedX - originX);
						localSpawner.screenY = (decodedY - originY);
						if (!GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY))
						{
							
							localSpawner.pointIndex += 1;
							if (localSpawner.pointIndex > 2) {
								localSpawner.pointIndex = 0;
							}
							localSpawner.screenX = -100;
						}
						return;
					}
					break;
				//////////////////////////
				case 4: // mystery found
					if (!GameCanvas2.paused) {
						Player.pendingSlot = queued;
					}
					break;
				//////////////////////////
				case 2: // picked up
					decodePoint(resources, 7 + i * 12, 
						8 + i * 12);
					
					localSpawner.screenX = (decodedX - originX);
					localSpawner.screenY = (decodedY - originY);
					if (GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY))
					{
						
						localSpawner.state = 0;
						
						localSpawner.nextRetryTime = GameCanvas2.getGameTime();
					}
					break;
				//////////////////////////////
				case 5: // waiting on mystery
					if (progress >= 250000)
					{
						decodePoint(resources, 1 + (2 * localSpawner.pointIndex) + i * 12, 2 + (2 * localSpawner.pointIndex) + i * 12);
						localSpawner.screenX = (decodedX - originX);
						localSpawner.screenY = (decodedY - originY);
						
						if (GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY))
						{
							localSpawner.state = 0;
							localSpawner.nextRetryTime = GameCanvas2.getGameTime();
						}
					}
					break;
				}
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
	}
	
	public static void drawSpawners(MirroredGraphics paramGraphics)
	{
		if ((Player.mode == 1)
			&& (Player.submode != 1)
			&& (Player.submode != 2)) {
			return;
		}
		int j = (GameCanvas2.tick & 0xF) << 3;
		int k = j << 16;
		k += 8388608;
		for (int i = 0; i < 40; i++)
		{
			Spawner localSpawner = GameCanvas2.spawners[i];
			
			switch (localSpawner.state)
			{
			case 0: 
				if (GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY)) break;
				int bonusEffect = 1;
				
				GameCanvas2.clipToScreen(paramGraphics);
				paramGraphics.setColor(GameData.colors[localSpawner.kind]);
				if (localSpawner.bonus > 0)
				{
					paramGraphics.setColor(16777215);
					
					bonusEffect = GameCanvas2.tick >> 1 & 0x1;
					if (bonusEffect == 0) {
						bonusEffect = 0;
					} else {
						bonusEffect = 1;
					}
				}
				if (bonusEffect == 1)
				{
					paramGraphics.drawArc(
						localSpawner.screenX - 135, 
						localSpawner.screenY - 75, 
						270, 150, 0, 359);
					paramGraphics.drawArc(
						localSpawner.screenX - 135 + 1, 
						localSpawner.screenY - 75, 
						270, 150, 0, 359);
					paramGraphics.drawArc(
						localSpawner.screenX - 135, 
						localSpawner.screenY - 75 + 1, 
						270, 150, 0, 359);
				}
				break;
			case 1: 
				if (GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY)) break;
				GameCanvas2.clipToScreen(paramGraphics);
				paramGraphics.setColor(k);
				int minX = localSpawner.screenX - 120;
				int maxX = localSpawner.screenX + 120;
				int minY = localSpawner.screenY - 96;
				int maxY = localSpawner.screenY + 96;
				// dashed frame, three pixels thick
				for (int i1 = 0; i1 < 3; i1++)
				{
					for (int j1 = 0; j1 < 4; j1++)
					{
						paramGraphics.drawLine(minX + j1 * 2 * 34, minY + i1, minX + (j1 * 2 + 1) * 34, minY + i1);
						paramGraphics.drawLine(minX + j1 * 2 * 34, maxY + i1, minX + (j1 * 2 + 1) * 34, maxY + i1);
					}
					for (int j1 = 0; j1 < 3; j1++)
					{
						paramGraphics.drawLine(minX + i1, minY + j1 * 2 * 38, minX + i1, minY + (j1 * 2 + 1) * 38);
						paramGraphics.drawLine(maxX + i1, minY + j1 * 2 * 38, maxX + i1, minY + (j1 * 2 + 1) * 38);
					}
				}
				break;
			default: 
				break;
			}
		}
	}
	
	public static void drawLabels(MirroredGraphics paramGraphics)
	{
		int j;
		if ((Player.mode == 1)
			&& (Player.submode != 1)
			&& (Player.submode != 2)) {
			return;
		}
		Bitmap localBitmap = GameCanvas.assets.getImage(273906358577190L);
		
		int i = GameCanvas2.tick >> 2 & 0x1;
		
		j = (i + 1);
		
		for (int k = 0; k < 40; k++)
		{
			i = k & 0x1;
			Spawner localSpawner = GameCanvas2.spawners[k];
			localSpawner.visible = false;
			
			if (GameCanvas2.isOutsideView(localSpawner.screenX, localSpawner.screenY)) continue;
			localSpawner.visible = true;
			
			int m = localSpawner.screenX - 19;
			int n = localSpawner.screenY - 54;
			switch (localSpawner.state)
			{
			case 0: 
				paramGraphics.setClip(m, n, 38, 54);
				paramGraphics.drawImage(localBitmap, m - j * 38, n - i * 54, MirroredGraphics.LEFT | MirroredGraphics.TOP);
				break;
			case 2: 
				paramGraphics.setClip(m, n, 38, 54);
				paramGraphics.drawImage(localBitmap, m, n - i * 54, MirroredGraphics.LEFT | MirroredGraphics.TOP);
				break;
			default:
				break;
			}
		}
	}
	
	public static void drawIcons(MirroredGraphics paramGraphics)
	{
		if ((Player.mode == 1)
			&& (Player.submode != 1)
			&& (Player.submode != 2)) {
			return;
		}
		Bitmap localBitmap = GameCanvas.assets.getImage(171437285578950L);
		
		byte b = GameData.bobOffsets[(GameCanvas2.tick >> 1 & 0x7)];
		for (int i = 0; i < 40; i++)
		{
			Spawner localSpawner = GameCanvas2.spawners[i];
			if (!localSpawner.visible) continue;
			int j = localSpawner.screenX - 19;
			int m = localSpawner.screenY - 114;
			int k = m;
			k += b;
			switch (localSpawner.state)
			{
			case 0: 
				paramGraphics.setClip(j, k, 42, 48);
				paramGraphics.drawImage(localBitmap, j - localSpawner.kind * 42, k - 72, MirroredGraphics.LEFT | MirroredGraphics.TOP);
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
	
	private static boolean isNearby()
	{
		if ((Player.speed == 0) && (GameCanvas2.abs(Player.offsetX) < 256) && (GameCanvas2.abs(Player.offsetY) < 256)) {
			return true;
		}
		return false;
	}
	
	public static void render(MirroredGraphics paramGraphics)
	{
		GameCanvas2.touchMode = 1;
		if (!GameCanvas2.touchActive)
		{
			GameCanvas2.touchTime = System.currentTimeMillis();
			GameCanvas2.touchActive = true;
		}
		GameCanvas.actionArmed = true;
		
		if (Player.mode == 1)
		{
			GameCanvas2.paused = false;
			return;
		}
		
		int endTimeFinished = GameCanvas2.getGameTime() > GameCanvas2.timer ? 1 : 0;
		
		if ((endTimeFinished != 0) && (Player.ready))
		{
			GameCanvas2.timer = 0L;
			GameCanvas2.paused = false;
			GameScreen2.scrollOffset = 0;
			scheduleScan();
		}
		else if (GameCanvas2.timeUp) {
			
			MirroredGraphics localGraphics2 = paramGraphics;
			GameCanvas2.clipToScreen(paramGraphics);
			int screenWidthQuorter = GameCanvas.getScreenWidth() - 4;
			FontRenderer localFontRenderer = BaseScreen.fonts[0];
			int innerHeight = localFontRenderer.height;
			int halfScreenHeight = GameCanvas.getScreenHeight() / 4;
			
			localGraphics2.setColor(16777215);			
			localGraphics2.fillRect(2, halfScreenHeight, screenWidthQuorter, innerHeight + 33);
			localGraphics2.setColor(0);	
			localGraphics2.drawRect(2, halfScreenHeight, screenWidthQuorter, innerHeight + 33);
			
			GameGlobals.gameEngine.drawRollingCounter(localGraphics2, 205, 10, halfScreenHeight + 2, screenWidthQuorter - 4, innerHeight << 2, 1);
			Player.drawPlayer(localGraphics2);
		}
		else
		{
			MirroredGraphics localGraphics2 = paramGraphics;
			
			Bitmap localBitmap1 = GameCanvas.assets.getImage(19684187064L);
			
			Bitmap localBitmap2 = GameCanvas.assets.getImage(122818719513046L);
			int idx = Player.frame;
			
			if (lastBonus == 1) {
				idx = 0;
			}
			idx %= 4;
			if (idx < 0) {
				idx = 0;
			}
			int targetX = 280;
			int targetY = 182;
			
			localGraphics2.setClip(targetX, targetY, GameGlobals.portraitWidth, GameGlobals.portraitHeight);
			localGraphics2.drawImage(localBitmap2, targetX - idx * GameGlobals.portraitWidth, targetY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			int origX = 140;
			int originY = 182;
			
			byte character = Player.character;
			localGraphics2.setClip(origX, originY, GameGlobals.portraitWidth, GameGlobals.portraitHeight);
			localGraphics2.drawImage(
				localBitmap1, 
				origX - character * GameGlobals.portraitWidth, 
				originY, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			overlayShown = false;
			
			
			if (Player.activeIndex == -1)
			{
				drawOverlay(paramGraphics, 1);
				
				int overlayH = 258;
				int overlayW = 90;
				
				int xAddMystery = rewardTier;
				GameGlobals.gameEngine.drawRollingCounter(paramGraphics, 149 + xAddMystery, 222,
					328, overlayH, overlayW, 1);
				
				if (Spawner.progress >= 250000)
				{
					drawOverlay(paramGraphics, 2);
					overlayShown = true;
					
					int origMysteryLeft = 225; 
					int origMysteryTop = 168;
					int overlayYMyster = 258 + (extraSlots << 3);
					GameGlobals.gameEngine.drawRollingCounter(paramGraphics, 
						origMysteryLeft, origMysteryTop, 
						97, overlayYMyster, overlayW, 
						0);
				}
			}
			else
			{
				
				drawOverlay(paramGraphics, 0);
				drawOverlay(paramGraphics, 1);
				
				int overlayOrigX = 148;
				int overlayOrigY = 168;
				int overlayH = 258;
				int overlayW = 90;
				
				GameGlobals.gameEngine.drawRollingCounter(paramGraphics, overlayOrigX, overlayOrigY,
					97, overlayH, overlayW, 1);
				
				int destinationOffset = overlayOffset + 82;
				new StringBuffer().append("overlayDestinationOffset=").append(overlayOffset).toString();
				GameGlobals.gameEngine.drawRollingCounter(paramGraphics, 
					destinationOffset, 222,
					328, overlayH, overlayW, 1);
			}
			Player.drawPlayer(paramGraphics);
			GameCanvas2.clipToScreen(paramGraphics);
		}
	}
	
	private static void drawOverlay(MirroredGraphics paramGraphics, int mode)
	{
		Bitmap localBitmap = GameCanvas.assets.getImage(171437285578950L);
		
		if (mode == 0)
		{
			// background tiles
			for (int i = 0; i < 31; i++)
			{
				int x = (i << 3) + 180;
				paramGraphics.setClip(x, 85, 8, 104);
				paramGraphics.drawImage(localBitmap, 
					 x - 288, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			}
			// left corner
			paramGraphics.setClip(156, 85, 24, 104);
			paramGraphics.drawImage(localBitmap, -108, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			// right corner
			paramGraphics.setClip(420, 85, 24, 104);
			paramGraphics.drawImage(localBitmap, 116, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			paramGraphics.setClip(216, 183, 54, 32);
			paramGraphics.drawImage(localBitmap, -6, 75, MirroredGraphics.LEFT | MirroredGraphics.TOP);
		}
		else if (mode == 1)
		{
			// background tiles
			for (int i = 0; i < 31; i++)
			{
				int x = (i << 3) + 234;
				paramGraphics.setClip(x, 316, 8, 104);
				paramGraphics.drawImage(localBitmap, 
					 x - 288, 316, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			}
			// left corner
			paramGraphics.setClip(210, 316, 24, 104);
			paramGraphics.drawImage(localBitmap, -54, 316, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			// right corner
			paramGraphics.setClip(474, 316, 24, 104);
			paramGraphics.drawImage(localBitmap, 170, 316, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			
			paramGraphics.setClip(300, 292, 54, 32);
			paramGraphics.drawImage(localBitmap, 24, 184, MirroredGraphics.LEFT | MirroredGraphics.TOP);
		}
		else if (mode == 2) // MYSTERIES PANEL
		{
			extraSlots = 10;
			
			// background tiles
			for (int i = 0; i < 31 + extraSlots; i++)
			{
				int x = (i << 3) + 180;
				paramGraphics.setClip(x, 85, 8, 104);
				paramGraphics.drawImage(localBitmap, 
					 x - 288, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			}
			// left corner
			paramGraphics.setClip(156, 85, 24, 104);
			paramGraphics.drawImage(localBitmap, -108, 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
			// right corner
			paramGraphics.setClip(420 + (extraSlots << 3), 85, 24, 104);
			paramGraphics.drawImage(localBitmap, 116 + (extraSlots << 3), 85, MirroredGraphics.LEFT | MirroredGraphics.TOP);
		}
	}
}
