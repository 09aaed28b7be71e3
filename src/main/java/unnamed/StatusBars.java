/*
 * Draws battle gauges for the player and the pet from image sets that each instance loads once.
 * Mode 1 shows only the player panel, mode 2 only the pet panel, and any other value shows both.
 * Each gauge is a full image drawn through a clip. TextPager.scale sizes that clip from a current
 * and a maximum value, so only the filled part shows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusBars extends Screen
{
	private byte mode;
	private Image[] playerImages;
	private Image[] petImages;
	/**
	 * Offsets from the panel origin, in this order, for the second player image, the health bar
	 * and the mana bar.
	 */
	private int[][] positions = new int[][] { {
		51, 20 }, {
		63, 35 }, {
		15, 22 }
	};
	/**
	 * Offsets added to the right-anchored pet positions, in this order, for the second pet image,
	 * happiness, pet health and pet mana.
	 */
	private int[][] offsets = new int[][] { {
		5, 6 }, {
		3, 8 }, {
		0, 16 }, {
		34, 3 }
	};
	private int x;
	private int y;

	public StatusBars()
	{
		loadImages();
	}

	public StatusBars(byte mode, int x, int y)
	{
		this.mode = mode;
		this.x = x;
		this.y = y;

		loadImages();
	}

	private boolean loadImages()
	{
		// Only the image sets that the mode draws are loaded, and the no-argument constructor
		// leaves mode at 0, so it loads both.
		if ((mode != 1) && (petImages == null))
			petImages = TextPager.loadImageSequence(5, 0,
					"/res/battle/slot/pet", ".png");
		if ((mode != 2) && (playerImages == null)) {
			playerImages = TextPager.loadImageSequence(4, 0,
					"/res/battle/slot/player", ".png");
		}
		return false;
	}

	public final void paint(Graphics g)
	{
		int currentX = x;
		int currentY = y;

		// The clip is reset both first and last so that earlier or later drawing is not cut by the
		// gauge clips.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		if (mode != 2) {
			g.drawImage(playerImages[0], currentX + 0, currentY + 0,
					Graphics.TOP | Graphics.LEFT);

			g.drawImage(playerImages[1], currentX + positions[0][0],
					currentY + positions[0][1], Graphics.TOP
							| Graphics.LEFT);

			int manaHeight = TextPager.scale(PlayerData.getMana(), PlayerData.maxMana(),
					playerImages[3].getHeight());
			// The mana clip keeps the full image width and limits its height, so the bar shows
			// from its top edge down.
			g.setClip(currentX + positions[2][0], currentY + positions[2][1],
					playerImages[3].getWidth(),
					manaHeight);
			g.drawImage(playerImages[3], currentX + positions[2][0], currentY
					+ positions[2][1], Graphics.TOP | Graphics.LEFT);

			int healthWidth = TextPager.scale(PlayerData.getHealth(), PlayerData.maxHealth(),
					playerImages[2].getWidth());
			g.setClip(currentX + positions[1][0], currentY + positions[1][1],
					healthWidth, playerImages[2].getHeight());
			g.drawImage(playerImages[2], currentX + positions[1][0], currentY
					+ positions[1][1], Graphics.TOP | Graphics.LEFT);
		}

		if (mode != 1) {
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// Pet images are anchored by their right edge at screenWidth - 1 + x, which keeps the
			// pet panel against the right side of the screen.
			g.drawImage(petImages[0], GameCanvas.screenWidth - 1 + currentX,
					currentY + 4, Graphics.RIGHT | Graphics.TOP);
			g.drawImage(petImages[1], GameCanvas.screenWidth - 1
					+ currentX
					- petImages[0].getWidth() + offsets[0][0], currentY + 4
					+ offsets[0][1], Graphics.RIGHT | Graphics.TOP);

			int petManaHeight = TextPager.scale(PlayerData.getPetMana(), PlayerData.maxPetMana(), petImages[2]
					.getHeight());
			// The left edge of the clip equals the right anchor minus the image width, which is
			// where the right-anchored image begins.
			g.setClip(GameCanvas.screenWidth - 1 - petImages[0].getWidth()
					- petImages[2].getWidth() + offsets[3][0] + currentX,
					offsets[3][1] + 4 + currentY, petImages[2].getWidth(),
					petManaHeight);
			g.drawImage(petImages[2], GameCanvas.screenWidth - 1
					- petImages[0].getWidth() + offsets[3][0] + currentX,
					offsets[3][1] + 4 + currentY, Graphics.RIGHT
							| Graphics.TOP);

			// The gap is the empty share. Moving the clip's left edge right by the gap and
			// narrowing it by the same amount keeps the right part, so a gap of 10 on a 40-pixel
			// image shows the right 30 pixels.
			int happinessGap = TextPager.scale(100 - PlayerData.getHappiness(), 100,
					petImages[3].getWidth());
			g.setClip(GameCanvas.screenWidth - 1 - petImages[0].getWidth()
					- petImages[3].getWidth() + offsets[1][0] + currentX
					+ happinessGap, offsets[1][1] + 4 + currentY,
					(petImages[3].getWidth() - happinessGap),
					petImages[3].getHeight());
			g.drawImage(petImages[3], GameCanvas.screenWidth - 1
					- petImages[0].getWidth() + offsets[1][0] + currentX,
					offsets[1][1] + 4 + currentY, Graphics.RIGHT
							| Graphics.TOP);

			int petHealthGap = TextPager.scale(PlayerData.maxPetHealth() - PlayerData.getPetHealth(), PlayerData
					.maxPetHealth(), petImages[4].getWidth());
			g.setClip(GameCanvas.screenWidth - 1 - petImages[0].getWidth()
					- petImages[4].getWidth() + offsets[2][0] + currentX
					+ petHealthGap, offsets[2][1] + 4 + currentY, petImages[4]
					.getWidth()
					- petHealthGap, petImages[4].getHeight());
			g.drawImage(petImages[4], GameCanvas.screenWidth - 1
					- petImages[0].getWidth() + offsets[2][0] + currentX,
					offsets[2][1] + 4 + currentY, Graphics.RIGHT
							| Graphics.TOP);
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}
}
