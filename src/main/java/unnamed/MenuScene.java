/*
 * Paints and handles keys for both screens by menuState; a single highlighted index moves over
 * ITEMS, and confirming either starts the game through StageScreen or quits the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** The title (menuState 0: the splash image, any key goes on) and the main menu (menuState 3). */
public final class MenuScene {
	static final String[] ITEMS = {"开始游戏", "退出游戏"};

	public byte menuState = 0;
	byte item = 0;
	MainMid midlet;
	StageScreen stage;

	public MenuScene(MainMid midlet) {
		this.midlet = midlet;
	}

	public final void init() {
		menuState = 0;
		item = 0;
	}

	public final void attach(StageScreen stage) {
		this.stage = stage;
	}

	public final void release(StageScreen stage) {
		this.stage = null;
	}

	public final void paint(Graphics g) {
		int w = StateCanvas.screenWidth, h = StateCanvas.screenHeight;
		StateCanvas.fillScreen(g, 0);
		g.setColor(0xffffff);
		if (menuState == 0) {
			if (StageScreen.splashImage != null) g.drawImage(StageScreen.splashImage, w / 2, h / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawString("按任意键", w / 2, h - 10, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		for (int i = 0; i < ITEMS.length; i++) {
			g.setColor(i == item ? 0xffff00 : 0xffffff);
			g.drawString(ITEMS[i], w / 2, h / 2 + i * 30, Graphics.BASELINE | Graphics.HCENTER);
		}
	}

	public final void keyPressed(int keyCode) {
		if (menuState == 0) {
			menuState = 3;
			return;
		}
		// attach must have run first, since stage is read only past the title.
		int action = stage.getGameAction(keyCode);
		if (action == Canvas.UP || action == Canvas.DOWN) {
			// Up and down both step forward and wrap, so with two items either key toggles between
			// 0 and 1.
			item = (byte) ((item + 1) % ITEMS.length);
		} else if (Keys.isConfirm(keyCode)) {
			if (item == 0) {
				// Goods are set up and the game marked started before state 3 is requested.
				stage.initGoods();
				Config.started = true;
				StateCanvas.setState((byte) 3, true);
			} else {
				midlet.quit();
			}
		}
	}
}
