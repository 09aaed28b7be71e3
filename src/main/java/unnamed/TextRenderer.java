/*
 * Draws text line by line in the current font, breaking after each newline or before the first
 * character that pushes the width past maxWidth, and moves y down by lineHeight for each line;
 * lineCount counts the broken lines but not the final remainder.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
	private static int currentY;
	public static int lineCount;

	public static void drawWrappedText(Graphics g, String text, int maxWidth, int x, int y, int lineHeight)
	{
		lineCount = 0;

		while (true)
		{
			Font font = g.getFont();
			int width = 0;
			int lineEnd = 0;

			// find where the current line breaks: after a newline or before the char that overflows
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\n') {
					lineEnd = i + 1;
					break;
				}
				width += font.charWidth(c);
				if (width > maxWidth) {
					// Keeps at least one character per line, so a character wider than maxWidth
					// still makes progress.
					lineEnd = Math.max(i, 1);
					break;
				}
			}

			if (lineEnd == 0) {
				g.drawString(text, x, y, 0);
				return;
			}

			String line;
			if (text.charAt(lineEnd - 1) == '\n')
				line = text.substring(0, lineEnd - 1);
			else {
				line = text.substring(0, lineEnd);
			}
			g.drawString(line, x, y, 0);
			text = text.substring(lineEnd, text.length());
			y += lineHeight;

			lineCount += 1;
			if (currentY < y)
				currentY = y;
		}
	}
}
