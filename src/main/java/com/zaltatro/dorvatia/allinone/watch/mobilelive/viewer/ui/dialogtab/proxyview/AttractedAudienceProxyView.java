/*
 * Shows the audience that a star's singing drew into the room as a paged list, fetched through
 * AttractedAudienceProtocol. refresh loads page 1 and replaces the items, and scrolling down to
 * the last row loads the next page and appends it. Each request takes a sequence number, and any
 * answer whose number is no longer current is dropped, so stop, release and a newer load all
 * silence older requests. The callback hears the in-room count on each successful first page. Call
 * order: construct, setCallback, refresh; after release, refresh does nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the audience that a star's singing drew into the room, page by page (the next page
 * loads when the list is scrolled to its end). The number of them now in the room goes to the
 * callback with every first page.
 */
public class AttractedAudienceProxyView {

    /**
     * Also decides hasMore: a page holding 20 users means more may follow, while a page of 7 ends
     * the paging.
     */
    private static final int PAGE_SIZE = 20;

    public interface Callback {
        void onAttractedCountChanged(int attractedOnlinePeopleNum);
    }

    private final Activity activity;
    private final long starKugouId;
    private final View rootView;
    private final RecyclerView listView;
    private final View emptyView;
    private final AudienceAdapter adapter = new AudienceAdapter();
    /**
     * Set to null on release, so no late answer can reach the caller.
     */
    private Callback callback;

    /** Results of a request older than this are dropped (stop, release or a newer refresh). */
    private int requestSeq;
    /**
     * The last page loaded with success; it starts at 0 until the first answer arrives.
     */
    private int page;
    /**
     * Keeps scroll loads from stacking while a request is under way.
     */
    private boolean loading;
    /**
     * Stays false until a full first page arrives, so scrolling loads nothing before that.
     */
    private boolean hasMore;
    private boolean released;

    public AttractedAudienceProxyView(Activity activity, long starKugouId) {
        this.activity = activity;
        this.starKugouId = starKugouId;
        rootView = LayoutInflater.from(activity).inflate(R.layout.attracted_audience_list, null);
        listView = rootView.findViewById(R.id.attracted_audience_list);
        emptyView = rootView.findViewById(R.id.attracted_audience_empty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only on a downward scroll that shows the last row. For example, with 20
                // items and the last visible position at 19, page + 1 is requested.
                if (dy > 0 && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    load(page + 1);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public View getView() {
        return rootView;
    }

    /** Room at the bottom of the list for what the dialog draws over it. */
    public void setBottomOffset(int bottomOffset) {
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), bottomOffset);
    }

    /** Loads the first page again; clearList empties the list before the answer comes. */
    public void refresh(boolean clearList) {
        // Once released, the list takes no more loads from here.
        if (released) {
            return;
        }
        if (clearList) {
            adapter.setItems(null, false);
        }
        // Does not check loading: the newer load bumps requestSeq, so the answer of an earlier
        // request is ignored.
        load(1);
    }

    /** Drops the answer of a request under way. */
    public void stop() {
        // Any pending callback now sees a seq that no longer matches and returns early.
        requestSeq++;
        loading = false;
    }

    public void release() {
        stop();
        released = true;
        callback = null;
    }

    private void load(final int targetPage) {
        // Captured so each callback can tell whether it still belongs to the newest request.
        final int seq = ++requestSeq;
        loading = true;
        AttractedAudienceProtocol.request(activity, starKugouId, targetPage, PAGE_SIZE, new ObjectCallback<AttractedAudienceListEntity>() {
            @Override
            public void onSuccess(AttractedAudienceListEntity entity) {
                if (seq != requestSeq || released) {
                    return;
                }
                loading = false;
                // A null entity or a null list counts as an empty page: on page 1 it clears the
                // items, and it sets hasMore to false.
                List<AttractedAudienceListEntity.AttractedAudienceEntity> users = entity == null ? null : entity.list;
                // The page advances even when the answer is empty. Because hasMore turns false in
                // that case, no further page is asked for.
                page = targetPage;
                hasMore = users != null && users.size() >= PAGE_SIZE;
                // Page 1 replaces the items; later pages append to them.
                adapter.setItems(users, targetPage > 1);
                updateEmpty();
                // The count is reported only with a first page. Appended pages never change it.
                if (targetPage == 1 && entity != null && callback != null) {
                    callback.onAttractedCountChanged(entity.attractedOnlinePeopleNum);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // On failure the items, page and hasMore stay as they were; only loading is
                // cleared, so a later scroll can retry the same page.
                onLoadEnd(seq);
            }

            @Override
            public void onNetworkError() {
                onLoadEnd(seq);
            }
        });
    }

    private void onLoadEnd(int seq) {
        if (seq != requestSeq || released) {
            return;
        }
        loading = false;
        updateEmpty();
    }

    private void updateEmpty() {
        // The empty view shows whenever the adapter has no rows, including after a failed first
        // load.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private static class AudienceAdapter extends RecyclerView.Adapter<AudienceHolder> {
        private final List<AttractedAudienceListEntity.AttractedAudienceEntity> items = new ArrayList<>();

        /**
         * A call with null users and append false just empties the list, which is how
         * refresh(true) clears it.
         */
        void setItems(List<AttractedAudienceListEntity.AttractedAudienceEntity> users, boolean append) {
            if (!append) {
                items.clear();
            }
            if (users != null) {
                items.addAll(users);
            }
            notifyDataSetChanged();
        }

        @Override
        public AudienceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AudienceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attracted_audience_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AudienceHolder holder, int position) {
            AttractedAudienceListEntity.AttractedAudienceEntity user = items.get(position);
            holder.nameView.setText(user.nickName);
            ImageLoader.with2(holder.itemView.getContext())
                    .load(ImageUrlHelper.getSizedUrl(user.userLogo, "100x100"))
                    .placeholder(R.drawable.default_avatar)
                    .circleCrop()
                    .into(holder.avatarView);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class AudienceHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;

        AudienceHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.attracted_audience_avatar);
            nameView = itemView.findViewById(R.id.attracted_audience_name);
        }
    }
}
