/*
 * Shows a ranked list of short videos in a vertical list. The view is built in onCreateView, and
 * onViewCreated then requests the list once with a GET. The parsed list replaces the adapter's
 * items, and data, failure and network error alike set the empty text from the adapter's item
 * count. Each row binds its rank, cover, title, nickname and count, and a tap opens that video's
 * list page. Results that arrive while isHostInvalid is true are dropped.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.entity.ShortVideoRankEntity;
import com.zaltatro.dorvatia.modul.video.page.launch.SvPageLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The short video board: the ranked short videos, loaded when the page is created; a tap opens
 * the video in the short video player. An empty or failed load shows the empty text.
 */
public class ShortVideoRankFragment extends BaseFragment {
    private static final String RANK_LIST_URL = "https://service.example/fxservice/musicrank/video/rankList";
    private static final FxConfigKey RANK_LIST_KEY = new FxConfigKey("api.fx.musicrank.video_rank_list");

    /**
     * The adapter lives as long as the fragment, not its view, so a failed reload after the view
     * is rebuilt keeps the rows of an earlier load.
     */
    private final RankAdapter adapter = new RankAdapter();
    /**
     * Null until onCreateView runs, which is why showEmpty checks it.
     */
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fx_short_video_rank_fragment, container, false);
        RecyclerView listView = view.findViewById(R.id.fx_short_video_rank_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        emptyView = view.findViewById(R.id.fx_short_video_rank_empty);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadRank();
    }

    private void loadRank() {
        // The activity class goes in as reference key, or null when the fragment has no activity.
        HttpClientFactory.newDefaultClient()
                .url(RANK_LIST_URL)
                .configKey(RANK_LIST_KEY)
                .get()
                .referenceKey(getActivity() != null ? getActivity().getClass() : null)
                .execute(new NetworkCallbacks.ListCallback<ShortVideoRankEntity>() {
                    @Override
                    public void onDataParsed(List<ShortVideoRankEntity> list) {
                        if (isHostInvalid()) {
                            return;
                        }
                        // A null or empty list leaves the adapter with zero items, so the empty
                        // text is shown.
                        adapter.setItems(list);
                        showEmpty(adapter.getItemCount() == 0);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (!isHostInvalid()) {
                            // A failure keeps the rows of any earlier load; the empty text shows
                            // only when there are none.
                            showEmpty(adapter.getItemCount() == 0);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isHostInvalid()) {
                            showEmpty(adapter.getItemCount() == 0);
                        }
                    }
                });
    }

    private void showEmpty(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private static class RankAdapter extends RecyclerView.Adapter<RankHolder> {
        private final List<ShortVideoRankEntity> items = new ArrayList<>();

        /**
         * Takes the entries into its own list, so later changes to the caller's list don't reach
         * the adapter; null just empties it.
         */
        void setItems(List<ShortVideoRankEntity> list) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            // Full refresh, since the old and new lists are not compared.
            notifyDataSetChanged();
        }

        @Override
        public RankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_short_video_rank_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RankHolder holder, int position) {
            final ShortVideoRankEntity item = items.get(position);
            // A rank of zero or below falls back to the 1-based row position: rank 0 at position 4
            // shows "5".
            holder.rankView.setText(String.valueOf(item.rank > 0 ? item.rank : position + 1));
            holder.titleView.setText(item.title);
            holder.nickView.setText(item.nickName);
            holder.numView.setText(String.valueOf(item.num));
            ImageLoader.with2(holder.itemView.getContext()).load(item.cover).into(holder.coverView);
            // The listener is set on every bind and replaces the one from the item this holder
            // showed before, so a tap opens the item bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SvPageLauncher.openListPage(v.getContext(), item.videoId, 0, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class RankHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final ImageView coverView;
        final TextView titleView;
        final TextView nickView;
        final TextView numView;

        /**
         * The row's views are looked up once per holder, so binding doesn't search the view tree
         * again.
         */
        RankHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.fx_short_video_rank_no);
            coverView = itemView.findViewById(R.id.fx_short_video_rank_cover);
            titleView = itemView.findViewById(R.id.fx_short_video_rank_title);
            nickView = itemView.findViewById(R.id.fx_short_video_rank_nick);
            numView = itemView.findViewById(R.id.fx_short_video_rank_num);
        }
    }
}
