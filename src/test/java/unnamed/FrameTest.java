package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.se.base.TextBundle;
import com.se.game.goods.GoodsTable;
import com.se.game.goods.Inventory;

/**
 * Tests run in name order. Game keeps one screen per run, so only a_ sees the first start, and c_
 * leaves the game quit.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrameTest {

	@Test
	public void a_startShowsTheTitleAfterATiplessFirstLoading() throws Exception {
		StageScreen screen = Game.start();
		assertEquals(240, StateCanvas.screenWidth);
		assertEquals(320, StateCanvas.screenHeight);
		assertTrue(StageScreen.splashLoader.isFinished());
		// The first loading shows no tip: firstFrame is set, or the load has already finished.
		Game.until("the first loading", () -> screen.loading || Game.settled(2));
		assertTrue("no tip on the first transition", screen.firstFrame || Game.settled(2));
		Game.until("the title", () -> Game.settled(2));
		assertFalse(screen.firstFrame);
		assertEquals(0, screen.menuScene.menuState);
		assertNotNull(StageScreen.splashImage);
		Game.key(-5);
		assertEquals(3, screen.menuScene.menuState);
	}

	@Test
	public void b_laterLoadingsShowATipFillTheBarAndScroll() throws Exception {
		StageScreen screen = Game.start();
		Game.until("the menu", () -> Game.settled(2) && screen.menuScene.menuState == 3);
		Game.key(-5);
		Game.until("the loading screen", () -> screen.loading && screen.textBox != null);
		TextBundle tips = new TextBundle("/Text.bin");
		boolean known = false;
		// Tips are texts 3 to 13 of /Text.bin.
		for (int i = 3; i <= 13; i++) known |= tips.getText(i).equals(screen.textBox.text);
		assertTrue("a tip from 3 to 13: " + screen.textBox.text, known);
		StringBuffer tip = new StringBuffer();
		for (int i = 0; i < 150; i++) tip.append("很长的提示。");
		// 900 characters overflow the box, so the arrow keys have somewhere to scroll. The text is
		// set under the screen's lock, as Game.until reads it.
		synchronized (screen) { screen.textBox.setText(tip.toString(), 5, 30, 230, 270, false, 0); }
		assertFalse(screen.textBox.hasMoreAbove());
		Game.key(screen.getKeyCode(Canvas.DOWN));
		assertTrue(screen.textBox.hasMoreAbove());
		Game.key(screen.getKeyCode(Canvas.UP));
		assertFalse(screen.textBox.hasMoreAbove());
		Game.until("the scene", () -> Game.settled(3));
		assertNull(screen.textBox);
	}

	@Test
	public void c_theMenuStartsAGameReturnsAndQuits() throws Exception {
		StageScreen screen = Game.play();
		assertEquals("回春丹", GoodsTable.getName(62));
		assertTrue(Rewards.find(1) >= 0);
		assertTrue(Config.started);
		assertNotNull(Inventory.ids);
		java.io.File tips = new java.io.File(TextBundle.class.getResource("/Text.bin").toURI());
		java.io.File away = new java.io.File(tips.getPath() + ".away");
		// Without /Text.bin the return has no tip to show. The file is renamed back in finally so
		// later runs find it.
		assertTrue(tips.renameTo(away));
		try {
			GameScene.leaveStage();
			Game.until("the menu again, with no tips to show", () -> Game.settled(2));
		} finally {
			away.renameTo(tips);
		}
		assertEquals("later returns open at the menu", 3, screen.menuScene.menuState);
		Game.key(screen.getKeyCode(Canvas.DOWN));
		Game.key(-5);
		// The second menu entry quits: the loop thread is gone and the MIDlet is no longer
		// current.
		assertNull("the loop has ended", screen.thread);
		assertNotSame(screen.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
