/*
 * Adapter positions are data indexes shifted by getHeaderCount, which is 1 only while the header
 * is both set and allowed to show; add, remove and bind convert between the two. Cards are built
 * in code and sized from the span count to a 3:4 box. Each holder keeps its current item and
 * index, so its click, long-press and avatar listeners report the latest binding. getPlayItems
 * reads the attached holders for the list player. At most one dislike popup is tracked at a time,
 * in popupWindow.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.playlist.PlaylistDelegate;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.VideoLayout;
import com.zaltatro.dorvatia.modul.playlist.widget.ItemViewConstraintWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Staggered grid of short-video dynamics, with an optional entrance header spanning all columns.
 * A card of a star who is live can preview the room (its cell is a playlist card); a long press
 * opens the dislike popup. Positions handed to the listener are indexes in the data list.
 */
public class DynamicsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(ArrayList<DynamicsDetailEntity.DynamicsItem> dynamicsItems, DynamicsDetailEntity.DynamicsItem item, int position);

        void onDislikeClick(DynamicsDetailEntity.DynamicsItem item, int position);

        void onAvatarClick(DynamicsDetailEntity.DynamicsItem item);

        void onPopupShow();

        void onPopupDismiss();
    }

    /**
     * View types: position 0 is the header only while a header counts; all other positions are
     * cards.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;

    private final Activity activity;
    private final ArrayList<DynamicsDetailEntity.DynamicsItem> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * One header view; adding another replaces it.
     */
    private View headerView;
    /**
     * True by default, so a header shows as soon as one is added.
     */
    private boolean showHeader = true;
    /**
     * The dislike popup on screen, or null; showDislikePopup dismisses any earlier one first.
     */
    private PopupWindow popupWindow;

    public DynamicsListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        // Toggling changes the item count and every position, hence the full notify.
        notifyDataSetChanged();
    }

    /** The header spans all columns of the list it is shown in. */
    public void addHeaderView(View header, RecyclerView recyclerView) {
        if (header == null) {
            return;
        }
        // Uses the list's measured width when it has been laid out, otherwise MATCH_PARENT.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                recyclerView != null && recyclerView.getWidth() > 0 ? recyclerView.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        header.setLayoutParams(params);
        this.headerView = header;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return showHeader && headerView != null;
    }

    public int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    public void setData(List<DynamicsDetailEntity.DynamicsItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<DynamicsDetailEntity.DynamicsItem> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Insertion starts after the current data plus the header: 10 items with a header shown
        // gives start 11, so five new items take adapter positions 11 to 15.
        int start = items.size() + getHeaderCount();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void removeItem(int position) {
        // position is a data index; out-of-range values are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        items.remove(position);
        // The adapter position is the data index shifted by the header: index 3 with a header
        // shown is position 4.
        notifyItemRemoved(position + getHeaderCount());
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the popup was no longer showing.
        popupWindow = null;
    }

    /**
     * The cards on screen whose star is live, in the order the list shows them, for the list
     * player.
     */
    public List<PlaylistItemInfo> getPlayItems(RecyclerView recyclerView, PlaylistDelegate delegate) {
        List<PlaylistItemInfo> result = new ArrayList<>();
        if (recyclerView == null) {
            return result;
        }
        // Only attached children are visited, so off-screen cards never reach the player.
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            // Header holders are skipped here.
            if (!(holder instanceof ItemHolder)) {
                continue;
            }
            ItemHolder itemHolder = (ItemHolder) holder;
            // Skips holders not bound yet and cards whose isActive is false.
            if (itemHolder.item == null || !itemHolder.card.isActive()) {
                continue;
            }
            PlaylistItemInfo info = new PlaylistItemInfo();
            info.roomId = itemHolder.card.getItemId();
            info.itemView = itemHolder.card;
            // The data index saved by the last bind, not the adapter position.
            info.position = itemHolder.index;
            // spanIndex is left unset when the child is not laid out by a staggered grid.
            if (child.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                info.spanIndex = ((StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams()).getSpanIndex();
            }
            if (delegate != null) {
                info.sourceType = delegate.getSourceType();
            }
            result.add(info);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return items.size() + getHeaderCount();
    }

    @Override
    public int getItemViewType(int position) {
        // With no header counted, getHeaderCount is 0 and every position is a card.
        return position < getHeaderCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // Wraps the single header view; this type is returned only while hasHeader is true, so
            // headerView is set.
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        Context context = parent.getContext();
        // Two columns are assumed unless the parent is a RecyclerView with a staggered grid
        // manager.
        int spanCount = 2;
        if (parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
        }
        // Column width comes from the parent's width, or the display width before the parent is
        // measured: 1080 over 2 spans gives 540, and the content box below is then 540 by 720.
        int width = (parent.getWidth() > 0 ? parent.getWidth() : DisplayUtils.getDisplayWidth(context)) / spanCount;
        ItemViewConstraintWrapper card = new ItemViewConstraintWrapper(context);
        card.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(context);
        card.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 4 / 3));
        // Covers are shown at 3:4; the room preview plays over the cover.
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        VideoLayout videoLayout = new VideoLayout(context);
        content.addView(videoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = DisplayUtils.dip2px(context, 5);
        TextView liveTag = new TextView(context);
        liveTag.setTextColor(Color.WHITE);
        liveTag.setTextSize(10);
        liveTag.setPadding(padding, padding, padding, padding);
        content.addView(liveTag, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        int avatarSize = DisplayUtils.dip2px(context, 20);
        ImageView avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(avatarSize, avatarSize, Gravity.BOTTOM | Gravity.START);
        avatarParams.leftMargin = padding;
        avatarParams.bottomMargin = padding;
        content.addView(avatar, avatarParams);
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(12);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Starts the title one padding to the right of the avatar, which itself sits one padding
        // from the edge.
        titleParams.leftMargin = padding * 2 + avatarSize;
        titleParams.rightMargin = padding;
        titleParams.bottomMargin = padding;
        content.addView(title, titleParams);
        card.bindViews(videoLayout, cover, liveTag);
        return new ItemHolder(card, cover, avatar, title, liveTag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            // Turns the adapter position back into a data index: with a header shown, position 1
            // binds item 0. Header holders bind nothing.
            int index = position - getHeaderCount();
            ((ItemHolder) holder).bind(items.get(index), index);
        }
    }

    private void showDislikePopup(View anchor, final DynamicsDetailEntity.DynamicsItem item, final int index) {
        // Closes any earlier popup so only one is tracked.
        dismissPopup();
        Context context = anchor.getContext();
        TextView dislike = new TextView(context);
        dislike.setText("不感兴趣");
        dislike.setTextColor(Color.WHITE);
        dislike.setTextSize(14);
        dislike.setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(context, 10);
        dislike.setPadding(padding, padding, padding, padding);
        // A focusable popup sized to its text; its background and outside-touch flag are set
        // before it is shown.
        final PopupWindow popup = new PopupWindow(dislike, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xCC000000));
        popup.setOutsideTouchable(true);
        dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, then the listener gets the item and the data index
                // captured at the long press.
                popup.dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onDislikeClick(item, index);
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clears the field only if it still points at this popup, so an older popup's
                // dismissal cannot drop a newer one's reference.
                if (popupWindow == popup) {
                    popupWindow = null;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onPopupDismiss();
                }
            }
        });
        // No popup is shown for a finishing or missing activity; popupWindow stays unset and
        // onPopupShow is not called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        popupWindow = popup;
        // A drop-down starts at the anchor's bottom; shifting it up by half the height puts its
        // top at the card's middle, e.g. an offset of -360 for a 720-pixel card.
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() / 2);
        if (onItemClickListener != null) {
            onItemClickListener.onPopupShow();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        final ItemViewConstraintWrapper card;
        private final ImageView cover;
        private final ImageView avatar;
        private final TextView title;
        private final TextView liveTag;
        /**
         * Mutable per binding; the listeners set once in the constructor read these fields at
         * event time, so a recycled holder reports its latest item.
         */
        DynamicsDetailEntity.DynamicsItem item;
        int index;

        ItemHolder(ItemViewConstraintWrapper card, ImageView cover, ImageView avatar, TextView title, TextView liveTag) {
            super(card);
            this.card = card;
            this.cover = cover;
            this.avatar = avatar;
            this.title = title;
            this.liveTag = liveTag;
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && onItemClickListener != null) {
                        onItemClickListener.onItemClick(items, item, index);
                    }
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (item == null) {
                        // An unbound holder does not consume the long press.
                        return false;
                    }
                    showDislikePopup(v, item, index);
                    return true;
                }
            });
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null && onItemClickListener != null) {
                        onItemClickListener.onAvatarClick(item);
                    }
                }
            });
        }

        void bind(DynamicsDetailEntity.DynamicsItem item, int index) {
            this.item = item;
            this.index = index;
            DynamicsDetailEntity.DynamicsShortVideo video = item.shortVideoEntity;
            DynamicsDetailEntity.StarInfo star = item.starInfo;
            // A missing video or star loads an empty path and shows an empty title instead of
            // failing.
            ImageLoader.with(cover.getContext()).load(video != null ? video.img : "").into(cover);
            title.setText(video != null ? video.title : "");
            ImageLoader.with(avatar.getContext()).load(star != null ? star.userLogo : "").into(avatar);
            // Any nonzero liveStatus counts as live.
            boolean live = star != null && star.liveStatus != 0;
            // Only a card of a live star previews its room.
            card.setRoomId(live ? star.roomId : 0);
            // When the star is not live, the tag is empty and GONE, so it takes no space.
            liveTag.setText(live ? "直播中" : "");
            liveTag.setVisibility(live ? View.VISIBLE : View.GONE);
        }
    }
}
