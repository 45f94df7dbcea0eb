/*
 * Shows the comments of a full-screen dynamic as a plain AlertDialog. show() records the item and
 * requests page 1. On success the result is turned into a list and a total, and showDialog lists
 * one line per comment. Only one dialog is kept: a new one dismisses the old, and destroy
 * dismisses it before the base class is destroyed.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.dynamic.collage.DynamicApi;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment panel of a full-screen dynamic: loads the first page of its comments through
 * DynamicApi.listComments and shows them in a dialog; a tap on a comment opens its detail.
 */
public class CommentPanelDelegate extends BigCardDelegate {

    private static final String TAG = "CommentPanelDelegate";
    /** Open the comment detail page on its comment tab (DynamicsViewPageDelegate.IDynamicsDetailTab.COMMENT). */
    private static final int TAB_COMMENT = 0;

    /**
     * The dialog currently shown, if any; showDialog and destroy dismiss it.
     */
    private AlertDialog dialog;

    public CommentPanelDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    public void show(final DynamicsDetailEntity.DynamicsItem item, int sourceCode) {
        setDynamicsItem(item);
        // The item is recorded even when it has no id, so a reply still on its way for an earlier
        // item is dropped.
        if (item == null || TextUtils.isEmpty(item.id) || isHostInvalid()) {
            return;
        }
        // Always asks for the first page; the dialog shows only what that page returns.
        DynamicApi.listComments(item.id, item.kugouId, 1, sourceCode, new NetworkCallbacks.ObjectCallback<DynamicsCommentListEntity>() {
            @Override
            public void onSuccess(DynamicsCommentListEntity result) {
                // The reply is dropped when the host is no longer usable, or when dynamicsItem is
                // no longer this same object, for example after show was called for another
                // dynamic.
                if (isHostInvalid() || item != dynamicsItem) {
                    return;
                }
                // A null result or a null list is treated as no comments.
                List<DynamicsCommentListEntity.DynamicsCommentEntity> list = result != null && result.list != null
                        ? result.list : new ArrayList<DynamicsCommentListEntity.DynamicsCommentEntity>();
                // The title count is never below the number of rows: totalNum 0 with 20 rows shows
                // 20, while totalNum 135 shows 135.
                long total = result != null ? Math.max(result.totalNum, list.size()) : list.size();
                showDialog(item, list, total);
            }

            @Override
            public void onFail(Integer code, String msg) {
                AppLog.debug(TAG, "show onFail: " + code + " " + msg);
                if (!isHostInvalid()) {
                    // The server's message is shown when there is one; otherwise a fixed failure
                    // text.
                    FxToast.show(getActivity(), TextUtils.isEmpty(msg) ? "加载评论失败" : msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), "网络错误");
                }
            }
        });
    }

    private void showDialog(final DynamicsDetailEntity.DynamicsItem item,
                            final List<DynamicsCommentListEntity.DynamicsCommentEntity> list, long total) {
        // Any earlier dialog is dismissed so two panels never stack.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        String[] lines = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            DynamicsCommentListEntity.DynamicsCommentEntity comment = list.get(i);
            // Each row is the nickname and the content joined by a full-width colon.
            lines[i] = comment.nickName + "：" + comment.content;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("评论 " + total);
        // With no rows, a fixed message replaces the list.
        if (lines.length == 0) {
            builder.setMessage("暂无评论");
        } else {
            builder.setItems(lines, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    DynamicsCommentListEntity.DynamicsCommentEntity comment = list.get(which);
                    // The tapped row's index matches the comment in list, which is passed on
                    // together with the dynamic's id and kugouId.
                    DynamicDetailNavigator.openCommentDetailFromMsg(getActivity(), item.id, item.kugouId, TAB_COMMENT, comment);
                }
            });
        }
        this.dialog = builder.show();
    }

    @Override
    public void destroy() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.destroy();
    }
}
