/*
 * Runs the inventory menu. isActive loads the art, sizes the list and builds itemNames from
 * PlayerData.items. paint then draws the list, a scroll bar, player and pet stats, a scrolling
 * description and any open popup, while keyPressed drives a layered menu state. The layers are the
 * list, then the action menu (actionOpen, optionIndex), then either a player/pet target chooser
 * (confirmOpen, subIndex) or a quantity spinner (quantityOpen, quantity). The selection is
 * firstIndex (top visible item) plus rowOffset (cursor row), which selectedIndex turns into a
 * 1-based position that indexes both itemNames and PlayerData.items.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public final class ItemScreen extends Screen {
  /**
   * Counts frames the description has held still; the marquee only starts moving once this exceeds
   * 30.
   */
  private short scrollTick;
  private Image[] progressImages;
  private int rowOffset;
  private Image cursorImage;
  private TiledBackground statusBar;
  private Background background;
  private Image itemIcon;
  private Image[] wordImages;
  private int firstIndex;
  private NumberSpinner quantitySpinner;
  private ItemTable itemTable;
  private Image smallFrame;
  private int rowHeight = TextPager.lineHeight + 2; // 间隔两个像素
  /**
   * Horizontal pixel offset of the description marquee; it drops by 2 each frame while scrolling.
   */
  private int textScroll;
  private int visibleRows;
  private Image selectBackground;
  private byte subIndex;// 子选项
  private byte optionIndex;
  private boolean quantityOpen;
  /**
   * Units to discard in the spinner. The left/right keys keep it between 1 and the selected item's
   * count, and it resets to 1 after each discard.
   */
  private int quantity = 1;
  private Image arrowIcon;
  private Image wordImage;
  private String description;
  private boolean confirmOpen;
  private String[] itemNames;
  private Image moneyDigits;
  private AnimatedBar listFrame;
  private Image confirmIcon;
  private Image coinIcon;
  private Image returnIcon;
  private boolean actionOpen;

  public final boolean isActive() {
    this.itemTable = new ItemTable();
    this.moneyDigits = TextPager.loadImage("/res/drawitem/moneynumber.png");
    this.wordImages = TextPager.loadImageSequence(2, 0, "/res/drawitem/word", ".png");
    this.itemIcon = TextPager.loadImage("/res/drawitem/item.png");
    this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
    this.arrowIcon = TextPager.loadImage("/res/alluse/arrow.png");
    this.progressImages = TextPager.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
    this.returnIcon = TextPager.loadImage("/res/alluse/return.png");
    this.confirmIcon = TextPager.loadImage("/res/alluse/confirm.png");
    this.coinIcon = TextPager.loadImage("/res/alluse/moneyicon.png");
    this.wordImage = TextPager.loadImage("/res/alluse/word.png");
    this.smallFrame = TextPager.loadImage("/res/alluse/smallframe.png");
    this.selectBackground = TextPager.loadImage("/res/alluse/selectbg.png");
    // 菜单底部
    this.statusBar = new TiledBackground(GameCanvas.screenHeight - 60, 20);
    this.background = new Background(0, GameCanvas.screenHeight);
    this.listFrame = new AnimatedBar(10, 40, 180);
    // Rows that fit between the header and the status bar. For example, a 320-px screen with a
    // rowHeight of 18 gives (320-60-35)/18 - 2 = 12 - 2 = 10 rows.
    visibleRows = (GameCanvas.screenHeight - 60 - 35) / rowHeight - 2;
    // 整理道具表
    PlayerData.compactItems();
    // Names must be built first, because refreshDescription goes through selectedIndex, which
    // depends on itemNames.length.
    this.refreshNames();
    this.refreshDescription();
    return false;
  }

  /**
   * Counts slots with a non-zero id, then takes that many names from the front of the table, so
   * itemNames[i] and PlayerData.items[i] refer to the same item.
   */
  private void refreshNames() {
    int valid = 0;
    this.itemNames = null;
    for (int i = 0; i < PlayerData.items.length; i++) {
      // 道具 ID 不为 0
      if (PlayerData.items[i][0] != 0) {
        valid += 1;
      }
    }
    this.itemNames = new String[valid];
    for (int i = 0; i < this.itemNames.length; i++) {
      this.itemNames[i] = this.itemTable.itemName(PlayerData.items[i][0]);
    }
  }

  // 刷新 最底部描述
  private void refreshDescription() {
    // selectedIndex is 1-based, hence the -1. On an empty list selectedIndex returns 1, so slot 0
    // is looked up.
    description = itemTable.description(PlayerData.items[this.selectedIndex() - 1][0]);
  }

  // 当前选中道具的序号（从1开始）
  private int selectedIndex() {
    // Wraps once past the end. With 3 items, firstIndex 2 and rowOffset 1 give 4, which becomes 1.
    int idx = firstIndex + rowOffset + 1;
    if (idx > itemNames.length) {
      idx -= itemNames.length;
    }
    return idx;
  }

  public final void paint(Graphics g) {
    // Nothing is drawn until isActive has created the background, and only the background is drawn
    // while it is still animating in.
    if (background == null) {
      return;
    }
    background.paint(g);
    if (!background.finished) {
      return;
    }
    statusBar.paint(g);
    listFrame.paint(g);

    // 滚动条
    Image arrow = this.arrowIcon;
    Image track = this.progressImages[1];
    int x = GameCanvas.screenWidth - 20;
    int y = 40;


    // The arrow image is split in two by clipping. Its top half is drawn just above the track, and
    // its bottom half just below the track's end plus one pixel.
    g.setClip(x + 1, y - arrow.getHeight() / 2, arrow.getWidth(), arrow.getHeight() / 2);
    g.drawImage(arrow, x + 1, y + arrow.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
    g.setClip(x + 1, y - arrow.getHeight() / 2 + track.getHeight() + arrow.getHeight() / 2 + 1, arrow.getWidth(),
        arrow.getHeight() / 2);
    g.drawImage(arrow, x + 1, y + track.getHeight() + arrow.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    g.drawImage(track, x, y, Graphics.TOP | Graphics.LEFT);
    // The thumb's travel is the track height minus the thumb height, mapped by TextPager.scale
    // from the selected position over the last index.
    int thumbOffset = 0;
    if (PlayerData.items.length != 0) {
      thumbOffset = TextPager.scale(selectedIndex() - 1, itemNames.length - 1,
          track.getHeight() - this.progressImages[0].getHeight());
    }
    g.drawImage(this.progressImages[0], x + 2, 41 + thumbOffset, Graphics.TOP | Graphics.LEFT);

    g.drawImage(this.itemIcon, 10, 5, Graphics.TOP | Graphics.LEFT);
    g.drawImage(this.returnIcon, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
    g.drawImage(this.confirmIcon, 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);

    // 数字位置
    int cx = GameCanvas.screenWidth - this.coinIcon.getHeight() - 5
        - String.valueOf(PlayerData.getCoins()).length() * moneyDigits.getWidth() / 10;
    // The coin amount is drawn from a strip image cut into ten equal cells and right-aligned 5 px
    // from the edge. For example, 250 coins with a 100-px strip take 3 × 10 = 30 px, starting at
    // screenWidth - 35, with the coin icon to the left of that.
    g.drawImage(this.coinIcon, cx, 5, Graphics.TOP | Graphics.LEFT);
    TextPager.drawSpriteText(g, this.moneyDigits, GameCanvas.screenWidth - 5
        - String.valueOf(PlayerData.getCoins()).length() * moneyDigits.getWidth() / 10, 6,
        moneyDigits.getWidth() / 10, moneyDigits.getHeight(), 0, String.valueOf(PlayerData.getCoins()));
    x = GameCanvas.screenWidth / 2 - 10;
    // Two portrait blocks sit 80 px apart: block 0 shows the player's level and block 1 the pet's.
    // The health and mana rows below them, at y+50 and y+130, keep the same 80-px spacing.
    for (int i = 0; i < this.wordImages.length; i++) {
      g.drawImage(this.wordImages[i], x + 20, 50 + i * 80, Graphics.TOP | Graphics.LEFT);
      int levelValue = PlayerData.getLevel();
      if (i == 1) {
        levelValue = PlayerData.getPetLevel();
      }
      TextPager.drawShadowedString(g, new StringBuffer("等级:").append(levelValue).toString(), x + 20, 50 + i * 80 + 20,
          (byte) (Graphics.TOP | Graphics.LEFT), 9907216, 16777215);
    }
    y = this.wordImages[0].getHeight() + 5 + 20;
    g.setColor(0x014F20);
    g.drawString("生命", x - 3, y + 50, Graphics.TOP | Graphics.LEFT);
    g.drawString(new StringBuffer(String.valueOf(PlayerData.getHealth())).append("/").append(PlayerData.maxHealth())
        .toString(), x + 30, y + 50, Graphics.TOP | Graphics.LEFT);
    g.setColor(0x4587D8);
    g.drawString("法力", x - 3, y + 50 + 20, Graphics.TOP | Graphics.LEFT);
    g.drawString(new StringBuffer(String.valueOf(PlayerData.getMana())).append("/").append(PlayerData.maxMana())
        .toString(), x + 30, y + 50 + 20, Graphics.TOP | Graphics.LEFT);
    g.setColor(0x014F20);
    g.drawString("生命", x - 3, y + 130, Graphics.TOP | Graphics.LEFT);
    g.drawString(new StringBuffer(String.valueOf(PlayerData.getPetHealth())).append("/").append(PlayerData.maxPetHealth())
        .toString(), x + 30, y + 130, Graphics.TOP | Graphics.LEFT);
    g.setColor(0x4587D8);
    g.drawString("法力", x - 3, y + 130 + 20, Graphics.TOP | Graphics.LEFT);
    g.drawString(new StringBuffer(String.valueOf(PlayerData.getPetMana())).append("/").append(PlayerData.maxPetMana())
        .toString(), x + 30, y + 130 + 20, Graphics.TOP | Graphics.LEFT);
    // While a target is being chosen, the cursor points at the player block (subIndex 0) or the
    // pet block (subIndex 1).
    if (this.confirmOpen) {
      g.drawImage(this.cursorImage, x + 30 + this.wordImages[0].getWidth() + 2, 60 + this.subIndex * 80, Graphics.BOTTOM | Graphics.LEFT);
    }
    if (this.listFrame.finished) {
      drawItems(g);
      // 描述信息
      y = GameCanvas.screenHeight - 60;
      g.setColor(16777215);
      if (description != null) {
        g.setClip(0, y, GameCanvas.screenWidth, 20);
        g.drawString(this.description, 10 + textScroll, y, Graphics.TOP | Graphics.LEFT);
      }
      // The marquee holds the text still for about 30 frames after a selection change, then moves
      // it left 2 px per frame. Once the text's right end passes the left edge it restarts at x =
      // screenWidth. For example, 10 characters at 12 px reset when textScroll reaches -130.
      if (scrollTick > 30 && description != null) {
        this.textScroll -= 2;
        if (10 + this.textScroll <= -(this.description.length() * TextPager.cjkCharWidth)) {
          this.textScroll = GameCanvas.screenWidth - 10;
        }
      } else {
        scrollTick += 1;
      }
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    // The action menu is drawn only when no deeper layer is open. Its two labels are the two
    // halves of word.png, each clipped to half the image height, and selectBackground marks the
    // row that optionIndex picks.
    if (actionOpen && !confirmOpen && !quantityOpen) {
      // 菜单选项位置
      x = GameCanvas.screenWidth / 2 - 30;
      y = GameCanvas.screenHeight / 2 - 30;
      int padding = 5;
      int rowStep = this.wordImage.getHeight() / 2 + padding;
      g.drawImage(this.smallFrame, x, y, Graphics.TOP | Graphics.LEFT);
      g.drawImage(selectBackground, x + 3, y + padding + optionIndex * rowStep, Graphics.TOP | Graphics.LEFT);
      g.setClip(x + 8, y + padding, this.wordImage.getWidth(), this.wordImage.getHeight() / 2);
      g.drawImage(this.wordImage, x + 8, y + padding, Graphics.TOP | Graphics.LEFT);
      g.setClip(x + 8, y + padding + rowStep, this.wordImage.getWidth(), this.wordImage.getHeight() / 2);
      g.drawImage(this.wordImage, x + 8, y + padding + rowStep - this.wordImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.drawImage(this.cursorImage, x + 20 + 15, y - 25 + optionIndex * rowStep, Graphics.TOP | Graphics.LEFT);
    }
    if (quantityOpen) {
      // The spinner is created on first use and reused after that.
      if (quantitySpinner == null) {
        this.quantitySpinner = new NumberSpinner(GameCanvas.screenWidth / 2 - 45, GameCanvas.screenHeight / 2, 30, null);
      }
      this.quantitySpinner.drawValue(g, quantity);
    }
  }

  private void drawItems(Graphics g) {
    // Draws up to visibleRows names starting at firstIndex and skips rows past the end. Each name
    // is followed by its count, placed after an estimated name width of length × cjkCharWidth.
    for (int y = 0; y < visibleRows; y++) {
      int itemIdx = firstIndex + y;
      if (itemNames.length != 0) {
        // 边界检查
        if (!(itemIdx < itemNames.length && itemNames[itemIdx] != null))
          continue;
        int color = 16777215;
        if (itemIdx == selectedIndex() - 1) {
          color = 9308426;
        }
        TextPager.drawShadowedString(g, this.itemNames[itemIdx], 17,
            35 + (y % visibleRows) * rowHeight + rowHeight - 5, (byte) (Graphics.TOP | Graphics.LEFT), color, 0);
        TextPager.drawShadowedString(g, new StringBuffer("x").append(PlayerData.items[itemIdx][1]).toString(),
            19 + itemNames[itemIdx].length() * TextPager.cjkCharWidth,
            35 + (y % visibleRows) * rowHeight + rowHeight - 5, (byte) (Graphics.TOP | Graphics.LEFT), color, 0);
      }
    }
    if (!actionOpen) {
      // The list cursor follows rowOffset and is hidden while the action menu is open.
      g.drawImage(this.cursorImage, 75, 30 + rowOffset * rowHeight, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Removes qty units from the selected slot. If that leaves zero or less, the slot is cleared and
   * the list is rebuilt. The view then steps firstIndex back one and clamps rowOffset into the
   * shorter list before the description is reloaded. For example, 3 units with qty 3 clear the
   * slot, while 5 units with qty 2 leave 3.
   */
  private void consumeItem(int qty) {
    if (PlayerData.items[this.selectedIndex() - 1][1] - qty <= 0) {
      PlayerData.items[this.selectedIndex() - 1][0] = 0;
      PlayerData.items[this.selectedIndex() - 1][1] = 0;
      PlayerData.compactItems();
      // 刷新道具名称列表和当前道具描述信息
      this.refreshNames();
      firstIndex--;
      if (firstIndex < 0) {
        firstIndex = 0;
      }
      if (rowOffset > itemNames.length - 1) {
        rowOffset = itemNames.length - 1;
      }
      if (rowOffset < 0) {
        rowOffset = 0;
      }
      this.refreshDescription();
    } else {
      PlayerData.items[this.selectedIndex() - 1][1] =
          (short) (PlayerData.items[this.selectedIndex() - 1][1] - qty);
    }
  }

  public final void pointerPressed(int i) {
    // A touch in the left half acts as key 17, and one in the right half as key 18.
    if (i < GameCanvas.screenWidth >> 1) {
      this.keyPressed(17);
      return;
    }
    this.keyPressed(18);
  }

  public final void keyPressed(int keyCode) {
    // List keys are ignored until the list frame has finished animating in.
    if (this.listFrame.finished) {
      switch (keyCode) {
        case 2:// 上
        case 11:
          if (!this.actionOpen) {
            prev();
            break;
          }
          // With the target chooser open, up toggles subIndex between 0 and 1. The spinner ignores
          // up and down.
          if (confirmOpen || quantityOpen) {
            if (confirmOpen) {
              this.subIndex -= 1;

              if (this.subIndex < 0) {
                this.subIndex = 1;
              }
            }
          } else {
            this.optionIndex -= 1;
            if (this.optionIndex < 0) {
              this.optionIndex = 1;
            }
          }
          break;
        case 8:// 下
        case 12:
          if (!this.actionOpen) {
            next();
            break;
          }

          if (confirmOpen || quantityOpen) {
            if (confirmOpen) {

              this.subIndex++;
              if (this.subIndex > 1) {
                this.subIndex = 0;
              }
            }
          } else {
            this.optionIndex++;
            if (this.optionIndex > 1) {
              this.optionIndex = 0;
            }
          }


          break;
        case 4: // 数量左
        case 13:
          // Left and right only matter inside the spinner. For example, with 5 units, pressing
          // right at 5 keeps 5.
          if (this.quantityOpen) {
            this.quantity--;
            if (this.quantity < 1) {
              this.quantity = 1;
            }
          }
          break;
        case 6: // 数量右
        case 14:
          if (this.quantityOpen) {
            this.quantity++;
            if (this.quantity > PlayerData.items[selectedIndex() - 1][1]) {
              this.quantity = PlayerData.items[selectedIndex() - 1][1];
            }
          }

          break;
        case 18: // 右软键 返回
          // Back closes the innermost open layer first: the target chooser, then the spinner, then
          // the action menu. From the plain list it sets GameState.state to 1 and leaves the
          // screen.
          if (confirmOpen) {
            confirmOpen = false;
            break;
          }
          if (this.quantityOpen) {
            this.quantityOpen = false;
          } else {
            if (actionOpen) { // 上一步
              actionOpen = false;
              break;
            }

            GameState.state = 1;
            ScreenManager.pushScreen(null);
          }
          break;

        case 5:// 中间
        case 17:
        case 20: // 确定
          // The first confirm opens the action menu with option 0 selected, unless the list is
          // empty.
          if (!this.actionOpen && this.itemNames.length != 0) {
            this.actionOpen = true;
            optionIndex = 0;
            break;
          }
          if (this.actionOpen)
          {
            // Option 0 uses the item. The first confirm opens the target chooser, and the second
            // applies the item's health and mana gains to the player or the pet.
            if (this.optionIndex == 0) {
              if (!this.confirmOpen){
                  this.confirmOpen = true;
                  break;
              }
              if (subIndex == 0) {
                  PlayerData.addHealth(itemTable.healthGain(PlayerData.items[selectedIndex() - 1][0]));
                  PlayerData.addMana(itemTable.manaGain(PlayerData.items[selectedIndex() - 1][0]));
              } else if (subIndex == 1) {
                  // The pet receives gains only when its health is above zero or
                  // BattleState.itemHealth is at least 9999. The second case also adds 100
                  // happiness.
                  if (PlayerData.getPetHealth() > 0 || BattleState.itemHealth >= 9999) {
                    PlayerData.addPetHealth(itemTable.healthGain(PlayerData.items[selectedIndex() - 1][0]));
                    PlayerData.addPetMana(itemTable.manaGain(PlayerData.items[selectedIndex() - 1][0]));
                    if (BattleState.itemHealth >= 9999) {
                      PlayerData.addHappiness(100);
                    }
                  }
              }
              // This runs after both target branches and then closes the chooser and the menu.
              consumeItem(1);
              actionOpen = false;
              confirmOpen = false;
             }else if(this.optionIndex==1) {
              // Option 1 discards items. The first confirm opens the spinner, and the second
              // removes quantity units without applying any gains.
              if (!this.quantityOpen){
                this.quantityOpen = true;
                break;
              }else {
                consumeItem(this.quantity);
                this.quantity = 1;
                quantityOpen = false;
                actionOpen = false;
              }
            }
          }
          break;
      }
    }
    // This is set after every key, whether or not the list accepted it: 80 while the spinner is
    // open, 40 otherwise.
    if (quantityOpen) {
      MainMIDlet.gameCanvas.keyRepeatDelay = 80;
      return;
    }

      MainMIDlet.gameCanvas.keyRepeatDelay = 40;
  }
  /**
   * Moves the cursor down one row, capped at the last item. Past the last visible row it scrolls
   * instead, with firstIndex capped so the last item lands on the last row. For example, with 12
   * items and 10 rows, rowOffset stays at 9 while firstIndex rises to 1, then 2, and stops. On an
   * empty list rowOffset ends at 0. The marquee and description reset only if the selection
   * changed.
   */
  private void next() {
    if (this.actionOpen) {
      return;
    }
    int oldIndex = selectedIndex() - 1;
    this.rowOffset++;
    if (rowOffset > itemNames.length - 1) {
      rowOffset = itemNames.length - 1;
    }
    if (rowOffset > visibleRows - 1) {
      rowOffset = visibleRows - 1;
      firstIndex++;
      if (firstIndex > itemNames.length - 1 - rowOffset) {
        firstIndex = itemNames.length - 1 - rowOffset;
        if (itemNames.length == 0) {
          firstIndex = 0;
        }
      }
    }
    if (rowOffset < 0) {
      rowOffset = 0;
    }
    if (oldIndex != selectedIndex() - 1) {
      scrollTick = 0;
      textScroll = 0;
      refreshDescription();
    }
  }

  /**
   * Moves the cursor up one row. At the top row it scrolls firstIndex back, stopping at 0, and
   * resets the marquee only if the selection changed.
   */
  private void prev() {
    if (this.actionOpen) {
      return;
    }
    int oldIndex = selectedIndex() - 1;
    rowOffset--;
    if (rowOffset < 0) {
      rowOffset = 0;
      firstIndex--;
      if (firstIndex < 0) {
        firstIndex = 0;
      }
    }
    if (oldIndex != selectedIndex() - 1) {
      scrollTick = 0;
      textScroll = 0;
      refreshDescription();
    }
  }
}
