/*
 * Keeps a pool of marker actors and moves them around the screen. addEntry creates kind 21
 * markers, and updateMarker repositions each one every frame next to a card slot, a monster or the
 * player, choosing which by its owner value (1, 2 or 3). onSelect releases a marker whenever the
 * count it reads for that spot is one or less. handleRelease drops an actor on request, except for
 * kinds 30 and 24 and for kind 21 markers not yet in state 4.
 */
package unnamed;

public final class ActionHandler extends com.action.ActorPool {

    public ActionHandler() {
        super(true);
        allocate(70, (byte)5);
    }

    public final void handleRelease(int act) {
        // Kind 30 actors are never released here; updateMarker releases them itself once they
        // reach state 3.
        if (getKind(act) == 30) {
            return;
        }
        // A kind 21 marker ignores release requests until it has reached state 4.
        if (getKind(act) == 21 && getState(act) != 4) {
            return;
        }
        if (getKind(act) == 24) {
            return;
        }
        release(act, true);
    }

    public final void updateMarker(int act) {
        // This return comes before update(act), so while the scene is paused the actor is neither
        // repositioned nor updated.
        if (GameScene.paused) {
            return;
        }
        if (getKind(act) == 30) {
            // Kind 30 ends in state 3. Otherwise it moves to state 2 once the 16-bit id built from
            // its params differs from GameScene.activeId, e.g. low 0x34 and high 0x12 give 0x1234.
            if (getState(act) == 3) {
                release(act, true);
            } else if (getState(act) != 2 &&
                    (getLowParam(act) & 255 | getHighParam(act) << 8 & 0xff00) != GameScene.activeId) {
                setState(act, 2, 0);
            }
        } else if (getKind(act) == 21) {
            // Owner 3 sits 100 pixels above the monster in the card slot picked by the low param:
            // state 0 reads readyMarker and state 3 reads doneMarker.
            if (getOwner(act) == 3) {
                if (getState(act) == 0) {
                    onSelect(act, GameScene.monsters.readyMarker, GameScene.monsters.getX(GameScene.cards.slots[getLowParam(act)]),
                            GameScene.monsters.getY(GameScene.cards.slots[getLowParam(act)]) - 100);
                } else if (getState(act) == 3) {
                    onSelect(act, GameScene.monsters.doneMarker, GameScene.monsters.getX(
                            GameScene.cards.slots[getLowParam(act)]), 
                            GameScene.monsters.getY(GameScene.cards.slots[getLowParam(act)]) - 100);
                }
            } else if (getOwner(act) == 1) {
                // Owner 1 sits just below the card in the slot picked by the low param, at its y
                // plus its height, and reads that slot's own count.
                if (getState(act) == 0) {
                    onSelect(act, GameScene.cards.readyMarkers[getLowParam(act)],
                            GameScene.cards.getX(GameScene.cards.slots[getLowParam(act)]),
                            GameScene.cards.getY(GameScene.cards.slots[getLowParam(act)]) +
                            GameScene.cards.getHeight(GameScene.cards.slots[getLowParam(act)]));
                } else if (getState(act) == 3) {
                    onSelect(act, GameScene.cards.doneMarkers[getLowParam(act)],
                            GameScene.cards.getX(GameScene.cards.slots[getLowParam(act)]),
                            GameScene.cards.getY(GameScene.cards.slots[getLowParam(act)]) +
                            GameScene.cards.getHeight(GameScene.cards.slots[getLowParam(act)]));
                }
            } else if (getOwner(act) == 2) {
                // Owner 2 sits 40 pixels above player 0, and states 0, 1, 3 and 2 read markers 6,
                // 7, 5 and 4; other states leave the marker where it is.
                if (getState(act) == 0) {
                    onSelect(act, GameScene.player.markers[6], GameScene.player.getX(0), GameScene.player.getY(0) - 40);
                } else if (getState(act) == 1) {
                    onSelect(act, GameScene.player.markers[7], GameScene.player.getX(0), GameScene.player.getY(0) - 40);
                } else if (getState(act) == 3) {
                    onSelect(act, GameScene.player.markers[5], GameScene.player.getX(0), GameScene.player.getY(0) - 40);
                } else if (getState(act) == 2) {
                    onSelect(act, GameScene.player.markers[4], GameScene.player.getX(0), GameScene.player.getY(0) - 40);
                }
            }
        }
        // Reached for every kind, after any move or release made above.
        update(act);
    }

    public final void onSelect(int aid, int count, int fx, int fy) {
        // A count above one moves the actor to (fx, fy); a count of one, zero or less releases it,
        // e.g. a readyMarker of 1 removes the ready marker.
        if (count > 1) {
            moveTo(aid, fx, fy);
        } else {
            release(aid, true);
        }
    }

    public final void addEntry(int ownerId, int x, int y, int index, int duration) {
        // Always kind 21; the duration and the owner are narrowed to byte.
        add(x, y, (short)21, (byte)index, (byte)0, 
                false, "", (byte)duration, (byte)0, (byte)ownerId);
    }

}
