/*
 * Integer trigonometry in whole degrees, with table values in 1/1024 units. sinLookup mirrors a 0
 * to 90 degree quarter table into all four quadrants. offsetX and offsetY turn an angle and a
 * distance into screen offsets. angleBetween recovers a direction from two points by matching a
 * slope against a threshold table.
 */
package unnamed;

public final class TrigUtil {
	public static final int angleBetween(int targetX, int targetY, int originX, int originY) {
		// Gives the direction of the origin as seen from the target. The point (0, 0), and any
		// point with y equal to 0 and x positive, returns 0.
		int x = originX - targetX;
		int y = originY - targetY;
		if (x >= 0 && y > 0) {
			if (x < y) {
				return 90 - slopeIndex(x, y);
			} else if (x > y) {
				return slopeIndex(y, x);
			} else if (x == y) {
				return 45;
			} else {
				return 90;
			}
		} else if (x < 0 && y >= 0) {
			if (Math.abs(x) < y)
				return 90 + slopeIndex(x, y);
			else if (Math.abs(x) > y) {
				return 180 - slopeIndex(y, x);
			} else if (Math.abs(x) == y) {
				return 135;
			} else {
				return 180;
			}
		} else if (x <= 0 && y < 0) {
			if (Math.abs(x) < Math.abs(y))
				return 270 - slopeIndex(x, y);
			else if (Math.abs(x) > Math.abs(y)) {
				return 180 + slopeIndex(y, x);
			} else if (Math.abs(x) == Math.abs(y)) {
				return 225;
			} else {
				return 270;
			}
		} else if (x > 0 && y < 0) {
			if (x < Math.abs(y))
				return 270 + slopeIndex(x, y);
			else if (x > Math.abs(y)) {
				return 360 - slopeIndex(y, x);
			} else
				return 315;
		}
		return 0;
	}

	private static final short slopeThresholds[] = { 17, 35, 53, 71, 89, 107, 125,
			143, 162, 180, 199, 217, 236, 255, 274, 293, 313, 332, 352, 372,
			393, 413, 434, 455, 477, 499, 521, 544, 567, 591, 615, 639, 664,
			690, 717, 743, 771, 800, 829, 859, 890, 922, 954, 988, 1024 };

	/**
	 * The slope |dx|/|dy|, scaled by 1024, is matched to the first threshold it does not exceed,
	 * giving 0 to 44; equal sides give 1024 and so index 44. A slope above 1024 gives 0.
	 */
	private static final int slopeIndex(int dx, int dy) {
		int slope = (Math.abs(dx) << 10) / Math.abs(dy);
		for (int i = 0; i < slopeThresholds.length; i++) {
			if (slope <= slopeThresholds[i]) {
				return i;
			}
		}
		return 0;
	}

	private final static short[] sinTable = {
		  0,  18,  36,  54,  71,  89, 107, 125,
		 143, 160, 178, 195, 213, 230, 248, 265,
		 282, 299, 316, 333, 350, 367, 384, 400,
		 417, 433, 449, 465, 481, 496, 512, 527,
		 543, 558, 573, 587, 602, 616, 630, 644,
		 658, 672, 685, 698, 711, 724, 737, 749,
		 761, 773, 784, 796, 807, 818, 828, 839,
		 849, 859, 868, 878, 887, 896, 904, 912,
		 920, 928, 936, 943, 949, 956, 962, 968,
		 974, 979, 984, 989, 994, 998, 1002, 1005,
		 1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023,
		 1023, 1024, 1024
		};

	private static final int sinLookup(int angle) {
		// Angles are first reduced into 0 to 359, so -90 becomes 270.
		if ((angle %= 360) < 0)
			angle += 360;

		if (angle <= 90) {
			return sinTable[angle];
		} else if (angle <= 180) {
			return sinTable[180 - angle];
		} else if (angle <= 270)
			return -sinTable[angle - 180];
		return -sinTable[360 - angle];
	}

	public static final int offsetX(int angle, int distance) {
		// offsetX reads the table 90 degrees ahead of offsetY. With y growing downward on screen,
		// angle 90 points below the centre and 270 above it. Example: offsetX(0, 30) = 30 * 1024
		// >> 10 = 30.
		return (distance * sinLookup(angle + 90)) >> 10;
	}

	public static final int offsetY(int angle, int distance) {
		return (distance * sinLookup(angle)) >> 10;
	}
}
