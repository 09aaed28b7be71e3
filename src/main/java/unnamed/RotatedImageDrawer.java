package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RotatedImageDrawer {

	public static void drawRotated(Graphics g, Image image, int x, int y, int anchor, int rotation) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		switch (rotation) {
		case 0:
			return;
		case 1:
			rotation = 8192;
			break;
		case 2:
			rotation = 270;
			break;
		case 3:
			rotation = 180;
			break;
		case 4:
			rotation = 90;
			break;
		case 5:
			rotation = 8282;
			break;
		case 6:
			rotation = 8372;
			break;
		case 7:
			rotation = 8462;
			break;
		default:
			break;
		}
		dg.drawImage(image, x, y, anchor, rotation);

	}
}
