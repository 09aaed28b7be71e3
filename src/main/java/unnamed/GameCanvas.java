/*
 * Acts as the game's only `Canvas`: pointer events, paints and per-frame updates are forwarded to
 * a `ScreenManager`, and key events are translated to game codes before they are forwarded.
 * `showNotify` starts a `FrameTicker`, which calls `run()` on the UI thread once per frame.
 * `run()` repeats held keys, updates the screen and asks for a repaint. `hideNotify` stops the
 * ticker. Both notifications set `paused`, and only the next `paint` clears it, so key input is
 * dropped until a frame has been drawn after each visibility change. `paused` and `pendingKeys`
 * are static and shared with callers of `addPendingKeys`.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
   private static Font font;
   public static short screenHeight;
   public static short screenWidth;
   /**
    * Target frame length in milliseconds, read by `FrameTicker` on every loop; 40 gives about 25
    * frames per second.
    */
   public short frameDelay;
   private long lastKeyTime;
   private int keyState;
   /**
    * Minimum milliseconds between repeated deliveries of `pendingKeys` in `run()`.
    */
   public short keyRepeatDelay;
   /**
    * Raw device codes treated as soft keys; `mapKey` turns them into game codes 17 and 18.
    */
   private byte leftSoftKey;
   private byte rightSoftKey;
   private FrameTicker	 timer;
   private static boolean paused;
   private static Display display;
   private ScreenManager screenManager;
   /**
    * Keys that `run()` keeps re-sending while they are set; callers add bits here, and
    * `keyReleased` removes a released key's bits.
    */
   private static int pendingKeys;

   static {
      // Layout uses this fixed 176×208 size everywhere instead of querying the canvas size.
      screenWidth = 176;
      screenHeight = 208;
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      font.charWidth('一');
      font.getHeight();
   }

   public GameCanvas(MIDlet midlet, ScreenManager screenManager) {
      this.frameDelay = 40;
      this.keyRepeatDelay = 100;
      this.leftSoftKey = -6;
      this.rightSoftKey = -7;
      display = Display.getDisplay(midlet);
      display.setCurrent(this);
      this.screenManager = screenManager;
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == null) {
         this.keyPressed(this.leftSoftKey);
      } else {
         if(command == null) {
            this.keyPressed(this.rightSoftKey);
            return;
         }
      }

   }

   /**
    * Called on both show and hide, so held-key state never carries over a visibility change.
    */
   private final void resetState() {
      paused = true;
      pendingKeys = 0;
      this.keyState = 0;
   }

   // maps device key codes to the game's key constants
   private final int mapKey(int keyCode) {
      if(keyCode == this.leftSoftKey) {
         return 17;
      } else if(keyCode == this.rightSoftKey) {
         return 18;
      } else {
         switch(keyCode) {
         case KEY_POUND:
            return 16;
         case KEY_STAR:
            return 15;
         case KEY_NUM0:
            return 10;
         case KEY_NUM1:
            return 1;
         case KEY_NUM2:
            return 2;
         case KEY_NUM3:
            return 3;
         case KEY_NUM4:
            return 4;
         case KEY_NUM5:
            return 5;
         case KEY_NUM6:
            return 6;
         case KEY_NUM7:
            return 7;
         case KEY_NUM8:
            return 8;
         case KEY_NUM9:
            return 9;
         default:
            // Codes without a numeric-key match fall back to the device's game action; anything
            // unrecognised becomes 19.
            switch(this.getGameAction(keyCode)) {
            case UP:
               return 11;
            case LEFT:
               return 13;
            case RIGHT:
               return 14;
            case DOWN:
               return 12;
            case FIRE:
               return 20;
            default:
               return 19;
            }
         }
      }
   }

   /**
    * The ticker reference is dropped after halting so that the next `showNotify` builds a fresh
    * thread, since a finished `Thread` cannot be started again.
    */
   public final void hideNotify() {
      if(this.timer != null) {
         this.timer.halt();
         this.timer = null;
      }

      this.resetState();
      if(this.screenManager != null) {
         this.screenManager.onHide();
      }

   }

   /**
    * The press time is recorded so that `run()` waits a full `keyRepeatDelay` before repeating.
    */
   public final void keyPressed(int keyCode) {
      if(!paused) {
         int key = this.mapKey(keyCode);
         this.keyState |= key;
         this.screenManager.keyPressed(key);
         this.lastKeyTime = System.currentTimeMillis();
      }
   }

   public static final void addPendingKeys(int keys) {
      pendingKeys |= keys;
   }

   public final void keyReleased(int keyCode) {
      if(!paused) {
         int key = this.mapKey(keyCode);
         // The XOR toggles the key's bits out of `keyState`. `pendingKeys` is tested first because
         // an XOR on bits that are not set would turn them on.
         this.keyState ^= key;
         if((pendingKeys & key) != 0) {
            pendingKeys ^= key;
         }

         this.screenManager.keyReleased(key);
      }
   }

   public final void paint(Graphics graphics) {
      graphics.setFont(font);
      if(this.screenManager != null) {
         this.screenManager.paint(graphics);
      }

      // Clearing `paused` only here means input is accepted once at least one frame has been
      // painted.
      paused = false;
   }

   public final void pointerDragged(int x, int y) {
      if(this.screenManager != null) {
         this.screenManager.pointerDragged(x, y);
      }

   }

   public final void pointerPressed(int x, int y) {
      if(this.screenManager != null) {
         this.screenManager.pointerPressed(x, y);
      }

   }

   public final void pointerReleased(int x, int y) {
      if(this.screenManager != null) {
         this.screenManager.pointerReleased(x, y);
      }

   }

   /**
    * Runs on the UI thread through `callSerially` from `FrameTicker`. Repeat example: a last key
    * at 1000 ms with a delay of 100 fires the repeat once the clock passes 1100.
    */
   public final void run() {
      // repeat held keys once the repeat delay has passed
      if(!paused && pendingKeys != 0 && this.lastKeyTime + this.keyRepeatDelay < System.currentTimeMillis()) {
         this.screenManager.keyPressed(pendingKeys);
         this.lastKeyTime = System.currentTimeMillis();
      }

      if(this.screenManager != null) {
         this.screenManager.updateScreen();
      }

      // Only schedules `paint`; the drawing itself happens later on the UI thread.
      this.repaint();
   }

   public final void showNotify() {
      // The ticker is created only when absent, so repeated show events don't start a second frame
      // thread.
      if(this.timer == null) {
         (this.timer = new FrameTicker(display, this)).start();
      }

      this.resetState();
      if(this.screenManager != null) {
         this.screenManager.onShow();
      }

   }
}
