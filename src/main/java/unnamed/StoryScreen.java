/*
 * Plays the opening story as paged text revealed by TextPager, then starts the game in a
 * CityScene. The constructor paginates the story into a box above the bottom 40 pixels. paint
 * pauses on each fully revealed page before turning it, and once the last page is passed, update
 * hands over to the city. Key 17, or a tap on the left half, skips straight there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 介绍的动画
 * 
 */
public final class StoryScreen extends Screen {

	private String storyText = "  "
			+ "古老的阿尔塔尼亚大陆上,流传着这样的神谕,当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜."
			+ "$"
			+ "第一魔子,将大地撼动,滚烫的熔岩从裂隙中喷出."
			+ "$"
			+ "第二魔子,喷出血色的浓雾,天空被乌云笼罩."
			+ "$"
			+ "第三魔子,将一切冻结,赤色的大陆瞬间凝结成冰."
			+ "$"
			+ "第四魔子,每一条河流中都流淌着剧毒的液体,整个世界陷入恐怖的深渊."
			+ "$"
			+ "第五魔子,撕开天空的裂隙,白色的光芒灼烧每一寸土地."
			+ "$"
			+ "第六魔子,雷电击裂地壳,大地布满斑驳的痕迹."
			+ "$"
			+ "第七魔子,整个世界被水淹埋,永远的黑夜降临大地."
			+ "$"
			+ "主角法雷尔因为政变的关系，逃离了原来的大陆，随着商船来到了古老的阿尔塔尼亚大陆上."
			+ "$"
			+ "这里流传着这样的神谕:当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.";

	private int pauseTicks;
	private boolean finished;

	public StoryScreen() {
		// TextPager is reset here and again in startGame, bracketing this screen's use of its
		// shared static state.
		TextPager.reset();
		TextPager.paginate(10, 20, GameCanvas.screenWidth-10-20,
				GameCanvas.screenHeight-40, storyText);
	}

	public final boolean isActive() {
		return false;
	}

	public final void paint(final Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0x000000);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		TextPager.drawShadowedString(g, "跳过", 2, GameCanvas.screenHeight - 5, (byte) (Graphics.BOTTOM | Graphics.LEFT), 0xffffff, 0x972c10);
		// Text is clipped above the bottom 40 pixels, which hold the skip label.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight-40);
		g.setColor(0);
		// 当前页文字全部显示后,停顿一会再翻页
		if (TextPager.revealedCount == TextPager.pageEnds[TextPager.pageIndex]) {
			if (pauseTicks > (30)) {
				TextPager.pageIndex++;
				pauseTicks = 0;
			} else {
				pauseTicks++;
			}
		}

		// Past the last page, the index is clamped so the final page stays drawn, and finished is
		// set for update to act on.
		if (TextPager.pageIndex > TextPager.pageCount - 1) {
			TextPager.pageIndex = TextPager.pageCount - 1;
			finished = true;
		}

		TextPager.drawRevealedText(g, 10, 20, GameCanvas.screenWidth-10-20, GameCanvas.screenHeight-40,
				0xffffff,0x972c10, storyText);
	}

	public final void update() {
		if (finished) {
			startGame();
		}
	}

	private static void startGame() {
		TextPager.reset();
		ScreenManager.setRoot(new CityScene(true));
	}

	/**
	 * Right-half taps send 18, which this screen ignores.
	 */
	public final void pointerPressed(final int x) {
		if (x < (GameCanvas.screenWidth >> 1)) {
			keyPressed(17);
		} else {
			keyPressed(18);
		}
	}

	public final void keyPressed(final int key) {
		switch (key) {
			case 17:
				// 跳过动画,直接开始游戏
				finished = true;
				// Skipping calls startGame at once rather than waiting for update.
				startGame();
				break;

		}
	}

	public final void keyReleased(final int key) {
	}
}
