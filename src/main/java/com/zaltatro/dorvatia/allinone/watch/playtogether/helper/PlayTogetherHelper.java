package com.zaltatro.dorvatia.allinone.watch.playtogether.helper;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.watch.category.entity.RoomScale;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareRoomItem;
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ViewHolderUiEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes the views of the play-together lists and collects the rooms of a list for paging
 * through them in the live room.
 */
public class PlayTogetherHelper {

    /**
     * Sets the view's width and derives its height from the scale's width/height rate.
     */
    public static void resizeByWidth(View view, int width, RoomScale scale) {
        if (view == null || scale == null) {
            return;
        }
        setLayoutSize(view, width, Math.round(width / scale.getWidthHeightRate()));
    }

    /**
     * Sets the view's height and derives its width from the scale's width/height rate.
     */
    public static void resizeByHeight(View view, int height, RoomScale scale) {
        if (view == null || scale == null) {
            return;
        }
        setLayoutSize(view, Math.round(height * scale.getWidthHeightRate()), height);
    }

    /**
     * Sets width and height (pixels, or MATCH_PARENT / WRAP_CONTENT) on the view's layout params,
     * creating them when the view has none.
     */
    public static void setLayoutSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * The rooms of a list, in order: items that are rooms themselves or rows whose data is a room.
     */
    public static List<MPSquareRoomItem> toGameRoomList(List<?> list) {
        List<MPSquareRoomItem> rooms = new ArrayList<>();
        if (list == null) {
            return rooms;
        }
        for (Object item : list) {
            Object data = item instanceof ViewHolderUiEntity ? ((ViewHolderUiEntity) item).getData() : item;
            if (data instanceof MPSquareRoomItem) {
                rooms.add((MPSquareRoomItem) data);
            }
        }
        return rooms;
    }
}
