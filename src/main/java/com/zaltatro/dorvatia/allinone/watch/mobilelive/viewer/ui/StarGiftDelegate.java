/*
 * Lets a room viewer spend stars as a gift and opens or stops a star assist helper. sendStarGift
 * checks role, login and local star balance, posts message 2700 and calls SendStarProtocol. On
 * success it stores the server's totalNum as the global star count, then sendGift posts message
 * 8003 and a GiftSentEvent. Three more star events are posted after that. On failure, one code is
 * silent, one opens a recharge dialog, and any other code shows the server message. The helper is
 * supplied through setStarHelper and used only while the user is logged in.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.callback.JsonCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.star.SendStarProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StarCountEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.StarAssistHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.GiftSentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StarSendRefreshEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StarSentEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;

import org.json.JSONObject;

public class StarGiftDelegate extends BaseLyricDelegate {

    /**
     * Null until setStarHelper is called; openStarHelper and stopStarHelper then do nothing.
     */
    private StarAssistHelper starHelper;

    public StarGiftDelegate(Activity activity, LiveViewerHelper liveViewlHelper) {
        super(activity, liveViewlHelper);
    }

    public void setStarHelper(StarAssistHelper starHelper) {
        this.starHelper = starHelper;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
    }

    /**
     * Checks run in order: an anchor returns silently, a logged-out user is sent to login, and a
     * local balance below the quantity shows a toast. For example, 5 stars against a quantity of
     * 10 stops here without any request.
     */
    public void sendStarGift(final int giftId, final int starQuantity) {

        if (LiveRoomInOneStaticCache.isAnchor()) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            liveViewerHelper.ensureLogin();
            return ;
        }
        if (GlobalUser.getStarCount() < starQuantity) {
            FxToast.showMessage(activity, "你的星星数量不足");
            return;
        }
        // Posted before the request, whatever the request's outcome.
        sendMessage(createMessageWithArgs(2700, 1, 1));
        new SendStarProtocol(activity).request(LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3(), starQuantity,
                new JsonCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // If the data is null or the activity is gone, nothing happens: no count update
                // and no events.
                if (data != null &&!isActivityUnavailable()) {
                    long totalNum = JsonUtils2.getLong(data, "totalNum");
                    if (GlobalUser.isLogin()) {
                        // The server total overwrites the local count and is narrowed to int.
                        // sendGift's balance check below reads this updated value.
                        GlobalUser.setStarCount((int) totalNum);
                    }
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // With isSelf false, the sender details come from LiveRoomInOneStaticCache
                    // rather than from the global user.
                    sendGift(giftId, starQuantity, false);
                    EventBus2.getDefault().post(new StarCountEvent(257, (int) totalNum));
                    EventBus2.getDefault().post(new StarSentEvent());
                    EventBus2.getDefault().post(new StarSendRefreshEvent());
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (isActivityUnavailable()) {
                    return;
                }
                // 1100040 ends silently, 1112022 opens the recharge dialog with source value -2,
                // and any other failure shows the server message only when it is non-empty.
                if (code != null && code == 1100040) {
                    return;
                }
                if (code != null && code == 1112022) {
                    showConfirmDialog(activity.getResources().getString(R.string.star_gift_balance_tip), -2);
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.showToast(activity, msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Shows a non-cancellable dialog with recharge and cancel buttons. OK dismisses it and opens
     * recharge with rechargeFrom in the intent extras; cancel only dismisses it.
     */
    private void showConfirmDialog(String message, final int rechargeFrom) {
        final Activity activity = getActivity();
        DialogUtils2.showCustomDialog(activity, message, activity.getResources().getString(R.string.recharge),
                activity.getResources().getString(R.string.cancel), false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("source", 0);
                // 额外参数
                intent.putExtra("", rechargeFrom);
                GlobalUser.openRecharge(activity, intent, "");
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Message 8003 is always posted. The GiftSentEvent is posted only if the star count, already
     * replaced by totalNum, is still at least amount. For example, sending 10 and getting back
     * totalNum 3 posts the message but no event.
     */
    private void sendGift(int giftId, int amount, boolean isSelf) {
        sendMessage(createMessageWithObject(8003, giftId));
        if (GlobalUser.getStarCount() < amount) {
            return ;
        }
        long senderId, senderKugouId;
        String senderNickName = null, senderUserLogo = "";
        // The self branch reads the global user, including logo and nickname when the user info
        // exists. The other branch uses the room cache and keeps an empty logo.
        if (isSelf) {
            senderId = GlobalUser.getUserId();
            senderKugouId = GlobalUser.getKugouId();
            UserInfoWrapper userInfo = GlobalUser.getUserInfo();
            if (userInfo != null) {
                senderNickName = userInfo.getNickName();
                senderUserLogo = userInfo.getUserLogo();
            }
        } else {
            senderId = LiveRoomInOneStaticCache.getUserId();
            senderKugouId = LiveRoomInOneStaticCache.getKugouId2();
            senderNickName = LiveRoomInOneStaticCache.getNickName();
        }
        GiftTarget sendSender = new GiftTarget(senderId, senderKugouId, senderNickName, senderUserLogo);
        // A fixed id and name stand for the star gift, so no lookup in a gift list is needed.
        GiftListInfo.GiftList gift = new GiftListInfo.GiftList();
        gift.id = 100000000;
        gift.name = "星星";
        EventBus2.getDefault().post(new GiftSentEvent(sendSender, gift, amount, isSelf));
    }

    public void openStarHelper() {
        // 登录过后才能进行助力
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (starHelper != null) {
            int roomId = LiveRoomInOneStaticCache.getRoomId3();
            // A non-positive room id from the live-room cache falls back to the mobile-live cache.
            if (roomId <= 0) {
                roomId = MobileLiveStaticCache.getRoomId5();
            }
            starHelper.show(activity, roomId);
        }
    }

    public void stopStarHelper() {
        if (starHelper != null) {
            starHelper.stop();
        }
    }

    @Override
    public void onDestroy2() {

    }

}
