/*
 * Shows the quest list. isActive collects the names of non-empty slots in PlayerData.quests and
 * loads the art. paint draws the list, a scroll bar and a two-line detail area, and keyPressed
 * moves the selection or leaves. The selection is firstRow plus selectedRow, turned into a 1-based
 * list position by selectedIndex. Because empty slots are skipped, refreshDetail maps that
 * position back to a slot by counting occupied slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MissionScreen extends Screen {
  private Background background;
  private byte selectedRow;
  private Image[] progressImages;
  private String[] missionNames;
  private TiledBackground statusBar;
  private String[] detailLines = new String[2];
  private int textScroll;
  private int scrollTick;
  private int firstRow;
  private Image arrowIcon;
  private Image returnIcon;
  private int visibleRows;
  private Image cursorImage;
  private Image titleIcon;
  private GameTextData textData;

  public final boolean isActive() {
    this.visibleRows = 5;
    this.textData = new GameTextData();
    // Makes two passes over quests. The first counts non-empty ids to size missionNames. The
    // second fills it in slot order and stops once every name is set; with no quests it stops
    // after the first slot.
    int count = 0;
    for (int i = 0; i < PlayerData.quests.length; i++) {
      if (PlayerData.quests[i][0] != 0) {
        count++;
      }
    }
    this.missionNames = new String[count];
    int pos = 0;
    for (int i = 0; i < PlayerData.quests.length; i++) {
      if (PlayerData.quests[i][0] != 0) {
        this.missionNames[pos] = textData.getQuestName(PlayerData.quests[i][0]);
        pos++;
      }
      if (pos > missionNames.length - 1) {
        break;
      }
    }
    // This runs before the images load, since it only needs missionNames and textData.
    this.refreshDetail();
    this.arrowIcon = TextPager.loadImage("/res/alluse/arrow.png");
    this.progressImages = TextPager.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
    this.returnIcon = TextPager.loadImage("/res/alluse/return.png");
    this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");

    this.statusBar = new TiledBackground(GameCanvas.screenHeight - 72, 45);
    this.background = new Background(0, GameCanvas.screenHeight);
    // The title image is reused if it is already loaded.
    if (titleIcon == null) {
      titleIcon = TextPager.loadImage("/res/drawmission/mission.png");
    }
    return false;
  }

  private void refreshDetail() {
    // the slot of the selected row: the list skips the empty slots
    short[] slot = PlayerData.quests[0];
    for (int i = 0, row = selectedIndex(); row > 0 && i < PlayerData.quests.length; i++) {
      if (PlayerData.quests[i][0] != 0 && --row == 0) {
        slot = PlayerData.quests[i];
      }
    }
    if (slot[0] != 0) {
      // For any item id other than 0x3EA, the first line is the item name followed by
      // slot[3]/slot[4]; for 0x3EA it is the name alone. The second line is the quest description.
      if (slot[2] != 0x3EA) {
        this.detailLines[0] = new StringBuffer(
            String.valueOf(new ItemTable().itemName(slot[2]))).append(" ")
            .append(slot[3]).append("/")
            .append(slot[4]).toString();
      } else {
        this.detailLines[0] = new ItemTable().itemName(slot[2]);
      }
      detailLines[1] = textData.getQuestDescription(slot[0]);
    } else {
      // An empty slot gets single spaces, so paint still has non-null strings to draw and measure.
      detailLines[0] = " ";
      detailLines[1] = " ";
    }
  }

  private int selectedIndex() {
    // 要注意这个防护线
    int idx = firstRow + selectedRow + 1;
    if (idx > missionNames.length) {
      idx -= missionNames.length;
    }
    return idx;
  }

  public final void paint(Graphics g) {
    background.paint(g);
    if (!background.finished) {
      return;
    }
    statusBar.paint(g);
    // 滚动条
    Image arrow = this.arrowIcon;
    Image track = this.progressImages[1];
    int x = GameCanvas.screenWidth - 20;
    int y = 40;

    g.setClip(x + 1, y - arrow.getHeight() / 2, arrow.getWidth(), arrow.getHeight() / 2);
    g.drawImage(arrow, x + 1, y + arrow.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
    g.setClip(x + 1, y - arrow.getHeight() / 2 + track.getHeight() + arrow.getHeight() / 2 + 1, arrow.getWidth(), arrow.getHeight() / 2);
    g.drawImage(arrow, x + 1, 40 + this.progressImages[1].getHeight() + arrow.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    g.drawImage(track, x, y, Graphics.TOP | Graphics.LEFT);

    // The thumb's travel here is 4 px shorter than on the item screen.
    int thumbOffset = 0;
    if (PlayerData.items.length != 0) {
      thumbOffset = TextPager.scale(selectedIndex() - 1, missionNames.length - 1,
          track.getHeight() - this.progressImages[0].getHeight() - 4);
    }
    g.drawImage(this.progressImages[0], x + 2, 41 + thumbOffset, Graphics.TOP | Graphics.LEFT);
    g.drawImage(this.titleIcon, 10, 5, Graphics.TOP | Graphics.LEFT);
    g.drawImage(this.returnIcon, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
    x = GameCanvas.screenWidth / 2 - 30;
    // Names are drawn 20 px apart from y=50, starting at the screen's centre minus 30. Rows past
    // the end stay blank, and the selected row is highlighted.
    for (int i = 0; i < visibleRows; i++) {
      int itemIdx = firstRow + i;
      if (itemIdx < missionNames.length && missionNames[itemIdx] != null) {
        int color = 16777215;
        if (itemIdx == selectedIndex() - 1) {
          color = 9308426;
        }
        TextPager.drawShadowedString(g, missionNames[itemIdx], x,
            50 + i * 20, (byte) (Graphics.TOP | Graphics.LEFT), color, 0);
      }
    }
    g.drawImage(cursorImage, x + 70, 30 + selectedRow * 20, Graphics.TOP | Graphics.LEFT);
    // 底部描述信息
    y = GameCanvas.screenHeight - 60;
    g.setColor(16777215);
    if (detailLines != null) {
      TextPager.resetClip(g);
      g.drawString(detailLines[0], 10, y + 10, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, y - 20 + 10, GameCanvas.screenWidth - 20, 20);
      g.drawString(this.detailLines[1], 10 + textScroll, y - 20 + 10, Graphics.TOP | Graphics.LEFT);
    }
    // The marquee timing matches the item screen: about 30 frames still, then 2 px per frame,
    // restarting at screenWidth - 10 once the text's end passes the left margin.
    if (scrollTick > 30) {
      this.textScroll -= 2;
      if (10 + textScroll <= -(detailLines[1].length() * TextPager.cjkCharWidth)) {
        textScroll = GameCanvas.screenWidth - 10;
      }
    } else {
      scrollTick += 1;
    }
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
  }

  public final void pointerPressed(int x) {
    if (x < GameCanvas.screenWidth >> 1) {
      this.keyPressed(17);
      return;
    }
    this.keyPressed(18);
  }

  public final void keyPressed(int keyCode) {
    switch (keyCode) {
      case 2:
      case 11: // 方向上 2
        prev();
        break;
      // Confirm keys are accepted but do nothing on this screen.
      case 5:
      case 17:
      case 20: // 确认 5
        break;
      case 8:
      case 12: // 方向下 8
        next();
        break;
      case 18: // 右软键 返回
        GameState.state = 1;
        ScreenManager.pushScreen(null);
        break;
      default:
        break;
    }
  }

  /**
   * Scrolls the same way as the item list, with a fixed 5-row window. For example, 7 quests let
   * firstRow reach 2 while selectedRow stays at 4. selectedRow is a byte, so clamped values are
   * cast back.
   */
  private void next() {
    int oldIndex = selectedIndex() - 1;
    selectedRow++;
    if (selectedRow > missionNames.length - 1) {
      selectedRow = (byte) (missionNames.length - 1);
    }
    if (selectedRow > visibleRows - 1) {
      selectedRow = (byte) (visibleRows - 1);
      firstRow++;
      if (firstRow > missionNames.length - 1 - selectedRow) {
        firstRow = missionNames.length - 1 - selectedRow;
        if (missionNames.length == 0) {
          firstRow = 0;
        }
      }
    }
    if (selectedRow < 0) {
      selectedRow = 0;
    }
    if (oldIndex != selectedIndex() - 1) {
      scrollTick = 0;
      textScroll = 0;
      refreshDetail();
    }
  }

  /**
   * Moves up one row, scrolling firstRow back at the top down to 0. The detail text is refreshed
   * only if the selection changed.
   */
  private void prev() {
    int oldIndex = selectedIndex() - 1;
    selectedRow--;
    if (selectedRow < 0) {
      selectedRow = 0;
      firstRow--;
      if (firstRow < 0) {
        firstRow = 0;
      }
    }
    if (oldIndex != selectedIndex() - 1) {
      scrollTick = 0;
      textScroll = 0;
      refreshDetail();
    }
  }
}
