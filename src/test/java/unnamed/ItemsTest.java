package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.se.game.goods.GoodsTable;
import com.se.game.goods.Inventory;

/**
 * Tests run in name order; c_ leaves the stage, so d_ only calls MenuScreen statics.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {

	static int held(int id) { return Game.count(Inventory.ids, Inventory.counts, id); }

	/**
	 * Three -7 taps step the purchase to its answer. The paint shows it, the fourth -7 closes it,
	 * and the frame lets the script go on.
	 */
	static void buy() {
		Game.key(-7);
		Game.key(-7);
		Game.key(-7);
		Game.paint(1);
		Game.key(-7);
		Game.frames(1);
	}

	static int level() throws Exception {
		// The first byte of record 1 in the "level" store.
		RecordStore rs = RecordStore.openRecordStore("level", false);
		int value = rs.getRecord(1)[0];
		rs.closeRecordStore();
		return value;
	}

	@Test
	public void a_rewardsOnceItemsAndGold() throws Exception {
		synchronized (Game.play()) {
			Game.script("items");
			int gold = Inventory.gold, pills = held(62);
			Game.frames(6);
			// Item 62 is granted twice, 3 and 2.
			assertEquals(pills + 3 + 2, held(62));
			assertEquals(2, held(119));
			assertEquals(1, held(107));
			assertEquals(1, held(108));
			assertEquals(gold + 300, Inventory.gold);
			assertEquals("得到300金币", GameScene.message);
			assertEquals("小体力药", GoodsTable.getName(119));
			Game.frames(5);
			assertEquals("a second 18 2 waits", gold + 300, Inventory.gold);
		}
	}

	@Test
	public void b_thePurchaseMenuIsRefusedOrClosed() throws Exception {
		synchronized (Game.play()) {
			Game.script("sms");
			// The cursor is reset so the first entry is chosen.
			MenuScreen.scrollOffset = MenuScreen.cursor = 0;
			int gold = Inventory.gold;
			Game.frames(2);
			assertEquals(6, GameScene.screenState);
			assertEquals(1, MenuScreen.menuState);
			assertEquals(StageScreen.splashLoader.getMessage(0), MenuScreen.menuPanel.text);
			Game.key(-7);
			assertEquals(2, MenuScreen.menuState);
			assertEquals(SplashLoader.stateNotice, StageScreen.splashLoader.state);
			Game.key(-7);
			Game.key(-7);
			assertEquals("refused", SplashLoader.stateFailed, StageScreen.splashLoader.state);
			Game.paint(1);
			Game.frames(1);
			assertEquals("the game waits", gold, Inventory.gold);
			Game.key(-7);
			Game.frames(1);
			assertEquals(0, GameScene.screenState);
			assertEquals(gold + 1, Inventory.gold);
			Game.frames(1);
			Game.key(-6);
			assertEquals(0, MenuScreen.menuState);
			Game.frames(1);
			assertEquals(gold + 2, Inventory.gold);
			// With swapped soft keys -6 confirms and -7 goes back, while -5 confirms either way.
			// The setting is reset for later tests.
			Config.softKeysSwapped = true;
			assertTrue(Keys.isConfirm(-6) && Keys.isBack(-7) && Keys.isConfirm(-5));
			Config.softKeysSwapped = false;
		}
	}

	@Test
	public void c_paidPurchasesGrantSaveAndLeave() throws Exception {
		synchronized (Game.play()) {
			// Makes every purchase answer as paid; it is reset at the end.
			SplashLoader.paid = true;
			Game.script("buy");
			MenuScreen.scrollOffset = MenuScreen.cursor = 0;
			int gold = Inventory.gold, pills = held(62);
			Game.frames(2);
			buy();
			assertEquals(gold + 10000, Inventory.gold);
			MenuScreen.cursor = 2;
			buy();
			assertEquals(pills + 99, held(62));
			buy();
			assertEquals(1, GameScene.levelState);
			assertEquals(1, level());
			assertEquals("refused when held", 0, MenuScreen.menuState);
			Game.frames(1);
			buy();
			assertEquals(2, level());
			Game.key(-7);
			Game.key(-7);
			Game.key(-7);
			Game.paint(1);
			assertTrue("leaves the stage", StateCanvas.pending && StateCanvas.nextState == 2);
			SplashLoader.paid = false;
		}
	}

	@Test
	public void d_menuScreenCalls() throws Exception {
		Game.start();
		assertNotNull(MenuScreen.loadImageResource("/menu.res"));
		assertEquals(7, MenuScreen.header[0]);
		assertEquals("标签", MenuScreen.labelText);
		assertEquals(12, MenuScreen.pageSize);
		MenuScreen.scrollOffset = MenuScreen.cursor = 0;
		MenuScreen.maxCursor = 16;
		while (MenuScreen.moveDown()) { }
		// The cursor stops on the last visible row, while scrolling carries the selection on to
		// 15, one below maxCursor.
		assertEquals(GameScene.visibleRows - 1, MenuScreen.cursor);
		assertEquals(15, MenuScreen.getSelectedIndex());
		while (MenuScreen.moveUp()) { }
		assertEquals(0, MenuScreen.getSelectedIndex());
		// readShort reads signed little-endian: 34 12 gives 0x1234, and fe ff gives -2.
		assertEquals(0x1234, MenuScreen.readShort(new byte[] {0x34, 0x12}));
		assertEquals(-2, MenuScreen.readShort(new byte[] {(byte) 0xfe, (byte) 0xff}));
	}
}
