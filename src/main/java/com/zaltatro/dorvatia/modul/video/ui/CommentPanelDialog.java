/*
 * Shows a full-screen sheet listing one short video's comments, with pull-to-refresh, paging and
 * an entry that opens CommentInputDialog. showForVideo stores the video, swaps in a service from
 * VideoActionsFactory and asks the inner CommentListWidget to refresh. The widget's requestPage
 * stores the request in loadState and calls loadCommentReplies with PanelCallback, which forwards
 * to onCommentsLoaded or handleLoadError while the dialog is showing. Those handlers read
 * loadState to tell first pages from later ones, keep the comments list and adapter in step, and
 * post CommentCountEvent and PlayPositionEvent with the count. While attached, the dialog reloads
 * on DynamicCommentSuccessEvent2 from EventBus.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.design.BaseSheetDialog;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.CommentCountEvent;
import com.zaltatro.dorvatia.modul.video.collection.CommentListAdapter;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.action.CommentDeleter;
import com.zaltatro.dorvatia.modul.video.action.VideoActionParams;
import com.zaltatro.dorvatia.modul.video.action.VideoActionsFactory;
import com.zaltatro.dorvatia.shortvideo.player.entity.PlayPositionEvent;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CommentPanelDialog extends BaseSheetDialog implements View.OnClickListener {

    private CommentListAdapter commentAdapter;
    private CommentListWidget commentList;
    private CommentInputDialog inputDialog;
    /**
     * The last page request passed to loadPage; the callbacks read it to decide whether a result
     * belongs to the first page.
     */
    private ListPageBase.PageRequest loadState;
    /**
     * Comments accumulated across pages; cleared on a first page and by clearComments, then handed
     * whole to the adapter.
     */
    protected List<SVComment> comments = new ArrayList<>();


    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private CommentDeleter commentService;
    /**
     * One instance reused for every page request; it holds the dialog weakly.
     */
    private PanelCallback loadCallback;


    private TextView commentCountView;
    private String shortVideoId = "";
    private VideoEntity video;
    private int sourceType;
    /**
     * Kept as an Activity for the adapter, phone-bind checks and string lookups in the widget.
     */
    private final Activity hostContext;
    private View contentView;

    /**
     * False means the next successful load keeps the current position; set by the load-more scroll
     * trigger and reset by restoreScrollPosition.
     */
    private boolean keepScrollPosition = true;

    public CommentPanelDialog(Activity ownerActivity, int sourceType) {
        super(ownerActivity, R.style.Dorvatia_Dialog);
        this.sourceType = sourceType;
        this.hostContext = ownerActivity;
        this.commentService = new CommentDeleter();
        this.loadCallback = new PanelCallback(this);
        this.contentView = LayoutInflater.from(ownerActivity).inflate(R.layout.fx_video_list_comment_panel_dialog, null);
        setContentView(contentView);
        Window win = getWindow();
        if (null != win) {
            win.setWindowAnimations(R.style.MenuWindowAnim);
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // ADJUST_NOTHING keeps the keyboard from resizing or panning the full-height panel.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        setupViews(ownerActivity);
    }

    @Override
    public boolean useOptimizedClose() {
        // The FAConstant switch decides whether the sheet uses its optimized close.
        return FAConstant.isDialogCloseOptimizeEnabled();
    }

    private void setupViews(Activity activity) {
        if (null != activity && null != contentView) {
            commentCountView = (TextView) contentView.findViewById(R.id.fx_sv_cpd_comment_count);
            findViewById(R.id.fx_sv_cpd_comment_input_tv).setOnClickListener(this);
            findViewById(R.id.fx_mask_view).setOnClickListener(this);

            // 分页弹浮层
            commentList = new CommentListWidget(activity);
            // Both ids point at the same pull-to-refresh layout, which serves as both the refresh
            // view and the list.
            commentList.setRefreshViewId(R.id.fa_common_pulltorefresh_layout);
            commentList.setListViewId(R.id.fa_common_pulltorefresh_layout);
            // This text is replaced by the resource tip whenever showEmptyView runs.
            commentList.getStateView().setEmptyText("数据为空");
            // State views get transparent backgrounds so the sheet shows through them.
            commentList.getStateView().setLoadingBackground(Color.TRANSPARENT);
            commentList.getStateView().setErrorBackground(Color.TRANSPARENT);
            commentList.getStateView().setEmptyBackground(Color.TRANSPARENT);
            View target = findViewById(R.id.fx_common_layout);
            commentList.initView(target);
            recyclerView = (RecyclerView) commentList.getListView();

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            // Requests the next page on a scroll state change with the last item visible. For
            // example, with 20 items and the last visible at index 19, 19 >= 19 triggers loadMore.
            // A single-item list never triggers it.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (layoutManager == null) {
                        return;
                    }
                    // 判读是否可以加载页面
                    if (!commentList.canLoadMore())
                        return;
                    int totalNum = layoutManager.getItemCount();
                    int lastVisibaleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (totalNum > 1 && lastVisibaleItemPosition >= totalNum - 1) {
                        // Tells restoreScrollPosition not to jump to the top when this page
                        // arrives.
                        keepScrollPosition = false;
                        commentList.loadMore(true);
                    }
                }
            });
            commentAdapter = new CommentListAdapter(hostContext, sourceType);
            recyclerView.setAdapter(commentAdapter);
            // The refresh layout is handed to the sheet through setScrollableView.
            setScrollableView(commentList.getRefreshLayout());
        }

    }

    /** The id of the page the comment list belongs to. */
    public void setSourceId(int sourceId) {
        // Ignored if setupViews did not create the widget.
        if (commentList != null) {
            commentList.setPageId(sourceId);
        }
    }

    public void showForVideo(VideoEntity video) {
        // Without a short video id the panel is not shown.
        if (video == null || video.video == null || TextUtils.isEmpty(video.video.shortVideoId)) {
            return;
        }

        this.video = video;
        // Must run before the refresh below so the page request uses the service for this video.
        refreshService();
        if (commentAdapter != null) {
            commentAdapter.setVideo(this.video);
        }
        shortVideoId = video.video.shortVideoId;
        // A list left from an earlier open collapses the sheet through setExpanded(false) before
        // reloading.
        if (!comments.isEmpty()) {
            setExpanded(false);
        }
        // Starts the first-page load before show; PanelCallback drops any result that arrives
        // while the dialog is not showing.
        commentList.refresh(true);
        super.show();
    }

    public void refreshService() {
        commentService = VideoActionsFactory.obtain(video, commentService);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on each attach and unregistered on detach, so the bus holds the dialog only
        // while its window exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DynamicCommentSuccessEvent2 event) {
        if (event == null)
            return;
        // Reloads from the first page only while visible.
        if (isShowing() && commentList != null) {
            commentList.refresh(true);
        }
    }

    private void openInputDialog() {
        // Created once and reused, so repeated taps share one input dialog and its callback.
        if (inputDialog == null) {
            inputDialog = new CommentInputDialog(getContext(), sourceType);
        }
        inputDialog.showForVideo(video);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.fx_sv_cpd_comment_input_tv) {
            // shortVideoId is set only by showForVideo, so the input cannot open before a video is
            // shown.
            if (!TextUtils.isEmpty(shortVideoId)) {
                // Logged-out users are sent to login, and the input is not opened in this call.
                if (!SessionState.isLoggedIn()) {
                    DorvatiaRouter.startLogin(getContext());
                    return;
                }

                // When the switch is on, the input opens only once the phone is reported bound;
                // otherwise a bind dialog is shown.
                if (FAConstant.isUgcBindPhoneEnabled()) {
                    PhoneBindHelper.checkPhoneBound(hostContext, new PhoneBindHelper.BindStatusListener() {
                        @Override
                        public void onUserPhoneBindStatusChange(boolean isBound) {
                            if (isBound) {
                                openInputDialog();
                            } else {
                                PhoneBindHelper.createShortVideoBindDialog(hostContext);
                            }
                        }
                    });
                } else {
                    openInputDialog();
                }

            }
        } else if (id == R.id.fx_mask_view) {
            // Tapping the mask around the sheet closes it.
            dismiss();

        }


    }

    public void restoreScrollPosition() {
        // After a load-more page the position is kept and the flag reset, so the next refresh
        // scrolls back to the top.
        if (!keepScrollPosition) {
            keepScrollPosition = true;
            return;
        }
        if (null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Runs only while showing. Every branch stops the refresh indicator; only first-page errors
     * change the list state, and later-page errors leave the loaded comments as they are.
     */
    private void handleLoadError(boolean refresh, int pageIndex, String errMsg, long delayMillis) {
        if (!isShowing() || commentList == null)
            return;
        if (refresh) {
            if (commentList.getStateView() != null && commentList.getStateView().getRefreshView() != null) {
                commentList.getStateView().getRefreshView().onRefreshComplete();
            }
            // A failed pull-to-refresh on the first page shows the network error view.
            if (loadState != null && loadState.isFirstPage()) {
                commentList.onLoadNetworkError();
            }
        } else {
            if (null != commentList.getStateView() && commentList.getStateView().getRefreshView() != null) {
                commentList.getStateView().getRefreshView().onRefreshComplete();
            }
            if (loadState != null && loadState.isFirstPage()) {
                // pageIndex -1 is handled like an empty result. The list is cleared, then a video
                // with a title reports a load of zero items, while one without shows the empty
                // view.
                if (pageIndex == -1) {
                    commentList.clearComments();
                    if (video != null && video.video != null && !TextUtils.isEmpty(video.video.title)) {
                        if (commentAdapter != null) {
                            commentAdapter.setVideo(video);
                            commentList.onLoadSuccess(0, false, delayMillis);
                        }
                    } else {
                        commentList.showEmptyView();
                    }
                } else {
                    // Other first-page failures go to onLoadFail with the page index and message.
                    commentList.onLoadFail(false, pageIndex, errMsg);
                }
            }
        }
    }

    private void onCommentsLoaded(SVCommentListResult result, long delayMillis) {
        if (isShowing()) {
            if (null != this.commentList) {
                if (commentList.getStateView() != null && commentList.getStateView().getRefreshView() != null) {
                    commentList.getStateView().getRefreshView().onRefreshComplete();
                }
            }
            // A null or empty page matters only on the first page, where the count is broadcast as
            // 0 and the list cleared; an empty later page just ends here.
            if (result == null || result.list == null || result.list.size() <= 0) {
                if (this.loadState != null && this.loadState.isFirstPage()) {
                    EventBus.getDefault().post(new CommentCountEvent(3, 0L, shortVideoId, null));
                    if (commentList != null) {
                        commentList.clearComments();
                        if (commentAdapter != null) {
                            if (video != null && video.video != null && !TextUtils.isEmpty(video.video.title)) {
                                commentAdapter.setVideo(video);
                                commentList.onLoadSuccess(0, false, delayMillis);
                            } else {
                                commentList.showEmptyView();
                            }
                        }
                    }
                }
                return;
            } else {
                // A negative count is clamped to 0 before display and before it goes out in the
                // events below.
                if (result.count < 0) {
                    result.count = 0;
                }

                if (commentCountView != null) {
                    commentCountView.setText(NumberFormatter.formatCount(result.count));
                }
                List<SVComment> tempList = result.list;
                if (loadState != null && loadState.isFirstPage()) {
                    comments.clear();
                } else {
                    // drop comments that are already in the list
                    HashSet<Object> ids = new HashSet<>();
                    // Later pages drop items whose id is already listed. For example, held ids
                    // 1..20 and a page of 19..38 leave 21..38. Removal edits result.list itself,
                    // so the top-comment lookup below sees the filtered list.
                    for (SVComment info : comments) {
                        if (info != null)
                            ids.add(info.id);
                    }
                    Iterator<SVComment> iterator = tempList.iterator();
                    while (iterator.hasNext()) {
                        SVComment info = iterator.next();
                        if (info != null && ids.contains(info.id)) {
                            iterator.remove();
                        }
                    }
                }
                // The adapter gets the whole accumulated list, while onLoadSuccess gets only the
                // number of new items.
                comments.addAll(tempList);
                if (commentAdapter != null) {
                    commentAdapter.setComments(comments);
                }
                if (commentList != null) {
                    commentList.onLoadSuccess(tempList.size(), false, delayMillis);
                }
                // Runs only after a non-empty page: a refresh scrolls to the top, a load-more
                // keeps the position.
                restoreScrollPosition();
            }

        }
        // Reached after a non-empty page or when the dialog is not showing; a null result posts
        // nothing.
        if (result != null) {
            EventBus.getDefault().post(new PlayPositionEvent(shortVideoId, result.count));
            DynamicsDetailEntity.DynamicsComments topOneComments = null;
            DynamicsDetailEntity.DynamicsComments topTwoComments = null;
            // Up to two leading comments are wrapped for CommentCountEvent. For example, count 1
            // with three items gives only the first, since the second needs count > 1.
            if (result.count > 0 && result.list != null && result.list.size() > 0) {
                SVComment svComment = result.list.get(0);
                topOneComments = new DynamicsDetailEntity.DynamicsComments(0L, svComment.id, String.valueOf(svComment.pid), svComment.user_id, svComment.user_name, svComment.content, 0L, 0L, svComment.puser, svComment.pcontent, 0L);
            }
            if (result.count > 1 && result.list != null && result.list.size() > 1) {
                SVComment svComment = result.list.get(1);
                topTwoComments = new DynamicsDetailEntity.DynamicsComments(0L, svComment.id, String.valueOf(svComment.pid), svComment.user_id, svComment.user_name, svComment.content, 0L, 0L, svComment.puser, svComment.pcontent, 0L);
            }

            EventBus.getDefault().post(new CommentCountEvent(3, result.count, shortVideoId + "", topOneComments, topTwoComments));
        }
    }

    /**
     * Static and holding the dialog weakly, so a pending request does not keep the dialog alive;
     * results for a collected or hidden dialog are dropped.
     */
    public static class PanelCallback implements CommentDeleter.CommentListResultCallback {
        private WeakReference<CommentPanelDialog> dialogRef;

        public PanelCallback(CommentPanelDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onSuccess(SVCommentListResult result, long delayMillis) {
            WeakReference<CommentPanelDialog> ref = this.dialogRef;
            if (null != ref) {
                CommentPanelDialog panelDialog = ref.get();
                if (null != panelDialog) {
                    if (!panelDialog.isShowing())
                        return;
                    panelDialog.onCommentsLoaded(result, delayMillis);
                }
            }
        }

        @Override
        public void onFail(boolean refresh, int pageIndex, String errMsg, long delayMillis) {

            WeakReference<CommentPanelDialog> ref = this.dialogRef;
            if (null != ref) {
                CommentPanelDialog panelDialog = ref.get();
                if (null != panelDialog) {
                    if (!panelDialog.isShowing())
                        return;
                    panelDialog.handleLoadError(refresh, pageIndex, errMsg, delayMillis);
                }
            }
        }
    }


    /**
     * An inner class so it can reach the dialog's adapter, list, count view and service; the 20
     * here matches the page size loadPage requests.
     */
    private class CommentListWidget extends ListPageBase {

        public CommentListWidget(Activity activity) {
            super(activity, 20);
        }

        @Override
        protected boolean isDataEmpty() {
            // Emptiness is judged by the adapter, so a missing adapter counts as empty.
            return commentAdapter == null || commentAdapter.isEmpty();
        }

        @Override
        public boolean isHostAlive() {
            return !isHostDestroyed();
        }


        @Override
        protected void onRefreshStart(boolean isAutoRefresh) {
            // Does nothing beyond the host check; the load itself starts through requestPage.
            if (isHostDestroyed()) {
                return;
            }
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest state) {
            loadPage(state);
        }


        @Override
        protected void showEmptyView() {
            if (isHostDestroyed()) {
                return;
            }
            // Clears the data and resets the state view before showing the resource empty tip,
            // which replaces the text set in setupViews.
            clearComments();
            getStateView().reset();
            getStateView().setEmptyText(hostContext.getString(R.string.fx_sv_comment_empty_tip));
            super.showEmptyView();
        }

        /**
         * Resets the count to 0 on screen and through PlayPositionEvent, then empties both the
         * list and the adapter.
         */
        private void clearComments() {
            if (isHostDestroyed()) {
                return;
            }
            if (commentCountView != null) {
                commentCountView.setText(NumberFormatter.formatCount(0));
            }
            EventBus.getDefault().post(new PlayPositionEvent(shortVideoId, 0));
            comments.clear();
            if (commentAdapter != null) {
                commentAdapter.clear();
            }
        }


        private void loadPage(ListPageBase.PageRequest pageState) {
            // Stored before the guard, so loadState always names the latest request even when none
            // is sent.
            loadState = pageState;
            // No request is sent when the service is missing or the activity is gone or finishing;
            // the callbacks then never fire for this page.
            if (commentService == null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            VideoActionParams actionParams = VideoActionParams.fromEntity(video);
            // The page number comes from the request state, with 20 items per page; results arrive
            // through loadCallback.
            commentService.loadCommentReplies(getActivity(), actionParams, loadState.getPage(), 20, loadCallback);

        }
    }
}
