/*
 * Shows the player's unlocked skills as a scrollable list with a scroll thumb, a cursor and a
 * scrolling description, but offers no way to pick one. The constructor fills five fixed names and
 * descriptions. isActive loads the art and narrows the names to skills switched on in
 * PlayerData.skills[0]. paint draws the list once the background animation has finished.
 * keyPressed moves the selection with the same scrollOffset and cursorRow scheme as the item list,
 * and key 18 leaves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillPickScreen extends Screen {
   private TiledBackground statusBar;
   private Background background;
   private StatusBars statusBars;
   private Image[] scrollImages;
   private Image arrowImage;
   private Image returnImage;
   private Image cursorImage;
   private Image smallFrameImage;
   private Image wordImage;
   private Image selectBgImage;
   private int rowHeight;
   private String[] skillNames;
   private int scrollOffset;
   private int cursorRow;
   private String[] skillDescriptions;
   private int visibleRows;
   private short descTimer;
   private int descScrollX;
   private int layoutMode;

   public SkillPickScreen() {
      this.rowHeight = TextPager.lineHeight + 2;
      this.skillNames = new String[]{"突刺", "回复", "风刃", "火球", "暗球"};
      // Both arrays start with five entries; isActive later replaces only skillNames.
      this.skillDescriptions = new String[]{"(消耗7)基础伤害9,多重突击让敌人防不胜防.", "(消耗45)基础回复10,用血和灵魂的能量写下的古老而又具有神秘的文字图形,回复生命", "(消耗25)基础伤害35,请风之精灵加速空气的运动速度,形成的高速气流刀.", "(消耗70)基础伤害55,以血为契与司火之龙借截而成的火之力积聚成的能量球体.", "(消耗100)基础伤害100,积聚了无尽的混沌之力的强大能量球."};
      this.layoutMode = 1;
   }

   /**
    * Must run before paint, which reads statusBars, background, the images and the filtered name
    * list created here; it always returns false.
    */
   public final boolean isActive() {
      new ItemTable();
      TextPager.loadImage("/res/drawitem/moneynumber.png");
      TextPager.loadImageSequence(2, 0, "/res/drawitem/word", ".png");
      this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
      this.arrowImage = TextPager.loadImage("/res/alluse/arrow.png");
      this.scrollImages = TextPager.loadImageSequence(2, 0, "/res/alluse/jindu", ".png");
      this.returnImage = TextPager.loadImage("/res/alluse/return.png");
      TextPager.loadImage("/res/alluse/moneyicon.png");
      this.wordImage = TextPager.loadImage("/res/alluse/word.png");
      this.smallFrameImage = TextPager.loadImage("/res/alluse/smallframe.png");
      this.selectBgImage = TextPager.loadImage("/res/alluse/selectbg.png");
      this.statusBar = new TiledBackground(GameCanvas.screenHeight - 60, 20);
      this.background = new Background(0, GameCanvas.screenHeight);
      String[] allNames = this.skillNames;
      byte[] toggles = PlayerData.skills[0];
      int count = 0;

      // The first pass sizes the result, and the second copies names whose toggle is exactly 1,
      // keeping their original order. Every index with a toggle of 1 must be below 5, the length
      // of the fixed name list.
      for (int i = 0; i < toggles.length; ++i) {
         if (toggles[i] == 1) {
            ++count;
         }
      }

      String[] unlockedNames = new String[count];
      count = 0;

      for (int i = 0; i < toggles.length; ++i) {
         if (toggles[i] == 1) {
            unlockedNames[count++] = allNames[i];
         }
      }

      this.skillNames = unlockedNames;
      // Leaves 60 pixels at the bottom and 35 at the top, then drops two more rows. With a
      // 320-pixel screen and a rowHeight of 14, 225 / 14 = 16, giving 14 rows.
      this.visibleRows = (GameCanvas.screenHeight - 60 - 35) / this.rowHeight - 2;
      this.statusBars = new StatusBars((byte)1, 0, 0);
      PlayerData.compactItems();
      return false;
   }

   // 1-based index of the highlighted entry, wrapped to the list length
   private int selectedIndex() {
      // For example, scrollOffset 2 and cursorRow 3 on a 4-skill list give 6, which wraps to 2.
      int selected = this.scrollOffset + this.cursorRow + 1;
      if (selected > this.skillNames.length) {
         selected -= this.skillNames.length;
      }

      return selected;
   }

   public final void paint(Graphics g) {
      if(this.background != null) {
         this.background.paint(g);
         if(this.background.finished) {
            this.statusBars.paint(g);
            this.statusBar.paint(g);
            int scrollX = GameCanvas.screenWidth - 20;
            // Clips split the arrow image into an upper half just above the track at y 40 and a
            // lower half just below it. The track height is that of scrollImages[1].
            g.setClip(scrollX + 1, 40 - this.arrowImage.getHeight() / 2, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
            g.drawImage(this.arrowImage, scrollX + 1, 40 + this.arrowImage.getHeight() / 2, Graphics.BOTTOM | Graphics.LEFT);
            g.setClip(scrollX + 1, 40 - this.arrowImage.getHeight() / 2 + this.scrollImages[1].getHeight() + this.arrowImage.getHeight() / 2 + 1, this.arrowImage.getWidth(), this.arrowImage.getHeight() / 2);
            g.drawImage(this.arrowImage, scrollX + 1, 40 + this.scrollImages[1].getHeight() + this.arrowImage.getHeight() / 2 + 1, Graphics.BOTTOM | Graphics.LEFT);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(this.scrollImages[1], scrollX, 40, Graphics.TOP | Graphics.LEFT);
            int scrollIndex;
            // With exactly one skill the thumb stays at the top without calling TextPager.scale,
            // which would otherwise receive 0 as the last index.
            if(this.skillNames.length - 1 == 0) {
               scrollIndex = 0;
            } else {
               scrollIndex = TextPager.scale(this.selectedIndex() - 1, this.skillNames.length - 1, this.scrollImages[1].getHeight() - this.scrollImages[0].getHeight() - 4);
            }

            g.drawImage(this.scrollImages[0], scrollX + 2, scrollIndex + 41, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.returnImage, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);

            // Rows draw skills from scrollOffset onward, the first at y 65 + rowHeight - 5. Slots
            // past the end of the list are skipped, and the selected skill takes the highlight
            // color.
            for(int i = 0; i < this.visibleRows; ++i) {
               int nameIndex;
               nameIndex = this.scrollOffset + i;
               if (this.skillNames.length != 0 && nameIndex < this.skillNames.length && this.skillNames[nameIndex] != null) {
                  int textColor = 0;
                  if(nameIndex == this.selectedIndex() - 1) {
                     textColor = 9308426;
                  }

                  g.setColor(textColor);
                  g.drawString(this.skillNames[nameIndex], 12, 65 + i % this.visibleRows * this.rowHeight + this.rowHeight - 5, Graphics.TOP | Graphics.LEFT);
               }
            }

            // The cursor follows cursorRow, the row on screen rather than the skill, at x 90.
            g.drawImage(this.cursorImage, 90, 60 + this.cursorRow * this.rowHeight, Graphics.TOP | Graphics.LEFT);
            int descY = GameCanvas.screenHeight - 60;
            g.setColor(16777215);
            if(this.skillDescriptions != null) {
               g.setClip(0, descY, GameCanvas.screenWidth, 20);
               // The description is looked up by the selected position on every paint, so a cursor
               // move needs only the ticker reset done in keyPressed.
               g.drawString(this.skillDescriptions[this.selectedIndex() - 1], 10 + this.descScrollX, descY, Graphics.TOP | Graphics.LEFT);
            }

            // Uses the same ticker as the item list: 31 paints of rest, then 2 pixels left per
            // paint. It restarts at the right edge once 10 + descScrollX is at or below minus the
            // text width in cjkCharWidth units.
            if(this.descTimer > 30) {
               this.descScrollX -= 2;
               if(10 + this.descScrollX <= -this.skillDescriptions[this.selectedIndex() - 1].length() * TextPager.cjkCharWidth) {
                  this.descScrollX = GameCanvas.screenWidth - 10;
               }
            } else {
               this.descTimer = (short)(this.descTimer + 1);
            }

            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }
      }

   }

   /**
    * Left-half taps act as key 17, which does nothing here, and right-half taps act as key 18,
    * which leaves.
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
         {
            int oldSelection = this.selectedIndex() - 1;
            // Moving up past the top visible row scrolls the window, stopping at the first skill.
            // The ticker restarts only if the selection changed.
            this.cursorRow--;
            if(this.cursorRow < 0) {
               this.cursorRow = 0;
               this.scrollOffset--;
               if(this.scrollOffset < 0) {
                  this.scrollOffset = 0;
               }
            }

            if(oldSelection != this.selectedIndex() - 1) {
               this.descTimer = 0;
               this.descScrollX = 0;
            }
         }
         break;
      case 4:
      case 13:
         return;
      // Confirm keys are ignored, so this list cannot select a skill.
      case 5:
      case 17:
      case 20:
      case 6:
      case 14:
         return;
      case 8:
      case 12:
         {
            int oldSelection = this.selectedIndex() - 1;
            // The cursor is clamped first to the last skill, then to the last visible row, where
            // the window scrolls instead. scrollOffset is capped so the last skill lands on the
            // bottom row. With no skills, cursorRow falls to -1 and is put back to 0.
            this.cursorRow++;
            if(this.cursorRow > this.skillNames.length - 1) {
               this.cursorRow = this.skillNames.length - 1;
            }

            if(this.cursorRow > this.visibleRows - 1) {
               this.cursorRow = this.visibleRows - 1;
               this.scrollOffset++;
               if(this.scrollOffset > this.skillNames.length - 1 - this.cursorRow) {
                  this.scrollOffset = this.skillNames.length - 1 - this.cursorRow;
                  if(this.skillNames.length == 0) {
                     this.scrollOffset = 0;
                  }
               }
            }

             if(this.cursorRow < 0) {
                this.cursorRow = 0;
             }

            if(oldSelection != this.selectedIndex() - 1) {
               this.descTimer = 0;
               this.descScrollX = 0;
            }
         }
         break;
      case 18:
         GameState.state = 1;
         ScreenManager.pushScreen(null);
      }

   }
}
