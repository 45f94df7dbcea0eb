/*
 * Shows the follow list in a RecyclerView built in code, with an empty-state text laid over it.
 * All loading goes through load: a refresh asks for page 1 and replaces the rows, and any other
 * load appends the next page. page, hasMore and loading track where paging stands, so only one
 * request runs at a time. Follow and unfollow taps call the follow protocol and mark the row in
 * place, and edit mode keeps unfollowed rows until editing ends. Follow changes from elsewhere
 * either drop the matching rows at once or set pendingRefresh, which refreshIfNeeded uses up on
 * its next call. Subclasses change only the list type and the tab index.
 */
package com.zaltatro.dorvatia.modul.myfollow.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.follow.inone.entity.FollowInfo;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.myfollow.adapter.FollowInfoAdapter;
import com.zaltatro.dorvatia.modul.myfollow.helper.OnEditStateChangedListener;
import com.zaltatro.dorvatia.modul.myfollow.protocol.MyFollowListProtocol;
import com.zaltatro.dorvatia.modul.myfollow.protocol.MyFollowUserList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab 0 of the my-follow page: every user the signed-in user follows, page by page. In edit mode
 * each row offers unfollow; rows unfollowed while editing leave the list when editing ends.
 */
public class MyFollowAllFragment extends BaseFragment implements FollowActionListener {
    /**
     * Rows asked for per page. Whether more pages exist is decided by hasNextPage in the answer,
     * not by the row count.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The rows handed to the adapter. Every change to this list is followed by
     * notifyDataSetChanged.
     */
    private final List<FollowInfo> follows = new ArrayList<>();
    private FollowInfoAdapter adapter;
    private RecyclerView listView;
    private TextView emptyView;
    /**
     * Last page received. It starts at 1 and changes only on a successful load.
     */
    private int page = 1;
    private boolean hasMore;
    /**
     * True while a request is in flight. It blocks any second load, including loads started by
     * scrolling.
     */
    private boolean loading;
    /**
     * Set by the first successful load. Until then the empty text stays hidden, even if a load has
     * failed.
     */
    private boolean loaded;
    /**
     * Set by follow changes that were not handled in place. refreshIfNeeded clears it and reloads.
     */
    private boolean pendingRefresh;
    private boolean editMode;

    /** The list this tab asks for. */
    protected int getListType() {
        return MyFollowListProtocol.LIST_TYPE_ALL;
    }

    /** The tab index of this page in MyFollowActivity. */
    protected int getTabIndex() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无关注");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FollowInfoAdapter(getBaseActivity(), follows);
        adapter.setListener(new com.zaltatro.dorvatia.follow.inone.FollowActionListener() {
            @Override
            public void onFollowClick(View v, int position) {
                // follow returns early when no item is found at the position.
                follow(adapter.getItem(position), true);
            }

            @Override
            public void onUnfollowClick(View v, int position) {
                follow(adapter.getItem(position), false);
            }

            @Override
            public void onDataChanged() {
                updateEmptyView();
            }

            @Override
            public void onItemClick(View v, int position) {
                FollowInfo info = adapter.getItem(position);
                // Rows do not open the user card while editing.
                if (info != null && !editMode) {
                    LiveBaseManager.get().showUserInfo(getActivity(), info.userId);
                }
            }

            @Override
            public void onItemRemoved(int position) {
                updateEmptyView();
            }
        });
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The next page is asked for once the last row shows, and not while editing.
                if (lm != null && hasMore && !editMode && lm.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(false);
                }
            }
        });
        // The first page loads as soon as the view exists.
        load(true);
    }

    private void load(final boolean refresh) {
        // The call is dropped, not queued, while another request runs or when no one is signed in.
        if (loading || !SessionState.isLoggedIn()) {
            return;
        }
        loading = true;
        // For example, after page 3 has loaded, a scroll load asks for page 4, while a refresh
        // always asks for page 1.
        final int requestPage = refresh ? 1 : page + 1;
        new MyFollowListProtocol(getActivity()).request(getListType(), requestPage, PAGE_SIZE, new NetworkCallbacks.ObjectCallback<MyFollowUserList>() {
            @Override
            public void onSuccess(MyFollowUserList result) {
                // loading is cleared before the host check, so a later load can still start if
                // this answer arrives after the fragment is gone.
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                loaded = true;
                // page moves only on success, so a failed request for page 4 asks for page 4 again
                // next time.
                page = requestPage;
                if (refresh) {
                    // Rows are cleared only after the new first page has arrived, so a failed
                    // refresh keeps the old rows.
                    follows.clear();
                }
                if (result != null && result.list != null) {
                    follows.addAll(result.list);
                }
                // A null answer also ends paging.
                hasMore = result != null && result.hasNextPage == 1;
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                // A failure leaves the rows, page and hasMore unchanged and only updates the empty
                // text.
                updateEmptyView();
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                updateEmptyView();
            }
        });
    }

    private void follow(final FollowInfo info, final boolean follow) {
        if (info == null || getActivity() == null) {
            return;
        }
        // The status sent is 1 to follow and 0 to unfollow.
        new FollowProtocol(getActivity()).requestFollow(getActivity(), info.userId, follow ? 1 : 0, info.kugouId, new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isHostInvalid()) {
                    return;
                }
                // An unfollowed row is not removed here. setEditMode(false) removes such rows when
                // editing ends.
                info.setFollowV2(follow);
                adapter.notifyDataSetChanged();
                if (!follow) {
                    FxToast.show(getActivity(), "您已取消关注" + info.nickName, 1);
                }
                // Other screens learn of the change from this event, which carries the same 1 or 0
                // as the request.
                EventBus.getDefault().post(new FollowChangeEvent(follow ? 1 : 0, info.userId));
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) {
                    return;
                }
                FxToast.show(getActivity(), follow ? "关注失败!" : "取消关注操作失败!", 1);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Shown only when a successful load has left no rows.
            emptyView.setVisibility(loaded && adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Entering edit mode shows each row's follow state. Leaving it drops the rows unfollowed while
     * editing; an emptied list tells the activity, so it can hide its edit button.
     */
    public void setEditMode(boolean editMode) {
        // The flag is stored even before the adapter exists, because the click and scroll
        // listeners read it.
        this.editMode = editMode;
        if (adapter == null) {
            return;
        }
        if (!editMode) {
            // Rows whose follow flag is off are removed; null rows are kept.
            Iterator<FollowInfo> it = follows.iterator();
            while (it.hasNext()) {
                FollowInfo info = it.next();
                if (info != null && !info.isFollowV2()) {
                    it.remove();
                }
            }
        }
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
        updateEmptyView();
        // Only leaving edit mode with an emptied list reports onEditStateChanged(true, tab index),
        // and only when the activity implements the listener.
        if (!editMode && adapter.isEmpty() && getActivity() instanceof OnEditStateChangedListener) {
            ((OnEditStateChangedListener) getActivity()).onEditStateChanged(true, getTabIndex());
        }
    }

    /** Reloads from the first page when the list is empty or a follow change is waiting. */
    public void refreshIfNeeded() {
        if (adapter == null) {
            return;
        }
        // A waiting change or an empty list triggers a reload from the top. While a load is
        // running nothing happens, and pendingRefresh stays set for the next call.
        if (!loading && (pendingRefresh || adapter.isEmpty())) {
            pendingRefresh = false;
            listView.scrollToPosition(0);
            load(true);
        }
    }

    public boolean isFollowListEmpty() {
        // Before the view exists there is no adapter, and that counts as empty.
        return adapter == null || adapter.isEmpty();
    }

    /**
     * A user unfollowed elsewhere leaves the list at once; any other change reloads the list the
     * next time the tab is shown.
     */
    @Override
    public void onFollowChanged(long userId, int status) {
        // Only an unfollow (status 0) is handled in place, and the id is matched against both id
        // fields of each row.
        if (status == 0 && adapter != null) {
            boolean removed = false;
            Iterator<FollowInfo> it = follows.iterator();
            while (it.hasNext()) {
                FollowInfo info = it.next();
                if (info != null && (info.userId == userId || info.kugouId == userId)) {
                    it.remove();
                    removed = true;
                }
            }
            if (removed) {
                adapter.notifyDataSetChanged();
                updateEmptyView();
                // Returning here skips pendingRefresh, so a removal handled in place causes no
                // reload.
                return;
            }
        }
        // Follows, and unfollows of users not in the list, wait for the next refreshIfNeeded.
        pendingRefresh = true;
    }
}
