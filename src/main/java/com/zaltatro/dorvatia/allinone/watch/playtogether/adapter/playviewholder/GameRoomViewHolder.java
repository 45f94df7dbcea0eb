package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom;
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayImageHelper;

/**
 * A game room card of the play list: the game's logo as cover and its name; a tap goes to the
 * item click listener.
 */
public class GameRoomViewHolder extends BasePlayHolder<MPSquareGameRoom> {
    private final int listType;
    private boolean compactMode;

    public GameRoomViewHolder(View view, int listType) {
        super(view);
        this.listType = listType;
        applyRatio();
    }

    public int getListType() {
        return listType;
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    /**
     * @param referCode the card's 1-based place among the list's game rooms, kept on the room for
     *                  the click report
     */
    public void bind(MPSquareGameRoom room, int position, int referCode, boolean compactMode) {
        if (itemView == null) {
            return;
        }
        this.compactMode = compactMode;
        if (room == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        room.referId = referCode;
        if (coverImage != null) {
            PlayImageHelper.loadImage(coverImage, room.gameLogo, R.color.play_cover_placeholder);
        }
        setTextOrHide(subtitleText, room.gameName);
        if (labelContainer != null) {
            labelContainer.setVisibility(subtitleText != null && subtitleText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        itemView.setTag(room);
        itemView.setOnClickListener(this);
    }

    public void setOnItemClickListener(ItemClickListener<MPSquareGameRoom> listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(View v, MPSquareGameRoom data, int position) {
        if (listener != null) {
            listener.onItemClick(v, data, position);
        }
    }

    public static GameRoomViewHolder create(ViewGroup parent, int listType) {
        return new GameRoomViewHolder(inflateDefault(parent), listType);
    }
}
