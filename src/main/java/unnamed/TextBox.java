package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text wrapped to a box and shown a page of rows at a time. A typing box shows two more characters
 * each paint and keeps the newest one in view.
 */
public final class TextBox {

	// Frame, fill and outer frame colours of every box.
	static int[] colors = {0xffffff, 0, 0xff00};

	Font font;
	int lineGap;
	int padding;
	int[] lineStart;
	int lineCount;
	String text;
	int x, y, w, h, rows, top, typed;

	public TextBox(Font font, int lineGap, int padding) {
		this.font = font;
		this.lineGap = lineGap;
		this.padding = padding;
	}

	public static final void setColors(int[] c) { colors = c; }

	public final void setText(String text, int x, int y, int w, int h, boolean typing, int firstLine) {
		if (font == null) font = Config.font;
		this.text = text;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// Whole rows that fit inside the padding. For example, h 270, padding 5, font height 12
		// and gap 2 give 260 / 14 = 18 rows.
		rows = (h - 2 * padding) / (font.getHeight() + lineGap);
		// Every character can start a line, plus the first start and the end mark, so lineCount
		// never overruns this array.
		lineStart = new int[text.length() + 2];
		lineCount = 0;
		StringBuffer line = Config.textCache;
		line.setLength(0);
		lineStart[lineCount++] = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A line breaks at a newline, or before the character that would pass the inner width.
			// The newline itself is not kept, so the next line starts after it.
			if (c == '\n' || font.stringWidth(line.toString() + c) > w - 2 * padding) {
				lineStart[lineCount++] = c == '\n' ? i + 1 : i;
				line.setLength(0);
			}
			if (c != '\n') line.append(c);
		}
		// End mark, so lineStart[top + r + 1] also exists for the last line.
		lineStart[lineCount] = text.length();
		top = firstLine;
		typed = typing ? 0 : text.length();
	}

	public final void paint(Graphics g, int color) {
		if (text == null) return;
		if (typed < text.length()) {
			typed = Math.min(text.length(), typed + 2);
			int line = 0;
			while (line + 1 < lineCount && lineStart[line + 1] < typed) line++;
			top = Math.max(0, line - rows + 1);
		}
		g.setColor(colors[1]);
		g.fillRect(x, y, w, h);
		g.setColor(colors[0]);
		g.drawRect(x, y, w, h);
		g.setColor(colors[2]);
		g.drawRect(x - 1, y - 1, w + 2, h + 2);
		g.setColor(color);
		g.setFont(font);
		for (int r = 0; r < rows && top + r < lineCount; r++) {
			// Characters not yet typed are cut off here.
			int from = lineStart[top + r], to = Math.min(lineStart[top + r + 1], typed);
			if (to > from) g.drawString(text.substring(from, to).trim(), x + padding + 2,
					y + padding + 2 + r * (font.getHeight() + lineGap), Graphics.TOP | Graphics.LEFT);
		}
	}

	// A triangle of the given size; dir 0 points down, any other up.
	public final void drawArrow(Graphics g, int ax, int ay, int color, int dir, int size) {
		g.setColor(color);
		if (dir == 0) g.fillTriangle(ax, ay, ax + 2 * size, ay, ax + size, ay + size);
		else g.fillTriangle(ax, ay + size, ax + 2 * size, ay + size, ax + size, ay);
	}

	public final void dispose() {
		text = null;
		lineStart = null;
	}

	public final boolean isComplete() { return text == null || typed >= text.length(); }

	public final boolean isLastPage() { return top + rows >= lineCount; }

	public final boolean hasMoreAbove() { return top > 0; }

	public final boolean hasMoreBelow() { return top + rows < lineCount; }

	/**
	 * These steps have no bound of their own; hasMoreAbove and hasMoreBelow tell whether a step is
	 * left.
	 */
	public final void scrollUp() { top--; }

	public final void scrollDown() { top++; }
}
