/*
 * Lets the host notify fans of the current room in two requests. sendFansNotice first asks the
 * protocol how many notices remain today for the room id in LiveRoomInOneStaticCache. If fewer
 * than one remains, it shows a toast and stops; otherwise it shows a confirm dialog naming the
 * count, and OK calls notifyFans to send the notice. Both requests show the server's failure
 * message as a toast, or a fixed text when that message is empty, and both ignore network errors
 * without any message.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;

public class PrFansNoticeHelper {
    public void sendFansNotice(final Context context) {
        PartyProtocolFactory.getProtocol().getRemainMicInformCount(LiveRoomInOneStaticCache.getRoomId(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {

                // JsonUtils.getInt reads the remaining count, and num < 1 catches both 0 and
                // negative values, for example 0 shows the toast and no dialog.
                int num = JsonUtils.getInt(data, "reMainMicInformCnt");
                if (num < 1) {
                    FxToast.show(context,"今日通知粉丝次数已用完",1);
                    return;
                }

                // The count is formatted into the string resource, so 3 fills the placeholder with
                // "3".
                String message = context.getString(ResourceIds.StringIds.pr_fans_notice_remain_count, String.valueOf(num));

                // The dialog cannot be closed by touching outside it, and onCancelClick adds no
                // action of its own.
                DialogUtils2.showDialog(context, "通知粉丝", message, "确定", "取消", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        // The send request starts before the dialog is dismissed, and its result
                        // arrives later as a toast.
                        notifyFans(context);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                }).setCanceledOnTouchOutside(false);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // An empty or null message falls back to the fixed network-failure text.
                if (TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(context,"网络请求失败，请稍后再试",1);
                } else {
                    FxToast.show(context,errorMessage,1);
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Sends the notice for the room id cached at call time, without checking the remaining count
     * again, so it relies on sendFansNotice having checked it.
     */
    private void notifyFans(final Context context) {
        PartyProtocolFactory.getProtocol().sendMicInform(LiveRoomInOneStaticCache.getRoomId(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                FxToast.show(context,"通知成功，粉丝们正在陆续赶来",1);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(context,"网络请求失败，请稍后再试",1);
                } else {
                    FxToast.show(context,errorMessage,1);
                }
            }

            // A network error here shows nothing, so the user gets no feedback.
            @Override
            public void onNetworkError() {

            }
        });
    }
}
