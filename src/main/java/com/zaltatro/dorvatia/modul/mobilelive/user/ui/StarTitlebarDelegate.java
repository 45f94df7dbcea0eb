package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.headline.entity.HeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * The headline bar of the star's title bar in the star's own room. The view it is bound to is the
 * bar (rlContainer); a tap on it opens the dialog of the headline the bar shows
 * (HeadlineDialogClickListener), and the delegate keeps that dialog and its countdown text.
 */
public class StarTitlebarDelegate extends LiveViewerBaseDelegate {

    /** The headline the bar shows; the dialog opens only while there is one. */
    HeadlineEntity currentHeadline;
    /** The headline dialog while it is open. */
    Dialog dialog;
    /** The countdown text of the open dialog; its tag is the headline it counts down. */
    TextView headlineCountdownText;
    /** The headline bar: the view the delegate is bound to. */
    View rlContainer;
    /** The send button of the new-style album dialog carries no label of its own. */
    final String emptyText = "";
    /** The star's activity, which the dialog's images load for. */
    final Activity unusedContext;

    private final HeadlineDialogClickListener headlineClickListener;

    public StarTitlebarDelegate(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
        this.unusedContext = activity;
        this.headlineClickListener = new HeadlineDialogClickListener(this);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        rlContainer = view;
        if (view != null) {
            view.setOnClickListener(new HeadlineDialogClickListener.ThrottledHeadlineClickListener(headlineClickListener));
        }
    }

    static void onHeadlineClick(StarTitlebarDelegate delegate, View v) {
        delegate.headlineClickListener.onClick(v);
    }

    static void onHeadlineTipClick(StarTitlebarDelegate delegate, View v) {
        delegate.jumpToCapablities();
    }

    /** Goes to the room the headline was won for. */
    static void enterRoom(StarTitlebarDelegate delegate, HeadlineEntity headline) {
        if (headline == null || delegate.isActivityUnavailable()) {
            return;
        }
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(LiveRoomEntityFactory.create(headline.starKugouId, headline.roomId, "", headline.getName))
                .setRefer(1101)
                .setLiveRoomType(headline.roomType == HeadlineEntity.ROOM_TYPE_MOBILE)
                .setGiftId(headline.giftId)
                .setFAKeySource(Source.FX_APP_ROOM_HEADLINE)
                .enter(delegate.getActivity7());
    }

    void postDelegateMessage(Message message) {
        sendMessage(message);
    }

    /**
     * Combo-gift and star-team headlines ask first: enter the headline's room, or send the gift
     * that goes up the headline. In the star's own room there is no room to enter, so the send
     * button sends the headline gift at once; elsewhere it opens the gift panel (message 400).
     */
    void showLevelsDialog(HeadlineEntity headline) {
        if (headline == null || isActivityUnavailable()) {
            return;
        }
        boolean canEnter = headline.roomId != MobileLiveStaticCache.getRoomId();
        DialogUtils.showConfirmDialog(getActivity7(), null, headline.getName, "进入房间", "送礼",
                new HeadlineDialogClickListener.EnterRoomOrSendGiftListener(headlineClickListener, canEnter));
    }

    void showRechargeDialog() {
        ChargeDialogBuilder.create(getActivity7()).setEntrance(4).show();
    }

    /** The vertical-screen certification tip, as the viewer's headline dialog shows it. */
    void jumpToCapablities() {
        FxToast.show(getContext2(), "通过竖屏认证的主播将展示此头条", 0);
    }

    void dismissHeadlineDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        headlineCountdownText = null;
    }

    boolean isArLiveRoom() {
        return FAConstant.isArLiveHeadlineShown() && LiveRoomInOneStaticCache.getRoomCategory() == 1006;
    }

    String replaceSizePlaceholder(String url, int size) {
        if (url != null && url.contains("{size}") && size > 0) {
            url = url.replace("{size}", String.valueOf(size));
        }
        return url;
    }
}
