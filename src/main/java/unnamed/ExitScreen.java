/*
 * Shows a full-screen prompt before the MIDlet quits. paint clears the screen to black, centres
 * the text lines and puts the return and confirm icons in the bottom corners. keyPressed maps the
 * left soft key to cancel and the right soft key to notifyDestroyed. The constructor sets mode to
 * 1 and shows the single confirm label.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class ExitScreen extends Screen {
    private int mode;
    private String[] lines;
    private String[] exitMessage = new String[]{"你确定访问游戏频道", "并退出游戏吗？"};
    private String[] confirmLabels = new String[]{"确认退出"};
    private Image confirmIcon;
    private Image returnIcon;
    private String gameUrl =
            "http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel";

    /**
     * The argument is ignored. If either icon fails to load, the IOException is swallowed and that
     * icon field stays null.
     */
    public ExitScreen(int unused) {
        this.mode = 1;
        this.lines = this.confirmLabels;
        try {
            this.confirmIcon = Image.createImage("/res/alluse/confirm.png");
            this.returnIcon = Image.createImage("/res/alluse/return.png");
        } catch (IOException e) {
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(16777215);
        // Lines are stacked 24 px apart and anchored by their bottom edge, with the first one 24
        // px above the vertical centre. For example, on a 320-px-high screen the first label's
        // bottom sits at y=136.
        for (int i = 0; i < this.lines.length; i++) {
            graphics.drawString(lines[i], GameCanvas.screenWidth >> 1,
                    (GameCanvas.screenHeight >> 1) - 24 + i * 24, Graphics.BOTTOM | Graphics.HCENTER);
        }
        graphics.drawImage(this.returnIcon, 2, GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        graphics.drawImage(this.confirmIcon, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public final void keyPressed(int key) {
        if (this.mode == 0) {
            switch (key) {
                case 17: // 左软键 取消
                    ScreenManager.pushScreen(null);
                    return;
                case 18: // 右软键 确认
                    try {
                        MainMIDlet.midlet.platformRequest(this.gameUrl);
                    } catch (ConnectionNotFoundException cne) {
                    }
                    MainMIDlet.midlet.notifyDestroyed();
                    break;
                default:
                    break;
            }
            return;
        }
        // Cancel passes null to ScreenManager and leaves the MIDlet running. Confirm ends the
        // MIDlet without any platform request.
        if (this.mode == 1) {
            switch (key) {
                case 17: // 左软键 取消
                    ScreenManager.pushScreen(null);
                    return;
                case 18: // 右软键 确认
                    MainMIDlet.midlet.notifyDestroyed();
                    break;
                default:
                    break;
            }
        }
    }
}
