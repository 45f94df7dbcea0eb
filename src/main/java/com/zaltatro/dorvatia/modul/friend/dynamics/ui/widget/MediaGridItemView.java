/*
 * A square grid cell for one media item in the picker. It holds a thumbnail, a split-bitmap view,
 * a CheckView, a duration badge and a disabled mask. The cell needs its GridItemInfo before bind
 * loads the thumbnail and before any click, because both read its width, placeholder and
 * ViewHolder. bind loads the thumbnail only when the item path differs from the one stored in the
 * view's tag. Clicks on the thumbnail or split view, and clicks on the check view, go to the
 * ItemClickListener together with the bound item and the holder.
 */
package com.zaltatro.dorvatia.modul.friend.dynamics.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.MaterialItem;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.entity.SelectionSpec;
import com.zaltatro.dorvatia.modul.friend.dynamics.select.internal.loader.ImageLoader;

public class MediaGridItemView extends SquareFrameLayout implements View.OnClickListener {

    private ImageView thumbnail;
    private SplitBitmapView splitView;
    private CheckView checkView;
    private MaterialItem item;
    private TextView durationView;
    private View durationBadge;
    private View disabledMask;
    private ItemClickListener clickListener;

    private ImageLoader mediaSpec;
    private GridItemInfo itemInfo;

    public MediaGridItemView(Context context) {
        super(context);
        init(context);
    }

    public MediaGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        // Stored in a field, but nothing else in this class reads it.
        mediaSpec = SelectionSpec.a().A;
        LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.media_grid_item, this, true);
        thumbnail = findViewById(ResourceIds.IdRes.media_thumbnail);
        splitView = findViewById(ResourceIds.IdRes.media_split_bitmap);
        checkView = findViewById(ResourceIds.IdRes.media_check_view);
        durationView = findViewById(ResourceIds.IdRes.media_duration);
        durationBadge = findViewById(ResourceIds.IdRes.media_duration_badge);
        disabledMask = findViewById(ResourceIds.IdRes.media_disabled_mask);
        thumbnail.setOnClickListener(this);
        // When the shared selection spec's w equals 2, the check view is hidden for every cell
        // created afterwards. It keeps its click listener, but a hidden view receives no taps.
        if (SelectionSpec.a().w == 2) {
            checkView.setVisibility(View.GONE);
        }
        checkView.setOnClickListener(this);
        splitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. After that, itemInfo must be set or reading
        // viewHolder fails.
        if (clickListener == null) return;

        // The split view reports as a thumbnail click, and it passes the thumbnail view, not
        // itself.
        if (v == thumbnail || v == splitView) {
            clickListener.onThumbnailClick(thumbnail, item, itemInfo.viewHolder);
        } else if (v == checkView) {
            clickListener.onCheckClick(checkView, item, itemInfo.viewHolder);
        }
    }

    public void setItemInfo(GridItemInfo info) {
        this.itemInfo = info;
    }

    public void bind(MaterialItem item) {
        this.item = item;
        // The tag records the path last loaded. A recycled cell rebound to the same path skips the
        // reload, while a new path such as a.jpg becoming b.jpg triggers one.
        if (getTag() == null || !getTag().equals(this.item.path)) {
            setTag(this.item.path);
            loadThumbnail();
        }
    }

    public void setSelectable(boolean enable) {
        checkView.setEnabled(enable);
        // The mask is shown exactly when selection is disabled, so its visibility is always the
        // opposite of the check view's enabled state.
        disabledMask.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    public void setChecked(boolean checked) {
        checkView.setChecked(checked);
        // Besides updating the check mark, this always hides the split view and shows the
        // thumbnail.
        splitView.setVisibility(INVISIBLE);
        thumbnail.setVisibility(VISIBLE);
    }

    private void loadThumbnail() {
        // Uses the shared selection spec's loader with the cell width as the target size, the
        // configured placeholder, the item's path and a final argument of 0.
        SelectionSpec.a().p.a(getContext(), itemInfo.width, itemInfo.placeholder, thumbnail, item.path, 0);
    }

    public void setDuration(String duration) {
        // Reads the bound item, so this must run after bind; non-video items hide both the text
        // and its badge.
        if (item.isVideo()) {
            durationView.setVisibility(View.VISIBLE);
            durationBadge.setVisibility(View.VISIBLE);
            durationView.setText(duration);
        } else {
            durationView.setVisibility(View.GONE);
            durationBadge.setVisibility(View.GONE);
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    public interface ItemClickListener {
        void onThumbnailClick(ImageView thumbnail, MaterialItem item, RecyclerView.ViewHolder holder);
        void onCheckClick(CheckView checkView, MaterialItem item, RecyclerView.ViewHolder holder);
    }

    /**
     * Per-cell settings from the adapter: thumbnail size, placeholder and the ViewHolder passed
     * back in click callbacks.
     */
    public static class GridItemInfo {
        int width;
        Drawable placeholder;
        RecyclerView.ViewHolder viewHolder;

        public GridItemInfo(int width, Drawable placeholder, RecyclerView.ViewHolder holder) {
            this.width = width;
            this.placeholder = placeholder;
            this.viewHolder = holder;
        }
    }
}
