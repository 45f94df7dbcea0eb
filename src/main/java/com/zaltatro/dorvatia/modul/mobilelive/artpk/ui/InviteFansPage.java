/*
 * Lists anchors from a paged fans request in a bottom panel and lets the host invite one to an art
 * PK. showInviteDialog opens the dialog, stores whether the invite should be tracked, and reloads
 * from the first page. FansListPager fetches 20 entries per page for the logged-in user and feeds
 * them to AnchorInviteAdapter, while a scroll listener requests further pages. A tap on an adapter
 * row reaches onInviteClick, which sends an invite request of type 3 and closes the panel on
 * success. The search field only forwards message 12104 to the host; no search runs here.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansEntity;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.entity.AnchorFansList;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.helper.PkIdTracker;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.AnchorFansListProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.artpk.protocol.ArtPkInviteProtocol;

@PageInfoAnnotation(id = 612712378)
public class InviteFansPage extends BaseViewerPanel implements AnchorInviteAdapter.OnInviteClickListener {
    public Dialog dialog;
    /**
     * Set on each showInviteDialog call and read by later invite callbacks; when true, a
     * successful invite records the anchor id in PkIdTracker.
     */
    private boolean followOnInvite;
    private View contentView;
    private RecyclerView recyclerView;
    private AnchorInviteAdapter adapter;
    private TextView searchText;
    private FansListPager pager;

    public InviteFansPage(Activity activity, LiveViewerHelper roomInfoHelper) {
        super(activity, roomInfoHelper);
    }

    @Override
    protected View createView() {
        // Built once; initViews also creates the pager that showInviteDialog uses, so the view has
        // to exist before the dialog is opened.
        if (contentView == null) {
            contentView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fx_mobile_live_invite_layout, null);
            initViews(contentView);
        }
        return contentView;
    }

    private void initViews(View view) {
        searchText = view.findViewById(R.id.fx_invite_search_text_view);
        pager = new FansListPager(getHostActivity());
        pager.setLoadMoreEnabled(true);
        // The pager is bound to the inflated layout under page id 612712378, the same id as the
        // page annotation and the one requestPage sets.
        pager.attachView(view, 612712378);

        recyclerView = (RecyclerView) pager.getListView();
        // Resource 0 is passed for the empty image, so the empty state shows only the text saying
        // no mutually followed anchors are online.
        pager.getEmptyViewHelper().setEmptyImageResource(0);
        pager.getEmptyViewHelper().setEmptyText("当前没有互相关注的在线主播哦～");

        if (recyclerView != null) {
            adapter = new AnchorInviteAdapter();
            adapter.setInviteListener(this);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs on every scroll-state change. When the last visible row is the final
                    // item, for example position 19 of 20 items, and the pager has more, the next
                    // page is requested. An empty list never triggers a load.
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // 判断是否滚动到底部
                    if (lastVisibleItem >= totalItemCount - 1 && totalItemCount > 0) {
                        //加载更多功能的代码
                        if (pager.hasMore()) {
                            pager.loadNextPage(true);
                        }
                    }
                }
            });
        }
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(Delegate.createMessage(12104));
            }
        });
    }

    public void showInviteDialog(boolean followOnInvite) {
        if (dialog == null) {
            // Created once at full screen width and 440 dp height, then reused by later calls.
            dialog = createDialog(DisplayUtils.getScreenWidth(activity), DisplayUtils.dip2px(activity, 440.0F), true);
        }
        dialog.show();
        this.followOnInvite = followOnInvite;
        // Every opening reloads from the first page, so the list does not keep what an earlier
        // opening loaded.
        pager.startLoad(true);
    }

    @Override
    public void onInviteClick(final AnchorFansEntity ana) {
        if (activity == null) {
            return;
        }
        // Taps that the throttle refuses send no request.
        if (ClickThrottle.tryAcquire1000ms()) {
            ArtPkInviteProtocol protocol = new ArtPkInviteProtocol(activity);
            protocol.requestInvite(ana.anchorKugouId, 3, new BaseStringCallback() {
                @Override
                public void onSuccess(String t) {
                    // Each callback returns early once the activity is unavailable, so no toast or
                    // dismissal runs against a gone host.
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (followOnInvite) {
                        // The anchor is tracked only when the dialog was opened with
                        // followOnInvite set.
                        PkIdTracker.INSTANCE.addId(ana.anchorKugouId);
                    }
                    FxToast.showToast(activity, "邀请成功", 1);
                    dismissPanel();
                }

                @Override
                public void onNetworkError() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    FxToast.showToast(activity, "网络异常", 1);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // An empty server message falls back to the generic invite-failed text.
                    String msg = TextUtils.isEmpty(errorMessage) ? "邀请失败" : errorMessage;
                    FxToast.showToast(activity, msg, 1);
                }
            });
        }
    }

    /**
     * Page size 20 is passed to ListPageBase; each request takes its page number and size from the
     * PageRequest it is given.
     */
    private class FansListPager extends ListPageBase {

        public FansListPager(Activity activity) {
            super(activity, 20);
        }

        @Override
        protected void requestPage(final PageRequest page) {
            AnchorFansListProtocol fansList = new AnchorFansListProtocol(getOwnerActivity());
            // The page id is set again before every request, keeping it equal to the id used in
            // attachView.
            setPageId(612712378);
            fansList.requestFansList(SessionState.getUserId(), page.getPage(), page.getPageSize(), new ObjectCallback() {

                @Override
                public void onSuccess(BaseEntity entity) {
                    handleFansList((AnchorFansList) entity);
                }

                public void handleFansList(AnchorFansList entity) {
                    // Responses arriving after the pager is released (or after its host closed) are dropped.
                    if (!isHostAlive()) {
                        return;
                    }
                    // A null body counts as a failure with code -1 and no message.
                    if (entity == null) {
                        onLoadFail(false, -1, null);
                        return;
                    }
                    if (adapter != null) {
                        // The adapter gets the entries together with whether this response is for
                        // the first page; the count passed to onLoadSuccess comes from
                        // entity.getSize().
                        adapter.setAnchors(page.isFirstPage(), entity.fansList);
                    }
                    onLoadSuccess(entity.getSize(), false, 0L);
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    // Failures are reported only while the host is alive, matching the check in
                    // handleFansList.
                    if (isHostAlive()) {
                        onLoadFail(false, errorCode, errorMessage);
                    }
                }

                @Override
                public void onNetworkError() {
                    if (isHostAlive()) {
                        onLoadNetworkError();
                        isEmpty();
                    }
                }
            });
        }

        @Override
        protected boolean isDataEmpty() {
            // The list counts as empty when there is no adapter or the adapter has no rows.
            return adapter == null || adapter.getItemCount() == 0;
        }

    }
}
