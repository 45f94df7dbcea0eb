/*
 * Keeps a newest-first list of comments for the current dynamic and draws at most three of them as
 * tappable text rows. The rows sit in a vertical layout added to the bottom of the attached view.
 * setDynamicsItem clears the list and requests page one, and each reply is checked against the
 * item id it was sent for, so replies for an earlier item are dropped. addComment, addCommentV2
 * and removeComment edit the list in place and redraw it. Each drawn comment also goes into two
 * static maps shared by every instance, so showCommentDetail can open it by id from any page.
 */
package com.zaltatro.allinone.watch.dynamic.delegate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicCommentEntityV2;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicsCommentListEntity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Shows the newest comments of a full-screen dynamic at the bottom of the page. The first page
 * is loaded through CancelableCommentProtocol; comments posted or deleted on the page are added
 * or removed in place.
 */
public class DynamicCommentDelegate extends BigCardDelegate {

    private static final String TAG = "DynamicCommentDelegate";
    /**
     * Rows asked for in the one page this delegate requests; only MAX_SHOWN of them are drawn.
     */
    private static final int PAGE_SIZE = 20;
    private static final int MAX_SHOWN = 3;
    /** Open the comment detail page on its comment tab (DynamicsViewPageDelegate.IDynamicsDetailTab.COMMENT). */
    private static final int TAB_COMMENT = 0;

    /**
     * Comments shown by any page, by comment id, with the author of their dynamic, so that
     * showCommentDetail can open a comment from its id.
     */
    private static final Map<Long, DynamicsCommentListEntity.DynamicsCommentEntity> shownComments = new HashMap<>();
    /**
     * Filled in the same loop as shownComments, but only while a dynamic item is set, so a comment
     * can be in shownComments without an entry here; showCommentDetail then passes 0.
     */
    private static final Map<Long, Long> starKugouIds = new HashMap<>();

    /**
     * Index 0 is the newest and is drawn on top. The list is cleared when the item changes and
     * replaced by each successful refresh.
     */
    private final List<DynamicsCommentListEntity.DynamicsCommentEntity> comments = new ArrayList<>();
    private LinearLayout commentLayout;
    /**
     * Stops refreshComments from starting a second request while one runs. setDynamicsItem resets
     * it so a new item can load even while the old item's request is still out.
     */
    private boolean loading;

    public DynamicCommentDelegate(Activity activity, Handler.Callback callback) {
        super(activity, callback);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        // The layout is built once per delegate; a later attachView keeps the first one, and a
        // view that is not a ViewGroup cannot hold it, so nothing is drawn.
        if (this.commentLayout != null || !(view instanceof ViewGroup)) {
            return;
        }
        this.commentLayout = new LinearLayout(getContext());
        this.commentLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(getContext(), 12);
        // The 100dp bottom padding lifts the rows that far above the bottom edge of the parent.
        this.commentLayout.setPadding(padding, 0, padding, DisplayUtils.dp2px(getContext(), 100));
        // Only a RelativeLayout can pin the rows to the bottom through a rule; any other group
        // gets plain wrap-content params and places the layout by its own rules.
        if (view instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ((ViewGroup) view).addView(this.commentLayout, params);
        } else {
            ((ViewGroup) view).addView(this.commentLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Draws comments that arrived before the view existed, because showComments skips drawing
        // while commentLayout is null.
        showComments();
    }

    @Override
    public void setDynamicsItem(DynamicsDetailEntity.DynamicsItem dynamicsItem) {
        super.setDynamicsItem(dynamicsItem);
        this.loading = false;
        // Clearing and redrawing first removes the previous dynamic's rows at once, before the new
        // page arrives.
        this.comments.clear();
        showComments();
        refreshComments();
    }

    /**
     * Loads the first page of comments again and shows it.
     */
    public void refreshComments() {
        if (this.dynamicsItem == null || TextUtils.isEmpty(this.dynamicsItem.id) || this.loading) {
            return;
        }
        this.loading = true;
        // Captured so each callback can tell whether the item changed while the request ran.
        final String requestId = this.dynamicsItem.id;
        DynamicCommentHelper.sendCancelableComment(getActivity(), this.dynamicsItem.id, 1, PAGE_SIZE,
                new CancelableCommentProtocol.CommentListCallback<DynamicsCommentListEntity>() {
                    @Override
                    public void onSuccess(DynamicsCommentListEntity result) {
                        // A stale reply leaves loading alone, because setDynamicsItem has already
                        // reset it for the new item.
                        if (!isCurrentItem(requestId)) {
                            return;
                        }
                        // Cleared before the host check so a later refresh is not blocked, even
                        // when this result is thrown away.
                        loading = false;
                        if (isHostInvalid()) {
                            return;
                        }
                        // The reply replaces the whole list, so a comment added through addComment
                        // stays only if the server returns it too.
                        comments.clear();
                        // A null result or list leaves the list empty, and showComments then hides
                        // the layout.
                        if (result != null && result.list != null) {
                            comments.addAll(result.list);
                        }
                        showComments();
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (!isCurrentItem(requestId)) {
                            return;
                        }
                        loading = false;
                        AppLog.debug(TAG, "refreshComments onFail: " + code + " " + msg);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isCurrentItem(requestId)) {
                            return;
                        }
                        loading = false;
                        AppLog.debug(TAG, "refreshComments onNetworkError");
                    }
                });
    }

    /**
     * A comment just posted on this page goes on top.
     */
    public void addComment(DynamicsCommentListEntity.DynamicsCommentEntity comment) {
        if (comment == null) {
            return;
        }
        // Dropping any entry with the same id keeps a re-posted comment from showing twice; for
        // example, list [5, 7] plus comment 7 becomes [7, 5].
        removeById(comment.id);
        this.comments.add(0, comment);
        showComments();
    }

    public void addCommentV2(DynamicCommentEntityV2 comment) {
        if (comment == null) {
            return;
        }
        // Copies the fields into the list entity type; likeCnt becomes likeCount and parentId
        // becomes parentCommentId.
        DynamicsCommentListEntity.DynamicsCommentEntity entity = new DynamicsCommentListEntity.DynamicsCommentEntity();
        entity.id = comment.id;
        entity.dynamicId = comment.dynamicId;
        entity.parentCommentId = comment.parentId;
        entity.atId = comment.atId;
        entity.content = comment.content;
        entity.special_child_id = comment.special_child_id;
        entity.addTime = comment.addTime;
        entity.kugouId = comment.kugouId;
        entity.nickName = comment.nickName;
        entity.userLogo = comment.userLogo;
        entity.cityInfo = comment.cityInfo;
        entity.likeCount = comment.likeCnt;
        addComment(entity);
    }

    public void removeComment(DynamicsCommentListEntity.DynamicsCommentEntity comment) {
        if (comment == null) {
            return;
        }
        removeById(comment.id);
        showComments();
    }

    /**
     * A video that starts playing before its comments came in loads them again.
     */
    public void onPlayStateChanged(int event, int error) {
        // Reloads only on event 0 and only when nothing has loaded yet; error is not read.
        if (event == 0 && this.comments.isEmpty()) {
            refreshComments();
        }
    }

    /**
     * Opens the detail page of a comment this or another page has shown.
     */
    public static void showCommentDetail(Activity activity, long commentId) {
        // Only comments that some delegate has drawn are found here; for any other id the method
        // returns without doing anything.
        DynamicsCommentListEntity.DynamicsCommentEntity comment = shownComments.get(commentId);
        if (activity == null || comment == null) {
            return;
        }
        Long starKugouId = starKugouIds.get(commentId);
        // The dynamic id is passed as text, and a missing author id becomes 0L.
        DynamicDetailNavigator.openCommentDetailFromMsg(activity, String.valueOf(comment.dynamicId),
                starKugouId != null ? starKugouId : 0L, TAB_COMMENT, comment);
    }

    private boolean isCurrentItem(String id) {
        // Compares with the item set now, not the one set when the request began.
        return this.dynamicsItem != null && id.equals(this.dynamicsItem.id);
    }

    /**
     * Removes every entry with that id, not just the first.
     */
    private void removeById(long id) {
        Iterator<DynamicsCommentListEntity.DynamicsCommentEntity> iterator = this.comments.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == id) {
                iterator.remove();
            }
        }
    }

    private void showComments() {
        if (this.commentLayout == null) {
            return;
        }
        // The rows are rebuilt from scratch on each call.
        this.commentLayout.removeAllViews();
        // For example, 5 comments give 3 rows, and 0 comments give no rows and a hidden layout.
        int count = Math.min(MAX_SHOWN, this.comments.size());
        for (int i = 0; i < count; i++) {
            final DynamicsCommentListEntity.DynamicsCommentEntity comment = this.comments.get(i);
            shownComments.put(comment.id, comment);
            if (this.dynamicsItem != null) {
                starKugouIds.put(comment.id, this.dynamicsItem.kugouId);
            }
            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(14);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Nickname and content are joined by a full-width colon and cut to two lines with an
            // ellipsis.
            textView.setText(comment.nickName + "：" + comment.content);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click looks the comment up again by id in the static map.
                    showCommentDetail(getActivity(), comment.id);
                }
            });
            this.commentLayout.addView(textView);
        }
        this.commentLayout.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
