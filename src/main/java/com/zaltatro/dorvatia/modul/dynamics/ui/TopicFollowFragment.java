/*
 * Shows the followed topics as a paged list of text rows built in code, loading page 1 when the
 * view is created and the next page when the last row scrolls into view outside edit mode. The
 * topic list, current page, more-pages flag and loading flag are shared fields that the load
 * callbacks, the scroll listener and the adapter all read. Edit mode, set from outside through
 * setEditMode, is copied onto every topic and changes both what a row shows and what a tap does.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia.modul.dynamics.protocol.FollowTopicProtocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 3 of the my-follow page: the topics the user follows. A tap opens the topic; in edit mode a
 * tap stops following it and the row leaves the list.
 */
public class TopicFollowFragment extends BaseFragment {
    /**
     * Every request asks for this many topics; whether another page exists comes from the server's
     * hasNextPage, not from the count returned.
     */
    private static final int PAGE_SIZE = 20;

    private final List<TopicItemEntity> topics = new ArrayList<>();
    private TopicAdapter adapter;
    private TextView emptyView;
    /**
     * The last page loaded successfully; it moves only in onSuccess, so a page that failed is
     * asked for again on the next scroll.
     */
    private int page = 1;
    private boolean hasMore;
    /**
     * Blocks a second request while one is running, such as repeated onScrolled calls near the
     * end.
     */
    private boolean loading;
    /**
     * Stays false until a load succeeds, so the empty hint is not shown before the first reply or
     * while signed out.
     */
    private boolean loaded;
    private boolean editMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new TopicAdapter();
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 rows, page 2 is requested once position 19 is visible; further scroll
                // events are dropped by the loading flag until the reply.
                if (lm != null && hasMore && !editMode && lm.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(false);
                }
            }
        });
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(inflater.getContext());
        emptyView.setText("暂无关注的话题");
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        load(true);
        return root;
    }

    private void load(final boolean refresh) {
        // Signed-out users get no request and loaded stays false, so the page stays blank.
        if (loading || !SessionState.isLoggedIn()) {
            return;
        }
        loading = true;
        // A refresh always restarts at page 1; otherwise the page after the last successful one is
        // asked for.
        final int requestPage = refresh ? 1 : page + 1;
        new FollowTopicProtocol(getActivity()).requestList(requestPage, PAGE_SIZE, new NetworkCallbacks.ObjectCallback<FollowTopicProtocol.FollowTopicList>() {
            @Override
            public void onSuccess(FollowTopicProtocol.FollowTopicList result) {
                // The flag is cleared before the host check, so a reply that lands after the host
                // is gone still frees later loads.
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                loaded = true;
                page = requestPage;
                if (refresh) {
                    // The old rows are cleared only when the refresh reply arrives, so they stay
                    // visible while it loads.
                    topics.clear();
                }
                if (result != null && result.list != null) {
                    for (TopicItemEntity topic : result.list) {
                        // Topics already listed, as judged by contains and the entity's equals,
                        // are skipped so overlapping pages don't duplicate rows; new topics take
                        // the current edit mode.
                        if (topic != null && !topics.contains(topic)) {
                            topic.setEditMode(editMode);
                            topics.add(topic);
                        }
                    }
                }
                // A missing result or any hasNextPage other than 1 stops paging.
                hasMore = result != null && result.hasNextPage == 1;
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loading = false;
                if (!isHostInvalid()) {
                    updateEmptyView();
                }
            }

            @Override
            public void onNetworkError() {
                loading = false;
                if (!isHostInvalid()) {
                    updateEmptyView();
                }
            }
        });
    }

    private void onTopicClick(final TopicItemEntity topic) {
        if (topic == null || getActivity() == null) {
            return;
        }
        if (!editMode) {
            int topicId = 0;
            try {
                // A null id also throws NumberFormatException here, so it too falls back to 0.
                topicId = Integer.parseInt(topic.getId());
            } catch (NumberFormatException e) {
                // a topic without a numeric id opens by its name only
            }
            DorvatiaRouter.startDynamicTopicDetail(getActivity(), topic.getContent(), topicId);
            return;
        }
        new FollowTopicProtocol(getActivity()).cancelFollow(topic.getId(), new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isHostInvalid()) {
                    return;
                }
                // The row goes only after the server confirms, and the object removed is the one
                // captured when the row was bound.
                topics.remove(topic);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), "取消关注操作失败!", 1);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isHostInvalid()) {
                    FxToast.show(getActivity(), "取消关注操作失败!", 1);
                }
            }
        });
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // After at least one successful load, the hint shows exactly when the list is empty.
            emptyView.setVisibility(loaded && topics.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (TopicItemEntity topic : topics) {
            // Topics already listed are updated here, and later pages copy the field when they
            // load, so every row agrees with the fragment's mode.
            topic.setEditMode(editMode);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isFollowListEmpty() {
        // Also true before the first load has finished.
        return topics.isEmpty();
    }

    private class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TopicItemEntity topic = topics.get(position);
            StringBuilder text = new StringBuilder("#").append(topic.getContent()).append("#");
            // Edit mode takes precedence over the update count, which takes precedence over the
            // detail text; a row shows at most one of them.
            if (topic.isEditMode()) {
                text.append("  取消关注");
            } else if (topic.getNewMsgCount() > 0) {
                text.append("  ").append(topic.getNewMsgCount()).append("条更新");
            } else if (!TextUtils.isEmpty(topic.getDetail())) {
                text.append("  ").append(topic.getDetail());
            }
            ((TextView) holder.itemView).setText(text);
            // The listener is set on every bind, so a recycled row taps the topic it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTopicClick(topic);
                }
            });
        }

        @Override
        public int getItemCount() {
            return topics.size();
        }
    }
}
