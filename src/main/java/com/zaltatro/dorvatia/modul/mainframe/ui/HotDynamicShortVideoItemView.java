/*
 * Row view for a hot dynamic feed item. It exposes its child views to the code that binds data,
 * and it answers the short-video player's ShortVideoPlayItem queries. Child references are found
 * in onFinishInflate, so they are set only when the view is inflated from XML and stay null
 * otherwise. The player's visibility test, isOutOfPlayArea, measures the cover image; the other
 * interface methods return fixed answers.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.shortvideo.controller.ShortVideoPlayItem;

public class HotDynamicShortVideoItemView extends RelativeLayout
        implements ShortVideoPlayItem {

    private ImageView coverImage;
    private ImageView tagImage;
    private ImageView badgeImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView timeText;
    private ViewStub stubView;
    private VideoLayout videoLayout;

    private TextView priceText;
    private View shadowView;
    private View bottomBar;

    private TextView likeCountText;
    private TextView nameText;

    public HotDynamicShortVideoItemView(Context context) {
        super(context);
    }

    public HotDynamicShortVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotDynamicShortVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HotDynamicShortVideoItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds each child by id; if the layout lacks an id, the matching getter returns null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        coverImage = (ImageView) findViewById(ResourceIds.id.hot_dynamic_cover);
        tagImage = (ImageView) findViewById(ResourceIds.id.hot_dynamic_tag);
        badgeImage = (ImageView) findViewById(ResourceIds.id.hot_dynamic_badge);
        titleText = (TextView) findViewById(ResourceIds.id.hot_dynamic_title);
        subtitleText = (TextView) findViewById(ResourceIds.id.hot_dynamic_subtitle);
        timeText = (TextView) findViewById(ResourceIds.id.hot_dynamic_time);
        stubView = (ViewStub) findViewById(ResourceIds.id.hot_dynamic_stub);
        videoLayout = (VideoLayout) findViewById(ResourceIds.id.hot_dynamic_video_layout);

        priceText = (TextView) findViewById(ResourceIds.id.hot_dynamic_price);
        shadowView = findViewById(ResourceIds.id.hot_dynamic_shadow);
        bottomBar = findViewById(ResourceIds.id.hot_dynamic_bottom_bar);

        likeCountText = (TextView) findViewById(ResourceIds.id.hot_dynamic_like_count);
        nameText = (TextView) findViewById(ResourceIds.id.hot_dynamic_name);
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public ImageView getTagImage() {
        return tagImage;
    }

    public ImageView getBadgeImage() {
        return badgeImage;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public TextView getSubtitleText() {
        return subtitleText;
    }

    public TextView getTimeText() {
        return timeText;
    }

    @Override
    public VideoLayout getVideoLayout() {
        return videoLayout;
    }

    /**
     * This item has no tips text, so interface callers receive null.
     */
    @Override
    public TextView getTipsText() {
        return null;
    }

    /**
     * Counts the item as out of the play area in three cases: it is not visible, the cover has no
     * height yet because it is not laid out, or the cover's visible span misses its middle row.
     * For a 400px cover, half is 200: a visible rect of 150..400 keeps the item in, while 250..400
     * or 0..180 puts it out.
     */
    @Override
    public boolean isOutOfPlayArea() {
        if (getVisibility() != View.VISIBLE)
            return true;
        int coverImageHeight = coverImage.getHeight();
        if (coverImageHeight == 0)
            return true;
        // One Rect is allocated lazily and reused on every call.
        if (visibleRect == null) {
            visibleRect = new Rect();
        }
        // The rect is filled in the cover's own coordinates, so top and bottom are offsets from
        // the cover's top edge.
        coverImage.getLocalVisibleRect(visibleRect);

        // Integer half, rounded down: a 401px cover gives 200.
        int halfHeight = (int) (1f * coverImageHeight / 2);
        // less than half of the cover is visible
        if (visibleRect.top >= halfHeight || visibleRect.bottom <= halfHeight) {
            return true;
        }
        return false;
    }

    /**
     * Fixed answer: the item is always playable.
     */
    @Override
    public boolean canPlay() {
        return true;
    }

    /**
     * Fixed answer: the item is never muted.
     */
    @Override
    public boolean needMute() {
        return false;
    }

    private Rect visibleRect;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clears the cached rect on detach but keeps the object for reuse.
        if (visibleRect != null) {
            visibleRect.setEmpty();
        }
    }

    /**
     * Scroll ratio updates are ignored by this item.
     */
    @Override
    public void onScrollRatio(float rotation) {

    }

    public TextView getPriceText() {
        return priceText;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public View getShadowView() {
        return shadowView;
    }

    /**
     * Always reports id 0, whatever data is bound.
     */
    @Override
    public long getItemId() {
        return 0;
    }

    public TextView getLikeCountText() {
        return likeCountText;
    }

    public TextView getNameText() {
        return nameText;
    }

}
