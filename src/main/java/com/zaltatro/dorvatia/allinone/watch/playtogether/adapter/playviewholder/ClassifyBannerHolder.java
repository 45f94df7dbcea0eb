/*
 * Binds one titled section of recommended rooms: a title, a more button and a nested RecyclerView
 * grid whose adapter receives the section's room list. Clicks on a room and on the more button are
 * forwarded to the PlayTogetherAdapter listener. Room clicks pass through a
 * BasePlayHolder.ItemClickListener. bind records the section's tabId, which later decides whether
 * getPlayRoomList collects playable video items from the completely visible grid cells; only tab
 * 1001 does. Statistics and show tracking are fired from bind for tabs 1004 and 1001.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadPool;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.RecomRoomGridAdapter;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayExtInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.RecomTabDataInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;

import java.util.ArrayList;
import java.util.List;

public class ClassifyBannerHolder extends RecyclerView.ViewHolder {

    private final String tag = "PlayClassifyBannerHolder";

    private TextView titleText;
    private TextView moreButton;
    private RecyclerView recyclerView;
    private FixGridLayoutManager gridLayoutManager;
    private RecomRoomGridAdapter roomAdapter;
    /**
     * Position of this section in the outer list, handed to the inner adapter.
     */
    private int position;

    /**
     * Tab of the last bound entity, read by getPlayRoomList and getTabId. It stays 0 until bind
     * runs.
     */
    private int tabId;

    public ClassifyBannerHolder(View view) {
        super(view);
        if (view == null) return;
        titleText = view.findViewById(R.id.title_text);
        moreButton = view.findViewById(R.id.more_button);
        recyclerView = view.findViewById(R.id.recycler_view);
        // The initial span count comes from config, but every bind overrides it with 3 or 4.
        gridLayoutManager = new FixGridLayoutManager(view.getContext(), PlayConfigHelper.spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        roomAdapter = new RecomRoomGridAdapter();
        recyclerView.setAdapter(roomAdapter);
    }

    public void bind(RecomTabDataInfoEntity entity, PlayTogetherAdapter.ItemClickListener listener, int position, boolean isTablet) {
        if (itemView == null) return;
        // A null entity hides the whole row so a recycled holder does not show its previous
        // section.
        if (entity == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        this.position = position;
        tabId = entity.tabId;

        itemView.setVisibility(View.VISIBLE);
        if (titleText != null) {
            // A missing column name clears the title rather than keeping the old text.
            titleText.setText(TextUtils.isEmpty(entity.columnName) ? "" : entity.columnName);
        }

        if (gridLayoutManager != null) {
            // Tablets get 4 columns and phones 3; for example, six rooms fill two rows on a phone
            // and one and a half rows on a tablet.
            gridLayoutManager.setSpanCount(isTablet ? 4 : 3);
        }

        if (roomAdapter != null) {
            roomAdapter.setTablet(isTablet);
            roomAdapter.setPosition(this.position);

            roomAdapter.setData(entity.dataList);
            // A new listener is set on each bind, so it captures the adapter listener passed in
            // this call.
            roomAdapter.setOnItemClickListener(new BasePlayHolder.ItemClickListener<PlayRecomRoomEntity>() {
                @Override
                public void onItemClick(View v, PlayRecomRoomEntity data, int position) {
                    if (listener != null) {
                        listener.onRecomRoomClick(data, position);
                    }
                }
            });
        }

        if (moreButton != null) {
            // Copied into a local final so the click listener keeps this entity's tab even if a
            // later bind changes the field.
            final int tabId = entity.tabId;
            boolean needShow = PlayConfigHelper.isShowMore(tabId);
            moreButton.setVisibility(needShow ? View.VISIBLE : View.GONE);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRoomClick(tabId);
                    }

                }
            });
            // The show event fires on every bind of a visible more button in tab 1004, so
            // rebinding while scrolling logs it again.
            if (needShow && tabId == 1004) {
                StatisticsEvents.onEvent(DorvatiaRouter.getApplication(), "fx_miniprogram_interaction_more_show", Integer.toString(tabId));
            }
        }

        // Forces full width and content height on the item view regardless of the inflated layout
        // params.
        PlayTogetherHelper.setLayoutSize(itemView, RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (tabId == 1001) {
            // Show tracking for tab 1001 runs on the shared thread pool, so entity.dataList is
            // read after bind has returned.
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if (entity == null) return;
                    PlayTogetherTracker.trackGameShow(entity.dataList);
                }
            });
        }
    }

    public List<PlaylistItemInfo> getPlayRoomList() {
        // Six is only the initial capacity; the list grows as needed.
        List<PlaylistItemInfo> pList = new ArrayList<>(6);
        if (recyclerView != null && tabId == 1001) {
            try {
                if (gridLayoutManager != null && roomAdapter != null && roomAdapter.getItemCount() > 0) {
                    // Only completely visible cells are considered. When nothing is fully visible,
                    // first is -1 and is clamped to 0, and with last at -1 the loop does not run.
                    // With first 1 and last 3, cells 1, 2 and 3 are checked.
                    int first = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (first < 0) {
                        first = 0;
                    }
                    for (int i = first; i <= last; i++) {
                        View v = gridLayoutManager.findViewByPosition(i);
                        // Cells whose view is not a PlaylistItemView are skipped, since each item
                        // stores that view.
                        if (v instanceof PlaylistItemView) {
                            PlayRecomRoomEntity room = roomAdapter.getItem(i);
                            if (room != null && room != null) {
                                try {
                                    if (room.tabId == 1001) {
                                        // Only rooms whose extInfo parses to type 2 and that carry
                                        // a video URL become items. If parsing throws, the inner
                                        // catch skips only that room.
                                        PlayExtInfoEntity ext = JsonUtils.fromJson(room.extInfo, PlayExtInfoEntity.class);
                                        if (ext != null && ext.type == 2 && !TextUtils.isEmpty(room.videoUrl)) {
                                            PlaylistItemInfo info = new PlaylistItemInfo();
                                            // Each item is marked non-live, uses source type 2, is
                                            // keyed by the room key and records its grid position
                                            // and video hash.
                                            info.sourceType = 2;
                                            info.streamKey = PlayConfigHelper.getRoomKey(room);
                                            info.itemView = (PlaylistItemView) v;
                                            info.position = i;
                                            info.setVideoCovers(room.videoUrl, "");
                                            info.videoCoverHash = room.videoHash;
                                            info.isLive = false;
                                            pList.add(info);
                                        }
                                    }
                                } catch (Exception e) {
                                    // a failing item is skipped
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure while walking the grid returns the items gathered so far.
                e.printStackTrace();
            }
        }
        return pList;
    }

    public int getTabId() {
        return tabId;
    }

    public static ClassifyBannerHolder create(ViewGroup parent) {
        // Inflates item_play_classify_banner with the same context fallback as
        // BasePlayHolder.inflate.
        Context context = parent == null ? DorvatiaRouter.getApplication() : parent.getContext();
        return new ClassifyBannerHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_play_classify_banner, parent, false));
    }
}
