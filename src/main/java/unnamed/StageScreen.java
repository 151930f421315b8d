/*
 * Canvas that owns a menu scene (state 2) and a game scene (state 3) and moves between them. The
 * constructor loads the splash, then enters the menu, or the game directly when cheatMode is set.
 * On side 1, switchState releases the old state's scene and builds the new one. It then calls
 * refresh until frameCount, which paintFrame advances, reaches 100, while paintFrame draws a
 * loading tip and a progress bar. Painting, key handling and tickGame forward to the current
 * scene.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageScreen extends StateCanvas {

	public static boolean cheatMode = false;
	boolean firstEntry = true;
	MainMid midlet;
	GameScene gameScene;
	MenuScene menuScene;

	int frameCount = 0;

	TextBox textBox;
	/**
	 * Loads the splash image first. If the splash loader already reports finished, onSplashReady
	 * runs and start is skipped.
	 */
	public final void loadSplash(MainMid midlet) {
		try {
			splashImage = Resources.loadImage("/323.dat");
		} catch (IOException e) { e.printStackTrace(); }

		if (useSplash) {
			splashLoader = new SplashLoader();
			splashLoader.setBackground(0xffffff);
			if (splashLoader.isFinished()) {
				onSplashReady();
				return;
			}
			splashLoader.start(midlet, "004", "N73", "123.smc2", "223.smt2", Resources.splashData, false, Resources.splashMode, 0, StateCanvas.screenWidth, StateCanvas.screenHeight);
		}
	}
	/**
	 * Every state change first empties the shared text cache and asks the resource manager to
	 * release unused objects.
	 */
	public final void prepareState(final byte state) {
		Config.textCache.setLength(0); //clear cache
		com.se.base.ResourceManager.releaseUnused(); // release unusued objects
		switch (state) {
		case 3: if (gameScene != null) gameScene.prepare(); 
			break;
		case 2: if (menuScene != null) return; 
			break;
		}
	}
	public StageScreen(MainMid midlet) {
		super((byte) -6, (byte) -7, (short) 240, (short) 320, (byte) 55);
		this.midlet = midlet;
		loadSplash(midlet);
		Config.started = false;
		if (cheatMode) {
			setState((byte) 3, true);
			GameScene.screenMode = 0;
		} else {
			setState((byte) 2, true);
		}
	}
	/**
	 * Only side 1 does any work and returns true. A side below 1 only resets the progress counter,
	 * and other sides return false. The loading tip is a random entry from 3 to 13 of Text.bin.
	 */
	public final boolean switchState(final byte old_state, final byte new_state, final int side) {
		if (side < 1) frameCount = 0;
		if (side == 1) {
			frameCount = 0;
			com.se.base.ResourceManager.setLoading(true);
			int tipIndex = com.se.base.MathUtil.random(3, 13);
			textBox = new TextBox(null, 0, 0);
			try {
				com.se.base.TextBundle tips = new com.se.base.TextBundle("/Text.bin");
				textBox.setText(tips.getText(tipIndex), 5, 30, screenWidth - 10, screenHeight - 50, false, 0);
				tips.close();
			} catch (IOException e) { e.printStackTrace(); }
			// Re-entering the game reloads and restarts the existing game scene instead of
			// building a new one.
			if (old_state == 3 & new_state == 3) {
				gameScene.reload(this);
				gameScene.start(this);
				while (frameCount < 100) refresh();
				textBox.dispose();
				textBox = null;
				return true;
			}
			if (old_state == 3 && gameScene != null) {
				gameScene.release(this);
				refresh();
				gameScene = null;
				refresh();
			}
			if (old_state == 2 && menuScene != null) {
				menuScene.release(this);
				refresh();
				menuScene = null;
				refresh();
			}
			switch (new_state) {
			case 2	: 
				menuScene = new MenuScene(midlet); refresh(); 
				menuScene.init(); refresh();
				menuScene.attach(this); refresh();
				// The first menu keeps its starting menuState. Every later return to the menu sets
				// menuState to 3.
				if (firstEntry) {
					firstEntry = false;
				} else {
					menuScene.menuState = 3;
				}
				break;
			case 3 	:
				gameScene = new GameScene(this); refresh();
				gameScene.load(this); refresh();
				gameScene.start(this); refresh();
				break;
			default	: break;
			}
			while (frameCount < 100) refresh();
			textBox.dispose();
			textBox = null;
			if (firstFrame) {
				firstFrame = false;
			}
			return true;
		}
		return false;
	}
	boolean firstFrame = true;
	/**
	 * Clears the screen to black and advances the bar by one frame, up to 100. Until the first
	 * switch has finished, only the bar is drawn. After that, the tip title and box are also
	 * drawn, with a down arrow at bottom left and an up arrow at bottom right.
	 */
	public final void paintFrame(final Graphics g, final byte old_state, final byte new_state, final int side) {
		g.setFont(Config.font);
		fillScreen(g, 0);
		if (frameCount < 100) frameCount++;
		if (!firstFrame) {
			g.setColor(0xffffff);
			g.drawString("小提示", screenWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
			if (textBox != null) {
				textBox.paint(g, 0xffffff);
				if (textBox.hasMoreBelow()) textBox.drawArrow(g, 0, screenHeight - 20, 0xffffff, 0, 6);
				if (textBox.hasMoreAbove()) textBox.drawArrow(g, screenWidth - 20, screenHeight - 20, 0xffffff, 0, 6);
			}
		}
		GameScene.drawProgressBar(g, 3, 32, screenHeight - 20, frameCount, 100, 100, screenWidth - 70);
	}
	public final void resetProgress(final byte state) {
		frameCount = 0;
	}
	public final void paintState(final Graphics g, final byte state) {
		g.setFont(Config.font);
		switch (state) {
		case 2: if (menuScene != null) menuScene.paint(g);
		else System.out.print("gameFlash Error: mMenu 不存在");
			break;
		case 3:	if (gameScene != null) gameScene.paint(g); 
		else System.out.print("gameFlash Error: mGame 不存在");
			break;
		}
	}
	public final void dispatchKeyDown(final byte old_state, final int key_code) {
		switch (old_state) {
		case 2:	if (menuScene != null) menuScene.keyPressed(key_code);
		else System.out.print("keyDown Error: mMenu 不存在");
			break;
		case 3:	if (gameScene != null) gameScene.keyPressed(key_code);
		else System.out.print("keyDown Error: mGame 不存在");
			break;
		}
	}
	/**
	 * The menu takes no key-up events; only a missing scene is reported.
	 */
	public final void dispatchKeyUp(final byte old_state, final int key_code) {
		switch (old_state) {
		case 2:	if (menuScene != null) { }
		else System.out.print("keyUp Error: mMenu 不存在");
			break;
		case 3: if (gameScene != null) gameScene.keyReleased(key_code);
		else System.out.print("keyUp Error: mGame 不存在");
			break;
		}
	}
	public static boolean useSplash = true;
	public static SplashLoader splashLoader;
	public static Image splashImage;
	public static int defaultSpacing = 32;
	/**
	 * Loads the goods table, rewards, text colours and inventory. Any exception is only printed.
	 * Cheat mode also fills the inventory with fixed items.
	 */
	public final void initGoods() {
		try {
			com.se.game.goods.GoodsTable.load("/goods.bin");
			Rewards.init(35, 1, 1);
			TextBox.setColors(new int[] {0xffffff, 0, 0xff00});
			com.se.game.goods.Inventory.init(100, 4);
			
			if (cheatMode) {
				com.se.game.goods.Inventory.addItem(115, 1);
				com.se.game.goods.Inventory.addItem(116, 1);
				com.se.game.goods.Inventory.addItem(117, 1);
				com.se.game.goods.Inventory.addItem(118, 1);
				com.se.game.goods.Inventory.addItem(123, 5);
				com.se.game.goods.Inventory.addItem(124, 5);
				com.se.game.goods.Inventory.addItem(125, 5);
				com.se.game.goods.Inventory.addItem(126, 5);
				com.se.game.goods.Inventory.addItem(82, 1);
				com.se.game.goods.Inventory.addItem(62, 99);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	public final void quitToMidlet() { midlet.quit(); }
	public final void handleSoftKey(final int game_action, final int key_code) {
		// Keys while loading only scroll the tip, so they do nothing when no tip box exists.
		if (textBox == null) return;
		// Up or left scrolls the tip back and down or right scrolls it forward, each only when
		// there is more text that way.
		if (game_action == UP || game_action == LEFT) {
			if (textBox.hasMoreAbove()) textBox.scrollUp();
		} else if (game_action == DOWN || game_action == RIGHT) {
			if (textBox.hasMoreBelow()) textBox.scrollDown();
		}
	}
	/**
	 * Only the game state updates each tick. State 3 relies on gameScene being built.
	 */
	public final void tickGame(final byte state) {
		if (state == 3) gameScene.update();
	}
}
