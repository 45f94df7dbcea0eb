/*
 * Binds recommended rooms to cover-and-name cards in a RecyclerView and opens a room on tap.
 * setData keeps the given list itself, so items the caller appends show once it notifies the new
 * range; a null list becomes an empty one. Each bound card gets a throttled click that builds a
 * one-room list entity and enters it through FALiveRoomRouter. An entry without room data shows
 * the placeholder colour and takes no taps.
 */
package com.zaltatro.dorvatia.modul.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.recommend.entity.RecommendListUiEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchEntryHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended rooms under the search page's home list. It shows the list it is given itself
 * (not a copy): the page appends the next pages to that list and notifies the new range.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Never null: it starts empty, and setData replaces a null list with an empty one.
     */
    private List<RecommendListUiEntity> data = new ArrayList<>();

    public RecommendAdapter(Activity activity) {
        this.inflater = LayoutInflater.from(activity);
    }

    public void setData(List<RecommendListUiEntity> list) {
        // No copy is made, so later changes to the caller's list show here after it notifies.
        data = list != null ? list : new ArrayList<RecommendListUiEntity>();
        notifyDataSetChanged();
    }

    public List<RecommendListUiEntity> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoomHolder(inflater.inflate(R.layout.recommend_list_room_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An entry or its room may be null; either way the card shows an empty name and the
        // placeholder colour.
        RecommendListUiEntity entity = data.get(position);
        final HomeRoom room = entity != null ? entity.getRoomData() : null;
        RoomHolder roomHolder = (RoomHolder) holder;
        roomHolder.nameText.setText(room != null ? room.getNickName() : "");
        if (room != null) {
            ImageLoader.with(roomHolder.coverImage.getContext())
                    .buildRequest(room.getImgPath())
                    .placeholder(R.color.recommend_cover_placeholder)
                    .loadRequest(roomHolder.coverImage);
        } else {
            roomHolder.coverImage.setImageResource(R.color.recommend_cover_placeholder);
        }
        // The listener is set on every bind, so a recycled card never keeps the previous room's
        // click, and a card without a room gets none.
        holder.itemView.setOnClickListener(room == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap the throttle refuses opens nothing.
                if (ClickThrottle.tryAcquire1000ms()) {
                    // The final room captured here is the one bound now, not one bound later to
                    // the same holder.
                    enterRoom(v.getContext(), room.roomId, room.getNickName());
                }
            }
        });
    }

    /** Opens the room with the search page's enter source, as the search result cards do. */
    static void enterRoom(Context context, long roomId, String nickName) {
        // The room is entered as a one-item list marked as having no next page.
        MobileLiveRoomListEntity roomListEntity = new MobileLiveRoomListEntity(false);
        ArrayList<MobileLiveRoomListItemEntity> items = new ArrayList<MobileLiveRoomListItemEntity>();
        MobileLiveRoomListItemEntity item = new MobileLiveRoomListItemEntity();
        item.setRoomId(roomId);
        item.setNickName(nickName);
        items.add(item);
        roomListEntity.setLiveRoomLists(items);
        roomListEntity.setHasNextPage(false);
        FALiveRoomRouter.obtain().setLiveRoomListEntity(roomListEntity).setRefer(901)
                .setFAKeySource(SearchEntryHelper.getEnterSource()).enter(context);
    }

    /**
     * Holds the card's cover and name views, looked up once per created view.
     */
    private static class RoomHolder extends RecyclerView.ViewHolder {
        final ImageView coverImage;
        final TextView nameText;

        RoomHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.recommend_room_cover);
            nameText = itemView.findViewById(R.id.recommend_room_name);
        }
    }
}
