/*
 * Shows the MV's comments in a dialog pinned to the bottom of the screen at half the screen
 * height, filled with the first page of 20 comments. The dialog, list and adapter are built on the
 * first show and reused afterward; each show reloads the page. The request goes through the
 * live-comment protocol with the report id in review mode (mvType 1), and otherwise through the
 * comment protocol with the MV's id. Liking a comment sends the like, and on success reloads the
 * whole page. Each network callback first checks that the host is still valid before touching the
 * UI.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mv.callback.MvCallback;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia2.allinone.watch.mv.adapter.MvCommentAdapter;
import com.zaltatro.dorvatia2.allinone.watch.mv.entity.MvComment;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvCommentPageProtocol;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvCommentSupportProtocol;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvLiveCommentPageProtocol;

import java.util.List;

/**
 * The MV's comment board, shown from the bottom of the page: the first page of comments of the MV
 * (MvCommentPageProtocol), or of the replay in review mode (mvType 1, MvLiveCommentPageProtocol
 * with the MV type as target type). Tapping a comment's like sends the like and reloads the board.
 */
public class RankController extends MvBaseDelegate implements MvCommentAdapter.OnSupportClickListener {
    /**
     * Only page 1 is ever requested, so at most this many comments show.
     */
    private static final int PAGE_SIZE = 20;

    private int mvType;
    private Dialog boardDialog;
    private MvCommentAdapter adapter;

    public RankController(Activity activity, MvCallback callback) {
        super(activity, callback);
    }

    public void setMvType(int mvType) {
        this.mvType = mvType;
    }

    public void show() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built only once; the adapter made here is the one every later load fills.
        if (boardDialog == null) {
            adapter = new MvCommentAdapter(activity, this);
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(adapter);
            boardDialog = new Dialog(activity);
            boardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            boardDialog.setCanceledOnTouchOutside(true);
            boardDialog.setContentView(list);
            Window window = boardDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Example: on a screen 1920 px high, the board is 960 px high.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.getScreenHeight(activity) / 2);
            }
        }
        boardDialog.show();
        // Reloads on every show, so likes and new comments appear when the board is reopened.
        load();
    }

    private void load() {
        Activity activity = getActivity();
        if (activity == null || mvCallback == null) {
            return;
        }
        NetworkCallbacks.CountListCallback<MvComment> callback = new NetworkCallbacks.CountListCallback<MvComment>() {
            @Override
            public void onCountedPageLoaded(int total, List<MvComment> comments) {
                // A response can arrive after the page has closed; the check keeps the adapter
                // untouched then.
                if (isHostInvalid() || adapter == null) {
                    return;
                }
                // The list is replaced, not appended to, because the request is always page 1.
                adapter.setComments(comments);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), "网络异常，请稍后重试");
                }
            }
        };
        if (mvType == 1) {
            // In review mode the id comes from the page's report id; a non-numeric or empty id
            // becomes 0.
            long reviewId = parseId(getReportId());
            new MvLiveCommentPageProtocol(activity).requestLiveCommentPage(mvType, reviewId, 1, PAGE_SIZE, callback);
        } else {
            MvInfo mvInfo = mvCallback.getMvInfo();
            // The loaded MV's id is preferred; before it loads, the report id parsed to a number
            // stands in.
            long mvId = mvInfo != null ? mvInfo.mvId : parseId(getReportId());
            new MvCommentPageProtocol(activity).requestCommentPage(true, mvId, 1, PAGE_SIZE, callback);
        }
    }

    @Override
    public void onSupportClick(MvComment comment) {
        Activity activity = getActivity();
        if (activity == null || comment == null) {
            return;
        }
        // The like is sent by comment id, and success reloads the whole first page instead of
        // updating the one item, so counts come from the server.
        new MvCommentSupportProtocol(activity).requestCommentSupport(comment.commentId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (!isHostInvalid()) {
                    load();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), "网络异常，请稍后重试");
                }
            }
        });
    }

    /**
     * Example: "12345" gives 12345; "", "abc" or null make Long.parseLong throw
     * NumberFormatException, and 0 is returned.
     */
    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog does not outlive the page's window.
        if (boardDialog != null && boardDialog.isShowing()) {
            boardDialog.dismiss();
        }
        boardDialog = null;
    }
}
