/*
 * Draws an image through the Nokia DirectGraphics API, turning a small transform code into
 * DirectGraphics flip and rotation flags.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RotatedImageDrawer {

	public static void drawRotated(Graphics g, Image image, int x, int y, int anchor, int rotation) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		// Codes 5 to 7 combine a horizontal flip with a 90, 180 or 270 degree rotation; code 2
		// maps to ROTATE_270 and code 4 to ROTATE_90.
		switch (rotation) {
		case 0:
			return;
		case 1:
			rotation = DirectGraphics.FLIP_HORIZONTAL;
			break;
		case 2:
			rotation = DirectGraphics.ROTATE_270;
			break;
		case 3:
			rotation = DirectGraphics.ROTATE_180;
			break;
		case 4:
			rotation = DirectGraphics.ROTATE_90;
			break;
		case 5:
			rotation = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
			break;
		case 6:
			rotation = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180;
			break;
		case 7:
			rotation = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270;
			break;
		default:
			break;
		}
		dg.drawImage(image, x, y, anchor, rotation);

	}
}
