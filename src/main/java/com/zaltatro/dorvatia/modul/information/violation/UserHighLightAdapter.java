/*
 * Feeds a RecyclerView of a user's highlight videos, either as a flat list or split into day
 * groups, each led by a date header row. setItems appends incoming videos to allItems, the full
 * cache, after dropping ids already held. It then rebuilds items, the displayed rows, either by
 * regrouping everything through buildGroupedItems or by appending. Videos are view type 1 and
 * headers are view type 2, so every position lookup, count and selection query depends on that
 * type. Multi-select state lives on the items themselves; limitReached is the adapter-wide flag
 * that the bind code reads to gray out unselected videos once the cap is hit.
 */
package com.zaltatro.dorvatia.modul.information.violation;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.UserHightLightListItem;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.entity.HighLightDetailEntity;
import com.zaltatro.dorvatia.modul.information.helper.HighlightStatusHelper;
import com.zaltatro.dorvatia.modul.information.highlight.HighlightListDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserHighLightAdapter extends RecyclerView.Adapter implements HighLightListApi {
    private Context context;
    private List<UserHightLightListItem> allItems;//全部数据项
    private List<UserHightLightListItem> items;//当前展示项
    /**
     * Day group id to the videos in that day. It persists across regroupings and is emptied only
     * by a top-level reset in setItems or by clearAll.
     */
    private Map<Long, List<UserHightLightListItem>> groupItems;
    /**
     * A value of 1 shows the play layout with a play count, and any other value shows the edit
     * layout. The value also decides, through HighlightStatusHelper, whether multi-select is
     * available, and it is copied into publishStatus by getAllItemsForPublish.
     */
    private int pageType = 1;
    private int maxSelectCount = 20;
    /**
     * Recomputed by isSelectLimitReached and read by bindItem, so it only reflects the last count
     * taken.
     */
    private boolean limitReached = false;//是否选择达到上限
    private boolean selectMoreMode = false;
    private ItemClickListener itemClickListener;
    private ItemActionListener itemActionListener;
    private SelectModeListener selectModeListener;

    /**
     * Clamps the cap to at least 1, so passing 0 or a negative number yields a cap of 1.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        if (this.maxSelectCount < 1) {
            this.maxSelectCount = 1;
        }
    }

    /**
     * The default cap comes from FAConstant and is clamped the same way as in setMaxSelectCount.
     */
    public UserHighLightAdapter(Context context, int pageType) {
        this.pageType = pageType;
        this.context = context;
        maxSelectCount = FAConstant.getUserHighLightVideoMaxChooseCount();
        if (this.maxSelectCount < 1) {
            this.maxSelectCount = 1;
        }
    }

    /**
     * Counts header rows too, so a list holding only date headers is not considered empty.
     */
    public boolean isEmpty() {
        return items == null || items.size() <= 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout;
        switch (viewType) {
            case 1:
                //视频项
                itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_user_hlvideo_list_item, parent, false);
                return new VideoViewHolder(itemLayout);
            case 2:
                //日期项
                itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_user_hlvideo_list_header_item, parent, false);
                return new HeaderViewHolder(itemLayout);
        }
        //避免闪退,默认返回日期项
        itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.fa_user_hlvideo_list_header_item, parent, false);
        return new HeaderViewHolder(itemLayout);
    }


    @Override
    public int getItemViewType(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return 2;
        }
        UserHightLightListItem tmp = items.get(position);
        if (tmp == null) {
            return 2;
        }
        return tmp.getShowViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        UserHightLightListItem item = items.get(position);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).bindItem(item);
        } else if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader(item,
                    HighlightListDelegate.stickyHeaderEnabled);
        }
    }

    /**
     * 设置数据
     *
     * @param items       待设置数据
     * @param addToTop    为true时先清空已有数据
     * @param needGrouped 是否需要按时间分组
     */

    public void setItems(List<UserHightLightListItem> items, boolean addToTop, boolean needGrouped) {
        if (this.allItems == null) {
            this.allItems = new ArrayList<UserHightLightListItem>();
        }
        if (this.items == null) {
            this.items = new ArrayList<UserHightLightListItem>();
        }
        if (addToTop) {
            this.allItems.clear();
            if (groupItems != null) {
                groupItems.clear();
            }
            this.items.clear();
            if (selectModeListener != null) {
                selectModeListener.onSelectModeChanged(true);
            }
        }
        this.removeDuplicates(items);
        if (items == null || items.isEmpty()) {
            if (addToTop) {
                notifyDataSetChanged();
            }
            return;
        }
        //这里缓存的数据永远是全部数据
        for (int i = 0; i < items.size(); i++) {
            UserHightLightListItem e = items.get(i);
            if (e != null) {
                e.setShowViewType(1);
            }
        }
        allItems.addAll(items);
        if (needGrouped) {
            //重新构造分组数据
            List<UserHightLightListItem> tmpItems = buildGroupedItems();
            if (tmpItems != null && tmpItems.size() > 0) {
                this.items.clear();
                this.items.addAll(tmpItems);
            }
        } else {
            this.items.addAll(items);
        }
        //刷新Item状态
        refreshSelectMode();

        //这里要刷新所有数据项的选中状态，
        notifyDataSetChanged();
    }

    /**
     * Linear search of allItems by id. Rows with an empty id are skipped, and a null argument
     * finds nothing because equals(null) is false.
     */
    public UserHightLightListItem findItemById(String id) {
        if (allItems == null || allItems.size() <= 0) {
            return null;
        }
        for (int i = 0; i < allItems.size(); i++) {
            UserHightLightListItem tmp = allItems.get(i);
            if (tmp == null || TextUtils.isEmpty(tmp.id)) {
                continue;
            }
            if (tmp.id.equals(id)) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * 按时间分组重新构造列表
     */
    private List<UserHightLightListItem> buildGroupedItems() {
        if (allItems == null || allItems.isEmpty()) {
            return null;
        }
        if (groupItems == null) {
            groupItems = new HashMap<Long, List<UserHightLightListItem>>();
        }
        List<UserHightLightListItem> resList = new ArrayList<UserHightLightListItem>();
        List<Long> groupIds = new ArrayList<Long>();
        long groupId = 0;
        //按照天来分组
        for (int i = 0; i < allItems.size(); i++) {
            UserHightLightListItem item = allItems.get(i);
            if (item == null) {
                continue;
            }
            // The day id is also written onto the item, so getGroupIdAt can report it per position
            // later.
            groupId = HighlightStatusHelper.getDayGroupId(item.addTime);
            item.setGroudId(groupId);
            List<UserHightLightListItem> tmpList = groupItems.get(groupId);
            if (tmpList == null) {
                tmpList = new ArrayList<UserHightLightListItem>();
            }
            if (!tmpList.contains(item)) {
                tmpList.add(item);
            }
            //每一个分组的数据都存起来
            groupItems.put(groupId, tmpList);
            if (!groupIds.contains(groupId)) {
                groupIds.add(groupId);
            }
        }
        if (groupIds.size() > 0) {
            //按groupId从大到小排序
            Collections.sort(groupIds, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareDescending((Long) o1, (Long) o2);
                }

                public int compareDescending(Long first, Long second) {
                    return Long.valueOf(second - first).intValue();
                }

            });
            //按照排序后的顺序将数据重新组合起来
            if (groupItems != null && groupItems.size() > 0) {
                for (int i = 0; i < groupIds.size(); i++) {
                    groupId = groupIds.get(i);
                    if (groupItems.containsKey(groupId)) {
                        List<UserHightLightListItem> tmpList = groupItems.get(groupId);
                        if (tmpList != null && tmpList.size() > 0) {
                            //把同一组数据放到一起，并且把相应的DATE项插入到首部
                            UserHightLightListItem groupTopItem = new UserHightLightListItem(0);
                            groupTopItem.setShowViewType(2);
                            //设置每一项的GroupId，和时间戳
                            groupTopItem.setGroudId(groupId);
                            groupTopItem.addTime = groupId;
                            resList.add(groupTopItem);
                            resList.addAll(tmpList);
                        }
                    }
                }
            }
        }
        return resList;
    }


    //去除已存在的数据项
    private void removeDuplicates(List<UserHightLightListItem> itemList) {
        if (this.allItems == null || this.allItems.isEmpty() || itemList == null) {
            return;
        }
        HashSet<String> ids = new HashSet<>();
        for (UserHightLightListItem item : this.allItems) {
            if (item != null) {
                ids.add(item.id);
            }
        }
        Iterator<UserHightLightListItem> it = itemList.iterator();
        while (it.hasNext()) {
            UserHightLightListItem item = it.next();
            if (item == null) {
                continue;
            }
            if (ids.contains(item.id)) {
                it.remove();
            }
        }
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    /**
     * True for date rows, and also for out-of-range positions, because getItemViewType reports
     * type 2 for those.
     */
    public boolean isHeaderItem(int position) {
        int type = getItemViewType(position);
        if (type == 2) {
            return true;
        }
        return false;
    }

    @Override
    public long getGroupIdAt(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return 0;
        }
        UserHightLightListItem tmp = items.get(position);
        if (tmp != null) {
            return tmp.getGroudId();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        if (context == null) {
            return null;
        }
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.fa_user_hlvideo_list_header_item, parent, false);
        return new HeaderViewHolder(itemLayout);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh, int position) {
        if (items == null) {
            return;
        }
        if (position < 0 || position >= items.size()) {
            return;
        }
        UserHightLightListItem item = items.get(position);
        if (vh instanceof HeaderViewHolder) {
            ((HeaderViewHolder) vh).bindHeader(item,
                    !HighlightListDelegate.stickyHeaderEnabled);
        }
    }

    /**
     * 判断当前是否选择到上限值
     *
     * @param maxSelectCount 上限值
     * @return 是否达到上限
     */
    private boolean isSelectLimitReached(int maxSelectCount) {
        limitReached = false;
        int selectCount = 0;
        if (items != null && items.size() > 0) {
            //因为是复用的Item，这里需要遍历一下所有数据项
            for (int i = 0; i < items.size(); i++) {
                UserHightLightListItem item = items.get(i);
                if (item == null || !item.isViewSelect() ||
                        item.getShowViewType() != 1) {
                    continue;
                }
                selectCount++;
            }
        }

        if (selectCount >= maxSelectCount) {
            limitReached = true;
        }
        return limitReached;
    }

    /**
     * 视频选中项相关监听
     */
    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }


    /**
     * With a context, it recounts selections, which also updates limitReached. If the cap is hit
     * and hiddenMore is false, a dialog shows the cap, except when the cap equals the number of
     * cached videos. For example, a cap of 20 with exactly 20 loaded videos shows no dialog. The
     * full rebind afterwards happens with or without a context, and it lets unselected rows pick
     * up or drop the disabled overlay.
     */
    public void refreshAfterSelect(boolean hiddenMore) {
        if (context != null) {
            //hiddenMore为true时不弹提示
            if (isSelectLimitReached(maxSelectCount) && !hiddenMore) {
                if (maxSelectCount != allItems.size()) {
                    DialogUtils2.showDialog(context, "", "最多只能选" + maxSelectCount + "个", "好的", null, null);
                }
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Holder for one video cell. The cell's size, text, tag, cover image, selection icon and click
     * behavior are all reset on each bind, because the views are reused.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;       //封面图片
        private ImageView playIcon;       //点击播放图标
        private ImageView editIcon;       //编辑图标
        private TextView tagText;           //标签
        private TextView editContentText;      //内容文案
        private TextView playContentText;      //内容文案
        private TextView playNumsText;      //播放量
        private ImageView selectIcon;       //选中图标
        private View editUnenbaleLayout;
        private View editLayout;            //编辑态布局
        private View playLayout;            //播放态布局

        /**
         * Shared by both title views of this holder and reset on every bind. It is set by
         * whichever pre-draw listener shortens its text first, and after that the other listener
         * returns without changing its view.
         */
        private boolean textTruncated = false;

        /**
         * The item last bound here. The click listeners read this field rather than a captured
         * value, so they act on whatever item the holder shows when clicked.
         */
        private UserHightLightListItem item;

        public VideoViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                coverImage = itemView.findViewById(R.id.fa_hlvideo_cover_photo_iv);
                tagText = itemView.findViewById(R.id.fa_hlvideo_video_tag);
                editContentText = itemView.findViewById(R.id.fa_hlvideo_video_edit_content_tv);
                playContentText = itemView.findViewById(R.id.fa_hlvideo_video_play_content_tv);
                playNumsText = itemView.findViewById(R.id.fa_hlvideo_video_play_nums_tv);
                selectIcon = itemView.findViewById(R.id.fa_hlvideo_video_select);
                editIcon = itemView.findViewById(R.id.fa_hlvideo_video_edit_icon);
                playLayout = itemView.findViewById(R.id.fa_hlvideo_video_play_ll);
                editLayout = itemView.findViewById(R.id.fa_hlvideo_video_edit_ll);
                editUnenbaleLayout = itemView.findViewById(R.id.fa_hlvideo_video_edit_unenbale);
                playIcon = itemView.findViewById(R.id.fa_hlvideo_video_play);
                editUnenbaleLayout.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Initial three-column size. For example, on a 1080px-wide screen at density 3,
                // 34dp is 102px, so the width is (1080 - 102) / 3 = 326 and the height is 326 × 40
                // / 31 = 420. bindItem replaces this size through computeItemSize.
                int itemWidth = (DisplayUtils.getScreenWidth(itemView.getContext()) - DisplayUtils.dp2px(itemView.getContext(), 34f)) / 3;
                int itemHeight = (int) (itemWidth * 40 / 31.0f);
                params.height = itemHeight;
                params.width = itemWidth;
                itemView.setLayoutParams(params);
            }
        }

        /**
         * Applies the given size. On pages that allow multi-select, it also sets the container's
         * corner radius to 0.
         */
        public void setItemSize(int width, int height) {
            if (itemView != null) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = height;
                params.width = width;
                itemView.setLayoutParams(params);
                //改为直角
                if (HighlightStatusHelper.supportsSelectMode(pageType)) {
                    RoundRelativeLayout tmp = itemView.findViewById(R.id.fa_hlvideo__item_container);
                    if (tmp != null) {
                        tmp.setRadius(0.0f);
                    }
                }
            }
        }

        /**
         * On large screens there are four columns instead of three. Select-capable pages subtract
         * 1dp and use a 164:120 height ratio, while other pages subtract 34dp and use 40:31. For
         * example, on a 1080px screen at density 3 with three columns on a select page, the width
         * is (1080 - 3) / 3 = 359 and the height is 359 × 164 / 120 = 490.
         */
        private Pair<Integer, Integer> computeItemSize() {
            int spanCount = DisplayUtils.isLargeScreen() ? 4 : 3;
            int screenWidth = DisplayUtils.getScreenWidth(itemView.getContext());
            //可多选页面的宽高比是164:120，其余是40:31
            boolean selectModePage = HighlightStatusHelper.supportsSelectMode(pageType);
            int itemWidth = selectModePage
                    ? (screenWidth - DisplayUtils.dp2px(itemView.getContext(), 1f)) / spanCount
                    : (screenWidth - DisplayUtils.dp2px(itemView.getContext(), 34f)) / spanCount;
            int itemHeight = selectModePage
                    ? (int) (itemWidth * 164f / 120)
                    : (int) (itemWidth * 40 / 31f);
            return new Pair<>(itemWidth, itemHeight);
        }


        /**
         * A null item returns before anything is reset, so the holder keeps its previous content.
         */
        public void bindItem(UserHightLightListItem newItem) {
            if (newItem == null || this.itemView == null) {
                return;
            }
            this.item = newItem;
            if (pageType == 1) {
                if (playLayout != null) {
                    playLayout.setVisibility(View.VISIBLE);
                }
                if (editLayout != null) {
                    editLayout.setVisibility(View.GONE);
                }
                if (playIcon != null) {
                    playIcon.setVisibility(View.VISIBLE);
                }
                // The play count is formatted by NumberFormatter.formatCountWShort.
                playNumsText.setText(NumberFormatter.formatCountWShort(this.item.playCount));
            } else {
                if (playLayout != null) {
                    playLayout.setVisibility(View.GONE);
                }
                if (editLayout != null) {
                    editLayout.setVisibility(View.VISIBLE);
                }
                if (playIcon != null) {
                    playIcon.setVisibility(View.GONE);
                }

                //编辑图标点击事件
                editIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onEditClick(item, getAdapterPosition());
                        }
                    }
                });
            }
            // The computed size is used both for the cell and for requesting a cover image of
            // matching dimensions.
            Pair<Integer, Integer> size = computeItemSize();
            int itemWidth = size.first;
            int itemHeight = size.second;
            setItemSize(itemWidth, itemHeight);
            // Clears the flag before the two title views are set again, so the new text can be
            // shortened.
            textTruncated = false;
            setTruncatedText(editContentText, 1, this.item.contentTitle);
            setTruncatedText(playContentText, 1, this.item.contentTitle);

            //标签展示处理
            tagText.setVisibility(View.GONE);
            if (this.item.tags != null && this.item.tags.size() > 0) {
                HighLightDetailEntity.HightLightTag tmpTag = this.item.tags.get(0);
                if (tmpTag != null && !TextUtils.isEmpty(tmpTag.getTagName())) {
                    tagText.setText(tmpTag.getTagName());
                    tagText.setVisibility(View.VISIBLE);
                }
            }

            editUnenbaleLayout.setVisibility(View.GONE);

            // The select icon's visibility is only managed on select-capable pages. On other pages
            // it keeps the visibility it already had.
            if (HighlightStatusHelper.supportsSelectMode(pageType)) {
                selectIcon.setVisibility(this.item.isSelectMoreMode() ? View.VISIBLE : View.GONE);
            }

            if (this.item.isViewSelect()) {
                selectIcon.setImageResource(R.drawable.fa_edit_song_choose_selected);
            } else {
                selectIcon.setImageResource(R.drawable.fa_edit_song_choose_unselected);
                // Unselected cells get the disabled overlay while the last count hit the cap. The
                // overlay is first hidden further up, so a recycled cell starts clear.
                if (limitReached) {
                    editUnenbaleLayout.setVisibility(View.VISIBLE);
                }
            }

            String imageUrl = "";
            // Picks a cover depending on the kind of video. Highlight videos default to the
            // horizontal image and switch to the vertical one only when there is a vertical video
            // and no horizontal video. Any other kind keeps the empty URL.
            if (this.item.isHighLightVideo()) {
                imageUrl = this.item.highDetail.horizontalImageUrl;
                //没有横屏视频而有竖屏视频时使用竖屏封面
                if (TextUtils.isEmpty(this.item.highDetail.horizontalVideoUrl) && !TextUtils.isEmpty(this.item.highDetail.verticalVideoUrl)) {
                    imageUrl = this.item.highDetail.verticalImageUrl;
                }
            } else if (this.item.isExcellentVideo()) {
                imageUrl = this.item.excellentVideo.imageUrl;
            } else if (this.item.isHighLightScenseVideo()) {
                imageUrl = this.item.highlightVideo.imageUrl;
            }

            //img处理
            imageUrl = ImageUrlHelper.getSizedUrl(imageUrl, itemWidth, itemHeight);
            ImageLoader.with2(itemView.getContext())
                    .load(imageUrl)
                    .placeholder(R.color.fa_c_ddebee)
                    .into(coverImage);


            if (HighlightStatusHelper.supportsSelectMode(pageType)) {
                // In select mode a tap on the cell toggles its selection, as the select icon does,
                // and the edit icon is hidden. Outside select mode a tap is forwarded to
                // onItemClick and the edit icon is shown.
                if (this.item.isSelectMoreMode()) {
                    //可选择多选状态,点击修改选中状态
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item == null) {
                                return;
                            }
                            // Selecting is blocked once the cap is reached, but unselecting is
                            // still allowed. The toggle only updates this holder's icon and then
                            // calls onSelectModeChanged(false). Any overlays on other cells change
                            // only after a later rebind.
                            if (isSelectLimitReached(maxSelectCount) && !item.isViewSelect()) {
                                return;
                            }
                            if (item.isViewSelect()) {
                                item.setViewSelect(false);
                            } else {
                                item.setViewSelect(true);
                            }
                            if (item.isViewSelect()) {
                                selectIcon.setImageResource(R.drawable.fa_edit_song_choose_selected);
                            } else {
                                selectIcon.setImageResource(R.drawable.fa_edit_song_choose_unselected);
                            }
                            if (selectModeListener != null) {
                                selectModeListener.onSelectModeChanged(false);
                            }
                        }
                    });
                    editIcon.setVisibility(View.GONE);
                } else {
                    //不能多选，打开高光视频详情
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemActionListener != null) {
                                itemActionListener.onItemClick(item);
                            }
                        }
                    });
                    editIcon.setVisibility(View.VISIBLE);
                }
            }

            //点击播放图标
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemActionListener != null) {
                        itemActionListener.onPlayClick(item);
                    }
                }
            });

            //点击选中图标，修改选中状态
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == null) {
                        return;
                    }

                    // Same rule as the cell tap: a new selection is refused at the cap, and
                    // deselecting always goes through.
                    if (isSelectLimitReached(maxSelectCount) && !item.isViewSelect()) {
                        return;
                    }
                    if (item.isViewSelect()) {
                        item.setViewSelect(false);
                    } else {
                        item.setViewSelect(true);
                    }
                    if (item.isViewSelect()) {
                        selectIcon.setImageResource(R.drawable.fa_edit_song_choose_selected);
                    } else {
                        selectIcon.setImageResource(R.drawable.fa_edit_song_choose_unselected);
                    }
                    if (selectModeListener != null) {
                        selectModeListener.onSelectModeChanged(false);
                    }
                }
            });
        }

        /**
         * After layout, if the last line is ellipsized, the text is replaced by the part that fits
         * plus "…". An empty title clears the view's text and returns early.
         */
        public void setTruncatedText(TextView textView, int maxLineCount,
                                     String originText) {
            // Each call may register a one-shot pre-draw listener. The listener removes itself
            // before doing anything else, so it runs at most once per call.
            if (textView == null) {
                return;
            }
            if (TextUtils.isEmpty(originText)) {
                textView.setText("");
                return;
            }

            textView.setText(originText);
            // Measuring and shortening only happen when FAConstant enables it. Otherwise the full
            // text is set and nothing more happens.
            if (FAConstant.isUserHighLightDecorateWithTextView()) {
                new LayoutWaiter().addPreDrawListener(textView, new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (textView != null
                                && textView.getViewTreeObserver() != null) {
                            textView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }

                        if (textTruncated) {
                            return false;
                        }

                        if (textView == null || textView.getLayout() == null) {
                            return false;
                        }

                        Layout layout = textView.getLayout();
                        int lineCount = layout.getLineCount();
                        // Nothing changes when the laid-out text has fewer lines than
                        // maxLineCount, or when its last line is not ellipsized.
                        if (lineCount < maxLineCount) {
                            return false;
                        }

                        int ellipsisCount = layout
                                .getEllipsisCount(lineCount - 1);
                        if (ellipsisCount == 0) {
                            return false;
                        }

                        CharSequence originText = textView.getText();

                        // Keeps the characters not hidden by the ellipsis plus one more, then adds
                        // an ellipsis character. For example, 20 characters with 6 ellipsized keep
                        // 20 - 6 + 1 = 15 characters, followed by "…". Returning false cancels the
                        // current draw, so the frame is redrawn with the new text.
                        CharSequence newText = originText.subSequence(0,
                                originText.length() - ellipsisCount + 1);
                        SpannableStringBuilder res = SpannableTextBuilder.create("")
                                .append(newText)
                                .append("…").build();
                        textView.setText(res);
                        textTruncated = true;
                        return false;
                    }
                });
            }
        }

    }


    /**
     * Holder for a date row. It is used both for headers inside the list and for the header
     * created by onCreateHeaderViewHolder.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;//日期文本
        private UserHightLightListItem currentItem;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            if (itemView != null) {
                titleView = itemView.findViewById(R.id.fa_hlvideo_video_header_title);
            }
        }


        /**
         * The title is formatted from addTime, which for a header row holds the day group id. With
         * hideStickyHeader true the row height becomes 1 pixel; otherwise it is 42dp.
         */
        public void bindHeader(UserHightLightListItem item, boolean hideStickyHeader) {
            if (item == null || itemView == null) {
                return;
            }
            currentItem = item;
            titleView.setText(HighlightStatusHelper.formatGroupDate(item.addTime));
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (hideStickyHeader) {
                params.height = 1;
            } else {
                params.height = DisplayUtils.dp2px(itemView.getContext(), 42f);
            }
        }

    }

    public interface ItemActionListener {
        /**
         * 点击播放图标回调出去
         */
        public void onPlayClick(UserHightLightListItem item);


        /**
         * 点击item (不能多选状态下回调出去)
         */
        public void onItemClick(UserHightLightListItem item);
    }

    public interface ItemClickListener {
        public void onEditClick(UserHightLightListItem item, int position);
    }

    /**
     * 接口方式通知页面刷新多选状态
     */
    public interface SelectModeListener {

        /**
         * Called with true from setItems on a top-level reset, and with false after each selection
         * toggle.
         */
        void onSelectModeChanged(boolean isFirstEntry);

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Lets the owner forward a select-mode change to the registered listener. It does nothing when
     * no listener is set.
     */
    public void dispatchSelectModeChange(boolean isFirstEntry) {
        if (selectModeListener != null) {
            selectModeListener.onSelectModeChanged(isFirstEntry);
        }
    }

    public void setSelectModeListener(SelectModeListener selectModeListener) {
        this.selectModeListener = selectModeListener;
    }

    /**
     * 获取所有数据，并设置发布状态
     */
    public List<DynamicsDetailEntity.DynamicsItem> getAllItemsForPublish() {
        List<DynamicsDetailEntity.DynamicsItem> res = new ArrayList<>();
        if (this.allItems != null && this.allItems.size() > 0) {
            for (int i = 0; i < this.allItems.size(); i++) {
                UserHightLightListItem item = this.allItems.get(i);
                if (item == null) {
                    continue;
                }
                item.publishStatus = this.pageType;
                res.add(item);
            }
        }
        return res;
    }

    /**
     * Only stores the flag, and only on pages that allow multi-select. The rows pick it up in
     * refreshSelectMode, which setItems also calls.
     */
    public void setSelectMoreMode(boolean selectmore) {
        if (!HighlightStatusHelper.supportsSelectMode(pageType)) {
            return;
        }
        selectMoreMode = selectmore;
    }

    /**
     * Copies the adapter's select flag onto every displayed row, headers included. Leaving select
     * mode also clears every row's selection and limitReached. No rebind is triggered here.
     */
    public void refreshSelectMode() {
        if (!HighlightStatusHelper.supportsSelectMode(pageType) || CollectionUtils.isEmpty(items)) {
            return;
        }
        for (UserHightLightListItem item : items) {
            if (item == null) {
                continue;
            }
            item.setSelectMoreMode(selectMoreMode);
            if (!selectMoreMode) {
                item.setViewSelect(false);
            }
        }
        if (!selectMoreMode) {
            limitReached = false;
        }
    }

    /**
     * Taken from the displayed rows, in display order. Header rows are skipped even if they were
     * ever marked selected.
     */
    public List<DynamicsDetailEntity.DynamicsItem> getSelectedItems() {
        List<DynamicsDetailEntity.DynamicsItem> res = new ArrayList<>();
        if (this.items != null && this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                UserHightLightListItem item = this.items.get(i);
                if (item == null) {
                    continue;
                }
                if (!item.isViewSelect()) {
                    continue;
                }
                if (item.getShowViewType() != 1) {
                    continue;
                }
                res.add(item);
            }
        }
        return res;
    }

    /**
     * The index is into allItems, not into the displayed rows, which in a grouped list also
     * contain headers. A null item, an empty id or no match all return 0, the same value as a
     * match at the first position.
     */
    public int indexOfItem(UserHightLightListItem item) {
        if (item == null) {
            return 0;
        }
        if (this.allItems != null && this.allItems.size() > 0) {
            for (int i = 0; i < this.allItems.size(); i++) {
                UserHightLightListItem tmp = this.allItems.get(i);
                if (tmp == null || TextUtils.isEmpty(tmp.id) || TextUtils.isEmpty(item.id)) {
                    continue;
                }
                if (item.id.equals(tmp.id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Unselects every loaded video and clears the limit flag. The caller must notify the adapter
     * for the views to change.
     */
    public void clearSelection() {
        if (allItems != null) {
            for (UserHightLightListItem item : allItems) {
                if (item != null) {
                    item.setViewSelect(false);
                }
            }
        }
        limitReached = false;
    }

    /**
     * Empties all three collections without notifying the view; the caller has to trigger the
     * refresh.
     */
    public void clearAll() {
        if (this.items != null) {
            this.items.clear();
        }
        if (this.allItems != null) {
            this.allItems.clear();
        }
        if (this.groupItems != null) {
            this.groupItems.clear();
        }
    }
}
