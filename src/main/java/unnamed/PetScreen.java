/*
 * Shows the pet's status page: its name and level, five attribute values, a scrollable list of
 * learned skills with a position meter, and a scrolling description of the selected skill.
 * isActive has to run before paint, because it creates the animated panels, loads the images and
 * shrinks skillNames to the learned skills. paint reveals each section only after its panel's
 * animation reports finished. keyPressed moves cursor and the topIndex window over skillNames.
 * selectedIndex turns those into the 1-based position read by the list highlight, the meter and
 * the description, and any change of selection restarts the description scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PetScreen extends Screen {
   private StatusBars statusBars;
   private TiledBackground statusBar;
   private AnimatedBar[] frames = new AnimatedBar[2];
   private Background background;
   private String[] attributeNames = new String[]{"力量", "体质", "精神", "耐力", "智力"};
   private String[] skillNames = new String[]{"噬咬", "光球", "闪电", "冰锥"};
   private String[] descriptions = new String[]{"(消耗9)基础伤害7,龙布鲁特有的技能!用来补充饥饿."
           , "(消耗10)基础伤害20,以纯净的心灵力量转换而成的强大的光辉.",
           "(消耗55)基础伤害50,控制空气中的正负离子,并积聚而释放的耀眼能量.",
           "(消耗30)基础伤害65,利用寒冷的极北之气快速凝结空气中的水分形成的犹如冰霜般的利器."};
   private Image petImage;
   private Image[] wordImages;
   private Image[] progressImages;
   private Image numberImage;
   private Image returnImage;
   /**
    * Counts paints since the selection last changed. The description starts scrolling once this
    * passes 30.
    */
   private byte scrollTimer;
   private Image cursorImage;
   /**
    * Row of the cursor inside the visible window, 0-based. topIndex is the skill shown in the
    * first visible row.
    */
   private int cursor;
   private int lineHeight;
   private int visibleRows;
   /**
    * Horizontal shift of the description text. It drops by 2 per paint while scrolling.
    */
   private int textOffset;
   private int topIndex;
   private Image arrowImage;

   public PetScreen() {
      // Row pitch used by the skill list and the cursor: two pixels taller than a text line.
      this.lineHeight = TextPager.lineHeight + 2;
   }

   public final boolean isActive() {
      this.statusBars = new StatusBars((byte)2, -GameCanvas.screenWidth + 135, 30);
      this.statusBar = new TiledBackground(GameCanvas.screenHeight - 60 - 60, 60 + 30);
      this.background = new Background(0, GameCanvas.screenHeight);
      this.frames[0] = new AnimatedBar(15, 60 + 50, 60);
      this.frames[1] = new AnimatedBar(GameCanvas.screenWidth / 2 + 5, 70, 100);
      this.petImage = TextPager.loadImage("/res/drawpet/pet.png");
      this.wordImages = TextPager.loadImageSequence(2, 0, "/res/drawweapon/word", ".png");
      this.numberImage = TextPager.loadImage("/res/alluse/number.png");
      this.returnImage = TextPager.loadImage("/res/alluse/return.png");
      this.cursorImage = TextPager.loadImage("/res/alluse/yumao.png");
      this.arrowImage = TextPager.loadImage("/res/alluse/arrow.png");
      String[] allNames = this.skillNames;
      // A 1 at index i of PlayerData.skills[1] marks skill i as learned. The array is walked
      // twice, first to size the result and then to fill it in order.
      byte[] learned = PlayerData.skills[1];
      int learnedCount = 0;

      // keep only the skills marked as learned
      for(int i = 0; i < learned.length; ++i) {
         if(learned[i] == 1) {
            ++learnedCount;
         }
      }

      String[] filteredNames = new String[learnedCount];
      learnedCount = 0;

      for(int i = 0; i < learned.length; ++i) {
         if(learned[i] == 1) {
            filteredNames[learnedCount++] = allNames[i];
         }
      }

      this.skillNames = filteredNames;
      return false;
   }

   public final void paint(Graphics g) {
      if(this.background != null) {
         this.background.paint(g);
         // Until the background animation finishes, only the pet image and the return icon are
         // drawn over it.
         if(this.background.finished) {
            this.statusBar.paint(g);
            this.frames[0].paint(g);
            this.frames[1].paint(g);
            if(this.frames[1].finished) {
               // The row spacing passed here is one label row of wordImages[1] (a fifth of its
               // height) plus 8 pixels, and the rows start at y 80.
               this.drawReputationBars(g, GameCanvas.screenWidth / 2 + 35 - 15, this.wordImages[1].getHeight() / 5 + 8, 80);
            }

            if(this.frames[0].finished) {
               this.drawSkillListMenu(g, 60, 85, 10);
               this.drawChargeMeter(g, 60, 85, 10);
            }

            this.statusBars.paint(g);
            g.setColor(6489090);
            g.drawString("龙布鲁", 30, 60, Graphics.TOP | Graphics.LEFT);
            g.drawString(new StringBuffer("等级").append(PlayerData.getPetLevel()).toString(), 30, 80, Graphics.TOP | Graphics.LEFT);
            this.drawDescriptionPanel(g, 10, 200, 20, "魔法说明:");
            this.drawMagicDescription(g, 10, 240 - (TextPager.lineHeight + 2), 240, 20);
         }

         g.drawImage(this.petImage, 10, 5, Graphics.TOP | Graphics.LEFT);
         g.drawImage(this.returnImage, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5, Graphics.BOTTOM | Graphics.RIGHT);
      }

   }

   /**
    * Draws one label-and-value row per attribute. wordImages[1] stacks the five labels vertically,
    * each a fifth of its height. The clip keeps one label, and the image is shifted up by i label
    * heights so that label i falls inside it. Example: a 100-pixel-high strip gives 20-pixel
    * labels and a spacing of 28, so row 2 clips y 136..155 and draws the strip from y 96, exposing
    * strip rows 40..59.
    */
   private void drawReputationBars(Graphics g, int barX, int barY, int caliber) {
      for(int i = 0; i < this.attributeNames.length; ++i) {
         g.setClip(barX, caliber + i * barY, this.wordImages[1].getWidth(), this.wordImages[1].getHeight() / 5);
         g.drawImage(this.wordImages[1], barX, caliber + i * barY - i * this.wordImages[1].getHeight() / 5, Graphics.TOP | Graphics.LEFT);
         int pos = barX + this.wordImages[1].getWidth() + 10;
         int y = caliber + i * barY + 3;
         // numberImage is cut into a 10-column, 3-row grid, and drawSpriteText is given the size
         // of one cell.
         int tileWidth = this.numberImage.getWidth() / 10;
         int tileHeight = this.numberImage.getHeight() / 3;
         byte digitSpacing = 0;
         String valueText = String.valueOf(PlayerData.getPetStat(i));
         TextPager.drawSpriteText(g, this.numberImage, pos, y, tileWidth, tileHeight, digitSpacing, valueText);
      }

   }

   private void drawSkillListMenu(Graphics g, int x, int y, int width) {
      // Recomputed from TextPager.lineHeight on every paint. The down-key clamping in keyPressed
      // relies on this value.
      this.visibleRows = 60 / TextPager.lineHeight;

      for(int row = 0; row < this.visibleRows; ++row) {
         int index = this.topIndex + row;
         if(this.skillNames.length != 0 && index < this.skillNames.length && this.skillNames[index] != null) {
            int color = 0;
            // selectedIndex is 1-based, so the highlighted row is the one where index equals it
            // minus one.
            if(index == this.selectedIndex() - 1) {
               color = 9308426;
            }

            g.setColor(color);
            // row stays below visibleRows here, so row % visibleRows is just row. The text always
            // starts at x 22.
            g.drawString(this.skillNames[index], 22, y + 15 + row % this.visibleRows * this.lineHeight + this.lineHeight - 5, Graphics.TOP | Graphics.LEFT);
         }
      }

      // The cursor image follows cursor, not the highlight directly. The two line up because
      // selectedIndex adds cursor to topIndex.
      g.drawImage(this.cursorImage, 90, y + 10 + this.cursor * this.lineHeight, Graphics.TOP | Graphics.LEFT);
   }

   private void drawChargeMeter(Graphics g, int meterHeight, int barY, int max) {
      if(this.progressImages == null) {
         this.progressImages = TextPager.loadImageSequence(1, 0, "/res/alluse/jindu", ".png");
         this.arrowImage = TextPager.loadImage("/res/alluse/arrow.png");
      }

      // The arrow's top half is drawn above the meter and its bottom half meterHeight + 1 pixels
      // lower. A marker between them is offset by TextPager.scale of the 0-based selection over
      // the last index, against the travel left after the marker's own height.
      int rectY = 118 - this.arrowImage.getHeight() / 2;
      int fillHeight = this.arrowImage.getHeight() / 2;
      g.setClip(6, rectY, this.arrowImage.getWidth(), fillHeight);
      // The image's bottom sits at 118 plus half its height, so its top is at rectY and this clip
      // exposes only its upper half.
      g.drawImage(this.arrowImage, 6, 118 + fillHeight, Graphics.BOTTOM | Graphics.LEFT);
      g.setClip(6, rectY + meterHeight + fillHeight + 1, this.arrowImage.getWidth(), fillHeight);
      // This clip starts at 118 + meterHeight + 1, while the image's top is half a height above
      // that, so only the lower half shows.
      g.drawImage(this.arrowImage, 6, 118 + meterHeight + fillHeight + 1, Graphics.BOTTOM | Graphics.LEFT);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int y = TextPager.scale(this.selectedIndex() - 1, this.skillNames.length - 1, meterHeight - this.progressImages[0].getHeight());
      g.drawImage(this.progressImages[0], 7, y + 119, Graphics.TOP | Graphics.LEFT);
   }

   private void drawDescriptionPanel(Graphics g, int x, int y, int offset, String title) {
      TextPager.drawShadowedString(g, title, 10, 200, (byte) (Graphics.TOP | Graphics.LEFT), 16777215, 10037774);
   }

   private void drawMagicDescription(Graphics g, int y, int rectY, int rectHeight, int offset) {
      g.setColor(16777215);
      if(this.descriptions != null) {
         g.setClip(0, 240, GameCanvas.screenWidth, 20);
         // The text is clipped to the 20-pixel band at y 240, so the scrolled line stays inside
         // it.
         g.drawString(this.descriptions[this.selectedIndex() - 1], 10 + this.textOffset, 240, Graphics.TOP | Graphics.LEFT);
      }

      // after a short pause the description scrolls left and wraps around
      if(this.scrollTimer > 30) {
         this.textOffset -= 2;
         // Wraps once the text's right end, estimated as character count times cjkCharWidth, has
         // moved past x 0, and restarts the text at x screenWidth. Example: 20 characters at width
         // 12 wrap when textOffset reaches -250.
         if(10 + this.textOffset <= -this.descriptions[this.selectedIndex() - 1].length() * TextPager.cjkCharWidth) {
            this.textOffset = GameCanvas.screenWidth - 10;
         }
      } else {
         ++this.scrollTimer;
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   private int selectedIndex() {
      // Maps the window to a 1-based skill number and folds a past-the-end value back by one list
      // length. Example: 4 skills, topIndex 2 and cursor 2 give 5, returned as 1.
      int pos = this.topIndex + this.cursor + 1;
      if(pos > this.skillNames.length) {
         pos -= this.skillNames.length;
      }

      return pos;
   }

   public final void pointerPressed(int x) {
      // A touch on the left half of the screen acts as key 17, on the right half as key 18.
      if(x < GameCanvas.screenWidth >> 1) {
         this.keyPressed(17);
      } else {
         this.keyPressed(18);
      }

   }

   public final void keyPressed(int key) {
      switch(key) {
      case 2:
      case 11:
         // Saved so the description scroll restarts only when the selection actually moves.
         int previousIndex = this.selectedIndex() - 1;
         --this.cursor;
         if(this.cursor < 0) {
            this.cursor = 0;
            // Moving above the first visible row scrolls the window up instead, stopping at the
            // top of the list.
            --this.topIndex;
            if(this.topIndex < 0) {
               this.topIndex = 0;
            }
         }

         if(previousIndex != this.selectedIndex() - 1) {
            this.scrollTimer = 0;
            this.textOffset = 0;
         }
         break;
      case 8:
      case 12:
         previousIndex = this.selectedIndex() - 1;
         ++this.cursor;
         // The cursor first stops at the last skill, then at the last visible row, where the
         // window scrolls instead. Example: with 6 skills, 3 rows and cursor 2, topIndex grows
         // until 6 - 1 - 2 = 3 and stays there.
         if(this.cursor > this.skillNames.length - 1) {
            this.cursor = this.skillNames.length - 1;
         }

         if(this.cursor > this.visibleRows - 1) {
            this.cursor = this.visibleRows - 1;
            ++this.topIndex;
            if(this.topIndex > this.skillNames.length - 1 - this.cursor) {
               this.topIndex = this.skillNames.length - 1 - this.cursor;
               if(this.skillNames.length == 0) {
                  this.topIndex = 0;
               }
            }
         }

         // With no skills, the first clamp pushes cursor to -1, and it is reset to 0 here.
         if(this.cursor < 0) {
            this.cursor = 0;
         }

         if(previousIndex != this.selectedIndex() - 1) {
            this.scrollTimer = 0;
            this.textOffset = 0;
         }
         break;
      case 18:
         // Key 18 leaves the screen, setting GameState.state to 1 before calling
         // ScreenManager.pushScreen(null).
         GameState.state = 1;
         ScreenManager.pushScreen(null);
         break;
      default:
         break;
      }

   }
}
