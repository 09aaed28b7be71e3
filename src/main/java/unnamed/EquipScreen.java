/*
 * Runs the equipment screen, which shows four slots with their icons and the player's five derived
 * stats. On confirm it opens a scrollable list of owned items that fit the chosen slot, with
 * arrows showing how each stat would change. isActive loads images, creates the panels and calls
 * reload, which recomputes bonuses from equipped items and rebuilds the list. Painting is gated in
 * stages: nothing past the background until its slide finishes, and the stat block only after
 * levelPanel's animation. keyPressed checks three modes in order: dismissing the level-limit
 * notice, moving in the open list once its panel has finished, and choosing a slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipScreen extends Screen {
   private StatusBars statusBars;
   private TiledBackground statusBar;
   private AnimatedBar levelPanel;
   private Image[] arrowImages;
   private AnimatedBar infoPanel;
   private AnimatedBar limitPanel;
   private Background background;
   private ItemTable itemTable;
   private Image[] weaponImages;
   private Image returnButton;
   private Image confirmButton;
   private Image weaponImage;
   private Image[] wordImages;
   private Image numberImage;
   private Image cursorImage;
   /**
    * Its length sets how many slots drawFrame draws and how far slot selection wraps.
    */
   private String[] partNames = new String[]{"护盾", "身体", "武器", "腿部"};
   /**
    * Maps each slot position to its icon in weaponImages and its label row in wordImages[0]; for
    * example, position 0 uses icon and label 2.
    */
   private int[] imageIndex = new int[]{2, 0, 1, 3};
   private String[] attributeNames = new String[]{"力量", "体质", "精神", "耐力", "智力"};
   private String description;
   private int selectedIndex;
   /**
    * Horizontal shift of the scrolling description, and the number of frames waited before it
    * starts moving.
    */
   private int textOffset;
   private int textPause;
   private String title;
   private boolean detailOpen;
   private Image[] progressImages;
   private Image arrowImage;
   /**
    * The list window starts at scrollOffset, and the highlight sits cursorRow rows below it.
    */
   private int scrollOffset;
   private int cursorRow;
   private String[] listItems;
   /**
    * One row per list entry: [0] is the item id and [1] is the row of PlayerData.equipment it came
    * from, which the swap writes back into.
    */
   private int[][] listIds;
   private int visibleRows;
   private int[] statValues;
   /**
    * Per-stat change from the equipped item to the highlighted one, drawn by drawStats.
    */
   private short[] diffValues;
   private boolean levelLimitShown;

   public final boolean isActive() {
      this.statusBars = new StatusBars((byte)1, 0, 30);
      this.statusBar = new TiledBackground(GameCanvas.screenHeight - 100, 60);
      this.background = new Background(0, GameCanvas.screenHeight);
      this.numberImage = TextPager.loadImage("/res/alluse/number.png");
      this.weaponImage = TextPager.loadImage("/res/drawweapon/weapon.png");
      this.weaponImages = TextPager.loadImageSequence(6, 0, "/res/drawweapon/", ".png");
      this.returnButton = TextPager.loadImage("/res/alluse/return.png");
      this.confirmButton = TextPager.loadImage("/res/alluse/confirm.png");
      this.wordImages = TextPager.loadImageSequence(2, 0, "/res/drawweapon/word", ".png");
      this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
      TextPager.loadImage("/res/alluse/arrow.png");
      this.levelPanel = new AnimatedBar(GameCanvas.screenWidth / 2 + 25, 90, 100);
      this.itemTable = new ItemTable();
      this.statValues = new int[5];
      this.diffValues = new short[5];
      // resetSelection reads itemTable, so it must follow its creation; reload then rebuilds
      // stats, list and selection.
      this.resetSelection();
      this.reload();
      return false;
   }

   /**
    * Rebuilds PlayerData.bonuses from scratch on each call. Zeroing first keeps repeated reloads
    * from counting an item twice; then every stat column of each equipped item is added at its
    * offset from firstStatColumn, so if that column is 3, column 5 lands in bonuses[2].
    */
   private void refreshStats() {
      int index;
      for(index = 0; index < PlayerData.bonuses.length; ++index) {
         PlayerData.bonuses[index] = 0;
      }

      for(index = 0; index < PlayerData.equipped.length; ++index) {
         for(int kind = this.itemTable.firstStatColumn; kind <= this.itemTable.lastStatColumn; ++kind) {
            PlayerData.bonuses[kind - this.itemTable.firstStatColumn] = (short)(PlayerData.bonuses[kind - this.itemTable.firstStatColumn] + this.itemTable.itemField(PlayerData.equipped[index], kind));
         }
      }

      for(index = 0; index < this.statValues.length; ++index) {
         this.statValues[index] = PlayerData.getStat(index) + PlayerData.getBonus(index);
      }

   }

   /**
    * Shows the name and description of the item equipped in the selected slot and restarts the
    * description scroll.
    */
   private void resetSelection() {
      this.title = this.itemTable.itemName(PlayerData.equipped[this.selectedIndex]);
      this.description = this.itemTable.description(PlayerData.equipped[this.selectedIndex]);
      this.textPause = 0;
      this.textOffset = 0;
   }

   /**
    * Same as resetSelection but for the highlighted list entry; it needs a non-null listIds, since
    * currentIndex() - 1 indexes it.
    */
   private void selectEntry() {
      this.title = this.itemTable.itemName(this.listIds[this.currentIndex() - 1][0]);
      this.description = this.itemTable.description(this.listIds[this.currentIndex() - 1][0]);
      this.textPause = 0;
      this.textOffset = 0;
   }

   public final void paint(Graphics graphics) {
      if (this.background != null) {
         this.background.paint(graphics);
         if (this.background.finished) {
            this.statusBars.paint(graphics);
            this.statusBar.paint(graphics);
            this.levelPanel.paint(graphics);
            if (this.levelPanel.finished) {
               int nameX = GameCanvas.screenWidth - 58;
               graphics.setColor(0);
               graphics.drawString("法雷尔", nameX, 40, Graphics.TOP | Graphics.LEFT);
               graphics.drawString("等级" + PlayerData.getLevel(), nameX, 60, Graphics.TOP | Graphics.LEFT);
               int statX = GameCanvas.screenWidth / 2 + 35;
               int statY = 100;
               // wordImages[1] is a strip of five stacked labels. Each row clips to one fifth of
               // its height and shifts the image up so that row i shows label i. For a 100-pixel
               // strip, labels are 20 pixels and rowHeight is 28; row 2 clips from y 156 and draws
               // the strip at 116, exposing its pixels 40 to 60.
               int rowHeight = this.wordImages[1].getHeight() / 5 + 8;

               for(int row = 0; row < this.attributeNames.length; ++row) {
                  graphics.setClip(statX, statY + row * rowHeight, this.wordImages[1].getWidth(), this.wordImages[1].getHeight() / 5);
                  graphics.drawImage(this.wordImages[1], statX, statY + row * rowHeight - row * this.wordImages[1].getHeight() / 5, Graphics.TOP | Graphics.LEFT);
                  // numberImage is cut into ten digit columns and three rows; row 0 is used for
                  // plain stat values.
                  TextPager.drawSpriteText(graphics, this.numberImage, statX + this.wordImages[1].getWidth() + 2, statY + row * rowHeight + 3, this.numberImage.getWidth() / 10, this.numberImage.getHeight() / 3, 0, String.valueOf(this.statValues[row]));
               }

               if (this.detailOpen) {
                  this.drawStats(graphics, statX, statY, rowHeight);
               }

               int textY = GameCanvas.screenHeight - 70;
               graphics.setColor(16777215);
               if (this.description != null) {
                  TextPager.resetClip(graphics);
                  graphics.drawString(this.title, 10, textY - 20, Graphics.TOP | Graphics.LEFT);
                  graphics.setClip(0, textY, GameCanvas.screenWidth, 20);
                  graphics.drawString(this.description, 10 + this.textOffset, textY, Graphics.TOP | Graphics.LEFT);
               }

               // after a short pause the description scrolls left and wraps around
               if (this.textPause > 30) {
                  this.textOffset -= 2;
                  // Wraps once the text's left edge is a full text width off screen. With 10
                  // characters 12 pixels wide, that happens at offset -130, and the text re-enters
                  // from the right edge.
                  if (10 + this.textOffset <= -this.description.length() * TextPager.cjkCharWidth) {
                     this.textOffset = GameCanvas.screenWidth - 10;
                  }
               } else {
                  ++this.textPause;
               }

               graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }

            // The slot frame is drawn as soon as the background finishes, without waiting for
            // levelPanel.
            this.drawFrame(graphics);
            if (this.detailOpen) {
               // Created on the first opening and kept afterwards, so its animation plays once;
               // keyPressed ignores list keys until it has finished.
               if (this.infoPanel == null) {
                  this.infoPanel = new AnimatedBar(10, 80, 120);
               }

               this.infoPanel.paint(graphics);
               int listHeight = 110;
               int listY = 80;
               int listX = 10;
               if (this.infoPanel.finished) {
                  if (this.progressImages == null) {
                     this.progressImages = TextPager.loadImageSequence(1, 0, "/res/alluse/jindu", ".png");
                     this.arrowImage = TextPager.loadImage("/res/alluse/arrow.png");
                  }

                  // Each clip exposes half of the arrow image: the upper half just above the
                  // list's top and the lower half just below its bottom.
                  graphics.setClip(listX + 6, listY + 10 - this.arrowImage.getHeight() / 2, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
                  graphics.drawImage(this.arrowImage, listX + 6, listY + 10 + this.arrowImage.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
                  graphics.setClip(listX + 6, listY + 10 - this.arrowImage.getHeight() / 2 + listHeight + this.arrowImage.getHeight() / 2 + 1, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
                  graphics.drawImage(this.arrowImage, listX + 6, listY + 10 + listHeight + this.arrowImage.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
                  graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                  int thumbOffset = 0;
                  if (this.listItems != null) {
                     // Passes the zero-based highlighted position, the last position and the free
                     // track length to TextPager.scale to place the progress marker; with no list
                     // the marker stays at the top.
                     thumbOffset = TextPager.scale(this.currentIndex() - 1, this.listItems.length - 1, listHeight - this.progressImages[0].getHeight());
                  }

                  graphics.drawImage(this.progressImages[0], listX + 7, listY + 11 + thumbOffset, Graphics.TOP | Graphics.LEFT);
                  this.drawList(graphics, listX, listY, listHeight);
               }

               // Any key clears this flag before anything else is handled, so the notice closes on
               // the next press.
               if (this.levelLimitShown) {
                  if (this.limitPanel == null) {
                     this.limitPanel = new AnimatedBar(GameCanvas.screenWidth / 2 - 40, GameCanvas.screenHeight / 2 - 20, 40);
                  }

                  this.limitPanel.paint(graphics);
                  if (this.limitPanel.finished) {
                     graphics.setColor(0);
                     graphics.drawString("等级限制", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
                  }
               }
            }

         }
      }
   }

   private void drawList(Graphics graphics, int x, int y, int height) {
      TextPager.resetClip(graphics);
      int rowHeight = TextPager.lineHeight + 2;
      // For example, a line height of 16 gives 6 visible rows.
      this.visibleRows = 110 / TextPager.lineHeight;
      if (this.listItems != null) {
         for(int row = 0; row < this.visibleRows; ++row) {
            int entry = this.scrollOffset + row;
            // Skips window rows that fall past the end of a short list.
            if (this.listItems.length != 0 && entry < this.listItems.length && this.listItems[entry] != null) {
               int color = 0;
               if (entry == this.currentIndex() - 1) {
                  color = 9308426;
               }

               TextPager.drawShadowedString(graphics, this.listItems[entry], 32, 77 + row % this.visibleRows * rowHeight + rowHeight - 5, (byte) (Graphics.TOP | Graphics.LEFT), color, 16777215);
            }
         }
      }

      graphics.drawImage(this.cursorImage, 90, 69 + this.cursorRow * rowHeight, Graphics.TOP | Graphics.LEFT);
   }

   // 1-based index of the highlighted list entry, 0 when there is no list
   private int currentIndex() {
      // Subtracts the list length when the sum runs past it. A result of 0 makes currentIndex() -
      // 1 equal -1, so callers index listIds only when a list exists.
      int index = this.scrollOffset + this.cursorRow + 1;
      if (this.listItems != null) {
         if (index > this.listItems.length) {
            index -= this.listItems.length;
         }
      } else {
         index = 0;
      }

      return index;
   }

   private void drawStats(Graphics graphics, int x, int y, int rowHeight) {
      if (this.arrowImages == null) {
         this.arrowImages = TextPager.loadImageSequence(2, 0, "/res/drawweapon/arrow", ".png");
      }

      // A negative change picks the down image (1) and a positive change picks the up image (0);
      // zero picks 2, which draws nothing.
      for(int row = 0; row < this.diffValues.length; ++row) {
         int arrow;
         if (this.diffValues[row] < 0) {
            arrow = 1;
         } else if (this.diffValues[row] == 0) {
            arrow = 2;
         } else {
            arrow = 0;
         }

         if (arrow != 2) {
            graphics.drawImage(this.arrowImages[arrow], x + 42, y + row * rowHeight, Graphics.TOP | Graphics.LEFT);
            // The digit row is 2 - arrow, so increases use row 2 and decreases use row 1.
            TextPager.drawSpriteText(graphics, this.numberImage, x + 42 + this.arrowImages[1].getWidth() + 2, y + row * rowHeight + 3, this.numberImage.getWidth() / 10, this.numberImage.getHeight() / 3, 2 - arrow, String.valueOf(Math.abs(this.diffValues[row])));
         }
      }

   }

   private void drawFrame(Graphics graphics) {
      graphics.drawImage(this.weaponImage, 10, 5, Graphics.TOP | Graphics.LEFT);
      graphics.drawImage(this.returnButton, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
      graphics.drawImage(this.confirmButton, 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
      int left = GameCanvas.screenWidth / 2 - 50;
      int top = GameCanvas.screenHeight / 2 - 60;
      int rowHeight = this.weaponImages[4].getHeight() + 2;

      for(int part = 0; part < this.partNames.length; ++part) {
         // The clip is reset on each pass because the label clip below narrows it.
         graphics.setClip(left, top, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
         graphics.drawImage(this.weaponImages[4], left, top + part * rowHeight, Graphics.TOP | Graphics.LEFT);
         graphics.drawImage(this.weaponImages[this.imageIndex[part]], left + this.weaponImages[4].getWidth() / 2 - this.weaponImages[this.imageIndex[part]].getWidth() / 2, top + part * rowHeight + this.weaponImages[4].getHeight() / 2 - this.weaponImages[this.imageIndex[part]].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
         graphics.setClip(left + this.weaponImages[4].getWidth() + 2, top + part * rowHeight + 5, this.wordImages[0].getWidth(), this.wordImages[0].getHeight() / 4);
         // Shifts the four-row label strip up so the clip shows the row chosen by imageIndex.
         graphics.drawImage(this.wordImages[0], left + this.weaponImages[4].getWidth() + 2, top + part * rowHeight + 5 - this.wordImages[0].getHeight() / 4 * this.imageIndex[part], Graphics.TOP | Graphics.LEFT);
      }

      TextPager.resetClip(graphics);
      // The slot cursor is hidden while the list is open.
      if (!this.detailOpen) {
         graphics.drawImage(this.cursorImage, left + this.weaponImages[4].getWidth() + 30, top + this.selectedIndex * rowHeight + 20, Graphics.BOTTOM | Graphics.LEFT);
      }

      graphics.drawImage(this.weaponImages[5], 10, top, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * A tap on the left half acts as key 17 (open list or equip); a tap on the right half acts as
    * key 18 (back).
    */
   public final void pointerPressed(int x) {
      if (x < GameCanvas.screenWidth >> 1) {
         this.keyPressed(17);
      } else {
         this.keyPressed(18);
      }

   }

   public final void keyPressed(int key) {
      if (this.levelLimitShown) {
         this.levelLimitShown = false;
      } else if (this.infoPanel != null && this.infoPanel.finished && this.detailOpen) {
         int previous;
         switch(key) {
         // Moves up. At the top row the window scrolls back instead, stopping at 0. The diff and
         // text refresh only if the highlighted entry actually changed.
         case 2:
         case 11:
            previous = this.currentIndex() - 1;
            --this.cursorRow;
            if (this.cursorRow < 0) {
               this.cursorRow = 0;
               --this.scrollOffset;
               if (this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            }

            if (previous != this.currentIndex() - 1) {
               this.textPause = 0;
               this.textOffset = 0;
               this.computeDiff();
               this.selectEntry();
            }
         case 3:
         case 4:
         case 6:
         case 7:
         case 9:
         case 10:
         case 13:
         case 14:
         case 15:
         case 16:
         case 19:
         default:
            break;
         case 5:
         case 17:
         case 20:
            if (this.listItems != null) {
               // Equips only if the player's level reaches the item's level column. The swap
               // writes the old equipped id into the inventory row the new item came from, then
               // reload closes the list.
               if (PlayerData.getLevel() >= this.itemTable.itemField(this.listIds[this.currentIndex() - 1][0], this.itemTable.levelColumn)) {
                  PlayerData.equipment[this.listIds[this.currentIndex() - 1][1]][0] = PlayerData.equipped[this.selectedIndex];
                  PlayerData.equipped[this.selectedIndex] = this.listIds[this.currentIndex() - 1][0];
                  this.reload();
               } else {
                  this.levelLimitShown = true;
               }
            } else {
               // With nothing owned for the slot, confirm returns the equipped item to the
               // inventory and leaves the slot as 0.
               PlayerData.addEquipment(PlayerData.equipped[this.selectedIndex]);
               PlayerData.equipped[this.selectedIndex] = 0;
               this.reload();
            }
            break;
         case 8:
         case 12:
            // Moves down, clamping to the last entry and to the last visible row; past that the
            // window scrolls. With 8 items and 6 rows, the cursor stops at row 5 and scrollOffset
            // goes no higher than 8 - 1 - 5 = 2.
            previous = this.currentIndex() - 1;
            if (this.listItems != null) {
               ++this.cursorRow;
               if (this.cursorRow > this.listItems.length - 1) {
                  this.cursorRow = this.listItems.length - 1;
               }

               if (this.cursorRow > this.visibleRows - 1) {
                  this.cursorRow = this.visibleRows - 1;
                  ++this.scrollOffset;
                  if (this.scrollOffset > this.listItems.length - 1 - this.cursorRow) {
                     this.scrollOffset = this.listItems.length - 1 - this.cursorRow;
                     if (this.listItems.length == 0) {
                        this.scrollOffset = 0;
                     }
                  }
               }

               if (this.cursorRow < 0) {
                  this.cursorRow = 0;
               }

               if (previous != this.currentIndex() - 1) {
                  this.textPause = 0;
                  this.textOffset = 0;
                  this.computeDiff();
                  this.selectEntry();
               }
            }
            break;
         case 18:
            this.detailOpen = false;
         }
      } else if (!this.detailOpen) {
         switch(key) {
         case 2:
         case 11:
            // Slot selection wraps around at both ends.
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.partNames.length - 1;
            }

            this.resetSelection();
         case 3:
         case 4:
         case 6:
         case 7:
         case 9:
         case 10:
         case 13:
         case 14:
         case 15:
         case 16:
         case 19:
         default:
            break;
         case 5:
         case 17:
         case 20:
            if (!this.detailOpen) {
               this.detailOpen = true;
               this.buildList();
            }
            break;
         case 8:
         case 12:
            ++this.selectedIndex;
            if (this.selectedIndex > this.partNames.length - 1) {
               this.selectedIndex = 0;
            }

            this.resetSelection();
            break;
         case 18:
            if (!this.detailOpen) {
               // Leaves the screen by setting the game state and pushing a null screen.
               GameState.state = 1;
               ScreenManager.pushScreen(null);
            }
         }
      }

   }

   /**
    * resetSelection runs after buildList so that the title shows the equipped item rather than the
    * first list entry.
    */
   private void reload() {
      this.refreshStats();
      this.buildList();
      this.resetSelection();
      this.detailOpen = false;
   }

   // collects the owned items that fit the selected equipment slot
   private void buildList() {
      this.cursorRow = 0;
      this.scrollOffset = 0;
      this.listIds = null;
      this.listItems = null;
      int count = 0;

      int owned;
      for(owned = 0; owned < PlayerData.equipment.length; ++owned) {
         // An item belongs to a slot when its id divided by 100 equals the slot index plus one;
         // for example, slot index 2 takes ids 300 to 399.
         if (PlayerData.equipment[owned][0] / 100 == this.selectedIndex + 1) {
            ++count;
         }
      }

      // The first pass counts matches so the arrays are exact-sized; the second fills them,
      // stopping once full.
      if (count != 0) {
         this.listIds = new int[count][2];
         int filled = 0;

         for(owned = 0; owned < PlayerData.equipment.length; ++owned) {
            if (PlayerData.equipment[owned][0] / 100 == this.selectedIndex + 1) {
               this.listIds[filled][0] = PlayerData.equipment[owned][0];
               this.listIds[filled][1] = owned;
               ++filled;
               if (filled > this.listIds.length - 1) {
                  break;
               }
            }
         }

         this.listItems = new String[this.listIds.length];

         for(owned = 0; owned < this.listIds.length; ++owned) {
            this.listItems[owned] = this.itemTable.itemName(this.listIds[owned][0]);
         }

         // Highlights the first entry, which the cursor reset above points to.
         this.selectEntry();
      }

      this.computeDiff();
   }

   // stat difference between the highlighted item and the one currently equipped
   private void computeDiff() {
      // Each stat is the candidate's column value minus the equipped item's. For example, 12
      // against 9 stores +3, shown with an up arrow.
      if (this.listIds != null) {
         int[] candidate = new int[5];
         int[] current = new int[5];

         int kind;
         for(kind = this.itemTable.firstStatColumn; kind <= this.itemTable.lastStatColumn; ++kind) {
            candidate[kind - this.itemTable.firstStatColumn] += this.itemTable.itemField(this.listIds[this.currentIndex() - 1][0], kind);
         }

         for(kind = this.itemTable.firstStatColumn; kind <= this.itemTable.lastStatColumn; ++kind) {
            current[kind - this.itemTable.firstStatColumn] += this.itemTable.itemField(PlayerData.equipped[this.selectedIndex], kind);
         }

         for(kind = 0; kind < this.diffValues.length; ++kind) {
            this.diffValues[kind] = (short)(candidate[kind] - current[kind]);
         }
      } else {
         // With no list, every change is zero, so drawStats shows no arrows.
         for(int index = 0; index < this.diffValues.length; ++index) {
            this.diffValues[index] = 0;
         }
      }

   }
}
