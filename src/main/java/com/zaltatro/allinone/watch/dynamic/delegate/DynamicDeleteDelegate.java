/*
 * Asks the user to confirm, then posts the dynamic's id and the current user's id to the delete
 * endpoint. On success it sends a StringMessageEvent carrying the id through EventBus2 and records
 * a stats event; on failure it shows a toast if the activity is still alive. release dismisses a
 * confirm dialog that is still open.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StringMessageEvent;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

/**
 * Deletes one of the user's own dynamics after a confirmation. A deleted dynamic leaves the
 * lists through a StringMessageEvent carrying its id.
 */
public class DynamicDeleteDelegate {

    private static final String URL = "https://fx1.service.example/fxservice/offline_content/dynamics/delete";

    private final Activity activity;
    /**
     * Kept only so release can dismiss the dialog.
     */
    private Dialog confirmDialog;
    /**
     * Set when the request is sent, not while the dialog is open; each of the three outcomes
     * clears it.
     */
    private boolean deleting;

    public DynamicDeleteDelegate(Activity activity) {
        this.activity = activity;
    }

    public void delete(final DynamicsDetailEntity.DynamicsItem item, final int statsKey) {
        // Nothing happens without an item id, or while a delete request is in flight.
        if (item == null || TextUtils.isEmpty(item.id) || deleting) {
            return;
        }
        confirmDialog = DialogUtils2.showConfirmDialog(activity, null, "确定删除这条动态吗？", "确定", "取消", true, new DialogHelper.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                // The dialog closes before the request goes out, so the result arrives with no
                // dialog on screen.
                dialog.dismiss();
                requestDelete(item, statsKey);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void requestDelete(final DynamicsDetailEntity.DynamicsItem item, final int statsKey) {
        deleting = true;
        HttpClientFactory.newDefaultClient()
                .setUrl(URL)
                .setConfigKey(HttpRequestType.DYNAMICS_DELETE)
                .post()
                .addParam("dynamicId", item.id)
                .addParam("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        deleting = false;
                        // Sent whether or not the activity is still alive; whoever listens for the
                        // id removes the dynamic.
                        EventBus2.getDefault().post(new StringMessageEvent(item.id));
                        DynamicEventHelper.onEvent(activity, "fx_dynamics_more_delete_success", item, statsKey);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        deleting = false;
                        // The flag is cleared first, but the toast needs a live activity.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        // The server's message wins; the default text is used only when that
                        // message is empty.
                        FxToast.showMessage(activity, TextUtils.isEmpty(errorMessage) ? "删除失败" : errorMessage, 0);
                    }

                    @Override
                    public void onNetworkError() {
                        deleting = false;
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        FxToast.showMessage(activity, "网络似乎不太好哦", 0);
                    }
                });
    }

    public void release() {
        // Dismisses only a dialog that is still showing, then drops the reference.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }
}
