/*
 * Runs one game thread that each pass waits on the splash loader, applies a pending state change
 * or ticks the current state, then draws off-screen and sleeps out the frame. Subclasses supply
 * all per-state work through the abstract hooks. Outside loading, key handlers take the same
 * monitor as ticking and painting, so a key and a tick never overlap.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The canvas and its game loop. Each frame ticks and paints the current state. A state asked for with
 * setState is entered through the loading screen: prepareState, switchState side 0, then side 1,
 * which loads while every refresh paints paintFrame; keys meanwhile go to handleSoftKey.
 */
public abstract class StateCanvas extends Canvas implements Runnable {

	public static short screenWidth;
	public static short screenHeight;
	static StateCanvas canvas;
	static byte leftSoft;
	static byte rightSoft;
	static byte state = 0;
	static byte nextState = 0;
	static boolean pending = false;

	byte frameMs;
	boolean loading = false;
	boolean splashReady = false;
	Thread thread;
	long lastFrame;
	Image buffer;

	public StateCanvas(byte leftSoft, byte rightSoft, short width, short height, byte frameMs) {
		setFullScreenMode(true);
		StateCanvas.leftSoft = leftSoft;
		StateCanvas.rightSoft = rightSoft;
		screenWidth = width;
		screenHeight = height;
		this.frameMs = frameMs;
		// Each frame is drawn into this image; paint only copies it to the screen.
		buffer = Image.createImage(width, height);
		canvas = this;
	}

	// Every change goes through the loading screen, whatever the second argument says.
	public static final void setState(byte newState, boolean withLoading) {
		// Only records the request; step applies it on its next pass, and a second call before
		// then replaces the first.
		nextState = newState;
		pending = true;
	}

	public final void onSplashReady() { splashReady = true; }

	protected void showNotify() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void run() {
		while (thread != null) step();
	}

	final void step() {
		// While the splash loader runs, states are neither ticked nor changed, but refresh still
		// paints each pass.
		if (!splashReady) {
			if (StageScreen.splashLoader == null || StageScreen.splashLoader.isFinished()) onSplashReady();
		} else if (pending) {
			// Cleared before switching, so a setState made during the switch is applied on the
			// following pass.
			pending = false;
			byte oldState = state, newState = nextState;
			prepareState(newState);
			switchState(oldState, newState, 0);
			// Only side 1 runs with loading set, so refreshes inside it paint paintFrame and keys
			// go to handleSoftKey.
			loading = true;
			switchState(oldState, newState, 1);
			// state changes only after loading ends, so paintFrame receives the old state and
			// nextState.
			state = newState;
			loading = false;
			resetProgress(newState);
		} else {
			synchronized (this) { tickGame(state); }
		}
		refresh();
	}

	// Paints one frame now and waits out the rest of the frame time.
	public final void refresh() {
		synchronized (this) {
			if (loading) paintFrame(buffer.getGraphics(), state, nextState, 1);
			else paintState(buffer.getGraphics(), state);
		}
		repaint();
		serviceRepaints();
		// Example: frameMs 50, last frame at 1000, now 1030 gives a 20 ms sleep; a late frame gets
		// none.
		long wait = lastFrame + frameMs - System.currentTimeMillis();
		if (wait > 0) try { Thread.sleep(wait); } catch (InterruptedException e) { }
		lastFrame = System.currentTimeMillis();
	}

	protected void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		if (loading) handleSoftKey(getGameAction(keyCode), keyCode);
		else synchronized (this) { dispatchKeyDown(state, keyCode); }
	}

	protected void keyReleased(int keyCode) {
		if (!loading) synchronized (this) { dispatchKeyUp(state, keyCode); }
	}

	public static final void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public static final void saveRecord(String name, byte[] data, int length) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			// Keeps one record: the first save adds it, later saves overwrite record 1.
			if (rs.getNumRecords() == 0) rs.addRecord(data, 0, length);
			else rs.setRecord(1, data, 0, length);
			rs.closeRecordStore();
		} catch (Exception e) { e.printStackTrace(); }
	}

	public abstract void prepareState(byte state);
	public abstract boolean switchState(byte oldState, byte newState, int side);
	public abstract void paintFrame(Graphics g, byte oldState, byte newState, int side);
	public abstract void resetProgress(byte state);
	public abstract void paintState(Graphics g, byte state);
	public abstract void dispatchKeyDown(byte state, int keyCode);
	public abstract void dispatchKeyUp(byte state, int keyCode);
	public abstract void handleSoftKey(int gameAction, int keyCode);
	public abstract void tickGame(byte state);
}
