package com.se.base;

import java.util.Random;

public final class MathUtil {
	static Random rnd = new Random();

	// A whole number from a to b, both included.
	public static final int random(int a, int b) {
		return a + rnd.nextInt(b - a + 1);
	}

	// The lower bound wins when the range is inverted.
	public static final int clamp(int v, int lo, int hi) {
		return Math.max(lo, Math.min(v, hi));
	}

	// The step from current toward target, at most max long.
	public static final int approach(int target, int current, int max) {
		return clamp(target - current, -max, max);
	}

	/**
	 * A step for pos against [lo, hi]: inside while pos + step stays in the range; else the step cut
	 * at the bound it crosses, or the whole step when pos already lies past that bound.
	 */
	public static final int limitStep(int step, int pos, int lo, int hi, int inside) {
		if (step > 0 && pos + step > hi) return pos > hi ? step : hi - pos;
		if (step < 0 && pos + step < lo) return pos < lo ? step : lo - pos;
		return inside;
	}
}
