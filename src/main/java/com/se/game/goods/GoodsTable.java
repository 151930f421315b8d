package com.se.game.goods;

import java.io.IOException;

import com.se.base.TextBundle;

/** Goods names: line N of the table is the name of good N. */
public final class GoodsTable {
	static TextBundle names;

	public static final void load(String name) throws IOException {
		names = new TextBundle(name);
	}

	public static final String getName(int id) {
		// null past the last line. load must run first.
		return names.getText(id);
	}
}
