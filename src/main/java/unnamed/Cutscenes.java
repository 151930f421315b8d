package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Story cutscenes: black bars close in over the scene for a fixed time; play answers true when the
 * cutscene has run out.
 */
public final class Cutscenes {
	static final int LENGTH = 40;
	static byte current;
	static int frame = 0; // 0: none playing

	/**
	 * Call once a frame. The first call records the id, and the fortieth call answers true and
	 * frees it for the next.
	 */
	public static final boolean play(byte id) {
		// An id passed while another plays is ignored until that one ends.
		if (frame == 0) current = id;
		if (++frame < LENGTH) return false;
		frame = 0;
		return true;
	}

	public static final void stop(int id, boolean now) {
		if (frame > 0 && current == id) frame = 0;
	}

	// Markers stand still while the player's keys are locked.
	public static final void refreshLock() {
		GameScene.paused = GameController.isLocked();
	}

	public static final void paint(Graphics g) {
		if (frame == 0) return;
		// The bars grow 4 pixels a frame up to a sixth of the screen: at height 320 they stop at
		// 53 from frame 14.
		int bar = Math.min(frame * 4, StateCanvas.screenHeight / 6);
		g.setColor(0);
		g.fillRect(0, 0, StateCanvas.screenWidth, bar);
		g.fillRect(0, StateCanvas.screenHeight - bar, StateCanvas.screenWidth, bar);
	}
}
