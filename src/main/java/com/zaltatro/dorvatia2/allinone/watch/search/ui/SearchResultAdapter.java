/*
 * One adapter serves every search result list. getItemViewType maps each item's class to an int
 * view type, using uiType for stars and mItemCol for anchors and music. onCreateViewHolder
 * inflates a layout and holder for each type, and onBindViewHolder dispatches on the holder class.
 * When attached to a GridLayoutManager it installs ItemSpanSizeLookup, which gives grid cell types
 * one span and all others the full column count. The autoPlay flag gates live-star and anchor
 * autoplay, and the lazily created SearchStarVideoController is released on detach. The owning
 * page sets the keyword, total, tag and listeners. Holders built with this adapter receive it as
 * the SearchItem that reports them.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.widget.AdapterItem;
import com.zaltatro.dorvatia.allinone.common.widget.common.BaseListAdapter;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GridSpanHelper;
import com.zaltatro.dorvatia.modul.dynamics.entity.TopicItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.GameItemEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.MusicEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchAnchorEmptyEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchAnchorEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchEmptyEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchFooterEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchGameRecEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchTitleEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.StarEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.helper.MusicTabStyleHelper;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.SearchFooterViewHolder;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.GameItemViewHolder;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.GameListViewHolder;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.SearchTitleViewHolder;
import com.zaltatro.dorvatia2.allinone.watch.search.ui.viewholder.SearchUserViewHolder;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter implements SearchItem {

    public static int DEFAULT_SPAN_COUNT = 4;

    /**
     * Returned by getViewType and set through setMode.
     */
    private int mode;
    private String keyword;
    private boolean expanded;

    /**
     * Returned as the SearchItem title.
     */
    private String tag;
    /**
     * Holds the result total. setTotal and setOffset both write it, getColumnCount returns it, and
     * live-star rows receive it in bindStar.
     */
    private int offset;
    /** The index of the search page's tab showing this list; -1 until set. */
    private int tabIndex = -1;
    /**
     * Read inside posted runnables when they run rather than when they are posted, so turning it
     * off stops pending autoplay starts.
     */
    private boolean autoPlay;
    /**
     * Created on the first live-star bind from that holder's context and then shared by every
     * live-star row.
     */
    private SearchStarVideoController playHelper;
    /**
     * Fixed at construction and reported by getItemId.
     */
    private final int sourceType;
    /**
     * Handed out through getActionInfo and set by setActionInfo.
     */
    private BaseSearchListDelegate.ItemListener footerCallback;
    /**
     * Supplies the full anchor list given to each anchor row's click handler. With no provider
     * set, the handler gets null.
     */
    private AnchorListProvider anchorProvider;

    public void setAnchorProvider(AnchorListProvider anchorProvider) {
        this.anchorProvider = anchorProvider;
    }

    public interface AnchorListProvider {
        List<CategoryAnchorInfo> getAnchors();
    }

    public interface ItemActionListener {
        void onDataChanged();

        boolean containsLive(long liveId);

        boolean isShortVideoRoom(int roomId);
    }

    /**
     * onDataChanged is called after each refresh(). The listener is also passed to anchor rows'
     * click handlers.
     */
    private ItemActionListener itemListener;

    /**
     * Only the most recently created live-star holder is kept, so setVisibleToUser restarts
     * autoplay on that one alone.
     */
    private SearchLiveStarViewHolder liveHolder;

    public void setItemListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The activity is not stored; layouts are inflated from the parent's context instead.
     */
    public SearchResultAdapter(Activity context, int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 is the empty-result row, and its holder receives the keyword on bind.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.fx_search_empty_item, parent, false);
            return new SearchAnchorViewHolder2(view);
        } else if (viewType == 1
                || viewType == 2
                || viewType == 17) {
            // Star types 1, 2 and 17 share one layout. The holder receives the view type and this
            // adapter.
            View view = inflater.inflate(R.layout.fx_search_star_item, parent, false);
            return new StarSearchViewHolder(view, viewType, this);
        } else if (viewType == 3
                || viewType == 4
                || viewType == 19) {
            // The music style is checked each time a holder is created. onBindViewHolder binds
            // both grid and list holders.
            if (MusicTabStyleHelper.isMusicTabV2Style()) {
                View view = inflater.inflate(R.layout.fx_search_music_grid_item, parent, false);
                return new SearchMusicGridViewHolder(view, viewType, this);
            }
            View view = inflater.inflate(R.layout.fx_search_music_list_item, parent, false);
            return new SearchMusicListViewHolder(view, viewType, this);
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.fx_search_banner_item, parent, false);
            return new BannerViewHolder(view);
        } else if (viewType == 6) {
            View view = inflater.inflate(R.layout.fx_search_title_item, parent, false);
            return new SearchTitleViewHolder(view);
        } else if (viewType == 7
                || viewType == 8
                || viewType == 18) {
            View view = inflater.inflate(R.layout.fx_search_anchor_item, parent, false);
            return new SearchAnchorViewHolder(view, viewType);
        } else if (viewType == 9) {
            View view = inflater.inflate(R.layout.fx_search_topic_item, parent, false);
            return new SearchTopicViewHolder(view, false);
        } else if (viewType == 10) {
            View view = inflater.inflate(R.layout.fx_search_live_star_item, parent, false);
            // Every creation overwrites liveHolder.
            liveHolder = new SearchLiveStarViewHolder(view, this);
            return liveHolder;
        } else if (viewType == 11) {
            View view = inflater.inflate(R.layout.fx_search_game_item, parent, false);
            return new GameItemViewHolder(view);
        } else if (viewType == 12) {
            View view = inflater.inflate(R.layout.fx_search_game_rec_item, parent, false);
            return new GameListViewHolder(view);
        } else if (viewType == 13) {
            View view = inflater.inflate(R.layout.fx_search_user_item, parent, false);
            return new SearchUserViewHolder(view, this);
        } else if (viewType == 14) {
            View view = inflater.inflate(R.layout.fx_search_anchor_dynamics_item, parent, false);
            return new AnchorViewHolder(view, this);
        } else if (viewType == 15) {
            View view = inflater.inflate(R.layout.fx_search_footer_item, parent, false);
            return new SearchFooterViewHolder(view);
        } else if (viewType == 16) {
            View view = inflater.inflate(R.layout.fx_search_anchor_empty_item, parent, false);
            return new CopyTipViewHolder(view);
        } else {
            // Unknown types, including -1 for unrecognised items, get a bare empty View that no
            // bind branch touches.
            View view = new View(parent.getContext());
            return new RecyclerView.ViewHolder(view) {
            };
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup.
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new ItemSpanSizeLookup());
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Detaching from the RecyclerView releases the shared video controller.
        releasePlayer();
    }

    /**
     * The controller is told about both states, but only becoming visible restarts the remembered
     * live holder.
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        autoPlay = isVisibleToUser;
        if (playHelper != null)
            playHelper.setAutoPlay(autoPlay);
        if (autoPlay && liveHolder != null)
            liveHolder.startAutoPlay();
    }

    public void setAutoPlay(boolean autoPlay) {
        // Unlike setVisibleToUser, this only stores the flag. The controller and live holder see
        // it at their next bind or posted check.
        this.autoPlay = autoPlay;
    }

    public void releasePlayer() {
        if (playHelper != null) {
            playHelper.release();
        }
    }

    @Override
    public int getViewType() {
        return mode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched in this order, and each binds only when the item has the class it
        // expects. A mismatch leaves the row as it was last bound.
        if (holder instanceof BannerViewHolder) {
            Object data = getItem(position);
            if (data instanceof SearchBannerEntity) {
                SearchBannerEntity entity = (SearchBannerEntity) data;
                ((BannerViewHolder) holder).bindBanner(entity);
            }
        } else if (holder instanceof SearchMusicListViewHolder) {
            Object data = getItem(position);
            if (data instanceof MusicEntity) {
                MusicEntity entity = (MusicEntity) data;
                ((SearchMusicListViewHolder) holder).bind(entity, position);
            }
        } else if (holder instanceof SearchMusicGridViewHolder) {
            Object data = getItem(position);
            if (data instanceof MusicEntity) {
                MusicEntity entity = (MusicEntity) data;
                ((SearchMusicGridViewHolder) holder).bind(entity, position);
            }
        } else if (holder instanceof AnchorViewHolder) {
            Object data = getItem(position);
            if (data instanceof SearchAnchorEntity) {
                final SearchAnchorEntity entity = (SearchAnchorEntity) data;
                final AnchorViewHolder anchorHolder = (AnchorViewHolder) holder;
                anchorHolder.bindAnchor(entity);
                anchorHolder.bindDynamics(entity._dynamicsEntity);
                anchorHolder.bindCallbackStar(entity.isLiving(), entity.mCallbackStarEntity);
                // Reporting is posted so it runs after layout, and autoPlay is checked only at
                // that moment.
                anchorHolder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoPlay)
                            anchorHolder.reportVisibleDynamics();
                    }
                });
            }
        } else if (holder instanceof SearchLiveStarViewHolder) {
            Object data = getItem(position);
            if (data instanceof StarEntity) {
                final StarEntity entity = (StarEntity) data;
                // The shared controller is bound to the row before the holder does its own
                // binding.
                if (playHelper == null)
                    playHelper = new SearchStarVideoController(holder.itemView.getContext());
                playHelper.bindStar(holder.itemView, entity, autoPlay);

                final SearchLiveStarViewHolder starHolder = (SearchLiveStarViewHolder) holder;
                // The third argument is offset, which holds the result total.
                starHolder.bindStar(entity, 0, this.offset);
                starHolder.bindDynamics(entity._dynamicsEntity);
                starHolder.bindCallbackStar(entity.isLiving(), entity.mCallbackStarEntity);
                starHolder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (autoPlay)
                            starHolder.startAutoPlay();
                    }
                });
            }
        } else if (holder instanceof SearchAnchorViewHolder2) {
            ((SearchAnchorViewHolder2) holder).bindKeyword(keyword);
        } else if (holder instanceof SearchAnchorViewHolder) {
            Object data = getItem(position);
            if (data instanceof CategoryAnchorInfo) {
                CategoryAnchorInfo info = (CategoryAnchorInfo) data;
                SearchAnchorViewHolder viewHolder = (SearchAnchorViewHolder) holder;
                viewHolder.bind(info);
                // The click handler gets the whole anchor list from the provider (or null) plus
                // the item listener.
                viewHolder.setClickHandler(info, getAnchorList(), itemListener);
            }
        } else if (holder instanceof SearchTitleViewHolder) {
            Object data = getItem(position);
            if (data instanceof SearchTitleEntity) {
                SearchTitleEntity searchTitle = (SearchTitleEntity) data;
                ((SearchTitleViewHolder) holder).setTitle(searchTitle.getTitle());
            }
        } else if (holder instanceof SearchFooterViewHolder) {
            Object data = getItem(position);
            if (data instanceof SearchFooterEntity) {
                SearchFooterEntity footerEntity = (SearchFooterEntity) data;
                ((SearchFooterViewHolder) holder).bind(footerEntity);
            }
        } else if (holder instanceof SearchTopicViewHolder) {
            Object data = getItem(position);
            if (data instanceof TopicItemEntity) {
                TopicItemEntity entity = (TopicItemEntity) data;
                ((SearchTopicViewHolder) holder).bind(entity, entity._IsSearch, getSubtitle());
            }
        } else if (holder instanceof StarSearchViewHolder) {
            Object data = getItem(position);
            if (data instanceof StarEntity) {
                StarEntity entity = (StarEntity) data;
                ((StarSearchViewHolder) holder).bind(entity, position);
            }
        } else if (holder instanceof GameItemViewHolder) {
            Object data = getItem(position);
            if (data instanceof GameItemEntity) {
                GameItemEntity entity = (GameItemEntity) data;
                ((GameItemViewHolder) holder).bind(entity);
            }
        } else if (holder instanceof GameListViewHolder) {
            Object data = getItem(position);
            if (data instanceof SearchGameRecEntity) {
                SearchGameRecEntity entity = (SearchGameRecEntity) data;
                ((GameListViewHolder) holder).setItems(entity.getRecommendGameList());
            }
        } else if (holder instanceof SearchUserViewHolder) {
            Object data = getItem(position);
            if (data instanceof StarEntity) {
                StarEntity entity = (StarEntity) data;
                ((SearchUserViewHolder) holder).bind(entity, position);
            }
        }
    }

    private List<CategoryAnchorInfo> getAnchorList() {
        // The provider is asked again on every anchor bind, so rows see its current list.
        if (anchorProvider != null)
            return anchorProvider.getAnchors();
        return null;
    }

    @Override
    public int getItemCount() {
        // Counts every item in the base list, including title, empty and footer entities.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Class checks run in order, and an item matching none gets -1. For stars, uiType selects
        // the holder: 1 gives 10, 4 gives 13, and an unlisted value such as 3 falls to 2.
        Object data = getItem(position);
        if (data instanceof GameItemEntity)
            return 11;
        if (data instanceof SearchAnchorEntity)
            return 14;
        if (data instanceof StarEntity) {
            StarEntity entity = (StarEntity) data;
            int uiType = entity.uiType;
            switch (uiType) {
                case 1:
                    return 10;
                case 2:
                    return 1;
                case 4:
                    return 13;
                case 5:
                    return 17;
                default:
                    return 2;
            }
        }
        if (data instanceof SearchBannerEntity)
            return 5;
        if (data instanceof SearchTitleEntity)
            return 6;
        if (data instanceof SearchFooterEntity)
            return 15;
        if (data instanceof SearchAnchorEmptyEntity)
            return 16;
        if (data instanceof SearchEmptyEntity)
            return 0;
        if (data instanceof CategoryAnchorInfo) {
            CategoryAnchorInfo entity = (CategoryAnchorInfo) data;
            // mItemCol 1 and 2 get their own types and any other value gets 18. All three use the
            // same layout and holder; music below follows the same scheme with 3, 4 and 19.
            if (entity.mItemCol == 1)
                return 7;
            if (entity.mItemCol == 2)
                return 8;
            return 18;
        }
        if (data instanceof MusicEntity) {
            MusicEntity entity = (MusicEntity) data;
            if (entity.mItemCol == 1)
                return 3;
            if (entity.mItemCol == 2)
                return 4;
            return 19;
        }
        if (data instanceof SearchGameRecEntity) {
            return 12;
        }
        if (data instanceof TopicItemEntity)
            return 9;
        return -1;
    }

    /**
     * Anchor types 7, 8 and 18, star types 1, 2 and 17, and music types 3, 4 and 19 take one span
     * each. Every other type, such as live star 10, user 13, titles and empty rows, spans the full
     * column count.
     */
    public class ItemSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // Calls the adapter's own getItemViewType, so span size and holder choice agree for
            // each position.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 7:
                case 18:
                case 19:
                case 8:
                case 2:
                case 1:
                case 17:
                case 3:
                case 4:
                    return 1;
            }
            return GridSpanHelper.INSTANCE.getColumnCount();
        }

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String getSubtitle() {
        return keyword;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public int getColumnCount() {
        return offset;
    }

    @Override
    public int getItemId() {
        return sourceType;
    }

    @Override
    public String getTitle() {
        return tag;
    }

    @Override
    public BaseSearchListDelegate.ItemListener getActionInfo() {
        return footerCallback;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** The result total of the list (kept in offset, as getColumnCount reports it). */
    public void setTotal(int total) {
        this.offset = total;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setOffset(int offset) {
        // Writes the same field as setTotal. SearchMusicFragment calls it with the first page's
        // total.
        this.offset = offset;
    }

    public void setActionInfo(BaseSearchListDelegate.ItemListener footerCallback) {
        this.footerCallback = footerCallback;
    }

    @Override
    public List<AdapterItem<?>> getItems() {
        return items;
    }

    public void refresh() {
        // Redraws every row, then notifies the item listener if one is set.
        notifyDataSetChanged();
        if (itemListener != null)
            itemListener.onDataChanged();
    }
}
