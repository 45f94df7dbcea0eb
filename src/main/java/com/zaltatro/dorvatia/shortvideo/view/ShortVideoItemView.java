package com.zaltatro.dorvatia.shortvideo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.widget.ItemViewRelativeWrapper;

/**
 * One cell of a short-video grid: the cover, two count lines, the title, a tag and a badge, and
 * the box the list player previews the video in. Child views are found in onFinishInflate, so the
 * getters return null before that.
 */
public class ShortVideoItemView extends ItemViewRelativeWrapper {

    private ImageView coverImageView;
    private TextView primaryNumberView;
    private TextView secondaryNumberView;
    private TextView detailView;
    private ImageView extraTagView;
    private ImageView badgeView;
    private View contentClickView;
    private String videoId;
    private String playLink;

    public ShortVideoItemView(Context context) {
        super(context);
    }

    public ShortVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShortVideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImageView = (ImageView) findViewById(R.id.fx_short_video_iv_cover);
        primaryNumberView = (TextView) findViewById(R.id.fx_short_video_tv_primary_num);
        secondaryNumberView = (TextView) findViewById(R.id.fx_short_video_tv_secondary_num);
        detailView = (TextView) findViewById(R.id.fx_short_video_tv_detail);
        extraTagView = (ImageView) findViewById(R.id.fx_short_video_iv_extra_tag);
        badgeView = (ImageView) findViewById(R.id.fx_short_video_iv_badge);
        contentClickView = findViewById(R.id.fx_short_video_layout_content);
        bindViews((VideoLayout) findViewById(R.id.fx_short_video_video_layout), coverImageView,
                (TextView) findViewById(R.id.fx_short_video_tv_live_tag));
    }

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public TextView getPrimaryNumberView() {
        return primaryNumberView;
    }

    public TextView getSecondaryNumberView() {
        return secondaryNumberView;
    }

    public TextView getDetailView() {
        return detailView;
    }

    public ImageView getExtraTagView() {
        return extraTagView;
    }

    public ImageView getBadgeView() {
        return badgeView;
    }

    /** The area whose tap opens the video's content (its topic or song); null when the cell has none. */
    public View getContentClickView() {
        return contentClickView;
    }

    /** The video shown in the cell and the link the list player would preview. */
    public void setVideo(String videoId, String playLink) {
        this.videoId = videoId;
        this.playLink = playLink;
    }

    /** A cell with a video bound can be played in. */
    @Override
    public boolean isActive() {
        return !TextUtils.isEmpty(videoId);
    }

    /** The player passes over a cell without a link to play or with too little of it on screen. */
    public boolean shouldSkipPlay() {
        return TextUtils.isEmpty(playLink) || isOutOfCenter();
    }
}
