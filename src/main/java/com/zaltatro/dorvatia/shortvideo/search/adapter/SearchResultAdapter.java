/*
 * Shows short-video search results as a RecyclerView grid, packing several videos into each row,
 * and falls back to an empty-result hint followed by a header and a recommended-video grid when
 * the search list is empty. getItemCount and getItemViewType lay out the rows from searchList,
 * recommendList and hasRecommend; onBindViewHolder turns each row index into data indices and
 * hands each cell to a holder's bind. Binding writes each entity's flat index into entity.pos and
 * records the entities in the holder's videoItems array. The detach and recycle callbacks later
 * read those arrays back to find the cover views and positions for WebpCoverManager. The setters
 * and appenders change the lists and then call notifyDataSetChanged, so list edits must go through
 * them.
 */
package com.zaltatro.dorvatia.shortvideo.search.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.playdelay.WebpCoverManager;
import com.zaltatro.dorvatia.shortvideo.controller.impl.ShortVideoItemBinder;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;
import com.zaltatro.dorvatia.shortvideo.view.ShortVideoItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch on the
     * same four values.
     */
    private final int VIEW_TYPE_LIST = 3;
    private final int VIEW_TYPE_EMPTY = 4;
    private final int VIEW_TYPE_HEAD = 5;
    private final int VIEW_TYPE_RECOMMEND = 6;
    /**
     * Holds search hits in display order; a hit's index here is the flat index used as entity.pos
     * and passed to onSearchItemClick.
     */
    private final List<ShortVideoItemEntity> searchList = new ArrayList<>();
    private final List<ShortVideoItemEntity> recommendList = new ArrayList<>();
    /**
     * Kept equal to !recommendList.isEmpty() by both recommend setters; it decides whether the
     * header and recommend rows exist.
     */
    private boolean hasRecommend = false;
    private ItemClickListener listener;
    /**
     * Last keyword passed to setSearchResult, shown in the empty hint and passed to each list cell
     * as the hit word.
     */
    private String keyword;

    public SearchResultAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside the four constants leaves this null; getItemViewType only returns
        // those four.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_LIST: {
                View view = inflater.inflate(R.layout.fx_short_video_search_list_item, parent, false);
                holder = new ListViewHolder(view);
                break;
            }
            case VIEW_TYPE_EMPTY: {
                View view = inflater.inflate(R.layout.fx_short_video_search_empty_user_item, parent, false);
                holder = new EmptyViewHolder(view);
                break;
            }
            case VIEW_TYPE_HEAD: {
                View view = inflater.inflate(R.layout.fx_short_video_search_head_item, parent, false);
                holder = new HeadViewHolder(view);
                break;
            }
            case VIEW_TYPE_RECOMMEND: {
                View view = inflater.inflate(R.layout.fx_short_video_search_recom_item, parent, false);
                holder = new RecommendViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so the cast
        // below relies on the current data matching the type the holder was created for.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_LIST: {
                ListViewHolder realHold = (ListViewHolder) holder;
                realHold.updateColumnVisibility();
                // Each list row covers getColumnCount() consecutive entries; e.g. with 2 columns,
                // row 2 binds indices 4 and 5, and an index past the end binds null so that cell
                // is hidden.
                for (int currentSpan = 0; currentSpan < GridSpanHelper.INSTANCE.getColumnCount(); currentSpan++) {
                    int dataPos = position * GridSpanHelper.INSTANCE.getColumnCount() + currentSpan;
                    // The row position, not the data index, is passed as currentRow;
                    // ListViewHolder.bind rebuilds the same flat index from it.
                    realHold.bind(position, currentSpan, dataPos >= 0 && dataPos < searchList.size() ? searchList.get(dataPos) : null, keyword, listener);
                }
                break;
            }
            case VIEW_TYPE_EMPTY: {
                EmptyViewHolder realHolder = (EmptyViewHolder) holder;
                realHolder.bind(keyword);
                break;
            }
            case VIEW_TYPE_HEAD: {
                HeadViewHolder realHolder = (HeadViewHolder) holder;
                realHolder.bind("热门视频");
                break;
            }
            case VIEW_TYPE_RECOMMEND: {
                // rows 0 and 1 are the empty hint and the recommend header
                int targetPosition = position - 2;
                RecommendViewHolder realHolder = (RecommendViewHolder) holder;
                realHolder.updateColumnVisibility();
                // With 3 wide columns, adapter position 4 gives targetPosition 2 and data indices
                // 6, 7 and 8.
                for (int currentSpan = 0; currentSpan < GridSpanHelper.INSTANCE.getWideColumnCount(); currentSpan++) {
                    int dataPos = targetPosition * GridSpanHelper.INSTANCE.getWideColumnCount() + currentSpan;
                    // Unlike the list branch, the data index itself goes in as itemPos, so
                    // recommend entities get their recommendList index as pos.
                    realHolder.bind(dataPos, currentSpan, dataPos >= 0 && dataPos < recommendList.size() ? recommendList.get(dataPos) : null, listener);
                }
                break;
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Animated covers are only started when dynamic covers are on, so there is nothing to stop
        // otherwise.
        if (!FAConstant.isDynamicCoverEnabled()) {
            return;
        }

        try {
            // The array has one slot per videoItems entry; slots for empty cells stay null and are
            // still passed to stopWebp.
            Drawable[] array = getCoverDrawables(holder);
            if (array != null && array.length > 0) {
                for (Drawable element : array) {
                    WebpCoverManager.stopWebp(element);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (!FAConstant.isDynamicCoverEnabled()) {
            return;
        }

        try {
            if (holder == null) {
                return;
            }

            // Only the two grid holders carry videoItems; header and empty rows have no covers to
            // recycle.
            if (holder instanceof ListViewHolder || holder instanceof RecommendViewHolder) {
                int[] pos = getItemPositions(holder);
                ImageView[] array = getCoverViews(holder);
                if (array != null && array.length > 0 && pos != null) {
                    // pos and the cover array are both sized from videoItems, so they line up by
                    // column index; the check keeps pos[i] paired with array[i].
                    if (array.length != pos.length) {
                        return;
                    }

                    int length = array.length;
                    // Resource id handed to recycleWebp next to each position; the recommend
                    // branch uses the same id that bindItem uses as the tag key for the loaded
                    // cover URL.
                    int action = 0;
                    if (holder instanceof ListViewHolder) {
                        action = R.id.fa_image_2;
                    } else if (holder instanceof RecommendViewHolder) {
                        action = R.id.fx_sv_image_item;
                    }
                    for (int i = 0; i < length; i++) {
                        WebpCoverManager.recycleWebp(pos[i], action, array[i]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Base for grid rows that remember which entity sits in each column, so the recycle code can
     * work without the adapter's lists.
     */
    public static abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * One slot per column, sized once in the subclass constructor; bind fills the slot for
         * each span, null for an empty cell.
         */
        public ShortVideoItemEntity[] videoItems;

        public BaseVideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 获取绑定的item封面对象
     */
    private ImageView[] getCoverViews(RecyclerView.ViewHolder holder) {
        try {
            if (holder != null) {
                // The column-to-view mapping here must match ListViewHolder.bind: spans 0 to 3 are
                // leftItem, rightItem, thirdItem, fourthItem.
                if (holder instanceof ListViewHolder) {
                    ListViewHolder realHolder = (ListViewHolder) holder;
                    if (realHolder.videoItems != null && realHolder.videoItems.length > 0) {
                        int length = realHolder.videoItems.length;
                        ImageView[] array = new ImageView[length];
                        for (int i = 0; i < length; i++) {
                            if (realHolder.videoItems[i] != null) {
                                if (i == 0) {
                                    // A column whose entity is null keeps a null cover, so empty
                                    // cells are skipped by later WebpCoverManager calls on the
                                    // array.
                                    array[0] = realHolder.leftItem != null ? realHolder.leftItem.getCoverImageView() : null;
                                } else if (i == 1) {
                                    array[1] = realHolder.rightItem != null ? realHolder.rightItem.getCoverImageView() : null;
                                } else if (i == 2) {
                                    array[2] = realHolder.thirdItem != null ? realHolder.thirdItem.getCoverImageView() : null;
                                } else if (i == 3) {
                                    array[3] = realHolder.fourthItem != null ? realHolder.fourthItem.getCoverImageView() : null;
                                }
                            }
                        }
                        return array;
                    }
                } else if (holder instanceof RecommendViewHolder) {
                    RecommendViewHolder realHolder = (RecommendViewHolder) holder;
                    if (realHolder.videoItems != null && realHolder.videoItems.length > 0) {
                        int length = realHolder.videoItems.length;
                        ImageView[] array = new ImageView[length];
                        for (int i = 0; i < length; i++) {
                            // RecommendViewHolder.bind puts span 1 in midItem and span 2 in
                            // rightItem, so the cover lookup follows that order, not field order.
                            if (realHolder.videoItems[i] != null) {
                                if (i == 0) {
                                    array[0] = findCoverView(realHolder.leftItem);
                                } else if (i == 1) {
                                    array[1] = findCoverView(realHolder.midItem);
                                } else if (i == 2) {
                                    array[2] = findCoverView(realHolder.rightItem);
                                } else if (i == 3) {
                                    array[3] = findCoverView(realHolder.item4);
                                }
                            }
                        }
                        return array;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取绑定的item封面对象
     */
    private ImageView findCoverView(View ctv) {
        try {
            if (ctv != null) {
                // Recommend cells are plain views, so the cover is looked up by id inside each
                // cell instead of through an item view accessor.
                return (ImageView) ctv.findViewById(R.id.fx_video_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns the cover views from getCoverViews into their current drawables, index for index;
     * returns null when there are no cover views, e.g. for header or empty rows.
     */
    public Drawable[] getCoverDrawables(RecyclerView.ViewHolder holder) {
        try {
            ImageView[] array = getCoverViews(holder);
            if (array != null && array.length > 0) {
                int length = array.length;
                Drawable[] ds = new Drawable[length];
                for (int i = 0; i < length; i++) {
                    if (array[i] != null) {
                        ds[i] = array[i].getDrawable();
                    }
                }
                return ds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads back the pos values that bind stored on each entity; an empty column gives -1, so the
     * result lines up with getCoverViews by index.
     */
    public int[] getItemPositions(RecyclerView.ViewHolder holder) {
        try {
            if (holder != null && holder instanceof BaseVideoViewHolder) {
                BaseVideoViewHolder realHolder = (BaseVideoViewHolder) holder;
                if (realHolder.videoItems != null && realHolder.videoItems.length > 0) {
                    int length = realHolder.videoItems.length;
                    int[] pos = new int[length];
                    for (int i = 0; i < length; i++) {
                        if (realHolder.videoItems[i] != null) {
                            pos[i] = realHolder.videoItems[i].pos;
                        } else {
                            pos[i] = -1;
                        }
                    }

                    return pos;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class ListViewHolder extends BaseVideoViewHolder {
        /**
         * Row height, cover height plus the bottom info strip; applyItemSize refreshes it each
         * time the cover size changes.
         */
        private int itemHeight = -1;
        /**
         * One params object shared by all four cover views, so a single width and height change in
         * applyItemSize resizes every column at once.
         */
        private RelativeLayout.LayoutParams layoutParams;
        ShortVideoItemView leftItem;
        ShortVideoItemView rightItem;
        ShortVideoItemView thirdItem;
        ShortVideoItemView fourthItem;

        public ListViewHolder(View itemView) {
            super(itemView);
            leftItem = (ShortVideoItemView) itemView.findViewById(R.id.fx_short_video_left_item);
            rightItem = (ShortVideoItemView) itemView.findViewById(R.id.fx_short_video_right_item);
            thirdItem = (ShortVideoItemView) itemView.findViewById(R.id.fx_short_video_item_3);
            fourthItem = (ShortVideoItemView) itemView.findViewById(R.id.fx_short_video_item_4);
            // Columns 3 and 4 start hidden; updateColumnVisibility shows them when the column
            // count is not 2.
            thirdItem.setVisibility(View.GONE);
            fourthItem.setVisibility(View.GONE);
            int itemWidth = calculateItemWidth();
            int itemHeight = calculateItemHeight(itemWidth);
            applyItemSize(itemWidth, itemHeight);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.itemView.getLayoutParams();

            // applyItemSize has already set the row height as the cover height plus the bottom
            // info strip, and sets it again whenever updateColumnVisibility resizes the covers.
            if (this.itemHeight == -1) {
                this.itemHeight = itemHeight + this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.fx_sv_list_item_bottom_info_height);
            }
            params.height = this.itemHeight;

            this.itemView.setLayoutParams(params);
            // Sized from the column count at creation; bind ignores spans beyond this length, so a
            // holder made under 2 columns records only two entities.
            videoItems = new ShortVideoItemEntity[GridSpanHelper.INSTANCE.getColumnCount()];
        }


        private void updateColumnVisibility() {
            // Covers are resized only when the visibility actually flips, so binding repeatedly
            // under the same column count does no layout work.
            if (GridSpanHelper.INSTANCE.getColumnCount() == 2) {
                if (thirdItem.getVisibility() != View.GONE && fourthItem.getVisibility() != View.GONE) {
                    thirdItem.setVisibility(View.GONE);
                    fourthItem.setVisibility(View.GONE);

                    int width = calculateItemWidth();
                    int height = calculateItemHeight(width);
                    applyItemSize(width, height);
                }
            } else {
                if (thirdItem.getVisibility() == View.GONE && fourthItem.getVisibility() == View.GONE) {
                    // INVISIBLE rather than VISIBLE keeps the cells' space in the row; bind makes
                    // a cell VISIBLE only when it has an entity.
                    thirdItem.setVisibility(View.INVISIBLE);
                    fourthItem.setVisibility(View.INVISIBLE);

                    int width = calculateItemWidth();
                    int height = calculateItemHeight(width);
                    applyItemSize(width, height);
                }
            }
        }

        /**
         * Screen width minus a 10dp outer margin and a 5dp gap between adjacent columns, split
         * evenly; e.g. 1080px at density 3 with 2 columns gives (1080 - (30 + 15)) / 2 = 517.
         */
        private int calculateItemWidth() {
            return (DisplayUtils.getScreenWidth(DorvatiaRouter.getContext()) - (DisplayUtils.dip2px(DorvatiaRouter.getContext(), 10.0F) + DisplayUtils.dip2px(DorvatiaRouter.getContext(), 5.0F) * (GridSpanHelper.INSTANCE.getColumnCount() - 1))) / GridSpanHelper.INSTANCE.getColumnCount();
        }

        private void applyItemSize(int width, int height) {
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(width, height);
            } else {
                layoutParams.width = width;
                layoutParams.height = height;
            }
            // Left and right covers always exist; the other two are checked for null before
            // resizing.
            leftItem.getCoverImageView().setLayoutParams(layoutParams);
            rightItem.getCoverImageView().setLayoutParams(layoutParams);

            if (thirdItem != null) {
                thirdItem.getCoverImageView().setLayoutParams(layoutParams);
            }

            if (fourthItem != null) {
                fourthItem.getCoverImageView().setLayoutParams(layoutParams);
            }

            // The row height follows the cover height so that switching column counts shrinks or
            // grows the whole row, not only the covers.
            this.itemHeight = height + itemView.getContext().getResources().getDimensionPixelSize(R.dimen.fx_sv_list_item_bottom_info_height);
            ViewGroup.LayoutParams rowParams = itemView.getLayoutParams();
            rowParams.height = this.itemHeight;
            itemView.setLayoutParams(rowParams);
        }

        private int calculateItemHeight(int width) {
            // Keeps a fixed 237:316 aspect and rounds to nearest; a width of 517 gives 517 * 316 /
            // 237 + 0.5 = 689.8, truncated to 689.
            return (int) (width * 316f / 237f + 0.5f);
        }

        public void bind(int currentRow, int currentSpan, final ShortVideoItemEntity entity, String hitWord, final ItemClickListener listener) {
            int paddingTopDp = 5;
            // The first row gets 10dp top padding and the others 5dp; padding is reset on every
            // bind because recycled rows can move between the first and later rows.
            if (currentRow == 0) {
                paddingTopDp = 10;
            }
            itemView.setPadding(itemView.getPaddingLeft(), DisplayUtils.dip2px(itemView.getContext(), paddingTopDp), itemView.getPaddingRight(), 0);

            if (currentSpan < videoItems.length) {
                videoItems[currentSpan] = entity;
            }

            final ShortVideoItemView targetItem;
            if (currentSpan == 0) {
                targetItem = leftItem;
            } else if (currentSpan == 1) {
                targetItem = rightItem;
            } else if (currentSpan == 2) {
                targetItem = thirdItem;
            } else {
                targetItem = fourthItem;
            }

            // An empty cell is made INVISIBLE and skips the click and content setup, so it still
            // takes its column's width.
            if (entity == null) {
                targetItem.setVisibility(View.INVISIBLE);
                return;
            } else {
                targetItem.setVisibility(View.VISIBLE);
            }

            // Same flat index the adapter used to pick the entity, e.g. row 3, span 1 with 2
            // columns gives 7; it becomes entity.pos and is reported on click.
            final int itemPos = currentRow * GridSpanHelper.INSTANCE.getColumnCount() + currentSpan;
            if (entity != null) {
                entity.pos = itemPos;
            }

            // The listener is reattached on each bind so the click reports the entity and index of
            // the current binding, not a recycled one.
            targetItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSearchItemClick(entity, itemPos);
                    }
                }
            });

            FontManager fontManager = FontManager.getInstance(targetItem.getContext());
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{targetItem.getPrimaryNumberView()});
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{targetItem.getSecondaryNumberView()});

            // Cover, numbers and the highlighted hit word are filled in by the shared binder.
            ShortVideoItemBinder.bind(itemPos, targetItem, entity, "373x497", hitWord);
        }
    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView bindKeyword;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            bindKeyword = (TextView) itemView.findViewById(R.id.empty_tv);
        }

        public void bind(String keyword) {
            // Without a keyword only the fixed prefix is shown; otherwise the keyword is appended
            // in double quotes.
            if (TextUtils.isEmpty(keyword)) {
                bindKeyword.setText("搜不到");
            } else {
                bindKeyword.setText("搜不到" + "\"" + keyword + "\"");
            }
        }
    }

    private static class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView headText;

        public HeadViewHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.head_tv);
        }

        public void bind(String hotText) {
            headText.setText(hotText);
        }
    }

    private static class RecommendViewHolder extends BaseVideoViewHolder {
        View leftItem;
        View rightItem;
        View midItem;
        View item4;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // Size is computed from the wide column count before the cells are looked up; item4
            // starts hidden for the 3-column case.
            int width = calculateItemWidth();
            int height = calculateItemHeight(width);
            leftItem = itemView.findViewById(R.id.fx_short_video_left_item);
            rightItem = itemView.findViewById(R.id.fx_short_video_right_item);
            midItem = itemView.findViewById(R.id.fx_short_video_mid_item);
            item4 = itemView.findViewById(R.id.fx_short_video_item_4);
            item4.setVisibility(View.GONE);
            applyItemSize(width, height);
            // Like the list row, the slot count is fixed when the holder is created.
            videoItems = new ShortVideoItemEntity[GridSpanHelper.INSTANCE.getWideColumnCount()];
        }

        private void updateColumnVisibility() {
            // Resizes only when item4's visibility changes, so repeated binds under the same wide
            // column count do no layout work.
            if (GridSpanHelper.INSTANCE.getWideColumnCount() == 3) {
                if (item4.getVisibility() != View.GONE) {
                    item4.setVisibility(View.GONE);
                    int width = calculateItemWidth();
                    int height = calculateItemHeight(width);
                    applyItemSize(width, height);
                }
            } else {
                if (item4.getVisibility() == View.GONE) {
                    item4.setVisibility(View.INVISIBLE);
                    int width = calculateItemWidth();
                    int height = calculateItemHeight(width);
                    applyItemSize(width, height);
                }
            }
        }

        private int calculateItemWidth() {
            // Same formula as the list row but with the wide column count; e.g. 1080px at density
            // 3 with 3 columns gives (1080 - (30 + 30)) / 3 = 340, and a height of 453.
            return (DisplayUtils.getScreenWidth(DorvatiaRouter.getContext()) - (DisplayUtils.dip2px(DorvatiaRouter.getContext(), 10.0F) + DisplayUtils.dip2px(DorvatiaRouter.getContext(), 5.0F) * (GridSpanHelper.INSTANCE.getWideColumnCount() - 1))) / GridSpanHelper.INSTANCE.getWideColumnCount();
        }

        private int calculateItemHeight(int width) {
            return (int) (width * 316f / 237f + 0.5f);
        }

        private void applyItemSize(int width, int height) {
            // The middle cell gets 5dp on both sides and item4 5dp on its left, giving the gaps
            // that calculateItemWidth subtracts; left and right cells have no margin.
            int margin = DisplayUtils.dip2px(DorvatiaRouter.getContext(), 5.0F);
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(width, height);
            leftParams.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(width, height);
            midParams.setMargins(margin, 0, margin, 0);
            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(width, height);
            rightParams.setMargins(0, 0, 0, 0);
            LinearLayout.LayoutParams item4Params = new LinearLayout.LayoutParams(width, height);
            item4Params.setMargins(margin, 0, 0, 0);
            leftItem.setLayoutParams(leftParams);
            rightItem.setLayoutParams(rightParams);
            midItem.setLayoutParams(midParams);
            item4.setLayoutParams(item4Params);
        }

        /**
         * pos is written before the entity is stored so the recycle path reads the index from this
         * bind.
         */
        public void bind(final int itemPos, int currentSpan,final ShortVideoItemEntity entity, final ItemClickListener listener) {
            if (entity != null) {
                entity.pos = itemPos;
            }

            if (currentSpan < videoItems.length) {
                videoItems[currentSpan] = entity;
            }

            View itemView;
            if (currentSpan == 0) {
                itemView = leftItem;
            } else if (currentSpan == 1) {
                itemView = midItem;
            } else if (currentSpan == 2) {
                itemView = rightItem;
            } else {
                itemView = item4;
            }
            bindItem(itemView, itemPos, entity, listener);
        }

        /**
         * Per-cell setup: hides empty cells, shows the view count, wires the click and loads the
         * cover only when its URL has changed.
         */
        private void bindItem(View itemView,final int pos, final ShortVideoItemEntity entity, final ItemClickListener listener) {
            if (entity == null) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }

            final ImageView img = (ImageView) itemView.findViewById(R.id.fx_video_img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            final View container = itemView.findViewById(R.id.fx_short_video_item_container);
            TextView viewNum = (TextView) itemView.findViewById(R.id.fx_video_topic_detail_item_views_tv);
            View webpIv = itemView.findViewById(R.id.fx_video_webp_img);
            // The separate animated view is hidden here; an animated cover, when used, is loaded
            // into the main image.
            webpIv.setVisibility(View.GONE);
            FontManager fontManager = FontManager.getInstance(itemView.getContext());
            fontManager.applyTypeface(fontManager.getFuturaTypeface(), new TextView[]{viewNum});
            viewNum.setText(NumberFormatUtils.formatNumber(entity.getViews()));
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRecommendItemClick(entity);
                    }
                }
            });

            img.setVisibility(View.VISIBLE);
            // the tag holds the url of the cover already shown, to skip reloading it
            final String tag = (String) img.getTag(R.id.fx_sv_image_item);
            String coverUrl = ImageUrlHelper.getSizedImageUrl(entity.getListShowCover(), "373x497");
            // With dynamic covers on, a non-empty animated cover URL replaces the sized static
            // cover.
            if (FAConstant.isDynamicCoverEnabled() && !TextUtils.isEmpty(entity.getGif_cover())) {
                coverUrl = entity.getGif_cover();
            }

            if (TextUtils.isEmpty(coverUrl)) {
                // No URL at all shows the placeholder color and clears the tag, so a later bind
                // with a real URL loads it.
                img.setImageResource(R.color.fx_sv_img_emtry);
                img.setTag(R.id.fx_sv_image_item, null);
            } else {
                if (TextUtils.isEmpty(tag) || !coverUrl.equals(tag)) {
                    final String finalCoverUrl = coverUrl;
                    ImageLoader.with(itemView.getContext()).load(coverUrl).placeholder(R.color.fx_sv_img_emtry).listener(new ImageLoadCallback2() {
                        @Override
                        public void onResult(Object obj) {
                            applyDrawable((Drawable) obj);
                        }

                        private void applyDrawable(Drawable drawable) {
                            // The tag is set only after a successful load, so a load that has not
                            // finished does not mark the URL as shown.
                            img.setTag(R.id.fx_sv_image_item, finalCoverUrl);
                            // The cell's data index is handed to WebpCoverManager with the
                            // drawable; the same index comes back from getItemPositions when the
                            // row is recycled.
                            WebpCoverManager.onWebpLoaded(pos, drawable);
                        }

                        @Override
                        public void onError(boolean callbacking) {
                            super.onError(callbacking);
                            // Clearing the tag on failure lets the next bind of the same URL try
                            // again.
                            img.setTag(R.id.fx_sv_image_item, null);
                        }
                    }).into(img);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row counts use ceiling division; e.g. 7 recommendations over 3 wide columns give (7 + 2)
        // / 3 = 3 rows, plus header and hint, 5 rows in all.
        if (searchList.isEmpty()) {
            // empty hint row, plus a header row and the recommend rows when there are recommendations
            int totalCount = 0;
            if (hasRecommend) {
                totalCount += (recommendList.size() + GridSpanHelper.INSTANCE.getWideColumnCount() - 1) / GridSpanHelper.INSTANCE.getWideColumnCount() + 1;
            }
            return totalCount + 1;
        } else {
            // With 5 hits over 2 columns this gives (5 + 1) / 2 = 3 rows, the last row holding one
            // video.
            return (searchList.size() + GridSpanHelper.INSTANCE.getColumnCount() - 1) / GridSpanHelper.INSTANCE.getColumnCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty search list puts the hint at 0 and, with recommendations, the header at 1 and
        // recommend rows from 2; onBindViewHolder's offset of 2 depends on this order.
        if (searchList.isEmpty()) {
            if (position == 0) {
                return VIEW_TYPE_EMPTY;
            } else if (hasRecommend) {
                if (position == 1) {
                    return VIEW_TYPE_HEAD;
                } else {
                    return VIEW_TYPE_RECOMMEND;
                }
            }
        }
        return VIEW_TYPE_LIST;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row index, so they stay the same across data changes only as far as the
        // positions do.
        return position;
    }

    public boolean isSearchListEmpty() {
        return searchList.isEmpty();
    }

    /**
     * A null list returns before anything changes, keeping the old keyword and results.
     */
    public void setSearchResult(String keyword, List<ShortVideoItemEntity> videoList) {
        if (videoList == null) {
            return;
        }
        this.keyword = keyword;
        searchList.clear();

        if (videoList != null) {
            searchList.addAll(videoList);
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the current keyword; new hits go after the existing ones, so earlier flat indices and
     * pos values stay the same.
     */
    public void appendSearchResult(List<ShortVideoItemEntity> videoList) {
        if (videoList != null) {
            searchList.addAll(videoList);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list; a change made through it is not shown until the adapter is
     * notified.
     */
    public List<ShortVideoItemEntity> getSearchList() {
        return searchList;
    }

    public List<ShortVideoItemEntity> getRecommendList() {
        return recommendList;
    }

    /**
     * hasRecommend is recomputed from the accumulated list, so appending null or an empty list
     * keeps it as it was.
     */
    public void appendRecommendList(List<ShortVideoItemEntity> videoList) {
        if (videoList != null) {
            recommendList.addAll(videoList);
        }

        if (!recommendList.isEmpty()) {
            hasRecommend = true;
        } else {
            hasRecommend = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the recommendations; a null or empty list clears them and drops the header and
     * recommend rows.
     */
    public void setRecommendList(List<ShortVideoItemEntity> videoList) {
        recommendList.clear();
        if (videoList != null) {
            recommendList.addAll(videoList);
        }

        if (!recommendList.isEmpty()) {
            hasRecommend = true;
        } else {
            hasRecommend = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Click callbacks for grid cells; search clicks carry the flat index in searchList, recommend
     * clicks only the entity.
     */
    public interface ItemClickListener {
        void onSearchItemClick(ShortVideoItemEntity item,int dataPosition);

        void onRecommendItemClick(ShortVideoItemEntity item);
    }
}
