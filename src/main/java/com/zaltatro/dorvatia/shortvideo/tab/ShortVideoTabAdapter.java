/*
 * Drives a RecyclerView grid of short-video tiles, optionally preceded by a full-width header row
 * and a draft tile, with an edit mode for selecting several videos. getItemViewType maps adapter
 * positions to view types: 4 header, 6 draft, 5 empty, and 1, 3, 7 or 2 for a tile's column.
 * applySpanCount installs a span lookup that widens types 4 and 5 to the full row, and
 * onCreateViewHolder sizes tiles from the 3:4 dimensions computed by calculateItemSize. Adapter
 * positions are shifted by getHeaderCount() to index dataList, and selection, each holder's stored
 * position and getVisibleVideos all use that data index. Clicks and selection changes go out
 * through TabActionListener and SelectionListener, and setEditMode rebinds every tile so it
 * switches between normal clicks and the selection overlay.
 */
package com.zaltatro.dorvatia.shortvideo.tab;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.ContentLockView;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget.ContentLockChecker;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.playdelay.WebpCoverManager;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.shortvideo.controller.impl.ShortVideoItemBinder;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;
import com.zaltatro.dorvatia.shortvideo.view.ShortVideoItemView;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoTabAdapter extends AdapterListeners<ShortVideoItemEntity> {
    private TabActionListener actionListener; // 操作监听器

    private int pageType; // 页面类型
    /**
     * True only for page type 1; adds the full-width header at position 0 and makes
     * getHeaderCount() at least 1.
     */
    private boolean hasHeaderRow; // 是否有头部行
    /**
     * Columns per row, used for column view types, item width and the full-row span size; the
     * constructor always overwrites the default.
     */
    private int spanCount = 3; // 跨度计数
    private int itemSize; // item大小
    private int itemWidth; // item宽度
    private int itemHeight; // item高度
    private boolean coverSizeFixed = false; // 封面大小是否固定
    /**
     * When set, the next layoutItemView call refreshes cachedHeight from itemHeight and clears
     * this flag.
     */
    private boolean sizeDirty = false; // 大小是否脏
    private GridLayoutManager.SpanSizeLookup spanSizeLookup = null; // 跨度查询
    private ContentLockChecker contentLockChecker; // 内容锁定检查器
    /**
     * -1 means not yet taken; once set, video tiles keep this height until sizeDirty is raised,
     * even if itemHeight changes in between.
     */
    private int cachedHeight = -1; // 缓存的高度
    private boolean showPersonalCard; // 是否显示个人卡片
    private boolean editMode; // 是否在编辑模式
    /**
     * Keys are data-list indices (adapter position minus getHeaderCount()), not adapter positions;
     * a key is present only while that item is selected.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray(); // 选中的位置
    public SelectionListener selectionListener; // 选择监听器
    /**
     * Rebuilt by getSelectedEntities on each call; callers receive this same list instance.
     */
    private List<ShortVideoItemEntity> selectedEntities = new ArrayList<>(); // 选中的实体
    private List<VideoDraft> drafts = new ArrayList<>(); // 草稿列表
    /**
     * Makes the draft tile appear even when the draft list is empty.
     */
    private boolean hasLocalFlag = false; // 是否有本地标记
    private long videoCount = 0; // 视频计数

    /**
     * 构造函数
     */
    public ShortVideoTabAdapter(Activity featureActivity, int pageType, int spanCount) {
        // featureActivity is not kept; item size is computed with the span count passed here, and
        // page type 2 asks calculateItemSize for the live-room width.
        this.pageType = pageType;
        this.hasHeaderRow = this.pageType == 1;
        this.spanCount = spanCount;
        calculateItemSize(this.pageType == 2);
    }

    /**
     * 设置视频计数
     * videoCount 视频计数
     */
    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * 获取视频计数
     */
    public long getVideoCount() {
        return videoCount;
    }

    /**
     * 设置大小是否脏
     * sizeDirty 大小是否脏
     */
    public void setSizeDirty(boolean sizeDirty) {
        this.sizeDirty = sizeDirty;
    }

    /**
     * 设置是否显示个人卡片
     * showPersonalCard 是否显示个人卡片
     */
    public void setShowPersonalCard(boolean showPersonalCard) {
        this.showPersonalCard = showPersonalCard;
    }

    /**
     * 设置封面大小是否固定
     * fixed 封面大小是否固定
     */
    public void setCoverSizeFixed(boolean fixed) {
        this.coverSizeFixed = fixed;
    }

    /**
     * 设置草稿列表
     * list 草稿列表
     */
    public void setDrafts(List<VideoDraft> list) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // are not seen; null or empty leaves no drafts. No notify is sent here.
        drafts.clear();
        if (list == null || list.isEmpty()) {
            return;
        } else {
            drafts.addAll(list);
        }
    }

    /**
     * 设置内容锁定检查器
     * checker 内容锁定检查器
     */
    public void setContentLockChecker(ContentLockChecker checker) {
        this.contentLockChecker = checker;
    }

    /**
     * 设置操作监听器
     * listener 操作监听器
     */
    public void setActionListener(TabActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 应用跨度计数
     * layoutManager 布局管理器
     * spanCount 跨度计数
     */
    public void applySpanCount(GridLayoutManager layoutManager, int spanCount) {
        // Changes only the span count and lookup; itemWidth and itemHeight keep the values from
        // the last calculateItemSize call.
        this.spanCount = spanCount;
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            // The lookup is created once and reads the adapter's spanCount on every call, so later
            // span changes need no new lookup.
            if (spanSizeLookup == null) {
                spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int viewType = getItemViewType(position);
                        // Header (4) and empty (5) rows take the whole row; video tiles and the
                        // draft tile take one column each.
                        if (viewType == 4 || viewType == 5) {
                            return ShortVideoTabAdapter.this.spanCount;
                        }
                        return 1;
                    }
                };
            }
            layoutManager.setSpanSizeLookup(spanSizeLookup);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Header and empty rows keep their layout's own size; only the draft tile and video tiles
        // are resized to itemWidth by itemHeight.
        if (viewType == 4) {
            View view = inflater.inflate(R.layout.fx_sv_tab_mine_setting_layout, parent, false);
            return new MineViewHolder(view);
        } else if (viewType == 6) {
            View view = inflater.inflate(R.layout.fx_sv_tab_local_video_layout, parent, false);
            applyLayoutSize(view.findViewById(R.id.fx_sv_tab_root_layout));
            return new LocalVideoViewHolder(view);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.fx_sv_tab_empty_layout, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            // All remaining types (1, 2, 3, 7) are video tiles; the type only selects the
            // one-pixel padding set in layoutItemView.
            ShortVideoItemView itemView = (ShortVideoItemView) inflater.inflate(R.layout.fx_short_video_list_category_item, parent, false);
            layoutItemView(viewType, itemView);
            return new ShortVideoViewHolder(itemView);
        }
    }

    /**
     * 计算item大小
     * inLiveRoomAndExpand 是否在直播间内且展开屏幕
     */
    public void calculateItemSize(boolean inLiveRoomAndExpand) {
        // The reduced width applies only when the caller asked for it and the overlay host reports
        // live; otherwise tiles divide the full screen width.
        if (inLiveRoomAndExpand && CoreProvider.getProvider().getOverlayHost().isLive()) {
            AppLog.debug("svtab_fold", "SVTabRVAdapter: calculateItemSize: 直播间内且折叠屏展开");
            itemSize = (int) (DisplayUtils.getScreenWidth(AppFacade.getApplication()) * GridSpanHelper.INSTANCE.getItemRatio());
        } else {
            AppLog.debug("svtab_fold", "SVTabRVAdapter: calculateItemSize: 非直播间内或折叠屏缩起");
            itemSize = DisplayUtils.getScreenWidth(AppFacade.getApplication());
        }
        // Example: a 1080-pixel width with 3 columns gives itemWidth 360 and itemHeight 360 * 4 /
        // 3 + 0.5 = 480.5, truncated to 480. Integer division drops any remainder, so a row can be
        // a few pixels narrower than itemSize.
        itemWidth = itemSize / spanCount;
        itemHeight = (int) ((itemWidth * 4.0f) / 3.0f + 0.5f);
    }

    /**
     * 应用布局大小
     * view 布局
     */
    private void applyLayoutSize(View view) {
        // Existing params only get a new size; a view without params gets plain ones created here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
        } else {
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
        }
        view.setLayoutParams(layoutParams);
        // The one-pixel right and bottom padding leaves a thin gap between neighbouring tiles.
        view.setPadding(0, 0, 1, 1);
    }

    /**
     * 布局item
     * i 视图类型
     * itemView item
     */
    protected void layoutItemView(int i, ShortVideoItemView itemView) {
        // The inner container gets the exact tile width and height, while the outer view only gets
        // its height from cachedHeight.
        View findViewById = itemView.findViewById(R.id.fx_short_video_item_container);
        if (findViewById != null) {
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            layoutParams.height = itemHeight;
            layoutParams.width = itemWidth;
            findViewById.setLayoutParams(layoutParams);
        }
        // Inflating with the RecyclerView as parent yields RecyclerView.LayoutParams, which extend
        // MarginLayoutParams, so this cast holds.
        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        // The height is taken once, or again after sizeDirty, so every tile created in between
        // shares one height.
        if (cachedHeight == -1 || sizeDirty) {
            cachedHeight = itemHeight;
            sizeDirty = false;
        }
        layoutParams2.height = cachedHeight;
        itemView.setLayoutParams(layoutParams2);
        // Padding by column: with 3 columns, type 1 (column 0) gets 1 px on the right, type 7
        // (column 1) none, type 2 (column 2) 1 px on the left. With 4 columns, types 1 and 3 get
        // right padding and type 2 left padding. Every tile gets 1 px at the bottom.
        int i2 = i == 1 ? 1 : 0;
        itemView.setPadding(i == 2 ? 1 : 0, 0, spanCount == 4 ? (i == 1 || i == 3 ? 1 : 0) : i2, 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Tiles are resized on every bind only when coverSizeFixed is set; otherwise they keep the
        // size from creation.
        if (holder instanceof ShortVideoViewHolder) {
            if (coverSizeFixed && holder.itemView != null && (holder.itemView instanceof ShortVideoItemView)) {
                layoutItemView(holder.getItemViewType(), (ShortVideoItemView) holder.itemView);
            }
            ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) holder;
            bindShortVideoItem(shortVideoViewHolder, i);
            // Writing the height again after binding leaves the outer tile at cachedHeight, even
            // for a holder created under an older value.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            marginLayoutParams.height = cachedHeight;
            holder.itemView.setLayoutParams(marginLayoutParams);
        } else if (holder instanceof LocalVideoViewHolder) {
            LocalVideoViewHolder localVideoViewHolder = (LocalVideoViewHolder) holder;
            // The draft tile shows the draft count and the cover of the first draft.
            if (drafts.size() > 0) {
                localVideoViewHolder.countText.setText(drafts.size() + "个视频");
                String coverPath = drafts.get(0).getCoverPath();
                if (!TextUtils.isEmpty(coverPath) && !coverPath.startsWith("http")) {
                    coverPath = "file://" + coverPath;
                }
                ImageLoader.with2(localVideoViewHolder.itemView.getContext()).buildRequest(coverPath).placeholder(R.color.fx_sv_img_emtry).into(localVideoViewHolder.coverImage);
            } else {
                // With no drafts the tile can still show through hasLocalFlag, using a default
                // image and the draft-box label.
                localVideoViewHolder.coverImage.setImageResource(R.drawable.fx_loveshow_photo_default_bg);
                localVideoViewHolder.countText.setText("草稿箱");
            }
            // applyLayoutSize already ran at creation; with coverSizeFixed it runs again so reused
            // draft tiles take the current size.
            if (coverSizeFixed && localVideoViewHolder.rootLayout != null) {
                applyLayoutSize(localVideoViewHolder.rootLayout);
            }
        } else if (holder instanceof MineViewHolder) {
            ((MineViewHolder) holder).bindMineHeader();
        }
    }

    /**
     * 绑定短视频item
     * viewHolder 视图持有者
     * i 位置
     */
    private void bindShortVideoItem(final ShortVideoViewHolder viewHolder, final int i) {
        // Despite its name, headerCount holds the data index. Example: with the header and the
        // draft tile, adapter position 5 reads dataList index 3.
        final int headerCount = i - getHeaderCount();
        final ShortVideoItemEntity shortVideoItemEntity = dataList.get(headerCount);
        // A null entry returns before anything is set, so the holder keeps what it showed before,
        // listeners included.
        if (shortVideoItemEntity == null) {
            return;
        }
        // Stored so that recycling and getHolderPosition work in data indices.
        viewHolder.position = headerCount;
        FontManager instance = FontManager.getInstance(viewHolder.itemView.getContext());
        instance.applyTypeface(instance.getFuturaTypeface(), new TextView[]{viewHolder.videoView.getPrimaryNumberView()});
        instance.applyTypeface(instance.getFuturaTypeface(), new TextView[]{viewHolder.videoView.getSecondaryNumberView()});
        ShortVideoItemBinder.bindItem(headerCount, viewHolder.videoView, shortVideoItemEntity, getCoverSpec(), true);
        ShortVideoItemBinder.bindExtras(viewHolder.videoView, shortVideoItemEntity);
        // After the binder runs, the detail view is forced visible and the primary number, extra
        // tag and badge views are hidden for this tab.
        viewHolder.videoView.getDetailView().setVisibility(View.VISIBLE);
        viewHolder.videoView.getPrimaryNumberView().setVisibility(View.GONE);
        viewHolder.videoView.getExtraTagView().setVisibility(View.GONE);
        viewHolder.videoView.getBadgeView().setVisibility(View.GONE);
        // Edit mode replaces normal clicks with the selection overlay: tile and content clicks are
        // cleared, the lock cover hidden, and the shadow layer toggles this index.
        if (editMode) {
            viewHolder.itemView.setOnClickListener(null);
            View m = viewHolder.videoView.getContentClickView();
            if (m != null) {
                m.setOnClickListener(null);
            }
            viewHolder.lockView.setVisibility(View.GONE);
            viewHolder.shadowLayout.setVisibility(View.VISIBLE);
            viewHolder.shadowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedPositions.get(headerCount, false)) {
                        selectedPositions.delete(headerCount);
                    } else {
                        selectedPositions.put(headerCount, true);
                    }
                    // Setting the checkbox also fires the change listener set below, which writes
                    // the same state again and calls selectionListener too.
                    viewHolder.deleteCheckBox.setChecked(selectedPositions.get(headerCount, false));
                    if (selectionListener != null) {
                        // The listener only learns whether anything is selected;
                        // getSelectedEntities gives the actual items.
                        selectionListener.onSelectionStateChanged(selectedPositions.size() > 0);
                    }
                }
            });
            viewHolder.deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        selectedPositions.put(headerCount, true);
                    } else {
                        selectedPositions.delete(headerCount);
                    }
                    if (selectionListener != null) {
                        selectionListener.onSelectionStateChanged(selectedPositions.size() > 0);
                    }
                }
            });
            // Restores this index's checked state on a reused holder; the listener is already
            // attached, so it rewrites the same value.
            viewHolder.deleteCheckBox.setChecked(selectedPositions.get(headerCount, false));
            return;
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a checker is set and its tryFollowGuide returns true for this entity's lock
                // flag, the click stops here.
                if (isLockedEntity(shortVideoItemEntity)) {
                    return;
                }
                if (actionListener != null) {
                    // The listener receives a copy of dataList, so later changes to the adapter's
                    // list do not alter it.
                    actionListener.onItemClick(new ArrayList<>(dataList), shortVideoItemEntity, headerCount);
                }
            }
        });
        View m2 = viewHolder.videoView.getContentClickView();
        if (m2 != null) {
            m2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Content taps reach only listeners that also implement ContentClickListener;
                    // other listeners never see them.
                    if (actionListener != null && (actionListener instanceof ContentClickListener)) {
                        ((ContentClickListener) actionListener).onContentClick(shortVideoItemEntity);
                    }
                }
            });
        }
        // Locked entries show the lock view sized to one tile, with a cover URL built from the
        // same size spec as the tile cover.
        if (shortVideoItemEntity.isContentLock) {
            String coverUrl = ImageUrlHelper.getSizedUrl(shortVideoItemEntity.getListShowCover(), getCoverSpec());
            viewHolder.lockView.setVisibility(View.VISIBLE);
            viewHolder.lockView.setLockWidth(itemWidth);
            viewHolder.lockView.setLockHeight(itemHeight);
            viewHolder.lockView.setCoverUrl(coverUrl);
        } else {
            viewHolder.lockView.setVisibility(View.GONE);
        }
        // Clearing the overlay and checkbox listeners keeps a holder last bound in edit mode from
        // changing selection after edit mode ends.
        viewHolder.shadowLayout.setVisibility(View.GONE);
        viewHolder.shadowLayout.setOnClickListener(null);
        viewHolder.deleteCheckBox.setOnCheckedChangeListener(null);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Animated cover handling runs only while the WebP cover flag is on; otherwise detaching
        // does nothing extra.
        if (!FAConstant.isWebpCoverGifPlayEnabled()) {
            return;
        }
        // For holders that are not video tiles the drawable is null and is passed on as is.
        Drawable coverDrawable = getCoverDrawable(holder);
        WebpCoverManager.stopWebp(coverDrawable);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (!FAConstant.isWebpCoverGifPlayEnabled()) {
            return;
        }
        // Any exception here is printed and swallowed, so recycling a holder never throws.
        try {
            if (holder instanceof ShortVideoViewHolder) {
                ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) holder;
                if (shortVideoViewHolder.videoView != null && shortVideoViewHolder.videoView.getCoverImageView() != null) {
                    // Uses the data index stored at bind time, which is the item the holder last
                    // showed.
                    WebpCoverManager.recycleWebp(shortVideoViewHolder.position, R.id.fa_image_2, shortVideoViewHolder.videoView.getCoverImageView());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List<ShortVideoItemEntity> getSelectedEntities() {
        selectedEntities.clear();
        // Keys are read as dataList indices, and contains() keeps an entity from appearing twice;
        // the loop does nothing when dataList is null.
        for (int i = 0; i < selectedPositions.size() && dataList != null; i++) {
            int keyAt = selectedPositions.keyAt(i);
            ShortVideoItemEntity entity = dataList.get(keyAt);
            if (!selectedEntities.contains(entity)) {
                selectedEntities.add(entity);
            }
        }
        return selectedEntities;
    }

    /**
     * Gives the current cover drawable of a video tile, or null for other holders, a missing cover
     * view or any exception.
     */
    public Drawable getCoverDrawable(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof ShortVideoViewHolder) {
                ShortVideoViewHolder shortVideoViewHolder = (ShortVideoViewHolder) holder;
                if (shortVideoViewHolder.videoView != null && shortVideoViewHolder.videoView.getCoverImageView() != null) {
                    return shortVideoViewHolder.videoView.getCoverImageView().getDrawable();
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取持有者位置
     * holder 视图持有者
     */
    public int getHolderPosition(RecyclerView.ViewHolder holder) {
        // -1 for holders that are not video tiles; otherwise the data index from the last bind.
        try {
            if (holder instanceof ShortVideoViewHolder) {
                return ((ShortVideoViewHolder) holder).position;
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 获取item数量
     */
    @Override
    public int getItemCount() {
        // With the header row the count is the data size, plus the header, plus one draft tile
        // when present, but at least 2. Example: 5 videos with drafts gives 7, and an empty list
        // gives header plus empty row.
        if (hasHeaderRow) {
            int localCount = hasLocalVideo() ? 1 : 0;
            return Math.max(2, dataList.size() + localCount + 1);
        }
        // Without the header row, a null list counts as empty.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * 是否有本地视频
     */
    private boolean hasLocalVideo() {
        return this.hasLocalFlag || !drafts.isEmpty();
    }

    /**
     * 获取item视图类型
     * position 位置
     */
    @Override
    public int getItemViewType(int position) {
        // Position 1 becomes the draft tile when there is one, else the empty row when isEmpty()
        // is true; otherwise it falls through as a video tile.
        if (hasHeaderRow) {
            if (position == 0) {
                return 4;
            }
            if (position == 1) {
                if (hasLocalVideo()) {
                    return 6;
                }
                if (isEmpty()) {
                    return 5;
                }
            }
            // Only the header is removed before taking the column, so the draft tile fills column
            // 0 and the first video sits in column 1.
            position--;
        }
        int spanCount = this.spanCount;
        // Example with 3 columns: columns 0, 1, 2 give types 1, 7, 2; with 4 columns they give 1,
        // 3, 7, 2. Type 3 appears only with 4 or more columns, and a single column always gives 1.
        int i = position % spanCount;
        if (i == 0) {
            return 1;
        }
        if (i > 0 && i < spanCount - 1) {
            return i == spanCount + (-2) ? 7 : 3;
        }
        return 2;
    }

    /**
     * 获取头部计数
     */
    public int getHeaderCount() {
        // 0 without the header row, 1 with it, and 2 when the draft tile also shows; the empty row
        // is not counted.
        int i = 0;
        if (hasHeaderRow) {
            i = 1;
            if (hasLocalVideo()) {
                i = 2;
            }
        }
        return i;
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        // Clears both selection stores and rebinds so every checkbox shows unchecked.
        selectedPositions.clear();
        selectedEntities.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Marks every data index, appends all entities and rebinds so every checkbox shows
        // checked.
        for (int i = 0; i < dataList.size(); i++) {
            selectedPositions.put(i, true);
        }
        selectedEntities.addAll(dataList);
        notifyDataSetChanged();
    }

    public List<PlaylistItemInfo> getVisibleVideos(LinearLayoutManager layoutManager, int startIndex, int endIndex) {
        // Returns null rather than an empty list when endIndex is negative or there are no items.
        if (endIndex < 0) {
            return null;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        List<PlaylistItemInfo> arrayList = new ArrayList<>(6);
        int size = getItems() != null ? getItems().size() : 0;
        if (size <= 0) {
            return null;
        }
        // Indices are adapter positions; only positions with an attached ShortVideoItemView count,
        // so header, draft and empty rows and off-screen positions are skipped.
        for (int i = startIndex; i <= endIndex; i++) {
            if (layoutManager.findViewByPosition(i) instanceof ShortVideoItemView) {
                try {
                    ShortVideoItemView view = (ShortVideoItemView) layoutManager.findViewByPosition(i);
                    if (!view.shouldSkipPlay()) {
                        // The data index serves both the lookup and the stored position; null or
                        // locked entries are left out of the playlist.
                        int headerCount = i - getHeaderCount();
                        ShortVideoItemEntity shortVideoItemEntity = getItems().get(headerCount);
                        if (shortVideoItemEntity != null && !shortVideoItemEntity.isContentLock) {
                            PlaylistItemInfo playlistItemInfo = new PlaylistItemInfo();
                            playlistItemInfo.videoId = shortVideoItemEntity.id;
                            playlistItemInfo.itemView = view;
                            playlistItemInfo.position = headerCount;
                            playlistItemInfo.sourceId = shortVideoItemEntity.id;
                            playlistItemInfo.setVideoCovers(shortVideoItemEntity.h265_link, shortVideoItemEntity.b_link);
                            arrayList.add(playlistItemInfo);
                        }
                    }
                } catch (Exception e) {
                    // A failure on one position is printed and the loop carries on with the next.
                    e.printStackTrace();
                }
            }
        }
        return arrayList;
    }

    /*
     * 设置编辑模式
     * param editMode 是否编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Leaving edit mode drops the selected positions; the full rebind switches every tile
        // between the selection overlay and normal clicks.
        this.editMode = editMode;
        if (!this.editMode) {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private boolean isLockedEntity(ShortVideoItemEntity entity) {
        // False without a checker or an entity, so such clicks always go through.
        return contentLockChecker != null && entity != null && contentLockChecker.tryFollowGuide(entity.isContentLock, false);
    }

    private String getCoverSpec() {
        // The same size spec is given to the binder for the tile cover and to the lock view's
        // cover URL.
        return "373x497";
    }

    /**
     * Holds the header row: publish, personal card and cover entries plus the edit button and
     * video count.
     */
    public class MineViewHolder extends RecyclerView.ViewHolder {
        public View publishView;
        public View personalCardView;
        public View coverView;
        private RelativeLayout headLayout;
        private TextView editButton;
        private TextView countView;

        public MineViewHolder(View itemView) {
            super(itemView);
            publishView = itemView.findViewById(R.id.fx_sv_mine_layout_publish);
            personalCardView = itemView.findViewById(R.id.fx_sv_mine_layout_personal_card);
            coverView = itemView.findViewById(R.id.fx_sv_mine_layout_cover);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are dropped while ClickThrottle.tryAcquire1000ms() returns false or
                    // no listener is set; the clicked view's id picks the callback.
                    if (!ClickThrottle.tryAcquire1000ms() || actionListener == null) {
                        return;
                    }
                    if (view.getId() == R.id.fx_sv_mine_layout_publish) {
                        actionListener.onPublishClick();
                    } else if (view.getId() == R.id.fx_sv_mine_layout_personal_card) {
                        actionListener.onPersonalCardClick();
                    } else if (view.getId() == R.id.fx_sv_mine_layout_cover) {
                        actionListener.onCoverClick();
                    }
                }
            };
            publishView.setOnClickListener(onClickListener);
            personalCardView.setOnClickListener(onClickListener);
            coverView.setOnClickListener(onClickListener);
            headLayout = (RelativeLayout) itemView.findViewById(R.id.fx_my_short_video_head_layout);
            editButton = (TextView) itemView.findViewById(R.id.fx_my_follow_edit_complete);
            countView = (TextView) itemView.findViewById(R.id.fx_my_short_video_count);
            // The button starts hidden with the edit label; bindMineHeader later sets its
            // visibility and label.
            editButton.setText("编辑");
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.tryAcquire500ms()) {
                        return;
                    }

                    // Toggling is ignored when there are no videos; leaving edit mode reports
                    // onEditModeChanged(false) and then onEditExit(true, 500L).
                    if (!dataList.isEmpty()) {
                        boolean newEditMode = !editMode;
                        setEditMode(newEditMode);
                        if (selectionListener != null) {
                            selectionListener.onEditModeChanged(newEditMode);
                        }
                        if (!newEditMode && selectionListener != null) {
                            selectionListener.onEditExit(true, 500L);
                        }
                    }
                }
            });
            editButton.setVisibility(View.GONE);
        }

        public void bindMineHeader() {
            // The personal card and cover entries are shown or hidden together.
            if (!showPersonalCard) {
                personalCardView.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
            } else {
                personalCardView.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
            }
            // Negative counts show as 0, and the edit button appears only while videoCount is
            // above 0; its label follows edit mode.
            countView.setText("共" + Math.max(0L, videoCount) + "个短视频");
            editButton.setVisibility(videoCount > 0 ? View.VISIBLE : View.GONE);
            if (editMode) {
                editButton.setText("取消");
            } else {
                editButton.setText("编辑");
            }
        }
    }

    public static class ShortVideoViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public ShortVideoItemView videoView;
        public FrameLayout shadowLayout;
        public CheckBox deleteCheckBox;
        public ContentLockView lockView;

        public ShortVideoViewHolder(View itemView) {
            super(itemView);
            // The root view is itself the ShortVideoItemView, so videoView and itemView are the
            // same object.
            videoView = (ShortVideoItemView) itemView;
            shadowLayout = (FrameLayout) itemView.findViewById(R.id.fx_short_video_layout_shadow);
            deleteCheckBox = (CheckBox) itemView.findViewById(R.id.fx_short_video_checkbox_delete);
            lockView = (ContentLockView) itemView.findViewById(R.id.fa_content_lock_view);
        }
    }

    public class LocalVideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView countText;
        public View rootLayout;

        public LocalVideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.fx_sv_tab_iv_local_video);
            countText = (TextView) itemView.findViewById(R.id.fx_sv_tab_tv_local_video_num);
            rootLayout = itemView.findViewById(R.id.fx_sv_tab_root_layout);
            // The whole draft tile is the click target, throttled the same way as the header
            // entries.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.tryAcquire1000ms() || actionListener == null) {
                        return;
                    }
                    actionListener.onLocalVideoClick();
                }
            });
        }
    }

    /**
     * Reports edit-mode changes and whether any item is currently selected.
     */
    public interface SelectionListener {
        void onEditExit(boolean selected, long delay);
        void onEditModeChanged(boolean editMode);
        void onSelectionStateChanged(boolean hasSelection);
    }

    /**
     * Receives header, draft-tile and video-tile clicks; video clicks come with a copy of the list
     * and the data index.
     */
    public interface TabActionListener {
        void onCoverClick();
        void onItemClick(ArrayList<ShortVideoItemEntity> list, ShortVideoItemEntity entity, int position);
        void onLocalVideoClick();
        void onPersonalCardClick();
        void onPublishClick();
    }

    /**
     * Implement this instead of TabActionListener to also receive taps on a tile's content view.
     */
    public interface ContentClickListener extends TabActionListener {
        void onContentClick(ShortVideoItemEntity entity);
    }
}
