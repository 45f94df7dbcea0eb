package com.zaltatro.dorvatia.modul.video.delegate;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.message.VideoRefreshEvent;
import com.zaltatro.dorvatia.modul.video.ui.BaseVideoPlayFragment;

/**
 * 合集: the bar of a video that belongs to a collection, showing the collection's title. A tap
 * (or message 36) posts VideoRefreshEvent, on which the video list opens the collection dialog.
 */
public class CollectionDelegate extends BaseVideoDelegate implements View.OnClickListener {

    /** Where the page was opened from (the page's ARG_FROM). */
    protected final int entryType;
    /** The title of the collection the page list was opened with; used when the video has none. */
    private final String collectionTitle;
    private View collectionLayout;
    private TextView titleTv;

    public CollectionDelegate(BaseVideoPlayFragment fragment, Handler.Callback callback, int entryType, String collectionTitle) {
        super(fragment, callback);
        this.entryType = entryType;
        this.collectionTitle = collectionTitle;
    }

    public void bindViews(View parent) {
        bindView(parent);
        collectionLayout = parent.findViewById(R.id.fx_video_collection_layout);
        titleTv = (TextView) parent.findViewById(R.id.fx_video_collection_title);
        if (collectionLayout != null) {
            collectionLayout.setOnClickListener(this);
        }
    }

    @Override
    public void bindEntity(VideoEntity entity) {
        super.bindEntity(entity);
        refreshView();
    }

    /** Shows the bar when the bound video is in a collection, else hides it. */
    public void refreshView() {
        if (collectionLayout == null) {
            return;
        }
        VideoEntity.VideoCollections collections = videoEntity != null ? videoEntity.collections : null;
        if (collections == null || collections.collectionId == 0) {
            collectionLayout.setVisibility(View.GONE);
            return;
        }
        String title = !TextUtils.isEmpty(collections.title) ? collections.title : collectionTitle;
        if (titleTv != null) {
            titleTv.setText(title);
        }
        collectionLayout.setVisibility(View.VISIBLE);
    }

    public void hideCollection() {
        if (collectionLayout != null) {
            collectionLayout.setVisibility(View.GONE);
        }
    }

    public void onCollectionClick() {
        if (videoEntity == null || videoEntity.collections == null || videoEntity.collections.collectionId == 0) {
            return;
        }
        EventBus2.getDefault().post(new VideoRefreshEvent());
    }

    @Override
    public void onClick(View v) {
        onCollectionClick();
    }
}
