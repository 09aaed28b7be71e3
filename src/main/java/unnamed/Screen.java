/*
 * Base for screens: every hook is an empty default, isActive returns false, and state is a byte
 * read through getState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Screen {
    byte state;

    public void keyPressed(int keyCode) {
    }

    public Screen(int state) {
        // The cast keeps only the low 8 bits, so 300 becomes 44.
        this.state = (byte) state;
    }

    public Screen() {
    }

    public void keyReleased(int keyCode) {
    }

    public void paint(Graphics g) {
    }

    public boolean isActive() {
        return false;
    }

    public void update() {
    }

    public void pointerPressed(int x) {
    }

    public final byte getState() {
        return this.state;
    }
}
