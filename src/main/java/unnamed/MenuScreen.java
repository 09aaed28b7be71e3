/*
 * A pause menu of four options that slides open from the screen centre, lets the player move a
 * highlight and pick an option, then slides shut. isActive only loads images lazily and returns
 * false. Each paint call draws the frame, the option rows and the frame edges, then advances the
 * slide animation. Input counts only between the two slides.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class MenuScreen extends Screen
{
	private Image frameImage;
	private Image[] menuWords;
	private String[] options = { "继续游戏", "游戏帮助", "游戏设置", "退出游戏" };

	/**
	 * How far the visible band reaches beyond the centre, in pixels; it grows while opening and
	 * shrinks while closing.
	 */
	private int slideOffset;

	private int selectedIndex = 0; 
	private boolean opened = false; 
	/**
	 * Added to slideOffset each frame and raised by 5 each frame, so the slide speeds up.
	 */
	private int speed = 2; 
	private boolean exiting = false; 
	private byte exitCount = 0; 

	public final boolean isActive()
	{
		if (this.frameImage == null) this.frameImage = TextPager.loadImage("/res/menu/menu.png"); 
		if (this.menuWords == null) this.menuWords = TextPager.loadImageSequence(2, 0, "/res/menu/menuword", ".png"); 

		return false;
	}

	public final void paint(Graphics g)
	{
		// One strip row plus 6 pixels: an 80-pixel strip gives 20-pixel rows and a pitch of 26.
		int interval = this.menuWords[0].getHeight() / this.options.length + 6;

		g.setClip(GameCanvas.screenWidth / 2 - this.frameImage.getWidth() / 2, GameCanvas.screenHeight / 2 - 10 - this.slideOffset, this.frameImage.getWidth(), 10 + (this.slideOffset << 1));

		g.drawImage(this.frameImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER); 

		for (int i = 0; i < this.options.length; i++) {
			int height = this.menuWords[0].getHeight() / this.options.length; 
			if (this.selectedIndex == i) {
				height = this.menuWords[1].getHeight() / this.options.length;
			}

			// With screen height 320, row 20 and pitch 26, rows land at y = 112, 138, 164 and 190.
			int clipY = GameCanvas.screenHeight / 2 + height / 2 - 6 - this.options.length / 2 * interval + i * interval; 

			if (clipY < GameCanvas.screenHeight / 2 - 10 - this.slideOffset) {
				clipY = GameCanvas.screenHeight / 2 - 10 - this.slideOffset;
			}
			if (clipY + height > GameCanvas.screenHeight / 2 - 10 - this.slideOffset + 10 + (this.slideOffset << 1))
			{
				// Rows that overshoot the band's bottom by more than 16 pixels are skipped.
				if (clipY + height - (GameCanvas.screenHeight / 2 - 10 - this.slideOffset + 10 + (this.slideOffset << 1)) > 16)
					height = 0;
				else {
					height = height + clipY - (GameCanvas.screenHeight / 2 - 10 - this.slideOffset + 10 + (this.slideOffset << 1));
				}

			}

			if (this.selectedIndex == i)
			{
				// The source y is the row height times i, so each strip stacks the option words in
				// menu order.
				TextPager.drawClippedImage(g, this.menuWords[1], 
						GameCanvas.screenWidth / 2 - this.menuWords[1].getWidth() / 2, clipY, this.menuWords[1]
								.getWidth(), height, 
								0, this.menuWords[1].getHeight() / this.options.length * i); 
			}
			else
			{
				TextPager.drawClippedImage(g, this.menuWords[0], 
						GameCanvas.screenWidth / 2 - this.menuWords[0].getWidth() / 2, clipY, this.menuWords[0]
								.getWidth(), height, 
								0, this.menuWords[0].getHeight() / this.options.length * i);
			}
		}

		g.setClip(GameCanvas.screenWidth / 2 - this.frameImage.getWidth() / 2, GameCanvas.screenHeight / 2 - 16 - this.slideOffset, this.frameImage.getWidth(), 16);

		g.drawImage(this.frameImage, GameCanvas.screenWidth / 2 - this.frameImage.getWidth() / 2, GameCanvas.screenHeight / 2 - 16 - this.slideOffset, Graphics.TOP | Graphics.LEFT);

		g.setClip(GameCanvas.screenWidth / 2 - this.frameImage.getWidth() / 2, GameCanvas.screenHeight / 2 + this.slideOffset, this.frameImage.getWidth(), 16);

		// The offset of -frameHeight + 16 lines the frame's last 16 rows up with the clip just
		// below the band.
		g.drawImage(this.frameImage, GameCanvas.screenWidth / 2 - this.frameImage.getWidth() / 2, GameCanvas.screenHeight / 2 + this.slideOffset - this.frameImage.getHeight() + 16, Graphics.TOP | Graphics.LEFT);

		if (!this.opened) {
			this.slideOffset += this.speed;
			this.speed += 5;

			// For a 100-pixel frame, offsets go 2, 9, 21, then 38 is clamped to 100/2 - 18 = 32.
			if (GameCanvas.screenHeight / 2 - 10 - this.slideOffset - 8 < GameCanvas.screenHeight / 2 - this.frameImage.getHeight() / 2) {
				this.slideOffset = (GameCanvas.screenHeight / 2 - 10 - 8 - (GameCanvas.screenHeight / 2 - this.frameImage.getHeight() / 2));
				this.opened = true; 
				this.speed = 2; 
			}
		}
		else if (this.exiting) {
			this.slideOffset -= this.speed;
			this.speed += 5;

			// slideOffset is reset to -8, so each later frame passes this test again; exitCount
			// reaches 3 on the third pass, and the menu is dismissed.
			if (GameCanvas.screenHeight / 2 - 10 - this.slideOffset - 8 > GameCanvas.screenHeight / 2 - 10) {
				this.slideOffset = (GameCanvas.screenHeight / 2 - 10 - 8 - (GameCanvas.screenHeight / 2 - 10));
				this.speed = 2; 
				this.exitCount = (byte)(this.exitCount + 1); 
				if (this.exitCount > 2) {
					ScreenManager.pushScreen(null); 
					BattleState.menuOpen = false; 
				}
			}
		}
	}

	public final void pointerPressed(int x)
	{
		// Left-half taps act as key 17 (choose) and right-half taps as key 18 (close).
		if (x < GameCanvas.screenWidth >> 1)
			keyPressed(17); 
		else
			keyPressed(18);
	}

	public final void keyPressed(int keyCode)
	{
		if ((this.opened) && (!this.exiting))
			switch (keyCode) {
			// Codes 2 and 11 move back and codes 12 and 8 move forward, wrapping at both ends.
			case 2:
			case 11:
				this.selectedIndex -= 1; 
				if (this.selectedIndex < 0)
					this.selectedIndex = (this.options.length - 1);
				break;
			case 12:
			case 8:
				this.selectedIndex += 1;
				if (this.selectedIndex > this.options.length - 1)
					this.selectedIndex = 0;
				break;
			case 18:
				if (this.opened)
					this.exiting = true; 
				break;
			case 5:
			case 17:
			case 20:
				switch (this.selectedIndex) {
				// Dismisses the menu at once, without the closing slide.
				case 0:
					ScreenManager.pushScreen(null); 
					BattleState.menuOpen = false; 
					break;
				case 1:
					MainMIDlet.switchScreen(new InfoScreen(true)); 
					break;
				case 2:
					MainMIDlet.switchScreen(new OptionScreen()); 
					break;
				case 3:
					ScreenManager.pushScreen(new ReturnConfirmScreen()); 
				}

				break;
			}
	}
}
