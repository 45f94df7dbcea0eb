/*
 * Lays out one user's highlight videos as a grid of fixed-size cells built in code, each a cover
 * image with a text line over it. When the adapter was made for the highlight tab and
 * setNoPublishCount gave a positive count, one extra cell sits at position 0, so adapter positions
 * run one ahead of indexes into items. Taps go to the ItemActionListener. For a locked video the
 * ContentLockChecker is asked first. setLayoutMode should be called before cells are created,
 * because spanCount fixes each cell's width when it is built.
 */
package com.zaltatro.allinone.watch.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget.ContentLockChecker;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.entity.HighLightDetailEntity;

import java.util.List;

/**
 * Grid of highlight playback videos of one user. On the user's own highlight tab a first cell
 * shows how many videos wait to be published; tapping it goes to the publishing page through
 * onLoginClick. A locked video first asks the lock checker, which may show a follow guide instead.
 */
public class DynamicsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives taps from the grid; the index given to onItemClick is the video's index in items,
     * not its adapter position.
     */
    public interface ItemActionListener {
        void onItemClick(DynamicsDetailEntity.DynamicsItem item, int index);

        /** The "waiting to be published" cell was tapped. */
        void onLoginClick();
    }

    /**
     * TYPE_NO_PUBLISH is used only for position 0, and only while hasNoPublishCell is true; every
     * other position is TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NO_PUBLISH = 1;

    /**
     * Fixed at construction; the no-publish cell can appear only when this is true.
     */
    private final boolean highLightTab;
    /**
     * Kept as passed, not copied, so clearItems empties the caller's list as well.
     */
    private final List<DynamicsDetailEntity.DynamicsItem> items;
    private ItemActionListener itemActionListener;
    private ContentLockChecker contentLockChecker;
    private DynamicsDetailEntity.StarInfo starInfo;
    private int noPublishCount;
    /**
     * Never null, so the no-publish cover always loads some string.
     */
    private String noPublishImageUrl = "";
    private int fromType;
    /**
     * Stays 3 until setLayoutMode changes it.
     */
    private int spanCount = 3;

    public DynamicsListAdapter(boolean highLightTab, List<DynamicsDetailEntity.DynamicsItem> items, ItemActionListener listener) {
        this.highLightTab = highLightTab;
        this.items = items;
        this.itemActionListener = listener;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setContentLockChecker(ContentLockChecker checker) {
        this.contentLockChecker = checker;
    }

    /** fromType of the page and the number of columns; cells are as wide as one column. */
    public void setLayoutMode(int fromType, int spanCount) {
        this.fromType = fromType;
        // A zero or negative span becomes 1, so the width division in onCreateViewHolder never
        // divides by zero.
        this.spanCount = spanCount > 0 ? spanCount : 1;
    }

    public int getFromType() {
        return this.fromType;
    }

    public void setStarInfo(DynamicsDetailEntity.StarInfo starInfo) {
        this.starInfo = starInfo;
    }

    public DynamicsDetailEntity.StarInfo getStarInfo() {
        return this.starInfo;
    }

    public void setNoPublishCount(int count) {
        this.noPublishCount = count;
    }

    public void setNoPublishImageUrl(String url) {
        this.noPublishImageUrl = url != null ? url : "";
    }

    /**
     * Only the videos are removed; the no-publish cell remains while noPublishCount is positive.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    private boolean hasNoPublishCell() {
        return this.highLightTab && this.noPublishCount > 0;
    }

    private int headerCount() {
        return hasNoPublishCell() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // For example, 10 videos plus the no-publish cell give 11 positions; with no list and no
        // such cell the count is 0.
        return (this.items != null ? this.items.size() : 0) + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_NO_PUBLISH : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FrameLayout cell = new FrameLayout(context);
        // Before layout the parent width is 0, so the display width is used. With 1080 px and 3
        // spans a cell is 360 px wide and 480 px tall.
        int width = (parent.getWidth() > 0 ? parent.getWidth() : DisplayUtils.getDisplayWidth(context)) / this.spanCount;
        // Covers are shown at 3:4.
        cell.setLayoutParams(new RecyclerView.LayoutParams(width, width * 4 / 3));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        int padding = DisplayUtils.dip2px(context, 5);
        text.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The count text on the no-publish cell is centred; on a video cell the view count sits at
        // the bottom start corner.
        textParams.gravity = viewType == TYPE_NO_PUBLISH ? Gravity.CENTER : Gravity.BOTTOM | Gravity.START;
        cell.addView(text, textParams);
        if (viewType == TYPE_NO_PUBLISH) {
            return new NoPublishHolder(cell, cover, text);
        }
        return new ItemHolder(cell, cover, text);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoPublishHolder) {
            ((NoPublishHolder) holder).bind();
        } else if (holder instanceof ItemHolder) {
            // The header is skipped: with the no-publish cell shown, position 5 binds items.get(4)
            // and reports index 4.
            int index = position - headerCount();
            ((ItemHolder) holder).bind(this.items.get(index), index);
        }
    }

    /**
     * Returns "" when the item has no highDetail. Otherwise it returns the horizontal URL when
     * that is non-empty, or else the vertical URL as it stands.
     */
    private static String getCoverUrl(DynamicsDetailEntity.DynamicsItem item) {
        HighLightDetailEntity.HighDetail detail = item.highDetail;
        if (detail == null) {
            return "";
        }
        // The horizontal cover is used when there is one, as the feed does.
        return TextUtils.isEmpty(detail.horizontalImageUrl) ? detail.verticalImageUrl : detail.horizontalImageUrl;
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView countView;
        /**
         * Set on every bind, so the one click listener made in the constructor always acts on the
         * video the holder currently shows.
         */
        private DynamicsDetailEntity.DynamicsItem item;
        private int index;

        ItemHolder(View itemView, ImageView cover, TextView countView) {
            super(itemView);
            this.cover = cover;
            this.countView = countView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder whose item is null ignores taps.
                    if (item == null) {
                        return;
                    }
                    // A locked video first goes to the checker; when it shows its follow guide the
                    // video does not open.
                    if (item.isContentLock && contentLockChecker != null && contentLockChecker.tryFollowGuide(true, true)) {
                        return;
                    }
                    if (itemActionListener != null) {
                        itemActionListener.onItemClick(item, index);
                    }
                }
            });
        }

        void bind(DynamicsDetailEntity.DynamicsItem item, int index) {
            this.item = item;
            this.index = index;
            // A null entry clears the recycled cover and text so the previous video's content is
            // not shown.
            if (item == null) {
                this.cover.setImageDrawable(null);
                this.countView.setText("");
                return;
            }
            ImageLoader.with(this.cover.getContext()).load(getCoverUrl(item)).into(this.cover);
            this.countView.setText(NumberFormatUtils.formatCount(item.viewCnt));
        }
    }

    private class NoPublishHolder extends RecyclerView.ViewHolder {
        private final ImageView cover;
        private final TextView textView;

        NoPublishHolder(View itemView, ImageView cover, TextView textView) {
            super(itemView);
            this.cover = cover;
            this.textView = textView;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onLoginClick();
                    }
                }
            });
        }

        void bind() {
            ImageLoader.with(this.cover.getContext()).load(noPublishImageUrl).into(this.cover);
            // The count is read when the cell is bound, so a new count appears only after the cell
            // is bound again.
            this.textView.setText(noPublishCount + "个视频待发布");
        }
    }
}
