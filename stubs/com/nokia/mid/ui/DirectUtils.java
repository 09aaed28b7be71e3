/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no package registry serves.
 * It draws for real through MIDP 2.0's Graphics.drawRegion: 8192 flips horizontally,
 * 90/180/270 turn the image counter-clockwise, and 8192 plus an angle does both.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
				g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform(manipulation), x, y, anchor);
			}
		};
	}

	static int transform(int manipulation) {
		boolean flip = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0;
		switch (manipulation & ~DirectGraphics.FLIP_HORIZONTAL) {
		case DirectGraphics.ROTATE_90:
			return flip ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT270;
		case DirectGraphics.ROTATE_180:
			return flip ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
		case DirectGraphics.ROTATE_270:
			return flip ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT90;
		default:
			return flip ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
		}
	}
}
