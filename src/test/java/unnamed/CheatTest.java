package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import com.se.game.goods.Inventory;

public class CheatTest {

	@Test
	public void cheatModeStartsInTheSceneWithItsItems() throws Exception {
		// Cheat mode skips the menu, so menuScene stays null, and grants the items.
		StageScreen.cheatMode = true;
		StageScreen screen = Game.start();
		Game.until("the scene", () -> Game.settled(3));
		assertNull(screen.menuScene);
		assertEquals(99, Game.count(Inventory.ids, Inventory.counts, 62));
		assertEquals(1, Game.count(Inventory.ids, Inventory.counts, 115));
		assertEquals(5, Game.count(Inventory.ids, Inventory.counts, 126));
	}
}
