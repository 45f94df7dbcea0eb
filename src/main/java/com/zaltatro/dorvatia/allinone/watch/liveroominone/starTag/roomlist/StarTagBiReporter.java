/*
 * Sends analytics events for star-tag room lists. It covers exposure of the rooms currently on
 * screen, in either a linear list or a grid, and clicks on a single room. Exposure reporting asks
 * the layout manager for the first and last visible positions, clamps them to the adapter's item
 * count, and fetches the rooms in that range. It then sends one "fx_listpg_rm_expo" event per
 * room. Each event carries a p3 JSON with the cid, list page type and room index, plus the tag
 * name when one is set, together with the room's star and room ids.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.roomlist;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.util.StringUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.RoomBiReporter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.BaseRoomBiEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.adapter.MusicTabRecommendAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui.StarTagRoomAdapter;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarTagEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarTagBiReporter {

    /**
     * Reports exposure for the visible rows of a linear recommendation list. The RecyclerView must
     * use the linear layout manager type cast in findLinearRooms, otherwise the cast throws.
     */
    public void reportLinearRoomExpo(String fromCid, RecyclerView recyclerView, MusicTabRecommendAdapter adapter, StarTagEntity useTagEntity) {
        if (adapter != null && recyclerView != null) {
            List<HomeRoom> homeRoomList = findLinearRooms(recyclerView, adapter);
            if (homeRoomList != null && !homeRoomList.isEmpty()) {
                AppLog.debug("onBiRoomExpo", "tag: " + (useTagEntity != null ? useTagEntity.getTagName() : null) + " , homeRoomList : " + homeRoomList.size());
                for (HomeRoom homeRoom : homeRoomList) {
                    BaseRoomBiEntity roomBI = new BaseRoomBiEntity();
                    roomBI.setCid(fromCid);
                    roomBI.setListPageType(getListPageType());
                    // The index comes from the room's stored biPosition, not its adapter position,
                    // so it reflects whatever value the list assigned when the room was built.
                    roomBI.setRoomIndex(homeRoom.biPosition);
                    // p3 is built from the entity first. The tag name is then injected as an extra
                    // JSON field rather than set on the entity.
                    String p3Value = RoomBiReporter.toEscapedJson("fx_listpg_rm_expo", roomBI);
                    Map<String, String> mapKV = new HashMap();
                    String expName = RoomBiReporter.buildExpNameJson();
                    String recomJSON = RoomBiReporter.toEscapedJson("fx_listpg_rm_expo", homeRoom.recomJson);
                    // A null tag or an empty tag name leaves p3 without a tagName field.
                    if (useTagEntity != null && !StringUtils.isEmpty(useTagEntity.getTagName())) {
                        p3Value = RoomBiReporter.putJsonField(p3Value, "tagName", useTagEntity.getTagName());
                    }
                    mapKV.put("p3", p3Value);
                    mapKV.put("aid", String.valueOf(homeRoom.kugouId));
                    mapKV.put("rid", String.valueOf(homeRoom.roomId));
                    BiStatistics.onEvent(AppRouter.getApplication(), "fx_listpg_rm_expo", expName, recomJSON, mapKV);
                    // Both flags are set again after every event. With several visible rooms they
                    // are set several times, and the end state is the same.
                    RoomBiReporter.saveEnterExitFlag(true);
                    RoomBiReporter.saveOfflineEnterExitFlag(true);
                }
            }
        }
    }

    /**
     * Grid version of reportLinearRoomExpo. It builds identical events and differs only in how the
     * visible rooms are found, which needs a grid layout manager and a StarTagRoomAdapter.
     */
    public void reportGridRoomExpo(String fromCid, RecyclerView recyclerView, StarTagRoomAdapter adapter, StarTagEntity useTagEntity) {
        if (adapter != null && recyclerView != null) {
            List<HomeRoom> homeRoomList = findGridRooms(recyclerView, adapter);
            if (homeRoomList != null && !homeRoomList.isEmpty()) {
                AppLog.debug("onBiRoomExpo", "tag: " + (useTagEntity != null ? useTagEntity.getTagName() : null) + " , homeRoomList : " + homeRoomList.size());
                for (HomeRoom homeRoom : homeRoomList) {
                    BaseRoomBiEntity roomBI = new BaseRoomBiEntity();
                    roomBI.setCid(fromCid);
                    roomBI.setListPageType(getListPageType());
                    roomBI.setRoomIndex(homeRoom.biPosition);
                    String p3Value = RoomBiReporter.toEscapedJson("fx_listpg_rm_expo", roomBI);
                    Map<String, String> mapKV = new HashMap();
                    String expName = RoomBiReporter.buildExpNameJson();
                    String recomJSON = RoomBiReporter.toEscapedJson("fx_listpg_rm_expo", homeRoom.recomJson);
                    if (useTagEntity != null && !StringUtils.isEmpty(useTagEntity.getTagName())) {
                        p3Value = RoomBiReporter.putJsonField(p3Value, "tagName", useTagEntity.getTagName());
                    }
                    mapKV.put("p3", p3Value);
                    mapKV.put("aid", String.valueOf(homeRoom.kugouId));
                    mapKV.put("rid", String.valueOf(homeRoom.roomId));
                    BiStatistics.onEvent(AppRouter.getApplication(), "fx_listpg_rm_expo", expName, recomJSON, mapKV);
                    RoomBiReporter.saveEnterExitFlag(true);
                    RoomBiReporter.saveOfflineEnterExitFlag(true);
                }
            }
        }
    }

    /**
     * Sends a single "fx_listpg_rm_click" event. Nothing is sent if fromCid or homeRoom is null.
     */
    public void reportRoomClick(String fromCid, StarTagEntity useTagEntity, int position, HomeRoom homeRoom) {
        if (fromCid != null && homeRoom != null) {
            BaseRoomBiEntity roomBI = new BaseRoomBiEntity();
            roomBI.setCid(fromCid);
            roomBI.setListPageType(getListPageType());
            // The index is the position the caller passes, unlike exposure events, which use
            // homeRoom.biPosition.
            roomBI.setRoomIndex(position);
            String p3Value = RoomBiReporter.toEscapedJson("fx_listpg_rm_click", roomBI);
            Map<String, String> mapKV = new HashMap();
            String expName = RoomBiReporter.buildExpNameJson();
            String recomJSON = RoomBiReporter.toEscapedJson("fx_listpg_rm_click", homeRoom.recomJson);
            if (useTagEntity != null && !StringUtils.isEmpty(useTagEntity.getTagName())) {
                p3Value = RoomBiReporter.putJsonField(p3Value, "tagName", useTagEntity.getTagName());
            }
            mapKV.put("p3", p3Value);
            mapKV.put("aid", String.valueOf(homeRoom.kugouId));
            mapKV.put("rid", String.valueOf(homeRoom.roomId));
            BiStatistics.onEvent(AppRouter.getApplication(), "fx_listpg_rm_click", expName, recomJSON, mapKV);
        }
    }

    /**
     * Returns "fxroom" when running inside the main or partner host app, and "kgfxroom" in any
     * other host.
     */
    public String getListPageType() {
        return AppRuntime.isMainHostApp() || AppRuntime.isPartnerHostApp() ? "fxroom" : "kgfxroom";
    }

    private List<HomeRoom> findGridRooms(RecyclerView recyclerView, StarTagRoomAdapter adapter) {
        if (adapter == null) {
            return Collections.emptyList();
        } else {
            // A null layout manager casts without error and yields an empty list. A layout manager
            // of another type throws ClassCastException.
            FixGridLayoutManager manager = (FixGridLayoutManager) recyclerView.getLayoutManager();
            if (manager == null) {
                return Collections.emptyList();
            } else {
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                // Either position is -1 when nothing is laid out, so no rooms are reported.
                if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
                    // The last position is clamped to the adapter's range. Example: with 10 items
                    // and a last visible position of 12, the range becomes 0 to 9.
                    return adapter.getRoomsInRange(firstVisibleItemPosition, lastVisibleItemPosition >= adapter.getItemCount() ? adapter.getItemCount() - 1 : lastVisibleItemPosition);
                } else {
                    return Collections.emptyList();
                }
            }
        }
    }

    /**
     * Same lookup as findGridRooms, but for a linear layout manager and the recommendation
     * adapter's star entries.
     */
    private List<HomeRoom> findLinearRooms(RecyclerView recyclerView, MusicTabRecommendAdapter adapter) {
        if (adapter == null) {
            return Collections.emptyList();
        } else {
            FixLinearLayoutManager manager = (FixLinearLayoutManager) recyclerView.getLayoutManager();
            if (manager == null) {
                return Collections.emptyList();
            } else {
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
                if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
                    // Clamps the last position to itemCount - 1 in the same way, then asks the
                    // adapter for the stars in that inclusive range.
                    return adapter.getStarsInRange(firstVisibleItemPosition, lastVisibleItemPosition >= adapter.getItemCount() ? adapter.getItemCount() - 1 : lastVisibleItemPosition);
                } else {
                    return Collections.emptyList();
                }
            }
        }
    }
}
