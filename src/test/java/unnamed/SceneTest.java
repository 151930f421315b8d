package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.action.MapView;
import com.se.game.goods.Inventory;

/**
 * Tests run in name order, so d_ runs before e_, which leaves scene 1 loaded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SceneTest {

	@Test
	public void a_theSceneLoadsAndRunsItsScriptACommandAFrame() throws Exception {
		StageScreen screen = Game.play();
		synchronized (screen) {
			assertEquals(640, MapView.getWidth());
			assertTrue(GameScene.cards.indexOf(7) >= 0 && GameScene.monsters.indexOf(1) >= 0);
			Game.script("wait");
			int gold = Inventory.gold;
			Game.frames(5); // 11, then 12 3 answers false three times and ends on its fourth run
			assertEquals(gold, Inventory.gold);
			Game.frames(1);
			assertEquals(gold + 1, Inventory.gold);
		}
	}

	@Test
	public void b_callsJumpsOptionsAndQueries() throws Exception {
		StageScreen screen = Game.play();
		synchronized (screen) {
			Game.script("flow");
			int gold = Inventory.gold;
			Game.frames(12);
			assertEquals("the subroutine's 1, no jumped-over line, random(0, 0)", gold + 1, Inventory.gold);
			int card = GameScene.cards.indexOf(3);
			assertEquals(GameScene.player.getX(0), GameScene.cards.getX(card));
			assertEquals(GameScene.monsters.getY(GameScene.monsters.indexOf(0)), GameScene.cards.getY(card));
			assertEquals(1, GameController.scriptState);
		}
	}

	static boolean lit(StageScreen screen, int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		screen.buffer.getRGB(rgb, 0, w, x, y, w, h);
		// A pixel counts as lit when the top three bits of each colour channel are set.
		for (int i = 0; i < rgb.length; i++) if ((rgb[i] & 0xe0e0e0) == 0xe0e0e0) return true;
		return false;
	}

	@Test
	public void c_dialogsTypeSkipCloseAndFollowEachOther() throws Exception {
		StageScreen screen = Game.play();
		synchronized (screen) {
			GameController c = Game.script("talk");
			Game.frames(2);
			assertNotNull(c.textBox);
			c.runCommand(53);
			assertNull(c.textBox);
			Game.frames(2);
			assertNotNull("the second dialog shows", c.textBox);
			Game.paint(1);
			assertFalse("typing", c.textBox.isComplete());
			// The skip label is drawn at the bottom right, over the confirm key, and not at the
			// left.
			assertTrue("跳过 on the confirm side", lit(screen, 200, 311, 40, 9) && !lit(screen, 0, 311, 40, 9));
			Game.key(-7);
			assertNull(c.textBox);
			int gold = Inventory.gold;
			Game.frames(3);
			assertEquals(gold + 2, Inventory.gold);
			Game.frames(2);
			Game.key(-7);
			assertNotNull("keys are locked", c.textBox);
			Game.paint(80);
			// The box closes 75 frames after the last page, so 80 paints are enough.
			assertNull("closed 75 frames after the last page", c.textBox);
			Game.frames(1);
			assertEquals(0, c.stage);
		}
	}

	@Test
	public void e_sceneLoadsGoThroughTheLoadingScreenAndTheScriptGoesOn() throws Exception {
		StageScreen screen = Game.play();
		int gold;
		synchronized (screen) {
			Game.script("load");
			gold = Inventory.gold;
		}
		// Gold rises by 3 on reaching scene 1, by 4 more with guard.mob, then by 1 after 16, 76
		// and 63.
		Game.until("3 to scene 1", () -> GameScene.screenIndex == 1 && Inventory.gold == gold + 3);
		Game.until("4 with guard.mob", () -> GameScene.monsters.indexOf(2) >= 0 && Inventory.gold == gold + 7);
		Game.until("16, 76 and 63", () -> Inventory.gold == gold + 8);
		synchronized (screen) {
			assertEquals(320, MapView.getWidth());
			assertTrue(GameScene.positionsRefreshed);
			assertEquals(40, GameScene.cards.getX(GameScene.cards.indexOf(0)));
			assertNull(GameController.downloadName);
		}
	}

	@Test
	public void d_soundCutsceneAndSpriteAnimation() throws Exception {
		StageScreen screen = Game.play();
		synchronized (screen) {
			Game.script("misc");
			int gold = Inventory.gold;
			Game.frames(3);
			assertNotNull(Audio.players[0]);
			assertNotNull(Audio.players[1]);
			Game.frames(20);
			// The cutscene still plays 23 frames in; the gold from the next line comes only after
			// 44 frames.
			assertEquals("the cutscene still plays", gold, Inventory.gold);
			Game.frames(21);
			assertEquals(gold + 1, Inventory.gold);
			Game.frames(3);
			assertEquals(1, GameController.waitState);
			Game.frames(9);
			assertEquals(gold + 2, Inventory.gold);
			Cutscenes.play((byte) 1);
			Game.frames(1);
			assertEquals(0, Cutscenes.frame);
		}
	}
}
