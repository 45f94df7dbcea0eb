/*
 * Keeps one draggable overlay window, a FloatingContainer added through WindowManager, and owns
 * its LayoutParams; drags, resizes, snaps and token changes all edit those params in place and
 * then call updateViewLayout. Outside full-screen mode, drag steps keep the window fully on
 * screen. In full-screen mode, a release snaps the window toward a side with computeSnapPosition
 * and PositionAnimator moves it there. Every settled position goes through
 * dispatchPositionChanged, which sets edgeState and reports it to the FloatingMoveListener.
 * showView must run first to create and attach the container.
 */
package com.zaltatro.dorvatia.allinone.watch.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.base.LogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ScreenUtils;

public class FloatingWindowManager {
    private Context context;
    private WindowManager windowManager;
    /**
     * Shared by the drag handler, the animator and every setter, so each reads and writes the same
     * x and y that the window shows.
     */
    private final WindowManager.LayoutParams layoutParams;
    private FloatingContainer container;
    private View placeholder;
    private WindowManager.LayoutParams placeholderParams;
    private boolean restored = false;
    /**
     * Hidden status. 0 means not in hidden status. 1 means stays left edge. 2 means stays
     * right edge.
     */
    private int edgeState;
    /**
     * Eases the animator's linear progress so the motion speeds up and then slows down.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private final PositionAnimator scroller = new PositionAnimator();
    private boolean fullScreen = false;

    /**
     * Pixels the window may reach past either screen side when it is not tucked. Example:
     * hiddenOffset 10, width 200, screen 1080 gives a left limit of -10 and a right limit of 890.
     */
    private int hiddenOffset;
    /**
     * Inward shift applied when a grown window crossed the right or bottom side outside
     * full-screen mode. onResize replays it as an animation once the window fits again, or
     * flushPendingOffset applies it at once.
     */
    private int pendingDx, pendingDy;
    /**
     * Last size reported by onResize; stays 0 until the first report.
     */
    private int windowWidth;
    private int windowHeight;
    /**
     * Bounds used for clamping; in full-screen mode y is replaced by a bottom derived from
     * BottomTabTracker.
     */
    private Point screenSize;
    /**
     * Part of the window still in view when it is tucked at a side.
     */
    private int handleWidth;
    /** How far from the top of the screen the window is kept when it snaps back. */
    private int topOffset;

    private FloatingMoveListener moveListener;

    private boolean touchEnabled = true;
    private boolean destroyed = false;

    /**
     * Reads the display size and prepares the params but adds no window yet. NOT_FOCUSABLE with
     * NOT_TOUCH_MODAL lets touches outside the window reach windows behind it.
     */
    public FloatingWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Starts 58dp in from the right side and 30dp down.
        layoutParams.x = screenSize.x - ScreenUtils.dip2px(this.context, 58.0F);
        layoutParams.y = ScreenUtils.dip2px(this.context, 30.0F);

        handleWidth = ScreenUtils.dip2px(this.context, 34.0F);

        placeholder = new View(context);
        placeholderParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            placeholderParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            placeholderParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        placeholderParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        placeholderParams.format = PixelFormat.RGBA_8888;
        placeholderParams.gravity = Gravity.LEFT | Gravity.TOP;
        placeholderParams.width = 1;
        placeholderParams.height = 1;
    }

    /**
     * When false, drag steps and drag ends return early and the window stays put; resizes are
     * still handled.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Has no effect until showView has created the container.
     */
    public void addView(View view) {
        if (container != null) {
            container.setDragView(view);
        }
    }

    /**
     * Returns without doing anything when no sub-window token is attached and overlay permission
     * is missing, because adding an overlay-type window needs that permission. The first call
     * creates and attaches the container; later calls only add another child to it.
     */
    public void showView(View view) {
        if (!isTokenAttached() &&!OverlayPermissions.hasOverlayPermission(context)) {
            return;
        }
        if (container == null) {
            container = new FloatingContainer(context);
            container.setListener(new FloatingContainer.DragListener() {
                @Override
                public void onDrag(int dx, int dy, int width, int height) {
                    if (!touchEnabled) return;
                    // Outside full-screen mode, each step keeps the whole window on screen.
                    // Example: screen 1080, width 200, x 950 and dx 20 give 970, which is clamped
                    // to 880.
                    int newX = layoutParams.x + dx;
                    int newY = layoutParams.y + dy;
                    if (!fullScreen) {
                        if (newX < 0) {
                            newX = 0;
                        }
                        if (newY < 0) {
                            newY = 0;
                        }
                        if (newX > screenSize.x - width) {
                            newX = screenSize.x - width;
                        }
                        if (newY > screenSize.y - height) {
                            newY = screenSize.y - height;
                        }
                    }
                    layoutParams.x = newX;
                    layoutParams.y = newY;
                    windowManager.updateViewLayout(container, layoutParams);
                    if (moveListener != null) {
                        moveListener.onMove(newX, newY);
                    }
                }

                @Override
                public void onDragEnd(int width, int height) {
                    if (!touchEnabled) return;
                    // In full-screen mode the window is snapped and animated, and the listeners
                    // hear about it only when the animation ends, or at once if nothing moves.
                    if (fullScreen) {
                        int[] point = computeSnapPosition(layoutParams.x, layoutParams.y, width, height);
                        animateTo(point[0], point[1]);
                        LogUtils.debug("hyh", "FloatingWindowManager: onActionUp: "+point[0]);
                    } else {
                        dispatchPositionChanged(layoutParams.x, layoutParams.y);
                    }
                }

                @Override
                public void onResize(int width, int height) {
                    // Repeated reports of the same size are ignored. Example: x 900 on a 1080
                    // screen, width grows to 300, so x becomes 780 and pendingDx becomes 120; a
                    // later size that fits animates the window back to 900.
                    if (windowWidth != width || windowHeight != height) {
                        if (moveListener != null) {
                            moveListener.onSizeChanged(width, height);
                        }
                        // Full-screen windows are placed again from their edge state instead of
                        // storing a pending shift.
                        if (fullScreen) {
                            adjustForSizeChange(windowWidth, windowHeight, width, height);
                            windowWidth = width;
                            windowHeight = height;
                            return;
                        }
                        windowWidth = width;
                        windowHeight = height;
                        if (layoutParams.x > screenSize.x - width || layoutParams.y > screenSize.y - height) {
                            if (layoutParams.x > screenSize.x - width) {
                                int x = screenSize.x - width;
                                pendingDx = layoutParams.x - x;
                                layoutParams.x = x;
                            }
                            if (layoutParams.y > screenSize.y - height) {
                                int y = screenSize.y - height;
                                pendingDy = layoutParams.y - y;
                                layoutParams.y = y;
                            }
                            windowManager.updateViewLayout(container, layoutParams);
                        } else if ((pendingDx != 0 || pendingDy != 0) && moveListener !=null && moveListener.isSnapEnabled()) {
                            scroller.startTime = System.currentTimeMillis();
                            scroller.startX = layoutParams.x;
                            scroller.startY = layoutParams.y;
                            scroller.deltaX = pendingDx;
                            scroller.deltaY = pendingDy;
                            container.post(scroller);
                            // Cleared after posting so the stored shift plays only once.
                            pendingDx = 0;
                            pendingDy = 0;
                        }
                    }
                }
            });
            windowManager.addView(container, layoutParams);
        }
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A window counts as at the left side (1) when at most handleWidth of it is still on screen,
     * at the right side (2) when x is at least screenWidth minus handleWidth, and at no side (0)
     * otherwise. Example: width 200, handle 90, screen 1080; x -110 gives 1 and x 990 gives 2.
     */
    private void dispatchPositionChanged(int x, int y){
        Log.d("FloatingWindowManager", "onPositionChanged: "+x+","+y);
        if (x <= -getWindowWidth() + getHandleWidth()) {
            edgeState = 1;
        } else if(x >= getScreenWidth() - getHandleWidth()) {
            edgeState = 2;
        } else {
            edgeState = 0;
        }
        if (moveListener != null){
            // onDragEnd is called before onEdgeChanged.
            moveListener.onDragEnd(x, y);
            moveListener.onEdgeChanged(edgeState, x, y);
        }
    }

    /**
     * Makes the window a sub-window of the given token. A change of window type needs the window
     * to be added again, so an attached container is removed and added back. A null or unchanged
     * token is ignored, and so is any call after destroy.
     */
    public void setWindowToken(IBinder token){
        if (destroyed) return;
        if (token != null && token != layoutParams.token) {
            layoutParams.type = WindowManager.LayoutParams.FIRST_SUB_WINDOW;
            layoutParams.token = token;
            if (container != null) {
                windowManager.removeView(container);
                windowManager.addView(container, layoutParams);
            }
        }
    }

    /**
     * Replaces all flags, so a FLAG_LAYOUT_NO_LIMITS set by setFullScreen is dropped here.
     */
    public void setNotFocusable(boolean notFocusable){
        if (notFocusable) {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        if (container != null) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    /**
     * Turns the window back into a standalone overlay with no token and adds the container again
     * for the new type.
     */
    public void resetToken(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.token = null;
        if (container != null) {
            windowManager.removeView(container);
            windowManager.addView(container, layoutParams);
        }
    }

    public void snapToEdge(){
        if (destroyed || container == null) return;
        int y = layoutParams.y;
        // Moves only horizontally: to the right limit when edgeState is 2, and to the left limit
        // in every other case.
        int x = edgeState == 2 ? getRightEdgeX() : getLeftLimit();
        animateTo(x, y);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private int[] computeSnapPosition(int x, int y, int w, int h) {
        if (x <= 0) {
            if (x < -w / 3) {
                x = -w + getHandleWidth();
            } else {
                x = getLeftLimit();
            }
        } else if (x > screenSize.x - w) {
            if (x > screenSize.x - w * 2 / 3) {
                x = screenSize.x - getHandleWidth();
            } else {
                x = getRightLimit(w);
            }
        }
        int top = topOffset;
        int bottom = screenSize.y - h;
        if (y < top) {
            y = top;
        } else if (y > bottom) {
            y = bottom;
        }
        return new int[]{x, y};
    }

    /**
     * With no movement, listeners are told at once so a snap still reports the settled place.
     * Otherwise the one shared PositionAnimator gets new fields and starts again from the current
     * place.
     */
    private void animateTo(int x1, int y1) {
        int dx = x1 - layoutParams.x;
        int dy = y1 - layoutParams.y;
        if (dx == 0 && dy == 0) {
            dispatchPositionChanged(x1, y1);
        } else {
            scroller.startTime = System.currentTimeMillis();
            scroller.startX = layoutParams.x;
            scroller.startY = layoutParams.y;
            scroller.deltaX = dx;
            scroller.deltaY = dy;
            container.post(scroller);
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void adjustForSizeChange(int oldWidth, int oldHeight,int newWidth, int newHeight) {
            if (container == null) return;
            if (oldWidth > 0 && oldHeight > 0) {
                int x = layoutParams.x;
                int y = layoutParams.y;
                switch (edgeState){
                    case 1:
                        x = -newWidth + getHandleWidth();
                        break;
                    case 2:
                        x = screenSize.x - getHandleWidth();
                        break;
                    default:
                        int left = getLeftLimit();
                        int right = getRightLimit(newWidth);
                        if (x < left) {
                            x = left;
                        } else if (x > right) {
                            x = right;
                        }
                }

                int top = 0;
                int bottom = screenSize.y - newHeight;
                if (y < top) {
                    y = top;
                } else if (y > bottom) {
                    y = bottom;
                }
                LogUtils.debug("FloatingWindowManager", "adjustPosition: oldSize = " + oldWidth + ", "
                        + oldHeight + "; newSize = " + newWidth + ", "
                        + newHeight);
                LogUtils.debug("hyh", "adjustPosition: oldXY = " + layoutParams.x + ", "
                        + layoutParams.y + "; newXY = " + x + ", "+ y);

                layoutParams.x = x;
                layoutParams.y = y;
                windowManager.updateViewLayout(container,layoutParams);
            }
    }

    /**
     * Applies the place as given, with no clamping and no listener call.
     */
    public void setPosition(int x, int y){
        LogUtils.debug("FloatingWindowManager", "setPositionImmediately: " + x + ' ' + y);
        layoutParams.x = x;
        layoutParams.y = y;
        if (container != null) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    /** The window's current place on the screen: {x, y}. */
    public int[] getWindowPosition() {
        return new int[]{layoutParams.x, layoutParams.y};
    }

    /** Keeps the window at least offset pixels below the top of the screen when it snaps. */
    public void setTopOffset(int offset) {
        topOffset = offset;
    }

    /**
     * Overrides WRAP_CONTENT with a fixed window size.
     */
    public void setSize(int width, int height){
        layoutParams.width = width;
        layoutParams.height = height;
        if (container != null) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    /** The x of the window's default place, where resetPosition puts it: the left edge. */
    public int getDefaultX() {
        return 0;
    }

    /** The y of the window's default place, where resetPosition puts it: 150dp from the top. */
    public int getDefaultY() {
        return ScreenUtils.dip2px(context, 150.0F);
    }

    /**
     * Opens the window as the floating ball: parked at the right edge, at the default height, with
     * only its handle in view.
     */
    public void switchToBall() {
        if (destroyed) return;
        setPosition(getScreenWidth() - getHandleWidth(), getDefaultY());
        dispatchPositionChanged(layoutParams.x, layoutParams.y);
    }

    /**
     * Tucks the ball back into the edge it sits at, keeping its height; a ball at no edge goes to
     * the right edge.
     */
    public void collapseBall() {
        if (destroyed || container == null) return;
        int x = edgeState == 1 ? -getWindowWidth() + getHandleWidth() : getScreenWidth() - getHandleWidth();
        animateTo(x, layoutParams.y);
    }

    /**
     * No listener call follows, so edgeState keeps its previous value.
     */
    public void resetPosition() {
        layoutParams.x = getDefaultX();
        layoutParams.y = getDefaultY();
        if (container != null) {
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    /**
     * The destroyed flag stops the animator, token changes and ball moves. The window is removed
     * only if it is attached, and queued animation frames are dropped.
     */
    public void destroy() {
        if (windowManager != null) {
            destroyed = true;
            if (container != null && container.getParent() != null) {
                windowManager.removeView(container);
                container.removeCallbacks(scroller);
            }
        }
    }

    /**
     * GONE hides the content while the window stays attached.
     */
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the stored shift at once instead of animating it, and cancels any animation frames
     * still queued; this happens only when snapping is enabled.
     */
    public void flushPendingOffset(){
        if (moveListener !=null && moveListener.isSnapEnabled()
                && !destroyed && (pendingDx != 0 || pendingDy != 0)) {
            layoutParams.x += pendingDx;
            layoutParams.y += pendingDy;
            windowManager.updateViewLayout(container, layoutParams);
            pendingDx = 0;
            pendingDy = 0;
            container.removeCallbacks(scroller);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Reads the display size again and pulls the window in if its right or bottom side now lies
     * outside, using the last reported size.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        windowManager.getDefaultDisplay().getSize(screenSize);
        if (layoutParams.x > screenSize.x - windowWidth) {
            layoutParams.x = screenSize.x - windowWidth;
            if (container != null && container.getParent() != null) {
                windowManager.updateViewLayout(container, layoutParams);
            }
        }
        if (layoutParams.y > screenSize.y - windowHeight) {
            layoutParams.y = screenSize.y - windowHeight;
            if (container != null && container.getParent() != null) {
                windowManager.updateViewLayout(container, layoutParams);
            }
        }
    }

    /**
     * onMove fires on each drag step, onDragEnd then onEdgeChanged on each settle, and
     * onSizeChanged on each new size; isSnapEnabled decides whether a pending shift is replayed or
     * flushed.
     */
    public interface FloatingMoveListener {
        void onEdgeChanged(int edgeState,int x, int y);
        void onMove(int x, int y);
        void onDragEnd(int x, int y);
        void onSizeChanged(int width, int height);
        boolean isSnapEnabled();

    }

    public void setMoveListener(FloatingMoveListener listener) {
        moveListener = listener;
    }

    public void setHiddenOffset(int offset) {
        hiddenOffset = offset;
    }

    /**
     * Full-screen mode adds LAYOUT_NO_LIMITS so the window may leave the screen. The bottom bound
     * becomes the tracker's window bottom, minus the status bar for a standalone window, plus the
     * navigation bar height. Turning the mode off restores the display size but leaves that flag
     * set.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        windowManager.getDefaultDisplay().getSize(screenSize);
        if (fullScreen) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            screenSize.y = BottomTabTracker.getInstance().getWindowBottom();
            if (hasNoToken()) {
                screenSize.y -= ScreenUtils.getStatusBarHeight(context);
            }
            screenSize.y += BottomTabTracker.getInstance().getNavigationBarHeight();
            LogUtils.debug("hyh", "FloatingWindowManager: +navigationBar "+screenSize.y);
        }
    }

    /**
     * The bottom bound becomes the tab's y while the panel is shown and the window bottom
     * otherwise, corrected as in setFullScreen; a window now below it is snapped with y set to the
     * bound.
     */
    public void adjustWindowHeight(boolean morePanelShown) {
        int y;
        if (morePanelShown) {
            y = BottomTabTracker.getInstance().getTabPositionY();
        } else {
            y = BottomTabTracker.getInstance().getWindowBottom();
        }
        screenSize.y = y;
        if (hasNoToken()) {
            screenSize.y -= ScreenUtils.getStatusBarHeight(context);
        }
        screenSize.y+= BottomTabTracker.getInstance().getNavigationBarHeight();

        int maxY = screenSize.y - windowHeight;
        LogUtils.debug("hyh", "adjustWindowSizeY: "+layoutParams.x+" "+layoutParams.y +" "+maxY);
        if (layoutParams.y > maxY) {
            int[] point = computeSnapPosition(layoutParams.x, maxY, windowWidth, windowHeight);
            LogUtils.info("hyh", "adjustWindowSizeY: smoothScrollTo " + point[0] + " , "+ point[1]);
            animateTo(point[0], point[1]);
        }
    }

    public boolean isTokenAttached() {
        return (layoutParams.type == WindowManager.LayoutParams.FIRST_SUB_WINDOW && layoutParams.token != null);
    }

    public boolean hasNoToken() {
        return layoutParams.token == null;
    }

    public int getScreenWidth() {
        return screenSize.x;
    }

    public int getScreenHeight() {
        return screenSize.y;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public boolean isAtEdge() {
        return edgeState != 0;
    }

    public int getHandleWidth() {
        return handleWidth;
    }

    /**
     * Both limits move the bound outward by hiddenOffset.
     */
    public int getLeftLimit() {
        return -hiddenOffset;
    }

    public int getRightLimit(int width) {
        return screenSize.x - width + hiddenOffset;
    }

    public int getRightEdgeX() {
        return getRightLimit(windowWidth);
    }

    /**
     * Always switches full-screen mode on after reading the new size.
     */
    public void onScreenSizeChanged() {
        if (screenSize == null) {
            screenSize = new Point();
        }
        windowManager.getDefaultDisplay().getSize(screenSize);
        Log.d("FloatingWindowManager", "onScreenSizeChanged: "+screenSize);
        setFullScreen(true);
    }

    /**
     * Each run places the window on the eased curve for the elapsed time and posts itself again
     * until progress reaches 1, then reports the settled place. Example: start 100, delta 200,
     * halfway through 200ms; the eased value is 0.5, so x is 200.
     */
    private class PositionAnimator implements Runnable {
        private long startTime;
        private long duration = 200;
        private int startX, startY;
        private int deltaX, deltaY;

        @Override
        public void run() {
            if (destroyed) return;
            float progress = getInterpolatedProgress();

            layoutParams.x = (int) (startX + deltaX * progress);
            layoutParams.y = (int) (startY + deltaY * progress);
            windowManager.updateViewLayout(container, layoutParams);

            if (progress < 1) {
                container.post(this);
            } else {
                dispatchPositionChanged(layoutParams.x, layoutParams.y);
            }
        }

        private float getInterpolatedProgress() {
            // The cap at 1 makes the last frame land on the target and ends the chain.
            float linearProgress = Math.min(1, (System.currentTimeMillis() - startTime) * 1f / duration);
            return interpolator.getInterpolation(linearProgress);
        }
    }
}
