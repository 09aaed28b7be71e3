package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs a shop with a buy list and a sell list. The buy list comes from a fixed catalog of item
 * ids. The sell list comes from the player's owned array, equipment or consumables depending on
 * `weaponShop`. `isActive` loads the art, compacts the owned array and builds the names and
 * prices, so it must run before `paint` or `keyPressed`. Keys move a cursor inside a scrolling
 * window, switch between buy and sell, and confirm trades. Consumables first open a quantity
 * spinner. Each trade shows a paged result message until a key dismisses it. `paint` also advances
 * two small animations, so those move only as frames are drawn.
 */
public final class ShopScreen extends Screen {
   /**
    * One list row is the text line height plus a 2-pixel gap; both the row positions and
    * `visibleRows` depend on it.
    */
   private int rowHeight = TextPager.lineHeight + 2;
   private String[] itemNames;
   /**
    * `scrollOffset` is the list index shown in the top row, and `cursor` is the highlighted row
    * inside the window; `currentIndex` combines them.
    */
   private int scrollOffset;
   private int cursor;
   private String description;
   private int visibleRows;
   /**
    * Number of frames the current description has stayed still; scrolling starts after 30.
    */
   private short scrollTicks;
   private int scrollX;
   /**
    * When true the list shows the shop catalog (`itemIds`); when false it shows the owned entries.
    */
   private boolean buyMode = true;
   private int quantity = 1;
   private int[] itemIds;
   private int[] prices;
   /**
    * `bounce` cycles 0–2 and shifts the two mode arrows toward the title; `bounceTick` slows it to
    * one step every fourth paint.
    */
   private byte bounce;
   private byte bounceTick;
   private TiledBackground statusBar;
   private Background background;
   private Image shopImage;
   private Image arrowIcon;
   private Image[] progressImages;
   private Image frameImage;
   private Image returnIcon;
   private Image confirmIcon;
   private Image coinIcon;
   private Image moneyDigits;
   private Image cursorImage;
   private Image[] sellImages;
   private Image modeArrowImage;
   private NumberSpinner quantitySpinner;
   private boolean showResult;
   private byte resultCode;
   private String resultItemName;
   private ItemTable itemTable;
   private boolean weaponShop;
   /**
    * Rows are `{id, count}` pairs. This holds the `PlayerData` array itself, so changes made in
    * `consumeItem` change the player's inventory directly.
    */
   private int[][] owned = null;
   /**
    * While either flag is set the spinner is open; up and down are ignored, and left and right
    * change `quantity` instead.
    */
   private boolean quantityBuyMode;
   private boolean quantitySellMode;

   public ShopScreen(boolean weaponShop) {
      this.weaponShop = weaponShop;
      if(this.weaponShop) {
         // Weapon shops sell ids 100–401 and the consumable shop sells ids 1–9.
         this.itemIds = new int[]{100, 101, 200, 201, 300, 301, 400, 401};
      } else {
         this.itemIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
      }

      if(this.weaponShop) {
         this.owned = PlayerData.equipment;
      } else {
         this.owned = PlayerData.items;
      }

   }

   public final boolean isActive() {
      this.itemTable = new ItemTable();
      this.moneyDigits = TextPager.loadImage("/res/drawitem/moneynumber.png");
      TextPager.loadImageSequence(2, 0, "/res/drawitem/word", ".png");
      this.shopImage = TextPager.loadImage("/res/drawshop/shop.png");
      this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
      this.arrowIcon = TextPager.loadImage("/res/alluse/arrow.png");
      this.progressImages = 
         TextPager.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
      this.frameImage = TextPager.loadImage("/res/talkmap/talkframe.png");
      this.returnIcon = TextPager.loadImage("/res/alluse/return.png");
      this.confirmIcon = TextPager.loadImage("/res/alluse/confirm.png");
      this.coinIcon = TextPager.loadImage("/res/alluse/moneyicon.png");
      TextPager.loadImage("/res/alluse/word.png");
      TextPager.loadImage("/res/alluse/smallframe.png");
      TextPager.loadImage("/res/alluse/selectbg.png");
      this.sellImages = TextPager.loadImageSequence(2, 0, "/res/drawshop/", ".png");
      this.modeArrowImage = TextPager.loadImage("/res/battle/arrow.png");
      this.statusBar = new TiledBackground(GameCanvas.screenHeight - 60, 20);
      this.background = new Background(0, GameCanvas.screenHeight);
      // The window is the height between the header (35 px) and the bottom 60 px, in rows, minus
      // 2. With a 14-px line height, `rowHeight` is 16, so (208 − 95) / 16 = 7, and 5 rows are
      // visible.
      this.visibleRows = (GameCanvas.screenHeight - 60 - 35) / this.rowHeight - 2;
      if(!this.weaponShop) {
         // Compaction must come before `refreshItems`, because the sell list reads only the first
         // `count` owned rows.
         PlayerData.compactItems();
      } else {
         PlayerData.compactEquipment();
      }

      this.refreshItems();
      this.refreshDescription();
      return false;
   }

   /**
    * In sell mode the list length is the number of non-zero ids. Only the first that-many rows are
    * read, which is correct only if compaction has moved every filled row to the front. Sell
    * prices come from `sellPriceColumn`, buy prices from `priceColumn`.
    */
   private void refreshItems() {
      int count = 0;
      this.itemNames = null;
      int index;
      if(!this.buyMode) {
         for(index = 0; index < this.owned.length; ++index) {
            if(this.owned[index][0] != 0) {
               ++count;
            }
         }

         this.itemNames = new String[count];
         this.prices = new int[count];

         for(index = 0; index < this.itemNames.length; ++index) {
            this.itemNames[index] = this.itemTable.itemName(this.owned[index][0]);
            this.prices[index] = this.itemTable.itemField(this.owned[index][0], itemTable.sellPriceColumn);
         }
      } else {
         this.itemNames = new String[this.itemIds.length];
         this.prices = new int[this.itemIds.length];

         for(index = 0; index < this.itemNames.length; ++index) {
            this.itemNames[index] = this.itemTable.itemName(this.itemIds[index]);
            this.prices[index] = this.itemTable.itemField(this.itemIds[index], itemTable.priceColumn);
         }
      }

   }

   private void refreshDescription() {
      if(!this.buyMode) {
         // List position i maps straight to owned row i, which again relies on the owned array
         // being compacted.
         this.description = this.itemTable.description(this.owned[this.currentIndex() - 1][0]);
      } else {
         this.description = this.itemTable.description(this.itemIds[this.currentIndex() - 1]);
      }

   }

   // 1-based position of the highlighted entry, wrapped around the list length
   private int currentIndex() {
      // Example: `scrollOffset` 3 and `cursor` 2 give 6. With a 5-entry list that exceeds the
      // length and wraps to 1.
      int index;
      if((index = this.scrollOffset + this.cursor + 1) > this.itemNames.length) {
         index -= this.itemNames.length;
      }

      return index;
   }

   public final void paint(Graphics graphics) {
      if(this.background != null) {
         this.background.paint(graphics);
         // Nothing except the background is drawn until it reports `finished`; `keyPressed`
         // applies the same gate.
         if(this.background.finished) {
            this.statusBar.paint(graphics);
            // Each clip exposes half the arrow height: the first shows the arrow's top half just
            // above the scrollbar track at y = 40. The second shows its bottom half just below the
            // track's bottom edge.
            graphics.setClip(GameCanvas.screenWidth - 19, 40 - this.arrowIcon.getHeight() / 2, 
               this.arrowIcon.getWidth(), this.arrowIcon.getHeight() / 2);
            graphics.drawImage(this.arrowIcon, GameCanvas.screenWidth - 19, 40 + this.arrowIcon.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
            graphics.setClip(GameCanvas.screenWidth - 19, 
               40 - this.arrowIcon.getHeight() / 2 + this.progressImages[1].getHeight() + this.arrowIcon.getHeight() / 2 + 1, 
               this.arrowIcon.getWidth(), this.arrowIcon.getHeight() / 2);
            graphics.drawImage(this.arrowIcon, GameCanvas.screenWidth - 19, 
               40 + this.progressImages[1].getHeight() + this.arrowIcon.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
            // The clip is reset to the full screen before the track is drawn, since the arrow
            // clips above would otherwise cut it off.
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(this.progressImages[1], GameCanvas.screenWidth - 20, 40, Graphics.TOP | Graphics.LEFT);
            int thumbOffset = 0;
            // The thumb's offset is `TextPager.scale` of the selected position over the last
            // index, within the track height minus the thumb height and a 4-px margin.
            if(PlayerData.equipment.length != 0) {
               thumbOffset = TextPager.scale(this.currentIndex() - 1, this.itemNames.length - 1, 
                  this.progressImages[1].getHeight() - this.progressImages[0].getHeight() - 4);
            }

            graphics.drawImage(this.progressImages[0], GameCanvas.screenWidth - 20 + 2, 41 + thumbOffset, Graphics.TOP | Graphics.LEFT);
            // The header art shows `sellImages[0]` while buying and `sellImages[1]` while selling.
            if(this.buyMode) {
               graphics.drawImage(this.sellImages[0], GameCanvas.screenWidth / 2, 8, Graphics.TOP | Graphics.HCENTER);
            } else {
               graphics.drawImage(this.sellImages[1], GameCanvas.screenWidth / 2, 8, Graphics.TOP | Graphics.HCENTER);
            }

            // The left arrow sits 15 px outside the title's left edge and moves right by `bounce`.
            // The right arrow sits at the title's right edge plus 15 minus its own width and moves
            // left by `bounce`, so the pair pulses toward the title.
            RotatedImageDrawer.drawRotated(graphics, this.modeArrowImage, 
               GameCanvas.screenWidth / 2 + this.bounce - this.sellImages[1].getWidth() / 2 - this.modeArrowImage.getWidth() - 15, 
               12, Graphics.TOP | Graphics.LEFT, 2);
            RotatedImageDrawer.drawRotated(graphics, this.modeArrowImage, 
               GameCanvas.screenWidth / 2 - this.bounce + this.sellImages[1].getWidth() / 2 - this.modeArrowImage.getWidth() * 2 + 15 + this.modeArrowImage.getWidth(), 
               12, Graphics.TOP | Graphics.LEFT, 4);
            // `bounceTick` counts 0–3, so `bounce` advances once every fourth paint and runs 0, 1,
            // 2, 0.
            if(this.bounceTick > 2) {
               ++this.bounce;
               if(this.bounce > 2) {
                  this.bounce = 0;
               }

               this.bounceTick = 0;
            } else {
               ++this.bounceTick;
            }

            graphics.drawImage(this.shopImage, 10, 5, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(this.returnIcon, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawImage(this.confirmIcon, 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.LEFT);
            // The money strip is treated as ten equal cells. With a strip 80 px wide, each digit
            // takes 8 px, so 250 coins need 24 px and start at 176 − 5 − 24 = 147. The coin icon
            // sits just left of that number.
            graphics.drawImage(this.coinIcon, GameCanvas.screenWidth - this.coinIcon.getHeight() - 5 - 
               String.valueOf(PlayerData.getCoins()).length() * this.moneyDigits.getWidth() / 
               10, 5, Graphics.TOP | Graphics.LEFT);
            TextPager.drawSpriteText(graphics, this.moneyDigits, 
               GameCanvas.screenWidth - 5 - String.valueOf
                     (PlayerData.getCoins()).length() * this.moneyDigits.getWidth() / 10, 
               6, this.moneyDigits.getWidth() / 10, this.moneyDigits.getHeight(), 0, String.valueOf(PlayerData.getCoins()));

            int itemIndex;
            int color;
            // Each row shows the list entry at `scrollOffset + row`. The row is highlighted when
            // that equals `currentIndex() - 1`.
            for(int row = 0; row < this.visibleRows; ++row) {
               itemIndex = this.scrollOffset + row;
               if(this.itemNames.length != 0 && itemIndex < this.itemNames.length && 
                  this.itemNames[itemIndex] != null) {
                  color = 16777215;
                  if(itemIndex == this.currentIndex() - 1) {
                     color = 9308426;
                  }

                  TextPager.drawShadowedString(graphics, this.itemNames[itemIndex], 12, 
                     35 + row % this.visibleRows * this.rowHeight + this.rowHeight - 5, 
                     (byte) (Graphics.TOP | Graphics.LEFT), color, 0);
                  // Only the consumable sell list appends an `xN` count, taken from `owned[i][1]`,
                  // placed after the name at `cjkCharWidth` per character.
                  if(!this.buyMode && !this.weaponShop) {
                     TextPager.drawShadowedString(graphics, ("x").concat(String.valueOf
                        (this.owned[itemIndex][1])), 14 + this.itemNames[itemIndex].length() * TextPager.cjkCharWidth, 
                        35 + row % this.visibleRows * this.rowHeight + this.rowHeight - 5, 
                        (byte) (Graphics.TOP | Graphics.LEFT), color, 0);
                  }

                  TextPager.drawShadowedString(graphics, String.valueOf(this.prices[itemIndex]), 
                     GameCanvas.screenWidth - 30, 
                     35 + row % this.visibleRows * this.rowHeight + this.rowHeight - 5, 
                     (byte) (Graphics.TOP | Graphics.RIGHT), 16777215, 0);
               }
            }

            if(!this.showResult && !this.quantityBuyMode) {
               // The feather cursor is hidden while a result message or the buy spinner is up, but
               // stays visible while the sell spinner is open.
               graphics.drawImage(this.cursorImage, 60, 30 + this.cursor * this.rowHeight, Graphics.TOP | Graphics.LEFT);
            }

            // The description is clipped to a 20-px strip starting 60 px above the bottom, so the
            // scrolled text can't spill over the list.
            int descriptionY = GameCanvas.screenHeight - 60;
            graphics.setColor(16777215);
            if(this.description != null) {
               graphics.setClip(0, descriptionY, GameCanvas.screenWidth, 20);
               graphics.drawString(this.description, 10 + this.scrollX, descriptionY, Graphics.TOP | Graphics.LEFT);
            }

            // scroll the description to the left after a short delay, wrapping at the right edge
            if(this.scrollTicks > 30) {
               this.scrollX -= 2;
               if(10 + this.scrollX <= -this.description.length() * TextPager.cjkCharWidth) {
                  this.scrollX = GameCanvas.screenWidth - 10;
               }
            } else {
               ++this.scrollTicks;
            }

            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // The spinner is created the first time a quantity mode is open and is dropped once
            // neither mode is open, so each new trade gets a fresh one.
            if(!this.quantityBuyMode && !this.quantitySellMode) {
               if(this.quantitySpinner != null) {
                  this.quantitySpinner = null;
               }
            } else {
               if(this.quantitySpinner == null) {
                  this.quantitySpinner = new NumberSpinner(GameCanvas.screenWidth / 2 - 45, 
                     GameCanvas.screenHeight / 2, 30, null);
               }

               this.quantitySpinner.drawValue(graphics, this.quantity);
            }

            if(this.showResult) {
               graphics.drawImage(this.frameImage, 0, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
               // `revealedCount` is set to the end offset of the current page, so that page is
               // drawn in full.
               if(TextPager.pageEnds != null) {
                  TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
               }

               // Result codes: 0 = bought, 1 = not enough money, 2 = inventory full, 3 = sold.
               // `resultItemName` already carries the quantity and any money gained.
               switch(this.resultCode) {
               case 0:
                  TextPager.drawRevealedText(graphics, 10, 
                     GameCanvas.screenHeight - this.frameImage.getHeight() + 15, 
                     GameCanvas.screenWidth - 10, 40, 9907216, 16777215, 
                     "成功购买了" + this.resultItemName);
                  break;
               case 1:
                  TextPager.drawRevealedText(graphics, 10, 
                     GameCanvas.screenHeight - this.frameImage.getHeight() + 15, 
                     GameCanvas.screenWidth - 10, 40, 9907216, 16777215, "金额不足");
                  break;
               case 2:
                  TextPager.drawRevealedText(graphics, 10, 
                     GameCanvas.screenHeight - this.frameImage.getHeight() + 15, 
                     GameCanvas.screenWidth - 10, 40, 9907216, 16777215, "物品已满");
                  break;
               case 3:
                  TextPager.drawRevealedText(graphics, 10, 
                     GameCanvas.screenHeight - this.frameImage.getHeight() + 15, 
                     GameCanvas.screenWidth - 10, 40, 9907216, 16777215, 
                     "卖出物品" + this.resultItemName);
               }
            }

         }
      }
   }

   /**
    * Takes `amount` from the selected owned row. A row that would reach zero or below is cleared,
    * and the array is compacted before the list is rebuilt. The window then moves up one row and
    * the cursor is clamped. Example: selling the last entry of a one-entry list leaves the list
    * empty. `cursor` goes to −1 and is then raised to 0.
    */
   private void consumeItem(int amount) {
      if(this.owned[this.currentIndex() - 1][1] - amount <= 0) {
         this.owned[this.currentIndex() - 1][0] = 0;
         this.owned[this.currentIndex() - 1][1] = 0;
         if(this.weaponShop) {
            PlayerData.compactEquipment();
         } else {
            PlayerData.compactItems();
         }

         this.refreshItems();
         --this.scrollOffset;
         if(this.scrollOffset < 0) {
            this.scrollOffset = 0;
         }

         if(this.cursor > this.itemNames.length - 1) {
            this.cursor = this.itemNames.length - 1;
         }

         if(this.cursor < 0) {
            this.cursor = 0;
         }
         this.refreshDescription();
      } else {
         this.owned[this.currentIndex() - 1][1] = this.owned[this.currentIndex() - 1][1] - amount;
      }

   }

   /**
    * The left half of the screen acts as confirm (17) and the right half as back (18), as on the
    * return menu.
    */
   public final void pointerPressed(int x) {
      if(x < GameCanvas.screenWidth >> 1) {
         this.keyPressed(17);
      } else {
         this.keyPressed(18);
      }

   }

   public final void keyPressed(int keyCode) {
      // While a result is showing, each key advances one page. Stepping past the last page clamps
      // to it and closes the message, so the first key after a one-page message dismisses it.
      if(this.showResult) {
         if(TextPager.pageEnds != null && ++TextPager.pageIndex > TextPager.pageCount - 1) {
            TextPager.pageIndex = TextPager.pageCount - 1;
            TextPager.revealedCount = TextPager.pageEnds[TextPager.pageIndex];
            this.showResult = false;
         }
      } else if(this.background != null && this.background.finished) {
         int previousIndex;
         switch(keyCode) {
         // Up moves the cursor, and at the top row it scrolls the window up instead. The
         // description restarts only when the selected entry actually changed.
         case 2:
         case 11:
            if(this.quantityBuyMode || this.quantitySellMode) {
               return;
            }

            previousIndex = this.currentIndex() - 1;
            --this.cursor;
            if(this.cursor < 0) {
               this.cursor = 0;
               --this.scrollOffset;
               if(this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            }

            if(previousIndex != this.currentIndex() - 1) {
               this.scrollTicks = 0;
               this.scrollX = 0;
               this.refreshDescription();
            }
            break;
         // In a quantity mode, left counts down and wraps from 1 to the maximum. Buying allows
         // coins / price capped at 99: 250 coins at price 30 give 8, so 1 wraps to 8. If the
         // player can't afford even one, the maximum is 0 and quantity is held at 1. Outside
         // quantity modes, left switches between buy and sell and resets the window.
         case 4:
         case 13:
            if(this.quantityBuyMode || this.quantitySellMode) {
               --this.quantity;
               int maxQuantity;
               if(this.quantityBuyMode) {
                  if((maxQuantity = PlayerData.getCoins() / 
                     this.prices[this.currentIndex() - 1]) > 99) {
                     maxQuantity = 99;
                  }

                  if(this.quantity < 1) {
                     this.quantity = maxQuantity;
                  }

                  if(this.quantity == 0) {
                     this.quantity = 1;
                     return;
                  }
               } else {
                  maxQuantity = this.owned[this.currentIndex() - 1][1];
                  if(this.quantity < 1) {
                     this.quantity = maxQuantity;
                  }

                  if(this.quantity == 0) {
                     this.quantity = 1;
                     return;
                  }
               }
            } else {
               if(this.buyMode) {
                  this.buyMode = false;
               } else {
                  this.buyMode = true;
               }

               this.scrollOffset = 0;
               this.cursor = 0;
               this.refreshItems();
               this.refreshDescription();
            }
            break;
         case 5:
         case 17:
         case 20:
            // Confirm with an empty buy list does nothing.
            if(this.buyMode) {
               if(this.itemNames.length == 0) {
                  return;
               }

               // Equipment is bought one piece per confirm without the spinner. Coins are deducted
               // only when `addEquipment` accepts the piece; otherwise the result is code 2.
               if(this.weaponShop) {
                  if(PlayerData.getCoins() >= this.prices[this.currentIndex() - 1]) {
                     if(PlayerData.addEquipment(this.itemIds[this.currentIndex() - 1])) {
                        this.resultCode = 0;
                        this.resultItemName = this.itemNames[this.currentIndex() - 1];
                        PlayerData.addCoins(-this.prices[this.currentIndex() - 1]);
                     } else {
                        this.resultCode = 2;
                     }
                  } else {
                     this.resultCode = 1;
                  }

                  TextPager.reset();
                  this.showResult = true;
               } else {
                  // The first confirm on a consumable opens the spinner at 1. The second buys
                  // `quantity` units at `price * quantity`: 3 at price 30 costs 90.
                  if(!this.quantityBuyMode) {
                     this.quantity = 1;
                     this.quantityBuyMode = true;
                     return;
                  }

                  this.quantityBuyMode = false;
                  if(PlayerData.getCoins() >= 
                     this.prices[this.currentIndex() - 1] * this.quantity) {
                     if(PlayerData.addItem(this.itemIds[this.currentIndex() - 1], 
                        this.quantity)) {
                        this.resultCode = 0;
                        this.resultItemName = String.valueOf(this.itemNames[this.currentIndex() - 1])
                              + this.quantity + "个";
                        PlayerData.addCoins(-this.prices[this.currentIndex() - 1] * 
                           this.quantity);
                     } else {
                        this.resultCode = 2;
                     }

                     // Quantity is zeroed after an affordable attempt; the next spinner opens at 1
                     // again.
                     this.quantity = 0;
                  } else {
                     this.resultCode = 1;
                  }

                  TextPager.reset();
                  this.showResult = true;
               }
            } else if(!this.buyMode && this.itemNames != null && this.itemNames.length != 0) {
               // Equipment is sold one piece at a time at its sell price, with no spinner.
               if(this.weaponShop) {
                  TextPager.reset();
                  this.resultCode = 3;
                  this.resultItemName = String.valueOf(this.itemNames[this.currentIndex() - 1])
                        + "获得金钱" + this.prices[this.currentIndex() - 1];
                  PlayerData.addCoins(this.prices[this.currentIndex() - 1]);
                  this.consumeItem(1);
                  this.showResult = true;
               } else {
                  // Consumables use the same two-step confirm as buying: open the spinner, then
                  // sell `quantity` units for `price * quantity`.
                  if(!this.quantitySellMode) {
                     this.quantity = 1;
                     this.quantitySellMode = true;
                     return;
                  }

                  this.quantitySellMode = false;
                  this.resultCode = 3;
                  TextPager.reset();
                  this.resultItemName = String.valueOf(this.itemNames[this.currentIndex() - 1])
                        + this.quantity + "个" + "获得金钱"
                        + this.prices[this.currentIndex() - 1] * this.quantity;
                  PlayerData.addCoins(this.prices[this.currentIndex() - 1] * 
                     this.quantity);
                  this.consumeItem(this.quantity);
                  this.quantity = 0;
                  this.showResult = true;
               }
            }
            break;
         // Outside quantity modes, right also switches between buy and sell. Inside one, it counts
         // up and wraps to 1 past the maximum: with a maximum of 8, 8 goes to 9 and then to 1.
         case 6:
         case 14:
            if(!this.quantityBuyMode && !this.quantitySellMode) {
               if(this.buyMode) {
                  this.buyMode = false;
               } else {
                  this.buyMode = true;
               }

               this.scrollOffset = 0;
               this.cursor = 0;
               this.refreshItems();
               this.refreshDescription();
            } else {
               int maxQuantity;
               if(this.quantityBuyMode) {
                  ++this.quantity;
                  if((maxQuantity = PlayerData.getCoins() / 
                     this.prices[this.currentIndex() - 1]) > 99) {
                     maxQuantity = 99;
                  }

                  if(this.quantity > maxQuantity) {
                     this.quantity = 1;
                     return;
                  }
               } else if(this.quantitySellMode) {
                  ++this.quantity;
                  // The sell maximum is the owned count of the selected row.
                  maxQuantity = this.owned[this.currentIndex() - 1][1];
                  if(this.quantity > maxQuantity) {
                     this.quantity = 1;
                     return;
                  }
               }
            }
            break;
         // Down first clamps the cursor to the last entry and then to the last visible row; going
         // past the last row scrolls instead. `scrollOffset` is capped so the window stops at the
         // final entry. With 9 entries and 5 rows, the offset stops at 9 − 1 − 4 = 4, where
         // `currentIndex` is 9.
         case 8:
         case 12:
            if(this.quantityBuyMode || this.quantitySellMode) {
               return;
            }

            previousIndex = this.currentIndex() - 1;
            ++this.cursor;
            if(this.cursor > this.itemNames.length - 1) {
               this.cursor = this.itemNames.length - 1;
            }

            if(this.cursor > this.visibleRows - 1) {
               this.cursor = this.visibleRows - 1;
               ++this.scrollOffset;
               if(this.scrollOffset > this.itemNames.length - 1 - this.cursor) {
                  this.scrollOffset = this.itemNames.length - 1 - this.cursor;
                  if(this.itemNames.length == 0) {
                     this.scrollOffset = 0;
                  }
               }
            }

            // On an empty list the first clamp sets `cursor` to −1, so this puts it back to 0.
            if(this.cursor < 0) {
               this.cursor = 0;
            }

            if(previousIndex != this.currentIndex() - 1) {
               this.scrollTicks = 0;
               this.scrollX = 0;
               this.refreshDescription();
            }
            break;
         // Back first closes an open spinner without trading; otherwise it pushes `null` onto
         // `ScreenManager`.
         case 18:
            if(this.quantityBuyMode || this.quantitySellMode) {
               this.quantityBuyMode = false;
               this.quantitySellMode = false;
            } else {
               ScreenManager.pushScreen(null);
            }
         }
      }

   }
}
