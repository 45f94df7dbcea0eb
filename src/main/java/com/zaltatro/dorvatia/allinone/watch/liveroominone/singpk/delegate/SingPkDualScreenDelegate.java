/*
 * Drives a split-screen render effect for a singing PK in a live room, splitting the stream
 * between the two sides and sliding the split as the singer changes. bindView builds the animation
 * holder, so it has to run before any activation. A shown blood bar activates the delegate: it
 * resets the singer state, turns on the stream's PK filter (or, where effects are unsupported,
 * places the sub view in the container) and, in stage 20, runs the first split animation. Each
 * animation frame turns pixel values into a split fraction and weights, which go to the filter, to
 * PkDetectorHelper and to the callback. A finished, cancelled or ended PK deactivates the
 * delegate, which fires onReset and disables the filter.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.render.effect.filter.PkFilter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.SwayTwoLayoutAnimHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity.SingPkChangSingerEvent;

/**
 * 唱歌PK双屏渲染效果代理
 */
public class SingPkDualScreenDelegate extends ResettableMediaDelegate {
    /**
     * Singer states held in singStatus; onVoteChange maps SELF to animation mode 2, OTHER to 1 and
     * NONE to 0.
     */
    public static int SINGER_NONE = 0;
    public static int SINGER_SELF = 1;
    public static int SINGER_OTHER = 2;
    private PkFilter pkFilter;
    private SwayTwoLayoutAnimHolder animHolder;
    /**
     * Guards activate and deactivate so each runs only when the state actually flips.
     */
    private boolean active;
    private boolean attached = false ;
    /** 通过 {@link #setContainerView} 赋值的容器控件 */
    private ViewGroup containerView;
    /** 通过 {@link #setSubView} 设置的下层视图 */
    private View subView;
    /** 「下层视图」相对正中位置的偏移值，重置时为0 */
    private float subViewOffsetX;
    /**
     * True only between activate and deactivate or reset; onSingerChange passes it as the voting
     * flag, so singer changes outside that window start no animation.
     */
    private boolean voteAnimEnabled;
    private DualScreenCallback callback;

    private int singStatus;

    /**
     * Taken from the host at construction; when the host is null it stays null and startDualScreen
     * takes the no-filter path.
     */
    private LiveStream iFaStream;

    public SingPkDualScreenDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        if (liveRoomHost != null) {
            iFaStream = liveRoomHost.getLiveStream();
        }
    }

    /** 仅当传入的是 ViewGroup 时记录为容器控件 */
    public void setContainerView(View containerView) {
        // Any other view is ignored and the previous container is kept.
        if (containerView instanceof ViewGroup) {
            this.containerView = (ViewGroup) containerView;
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Runs after super.bindView so that this.view is set; the holder is only built when a view
        // exists.
        initAnimHolder();
        attached = true;
    }

    private void initAnimHolder() {
        if (this.view == null)
            return;
        animHolder = new SwayTwoLayoutAnimHolder(new SwayTwoLayoutAnimHolder.OnUpdateListener() {
            @Override
            public void onUpdate(int fraction, int velocity, int remainVelocityX, int remainVelocityY, float calcFraction, float splitFraction, float deltaX) {
                // Each frame needs the filter, the container and the sub view; a frame that
                // arrives before the filter is on is dropped.
                if (pkFilter == null || containerView == null || subView == null) {
                    AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onUpdate: error");
                    return;
                }
                int containerWidth = containerView.getMeasuredWidth();
                if (containerWidth <= 0) {
                    AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onUpdate: error: 尺寸异常");
                    return;
                }
                // The offset accumulates each frame's deltaX and returns to 0 only when
                // startDualScreen recentres the sub view.
                subViewOffsetX += deltaX;
                int halfWidth = containerWidth / 2;
                // Pixel values are scaled by half the width, e.g. container 1080 gives halfWidth
                // 540, so fraction 270 gives weight 0.5; an offset of 108 gives a split of
                // (540+108)/1080 = 0.6.
                float mainLayoutWeight = fraction * 1f / halfWidth ;
                float subLayoutWeight = remainVelocityX * 1f / halfWidth ;
                float splitLineFraction = (halfWidth + subViewOffsetX) * 1f / containerWidth;
                if (callback != null) {
                    // Left width is halfWidth plus the offset and right width is halfWidth minus
                    // it, e.g. 648 and 432 for an offset of 108.
                    callback.onLayoutChanged(singStatus,
                                    (int)(halfWidth + subViewOffsetX),
                                    velocity,
                                    (int)(halfWidth - subViewOffsetX),
                                    remainVelocityY);
                }
                pkFilter.updateSplit(splitLineFraction, mainLayoutWeight, subLayoutWeight);
                PkDetectorHelper.updateSplitFraction(splitLineFraction);
            }
        });
    }

    public void onBloodBarState(SingPkDetailEntity entity, boolean show) {
        if (show) {
            activate();
        }
    }

    public void onEventMainThread(SingPkChangSingerEvent event) {
        if (event != null && LiveRoomInOneStaticCache.getSingPkDetailEntity() != null) {
            // This is an exclusive-or of isMasterSing and selfMaster==1: the other side sings when
            // exactly one holds, e.g. the master sings while the viewer's side is the competitor;
            // otherwise the own side sings.
            if ((!event.isMasterSing() || LiveRoomInOneStaticCache.getSingPkDetailEntity().selfMaster != 1) && (event.isMasterSing() || LiveRoomInOneStaticCache.getSingPkDetailEntity().selfMaster == 1)) {
                onSingerChange(SINGER_OTHER);
            } else {
                onSingerChange(SINGER_SELF);
            }
        }
    }

    public void onPkFinished(SingPkDetailEntity singPkDetail) {
        deactivate();
    }

    public void onPkCancelled(SingPkDetailEntity singPkDetail) {
        deactivate();
    }

    public void onPkEnded() {
        deactivate();
    }
    /**
     * Stops voting animation, clears active and runs reset (onReset, filter off).
     */
    private void deactivate(){
        if (this.active){
            voteAnimEnabled = false;
            active = false ;
            reset();
        }
    }
    private void activate(){
        // startDualScreen runs first, so the later call from tryShowDualScreen finds the filter
        // already set and does nothing more.
        if (!active){
            voteAnimEnabled = true;
            active = true;
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onBloodBarShowed: 血条显示");
            // When no PK detail is cached, singStatus keeps its previous value.
            initSingStatus();
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onBloodBarShowed: 开启双屏渲染");
            startDualScreen();
            tryShowDualScreen();
        }
    }

    private void initSingStatus() {
        if (LiveRoomInOneStaticCache.getSingPkDetailEntity() == null) {
            return;
        }
        singStatus = SINGER_NONE;
        AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: initSingStatus  初始状态 : " + singStatus);
    }

    private void tryShowDualScreen() {
        SingPkDetailEntity singPkDetailEntity = LiveRoomInOneStaticCache.getSingPkDetailEntity() ;
        if (singPkDetailEntity ==  null){
            return;
        }
        // Only in stage 20 does the first animation run, with voting forced to true even though
        // voteAnimEnabled was just set.
        if (singPkDetailEntity.stage == 20) {
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: showBapingScreen: 进入霸屏状态");
            startDualScreen();
            onVoteChange(singStatus, true);
        }
    }

    /** 开启双屏渲染 */
    private void startDualScreen() {
        // The filter is created only once; later calls are no-ops until stopDualScreen clears it.
        if (this.pkFilter == null) {
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: startSubViewPlay: 真正开启双屏渲染"
                    + (iFaStream == null ? "  mIFAStream == null " : (" mIFAStream.checkPlayEffectSupport() " + iFaStream.checkPlayEffectSupport())));
            if (iFaStream != null && iFaStream.checkPlayEffectSupport()) {
                pkFilter = iFaStream.enablePkFilter();
                if (pkFilter != null) {
                    // Starts with the split centred at 0.5 and both sides at weight 1.
                    pkFilter.updateSplit(0.5f, 1f, 1f);
                    pkFilter.setEnable(true);
                    // Clears the holder's state so the next animation begins from the centre.
                    animHolder.reset();

                    // 恢复下层View位置
                    if (subView != null) {
                        subView.setTranslationX(0.0f);
                        subViewOffsetX = 0f;
                        // All-zero values tell the callback that the layout has returned to its
                        // centred state.
                        if (callback != null) callback.onLayoutChanged(0, 0, 0, 0, 0);
                    }
                    PkDetectorHelper.updateSplitFraction(0.5f);
                } else {
                    AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: startSubViewPlay: 双屏渲染开启失败!!!");
                }
            } else {
                // Without effect support, the sub view is only attached and centred; no filter
                // exists, so onVoteChange never animates on this path.
                if (containerView != null && subView != null) {
                    attachSubView();
                    // 把下层小屏的偏移设为0
                    subView.setTranslationX(0.0f);
                    subViewOffsetX = 0f;
                    if (callback != null) callback.onLayoutChanged(0, 0, 0, 0, 0);
                }
                AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: startSubViewPlay: 此设备不支持双屏渲染!!!");
            }
        }
    }

    /** 结束双屏渲染 */
    private void stopDualScreen() {
        // Disables the filter and drops it, so the next startDualScreen asks the stream for a
        // fresh one.
        if (pkFilter != null) {
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: stopSubViewPlay: 真正停止双屏渲染");
            pkFilter.setEnable(false);
            pkFilter = null;
        }
    }

    public void onSingerChange(int singer) {
        this.singStatus = singer;
        AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onSingerChange: : singStatus=" + singStatus);
        // Reuses voteAnimEnabled so a singer change animates only while active.
        onVoteChange(this.singStatus, this.voteAnimEnabled);
    }

    public void onVoteChange(int singer, boolean voting) {
        if (!voting) {
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: voteChange: 非霸屏阶段票数改变不做动画");
            return;
        }
        int mode = 0;
        if (singer == SINGER_SELF) {
            mode = 2;
        } else if (singer == SINGER_OTHER) {
            mode = 1;
        }
        // The mode is worked out first, but nothing animates without the holder, the filter and
        // the container.
        if (animHolder == null || pkFilter == null || containerView == null)
            return;
        attachSubView();
        // Uses the measured size, so the container must already be laid out; a zero width is
        // rejected in onUpdate.
        animHolder.animate(mode, containerView.getMeasuredWidth(), containerView.getMeasuredHeight());
    }

    private void attachSubView() {
        if (subView == null) return;
        // A null container fails the instanceof check, so only a RelativeLayout container that
        // does not already hold the view receives it.
        if (subView.getParent() == containerView || !(containerView instanceof RelativeLayout))
            return;

        // A view can have only one parent, so it is detached from any other parent before being
        // added.
        if (subView.getParent() != null) {
            AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: voteChange: 闪电视图父布局不为空，先移除");
            ((ViewGroup) subView.getParent()).removeView(subView);
        }

        AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: voteChange: 添加闪电视图");
        // Wrap-content and horizontally centred, matching the zero offset set by the callers.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerView.addView(subView, lp);
    }

    @Override
    public void onDestroy2() {
        // Resets state without calling super.
        AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onViewReset: ");
        reset();
    }

    @Override
    public void destroy() {
        AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: onDestroy: ");
        super.destroy();
        // super.destroy runs before reset, so onReset still fires after the base teardown.
        reset();
    }

    private void reset() {
        // Always resets at once, with no delay.
        resetWithOptionalDelay(false);
    }

    private void resetWithOptionalDelay(boolean delay) {
        AppLog.debug("SingPkBapingDelegate", "SingPkBapingDelegate: reset: ");
        // With a delay, only onReset is posted 1000 ms later; the filter is still stopped at once
        // below.
        if (delay && view != null) {
            // 延迟1秒后再重置
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onReset();
                }
            }, 1000);
        } else {
            if (callback != null) callback.onReset();
        }
        stopDualScreen();
        // Cleared after the filter stops, so further singer changes do not animate until the next
        // activate.
        voteAnimEnabled = false;
    }

    public void setCallback(DualScreenCallback callback) {
        this.callback = callback;
    }

    /** 霸屏双屏渲染效果回调 */
    public interface DualScreenCallback {
        /** 重置状态/重置布局 */
        void onReset();

        /**
         * 双屏渲染布局改变回调
         * @param status 当前演唱状态
         * @param x 左侧屏宽度
         * @param y 左侧屏偏移量
         * @param width 右侧屏宽度
         * @param height 右侧屏偏移量
         */
        void onLayoutChanged(int status, int x, int y, int width, int height);
    }

    /**
     * 设置下层视图
     */
    public void setSubView(View subView) {
        // Only stored; it is attached on the next startDualScreen or onVoteChange.
        this.subView = subView;
    }

    /**
     * True once bindView has run; nothing in the shown code sets it back to false.
     */
    public boolean isAttached() {
        return attached;
    }
}
