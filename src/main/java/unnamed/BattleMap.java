/*
 * Draws the battle background. Map type 3 uses a single image; any other type draws a base image
 * plus a second image 84 pixels lower, shown on five frames out of each eleven. While
 * BattleState.shake is set, the whole background is drawn shifted down by 0, 1 and 2 pixels in
 * turn for three cycles, and then the flag is cleared.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleMap extends Screen {
	private int mapType;
	private Image[] mapImages;
	private int frameTick;
	private int offsetY;
	private int frameIndex;

	public BattleMap(int mapType) {
		this.mapType = mapType;
		// Images are loaded here so that paint can use them from the first frame.
		isActive();
	}

	public final boolean isActive() {

		switch (mapType) {
		case 3: {
			if (mapImages == null) {
				mapImages = new Image[1];
				mapImages[0] = TextPager.loadImage("/res/battle/battlemap/2.png");
			}
			break;
		}
		default: {
			if (mapImages == null) {
				mapImages = TextPager.loadImageSequence(2, 0, "/res/battle/battlemap/", ".png");
			}
		}
		}
		return false;
	}

	@Override
	public final void paint(Graphics g) {
		switch (mapType) {
		case 3:
			g.drawImage(mapImages[0], 0, offsetY, Graphics.TOP | Graphics.LEFT);
			break;
		default: {
			g.drawImage(mapImages[0], 0, offsetY, Graphics.TOP | Graphics.LEFT);
			if (frameTick % 10 < 5)
				g.drawImage(mapImages[1], 0, 84 + offsetY, Graphics.TOP | Graphics.LEFT);
			frameTick++;
			if (frameTick > 10) {
				frameTick = 0;
			}
		}
		}
		if (BattleState.shake) {
			offsetY++;
			if (offsetY > 2) {
				frameIndex++;
				if (frameIndex > 2) {
					frameIndex = 0;
					BattleState.shake = false;
				}
				offsetY = 0;
			}
		}
	}
}
