/*
 * Moves the shared MapView scroll position, keeping it within limits set by setLimits and clamped
 * to the map. open loads a map, sets the screen anchor and resets the limits to the whole map.
 * update then runs each frame according to state: idle, easing toward a fixed corner stored by
 * setOffsetAndSize, tracking an actor from an ActorPool, or easing onto that actor and then
 * tracking it. All position data is read from and written to MapView's static methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Viewport {
    /**
     * Step limits passed to MathUtil.approach while easing toward targetX and targetY.
     */
    int extentX;
    int extentY;
    /**
     * Top-left corner to ease toward, already clamped by setOffsetAndSize.
     */
    int targetX;
    int targetY;
    /**
     * Map area the view may show; the scroll stays between the minimum and the maximum minus the
     * view size.
     */
    int minX;
    int minY;
    int maxX;
    int maxY;
    /**
     * Screen anchor; centerX plus or minus halfWidth, and likewise for y, give the band that
     * updateCamera checks the actor's screen position against.
     */
    int centerX = 120;
    int centerY = 160;
    int halfWidth = 72;
    int halfHeight = 112;

    int state;
    com.action.ActorPool target;
    int targetIndex;

    /**
     * The MapView instance is not kept; later calls go only through its static methods.
     */
    public Viewport(int tileSize, int tileCount, int mapCount, boolean flag) {
        new com.action.MapView(tileSize, tileCount, mapCount, flag);
    }

    public final void open(String name) {
        com.action.MapView.load(name);
        // e.g. a 240 by 320 screen gives anchor 120,160 with half extents 40 and 54, each then
        // clamped to half the view size.
        setHalfExtents(StateCanvas.screenWidth / 2, StateCanvas.screenHeight / 2, 40, 54);
        resetBounds();
    }

    public final void resetBounds() {
        setLimits(0, 0, com.action.MapView.getWidth(), com.action.MapView.getHeight());
    }

    public final void setHalfExtents(int cx, int cy, int hw, int hh) {
        centerX = com.se.base.MathUtil.clamp(cx, 0, com.action.MapView.getViewWidth() >> 1);
        centerY = com.se.base.MathUtil.clamp(cy, 0, com.action.MapView.getViewHeight() >> 1);
        halfWidth = com.se.base.MathUtil.clamp(hw, 0, com.action.MapView.getViewWidth() >> 1);
        halfHeight = com.se.base.MathUtil.clamp(hh, 0, com.action.MapView.getViewHeight() >> 1);
    }

    public final void setLimits(int x0, int y0, int x1, int y1) {
        minX = com.se.base.MathUtil.clamp(x0, 0, com.action.MapView.getWidth());
        minY = com.se.base.MathUtil.clamp(y0, 0, com.action.MapView.getHeight());
        maxX = com.se.base.MathUtil.clamp(x1, 0, com.action.MapView.getWidth());
        maxY = com.se.base.MathUtil.clamp(y1, 0, com.action.MapView.getHeight());
    }

    public final void scrollTo(int x, int y) {
        // Clamping to map size minus view size keeps the view inside the map, e.g. a 640 wide map
        // with a 240 wide view allows x from 0 to 400; state 0 stops any easing or tracking.
        com.action.MapView.scrollTo(
            com.se.base.MathUtil.clamp(x, 0, com.action.MapView.getWidth() - com.action.MapView.getViewWidth()),
            com.se.base.MathUtil.clamp(y, 0, com.action.MapView.getHeight() - com.action.MapView.getViewHeight())
        );
        state = 0;
    }

    public final void followTarget(com.action.ActorPool character, int index, int w, int h) {
        // The corner puts the actor on the anchor. setTarget sets state 2, so state 3 must be
        // assigned after it.
        setOffsetAndSize(character.getX(index) - centerX, character.getY(index) - centerY, w, h);
        setTarget(character, index);
        state = 3;
    }

    public final void setTarget(com.action.ActorPool character, int index) {
        target = character;
        targetIndex = index;
        state = 2;
    }

    public final void setOffsetAndSize(int ox, int oy, int w, int h) {
        // The largest corner is the maximum limit minus the view size, so the view never extends
        // past maxX or maxY.
        targetX = com.se.base.MathUtil.clamp(ox, minX, maxX - com.action.MapView.getViewWidth());
        targetY = com.se.base.MathUtil.clamp(oy, minY, maxY - com.action.MapView.getViewHeight());
        extentX = w;
        extentY = h;
        state = 1;
    }

    // The view's top left corner on the map.
    public static final int getX() {
        return com.action.MapView.getScrollX();
    }

    public static final int getY() {
        return com.action.MapView.getScrollY();
    }

    public final int getState() {
        return state;
    }

    // Steps toward the stored target position; true once the view no longer moves.
    private boolean tryMove(int tx, int ty) {
        // The step is taken from the stored targetX and targetY, not from the arguments.
        int nx = com.se.base.MathUtil.approach(targetX, com.action.MapView.getScrollX(), extentX);
        int ny = com.se.base.MathUtil.approach(targetY, com.action.MapView.getScrollY(), extentY);
        int ox = com.action.MapView.getScrollX();
        int oy = com.action.MapView.getScrollY();
        com.action.MapView.setScrollX(nx);
        com.action.MapView.setScrollY(ny);
        com.action.MapView.commit();
        // The move counts as finished as soon as a step leaves the scroll position unchanged.
        return ox == com.action.MapView.getScrollX() && oy == com.action.MapView.getScrollY();
    }

    private int clampStep(int delta, int pos, int min, int max, int next, int lo, int hi) {
        // A zero delta skips both limits. Otherwise the step is first limited by the actor's
        // screen position against lo..hi, then, if any step remains, by the scroll bounds
        // min..max.
        if (delta != 0 && (delta = com.se.base.MathUtil.limitStep(delta, next, lo, hi, 0)) != 0) {
            delta = com.se.base.MathUtil.limitStep(delta, pos, min, max, delta);
        }
        return delta;
    }

    private void updateCamera(int srcX, int srcY, int dstX, int dstY) {
        int nx = clampStep(dstX, com.action.MapView.getScrollX(), minX, maxX - com.action.MapView.getViewWidth(), com.action.MapView.toScreenX(srcX), centerX - halfWidth, centerX + halfWidth);
        int ny = clampStep(dstY, com.action.MapView.getScrollY(), minY, maxY - com.action.MapView.getViewHeight(), com.action.MapView.toScreenY(srcY), centerY - halfHeight, centerY + halfHeight);
        com.action.MapView.setScrollX(nx);
        com.action.MapView.setScrollY(ny);
        com.action.MapView.commit();
    }

    // State 0: idle, 1: moving to a fixed spot, 2: following the target, 3: moving onto the target.
    public final void update() {
        if (state != 0) {
            if (state == 1) {
                if (tryMove(targetX, targetY)) {
                    state = 0;
                }
                return;
            }
            if (state == 2) {
                // Tracking passes the actor's map position and its speed as the proposed scroll
                // step.
                updateCamera(
                    target.getX(targetIndex),
                    target.getY(targetIndex),
                    target.getSpeedX(targetIndex),
                    target.getSpeedY(targetIndex));
                return;
            }
            if (state == 3) {
                // State 3 eases toward a corner recomputed each frame from the actor's current
                // position, then switches to tracking in state 2.
                int tx = target.getX(targetIndex) - centerX;
                int ty = target.getY(targetIndex) - centerY;
                if (tryMove(tx, ty)) {
                    state = 2;
                }
            }
        }
    }

    public final void render(Graphics g) {
        com.action.MapView.paint(g);
    }

    public final void release() {
        // Releases the shared map and drops the actor reference.
        com.action.MapView.release(true);
        target = null;
    }
}
