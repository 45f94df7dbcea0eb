/*
 * Shows the star's info dialog inside the live room when the dynamic live-room switch is on, and
 * holds it back while a guide is showing. A deferred request sets pendingShow; a GuideShownEvent
 * with shown false then shows the dialog, while one with shown true dismisses any open dialog. The
 * dialog is a child fragment of the parent fragment, found by a fixed tag, so a second request is
 * dropped while one is added. Three other bus events become messages 300, 36 and 205345 through
 * dispatchMessage.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import androidx.fragment.app.Fragment;

import com.zaltatro.allinone.watch.dynamic.event.DynamicRemoveEvent;
import com.zaltatro.allinone.watch.dynamic.event.UserCardEvent;
import com.zaltatro.allinone.watch.dynamic.ui.StarDynamicDialog;
import com.zaltatro.dorvatia.allinone.common.base.LiveRoomContextWrapper;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.dynamics.callback.StarInfoCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GuideShownEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LiveRoomCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.BaseMediaPage;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity;

import java.lang.ref.WeakReference;

/**
 * 主播信息弹窗Delegate
 */
public class StarInfoDelegate extends BaseMediaPage implements StarInfoCallback {
    /**
     * Used as the child-fragment tag, which is how registerBus detects a dialog that is already
     * added.
     */
    private final String tag = "LiveRoomStarInfoDialogDelegate";
    private int starType;
    private OpenStarInfoEntity starInfo;
    /**
     * Set when a request arrives during a guide; cleared once the deferred dialog is shown.
     */
    private boolean pendingShow;
    private Fragment parentFragment;
    /**
     * Weak, so this delegate does not by itself keep a dialog alive.
     */
    private WeakReference<StarDynamicDialog> dialogRef;

    public StarInfoDelegate(LiveRoomContextWrapper p_ctx, Fragment fragment) {
        super(p_ctx);
        this.parentFragment = fragment;
    }

    @Override
    public int getPriority() {
        return 100016;
    }

    @Override
    public void onShowStarInfo(int type, OpenStarInfoEntity info) {
        if (!FAConstant.isDynamicLiveroomEnabled()) {
            return;
        }
        this.starType = type;
        this.starInfo = info;
        if (LiveRoomInOneStaticCache.isGuideShowing()) {
            pendingShow = true;
            dispatchMessage(obtainMessage(12000, 0, 0, false));
        } else {
            registerBus();
        }
    }

    /**
     * Despite its name, this shows the dialog. It does nothing when dialogs are forbidden, or when
     * a fragment under the tag exists and is added; a tagged fragment that is not added is
     * replaced by a new dialog.
     */
    private void registerBus() {
        if (!LiveRoomInOneStaticCache.isDialogForbidden()) {
            Fragment bizFragment = this.parentFragment.getChildFragmentManager().findFragmentByTag(tag);
            if ((bizFragment == null || !bizFragment.isAdded())) {
                dialogRef = new WeakReference<StarDynamicDialog>(new StarDynamicDialog());
                dialogRef.get().showWithStar(starType, starInfo, parentFragment.getChildFragmentManager(), tag);
            }
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.parentFragment = null;
        if (dialogRef != null && dialogRef.get() != null) {
            dialogRef.get().dismiss();
        }
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * For example, a request that arrives during a guide sets pendingShow; when the guide ends,
     * the shown false event shows the dialog once.
     */
    public void onEventMainThread(GuideShownEvent guideShownEvent) {
        if (guideShownEvent == null) {
            return;
        }
        if (guideShownEvent.shown) {
            if (dialogRef != null && dialogRef.get() != null) {
                dialogRef.get().dismiss();
            }
            // Returning here leaves pendingShow as it is, so a deferred request still shows after
            // the guide hides.
            return;
        } else if (pendingShow) {
            //之前被推迟的弹窗在此时补充显示
            pendingShow = false;
            registerBus();
        }
    }

    /**
     * The event's contents are ignored; only message 300 is sent.
     */
    public void onEventMainThread(DynamicRemoveEvent event) {
        dispatchMessage(obtainMessage(300));
    }

    /**
     * Copies the nickname and both ids into a viewer entity marked as coming from a user card,
     * then sends it as message 36.
     */
    public void onEventMainThread(UserCardEvent event) {
        if (event == null) {
            return;
        }
        MobileViewerEntity viewerEntity = new MobileViewerEntity();
        viewerEntity.nickName = event.nickName;
        viewerEntity.userId = event.userId;
        viewerEntity.kugouId = event.kugouId;
        viewerEntity.fromUserCard = true;
        dispatchMessage(obtainMessage(36, viewerEntity));
    }

    /**
     * The message is skipped once the host is gone.
     */
    public void onEventMainThread(LiveRoomCloseEvent p_event) {
        if (isHostGone()) {
            return;
        }
        dispatchMessage(obtainMessage(205345));
    }

}
