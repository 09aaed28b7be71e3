/*
 * Lets the player pick a battle item and then a target side. isActive loads the art, compacts the
 * inventory and builds one name per non-empty item row. paint plays the dialog animation and then
 * draws the list, a scroll thumb, the icons and a scrolling description. keyPressed moves a cursor
 * over a window of visibleRows rows, and scrollOffset plus cursorRow give the selection. A first
 * confirm switches to target mode, where paint points at one of two ally positions. A second
 * confirm writes the choice into BattleState and leaves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemPickScreen extends Screen {
   private TiledBackground statusBar;
   private AnimatedBar dialog;
   private ItemTable itemInfo;
   private int originX;
   private int originY;
   private Image battleArrowImage;
   private Image[] scrollImages;
   private Image returnImage;
   private Image confirmImage;
   private Image sideArrowImage;
   private Image cursorImage;
   private int rowHeight;
   private String[] itemNames;
   private int scrollOffset;
   private int cursorRow;
   
   private String description;
   private int visibleRows;
   private short descTimer;
   private int descScrollX;
   private boolean confirming;
   private byte selectedSide;
   private byte shakeFrame;
   
   private int listHeight;

   /**
    * Only originX, originY and arrowImage are kept. Each row is one text line plus 2 pixels, the
    * list area is a fixed 120 pixels tall, and a null arrowImage makes the screen load its own
    * pointer image.
    */
   public ItemPickScreen(int originX, int originY, int width, Image arrowImage, int target, int wheelX, int wheelY, int[] monsterStates) {
      this.rowHeight = TextPager.lineHeight + 2;
      this.originX = originX;
      this.originY = originY;
      this.listHeight = 120;
      if(arrowImage == null) {
         this.battleArrowImage = TextPager.loadImage("/res/battle/arrow.png");
      } else {
         this.battleArrowImage = arrowImage;
      }
   }

   /**
    * Must run before paint or keyPressed, since both read itemNames, itemInfo and the images set
    * here; it always returns false.
    */
   public final boolean isActive() {
      this.itemInfo = new ItemTable();
      this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
      this.sideArrowImage = TextPager.loadImage("/res/alluse/arrow.png");
      this.scrollImages = TextPager.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
      this.returnImage = TextPager.loadImage("/res/alluse/return.png");
      this.confirmImage = TextPager.loadImage("/res/alluse/confirm.png");
      TextPager.loadImage("/res/alluse/selectbg.png");
      this.statusBar = new TiledBackground(GameCanvas.screenHeight - 60, 20);
      this.dialog = new AnimatedBar(GameCanvas.screenWidth / 2 - 40, GameCanvas.screenHeight / 2 - 40, 120);
      // One row fewer than fits in the list area: with a rowHeight of 14, 120 / 14 = 8, so
      // visibleRows is 7.
      this.visibleRows = this.listHeight / this.rowHeight - 1;
      PlayerData.compactItems();
      this.itemNames = null;
      int count = 0;
      // Counts rows whose item id in column 0 is non-zero, then names the first count rows. So
      // itemNames[i] matches PlayerData.items[i] only when the non-empty rows sit at the front of
      // the array.
      for(int i = 0; i < PlayerData.items.length; i++) {
         if (PlayerData.items[i][0] != 0) {
             count++;
         }
      }
      this.itemNames = new String[count];
      for(int i = 0; i < this.itemNames.length; i++) {
         this.itemNames[i] = this.itemInfo.itemName(PlayerData.items[i][0]);
      }
      refreshDescription();
      return false;
   }

   private void refreshDescription() {
      // Called on open and whenever a key changes the selection; it looks the text up through the
      // highlighted item's id.
      this.description = this.itemInfo.description(PlayerData.items[this.selectedIndex() - 1][0]);
   }

   // 1-based index of the highlighted entry, wrapped to the list length
   private int selectedIndex() {
      // For example, scrollOffset 3 and cursorRow 2 on a 5-item list give 6, which wraps to 1. An
      // empty list also gives 1.
      int selected = this.scrollOffset + this.cursorRow + 1;
      if(selected > this.itemNames.length) {
         selected -= this.itemNames.length;
      }
      return selected;
   }

   public final void paint(Graphics g) {
      // Nothing of the list is drawn until the dialog reports finished, and none of it while a
      // target is being chosen.
      if(this.dialog != null && !this.confirming) {
         this.dialog.paint(g);
         if(this.dialog.finished && !this.confirming) {
            this.statusBar.paint(g);
            int scrollX = this.originX - 40 + 90 - 3 - this.scrollImages[1].getWidth();
            int scrollY = this.originY - 30;
            // The arrow image is drawn twice through clips. The first keeps its upper half just
            // above the track, the second keeps its lower half just below the 115-pixel track, and
            // then the clip is reset to the full screen.
            g.setClip(scrollX + 1, scrollY - this.sideArrowImage.getHeight() / 2, this.sideArrowImage.getWidth(), this.sideArrowImage.getHeight() / 2);
            g.drawImage(this.sideArrowImage, scrollX + 1, scrollY + this.sideArrowImage.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
            g.setClip(scrollX + 1, scrollY - this.sideArrowImage.getHeight() / 2 + 115 + this.sideArrowImage.getHeight() / 2 + 1, this.sideArrowImage.getWidth(), this.sideArrowImage.getHeight() / 2);
            g.drawImage(this.sideArrowImage, scrollX + 1, scrollY + 115 + this.sideArrowImage.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int arrowY = 0;
            if(PlayerData.items.length != 0) {
               // TextPager.scale receives the 0-based selection, the last index and the thumb's
               // free travel, which is 115 minus the thumb height minus 4. With no items the thumb
               // stays at the top.
               arrowY = TextPager.scale(this.selectedIndex() - 1, this.itemNames.length - 1, 115 - this.scrollImages[0].getHeight() - 4);
            }
            g.drawImage(this.scrollImages[0], scrollX + 2, scrollY + 1 + arrowY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.returnImage, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(this.confirmImage, 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            int startX = this.originX - 35;
            int startY = this.originY - 35;
            // Rows show items from scrollOffset through scrollOffset + visibleRows - 1. Slots past
            // the end of the list stay blank, and the selected item takes the highlight color.
            for(int i = 0; i < this.visibleRows; i++) {
               int idx = this.scrollOffset + i;
               if (itemNames.length != 0 && idx < itemNames.length && itemNames[idx] != null) {
                  int textColor = 0;
                  if(idx == this.selectedIndex() - 1) {
                     textColor = 9308426;
                  }
                  TextPager.drawShadowedString(g, this.itemNames[idx], startX + 2, startY + i % this.visibleRows * this.rowHeight + this.rowHeight - 5, (byte) (Graphics.TOP | Graphics.LEFT), textColor, 16777215);
                  // The count label, an x followed by column 1 of the item row, is placed after
                  // the name by treating each character as cjkCharWidth wide.
                  TextPager.drawShadowedString(g, new StringBuffer().append("x").append(PlayerData.items[idx][1]).toString(), startX + 4 + this.itemNames[idx].length() * TextPager.cjkCharWidth, startY + i % this.visibleRows * this.rowHeight + this.rowHeight - 5, (byte) (Graphics.TOP | Graphics.LEFT), textColor, 16777215);
               }
            }
            if(!this.confirming) {
               g.drawImage(this.cursorImage, startX + 60, startY - 8 + this.cursorRow * this.rowHeight, Graphics.TOP | Graphics.LEFT);
            }
            int descY = GameCanvas.screenHeight - 60;
            g.setColor(16777215);
            if(this.description != null) {
               g.setClip(0, descY, GameCanvas.screenWidth, 20);
               g.drawString(this.description, 10 + this.descScrollX, descY, Graphics.TOP | Graphics.LEFT);
            }
            // After a selection change the description rests for 31 paints, then moves left 2
            // pixels per paint. It wraps once its right end passes x 0. For example, with 20
            // characters 12 pixels wide, it wraps when descScrollX reaches -250 and restarts at
            // the right edge.
            if(this.descTimer > 30) {
               this.descScrollX -= 2;
               if(10 + this.descScrollX <= -this.description.length() * TextPager.cjkCharWidth) {
                  this.descScrollX = GameCanvas.screenWidth - 10;
               }
            } else {
               this.descTimer++;
            }
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }
      }
      // In target mode the pointer sits 10 pixels plus three image widths left of the chosen ally.
      // It shifts a further 0, 1 or 2 pixels as shakeFrame cycles on each paint.
      if (this.confirming) {
         if(this.selectedSide == 0) {
            RotatedImageDrawer.drawRotated(g, this.battleArrowImage, BattleState.allyPositions[0][0] - this.shakeFrame - 10 - this.battleArrowImage.getWidth() * 3, BattleState.allyPositions[0][1] - 20, Graphics.TOP | Graphics.LEFT, 4);
         } else {
            RotatedImageDrawer.drawRotated(g, this.battleArrowImage, BattleState.allyPositions[1][0] - this.shakeFrame - 10 - this.battleArrowImage.getWidth() * 3, BattleState.allyPositions[1][1] - 20, Graphics.TOP | Graphics.LEFT, 4);
         }
         this.shakeFrame = (byte)(this.shakeFrame + 1);
         if(this.shakeFrame > 2) {
            this.shakeFrame = 0;
         }
      }
   }

   /**
    * Taps on the left half act as key 17, which confirms; taps on the right half act as key 18,
    * which cancels or leaves.
    */
   public final void pointerPressed(int x) {
      if(x < GameCanvas.screenWidth >> 1) {
         this.keyPressed(17);
      } else {
         this.keyPressed(18);
      }
   }

   public final void keyPressed(int key) {
      switch(key) {
      case 0:
      case 1:
      case 3:
      case 7:
      case 9:
      case 10:
      case 15:
      case 16:
      case 19:
      default:
         break;
      case 2:
      case 11:
         // Moving up on the top visible row scrolls the window instead, stopping at the first
         // item. In target mode the same keys toggle selectedSide between 0 and 1.
         if(!this.confirming) {
            int oldSelection = this.selectedIndex() - 1;
            this.cursorRow--;
            if(this.cursorRow < 0) {
               this.cursorRow = 0;
               this.scrollOffset--;
               if(this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            }
            // The ticker restarts only if the selected item actually changed, so pressing against
            // either end leaves it running.
            if (oldSelection != this.selectedIndex() - 1) {
               this.descTimer = 0;
               this.descScrollX = 0;
               this.refreshDescription();
            }
         } else if(this.confirming) {
            this.selectedSide--;
            if(this.selectedSide < 0) {
               this.selectedSide = 1;
            }
         }
         break;
      case 4:
      case 13:
         return;
      case 5:
      case 17:
      case 20:
         // The first confirm enters target mode only when there is at least one item.
         if(!this.confirming && this.itemNames.length != 0) {
            this.confirming = true;
            BattleState.chosenItems[0][0] = 0;
            BattleState.chosenItems[0][1] = 1;
         } else if(this.confirming) {
            // The second confirm records action 8 with the chosen side, the item's list position,
            // and its health and mana gains from ItemTable. itemHeals is set only for a positive
            // health gain and is never cleared here.
            BattleState.actions[0][0] = 8;
            BattleState.actions[0][1] = this.selectedSide;
            BattleState.chosenItems[0][0] = (short)(this.selectedIndex() - 1);
            BattleState.itemHealth = (short)this.itemInfo.healthGain(PlayerData.items[this.selectedIndex() - 1][0]);
            BattleState.itemMana = (short)this.itemInfo.manaGain(PlayerData.items[this.selectedIndex() - 1][0]);
            if (BattleState.itemHealth > 0) {
                BattleState.itemHeals = true;
            }
            BattleState.pickingItem = false;
            // pushScreen(null) runs twice on this path, but only once when the list is left with
            // key 18.
            ScreenManager.pushScreen(null);
            ScreenManager.pushScreen(null);
         }
         return;
      case 6:
      case 14:
         return;
      case 8:
      case 12:
         if(!this.confirming) {
            int oldSelection = this.selectedIndex() - 1;
            this.cursorRow++;
            // The cursor stops first at the last item, then at the last visible row, where the
            // window scrolls instead. scrollOffset is capped so the last item lands on the bottom
            // row: with 10 items and 7 rows, pressing down at offset 3, row 6 keeps offset 3. An
            // empty list sets cursorRow to -1, which the later check puts back to 0.
            if(this.cursorRow > this.itemNames.length - 1) {
               this.cursorRow = this.itemNames.length - 1;
            }
            if(this.cursorRow > this.visibleRows - 1) {
               this.cursorRow = this.visibleRows - 1;
               this.scrollOffset++;
               if(this.scrollOffset > this.itemNames.length - 1 - this.cursorRow) {
                  this.scrollOffset = this.itemNames.length - 1 - this.cursorRow;
                  if (this.itemNames.length == 0) {
                      this.scrollOffset = 0;
                  }
               }
            }
            if(this.cursorRow < 0) {
               this.cursorRow = 0;
            }
            if (oldSelection != this.selectedIndex() - 1) {
               this.descTimer = 0;
               this.descScrollX = 0;
               this.refreshDescription();
            }
         } else if(this.confirming) {
            this.selectedSide++;
            if(this.selectedSide > 1) {
               this.selectedSide = 0;
            }
         }
         break;
      case 18:
         // Key 18 first backs out of target mode to the list; from the list it clears pickingItem
         // and calls pushScreen(null).
         if (this.confirming) {
            this.confirming = false;
         } else {
            BattleState.pickingItem = false;
            ScreenManager.pushScreen(null);
         }
      }

   }
}
