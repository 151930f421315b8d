package com.action;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map and the view onto it, all static. A map is a text resource, a row of tiles a line,
 * a digit a tile; each digit is drawn as a square of its colour. setScrollX/Y set the next scroll
 * step, which commit applies, kept inside the map's edges.
 */
public final class MapView {
	/**
	 * Tile digit n takes COLORS[n].
	 */
	static final int[] COLORS = {0x3c8c3c, 0x2a6a2a, 0xb08850, 0x3060c0, 0x808080, 0x604020, 0xd0c080, 0x205020, 0x909060, 0x404040};
	static int tileSize;
	static int viewWidth;
	static int viewHeight;
	static boolean clip;
	static String[] rows;
	static int width, height;
	static int scrollX, scrollY, stepX, stepY;

	// The view spans columns by rows tiles; clip keeps paint inside it.
	public MapView(int tileSize, int columns, int rowCount, boolean clip) {
		MapView.tileSize = tileSize;
		viewWidth = columns * tileSize;
		viewHeight = rowCount * tileSize;
		MapView.clip = clip;
	}

	public static final void load(String name) {
		try {
			com.se.base.TextBundle map = new com.se.base.TextBundle(name);
			int n = 0;
			while (map.getText(n) != null && map.getText(n).length() > 0) n++;
			rows = new String[n];
			for (int i = 0; i < n; i++) rows[i] = map.getText(i);
		} catch (java.io.IOException e) {
			e.printStackTrace();
			rows = new String[0];
		}
		height = rows.length * tileSize;
		// The width comes from the first row alone.
		width = rows.length > 0 ? rows[0].length() * tileSize : 0;
		scrollX = scrollY = stepX = stepY = 0;
	}

	public static final int getWidth() { return width; }
	public static final int getHeight() { return height; }
	public static final int getViewWidth() { return viewWidth; }
	public static final int getViewHeight() { return viewHeight; }
	public static final int getScrollX() { return scrollX; }
	public static final int getScrollY() { return scrollY; }
	public static final int toScreenX(int x) { return x - scrollX; }
	public static final int toScreenY(int y) { return y - scrollY; }

	public static final void scrollTo(int x, int y) {
		scrollX = x;
		scrollY = y;
	}

	public static final void setScrollX(int step) { stepX = step; }
	public static final void setScrollY(int step) { stepY = step; }

	public static final void commit() {
		// When the map is smaller than the view, hi is negative and 0 wins: width 160 with
		// viewWidth 176 keeps scrollX at 0.
		scrollX = com.se.base.MathUtil.clamp(scrollX + stepX, 0, width - viewWidth);
		scrollY = com.se.base.MathUtil.clamp(scrollY + stepY, 0, height - viewHeight);
		stepX = stepY = 0;
	}

	public static final void paint(Graphics g) {
		if (clip) g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0);
		g.fillRect(0, 0, viewWidth, viewHeight);
		if (rows == null) return;
		// Only tiles that overlap the view are drawn: scrollY 40 with 16-pixel tiles starts at row
		// 2.
		for (int r = scrollY / tileSize; r < rows.length && r * tileSize < scrollY + viewHeight; r++) {
			for (int c = scrollX / tileSize; c < rows[r].length() && c * tileSize < scrollX + viewWidth; c++) {
				g.setColor(COLORS[(rows[r].charAt(c) - '0') % 10]);
				g.fillRect(c * tileSize - scrollX, r * tileSize - scrollY, tileSize, tileSize);
			}
		}
	}

	// all: also forget the scroll position
	public static final void release(boolean all) {
		// width and height stay as they were, and paint draws only the background until the next
		// load.
		rows = null;
		if (all) scrollX = scrollY = 0;
	}
}
