/*
 * RecyclerView adapter that shows anchors from a shared list as a two-column grid of
 * CategorySubView cells and reports clicks to a CategoryActionListener. Even positions get the
 * left-column view type and odd positions the right. setupItemView sizes and pads each new cell
 * from the screen width and dimension resources. Binding goes through CategoryItemBinder, which
 * also draws red-packet state with the RedPacketHelper set through setRedPacketHelper. Range
 * helpers pick out online or visible anchors, and refreshVisibleItems rebinds only the red-packet
 * state of cells on screen.
 */
package com.zaltatro.dorvatia.modul.livehall.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.core.common.helper.RedPacketHelper;
import com.zaltatro.dorvatia.core.modul.category.helper.CategoryItemBinder;
import com.zaltatro.dorvatia.core.modul.category.listener.CategoryActionListener;
import com.zaltatro.dorvatia.core.widget.CategorySubView;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia.res.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {
    /**
     * Held by reference, not copied, so the caller's changes show up on the next count or bind;
     * may be null, which getItemCount reports as zero items.
     */
    private List<CategoryAnchorInfo> anchorList;
    private Context context;
    private int gapMargin;
    private LayoutInflater inflater;
    protected CategoryActionListener listener;
    public RedPacketHelper redPacketHelper;
    private int screenWidth = 0;
    /**
     * Fixed 12dp step, in pixels, by which applyExpandOffset changes a cell's height; computed
     * from the application context when the adapter is built.
     */
    private int itemSpacing = DisplayUtils.dp2px(LiveBaseManager.getInstance().getApplication(), 12.0f);
    private int edgeMargin;
    private int topPadding;

    /**
     * Caches the screen width and the edge, gap and top-padding dimensions once, each truncated to
     * whole pixels; setupItemView reuses them for every new cell.
     */
    public CategoryListAdapter(Context context, List<CategoryAnchorInfo> anchorList, CategoryActionListener listener) {
        this.context = context;
        this.anchorList = anchorList;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        Resources resources = context.getResources();
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.edgeMargin = (int) resources.getDimension(R.dimen.category_item_edge_margin);
        this.gapMargin = (int) resources.getDimension(R.dimen.category_item_gap);
        this.topPadding = (int) resources.getDimension(R.dimen.category_item_top_padding);
    }

    public void setRedPacketHelper(RedPacketHelper redPacketHelper) {
        this.redPacketHelper = redPacketHelper;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Even with attachToRoot false the view gets layout params from the parent, which
        // setupItemView casts to MarginLayoutParams and edits before the holder is made.
        CategorySubView root = (CategorySubView) this.inflater.inflate(R.layout.category_sub_item, parent, false);
        setupItemView(parent, viewType, root);
        return new CategoryViewHolder(root);
    }

    /**
     * The holder's newLabelShown flag records which height step its cell carries, so the
     * itemSpacing change is applied only when that state flips and a recycled cell is never
     * stepped twice. A fresh holder starts false: an anchor that cannot show the label subtracts
     * itemSpacing and sets it true; a later anchor that can show it passes true, which adds
     * itemSpacing back, and clears the flag.
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        CategoryAnchorInfo anchorInfo = this.anchorList.get(position);
        if (anchorInfo.canShowNewLabelString()) {
            if (holder.isNewLabelShown()) {
                applyExpandOffset(holder.subView, true);
                holder.setNewLabelShown(false);
            }
        } else if (!holder.isNewLabelShown()) {
            applyExpandOffset(holder.subView, false);
            holder.setNewLabelShown(true);
        }
        bindItemData(holder, position, anchorInfo);
    }

    // Grows or shrinks the item height by the extra space taken by the new-label row.
    private void applyExpandOffset(CategorySubView subView, boolean shrink) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) subView.getLayoutParams();
        params.height += shrink ? this.itemSpacing : -this.itemSpacing;
        subView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        List<CategoryAnchorInfo> list = this.anchorList;
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 gets the edge margin on its left and half the gap on its right, and type 1
        // mirrors that, so alternating positions pair into left and right cells.
        return position % 2 == 0 ? 0 : 1;
    }

    protected void setupItemView(ViewGroup parent, int viewType, CategorySubView itemView) {
        // Two cells share the screen width minus the parent's padding, both edge margins and one
        // gap. Example: screen 1080, parent padding 0, edge 30, gap 20 gives 1080 − 80 = 1000
        // usable, so each cell is 500 wide.
        int itemWidth = (this.screenWidth - parent.getPaddingLeft()) - parent.getPaddingRight();
        int usableWidth = itemWidth - ((this.edgeMargin * 2) + this.gapMargin);
        int singleItemWidth = usableWidth / 2;
        CategoryItemBinder.setItemWidth(itemView, singleItemWidth);
        int paddingTop = this.topPadding;
        int paddingLeft = viewType == 0 ? this.edgeMargin : this.gapMargin / 2;
        int paddingRight = viewType == 0 ? this.gapMargin / 2 : this.edgeMargin;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // Height is the cell width plus a fixed 52dp; onBindViewHolder later shifts it by
        // itemSpacing.
        layoutParams.height = singleItemWidth + DisplayUtils.dp2px(itemView.getContext(), 52.0f);
        // Bottom padding is zero, so vertical spacing comes only from the top padding.
        itemView.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickThrottle.tryAcquire1000ms() refuses do nothing.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                // The position comes from the clicked view's Integer tag, which this listener does
                // not set; without one the click is ignored. The list must be non-null and
                // non-empty, and the tag must be a valid index into it.
                Object tag = v.getTag();
                if (tag != null && (tag instanceof Integer)) {
                    if ((CategoryListAdapter.this.anchorList == null || !CategoryListAdapter.this.anchorList.isEmpty()) && CategoryListAdapter.this.anchorList != null) {
                        int position = ((Integer) tag).intValue();
                        CategoryAnchorInfo anchor = CategoryListAdapter.this.anchorList.get(position);
                        CategoryListAdapter.this.onItemSelected();
                        if (CategoryListAdapter.this.listener != null) {
                            // A null listener turns the click into a lookup only.
                            CategoryListAdapter.this.listener.onItemClick(anchor, position);
                        }
                    }
                }
            }
        });
    }

    private void onItemSelected() {
    }

    /**
     * Subclasses may override this; the base binds the anchor content and then the red-packet
     * state with false, the same red-packet call refreshVisibleItems repeats on its own.
     */
    protected void bindItemData(CategoryViewHolder holder, int pos, CategoryAnchorInfo anchorInfo) {
        CategoryItemBinder.bindAnchor(pos, holder.subView, anchorInfo);
        CategoryItemBinder.bindRedPacket(holder.subView, anchorInfo, this.redPacketHelper, false);
    }

    /**
     * Walks adapter positions start..end inclusive; with hasHeader, position p reads list index p
     * − 1, so the header row is skipped. Only online anchors whose on-screen view is a
     * PlaylistItemView are kept, with liveType 1 for PC live and 2 otherwise. Returns null if the
     * list is null or end is negative, and stops at the first index past the list end. Example:
     * start 0, end 3, header: position 0 is skipped and positions 1–3 read indices 0–2.
     */
    public List<PlaylistItemInfo> collectVisibleAnchors(LinearLayoutManager layoutManager, int start, int end, boolean hasHeader) {
        if (this.anchorList == null || end < 0) {
            return null;
        }
        if (start < 0) {
            start = 0;
        }
        int count = this.anchorList.size();
        List<PlaylistItemInfo> list = new ArrayList<>(6);
        for (int position = start; position <= end; position++) {
            int index = hasHeader ? position - 1 : position;
            if (index >= 0) {
                if (index >= count) {
                    return list;
                }
                CategoryAnchorInfo anchor = this.anchorList.get(index);
                View itemView = layoutManager.findViewByPosition(position);
                if (!anchor.isOffLine() && (itemView instanceof PlaylistItemView)) {
                    PlaylistItemInfo info = new PlaylistItemInfo();
                    info.liveType = anchor.isLivingPc() ? 1 : 2;
                    info.roomId = anchor.getRoomId();
                    info.itemView = (PlaylistItemView) itemView;
                    info.position = position;
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Takes list indices, not adapter positions, and skips any outside the list. Collects, boxed
     * as Long, the id each online anchor with a positive room id reports. Returns null for a null
     * or empty list, but an empty list when nothing matches.
     */
    public List<Long> getKugouIds(int start, int end) {
        List<CategoryAnchorInfo> list = this.anchorList;
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<Long> kugouIDs = new ArrayList<>();
        for (int index = start; index <= end; index++) {
            if (index >= 0 && index < this.anchorList.size()) {
                CategoryAnchorInfo anchor = this.anchorList.get(index);
                if (anchor != null && !anchor.isOffLine() && anchor.getRoomId() > 0) {
                    kugouIDs.add(Long.valueOf(anchor.getKugouId()));
                }
            }
        }
        return kugouIDs;
    }

    /**
     * Same range and filter as the id collector above, but returns the anchor objects themselves,
     * with the same null-versus-empty result.
     */
    public List<CategoryBaseInfo> getAnchorInfos(int start, int end) {
        List<CategoryAnchorInfo> list = this.anchorList;
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<CategoryBaseInfo> anchorInfos = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            if (i >= 0 && i < this.anchorList.size()) {
                CategoryAnchorInfo anchor = this.anchorList.get(i);
                if (anchor != null && !anchor.isOffLine() && anchor.getRoomId() > 0) {
                    anchorInfos.add(anchor);
                }
            }
        }
        return anchorInfos;
    }

    /**
     * Visible positions are used directly as list indices and clamped to 0..size − 1. With nothing
     * laid out both finders return -1: start clamps to 0, end stays -1, and the start > end check
     * returns early.
     */
    public void refreshVisibleItems(LinearLayoutManager layoutManager, boolean pkExactTime) {
        if (layoutManager == null) {
            return;
        }
        List<CategoryAnchorInfo> list = this.anchorList;
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        int listMaxIndex = this.anchorList.size() - 1;
        if (start < 0) {
            start = 0;
        }
        if (end > listMaxIndex) {
            end = listMaxIndex;
        }
        if (start > end) {
            return;
        }
        for (int i = start; i <= end; i++) {
            CategoryAnchorInfo anchorInfo = this.anchorList.get(i);
            if (anchorInfo != null) {
                View view = layoutManager.findViewByPosition(i);
                // Positions with no laid-out view, or with a view that is not a CategorySubView,
                // are skipped.
                if (view != null && (view instanceof CategorySubView)) {
                    CategorySubView subView = (CategorySubView) view;
                    CategoryItemBinder.bindRedPacket(subView, anchorInfo, this.redPacketHelper, false);
                }
            }
        }
    }

    /**
     * Keeps the already-cast subView so binding need not cast itemView again, plus the height-step
     * flag used by onBindViewHolder, which starts false.
     */
    protected static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private boolean newLabelShown;
        protected CategorySubView subView;

        public CategoryViewHolder(CategorySubView itemView) {
            super(itemView);
            this.subView = itemView;
        }

        public void setNewLabelShown(boolean shown) {
            this.newLabelShown = shown;
        }

        public boolean isNewLabelShown() {
            return this.newLabelShown;
        }
    }
}
