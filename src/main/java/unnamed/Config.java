package unnamed;

import javax.microedition.lcdui.Font;

public final class Config {
	public static Font font = Font.getDefaultFont();
	// Scratch buffer for wrapping text; cleared before every state change.
	public static StringBuffer textCache = new StringBuffer();
	/**
	 * Set once the goods are initialised, so only the first entry into a scene initialises them.
	 */
	public static boolean started = false;
	// false: 确定 (confirm) on the right soft key, 返回 (back) on the left.
	public static boolean softKeysSwapped = false;
}
