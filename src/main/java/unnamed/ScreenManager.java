/*
 * Keeps a static stack of screens. The top screen gets input, and every screen in the stack
 * updates and paints from bottom to top, with a saved stack painted underneath while a swap is in
 * place. Each change of stack sets transitioning. During a transition, input is ignored, paint
 * shows only the overlay, and updateScreen polls the current screen's isActive while it raises the
 * overlay state. Subclasses supply onShow and onHide.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenManager {
    private static Vector<Screen> screens;
    private static Vector<Screen> backupScreens;

    private static Screen overlay;
    private static Screen current;

    private static boolean transitioning = false;

    /**
     * The manager starts in a transition, so input waits until initialScreen reports that it is
     * inactive.
     */
    public ScreenManager(Screen initialScreen) {
        screens = new Vector<Screen>();
        screens.addElement(initialScreen);
        current = initialScreen;
        transitioning = true;
    }

    public static final void setRoot(Screen screen) {
        Screen current;
        Enumeration enumeration = screens.elements();

        while (enumeration.hasMoreElements()) {
            current = (Screen) enumeration.nextElement();
            screens.removeElement(current);
        }

        screens = null;
        backupScreens = null;
        System.gc();

        // The new stack holds only the given screen, and any saved stack is dropped along with the
        // old one.
        screens = new Vector<Screen>();
        screens.addElement(screen);
        ScreenManager.current = screen;

        transitioning = true;
    }

    public static final void swapScreen(Screen screen) {
        Screen current;
        Enumeration enumeration;

        // Only two cases act. A null argument with a saved stack restores that stack, and a screen
        // with no saved stack saves the current one. Any other call is ignored, so swaps cannot
        // nest.
        if (screen == null && backupScreens != null) {
            enumeration = screens.elements();
            while (enumeration.hasMoreElements()) {
                current = (Screen) enumeration.nextElement();
                screens.removeElement(current);
            }

            // Restoring sets neither current nor transitioning, so the restored top screen takes
            // input at once.
            screens = backupScreens;
            backupScreens = null;
            System.gc();
            return;
        } else if (screen != null && backupScreens == null) {
            backupScreens = screens;

            screens = new Vector<Screen>();
            screens.addElement(screen);
            ScreenManager.current = screen;

            transitioning = true;
            return;
        }
    }

    public abstract void onHide();

    public final void keyPressed(int key) {
        if (transitioning) {
            return;
        }
        Screen screen = screens.lastElement();
        screen.keyPressed(key);
    }

    public final void keyReleased(int key) {
        if (transitioning) {
            return;
        }
        Screen screen = screens.lastElement();
        screen.keyReleased(key);
    }

    public final static void pushScreen(Screen screen) {
        if (screen != null) {
            screens.addElement(screen);
            if (!transitioning) {
                current = screen;

                transitioning = true;
            } else {
                // During a running transition, the pushed screen does not become current, and the
                // call returns only once its isActive reports false.
                do {
                } while (screen.isActive());
            }
        } else if (screens.size() > 1) {
            Screen current = screens.lastElement();
            screens.removeElementAt(screens.lastIndexOf(current));
            System.gc();
        }
    }

    public final void paint(Graphics g) {
        Screen screen;
        Enumeration enumeration;

        if (transitioning) {
            // The overlay is drawn only while current.state is non-zero, which is the same test
            // that guards the division in updateScreen.
            if (overlay != null && current.state != 0) {
                overlay.paint(g);
            }
            return;
        }

        if (backupScreens != null) {
            enumeration = backupScreens.elements();
            while (enumeration.hasMoreElements()) {
                screen = (Screen) enumeration.nextElement();
                screen.paint(g);
            }
        }

        enumeration = screens.elements();
        while (enumeration.hasMoreElements()) {
            screen = (Screen) enumeration.nextElement();
            screen.paint(g);
        }
    }

    public final void pointerPressed(int x, int y) {
        if (transitioning) {
            return;
        }
        Screen screen = screens.lastElement();
        screen.pointerPressed(x);
    }

    public final void pointerDragged(int x, int y) {
    }

    public final void pointerReleased(int x, int y) {
    }

    public final void updateScreen() {
        if (transitioning) {
            // Check if the current screen is still transitioning
            transitioning = current.isActive();

            // If there's an overlay and the screen is not in a fading state
            if (overlay != null && current.state != 0) {
                overlay.update(); // Update overlay animation logic
                // Gradually increase overlay opacity/state, never past 100
                overlay.state = (byte) Math.min(overlay.state + 100 / current.state, 100);
            }

            // If the screen is no longer transitioning
            if (!transitioning) {
                if (overlay != null) {
                    overlay.state = 0; // Reset overlay state
                }
                // current stays null until setRoot, swapScreen or pushScreen sets a new one.
                current = null; // Release current screen reference
            }
        } else {
            // If not transitioning, update all active screens
            Enumeration enumeration = screens.elements();
            while (enumeration.hasMoreElements()) {
                Screen current = (Screen) enumeration.nextElement();
                current.update(); // Call update on each screen
            }
        }
    }

    public final static void setOverlay(Screen overlayScreen) {
        overlay = overlayScreen;
        System.gc();
    }

    public abstract void onShow();
}
