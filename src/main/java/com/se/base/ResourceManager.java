/*
 * Requests garbage collection on demand and keeps a static loading flag.
 */
package com.se.base;

public final class ResourceManager {
	public static boolean loading = false;

	public static final void releaseUnused() {
		System.gc();
	}

	public static final void setLoading(boolean on) {
		loading = on;
	}
}
