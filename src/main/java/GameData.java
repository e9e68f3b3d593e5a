// SKELETON: to be written for real (issue 6)
public interface GameData
{
	short[] mapWidths = {40, 40, 40};
	short[] mapHeights = {40, 40, 40};
	int[] objectTileLimits = {7, 7, 7};
	int midTileCount = 16;
	long[] midTileIds = {1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L, 14L, 15L, 16L};
	int[] effectFirstFrame = new int[25];
	int[] effectFrameCount = new int[25];
	byte[][] levelSpawnRates = new byte[3][480];
	int[] KIND_1 = {1, 2, 3, 4};
	int[] KIND_2 = {30, 40, 50, 60};
	int[] KIND_3 = {1, 2, 3, 4};
	int[] perCharFactor = {256, 256, 256, 256};
	int[] tierBonuses = {0, 1000, 2000, 3000};
	int[] colors = {0xFFFF00, 0x00FF00, 0x00FFFF, 0xFF00FF};
	byte[] bobOffsets = {0, 1, 2, 3, 3, 2, 1, 0};
	int[] arrowOuterX = {0, 20, 0, -20};
	int[] arrowOuterY = {-30, 10, 0, 10};
	int[] arrowInnerX = {0, 10, 0, -10};
	int[] arrowInnerY = {-20, 5, 0, 5};
	int[] maxValues = {0, 0, 0, 2048};
	int[] scoreDigitX = {450, 470, 490, 510, 530, 550, 570};
	int[] distanceDigitX = {470, 490, 510, 530, 550, 570};
	int[] pickupWidths = {32, 32, 32};
	int[] pickupHeights = {32, 32, 32};
	int[] pickupOffsetX = {0, 0, 0};
	int[] pickupOffsetY = {0, 0, 0};
	long[] explosionImages = {1L, 2L, 3L};
	long[] enemyImages = {1L, 2L, 3L};
	long[] bulletImages = {1L, 2L, 3L};
	long[] pickupImages = {1L, 2L, 3L};
	long[] targetImages = {1L, 2L, 3L};
	long[] effectImages = {1L, 2L, 3L};
}
