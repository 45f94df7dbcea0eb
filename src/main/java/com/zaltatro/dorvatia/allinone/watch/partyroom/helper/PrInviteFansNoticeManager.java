/*
 * A singleton that listens on the global socket for command 6003002 and turns each invite into a
 * top banner linking to the inviting room. register adds the listener once, and each message is
 * copied into a FansInviteNoticeEntity and handed to show. show drops the invite when there is no
 * top activity, when a type-0 overlay is showing, or when it names the current room; a banner
 * already showing as type 1 is replaced. The banner slides in, slides out at 2700 ms and is
 * removed at 3000 ms, and a tap instead cancels those timers and enters the room. One main-looper
 * handler holds the timers of every banner.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayManager;
import com.zaltatro.dorvatia.allinone.common.widget.overlay.OverlayView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.global.GlobalSocketAgent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.FansInviteNoticeEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.fans.FansInviteSocketEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

public enum PrInviteFansNoticeManager {
    INSTANCE;

    /**
     * Because init is set before the listener is added, a second call to register returns early
     * and never adds a duplicate listener.
     */
    private boolean init = false;
    /**
     * The handler is tied to the main looper, so the delayed slide-out and dismiss run on the UI
     * thread, and removeCallbacksAndMessages(null) clears the timers of every banner at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void register() {

        if (init) return;

        init = true;
        AppLog.info("fans","注册成功");

        GlobalSocketAgent.addListener(new SocketMessageListener() {
            @Override
            public void onMessage(SocketMessage message) {
                int cmd = message.getCmd();
                // The listener is registered only for 6003002, and this check repeats that filter
                // inside the callback.
                if (cmd == 6003002) {
                    AppLog.info("fans","收到消息");
                    // Content that is null or of another type is dropped without a log.
                    if (message.getContent() == null
                            || !(message.getContent() instanceof FansInviteSocketEntity.Content)) return;
                    // Long.parseLong throws on a null or non-numeric id, and because show also
                    // runs inside this try, any of these errors is logged and no banner appears.
                    try {
                        FansInviteSocketEntity.Content entity = (FansInviteSocketEntity.Content) message.getContent();
                        FansInviteNoticeEntity fansEntity = new FansInviteNoticeEntity();
                        fansEntity.setRoomId(String.valueOf(entity.roomId));
                        fansEntity.setAvatar(entity.avatar);
                        fansEntity.setNickName(entity.nickName);
                        fansEntity.setInfo(entity.info);
                        fansEntity.setId(Long.parseLong(entity.id));
                        show(fansEntity);
                    } catch (Exception e) {
                        AppLog.info("fans", "invite notice failed: " + e);
                    }
                }
            }
        }, new int[]{6003002});
    }

    private void show(FansInviteNoticeEntity info) {

        // The top activity is used for image loading and for entering the room, while the overlay
        // view itself uses the application context.
        final Activity activity = DorvatiaRouter.getTopActivity();

        if (activity == null) return;

        // A showing overlay of type 0 takes precedence, so the invite is dropped rather than
        // queued.
        if (OverlayManager.getInstance().isShowing() && OverlayManager.getInstance().getShowType() == 0) return;

        // An invite for the room the user is already in is ignored.
        if (LiveRoomInOneStaticCache.getRoomIdString().equals(info.getRoomId())) return;
        // A banner from an earlier invite is replaced: its timers are removed first, because
        // otherwise its 3000 ms dismiss would close the new banner early.
        if (OverlayManager.getInstance().isShowing() && OverlayManager.getInstance().getShowType() == 1) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            OverlayManager.getInstance().dismiss();
        }


        AppLog.info("fans","展示");

        final OverlayView dialog = new OverlayView(AppFacade.getApplication(), ResourceIds.LayoutRes.pr_invite_fans_notice);

        final RelativeLayout layout = (RelativeLayout) dialog.findViewById(ResourceIds.IdRes.pr_notice_container);
        // If the layout lacks the container, the method returns before any listener or overlay is
        // set.
        if (layout == null) return;

        // The container slides down from -200 px to 0 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", new float[]{-200, 0});
        animator.setDuration(300);
        animator.start();

        ImageView imageView = (ImageView) dialog.findViewById(ResourceIds.IdRes.pr_notice_avatar);
        // The avatar url is requested at size 200x200, with the default avatar shown while it
        // loads.
        ImageLoader.with(activity).load(ImageUrlHelper.getSizedUrl(info.getAvatar(), "200x200"))
                .placeholder(ResourceIds.DrawableRes.default_avatar).build().into(imageView);

        TextView nameTv = (TextView) dialog.findViewById(ResourceIds.IdRes.pr_notice_name);
        nameTv.setText(info.getNickName());

        TextView infoTv = (TextView) dialog.findViewById(ResourceIds.IdRes.pr_notice_info);
        infoTv.setText(info.getInfo());

        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling the pending timers first keeps the slide-out and dismiss from running
                // after the tap has already closed the banner.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }

                OverlayManager.getInstance().dismiss();

                // The room id comes from String.valueOf, so it is numeric text unless the socket
                // content held something else, in which case parseLong throws inside this click
                // handler.
                if (info != null && !TextUtils.isEmpty(info.getRoomId()) && activity != null) {
                    MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(Long.parseLong(info.getRoomId()), "", 2, 0, 0, "");
                    entity.setEntryType(-1);
                    // Only this later setEntryType value, 30, remains on the entity.
                    entity.setEntryType(30);
                    FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(entity).enter(activity);
                }
            }
        });

        // This reads the show type even when nothing is showing, so a show type of 0 that remains
        // from an earlier overlay also keeps the banner from appearing, whereas the check at the
        // top returned only while it was showing.
        if (OverlayManager.getInstance().getShowType() != 0) {
            OverlayManager.getInstance().setOverlay(dialog, 1);

            OverlayManager.getInstance().show();

            // At 2700 ms the container slides back up from 0 to -200 over 300 ms, finishing
            // exactly when the 3000 ms timer dismisses the overlay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layout == null) return;
                    ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "translationY", new float[]{0, -200});
                    animator.setDuration(300);
                    animator.start();
                }
            }, 2700);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The overlay is dismissed only if a type-1 overlay is still showing, so a
                    // type-0 overlay shown in the meantime is left alone.
                    if (OverlayManager.getInstance().isShowing() && OverlayManager.getInstance().getShowType() == 1) {
                        OverlayManager.getInstance().dismiss();
                    }
                }
            }, 3000);
        }
    }
}
