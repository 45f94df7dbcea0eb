package com.zaltatro.dorvatia.modul.playlist.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;

/**
 * The frame of a list card that the list player can preview a room in: the card binds its video
 * layout, cover and live tag into it and names the room it shows.
 */
public class ItemViewRelativeWrapper extends RelativeLayout implements PlaylistItemView {

    private VideoLayout videoLayout;
    private ImageView coverImage;
    private TextView liveTagText;
    private long roomId;
    private float visibleRatio = 0.5f;
    private Rect visibleRect;
    private int itemMode;

    public ItemViewRelativeWrapper(Context context) {
        super(context);
    }

    public ItemViewRelativeWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemViewRelativeWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The card's views; any of them may be null when the layout lacks it. */
    public void bindViews(VideoLayout videoLayout, ImageView coverImage, TextView liveTagText) {
        this.videoLayout = videoLayout;
        this.coverImage = coverImage;
        this.liveTagText = liveTagText;
    }

    /** The kind of list the card is in (1: a search result). */
    public void setItemMode(int itemMode) {
        this.itemMode = itemMode;
    }

    public int getItemMode() {
        return itemMode;
    }

    /** The room the card shows; 0 when it shows none. */
    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    public VideoLayout getVideoLayout() {
        return videoLayout;
    }

    @Override
    public TextView getLiveTagText() {
        return liveTagText;
    }

    /**
     * Same rule as the home cards: the card must be visible and its cover laid out, with more than
     * the visible ratio of the cover on screen.
     */
    @Override
    public boolean isOutOfCenter() {
        if (getVisibility() != VISIBLE || coverImage == null) {
            return true;
        }
        int coverHeight = coverImage.getHeight();
        if (coverHeight == 0) {
            return true;
        }
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        coverImage.getLocalVisibleRect(visibleRect);
        int more = (int) (coverHeight * visibleRatio);
        int less = (int) (coverHeight * (1 - visibleRatio));
        if (visibleRect.top >= less) {
            return true;
        }
        return visibleRect.bottom <= more;
    }

    @Override
    public void setVisibleRatio(float visibleRatio) {
        this.visibleRatio = visibleRatio;
    }

    @Override
    public long getItemId() {
        return roomId;
    }

    @Override
    public boolean isDetached() {
        return getParent() == null;
    }

    /** A card with a room can be played in. */
    @Override
    public boolean isActive() {
        return roomId > 0;
    }
}
