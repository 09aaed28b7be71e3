/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no package registry serves.
 * Only the member the game calls: drawImage with a flip/rotate manipulation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Unlike Nokia's interface, this stub lacks FLIP_VERTICAL and the other drawing methods.
 */
public interface DirectGraphics {
	int FLIP_HORIZONTAL = 8192;
	int ROTATE_90 = 90;
	int ROTATE_180 = 180;
	int ROTATE_270 = 270;

	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
