package unnamed;

/**
 * Actor pool of 70 entries for short-lived marker actions; kinds 21, 24 and 30 are tied to other
 * actors.
 */
public final class ActionHandler extends com.action.ActorPool {

    public ActionHandler() {
        super(true);
        allocate(70, (byte)5);
    }

    public final void handleRelease(int act) {
        // Kinds 30 and 24 are never released here; kind 21 only in state 4.
        if (getKind(act) == 30) {
            return;
        }
        if (getKind(act) == 21 && getState(act) != 4) {
            return;
        }
        if (getKind(act) == 24) {
            return;
        }
        release(act, true);
    }

    public final void handleKey(int act) {
        int hash;

        if (GameWorld.paused) {
            return;
        }
        if (getKind(act) == 30) {
            if (getState(act) == 3) {
                release(act, true);
            } else if (getState(act) != 2 &&
                    (hash = getLowParam(act) & 255 | getHighParam(act) << 8 & 0xff00) != Level.activeId) {
                setState(act, 2, 0);
            }
        } else if (getKind(act) == 21) {
            // Owner 3 anchors the marker 100 above an enemy, owner 1 at the partner's feet, owner
            // 2 40 above the hero.
            if (getOwner(act) == 3) {
                if (getState(act) == 0) {
                    onSelect(act, GameWorld.enemies.readyMarker, GameWorld.enemies.getX(GameWorld.partners.slots[getLowParam(act)]),
                            GameWorld.enemies.getY(GameWorld.partners.slots[getLowParam(act)]) - 100);
                } else if (getState(act) == 3) {
                    onSelect(act, GameWorld.enemies.doneMarker, GameWorld.enemies.getX(
                            GameWorld.partners.slots[getLowParam(act)]), 
                            GameWorld.enemies.getY(GameWorld.partners.slots[getLowParam(act)]) - 100);
                }
            } else if (getOwner(act) == 1) {
                if (getState(act) == 0) {
                    onSelect(act, GameWorld.partners.readyMarkers[getLowParam(act)],
                            GameWorld.partners.getX(GameWorld.partners.slots[getLowParam(act)]),
                            GameWorld.partners.getY(GameWorld.partners.slots[getLowParam(act)]) +
                            GameWorld.partners.getHeight(GameWorld.partners.slots[getLowParam(act)]));
                } else if (getState(act) == 3) {
                    onSelect(act, GameWorld.partners.doneMarkers[getLowParam(act)],
                            GameWorld.partners.getX(GameWorld.partners.slots[getLowParam(act)]),
                            GameWorld.partners.getY(GameWorld.partners.slots[getLowParam(act)]) +
                            GameWorld.partners.getHeight(GameWorld.partners.slots[getLowParam(act)]));
                }
            } else if (getOwner(act) == 2) {
                if (getState(act) == 0) {
                    onSelect(act, GameWorld.hero.markers[6], GameWorld.hero.getX(0), GameWorld.hero.getY(0) - 40);
                } else if (getState(act) == 1) {
                    onSelect(act, GameWorld.hero.markers[7], GameWorld.hero.getX(0), GameWorld.hero.getY(0) - 40);
                } else if (getState(act) == 3) {
                    onSelect(act, GameWorld.hero.markers[5], GameWorld.hero.getX(0), GameWorld.hero.getY(0) - 40);
                } else if (getState(act) == 2) {
                    onSelect(act, GameWorld.hero.markers[4], GameWorld.hero.getX(0), GameWorld.hero.getY(0) - 40);
                }
            }
        }
        // Runs for every kind, including when no branch above matched.
        update(act);
    }

    public final void onSelect(int aid, int count, int fx, int fy) {
        // A marker count of 0 or 1 releases the action instead of moving it.
        if (count > 1) {
            moveTo(aid, fx, fy);
        } else {
            release(aid, true);
        }
    }

    public final void addEntry(int aid, int state, int flags, int index, int duration) {
        // Always kind 21; the duration and the aid are narrowed to byte.
        add(state, flags, (short)21, (byte)index, (byte)0, 
                false, "", (byte)duration, (byte)0, (byte)aid);
    }

}
