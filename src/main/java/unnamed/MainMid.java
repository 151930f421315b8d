/*
 * Creates the game screen on the first start and shows it on every start; destroying ends the loop
 * by clearing its thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MainMid extends MIDlet {

	StageScreen screen;

	protected void startApp() {
		if (screen == null) screen = new StageScreen(this);
		Display.getDisplay(this).setCurrent(screen);
	}

	protected void pauseApp() { }

	protected void destroyApp(boolean unconditional) {
		if (screen != null) screen.thread = null; // ends the game loop
	}

	public final void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
