/*
 * Runs a background loop that hands the canvas to `Display.callSerially` about once per
 * `canvas.frameDelay` milliseconds. The loop stops when `halt()` clears the volatile `running`
 * flag, which another thread may call.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class FrameTicker extends Thread {
   private Display display;
   private GameCanvas canvas;
   private long lastFrameTime;
   private volatile boolean running;
   private long frameStart;

   public FrameTicker(Display display, GameCanvas canvas) {
      this.display = display;
      this.canvas = canvas;
      this.running = true;
   }

   public final void run() {
      while(this.running) {
         this.frameStart = System.currentTimeMillis();
         // The test fails only while `lastFrameTime` is still 0, so the first pass skips the
         // sleep. Later passes sleep for whatever remains of the frame: with a delay of 40 and 15
         // ms elapsed, the sleep is 25 ms.
         if(this.frameStart - this.lastFrameTime < 
            this.frameStart) {
            try {
               Thread.sleep(this.canvas.frameDelay - 
                  (this.frameStart - this.lastFrameTime));
            } catch (Exception ignored) {
               ;
            }
         }

         this.lastFrameTime = System.currentTimeMillis();
         this.display.callSerially(this.canvas);
      }

   }

   public final void halt() {
      this.running = false;
   }
}
