package unnamed;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;

import org.microemu.app.Headless;

/** Starts the game as MicroEmulator starts MainMid, headless, and drives it as a player would. */
public final class Game {
	public static StageScreen screen;

	public interface Check { boolean ok(); }

	public static StageScreen start() {
		if (screen == null) {
			// The game starts only once per run; later calls and test classes share this screen.
			Headless.main(new String[] {"--usesystemclassloader", "--quiet", "unnamed.MainMid"});
			screen = (StageScreen) StateCanvas.canvas;
		}
		return screen;
	}

	public static void until(String what, Check check) throws InterruptedException {
		// Polls every 20 ms for up to 30 s. Each check runs under the screen's lock.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			synchronized (screen) { if (check.ok()) return; }
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	public static boolean settled(int state) {
		// Settled means no state change or loading is pending. The tests wait on state 2 for the
		// title and menu and state 3 for the scene.
		return StateCanvas.state == state && !StateCanvas.pending && !screen.loading;
	}

	public static void key(int keyCode) {
		// A press followed by a release, as one tap.
		screen.keyPressed(keyCode);
		screen.keyReleased(keyCode);
	}

	// From wherever the game is, through the title and the menu into the scene.
	public static StageScreen play() throws InterruptedException {
		start();
		until("the title or the scene", () -> settled(2) || settled(3));
		if (settled(3)) return screen;
		// Menu state 0 is the title, where -5 leads on to the menu. The next -5 starts the game.
		if (screen.menuScene.menuState == 0) key(-5);
		key(-5);
		until("the scene", () -> settled(3));
		return screen;
	}

	// Hold the screen while calling this: the part of /t.s at the label, in place of the scene's script.
	public static GameController script(String label) throws Exception {
		GameScene.controller = new GameController();
		// Enters /t.s, then jumps to the label.
		GameScene.controller.scriptEngine.call("t");
		GameScene.controller.scriptEngine.jump(label);
		return GameScene.controller;
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) screen.gameScene.update();
	}

	public static void paint(int n) {
		Graphics g = screen.buffer.getGraphics();
		for (int i = 0; i < n; i++) screen.gameScene.paint(g);
	}

	public static int count(short[] ids, int[] counts, int id) {
		for (int i = 0; i < ids.length; i++) if (ids[i] == id) return counts[i];
		return 0;
	}
}
