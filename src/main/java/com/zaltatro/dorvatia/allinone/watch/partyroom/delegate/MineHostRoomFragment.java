/*
 * Loads one page of at most PAGE_SIZE rooms when the view is created and shows them in a vertical
 * list. An empty-state text covers no rooms, a failure or a network error. Each network callback
 * checks isHostInvalid first, so a reply that arrives after the fragment is gone touches no views.
 * showRooms is the only place that fills the adapter's rooms list and switches the empty text.
 * RoomAdapter binds each room's name and cover and passes throttled taps to enterRoom, which opens
 * the room as a party room through the live room router.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.AppResources.DrawableRes;
import com.zaltatro.dorvatia.allinone.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PartyRoomListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.MineHostRoomProtocol;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The party rooms in which the current user is a host, opened from the "my host rooms" entry of
 * the party room list menu. A tap enters the room.
 */
public class MineHostRoomFragment extends BaseFragment {
    /**
     * Only page 1 is requested, so the list shows at most this many rooms.
     */
    private static final int PAGE_SIZE = 50;

    private RecyclerView listView;
    private TextView emptyView;
    /**
     * The adapter is created with the fragment, and only showRooms fills its rooms list.
     */
    private final RoomAdapter adapter = new RoomAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.watchsocial_party_mine_host_room, container, false);
        listView = root.findViewById(R.id.party_mine_host_room_list);
        emptyView = root.findViewById(R.id.party_mine_host_room_empty);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load runs every time the view is created, and each load refills the list from
        // scratch.
        loadRooms();
    }

    private void loadRooms() {
        MineHostRoomProtocol.request(1, PAGE_SIZE, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                // The check comes before parsing, so a reply for a fragment whose host is gone is
                // dropped without any work.
                if (isHostInvalid()) {
                    return;
                }
                List<PartyRoomListEntity.PartyRoomInfo> rooms = null;
                // Empty data, a parse exception or a null entity all leave rooms null. The list
                // then shows the no-rooms text, the same as for an empty list.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        PartyRoomListEntity entity = new Gson().fromJson(data, PartyRoomListEntity.class);
                        rooms = entity != null ? entity.getListVOList() : null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showRooms(rooms, "还没有主持的房间哦");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isHostInvalid()) {
                    return;
                }
                // The server's message is shown when there is one, otherwise a fixed failure text.
                showRooms(null, TextUtils.isEmpty(errorMessage) ? "加载失败，请稍后重试" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) {
                    return;
                }
                showRooms(null, "网络有问题");
            }
        }, getActivity() != null ? getActivity().getClass() : null);
    }

    private void showRooms(List<PartyRoomListEntity.PartyRoomInfo> rooms, String emptyText) {
        // The list is replaced, not appended to, so each load shows only its own result. Null
        // entries are skipped, so onBindViewHolder never gets a null room.
        adapter.rooms.clear();
        if (rooms != null) {
            for (PartyRoomListEntity.PartyRoomInfo room : rooms) {
                if (room != null) {
                    adapter.rooms.add(room);
                }
            }
        }
        // The whole list is refreshed because all of its contents were replaced.
        adapter.notifyDataSetChanged();
        // The text is set on every call but is visible only when no rooms remain. For example, 3
        // rooms with one null give 2 rows and a hidden empty view.
        if (emptyView != null) {
            emptyView.setText(emptyText);
            emptyView.setVisibility(adapter.rooms.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Enters the party room; only positive room ids are entered. */
    private void enterRoom(PartyRoomListEntity.PartyRoomInfo room) {
        // A missing activity also stops entry, because the router is given the activity to enter
        // the room.
        if (room == null || room.getRoomId() <= 0 || getActivity() == null) {
            return;
        }
        // The room id is the only value taken from the room. The other arguments are passed as the
        // fixed values shown.
        MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(room.getRoomId(), "", 2, 0, 0, "");
        FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(entity).enter(getActivity());
    }

    private class RoomAdapter extends RecyclerView.Adapter<RoomHolder> {
        final List<PartyRoomListEntity.PartyRoomInfo> rooms = new ArrayList<>();

        @Override
        public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RoomHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.watchsocial_party_host_room_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RoomHolder holder, int position) {
            // room is final, so the click listener keeps this bind's room. Binding the holder
            // again replaces the listener.
            final PartyRoomListEntity.PartyRoomInfo room = rooms.get(position);
            holder.name.setText(room.getRoomName());
            ImageLoader.with2(holder.itemView.getContext())
                    .buildRequest(ImageUrlHelper.getImageUrlWithSize(room.getRoomCover(), "320x320"))
                    .placeholder(DrawableRes.party_room_cover_default)
                    .into(holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tap that the shared throttle lets through enters the room.
                    if (ClickThrottle.tryAcquire()) {
                        enterRoom(room);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }

    private static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        RoomHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder, not on every bind.
            cover = itemView.findViewById(R.id.party_host_room_item_cover);
            name = itemView.findViewById(R.id.party_host_room_item_name);
        }
    }
}
