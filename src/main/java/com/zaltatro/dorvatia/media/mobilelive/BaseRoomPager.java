/*
 * Shared base for pagers that feed more rooms into a SlideRoomHost: it keeps hasMore, the request
 * type and the page index, gates the next page and detects batches that add nothing new.
 */
package com.zaltatro.dorvatia.media.mobilelive;

import com.zaltatro.dorvatia.allinone.common.refresh.RefreshUtil;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.RequestParam;

import java.util.List;

public abstract class BaseRoomPager implements RoomPager {
    protected boolean hasMore = true;
    protected SlideRoomHost host;

    protected int requestType;
    /**
     * 当前房间在列表所在页
     */
    protected int pageIndex;

    public BaseRoomPager(SlideRoomHost slideHost) {
        this.host = slideHost;
    }

    @Override
    public boolean canLoadNextPage(RequestParam requestParam) {
        // hasMore is required; beyond it, any one of the refresh strategy's position check, a
        // caller callback or a cache request suffices.
        return hasMore && (RefreshUtil.INSTANCE.getRefreshStratey().canRefreshToNextPage(host.getCurrentPosition(), host.getCurrentList()
                .size(), hasMore) || requestParam.getCallback() != null || requestParam.isCache());
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    protected boolean containsNewRooms(List<MobileLiveRoomListItemEntity> newRooms) {
        if (host.getCurrentList() == null || newRooms == null) {
            return false;
        }
        for (MobileLiveRoomListItemEntity newRoom : newRooms) {
            // Uses List.contains, so equals decides; with current [A, B], batch [B, C] gives true,
            // while [A, B] or an empty batch gives false.
            if (!host.getCurrentList().contains(newRoom)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLoadMoreAllowed() {
        return false;
    }
}
