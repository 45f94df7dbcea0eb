/*
 * Shows a paged list of songs the host has already sung in a RecyclerView, fetching 20 per page
 * through SingedSongListProtocol. SingedListPage drives the paging. loadData, refresh and the
 * scroll listener ask it for pages, and it calls back into requestData. requestData fills the
 * SongVoteHolder adapter and then reports the item count back to the page. The total shown by the
 * adapter and passed to TotalListener comes either from each list response or from a SeatEvent
 * through setTotal. createView must run first, because the initialized flag that loadData and
 * refresh check is set only at the end of initView.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SeatEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.adapter.SongVoteHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderTabView;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongSignedListEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongSingedEntity;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongWantHearUser;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayBackEvent;
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent;
import com.zaltatro.dorvatia.allinone.watch.song.protocol.SingedSongListProtocol;
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongPayToListenDialog;

import java.util.Iterator;

public class SingedSongListPresenter implements
        SongVoteHolder.OnItemClickListener, SongOrderTabView.TabLifecycle {
    private Activity activity;
    private View rootView;
    private SingedListPage listPage;
    private RecyclerView recyclerView;
    private SongVoteHolder adapter;
    private long roomId;
    private TotalListener totalListener;
    /**
     * Set only at the end of initView, so loadData, refresh and onShow do nothing until createView
     * has built listPage and adapter.
     */
    private boolean initialized = false;
    /**
     * Read only in requestData: when it is non-empty, every successful page load scrolls the list
     * to the item whose requestHash matches it.
     */
    private String targetHash;
    /**
     * Must be set before createView for the adapter to receive it, since initView passes it to the
     * SongVoteHolder constructor; requestData reads the field again on every response.
     */
    private boolean removeSinging = false;

    public SingedSongListPresenter(Activity activity, long roomId) {
        this.activity = activity;
        this.roomId = roomId;
    }

    public void setRemoveSinging(boolean removeSinging) {
        this.removeSinging = removeSinging;
    }

    public View createView() {
        // Inflated without a parent, so the caller decides where the returned view is attached.
        rootView = LayoutInflater.from(activity).inflate(R.layout.singed_song_list_layout, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        listPage = new SingedListPage(activity);
        listPage.attachView(view);
        listPage.getEmptyView().setEmptyText("主播还没有演唱歌曲哦\n赶紧去点歌吧~");
        com.zaltatro.dorvatia.allinone.redloading.ui.RedLoadingHelper.attach(view, 614406725, this.getClass());
        view.findViewById(R.id.singed_song_tip).setVisibility(View.GONE);
        recyclerView = (RecyclerView) listPage.getListView();
        adapter = new SongVoteHolder(activity, this, removeSinging);
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing is loaded while the adapter is empty; the first page comes from loadData
                // or refresh, not from scrolling.
                if (adapter == null || adapter.getItems() == null || adapter.getItems().isEmpty()) return;
                int itemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                // Loads the next page once the last row is visible and more than one row exists.
                // For example, with 20 items a lastVisible of 19 meets 19 >= 20 - 1 and triggers
                // the load, provided hasNextPage is true.
                if (itemCount > 1 && listPage.hasNextPage()
                        && lastVisible >= itemCount - 1) {
                    listPage.loadNextPage(true);
                }
            }
        });
        initialized = true;
    }

    public void loadData(boolean force) {
        if (!initialized) return;
        // onShow passes false, so showing the tab again reuses items that are already loaded;
        // force reloads them anyway.
        if (adapter.getItems().isEmpty() || force) {
            listPage.loadData(true);
        }
    }

    public void refresh() {
        if (!initialized) return;
        listPage.refresh(true, false);
    }

    private void requestData(ListPageBase.PageRequest request) {
        SingedSongListProtocol.request(roomId, request.getPage(), 20, new SingedSongListProtocol.Callback() {
            @Override
            public void onSuccess(final SongSignedListEntity entity) {
                // A null list is reported as zero items, and the adapter and totals are left
                // unchanged.
                if (entity.list == null) {
                    listPage.onLoadSuccess(0, false, System.currentTimeMillis());
                    return;
                }
                // Filtering happens before updateTotal and before the adapter update, so removed
                // entries are never shown and updateTotal's non-empty check sees the filtered
                // list.
                if (removeSinging) {
                    removeSingingEntries(entity);
                }
                updateTotal(entity);
                // A refresh replaces the adapter's items; any later page is appended after them.
                if (request.isRefresh()) {
                    adapter.setItems(entity.list);
                } else {
                    adapter.addItems(entity.list);
                }
                adapter.notifyDataSetChanged();

                if (!TextUtils.isEmpty(targetHash)) {
                    scrollToHash(targetHash);
                }

                // The count is taken after filtering, so a page with singing entries removed
                // reports fewer than 20 items.
                listPage.onLoadSuccess(entity.list == null ? 0 : entity.list.size(), false, System.currentTimeMillis());
            }

            @Override
            public void onFail(int errorCode, String errorMsg, String body) {
                listPage.onLoadFail(false, errorCode, errorMsg);
            }
        });
    }

    public void scrollToHash(String hash) {
        if (adapter == null || adapter.getItems() == null || adapter.getItems().size() <= 0 || TextUtils.isEmpty(hash)) {
            return;
        }
        int index = -1;
        // Only the first item with a matching, non-empty requestHash is used.
        for (int i = 0; i < adapter.getItems().size(); i++) {
            if (!TextUtils.isEmpty(adapter.getItems().get(i).requestHash) && hash.equals(adapter.getItems().get(i).requestHash)) {
                index = i;
                break;
            }
        }
        recyclerView.scrollToPosition(index);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
    }

    /**
     * Handled only while registered with EventBus2; unregister removes it. The seat event carries
     * the total, as in SingedSongPresenter.
     */
    public void onEventMainThread(SeatEvent event) {
        if (event == null) return;
        setTotal(event.seat);
    }

    /**
     * The adapter total changes only when the value is non-negative and the page has entries, but
     * the listener receives every value, negative ones included.
     */
    private void updateTotal(SongSignedListEntity entity) {
        if (entity == null) return;
        if (entity.totalAttractEnterRoomNum >= 0
                && entity.list != null && !entity.list.isEmpty()) {
            adapter.setTotalAttractEnterRoomNum(entity.totalAttractEnterRoomNum);
        }
        if (totalListener != null) {
            totalListener.onTotalChanged(entity.totalAttractEnterRoomNum);
        }
    }

    private void removeSingingEntries(SongSignedListEntity entity) {
        if (entity == null || entity.list == null || entity.list.isEmpty()) {
            return;
        }
        // Removing through the iterator edits entity.list in place during the loop without a
        // ConcurrentModificationException.
        Iterator<SongSingedEntity> it = entity.list.iterator();
        while (it.hasNext()) {
            SongSingedEntity singedEntity = it.next();
            if (singedEntity.isSinging()) {
                it.remove();
            }
        }
    }

    public void setTotal(int total) {
        // Ignored while the activity is finishing; otherwise it overrides whatever total the last
        // list response set.
        if (activity == null || activity.isFinishing()) return;
        adapter.setTotalAttractEnterRoomNum(total);
        adapter.notifyDataSetChanged();
        if (totalListener != null) {
            totalListener.onTotalChanged(total);
        }
    }

    @Override
    public void onItemClick(SongSingedEntity songSingedEntity) {
        // An item with no single requesting user, or one whose userFxId is 0 or less, opens the
        // pay-to-listen dialog. Otherwise a SongPayBackEvent carrying that user's ids is posted.
        SongWantHearUser songWantHearUser = songSingedEntity.getTheOnlyOne();
        if (songWantHearUser == null || songWantHearUser.userFxId <= 0) {
            SongPayToListenEvent event = new SongPayToListenEvent(
                    0,
                    songSingedEntity.orderId,
                    songSingedEntity.requestHash,
                    songSingedEntity.songName,
                    songSingedEntity.albumCoverUrl,
                    LiveRoomInOneStaticCache.getRoomId3(),
                    LiveRoomInOneStaticCache.getKugouId2());
            SongPayToListenDialog dialog = SongPayToListenDialog.newInstance(event);
            // The dialog is created regardless, but it is shown only when the activity is a
            // FragmentActivity that can provide a fragment manager.
            if (activity != null && activity instanceof FragmentActivity) {
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
            }
        } else {
            MobileViewerEntity viewerEntity = new MobileViewerEntity();
            viewerEntity.kugouId = songWantHearUser.userKugouId;
            viewerEntity.userId = songWantHearUser.userFxId;
            EventBus2.getDefault().post(new SongPayBackEvent(700, viewerEntity));
        }
        // Logged for both branches of the click.
        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_room_music_listen_alreadylist_detail.getKey(), "", "1");
    }

    @Override
    public void onShow() {
        loadData(false);
    }

    @Override
    public void onHide() {

    }

    public void unregister() {
        EventBus2.getDefault().unregister(this);
    }

    /**
     * Inner class, so isDataEmpty and requestPage reach the presenter's adapter and requestData
     * directly.
     */
    public class SingedListPage extends ListPageBase {

        public SingedListPage(Activity activity) {
            // The 20 matches the page size requestData sends to SingedSongListProtocol.
            super(activity, 20, 1);
        }

        @Override
        protected boolean isDataEmpty() {
            return adapter == null || adapter.getAllItems() == null || adapter.getAllItems().isEmpty();
        }

        @Override
        protected void requestPage(PageRequest request) {
            SingedSongListPresenter.this.requestData(request);
        }
    }

    public interface TotalListener {
        void onTotalChanged(int total);
    }

    public void setTotalListener(TotalListener listener) {
        this.totalListener = listener;
    }

    /**
     * Empties the adapter's item list in place; listPage's paging state is not touched.
     */
    public void clear() {
        if (adapter != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }

    public void setTopMargin(int margin) {
        // Does nothing before createView, when listPage is still null.
        if (listPage == null || listPage.getPtrLayout() == null) return;
        PtrFrameLayout layout = listPage.getPtrLayout();
        // Assumes the refresh layout sits in a parent whose layout params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        if (lp != null) {
            lp.topMargin = margin;
            layout.setLayoutParams(lp);
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
