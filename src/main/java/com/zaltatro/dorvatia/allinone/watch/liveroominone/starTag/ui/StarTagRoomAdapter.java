/*
 * Shows live rooms as a RecyclerView grid adapter. setRooms replaces the list and appendRooms adds
 * only rooms whose kugouId is not yet present, checked against the roomIds set kept beside the
 * list. Binding a row fills in the nickname, cover, title tag and singer icon. A tap either goes
 * to the OnRoomActionListener (when useCallback is true) or records a statistics event and opens
 * that one room through FALiveRoomRouter. Binding the last position calls onReachEnd, which a host
 * can use to load the next page.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.starTag.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.FAImageLoader;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StarTagRoomAdapter extends RecyclerView.Adapter {

    /**
     * Backs every adapter position, and its order is the display order.
     */
    private List<HomeRoom> rooms = new ArrayList<>();

    /**
     * Chooses the click path: true hands taps to the listener, false opens the room directly.
     */
    public boolean useCallback;

    private OnRoomActionListener listener;

    /**
     * Holds the kugouId of each room added, so appendRooms can skip repeats; setRooms clears and
     * refills it together with rooms.
     */
    private HashSet<Long> roomIds = new HashSet<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a RoomViewHolder whatever viewType is
        // passed.
        bindRoomViewHolder((RoomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoomViewHolder(parent, viewType);
    }

    public StarTagRoomAdapter() {
        // By default taps open the room directly rather than going through a listener.
        this(false);
    }

    public StarTagRoomAdapter(boolean useCallback) {
        this.useCallback = useCallback;
    }


    /**
     * Callbacks for the host: onReachEnd fires while the last row is bound, and onRoomClick fires
     * on a tap when useCallback is true.
     */
    public interface OnRoomActionListener {
        void onReachEnd();

        void onRoomClick(HomeRoom room, int position, List<HomeRoom> data);
    }

    public void setOnRoomActionListener(OnRoomActionListener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the whole list. Repeats inside dataList itself are kept in rooms; only later
     * appendRooms calls skip ids recorded here.
     */
    public void setRooms(List<HomeRoom> dataList) {
        rooms.clear();
        roomIds.clear();
        for (HomeRoom room : dataList) {
            roomIds.add(room.kugouId);
        }
        rooms.addAll(dataList);
        AppLog.debug("StarTagSpecialZoneDelegate", "updateData dataList:" + rooms);
        notifyDataSetChanged();
    }

    /**
     * Adds rooms in order, skipping known kugouIds. For example, with rooms holding ids {1, 2},
     * appending [2, 3, 3] adds only one room with id 3, because the set is updated inside the
     * loop.
     */
    public void appendRooms(List<HomeRoom> dataList) {
        AppLog.debug("StarTagSpecialZoneDelegate", "addDataAndRefresh dataList:" + dataList);
        for (HomeRoom room : dataList) {
            if (roomIds.contains(room.kugouId)) {
                continue;
            }
            this.rooms.add(room);
            roomIds.add(room.kugouId);
        }
        notifyDataSetChanged();
    }


    /**
     * Both ends are inclusive, so 3..5 returns three rooms, and each index must be inside rooms or
     * get throws. Each returned room has biPosition stamped with its adapter index.
     */
    public List<HomeRoom> getRoomsInRange(int startPosition, int endPosition) {
        List<HomeRoom> list = new ArrayList<>();
        for (int i = startPosition; i <= endPosition; i++) {
            HomeRoom homeRoom = rooms.get(i);
            homeRoom.biPosition = i;
            if (homeRoom != null) {
                list.add(homeRoom);
            }
        }
        return list;
    }

    public RoomViewHolder createRoomViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching, since RecyclerView attaches the row itself.
        return new RoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.layout.fa_star_tag_room_item, parent, false));
    }

    public void bindRoomViewHolder(final RoomViewHolder holder, final int position) {
        final HomeRoom room = rooms.get(position);
        holder.bind(room, position);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Inner (non-static) class, so bind reads the adapter's rooms, listener and useCallback
     * directly.
     */
    class RoomViewHolder extends RecyclerView.ViewHolder {

        private TextView nickNameView;
        private ImageView coverView;
        private TextView titleTagView;
        private ImageView singerIconView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            nickNameView = itemView.findViewById(ResourceIds.id.fa_star_tag_room_nickname);
            coverView = itemView.findViewById(ResourceIds.id.fa_star_tag_room_cover);
            titleTagView = itemView.findViewById(ResourceIds.id.fa_star_tag_room_title_tag);
            singerIconView = itemView.findViewById(ResourceIds.id.fa_star_tag_room_singer_icon);
        }

        public void bind(final HomeRoom room, final int position) {
            // A null room returns early and leaves the views showing whatever was bound before.
            if (room == null) {
                return;
            }
            if (!TextUtils.isEmpty(room.getNickName())) {
                nickNameView.setText(room.getNickName());
            } else {
                // Cleared explicitly because holders are recycled and would otherwise keep an
                // earlier room's name.
                nickNameView.setText("");
            }
            // The cover is only requested when a path exists, so otherwise coverView keeps its
            // current image.
            if (!TextUtils.isEmpty(room.getImgPath())) {
                FAImageLoader.with(itemView.getContext()).scaleType(ImageView.ScaleType.FIT_XY)
                        .buildRequest(ImageUrlHelper.getSizedImageUrl(room.getImgPath(), "200x200"))
                        .placeholder(ResourceIds.color.fa_room_cover_placeholder).into(coverView);
            }
            updateTitleTag(room);
            updateSingerIcon(singerIconView, room.isOfficialSinger(), room.getSingerExt());

            // The listener captures this room and position at bind time, and each rebind installs
            // a new one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (useCallback) {
                        if (listener != null) {
                            // Passes the adapter's own rooms list, so the receiver sees the full
                            // loaded list.
                            listener.onRoomClick(room, position, rooms);
                        }
                    } else {
                        StatisticsEvents.onEvent(itemView.getContext(), FAStatisticsKey.fx_livetags_compilation_page_enterroom_click.getKey(), String.valueOf(room.roomId));
                        // The direct path builds a list entity holding only this roomId.
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory.createRoomListEntity(room.roomId, "", 2, 0, 0, ""))
                                .setRefer(0)
                                .setLastRoomNickName(LiveRoomInOneStaticCache.getNickName())
                                .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                                .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3())
                                .enter(itemView.getContext());
                    }
                }
            });

            // Binding the final index counts as reaching the end. For example, with 36 rooms,
            // binding position 35 calls onReachEnd, and notifyDataSetChanged can rebind it and
            // fire it again.
            if (position >= 0 && position == getItemCount() - 1) {
                if (listener != null) {
                    listener.onReachEnd();
                }
            }
        }

        private void updateTitleTag(HomeRoom room) {
            // Hidden first so that a room without labelV2 or with an unmatched title type shows no
            // tag on a recycled row; four title types show a label.
            titleTagView.setVisibility(View.GONE);
            if (room.getLabelV2() != null) {
                AppLog.debug("StarTagSpecialZoneDelegate", "TitleType:" + room.getLabelV2().getTitleType());
                switch (room.getLabelV2().getTitleType()) {
                    case 81://连麦
                        titleTagView.setText("连麦中");
                        titleTagView.setVisibility(View.VISIBLE);
                        break;
                    case 43://热舞
                        titleTagView.setText("热舞中");
                        titleTagView.setVisibility(View.VISIBLE);
                        break;
                    case 82://话题PK
                        titleTagView.setText("话题PK");
                        titleTagView.setVisibility(View.VISIBLE);
                        break;
                    case 44://演奏中
                        titleTagView.setText("演奏中");
                        titleTagView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        titleTagView.setVisibility(View.GONE);
                        break;
                }
            }
        }


        /**
         * Only toggles visibility. The icon stays hidden unless the view exists, the room is an
         * official singer, the ext entity says isSinger, and the level lookup does not return -2.
         */
        public void updateSingerIcon(ImageView singerImgHolder, boolean official, SingerExtEntity entity) {
            if(singerImgHolder != null) {
                singerImgHolder.setVisibility(View.GONE);
            }

            if(singerImgHolder == null || !official || entity == null || !entity.isSinger()) {
                return;
            }


            if(SingerAuthHelper.getSingerLevelIcon(true, entity.getLevel()) == -2) {
                return;
            }
            singerImgHolder.setVisibility(View.VISIBLE);
        }

    }
}
