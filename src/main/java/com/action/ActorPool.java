package com.action;

import javax.microedition.lcdui.Graphics;

/**
 * A fixed pool of actors drawn as plain shapes over the map: a kind, a position (the feet), a
 * target it walks to, a state and the parameters given to add. Actors of a pool that is not kept
 * play once: they start in state 2, end in state 3 and free themselves.
 */
public class ActorPool {
	/**
	 * Every actor is drawn this tall above its feet, and getHeight answers it whatever the index.
	 */
	static final int HEIGHT = 24;

	public int color = 0xffffff;
	public int[] slots;          // card slot n: the actor standing in it
	public int[] readyMarkers;   // marker counts of each slot, ready and done
	public int[] doneMarkers;
	public int readyMarker;      // marker counts of an enemy, ready and done
	public int doneMarker;
	public int[] markers;        // marker counts of the hero by kind
	Object screen;

	boolean kept;
	byte speed;
	boolean[] live, mirrored, hidden, removed, lifted;
	int[] x, y, tx, ty, vx, vy;
	short[] kind;
	/**
	 * Parallel arrays with one entry per actor index, all sized by allocate.
	 */
	byte[] low, high, owner, state, timer, duration, action, step;

	public ActorPool(boolean kept) {
		this.kept = kept;
	}

	// speed: the step of moves that name none
	public final void allocate(int count, byte speed) {
		this.speed = speed;
		live = new boolean[count]; mirrored = new boolean[count]; hidden = new boolean[count];
		removed = new boolean[count]; lifted = new boolean[count];
		x = new int[count]; y = new int[count]; tx = new int[count]; ty = new int[count];
		vx = new int[count]; vy = new int[count];
		kind = new short[count];
		low = new byte[count]; high = new byte[count]; owner = new byte[count]; state = new byte[count];
		timer = new byte[count]; duration = new byte[count]; action = new byte[count]; step = new byte[count];
		slots = new int[count];
		for (int i = 0; i < count; i++) slots[i] = i;
		readyMarkers = new int[count];
		doneMarkers = new int[count];
		markers = new int[8];
	}

	/** Puts an actor at (ax, ay); a duration over 0 finishes it (state 4) after that many frames. Answers its index, -1 when full. */
	public final int add(int ax, int ay, short k, byte lowParam, byte highParam, boolean mirror, String name,
			byte frames, byte firstAction, byte ownerId) {
		// The first free index wins, so an index that release frees is taken again by the next
		// add.
		for (int i = 0; i < live.length; i++) {
			if (live[i]) continue;
			live[i] = true;
			// The target starts on the position, so a new actor stands still until it is given a
			// target.
			x[i] = tx[i] = ax;
			y[i] = ty[i] = ay;
			vx[i] = vy[i] = 0;
			kind[i] = k;
			low[i] = lowParam;
			high[i] = highParam;
			mirrored[i] = mirror;
			duration[i] = frames;
			action[i] = firstAction;
			owner[i] = ownerId;
			// Actors in a kept pool start in state 0. Actors in any other pool start in state 2,
			// where update counts them out.
			state[i] = (byte) (kept ? 0 : 2);
			timer[i] = 0;
			// Resets the step to the pool speed, so a step set for the last holder of this index
			// does not carry over.
			step[i] = speed;
			hidden[i] = removed[i] = lifted[i] = false;
			return i;
		}
		return -1;
	}

	public final int play(int ax, int ay, int k) {
		// A one-shot with no parameters. add keeps no name.
		return add(ax, ay, (short) k, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
	}

	/**
	 * Clears only live. The other arrays keep their values until add overwrites them, and now is
	 * not read.
	 */
	public final void release(int i, boolean now) {
		live[i] = false;
	}

	public final int count() { return live.length; }

	public final boolean isLive(int i) { return live[i]; }

	// The first live actor of the kind, -1 when none.
	public final int indexOf(int k) {
		for (int i = 0; i < live.length; i++) if (live[i] && kind[i] == k) return i;
		return -1;
	}

	public final int getKind(int i) { return kind[i]; }
	public final int getState(int i) { return state[i]; }
	public final int getOwner(int i) { return owner[i]; }
	public final int getLowParam(int i) { return low[i]; }
	public final int getHighParam(int i) { return high[i]; }
	public final int getX(int i) { return x[i]; }
	public final int getY(int i) { return y[i]; }
	public final int getHeight(int i) { return HEIGHT; }
	public final int getSpeedX(int i) { return vx[i]; }
	public final int getSpeedY(int i) { return vy[i]; }

	/**
	 * t becomes the timer. In state 2, update moves the actor on to state 3 once the timer passes
	 * 8, so t sets how long is left.
	 */
	public final void setState(int i, int s, int t) {
		state[i] = (byte) s;
		timer[i] = (byte) t;
	}

	/**
	 * The target moves along with the position, so the actor does not walk back to its old target.
	 */
	public final void setPosition(int i, int ax, int ay) {
		x[i] = tx[i] = ax;
		y[i] = ty[i] = ay;
	}

	public final boolean moveTo(int i, int ax, int ay) { return moveTo(i, ax, ay, speed); }

	// Sets the target; true once the actor stands on it.
	public final boolean moveTo(int i, int ax, int ay, int s) {
		tx[i] = ax;
		ty[i] = ay;
		// The step is kept for every later update until it is set again.
		step[i] = (byte) s;
		return x[i] == ax && y[i] == ay;
	}

	// Along its row to ax, at the pool's speed.
	public final boolean forceMove(int i, int ax) { return moveTo(i, ax, y[i], speed); }

	public final void setMirrored(int i, boolean m) { mirrored[i] = m; }

	public final void setAction(int i, int a, int hide) {
		action[i] = (byte) a;
		hidden[i] = hide != 0;
	}

	public final void markRemoved(int i, boolean r) { removed[i] = r; }

	public final void setLifted(int i, boolean l) { lifted[i] = l; }

	public final void setHidden(int i, boolean h) { hidden[i] = h; }

	public final void setScreen(Object s) { screen = s; }

	/**
	 * Order per frame: a removed actor is freed without moving. Otherwise each axis steps toward
	 * the target by at most step: x 10, tx 3, step 4 gives vx -4 and x 6, then vx -3 and x 3.
	 */
	public final void update(int i) {
		if (removed[i]) {
			release(i, true);
			return;
		}
		vx[i] = com.se.base.MathUtil.approach(tx[i], x[i], step[i]);
		vy[i] = com.se.base.MathUtil.approach(ty[i], y[i], step[i]);
		x[i] += vx[i];
		y[i] += vy[i];
		// Counts down once an update and sets state 4 on reaching 0. A duration of 0 or less never
		// fires, and a byte allows at most 127 frames.
		if (duration[i] > 0 && --duration[i] == 0) state[i] = 4;
		// From timer 0, the ninth update in state 2 sets state 3.
		if (state[i] == 2 && ++timer[i] > 8) {
			state[i] = 3;
			if (!kept) release(i, true);
		}
	}

	public final void updateAll() {
		for (int i = 0; i < live.length; i++) if (live[i]) update(i);
	}

	public final void paint(Graphics g) {
		for (int i = 0; i < live.length; i++) {
			if (!live[i] || hidden[i]) continue;
			// A lifted actor is drawn 8 pixels higher.
			int sx = MapView.toScreenX(x[i]), sy = MapView.toScreenY(y[i]) - (lifted[i] ? 8 : 0);
			g.setColor(color);
			if (!kept) {
				// An actor of a pool that is not kept is drawn as a disc of radius 2 × timer:
				// timer 4 gives a disc 16 pixels across.
				g.fillArc(sx - timer[i] * 2, sy - timer[i] * 2, timer[i] * 4, timer[i] * 4, 0, 360);
				continue;
			}
			// 16 pixels wide, centred on x and standing on the feet.
			g.fillRect(sx - 8, sy - HEIGHT, 16, HEIGHT);
			g.setColor(0);
			g.fillRect(mirrored[i] ? sx - 6 : sx + 2, sy - HEIGHT + 4, 4, 4); // the eye shows which way it faces
			g.drawString(String.valueOf(action[i]), sx, sy, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}
}
