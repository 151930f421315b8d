package com.se.game.goods;

public final class Inventory {
	public static int gold;
	public static short[] ids;
	public static int[] counts;
	public static int size;

	// The second argument has no use in this bag.
	public static final void init(int capacity, int unused) {
		ids = new short[capacity];
		counts = new int[capacity];
		size = 0;
		gold = 0;
	}

	public static final void addItem(int id, int count) {
		// An id already held adds to its count. A new id takes the next free entry, which must lie
		// within capacity.
		for (int i = 0; i < size; i++) {
			if (ids[i] == id) {
				counts[i] += count;
				return;
			}
		}
		ids[size] = (short) id;
		counts[size++] = count;
	}

	// Puts the held goods in id order; the bag has one order, whatever the mode.
	public static final void refresh(int mode) {
		// An insertion sort done in place, cheap when the bag is nearly in order.
		for (int i = 1; i < size; i++) {
			for (int j = i; j > 0 && ids[j - 1] > ids[j]; j--) {
				short id = ids[j]; ids[j] = ids[j - 1]; ids[j - 1] = id;
				int n = counts[j]; counts[j] = counts[j - 1]; counts[j - 1] = n;
			}
		}
	}
}
