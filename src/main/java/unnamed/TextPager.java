/*
 * Splits a string into pages on a fixed character grid and reveals the current page one step per
 * draw call, alongside small helpers for loading images, clipped drawing, digit sprites, random
 * numbers and scaling. Layout charges each character either the narrow width or the CJK width,
 * treats '$' as a line break, wraps near the right edge and opens a new page when the next line
 * would not fit. Page boundaries are computed once into static arrays and kept while pageEnds is
 * non-null, so reset() must run before paging a different string. pageIndex picks the page and
 * revealedCount how far into it drawing goes.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager {

    /**
     * Text of the string last paginated. It is replaced only when pagination runs again, and
     * reset() leaves it in place.
     */
    private static char[] chars;
    /**
     * Advance for every character not in narrowChars, Latin letters included, measured from one
     * CJK glyph of the small plain system font.
     */
    public static int cjkCharWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth('我');
    /**
     * Advance for narrowChars entries, measured from 'W' in the same font.
     */
    private static int digitCharWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).charWidth('W');
    public static int lineHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    public static int pageIndex = 0;
    public static int pageCount = 0;
    /**
     * Index of the first character of each page. Page 0 keeps the array default of 0.
     */
    private static int[] pageStarts;
    /**
     * Index of the last character of each page, inclusive. Null means the text has not been
     * paginated yet.
     */
    public static int[] pageEnds;
    /**
     * Absolute index into chars of the last character to draw, not an offset within the page.
     */
    public static int revealedCount = 0;
    private static int revealStep = 1;
    /**
     * Characters charged the narrow width. The order also gives the sprite sheet column in
     * drawSpriteText, so '1' is column 0 and '0' is column 9.
     */
    private static char[] narrowChars = new char[]{'1','2','3','4','5','6','7','8','9','0','/','-'};
    private static Random random = new Random();

    /**
     * Shadow is drawn first, one pixel down and right, so the text colour lands on top of it.
     */
    public static void drawShadowedString(Graphics g, String text, int x, int y, byte anchor, int textColor, int shadowColor) {
        g.setColor(shadowColor);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(textColor);
        g.drawString(text, x, y, anchor);
    }

    /**
     * On IOException this logs the path and returns null, so callers get null for a missing
     * resource.
     */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ex) {
            System.out.println(new StringBuffer(String.valueOf(path)).append(" is not found").toString());
            return null;
        }
    }

    /**
     * Names are prefix + i + suffix for i from 0 to count-1, e.g. prefix "f", suffix ".png" and
     * count 2 load f0.png and f1.png. Failed loads leave null slots.
     */
    public static Image[] loadImageSequence(int count, int unused, String prefix, String suffix) {
        Image[] images = new Image[count];

        for (int i = 0; i < images.length; ++i) {
            images[i] = loadImage(new StringBuffer(String.valueOf(prefix)).append(i).append(suffix).toString());
        }

        return images;
    }

    /**
     * Shows a clipW by clipH window at x,y, with the image raised by clipY so its rows from clipY
     * downward appear. The full-screen clip is restored afterwards.
     */
    public static final void drawClippedImage(Graphics g, Image img, int x, int y, int clipW, int clipH, int clipX, int clipY) {
        g.setClip(x, y, clipW, clipH);
        g.drawImage(img, x, y - clipY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Only measures and stores page boundaries, without drawing. It returns at once for empty text
     * or when pageEnds is already set. The left margin is fixed at 10 and lines wrap past areaW -
     * 10 - cjkCharWidth.
     */
    public static void paginate(int areaX, int areaY, int areaW, int areaH, String textStr) {
        if (textStr == null || textStr.length() == 0) return;
        
        int cursorX = areaX;
        int cursorY = areaY;
        
        if (pageEnds == null) {
            chars = textStr.toCharArray();
            
            // First pass: count pages
            cursorX = 10;
            cursorY = areaY;
            pageCount = 1;
            
            // Counting pass. The last line that fits starts at areaY + areaH - lineHeight. With
            // areaY 0, areaH 60 and lineHeight 20, lines at y 0, 20 and 40 fit, and reaching 60
            // counts a new page and returns the cursor to the top.
            for (int i = 0; i <= chars.length - 1; ++i) {
                if (chars[i] == '$') {
                    cursorY += lineHeight;
                    cursorX = 10;
                } else if (cursorY <= areaY + areaH - lineHeight) {
                    for (int j = 0; j < narrowChars.length; ++j) {
                        if (chars[i] == narrowChars[j]) {
                            cursorX += digitCharWidth;
                            break;
                        } else if (j == narrowChars.length - 1) {
                            cursorX += cjkCharWidth;
                            break;
                        }
                    }
                    
                    // Wraps only if another character follows and it is not '$', so a line that
                    // fills up just before an explicit break does not add an empty line.
                    if (cursorX > areaW - 10 - cjkCharWidth && i + 1 <= chars.length - 1 && chars[i + 1] != '$') {
                        cursorX = 10;
                        cursorY += lineHeight;
                    }
                }
                
                if (cursorY > areaY + areaH - lineHeight) {
                    cursorX = 10;
                    cursorY = areaY;
                    ++pageCount;
                }
            }
            
            // Second pass: build page boundaries
            pageStarts = new int[pageCount];
            pageEnds = new int[pageCount];
            
            cursorX = 10;
            cursorY = areaY;
            int currentPage = 1;
            
            for (int i = 0; i <= chars.length - 1; ++i) {
                if (chars[i] == '$') {
                    cursorY += lineHeight;
                    cursorX = 10;
                } else if (cursorY <= areaY + areaH - lineHeight) {
                    for (int j = 0; j < narrowChars.length; ++j) {
                        if (chars[i] == narrowChars[j]) {
                            cursorX += digitCharWidth;
                            break;
                        } else if (j == narrowChars.length - 1) {
                            cursorX += cjkCharWidth;
                            break;
                        }
                    }
                    
                    if (cursorX > areaW - 10 - cjkCharWidth && i + 1 <= chars.length - 1 && chars[i + 1] != '$') {
                        cursorX = 10;
                        cursorY += lineHeight;
                    }
                }
                
                if (cursorY > areaY + areaH - lineHeight) {
                    // The character that pushed the cursor past the bottom closes its page, and
                    // the next page starts right after it.
                    pageEnds[currentPage - 1] = i;
                    cursorX = 10;
                    cursorY = areaY;
                    
                    if (currentPage <= pageStarts.length - 1) {
                        pageStarts[currentPage] = i + 1;
                    }
                    
                    ++currentPage;
                    // Clamps currentPage to pageCount, so a break on the final character cannot
                    // index past the arrays.
                    if (currentPage - 1 > pageEnds.length - 1) {
                        currentPage = pageEnds.length;
                    }
                }
                
                // The final character closes whichever page is current, which also covers text
                // shorter than one page.
                if (i == chars.length - 1) {
                    pageEnds[currentPage - 1] = i;
                }
            }
        }
    }

    /**
     * Paginates on first use, then reveals and draws the current page. The margin is areaX and the
     * wrap limit is areaW - areaX - cjkCharWidth after areaW has been widened by 20. The clip it
     * sets stays in force on return.
     */
    public static void drawRevealedText(Graphics g, int areaX, int areaY, int areaW, int areaH, int textColor, int shadowColor, String textStr) {
        areaW += 20;

        if (textStr != null && textStr.length() != 0) {
            int cursorX = areaX;
            int cursorY = areaY;
            g.setClip(areaX - 1, areaY - 1, areaW, areaH);
            
            if (pageEnds == null) {
                chars = textStr.toCharArray();
                
                // First pass: count pages
                cursorX = areaX;
                cursorY = areaY;
                pageCount = 1;
                
                for (int i = 0; i <= chars.length - 1; ++i) {
                    if (chars[i] == '$') {
                        cursorY += lineHeight;
                        cursorX = areaX;
                    } else if (cursorY <= areaY + areaH - lineHeight) {
                        for (int j = 0; j < narrowChars.length; ++j) {
                            if (chars[i] == narrowChars[j]) {
                                cursorX += digitCharWidth;
                                break;
                            } else if (j == narrowChars.length - 1) {
                                cursorX += cjkCharWidth;
                                break;
                            }
                        }
                        
                        if (cursorX > areaW - areaX - cjkCharWidth && i + 1 <= chars.length - 1 && chars[i + 1] != '$') {
                            cursorX = areaX;
                            cursorY += lineHeight;
                        }
                    }
                    
                    if (cursorY > areaY + areaH - lineHeight) {
                        cursorX = areaX;
                        cursorY = areaY;
                        ++pageCount;
                    }
                }
                
                // Second pass: build page boundaries
                pageStarts = new int[pageCount];
                pageEnds = new int[pageCount];
                
                cursorX = areaX;
                cursorY = areaY;
                int currentPage = 1;
                
                for (int i = 0; i <= chars.length - 1; ++i) {
                    if (chars[i] == '$') {
                        cursorY += lineHeight;
                        cursorX = areaX;
                    } else if (cursorY <= areaY + areaH - lineHeight) {
                        for (int j = 0; j < narrowChars.length; ++j) {
                            if (chars[i] == narrowChars[j]) {
                                cursorX += digitCharWidth;
                                break;
                            } else if (j == narrowChars.length - 1) {
                                cursorX += cjkCharWidth;
                                break;
                            }
                        }
                        
                        if (cursorX > areaW - areaX - cjkCharWidth && i + 1 <= chars.length - 1 && chars[i + 1] != '$') {
                            cursorX = areaX;
                            cursorY += lineHeight;
                        }
                    }
                    
                    if (cursorY > areaY + areaH - lineHeight) {
                        pageEnds[currentPage - 1] = i;
                        cursorX = areaX;
                        cursorY = areaY;
                        
                        if (currentPage <= pageStarts.length - 1) {
                            pageStarts[currentPage] = i + 1;
                        }
                        
                        ++currentPage;
                        if (currentPage - 1 > pageEnds.length - 1) {
                            currentPage = pageEnds.length;
                        }
                    }
                    
                    if (i == chars.length - 1) {
                        pageEnds[currentPage - 1] = i;
                    }
                }
                
                // Drawing starts again from the top-left of the box.
                cursorX = areaX;
                cursorY = areaY;
            }

            // Draw the text up to the current reveal count
            revealedCount += revealStep;
            if (revealedCount > pageEnds[pageIndex]) {
                revealedCount = pageEnds[pageIndex];
            }

            // Uses the same advance and wrap rules as the measuring passes, so characters fall on
            // the lines pagination counted. Each character is drawn as its own shadowed string.
            for (int i = pageStarts[pageIndex]; i <= revealedCount; ++i) {
                if (chars[i] == '$') {
                    cursorY += lineHeight;
                    cursorX = areaX;
                } else {
                    // Characters below the last line that fits are skipped but still read.
                    if (cursorY <= areaY + areaH - lineHeight) {
                        drawShadowedString(g, String.valueOf(chars[i]), cursorX, cursorY, (byte) (Graphics.TOP | Graphics.LEFT), textColor, shadowColor);
                        
                        for (int k = 0; k < narrowChars.length; ++k) {
                            if (chars[i] == narrowChars[k]) {
                                cursorX += digitCharWidth;
                                break;
                            } else if (k == narrowChars.length - 1) {
                                cursorX += cjkCharWidth;
                                break;
                            }
                        }
                        
                        if (cursorX > areaW - areaX - cjkCharWidth && i + 1 <= chars.length - 1 && chars[i + 1] != '$') {
                            cursorX = areaX;
                            cursorY += lineHeight;
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing pageEnds makes the next paginate or drawRevealedText measure again. chars and
     * pageCount keep their values until then.
     */
    public static void reset() {
        pageIndex = 0;
        pageStarts = null;
        pageEnds = null;
        revealedCount = 0;
    }

    /**
     * Draws only characters found in narrowChars. Each is clipped to its cell at x + i*charW, with
     * the sheet moved left by j*charW and up by rowOffset*charH. For "20" with x 0 and charW 8,
     * '2' (j 1) draws the sheet at -8, and '0' (j 9) draws it at 8 - 72 = -64. Other characters
     * draw nothing but keep their slot.
     */
    public static void drawSpriteText(Graphics g, Image spriteSheet, int x, int y, int charW, int charH, int rowOffset, String str) {
        for (int i = 0; i < str.length(); ++i) {
            for (int j = 0; j < narrowChars.length; ++j) {
                if (str.charAt(i) == narrowChars[j]) {
                    g.setClip(x + i * charW, y, charW, charH);
                    g.drawImage(spriteSheet, x + i * charW - j * charW, y - rowOffset * charH, Graphics.TOP | Graphics.LEFT);
                    break;
                }
            }
        }

        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Returns min plus 0..max, not a value between min and max. For example min 5 and max 3 gives
     * 5 to 8. The remainder lies in -max..max and abs folds it into 0..max. If max is 0 or less,
     * the result is min.
     */
    public static final int randomInRange(int min, int max) {
        return min + (max > 0 ? Math.abs(random.nextInt() % (max + 1)) : 0);
    }

    /**
     * Integer proportion truncated toward zero, e.g. 30, 60, 100 gives 50. A fromRange of 0 is
     * treated as 1.
     */
    public static final int scale(int value, int fromRange, int toRange) {
        if (fromRange == 0) {
            fromRange = 1;
        }

        return value * toRange / fromRange;
    }

    /**
     * Restores the full-screen clip after drawRevealedText, whose clip stays set when it returns.
     */
    public static void resetClip(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}
