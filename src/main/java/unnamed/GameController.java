/*
 * Runs the numbered commands of a scene script and answers its value queries, using a ScriptEngine
 * built in the constructor with this controller. runCommand reads each command's arguments from
 * the engine through getInt and getString. It returns true when the command is finished and false
 * when it must be called again, so commands that span frames keep their progress in fields. Some
 * of that progress is moved on from outside: finishDownload ends a download, and paintSkipButton
 * or closeTextBox ends the dialog that command 52 opens. tickCountdown spends the sprite countdown
 * that beginCountdown sets up.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameController {
    /**
     * Set to 1 by command 80 and back to 0 by reset. It is static, so every controller shares it.
     */
    public static int scriptState = 0;
    /**
     * Progress of command 17: 0 means not started, 1 means the animation is playing, 2 means it
     * has ended. Only code outside this class moves it from 1 to 2.
     */
    public static int waitState = 0;
    /**
     * Progress of command 21: 0 means the camera follow has not been issued yet, 1 means it is
     * waiting for the camera to report state 2.
     */
    public static byte animState = 0;
    /**
     * Ticks left for tickCountdown. It keeps falling below zero while pendingRepeat is set.
     */
    short countdown = 0;
    /**
     * tickCountdown uses this as a modulo divisor, so it must be nonzero whenever a countdown is
     * active.
     */
    byte interval;
    short spriteId;
    byte spriteType;
    /**
     * Set only for a negative total, so tickCountdown keeps spawning after the countdown has
     * passed zero.
     */
    boolean pendingRepeat = false;
    /**
     * Frames counted so far by command 12. It is reset to 0 when the wait ends, so the next wait
     * starts fresh.
     */
    public int waitCounter = 0;
    /**
     * The raw value from command 11. isLocked treats any positive value as locked.
     */
    private static byte lockFlag;
    /**
     * Download handshake: 0 is idle, 1 is waiting for finishDownload, 2 is finished but not yet
     * seen by beginDownload.
     */
    private static byte downloadState = 0;
    public static String downloadName = null;
    TextBox textBox;
    /**
     * Dialog stage: 0 means no box, 1 means a box is shown, 2 means closed and waiting for command
     * 52 to see it.
     */
    byte stage = 0;
    /**
     * Counts the frames painted after the box's last page has finished. The box closes itself at
     * 75.
     */
    byte frameCount = 0;
    /**
     * True while waitForAnimation still has to set up the camera.
     */
    boolean firstCall;
    public com.se.script.ScriptEngine scriptEngine;

    /**
     * Clears the engine and the three static progress values. Instance progress such as stage,
     * waitCounter, firstCall and countdown is left as it is.
     */
    public final void reset() {
        this.scriptEngine.reset();
        scriptState = 0;
        waitState = 0;
        animState = 0;
    }

    public GameController() {
        this.scriptEngine = new com.se.script.ScriptEngine(this, false, 5, 10, 10);
        this.firstCall = true;
    }
    
    /**
     * Op 61 returns a random value from MathUtil.random(0, arg 0). Op 64 returns the player's X.
     * Ops 66 and 67 return the X or Y of an entity: arg 0 picks the player (0), a card (1) or a
     * monster (2), and arg 1 is the id looked up with indexOf. Any other op or category returns 0.
     */
    public final int queryValue(int op) {
        if (op == 61) {
        	return com.se.base.MathUtil.random(0, this.scriptEngine.getQueryArg(0));
        }
        if (op == 64) return GameScene.player.getX(0);
        if (op == 66) {
        	if (this.scriptEngine.getQueryArg(0) == 2) return GameScene.monsters.getX(GameScene.monsters.indexOf(this.scriptEngine.getQueryArg(1)));
        	if (this.scriptEngine.getQueryArg(0) == 1) return GameScene.cards.getX(GameScene.cards.indexOf(this.scriptEngine.getQueryArg(1)));
        	if (this.scriptEngine.getQueryArg(0) == 0) return GameScene.player.getX(0);
        } else if (op == 67) {
        	if (this.scriptEngine.getQueryArg(0) == 2) return GameScene.monsters.getY(GameScene.monsters.indexOf(this.scriptEngine.getQueryArg(1)));
        	if (this.scriptEngine.getQueryArg(0) == 1) return GameScene.cards.getY(GameScene.cards.indexOf(this.scriptEngine.getQueryArg(1)));
        	if (this.scriptEngine.getQueryArg(0) == 0) return GameScene.player.getY(0);
        }
        return 0;
    }

    public static final boolean isLocked() { return lockFlag > 0; }

    /**
     * Performs one script command and returns true once it is done. An unlisted command number
     * returns false.
     */
    public final boolean runCommand(int cmdType) {
        boolean result = false;
        switch (cmdType) {
            case 0: // 0: 镜过场效果 
                // Subtracting half the screen makes the given point the screen centre. On a
                // 240x320 screen, the point (300, 400) becomes the top-left corner (180, 240).
                // This command finishes only when waitForAnimation sees the camera settle.
                result = this.waitForAnimation(this.scriptEngine.getInt(0) - StateCanvas.screenWidth / 2, this.scriptEngine.getInt(1) - StateCanvas.screenHeight / 2, this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
                break;
            case 1: //1: 移动镜头到指定位置
            	// Uses the same centring as command 0, but finishes at once without waiting for
            	// the camera.
            	GameScene.camera.scrollTo(this.scriptEngine.getInt(0) - StateCanvas.screenWidth / 2, this.scriptEngine.getInt(1) - StateCanvas.screenHeight / 2);
            	result = true;
                break;
            case 2: //2: 移动镜头到指定的角色
            	// Arg 0 picks the player, a card (by the id in arg 1) or a monster. Any other
            	// value follows nothing, but the command still finishes.
            	if (this.scriptEngine.getInt(0) == 0) GameScene.camera.followTarget(GameScene.player, 0, 8, 8);
            	else if (this.scriptEngine.getInt(0) == 1) GameScene.camera.followTarget(GameScene.cards, GameScene.cards.indexOf((short)this.scriptEngine.getInt(1)), 8, 8);
            	else if (this.scriptEngine.getInt(0) == 2) GameScene.camera.followTarget(GameScene.monsters, GameScene.monsters.indexOf((short)this.scriptEngine.getInt(1)), 8, 8);
            	result = true;
                break;
            case 3: //3: 播放文字对话动画
                // Command 3 passes no portrait name. String concatenation in beginDownload then
                // produces "null.mob".
                result = this.beginDownload(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1), null);
                break;
            case 4: //4: 播放带头像的对话
                result = this.beginDownload(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1), this.scriptEngine.getString(2));
                break;
            case 5: //5: 播放剧情动画
            	// Only arg 0 equal to 1 selects cutscene 1. Every other value passes -1.
            	int aniId = -1;
            	if (this.scriptEngine.getInt(0) == 1) aniId = 1;
                result = Cutscenes.play((byte) aniId);
                break;
            case 6: //6: 停止剧情动画
            	Cutscenes.stop(this.scriptEngine.getInt(0), true);
            	result = true;
                break;
            case 7: //内部参数：玩家，卡片，怪物，阵营
            	if (this.scriptEngine.getInt(0) == 0) {
                	// The result is whatever moveTo returns, so the script stays on this command
                	// until that call reports true. Arg 1 is ignored for the player, and an
                	// unknown category finishes at once.
                	result = GameScene.player.moveTo(0, this.scriptEngine.getInt(2), this.scriptEngine.getInt(3), this.scriptEngine.getInt(4));
                } else if (this.scriptEngine.getInt(0) == 1) result = GameScene.cards.moveTo(this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3), this.scriptEngine.getInt(4));
            	else if (this.scriptEngine.getInt(0) == 2) result = GameScene.monsters.moveTo(this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3), this.scriptEngine.getInt(4));
            	else result = true;
                break;
            case 8: //8: 改变角色状态
            	// Args 3 and 4 set the position, and arg 2 equal to 1 mirrors the entity. Cards
            	// and monsters are looked up by the id in arg 1.
            	if (this.scriptEngine.getInt(0) == 0) {
            		GameScene.player.setPosition(0, this.scriptEngine.getInt(3), this.scriptEngine.getInt(4));
            		GameScene.player.setMirrored(0, this.scriptEngine.getInt(2) == 1);
            	} else if (this.scriptEngine.getInt(0) == 1) {
            		int idx = GameScene.cards.indexOf((short)this.scriptEngine.getInt(1));
            		GameScene.cards.setPosition(idx, this.scriptEngine.getInt(3), this.scriptEngine.getInt(4));
            		GameScene.cards.setMirrored(idx, this.scriptEngine.getInt(2) == 1);
            	} else if (this.scriptEngine.getInt(0) == 2) {
            		int idx = GameScene.monsters.indexOf((short)this.scriptEngine.getInt(1));
            		GameScene.monsters.setPosition(idx, this.scriptEngine.getInt(3), this.scriptEngine.getInt(4));
            		GameScene.monsters.setMirrored(idx, this.scriptEngine.getInt(2) == 1);
            	}
            	result = true;
                break;
            case 9: //内部参数：玩家，卡片，怪物，是否隐藏
            	// Args 2 and 3 go straight to setAction. For cards and monsters, arg 1 is passed
            	// without an indexOf lookup.
            	if (this.scriptEngine.getInt(0) == 0) {
            		GameScene.player.setAction(0, this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
            	} else if (this.scriptEngine.getInt(0) == 1) GameScene.cards.setAction(this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
            	else if (this.scriptEngine.getInt(0) == 2) GameScene.monsters.setAction(this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
            	result = true;
                break;
            case 10: //强制角色移动的指定位置
            	// Only cards and monsters can wait on forceMove. The player and unknown categories
            	// finish immediately.
            	if (this.scriptEngine.getInt(0) == 1) result = GameScene.cards.forceMove(this.scriptEngine.getInt(1), this.scriptEngine.getInt(2));
            	else if (this.scriptEngine.getInt(0) == 0) result = true;
            	else if (this.scriptEngine.getInt(0) == 2) result = GameScene.monsters.forceMove(this.scriptEngine.getInt(1), this.scriptEngine.getInt(2));
            	else result = true;
                break;
            case 11: //锁定/解锁用户操作
            	// The cast keeps only the low byte, so 300 becomes 44 (locked) and 128 becomes
            	// -128 (unlocked).
            	lockFlag = (byte) this.scriptEngine.getInt(0);
            	Cutscenes.refreshLock();
            	result = true;
                break;
            case 12: //等待一定的帧数
            	// With arg 0 equal to 3, the first three calls raise the counter to 3 and return
            	// false, and the fourth returns true. So N frames of waiting take N+1 calls.
            	if (this.waitCounter >= this.scriptEngine.getInt(0)) {
                    this.waitCounter = 0;
                    result = true;
                } else {
                    this.waitCounter++;
                    result = false;
                }
                break;
            case 13: //执行子程序
                // A failed call only prints the exception, and the command still counts as done.
                try { this.scriptEngine.call(this.scriptEngine.getString(0)); } catch (IOException e) { e.printStackTrace(); }
                result = true;
                break;
            case 14: //跳转执行子程序
                this.scriptEngine.jump(this.scriptEngine.getString(0));
                result = true;
                break;
            case 15: //返回主程序
                this.scriptEngine.returnFromCall();
                result = true;
                break;
            case 16: //加载剧情场景
            	this.retryLoad();
                result = true;
                break;
            case 17: //播放精灵动画
                // Starts the animation once, then returns false until outside code sets waitState
                // to 2, then rearms for the next use.
                if (waitState == 0) {
                	GameScene.playAnimation(this.scriptEngine.getInt(0));
                    waitState = 1;
                } else if (waitState == 2) {
                	waitState = 0;
                    result = true;
                } else {
                    result = false;
                }
                break;
            case 18: //增加物品
            	result = this.rewardItems(this.scriptEngine.getInt(0));
                break;
            case 19: //播放音乐
            	result = Audio.play(this.scriptEngine.getString(0), this.scriptEngine.getInt(1), 0);
                break;
            case 20: //内部参数：玩家，卡片，怪物 在下一轮游戏时消失
            	if (this.scriptEngine.getInt(0) == 1) {
            		int idx = GameScene.cards.indexOf((short)this.scriptEngine.getInt(1));
            		GameScene.cards.markRemoved(idx, true);
            	} else if (this.scriptEngine.getInt(0) == 2) {
            		int idx = GameScene.monsters.indexOf((short)this.scriptEngine.getInt(1));
            		GameScene.monsters.markRemoved(idx, true);
            	}
            	result = true;
                break;
            case 21: //移动画面到指定的位置
            	// The first call issues the follow and moves to state 1. That same call then
            	// checks at once whether the camera has reached state 2.
            	if (animState == 0) {
            		if (this.scriptEngine.getInt(0) == 0) GameScene.camera.followTarget(GameScene.player, 0, 8, 8);
				    else if (this.scriptEngine.getInt(0) == 1) GameScene.camera.followTarget(GameScene.cards, GameScene.cards.indexOf((short)this.scriptEngine.getInt(1)), 8, 8);
				    else if (this.scriptEngine.getInt(0) == 2) GameScene.camera.followTarget(GameScene.monsters, GameScene.monsters.indexOf((short)this.scriptEngine.getInt(1)), 8, 8);
				    animState = 1;
				}
            	if (animState == 1) {
				    if (GameScene.camera.state == 2) {
				    	animState = 0;
        				result = true;
				    }
            	}
                break;
            case 70: //内部参数：x 当我方卡片全部解锁时，通知事件触发
            	// Places sprite 21 forty pixels above the player and above each of the six cards
            	// whose ids are args 0 to 5.
            	spawnSprite(21, GameScene.player.getX(0), GameScene.player.getY(0) - 40, 4);
            	for (int i = 0; i < 6; i++) {
            		int idx = GameScene.cards.indexOf((short)this.scriptEngine.getInt(i));
                	spawnSprite(21, GameScene.cards.getX(idx), GameScene.cards.getY(idx) - 40, 4);
				}
            	result = true;
                break;
            case 75: //播放新手引导
            	// Arg 0 through arg 4 name the five cards set to action 2.
            	GameScene.player.setAction(0, 0, 1);
            	GameScene.cards.setAction(19, 0, 0);
            	for (int i = 0; i < 5; i++) {
                	GameScene.cards.setAction(this.scriptEngine.getInt(i), 2, 0);
                }
            	result = true;
                break;
            case 74: //在指定的角色上播放动画
            	if (this.scriptEngine.getInt(0) == 2) {
    				int idx = GameScene.monsters.indexOf((short)this.scriptEngine.getInt(1));
    				int x = GameScene.monsters.getX(idx);
    				int y = GameScene.monsters.getY(idx);
                	GameScene.effects.play(x, y, 0);
                }
            	result = true;
                break;
            case 73: //迷宫布局设置
            	for (int i = 0; i < 8; i++) {
					// Arguments form a mode at arg 0, then eight triples of id, x and y. For
					// example, i = 2 reads args 7, 8 and 9.
					int idx = GameScene.cards.indexOf((short)this.scriptEngine.getInt(i * 3 + 1));
					GameScene.cards.setPosition(idx, this.scriptEngine.getInt(i * 3 + 2), this.scriptEngine.getInt(i * 3 + 3));
					// Mode 1 gives the fourth card action 3 and the fifth action 2. Mode 2 gives
					// all eight cards action 2.
					if (this.scriptEngine.getInt(0) == 1) {
						if (i == 3) GameScene.cards.setAction(this.scriptEngine.getInt(i * 3 + 1), 3, 0);
						else if (i == 4) GameScene.cards.setAction(this.scriptEngine.getInt(i * 3 + 1), 2, 0);
					} else if (this.scriptEngine.getInt(0) == 2) {
						GameScene.cards.setAction(this.scriptEngine.getInt(i * 3 + 1), 2, 0);
					}
				}
            	result = true;
                break;
            case 72:
            	// Args 0 to 7 are read as four pairs. The first card of each pair gets action 4
            	// and the second gets action 11.
            	for (int i = 0; i < 8; i += 2) {
					GameScene.cards.setAction(this.scriptEngine.getInt(i), 4, 0);
					GameScene.cards.setAction(this.scriptEngine.getInt(i + 1), 11, 0);
				}
            	result = true;
                break;
            case 71: //给卡片增加一个buff图标
            	result = true;
                // Moves the eight cards named in args 2 to 9 to x = arg 0, in two columns of four
                // rows spaced 40 apart. For example, i = 5 gives row 1 and y = arg 1 + 40.
                for (int i = 0; i < 8; i++) {
					int idx = i;
					if (i >= 4) idx -= 4;
                	// &= does not short-circuit, so every card keeps moving each call. The command
                	// finishes only when all eight moves report true in the same call.
                	result &= GameScene.cards.moveTo(this.scriptEngine.getInt(i + 2), this.scriptEngine.getInt(0), 
                			this.scriptEngine.getInt(1) + idx * 40, 4);
				}
                break;
            case 50: //给道具
            	// Arg 0 is the item and arg 1 is the amount.
            	com.se.game.goods.Inventory.addItem(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1));
            	result = true;
                break;
            case 51: //给金币
            	com.se.game.goods.Inventory.gold += this.scriptEngine.getInt(0);
            	GameScene.showMessage("得到" + this.scriptEngine.getInt(0) + "金币");
            	result = true;
                break;
            case 52: //显示并等待对话框
            	// stage 0 opens the box and moves to 1. closeTextBox, paintSkipButton or command
            	// 53 set it to 2, and only then does this return true, setting stage back to 0 so
            	// that the next 52 opens a new box.
            	if (stage == 0) this.showTextBox(this.scriptEngine.getString(0));
            	if (stage == 2) { stage = 0; result = true; }
            	else result = false;
                break;
            case 53: //同步隐藏对话框
            	// This forces stage 2 even when no box is open. A command 52 that runs after it
            	// therefore finishes at once without showing anything.
            	stage = 2;
            	if (textBox != null) {
    				textBox.dispose();
    				textBox = null;
    			}
            	result = true;
                break;
            case 54: //显示对话框
                result = true;
                break;
            case 55: //内部参数：玩家,卡片 提出提示图标
            	// Only the player and cards are handled. The marker sits 40 pixels above the
            	// entity.
            	if (this.scriptEngine.getInt(0) == 0) spawnSprite(21, GameScene.player.getX(0), GameScene.player.getY(0) - 40, 4);
            	else if (this.scriptEngine.getInt(0) == 1) {
            		int idx = GameScene.cards.indexOf((short)this.scriptEngine.getInt(1));
                	spawnSprite(21, GameScene.cards.getX(idx), GameScene.cards.getY(idx) - 40, 4);
            	}
            	result = true;
                break;
            case 56: //内部参数：X 恢复卡片锁好状态
            	result = true;
                break;
            case 57: //加载一个精灵 开始倒计时
            	// Args are the sprite id, its category, the total ticks and the spawn interval.
            	this.beginCountdown(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
            	result = true;
                break;
            case 58: //停止加载精灵
            	// With countdown at 0 and no repeat, tickCountdown does nothing.
            	this.countdown = 0;
            	this.pendingRepeat = false;
            	result = true;
                break;
            case 80: //增加对话框选项
            	// Calls jump once for each of the arg 0 option names in args 1 onwards, then marks
            	// scriptState.
            	for (int i = 0; i < this.scriptEngine.getInt(0); i++) this.scriptEngine.jump(this.scriptEngine.getString(i + 1));
            	scriptState = 1;
            	result = true;
                break;
            case 81: //弹出转入短信对话框
            	System.out.println("tosms````````````````");
            	GameScene.openSmsDialog((byte)this.scriptEngine.getInt(0));
            	result = true;
                break;
            case 60: //播放音效
            	result = Audio.play(this.scriptEngine.getString(0), this.scriptEngine.getInt(1), 1);
                break;
            case 59: //内部参数：玩家,卡片,X,Y 举起卡片
            	// Lowers the card in BattleState.selectedCard. The script arguments are not read.
            	GameScene.cards.setLifted(BattleState.selectedCard, false);
            	result = true;
                break;
            case 76: //内部参数：SLK文件 刷新站位
            	try {
					GameScene.refreshPositions();
					// The flag is set only if refreshPositions did not throw.
					GameScene.positionsRefreshed = true;
				} catch (IOException e) { e.printStackTrace(); }
            	result = true;
                break;
            case 77: //保存上次的站位
            	// Passes the four arguments unchanged to the camera limits.
            	GameScene.camera.setLimits(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
            	result = true;
                break;
            case 78: //保存队伍站位
            	GameScene.saveFormation = true;
            	result = true;
                break;
            case 63: //疗伤戏
            	GameScene.runEvent(this.scriptEngine.getString(0));
            	// After the event runs, both sprite groups are detached from any screen.
            	GameScene.cards.setScreen(null);
            	GameScene.monsters.setScreen(null);
            	result = true;
                break;
            case 65: //内部参数：类型，配置索引 消失配置的精灵
            	// Arg 0 is the sprite kind to match and arg 1 is the owner value.
            	hideMatching(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1));
            	result = true;
                break;
            case 62: //内部参数:x，y 加载精灵
            	spawnSprite(this.scriptEngine.getInt(0), this.scriptEngine.getInt(1), this.scriptEngine.getInt(2), this.scriptEngine.getInt(3));
            	result = true;
                break;
        }
        return result;
    }

    /**
     * Adds a sprite to GameScene.sprites at (x, y). spriteId is truncated to a short and
     * spriteConfigId to a byte.
     */
    public final void spawnSprite(int spriteId, int x, int y, int spriteConfigId) {
        GameScene.sprites.add(x, y, (short) spriteId, (byte) 2, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) spriteConfigId);
    }

    /**
     * Returns false when no reward has this id, so command 18 does not finish. Only type 1 rewards
     * grant their items, but the record is removed for any type found, so it can be granted only
     * once.
     */
    public final boolean rewardItems(int rewardId) {
        int idx = Rewards.find(rewardId);
        if (idx < 0) return false;
        if (Rewards.getType(idx) == 1) {
            for (int i = 0; i < Rewards.getItemCount(idx); i++) {
            	System.out.println(i + "/" + Rewards.getItemCount(idx) + " " + com.se.game.goods.GoodsTable.getName(Rewards.getItemId(idx, i)) + " " + Rewards.getItemAmount(idx, i));
                com.se.game.goods.Inventory.addItem(Rewards.getItemId(idx, i), Rewards.getItemAmount(idx, i));
            }
        }
        Rewards.remove(idx);
        return true;
    }

    /**
     * Hides, without removing, every sprite whose kind equals category and whose owner equals
     * index.
     */
    public final void hideMatching(int category, int index) {
        for (int i = 0; i < GameScene.sprites.count(); i++) {
            if (GameScene.sprites.getKind(i) == category && GameScene.sprites.getOwner(i) == index) GameScene.sprites.setHidden(i, true);
        }
    }

    /**
     * A total of 0 spawns one effect at once at a random point inside the viewport. The point lies
     * between 20 px from the left and right edges, and between 40 px from the top and 10 px from
     * the bottom. A negative total sets pendingRepeat so that tickCountdown keeps firing.
     */
    public final void beginCountdown(int spriteId, int category, int total, int repeat) {
        this.spriteId = (short) spriteId;
        this.spriteType = (byte) category;
        this.interval = (byte) repeat;
        this.countdown = (short) total;
        this.pendingRepeat = false;
        if (this.countdown == 0) {
        	GameScene.effects.add(Viewport.getX() + com.se.base.MathUtil.random(20, StateCanvas.screenWidth - 20), 
        			Viewport.getY() + com.se.base.MathUtil.random(40, StateCanvas.screenHeight - 10), 
        			this.spriteId, this.spriteType, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
        	Cutscenes.stop(10, true);
        } else if (total < 0) {
            this.pendingRepeat = true;
        }
    }

    public final void tickCountdown() {
        if (this.countdown > 0 || this.pendingRepeat) {
            // With a total of 10 and an interval of 3, effects spawn when the countdown is 9, 6
            // and 3, and ticking stops after 1. Java's % keeps the sign, so while repeating,
            // values such as -3 also match.
            if (this.countdown % this.interval == 0) {
            	GameScene.effects.add(Viewport.getX() + com.se.base.MathUtil.random(20, StateCanvas.screenWidth - 20), 
            			Viewport.getY() + com.se.base.MathUtil.random(40, StateCanvas.screenHeight - 10), 
            			this.spriteId, this.spriteType, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0);
            	Cutscenes.stop(10, true);
            }
            this.countdown = (short) (this.countdown - 1);
        }
    }

    /**
     * The scene index is arg 0 of the current command. A load failure is only printed.
     */
    public final void loadScene() {
        int sceneIndex = this.scriptEngine.getInt(0);
        try { GameScene.loadScene(sceneIndex); } 
        catch (IOException e) { e.printStackTrace(); }
    }

    public final void retryLoad() { this.loadScene(); }

    /**
     * The first call sets the GameScene screen fields, switches the canvas to state 3 and returns
     * false. Later calls keep returning false until finishDownload sets state 2. Then the name is
     * cleared, the state goes back to 0, and the call returns true.
     */
    public final boolean beginDownload(int mode, int screenIndex, String name) {
        if (downloadState == 0) {
            downloadName = name + ".mob";
            GameScene.screenMode = (byte) mode;
            GameScene.screenIndex = screenIndex;
            // The same index is stored again, truncated to a byte.
            GameScene.screenSlot = (byte) screenIndex;
            StateCanvas.setState((byte) 3, true);
            downloadState = 1;
        }
        if (downloadState == 2) {
            downloadState = 0;
            downloadName = null;
            return true;
        }
        return false;
    }

    public static final boolean isWaiting() { return downloadState == 1; }

    public static final void finishDownload() { downloadState = 2; }

    /**
     * Opens a box inset 10 px on each side of the screen and restarts the auto-close counter.
     */
    final void showTextBox(String content) {
        this.textBox = new TextBox(null, 0, 0);
        this.textBox.setText(content, 10, 10, StateCanvas.screenWidth - 20, StateCanvas.screenHeight - 20, true, 0);
        this.stage = 1;
        this.frameCount = 0;
    }

    /**
     * Acts only while a box is shown, and moves to stage 2 so that the waiting command 52
     * finishes.
     */
    public final void closeTextBox() {
        if (this.stage == 1) {
            if (this.textBox != null) {
                this.textBox.dispose();
                this.textBox = null;
            }
            this.stage = 2;
        }
    }

    /**
     * In stage 1, paints the box and the skip label. showTextBox sets stage 1 and textBox
     * together, so the box exists here. Once the last page has finished showing, 75 painted frames
     * close the box and set stage 2.
     */
    public final void paintSkipButton(Graphics g) {
        if (this.stage == 1) {
            this.textBox.paint(g, 0xffffff);
            if (this.textBox.isComplete() && this.textBox.isLastPage()) {
                this.frameCount++;
                if (this.frameCount >= 75) {
                    this.frameCount = 0;
                    if (this.textBox != null) {
                        this.textBox.dispose();
                        this.textBox = null;
                        this.stage = 2;
                    }
                }
            }
            g.setColor(0xffffff);
            // The label follows whichever side the skip soft key is on.
            if (Config.softKeysSwapped) g.drawString("跳过", 0, StateCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            else g.drawString("跳过", StateCanvas.screenWidth, StateCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * The first call hands both points to the camera and returns false. Later calls return true
     * once the camera's state is 0, and then rearm firstCall. One shared flag means only one such
     * wait can be in progress.
     */
    public final boolean waitForAnimation(int x1, int y1, int x2, int y2) {
        if (this.firstCall) {
        	GameScene.camera.setOffsetAndSize(x1, y1, x2, y2);
            this.firstCall = false;
        } else if (GameScene.camera.getState() == 0) {
            this.firstCall = true;
            return true;
        }
        return false;
    }
}
