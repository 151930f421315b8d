package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import com.action.ActorPool;

/**
 * The game screen (state 3): a scene's map and actors, and its script, which GameController runs
 * a command a frame. Scene MODE_INDEX is the resources /sMODE_INDEX.map (tiles), .mob (actors: a
 * line "p|c|m KIND X Y" for the player, a card or a monster) and .s (the script).
 */
public final class GameScene {
	/**
	 * load replaces these pools, so nothing from an earlier scene's pools survives.
	 */
	public static ActorPool player;
	public static ActorPool cards;
	public static ActorPool monsters;
	public static ActorPool effects;
	public static ActionHandler sprites;
	public static Viewport camera;
	public static GameController controller;

	public static byte screenMode = 0;
	public static int screenIndex = 0;
	public static byte screenSlot = 0;
	public static int activeId = 0;
	public static String mobName;
	public static boolean paused = false;
	public static boolean positionsRefreshed = false;
	public static boolean saveFormation = false;
	public static byte levelState = 0;
	public static byte screenState = 0; // 6: the purchase menu has the screen and the keys
	public static byte refreshMode = 0;
	public static byte visibleRows = 5;

	static String message;
	static int messageFrames = 0;
	static int animFrames = 0;

	StageScreen stage;

	public GameScene(StageScreen stage) {
		this.stage = stage;
	}

	// Before each entry: markers that belong to the old scene go.
	public final void prepare() {
		for (int i = 0; i < sprites.count(); i++) if (sprites.isLive(i)) sprites.handleRelease(i);
	}

	static ActorPool pool(boolean kept, int size, int color) {
		ActorPool p = new ActorPool(kept);
		// Moves that name no step go 4 pixels an update.
		p.allocate(size, (byte) 4);
		p.color = color;
		return p;
	}

	public final void load(StageScreen stage) {
		if (!Config.started) {
			stage.initGoods();
			Config.started = true;
		}
		player = pool(true, 1, 0x3050ff);
		cards = pool(true, 20, 0x30d030);
		monsters = pool(true, 8, 0xe03030);
		effects = pool(false, 30, 0xffffff);
		sprites = new ActionHandler();
		sprites.color = 0xffe000;
		// A view of the screen in 16-pixel tiles: a width of 176 gives 11 columns.
		camera = new Viewport(16, StateCanvas.screenWidth / 16, StateCanvas.screenHeight / 16, true);
		controller = new GameController();
		screenState = 0;
		paused = false;
		try {
			// The actors are placed before the script starts. If the map or .mob fails, the script
			// is never called.
			loadScene(screenIndex);
			controller.scriptEngine.call("s" + screenMode + "_" + screenIndex);
		} catch (IOException e) { e.printStackTrace(); }
	}

	public final void start(StageScreen stage) {
		camera.followTarget(player, 0, 8, 8);
	}

	// 3 to 3: the scene that screenMode and screenIndex name, with the actors of the downloaded .mob when one is named.
	public final void reload(StageScreen stage) {
		String mob = GameController.downloadName;
		// "null.mob" stands for no download, so the scene's own .mob is used.
		try { open(screenIndex, "null.mob".equals(mob) ? null : mob); } catch (IOException e) { e.printStackTrace(); }
		// Runs even when open failed.
		GameController.finishDownload();
	}

	public final void release(StageScreen stage) {
		camera.release();
		Audio.stop(0);
		Audio.stop(1);
	}

	public static final void loadScene(int index) throws IOException {
		open(index, null);
	}

	static void open(int index, String mob) throws IOException {
		screenIndex = index;
		screenSlot = (byte) index;
		String base = "/s" + screenMode + "_" + index;
		camera.open(base + ".map");
		// A downloaded .mob is looked up from the resource root.
		mobName = mob == null ? base + ".mob" : "/" + mob;
		refreshPositions();
		activeId = screenSlot;
	}

	// Puts the scene's actors back as its .mob lays them out.
	public static final void refreshPositions() throws IOException {
		com.se.base.TextBundle mob = new com.se.base.TextBundle(mobName);
		ActorPool[] pools = {player, cards, monsters};
		// All three pools are emptied, while effects play on. release ignores the state, so every
		// index is freed.
		for (int k = 0; k < pools.length; k++) for (int i = 0; i < pools[k].count(); i++) pools[k].release(i, true);
		String line;
		for (int i = 0; (line = mob.getText(i)) != null; i++) {
			String[] f = com.se.script.ScriptEngine.split(line.trim(), ' ');
			// Lines with fewer than four fields, blank ones included, place nothing.
			if (f.length < 4) continue;
			// Any first field other than "p" or "c" goes to monsters.
			ActorPool p = f[0].equals("p") ? player : f[0].equals("c") ? cards : monsters;
			// When the pool is full, add answers -1 and the line places nothing.
			p.add(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Short.parseShort(f[1]), (byte) 0, (byte) 0,
					false, "", (byte) 0, (byte) 0, (byte) 0);
		}
		mob.close();
	}

	public static final void runEvent(String name) {
		try { controller.scriptEngine.call(name); } catch (IOException e) { e.printStackTrace(); }
	}

	// A sprite animation over the hero; GameController.waitState is 2 once it has played.
	public static final void playAnimation(int id) {
		// 12 pixels above the hero's feet.
		effects.play(player.getX(0), player.getY(0) - 12, id);
		animFrames = 10;
	}

	public static final void showMessage(String text) {
		message = text;
		messageFrames = 40;
	}

	public static final void openSmsDialog(byte type) {
		MenuScreen.openMenu(type);
	}

	public static final void leaveStage() {
		StateCanvas.setState((byte) 2, true);
	}

	public final void update() {
		// While the purchase menu is up, the scene does not tick. It goes on in the same frame
		// that menuState returns to 0.
		if (screenState == 6) {
			if (MenuScreen.menuState != 0) return;
			screenState = 0;
		}
		// The script steps before the actors move, so a move it sets takes effect this frame.
		controller.scriptEngine.step();
		if (animFrames > 0 && --animFrames == 0) GameController.waitState = 2;
		if (messageFrames > 0) messageFrames--;
		for (int i = 0; i < sprites.count(); i++) if (sprites.isLive(i)) sprites.updateMarker(i);
		player.updateAll();
		cards.updateAll();
		monsters.updateAll();
		effects.updateAll();
		// The camera updates after the actors, so it follows their new positions.
		camera.update();
		controller.tickCountdown();
	}

	public final void paint(Graphics g) {
		// Painted back to front: map, cards, monsters, player, markers, effects, bars, then the
		// message and menu on top.
		camera.render(g);
		cards.paint(g);
		monsters.paint(g);
		player.paint(g);
		sprites.paint(g);
		effects.paint(g);
		Cutscenes.paint(g);
		controller.paintSkipButton(g);
		if (messageFrames > 0) {
			g.setColor(0xffff00);
			g.drawString(message, StateCanvas.screenWidth / 2, StateCanvas.screenHeight / 2, Graphics.BASELINE | Graphics.HCENTER);
		}
		if (screenState == 6) MenuScreen.drawMenu(g);
	}

	public final void keyPressed(int keyCode) {
		if (screenState == 6) MenuScreen.handleKey(keyCode);
		else if (!GameController.isLocked() && Keys.isConfirm(keyCode)) controller.closeTextBox();
	}

	// Nothing in the scene acts on a released key.
	public final void keyReleased(int keyCode) { }

	// A bar of the given height, filled value/max of its width, with value*scale/max and % beside it.
	public static final void drawProgressBar(Graphics g, int height, int x, int y, int value, int max, int scale, int width) {
		g.setColor(0xffffff);
		g.drawRect(x, y, width, height);
		// max must not be 0. With value 30, max 120, width 80 and scale 100, 20 pixels are filled
		// beside "25%".
		g.fillRect(x, y, width * value / max, height);
		g.drawString(value * scale / max + "%", x + width + 4, y + height, Graphics.BOTTOM | Graphics.LEFT);
	}
}
