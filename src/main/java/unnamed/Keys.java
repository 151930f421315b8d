package unnamed;

import javax.microedition.lcdui.Canvas;

public final class Keys {
	// The soft key on the 确定 side, or FIRE.
	public static final boolean isConfirm(int keyCode) {
		// Which soft key confirms follows Config.softKeysSwapped. FIRE confirms either way.
		return keyCode == (Config.softKeysSwapped ? StateCanvas.leftSoft : StateCanvas.rightSoft)
				|| StateCanvas.canvas.getGameAction(keyCode) == Canvas.FIRE;
	}

	public static final boolean isBack(int keyCode) {
		// FIRE never counts as back.
		return keyCode == (Config.softKeysSwapped ? StateCanvas.rightSoft : StateCanvas.leftSoft);
	}
}
