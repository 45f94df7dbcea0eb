/*
 * Shows a bottom dialog, three fifths of the screen tall, that lists the comments of one opus.
 * show(opusId) resets the list for a new opus and always requests page 1. Scrolling to the end
 * asks for nextPage. loadPage allows one request at a time, drops answers for an opus that is no
 * longer shown, and skips comment ids already in the list. The dialog is registered on EventBus
 * only between show and dismiss, and a comment-success event reloads page 1 while the dialog is
 * showing.
 */
package com.zaltatro.dorvatia.shortvideo.player.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.shortvideo.player.comment.CommentAdapter2;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The comment list of a short video, from the bottom of the player page: the count, the comments
 * (CommentAdapter2, loaded 20 a page as the list is scrolled down) and an entry to write one
 * (CommentInputDialog). A comment sent while it is open reloads the first page.
 */
public class CommentDialog extends Dialog {
    /**
     * A page shorter than this tells loadPage that there are no more pages.
     */
    private static final int PAGE_SIZE = 20;

    private final Activity activity;
    private final VideoPlayer playerInfo;
    private final int style;
    private final TextView titleView;
    private final CommentAdapter2 adapter;
    /**
     * The one list handed to the adapter; the page loads add to it or clear it.
     */
    private final List<SVComment> comments = new ArrayList<>();
    private CommentInputDialog inputDialog;
    private String opusId;
    private int nextPage = 1;
    /**
     * Guards against overlapping requests, since onScroll fires many times while the end of the
     * list is in view.
     */
    private boolean loading;
    private boolean hasMore = true;

    /** style: the page's entry (key.from); it decides how comments may be reported. */
    public CommentDialog(Activity activity, VideoPlayer playerInfo, int style) {
        super(activity, R.style.Dorvatia_LiveRoom_Dialog);
        this.activity = activity;
        this.playerInfo = playerInfo;
        this.style = style;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = DisplayUtils.dpToPx(activity, 12f);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        adapter = new CommentAdapter2(activity, playerInfo);
        adapter.setSourceType(style);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The request fires when the last item is in view: with 20 items, a first visible
                // item of 8 and 12 visible gives 20 >= 20. The guards in loadPage stop repeats.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadPage(nextPage);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView inputEntry = new TextView(activity);
        inputEntry.setText("说点什么吧");
        inputEntry.setTextColor(Color.GRAY);
        inputEntry.setPadding(pad, pad, pad, pad);
        inputEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInput();
            }
        });
        root.addView(inputEntry, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // For example, a 1920 px screen gives a 1152 px tall dialog.
            params.height = DisplayUtils.getScreenHeight(activity) * 3 / 5;
            window.setAttributes(params);
        }
    }

    public void setAnimStyle(int animStyle) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
        }
    }

    /** Opens the list of the opus; another opus than the last one starts from its first page. */
    public void show(String opusId) {
        if (TextUtils.isEmpty(opusId) || activity.isFinishing()) {
            return;
        }
        // The same opus keeps its list and only refreshes page 1. A new opus also clears loading,
        // so an old request still in flight does not block it; that old answer is later dropped by
        // the opus check.
        if (!opusId.equals(this.opusId)) {
            this.opusId = opusId;
            loading = false;
            comments.clear();
            adapter.setData(comments);
            titleView.setText("");
        }
        // The check matters because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        show();
        // Page 1 is requested on every show, so the count and the newest comments are refreshed.
        loadPage(1);
    }

    @Override
    public void dismiss() {
        // Cancelling and touching outside also go through dismiss, so a hidden dialog never
        // receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    public void onEventMainThread(DynamicCommentSuccessEvent2 event) {
        if (isShowing()) {
            loadPage(1);
        }
    }

    private void openInput() {
        if (inputDialog == null) {
            // The input dialog is made once and reused, and it is pointed at the current opus each
            // time.
            inputDialog = new CommentInputDialog(activity, playerInfo, style);
        }
        inputDialog.setTarget(opusId);
    }

    private void loadPage(final int page) {
        // Page 1 goes ahead unless a request is running; later pages also need hasMore.
        if (loading || opusId == null || (page > 1 && !hasMore)) {
            return;
        }
        loading = true;
        // The id is captured so that an answer arriving after a switch to another opus can be
        // recognized and dropped.
        final String requested = opusId;
        DynamicCommentHelper.sendCancelableComment(activity, requested, page, PAGE_SIZE,
                new CancelableCommentProtocol.CommentListCallback<SVCommentListResult>() {
                    @Override
                    public void onSuccess(SVCommentListResult result) {
                        // loading is cleared before the stale check, so a dropped answer does not
                        // block the next request.
                        loading = false;
                        if (activity.isFinishing() || !requested.equals(opusId)) {
                            return;
                        }
                        List<SVComment> list = result != null && result.list != null ? result.list : new ArrayList<SVComment>();
                        if (page == 1) {
                            comments.clear();
                            // Only page 1 sets the title, with the count clamped at 0 or above.
                            titleView.setText((result != null ? Math.max(0, result.count) : 0) + "条评论");
                        }
                        // A comment whose id is already listed is not added again, for example
                        // when a page overlaps the one before it.
                        Set<String> shown = new HashSet<>();
                        for (SVComment comment : comments) {
                            shown.add(comment.id);
                        }
                        for (SVComment comment : list) {
                            if (comment != null && !shown.contains(comment.id)) {
                                comments.add(comment);
                            }
                        }
                        // For example, 20 comments returned keep paging on, and 13 end it.
                        hasMore = list.size() >= PAGE_SIZE;
                        // A page-1 reload also resets paging to continue from page 2.
                        nextPage = page + 1;
                        adapter.setData(comments);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        loading = false;
                        if (page == 1 && errorCode != null && errorCode == -1 && requested.equals(opusId)) {
                            // -1: the opus has no comments.
                            comments.clear();
                            adapter.setData(comments);
                            titleView.setText("0条评论");
                            hasMore = false;
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // The list and hasMore are kept, so scrolling to the end again retries the
                        // same page.
                        loading = false;
                    }
                });
    }
}
