package com.zaltatro.dorvatia.modul.mainframe.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.HourRankListEntity;
import com.zaltatro.dorvatia.modul.livehall.entity.SubGameEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the main frame lists: keeps the items as {@link HomeListUiEntity} and reads each item's
 * data by type.
 */
public abstract class MainFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<HomeListUiEntity> dataList = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** The item at position, or null when position is outside the list. */
    public HomeListUiEntity getUiEntity(int position) {
        if (position < 0 || position >= dataList.size()) {
            return null;
        }
        return dataList.get(position);
    }

    /** The data of the item at position as type, or null when it holds something else. */
    public <T> T getData(int position, Class<T> type) {
        HomeListUiEntity entity = getUiEntity(position);
        return entity == null ? null : entity.getDataCastSafe(type);
    }

    /** The list the adapter shows, live: later changes of the adapter show in it. */
    public List<HomeListUiEntity> getItems() {
        return dataList;
    }

    public boolean hasData() {
        return !dataList.isEmpty();
    }

    public HomeRoom getRoom(int position) {
        return getData(position, HomeRoom.class);
    }

    /** The singer recommendation row at position, or null for any other row. */
    public SingerRecommendEntity.Content getSingerContent(int position) {
        return getData(position, SingerRecommendEntity.Content.class);
    }

    public List getCityLordList(int position) {
        return getData(position, List.class);
    }

    @SuppressWarnings("unchecked")
    public List<SubGameEntity> getSubGameList(int position) {
        return getData(position, List.class);
    }

    public HourRankListEntity.UserEntity getHourlyRankData(int position) {
        return getData(position, HourRankListEntity.UserEntity.class);
    }

    /**
     * Clicks coming faster than the throttle allows are locked out. Its own clock: the room tap
     * it lets through is throttled again by tryAcquire() (onRoomClickWithTime).
     */
    public boolean isClickLocked() {
        return !ClickThrottle.tryAcquireSecondary300ms();
    }

    /** The column of position in the grid the list is shown in; 0 for any other layout. */
    public int getSpanIndex(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            return grid.getSpanSizeLookup().getSpanIndex(position, grid.getSpanCount());
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }
}
