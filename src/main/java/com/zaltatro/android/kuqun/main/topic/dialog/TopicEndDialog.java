/*
 * Shows a confirm-or-cancel dialog for ending a topic and, on confirm, calls TopicApi.endTopic and
 * reacts to its result. Each network callback first checks that the chat fragment is still alive,
 * so no dialog is touched and no toast is shown once the fragment is gone. Only success runs the
 * caller's onEnded callback.
 */
package com.zaltatro.android.kuqun.main.topic.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.main.topic.api.TopicApi;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;

public class TopicEndDialog {
    private KuQunChatFragment fragment;
    private Context context;

    public TopicEndDialog(KuQunChatFragment context) {
        this.fragment = context;
        // The host context is taken once here and used to build every dialog this instance shows.
        this.context = context.getHostContext();
    }

    public void showEndTopicDialog(final String topicId, final Runnable onEnded) {
        AdapterManager.getFactory().getDialogAdapter()
                .createDialogWithNeutral(context, "温馨提示", "确认结束话题？", "确认结束", "暂不结束", new DialogFactory.DialogActionListener() {
            @Override
            public void onPositive(final DialogInterface dialog) {
                // With an empty id no request is sent and the dialog is left as it is.
                if (TextUtils.isEmpty(topicId)) {
                    return;
                }
                TopicApi.endTopic(topicId, new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (!isFragmentAlive()) {
                            return;
                        }

                        // The dialog is dismissed before onEnded runs, so the callback sees it
                        // already closed.
                        if (dialog != null)
                            dialog.dismiss();
                        if (onEnded != null)
                            onEnded.run();
                    }

                    @Override
                    public void onFail(Integer code, String error) {
                        if (!isFragmentAlive()) {
                            return;
                        }

                        if (dialog != null)
                            dialog.dismiss();
                        // The server's error text is shown when present, otherwise a generic retry
                        // message.
                        if (!TextUtils.isEmpty(error)) {
                            KuqunUtils.showToast(error);
                        } else {
                            KuqunUtils.showToast("操作失败请稍后重试");
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isFragmentAlive()) {
                            return;
                        }
                        // Unlike onFail, a network error only shows a toast and does not dismiss
                        // the dialog.
                        KuqunUtils.showToast("网络异常，请稍后重试");
                    }
                });
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private boolean isFragmentAlive() {
        return fragment != null && fragment.isAlive();
    }
}
