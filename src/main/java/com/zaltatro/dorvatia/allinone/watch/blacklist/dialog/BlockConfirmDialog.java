/*
 * Shows a bottom-sheet confirmation for blocking one user and, on confirm, sends the ban request.
 * showWithType inflates the layout on first use and creates the dialog once. It then stores the
 * block type and user id and fills the tip and button text for that type. The confirm click
 * dismisses the dialog and calls blockUser, which reads those stored fields. Results are reported
 * by toast, and only a successful default-type block posts BlackStateEvent(true) on EventBus2.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;

public class BlockConfirmDialog extends DialogMediaDelegate implements View.OnClickListener {

    private View dialogView;
    private TextView tipText;
    private TextView confirmButton;
    /**
     * Set by showWithType and read inside blockUser's success callback when the response arrives.
     * A showWithType call made while a request is pending therefore changes how that earlier
     * request's success is handled.
     */
    private int blockType;
    private long userId;
    /**
     * Makes initViews run only once per instance, so tipText and confirmButton keep pointing at
     * views inside the same dialogView the dialog shows.
     */
    private boolean initialized = false;

    public BlockConfirmDialog(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    protected View getContentView() {
        return dialogView;
    }

    @Override
    public void bindView(View parent) {
        super.bindView(parent);
    }

    public void initViews() {
        dialogView = LayoutInflater.from(activity)
                .inflate(AppResources.ResourceIds.LayoutRes.block_confirm_dialog, null);

        tipText = dialogView.findViewById(AppResources.ResourceIds.IdRes.confirm_tip);
        confirmButton = dialogView.findViewById(AppResources.ResourceIds.IdRes.confirm_button);

        confirmButton.setOnClickListener(this);
        dialogView.findViewById(AppResources.ResourceIds.IdRes.cancel_button).setOnClickListener(this);

        initialized = true;
    }

    public void showWithType(int type, long userId) {
        if (isActivityUnavailable()) return;

        // An id of zero or below is rejected with a toast before any view or dialog is created.
        if (userId <= 0) {
            FxToast.show((Context)getActivity7(), "对方酷狗id不合法", 1);
            return;
        }

        if (!initialized) initViews();

        // The dialog is built on the first valid call and reused; later calls only update the text
        // and show it again.
        if (dialog == null) {
            dialog = createBottomDialog(-1, -2, true, false);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.25f;
                window.setAttributes(params);
            }
        }

        blockType = type;
        this.userId = userId;
        // type and blockType hold the same value at this point. For a type matching neither
        // constant, the tip and button keep the text from a previous call, or the layout's own
        // text on first use.
        if (type == BlacklistRequest.defaultBlackType) {
            if (GlobalUser.isAnchor()) {
                tipText.setText("拉黑后，对方不能进入你的直播间，不能向你发送消息、关注你、查看你的动态和作品等");
            } else {
                tipText.setText("拉黑后，对方不能向你发送消息、关注你、查看你的动态和作品等");
            }
            confirmButton.setText("确认拉黑");
        } else if (blockType == BlacklistRequest.fallbackCode) {
            tipText.setText("对方将无法进入你的直播间，但仍能向你发送消息、关注你、查看你的动态和作品等");
            confirmButton.setText("确认禁止进房");
        }

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickThrottle rejects are ignored before the view id is even read.
        if (!ClickThrottle.tryAcquire1000ms()) return;
        int id = v.getId();
        // The dialog closes before the request is sent, so the outcome is reported only by a
        // toast.
        if (id == AppResources.ResourceIds.IdRes.confirm_button) {
            if (dialog != null) {
                dialog.dismiss();
            }
            blockUser();
        } else if (id == AppResources.ResourceIds.IdRes.cancel_button && dialog != null) {
            dialog.dismiss();
        }
    }

    public void blockUser() {
        BlacklistRequest.banUser(userId, 1, blockType, new NetworkCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                // The response can arrive after the activity is gone. Each callback checks this
                // first because the toast uses the activity as its context.
                if (isActivityUnavailable()) return;

                // Only the default black type posts a state change; the room-entry type only shows
                // the toast.
                if (blockType == BlacklistRequest.defaultBlackType) {
                    EventBus2.getInstance().post(
                            new BlackStateEvent(true));
                }
                FxToast.show((Context)getActivity7(),"已经拉黑对方，将无法进行互动", 1);
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isActivityUnavailable()) return;
                // A non-empty server message is shown as it is; a null or empty one falls back to
                // a generic retry text.
                FxToast.show((Context)getActivity7(), TextUtils.isEmpty(s) ? "设置失败，请稍候重试" : s, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) return;
                FxToast.show((Context)getActivity7(),"当前没有网络,请检查网络设置", 1);
            }
        });
    }

    @Override
    public void onDestroy2() {

    }
}
