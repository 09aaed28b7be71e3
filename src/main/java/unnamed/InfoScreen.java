/*
 * Shows one of two fixed texts, help or about, one page at a time; the constructor picks which
 * one. All paging state lives in static TextPager fields (pageIndex, pageEnds, pageCount,
 * revealedCount), so any other TextPager user shares it. The constructor resets and paginates,
 * paint reads that state, and keyPressed moves pageIndex and resets everything again on exit. Text
 * is drawn only after the background reports finished. Touch input is routed into keyPressed by
 * which half of the screen was touched.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class InfoScreen extends Screen {
    /**
     * Both texts use '$' between segments and are handed to TextPager unchanged.
     */
    private String aboutText = "- 游戏名称 -$龙腾世纪之恶魔传说$- 开发公司 -$示例开发$工作室$- 客服电话 -$000-00000000$- 客服邮箱 -$service@mail.example$-开发商信息-$示例开发工作室为《龙腾世纪之恶魔传说》游戏的软件著作权人。示例开发工作室授权示例运营商在中国大陆从事本游戏的商业运营。示例开发工作室同时负责处理本游戏运营的相关客户服务及技术支持。";
    private Image arrowImage;
    private String currentText;
    private Background background;
    private Image returnImage;
    private String helpText = "游戏剧情:$古老的阿尔塔尼亚大陆上,流传着这样的神谕,当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.$第一魔子,将大地撼动,滚烫的熔岩从裂隙中喷出.$第二魔子,喷出血色的浓雾,天空被乌云笼罩.$第三魔子,将一切冻结,赤色的大陆瞬间凝结成冰.$第四魔子,每一条河流中都流淌着剧毒的液体,整个世界陷入恐怖的深渊.$第五魔子,撕开天空的裂隙,白色的光芒灼烧每一寸土地.$第六魔子,雷电击裂地壳,大地布满斑驳的痕迹.$第七魔子,整个世界被水淹埋,永远的黑夜降临大地.$主角法雷尔因为政变的关系，逃离了原来的大陆，随着商船来到了古老的阿尔塔尼亚大陆上.$这里流传着这样的神谕:当魔之子转生,世界将被毁灭.七个魔子转生之时,塔尼亚大陆将进入永夜.$操作说明:$非战斗中$方向键上/下/左/右或数字键用户2/8/4/6:控制光标上下移动,以及人物移动.$左软键/中键/键5:确认$右软键:返回上一级菜单$战斗中$方向键上/下/左/右或数字键用户2/8/4/6:控制光标上下移动.$左软键/中键:确认$右软键:返回上一级菜单";

    public InfoScreen(boolean isHelp) {
        if (isHelp) {
            this.currentText = this.helpText;
        } else {
            this.currentText = this.aboutText;
        }
        this.background = new Background(0, GameCanvas.screenHeight);
        this.arrowImage = TextPager.loadImage("/res/alluse/arrow.png");
        this.returnImage = TextPager.loadImage("/res/alluse/return.png");
        TextPager.reset();
        // The text box is x=10, y=40, width screenWidth-30, height screenHeight-90, which is
        // 210x230 on a 240x320 screen. paint passes the same box to drawRevealedText, so keep the
        // two in step.
        TextPager.paginate(10, 40, (GameCanvas.screenWidth - 10) - 20, (GameCanvas.screenHeight - 40) - 50, this.currentText);
    }

    public final void paint(Graphics g) {
        TextPager.resetClip(g);
        this.background.paint(g);
        // Until the background finishes, only the background is drawn.
        if (this.background.finished) {
            g.drawImage(this.returnImage, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            g.setColor(16777215);
            // Each frame pins revealedCount to the current page's end offset; nothing is pinned
            // while pageEnds is null.
            if (TextPager.pageEnds != null) {
                TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
            }
            TextPager.drawRevealedText(g, 10, 40, (GameCanvas.screenWidth - 10) - 20, (GameCanvas.screenHeight - 40) - 50, 9907216, 16777215, this.currentText);
            // More pages follow, so the lower half of the arrow image is shown just right of
            // centre, its bottom 5 pixels above the edge. Example: on a 240x320 screen with a
            // 16x16 image, the clip is 16x8 at (120, 307).
            if (TextPager.pageIndex < TextPager.pageCount - 1) {
                g.setClip((GameCanvas.screenWidth / 2) - 0, (GameCanvas.screenHeight - 5) - (this.arrowImage.getHeight() / 2), this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
                g.drawImage(this.arrowImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            }
            // Not on the first page, so the image is drawn half its height lower. The clip then
            // covers the same rows left of centre and shows the image's upper half instead.
            if (TextPager.pageIndex > 0) {
                g.setClip((GameCanvas.screenWidth / 2) - this.arrowImage.getWidth(), (GameCanvas.screenHeight - 5) - (this.arrowImage.getHeight() / 2), this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
                g.drawImage(this.arrowImage, (GameCanvas.screenWidth / 2) - this.arrowImage.getWidth(), (GameCanvas.screenHeight - 5) + (this.arrowImage.getHeight() / 2), Graphics.BOTTOM | Graphics.LEFT);
            }
            // Restore the full-screen clip so the next frame's drawing is not cut to the arrow
            // area.
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Only x is used: the left half maps to code 17 and the right half to 18, so with width 240,
     * x=119 gives 17 and x=120 gives 18. keyPressed has no case for 17, so only right-half taps
     * act, and they leave the screen.
     */
    public final void pointerPressed(int x) {
        if (x < GameCanvas.screenWidth >> 1) {
            keyPressed(17);
        } else {
            keyPressed(18);
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            // Previous page, clamped at 0. revealedCount is not touched here because paint pins it
            // every frame.
            case 2:
            case 11:
                TextPager.pageIndex--;
                if (TextPager.pageIndex < 0) {
                    TextPager.pageIndex = 0;
                    return;
                }
                return;
            case 8:
            case 12:
                // Next page, only once pagination exists. The index is clamped to pageCount-1, so
                // a pageCount of 3 keeps it at 2.
                if (TextPager.pageEnds != null) {
                    TextPager.pageIndex++;
                    if (TextPager.pageIndex > TextPager.pageCount - 1) {
                        TextPager.pageIndex = TextPager.pageCount - 1;
                        TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
                        return;
                    }
                    return;
                }
                return;
            case 18:
                // leave this screen
                if (GameState.state != 0) {
                    // GameState.state becomes 1 unless it was 0, in which case it is left as is.
                    GameState.state = 1;
                }
                // Clear the shared pager state before switching, so the next TextPager user does
                // not inherit this text's pages.
                TextPager.reset();
                MainMIDlet.switchScreen(null);
                return;
            default:
                return;
        }
    }

    public final void keyReleased(int keyCode) {
    }
}
