package com.action;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ActionHandler;
import unnamed.Game;
import unnamed.GameScene;
import unnamed.Viewport;

public class ActorTest {

	/**
	 * Counts the live slots; dead slots still count in count().
	 */
	static int live(ActorPool p) {
		int n = 0;
		for (int i = 0; i < p.count(); i++) if (p.isLive(i)) n++;
		return n;
	}

	/**
	 * Counts frames in which the effects pool grew, so two spawns in one frame count once.
	 */
	static int spawns(int frames) {
		int n = 0;
		for (int i = 0; i < frames; i++) {
			int before = live(GameScene.effects);
			Game.frames(1);
			if (live(GameScene.effects) > before) n++;
		}
		return n;
	}

	@Test
	public void cameraScrollsMovesFollowsAndKeepsItsLimits() throws Exception {
		// The test steps frames itself while holding the screen, as Game.script asks.
		synchronized (Game.play()) {
			GameScene.refreshPositions();
			Game.script("cam");
			Game.frames(2);
			assertEquals(200, Viewport.getX());
			assertEquals(80, Viewport.getY());
			Game.frames(1);
			// One frame moves the view 8 from 200.
			assertEquals("a step of 8", 208, Viewport.getX());
			Game.frames(20);
			assertEquals(360, Viewport.getX());
			assertEquals(140, Viewport.getY());
			Game.frames(40);
			// The right limit 400 less the 240-wide view gives 160.
			assertEquals("the limit 400 less the view", 160, Viewport.getX());
			assertEquals(2, GameScene.camera.getState());
		}
	}

	@Test
	public void theDeadZoneAndTheMapEdgeHoldTheView() throws Exception {
		synchronized (Game.play()) {
			Viewport view = new Viewport(16, 15, 20, true);
			view.open("/s0_0.map");
			ActorPool walker = new ActorPool(true);
			walker.allocate(1, (byte) 4);
			walker.add(320, 240, (short) 0, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			view.scrollTo(200, 80);
			view.setTarget(walker, 0);
			walker.moveTo(0, 900, 240, 4);
			// For the first 10 steps the walker stays inside the dead zone and the view holds. By
			// 20 steps the view has reached 240, with the walker drawn at 160.
			for (int i = 0; i < 10; i++) { walker.update(0); view.update(); }
			assertEquals("inside the dead zone", 200, Viewport.getX());
			for (int i = 0; i < 10; i++) { walker.update(0); view.update(); }
			assertEquals(240, Viewport.getX());
			assertEquals(160, MapView.toScreenX(walker.getX(0)));
			for (int i = 0; i < 150; i++) { walker.update(0); view.update(); }
			// The map is 640 wide and the view 240, so the view stops at 400.
			assertEquals("the map's right edge", 640 - 240, Viewport.getX());
		}
	}

	@Test
	public void actorsMovePlaceActForceMoveAndGo() throws Exception {
		synchronized (Game.play()) {
			GameScene.refreshPositions();
			ActorPool cards = GameScene.cards;
			unnamed.BattleState.selectedCard = 4;
			cards.setLifted(4, true);
			Game.script("act");
			Game.frames(2);
			assertEquals("one step", 174, cards.getX(1));
			Game.frames(80);
			assertEquals(200, cards.getX(1));
			assertEquals(300, cards.getY(1));
			assertEquals(260, cards.getX(2));
			assertTrue(cards.mirrored[2]);
			assertEquals(5, cards.action[2]);
			assertTrue(cards.hidden[2]);
			assertEquals(420, GameScene.monsters.getX(1));
			assertFalse(cards.lifted[4]);
			assertEquals(-1, cards.indexOf(7));
		}
	}

	@Test
	public void cardsLineUpAndTakeTheirActions() throws Exception {
		synchronized (Game.play()) {
			GameScene.refreshPositions();
			ActorPool cards = GameScene.cards;
			Game.script("cards");
			Game.frames(1);
			// Waits up to 100 frames for card 4 to reach its place at 100, 100.
			for (int i = 0; i < 100 && !(cards.getX(4) == 100 && cards.getY(4) == 100); i++) Game.frames(1);
			// Card 7 is in the fourth row, with rows 40 apart: 100 + 3 * 40 = 220.
			assertEquals("two cards share each row", 100 + 3 * 40, cards.getY(7));
			Game.frames(2);
			assertEquals(4, cards.action[0]);
			assertEquals(11, cards.action[1]);
			Game.frames(1);
			assertEquals(40, cards.getX(3));
			assertEquals(3, cards.action[3]);
			assertEquals(2, cards.action[4]);
			Game.frames(1);
			assertTrue(GameScene.player.hidden[0]);
			assertEquals(2, cards.action[0]);
		}
	}

	@Test
	public void markersStayAndHide() throws Exception {
		synchronized (Game.play()) {
			GameScene.refreshPositions();
			ActorPool sprites = GameScene.sprites;
			Game.script("mark");
			Game.frames(5);
			assertEquals(10, live(sprites));
			assertEquals(GameScene.player.getY(0) - 40, sprites.getY(sprites.indexOf(21)));
			Game.frames(4);
			assertEquals(10, live(sprites));
			assertFalse(sprites.hidden[sprites.indexOf(21)]);
			Game.frames(1);
			for (int i = 0; i < sprites.count(); i++) assertTrue(!sprites.isLive(i) || sprites.hidden[i]);
		}
	}

	@Test
	public void markerRules() throws Exception {
		synchronized (Game.play()) {
			ActionHandler h = new ActionHandler();
			// A marker value of 2 keeps the marker 40 above the hero; 1 releases it.
			GameScene.player.markers[6] = 2;
			h.addEntry(2, 0, 0, 0, 0);
			h.updateMarker(0);
			assertEquals("follows the hero", GameScene.player.getY(0) - 40, ((ActorPool) h).ty[0]);
			GameScene.player.markers[6] = 1;
			h.updateMarker(0);
			assertFalse("released", h.isLive(0));

			// A marker of another scene id fades out within 11 updates, while one of the active
			// scene stays in state 0.
			int fading = h.add(0, 0, (short) 30, (byte) (GameScene.activeId + 1), (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			int here = h.add(0, 0, (short) 30, (byte) GameScene.activeId, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			for (int i = 0; i < 11; i++) { h.updateMarker(fading); h.updateMarker(here); }
			assertFalse("faded out of another scene", h.isLive(fading));
			assertEquals(0, h.getState(here));

			int moving = h.add(0, 0, (short) 24, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			h.moveTo(moving, 50, 0);
			GameScene.paused = true;
			h.updateMarker(moving);
			assertEquals("nothing moves while paused", 0, h.getX(moving));
			GameScene.paused = false;

			int open = h.add(0, 0, (short) 21, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			int done = h.add(0, 0, (short) 21, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			int other = h.add(0, 0, (short) 5, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
			h.setState(done, 4, 0);
			// Types 30, 24 and 21 survive release; a type-21 marker in state 4 and type 5 do not.
			for (int i = 0; i < h.count(); i++) if (h.isLive(i)) h.handleRelease(i);
			assertTrue(h.isLive(here) && h.isLive(moving) && h.isLive(open));
			assertFalse(h.isLive(done) || h.isLive(other));
		}
	}

	@Test
	public void effectsOnAMonsterAndInTheViewEveryInterval() throws Exception {
		synchronized (Game.play()) {
			GameScene.refreshPositions();
			Game.script("fx");
			Game.frames(2);
			assertEquals(GameScene.monsters.getX(0), GameScene.effects.getX(GameScene.effects.indexOf(0)));
			assertEquals(1, spawns(1));
			int x = GameScene.effects.getX(1);
			// A spawn lands 20 to 220 right of the view's left edge.
			assertTrue(x >= Viewport.getX() + 20 && x <= Viewport.getX() + 220);
			// Spawns come 30, 20 and 10 frames in, then repeat twice in 15 frames, then stop.
			assertEquals("at 30, 20 and 10", 3, spawns(37));
			assertEquals("repeating", 2, spawns(15));
			assertEquals("stopped", 0, spawns(25));
		}
	}
}
