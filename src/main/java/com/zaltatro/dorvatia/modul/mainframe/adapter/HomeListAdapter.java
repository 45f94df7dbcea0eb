/*
 * Drives the home-tab RecyclerView from a list of HomeListUiEntity rows. getItemViewType turns
 * each row's uiType string, plus category id, grid span count and feature flags, into an int view
 * type. onCreateViewHolder inflates one holder class per type, and onBindViewHolder dispatches on
 * that type through if/else branches and boolean bind helpers that stop the chain once they handle
 * the holder. Room cards share one set of click, long-click and negative-feedback wiring, which
 * reports to a HomeListListener and uses the shared selectedPosition as the card currently in
 * negative-feedback state. Callers also query position ranges for preload, playlist, exposure and
 * id lists, and replace data either wholesale or through DiffUtil.
 */
package com.zaltatro.dorvatia.modul.mainframe.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTipCardEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryTitle;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.watch.category.entity.LiveTitleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.OfflineStarEntranceEntityWrap;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TimeTracker;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.ExcellentVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia.allinone.watch.positiveenergy.entity.TitleMoreEntity;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.core.common.helper.HomeDataHelper;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;
import com.zaltatro.dorvatia.allinone.common.widget.BannerGallery;
import com.zaltatro.dorvatia.core.widget.HomeCategorySubView;
import com.zaltatro.dorvatia.core.widget.HomePortraitSubView;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.modul.livehall.adapter.viewholder.OfflineStarEntranceViewHolder;
import com.zaltatro.dorvatia.modul.livehall.entity.ConferenceBannerCategoryInfo;
import com.zaltatro.dorvatia.modul.livehall.entity.ConferenceCategoryInfo;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionBannerInfo;
import com.zaltatro.dorvatia.modul.livehall.entity.PromotionEntity;
import com.zaltatro.dorvatia.modul.livehall.entity.SubGameEntity;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.AttachAwareViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CategoryTipViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CategoryTitleViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CategoryViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CityLordRankNewViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.CityLordRankViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.ClanBannerViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.ConferenceViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.DanceStarRankViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.GameVideoViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.HomeCategoryViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.HomeRoomViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.HourRankUserViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.KumaoRecommendViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.MvVideoViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.PortraitRoomViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.PromotionBannerHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.RoomCardHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.RoomCoverHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.StarRankViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.SubGameListViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.LayoutHelper;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.TitleMoreLoadingViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.TitleMoreViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.VerticalRankViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.adapter.viewholder.WideRoomViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.base.BaseViewHolder;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.BigCardHelper;
import com.zaltatro.dorvatia.modul.mainframe.bigcard.config.BigCardSwitch;
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportBiEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.NegativeReportConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.SingerRecommendEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.StarRankEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.VerticalRankListEntity;
import com.zaltatro.dorvatia.modul.mainframe.helper.CidListHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.FeatureFlagCache;
import com.zaltatro.dorvatia.modul.mainframe.helper.FirstWideCardHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.FullSpanHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.LiveStreamPreloadConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportConfig;
import com.zaltatro.dorvatia.modul.mainframe.helper.NegativeReportHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.diff.HomeListDiffCallback;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper.HotRecommendCache;
import com.zaltatro.dorvatia.modul.mainframe.helper.HotRecommendHelper;
import com.zaltatro.dorvatia.modul.mainframe.helper.negative.NegativeClickListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.negative.NegativeLongClickListener;
import com.zaltatro.dorvatia.modul.mainframe.helper.negative.NegativeReportUtils;
import com.zaltatro.dorvatia.modul.mainframe.ui.HomeTabPage;
import com.zaltatro.dorvatia.modul.mainframe.widget.HomeNegativeView;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemView;
import com.zaltatro.dorvatia.modul.playlist.exposure.ExposureHelper;
import com.zaltatro.dorvatia.modul.playlist.preloading.PreloadItem;
import com.zaltatro.dorvatia.resource.R;
import com.zaltatro.dorvatia.router.FARouterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Adapter for one home list page; it also serves as the NegativeReport handle passed into
 * negative-report configs, so the report flow calls back into selectPosition and clearSelection
 * here.
 */
public class HomeListAdapter extends MainFrameAdapter implements NegativeReport {
    private static final String simpleName = HomeListAdapter.class.getSimpleName();
    /**
     * Receives the user actions collected here; click handlers test it for null before calling, so
     * the adapter still works with no listener.
     */
    protected HomeListListener listener;
    protected LayoutInflater inflater;
    private Activity activity;
    private int categoryId;
    private int tabId;
    /**
     * Maps a group id to the position of the row that stands for that group; null until
     * setGroupPositions is called, and isGroupRepresentative then returns false for every row.
     */
    private SparseIntArray groupPositions;
    /**
     * Position of the card currently in negative-feedback state, or NO_POSITION when none;
     * createCategoryConfig compares each bound position with it, and the cover click guard in
     * bindRoomActions reads it.
     */
    protected int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Free-form per-page values set by putExtra; the cityLord holders read a code and a city name
     * from it and fall back to "" when they are absent.
     */
    private Map<String, Object> extras = new HashMap<>();
    /**
     * When true, room rows get the same treatment as category 1012: layout type 22 and the
     * category label hidden.
     */
    private boolean hideCategoryLabel = false;
    /**
     * Reused by each replaceItemsWithDiff call, which sets its old and new lists before computing
     * the diff.
     */
    private HomeListDiffCallback diffCallback = new HomeListDiffCallback();
    /**
     * Source of the RecyclerView, refresh state, visibility and list config; refreshVisibleItems,
     * notifyHolderRange, stopExcellentVideos and bindGameVideo call it without a null check, so it
     * must be set before those run.
     */
    protected HomeTabPage listHost;
    private int screenWidth;
    private BigCardHelper bigCardHelper;

    /**
     * The inflater is taken from the activity once and used for every holder created afterwards.
     */
    public HomeListAdapter(Activity activity, HomeTabPage listHost, HomeListListener listener, BigCardHelper bigCardHelper) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.listener = listener;
        this.listHost = listHost;
        this.screenWidth = DisplayUtils.getScreenWidth(activity);
        this.bigCardHelper = bigCardHelper;
    }

    /**
     * Each known view type gets its own layout and holder class; any other value, including -1,
     * gets a bare View so RecyclerView always receives a holder. Room card types 0, 1, 22, 10 and
     * 18 have their negative view wired here, once per holder, not on every bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 999 ("test_banner") is a blank TextView with nothing bound to it.
        if (viewType == 999) {
            TextView textView = new TextView(activity);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(textView) {
            };
            return holder;
        } else if (viewType == 5) {
            View view = inflater.inflate(R.layout.fx_category_clan_banner, parent, false);
            ClanBannerViewHolder bannerVH = new ClanBannerViewHolder(view);
            return bannerVH;
        } else if (viewType == 4) {
            View view = inflater.inflate(R.layout.fx_player_hour_rank_user, parent, false);
            HourRankUserViewHolder vh = new HourRankUserViewHolder(view);
            return vh;
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.fx_last_page_view, parent, false);
            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            return holder;
        } else if (viewType == 3) {
            // Inflated with no parent, so the layout attributes of the XML root are dropped and
            // RecyclerView assigns default layout params when it adds the view.
            View view = inflater.inflate(R.layout.fx_shimmer_view_container, null);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == 6) {
            View view = inflater.inflate(R.layout.fx_category_conference_banner, parent, false);
            ConferenceViewHolder vh = new ConferenceViewHolder(this, view);
            return vh;
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.dorvatia_category_portrait_list, parent, false);
            HomeRoomViewHolder vh = new HomeRoomViewHolder(view, parent);
            // The listener installed here reads the holder's adapter position only when the user
            // acts, so it stays correct after the holder is recycled to another row.
            this.bindNegativeView(vh, vh.getNegativeView());
            return vh;
        } else if (viewType == 0) {
            HomePortraitSubView subView = (HomePortraitSubView) inflater.inflate(R.layout.dorvatia_category_portrait_sub_new, parent, false);
            PortraitRoomViewHolder vh = new PortraitRoomViewHolder(subView);
            this.bindNegativeView(vh, vh.getNegativeView());
            return vh;
        } else if (viewType == 22) {
            HomeCategorySubView subView = (HomeCategorySubView) inflater.inflate(R.layout.fx_category_normal_new, parent, false);
            HomeCategoryViewHolder vh = new HomeCategoryViewHolder(subView);
            this.bindNegativeView(vh, vh.getNegativeView());
            return vh;
        } else if (viewType == 7) {
            View itemView = inflater.inflate(R.layout.fx_category_promotion_holder, parent, false);
            // The exposure event fires when a holder is created, so rebinding a recycled promotion
            // holder does not log it again.
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_game_banner_exposure.getKey(),
                    categoryId + "");
            PromotionBannerHolder vh = new PromotionBannerHolder(this, itemView);
            return vh;
        } else if (viewType == 8) {
            View itemView = inflater.inflate(R.layout.fx_category_subgame_holder, parent, false);
            SubGameListViewHolder vh = new SubGameListViewHolder(itemView);
            return vh;
        } else if (viewType == 9) {
            // A flag picks one of two holder classes for type 9; onBindViewHolder checks
            // instanceof for both.
            if (FAConstant.homeNearTabRankNewEnable()) {
                View watchRankView = inflater.inflate(R.layout.fx_category_near_rank_new, parent, false);
                return new CityLordRankNewViewHolder(watchRankView);
            }

            View watchRankView = inflater.inflate(R.layout.fx_category_near_rank, parent, false);
            return new CityLordRankViewHolder(watchRankView);
        } else if (viewType == 10) {
            View itemView = inflater.inflate(R.layout.fx_category_record_card, parent, false);
            RoomCardHolder vh = new RoomCardHolder(this, itemView);
            this.bindNegativeView(vh, vh.getNegativeView());
            return vh;
        } else if (viewType == 11) {
            View view = inflater.inflate(R.layout.fx_category_title_normol, parent, false);
            return new CategoryTitleViewHolder(view, listener);
        } else if (viewType == 12) {
            // The category id at creation time decides which holder class backs type 12; the bind
            // code handles both classes through instanceof.
            if (CidListHelper.INSTANCE.containsCid(getCategoryId())) {
                return new TitleMoreLoadingViewHolder(parent);
            }

            return TitleMoreViewHolder.create(inflater, parent);
        } else if (viewType == 25) {
            View itemView = inflater.inflate(R.layout.fx_category_card_tips, parent, false);
            return new CategoryTipViewHolder(itemView);
        } else if (viewType == 13) {
            View view = inflater.inflate(R.layout.fx_category_card_fr, parent, false);
            MvVideoViewHolder vh = new MvVideoViewHolder(this, view);
            return vh;
        } else if (viewType == 14) {
            View view = inflater.inflate(R.layout.fx_category_card_fr, parent, false);
            RoomCoverHolder vh = new RoomCoverHolder(this, view);
            return vh;
        } else if (viewType == 15) {
            View itemView = inflater.inflate(R.layout.fx_category_kumao_recommend_holder, parent, false);
            return new KumaoRecommendViewHolder(itemView);
        } else if (viewType == 17) {
            View itemView = inflater.inflate(R.layout.fx_category_bang, parent, false);
            return new DanceStarRankViewHolder(itemView);

        } else if (viewType == 24) {
            View itemView = inflater.inflate(R.layout.fx_category_bang, parent, false);
            return new StarRankViewHolder(itemView);

        } else if (viewType == 18) {
            HomeCategorySubView subView = (HomeCategorySubView) inflater.inflate(R.layout.fx_category_normal_new, parent, false);
            WideRoomViewHolder vh = new WideRoomViewHolder(subView);
            this.bindNegativeView(vh, vh.getNegativeView());
            return vh;
        } else if (viewType == 20) {
            View itemView = inflater.inflate(R.layout.fx_category_game_card_fr, parent, false);
            return new GameVideoViewHolder(itemView, this);
        } else if (viewType == 21) {
            View itemView = inflater.inflate(R.layout.fx_home_tab_event_layout, parent, false);
            return new VerticalRankViewHolder(itemView, this);
        } else if (viewType == 26) {
            View itemView = inflater.inflate(R.layout.fx_home_offline_star_entrance_layout, parent, false);
            return new OfflineStarEntranceViewHolder(itemView, 6);
        } else if (viewType == 27) {
            View itemView = inflater.inflate(R.layout.fx_category_refresh_layout, parent, false);
            // This row needs no data, so its click behaviour is fixed at creation: it posts the
            // main-page change event and logs a click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveBaseManager.getInstance().postMainPageChangeEventAboutHome();
                    StatisticsEvents.onEvent(activity, "fx_index_history_more_click");
                }
            });
            return new BaseViewHolder(itemView);
        }

        // Fallback for -1 and any value not listed above; onBindViewHolder only gives a type -1
        // row a 1-pixel height.
        View itemView = new View(parent.getContext());
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    /**
     * Each branch tests the view type and also the holder class, because types 9 and 12 can be
     * backed by two classes and a cast on the wrong class would throw. Most branches return once
     * they have bound the holder. The rest continue down to the boolean helpers, which return true
     * when they took the holder, and finally to the switch for the simple types.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The refresh placeholder row binds no data; tapping it only asks the listener to refresh.
        if (holder.getItemViewType() == 3) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRefreshRequested();
                    }
                }
            });
            return;
        } else if (holder.getItemViewType() == 5 && holder instanceof ClanBannerViewHolder) {
            ClanBannerViewHolder bannerVH = (ClanBannerViewHolder) holder;
            ConferenceBannerCategoryInfo entity = getConferenceBannerInfo(position);
            // When no banner data is found at this position, the holder is left as it was.
            if (entity != null) {
                bannerVH.bind(entity.bannerList);
            }
            return;
        } else if (holder.getItemViewType() == 7 && holder instanceof PromotionBannerHolder) {
            PromotionBannerHolder vh = (PromotionBannerHolder) holder;
            PromotionBannerInfo promotionBannerInfo = getPromotionBannerInfo(position);
            if (promotionBannerInfo != null) {
                vh.bind(promotionBannerInfo.promotionList);
                // New click and scroll listeners are attached on every bind, so a recycled banner
                // holder always reports through the current adapter state.
                vh.setClickListener(new PromotionBannerHolder.BannerClickListener() {
                    @Override
                    public void onItemClick(int index, PromotionEntity promotionEntity) {
                        if (listener != null) {
                            listener.onPromotionClick(promotionEntity, index);
                        }
                    }
                });
                vh.setScrollListener(new BannerGallery.OnScrollListener() {
                    @Override
                    public void onScroll(boolean scrolled, int index) {
                        // The slide event is logged only when the gallery reports scrolled as
                        // false, tagged with the current category id.
                        if (!scrolled) {
                            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_game_banner_slide.getKey(), categoryId + "");
                        }
                    }
                });
            }
            return;
        } else if (holder.getItemViewType() == 8 && holder instanceof SubGameListViewHolder) {
            SubGameListViewHolder subGameListViewHolder = (SubGameListViewHolder) holder;
            List<SubGameEntity> subGameEntityList = getSubGameList(position);
            if (subGameEntityList != null) {
                subGameListViewHolder.setData(subGameEntityList);
                // Taps on a sub-game entry go to openSubGame, which chooses between two screens by
                // subId.
                subGameListViewHolder.setOnItemClickListener((entity) -> openSubGame(entity));
            }
        }
        // Hourly rank, conference and the later branches are separate checks; the sub-game branch
        // above has no return, so a type 8 holder continues into them, and none of them tests for
        // type 8.
        if (holder.getItemViewType() == 4 && holder instanceof HourRankUserViewHolder) {
            HourRankUserViewHolder vh = (HourRankUserViewHolder) holder;
            vh.bindUser(getHourlyRankData(position));

            return;
        } else if (holder.getItemViewType() == 6 && holder instanceof ConferenceViewHolder) {
            ConferenceViewHolder vh = (ConferenceViewHolder) holder;
            ConferenceCategoryInfo entity = getConferenceInfo(position);
            // Nothing is bound when the conference entity is missing; otherwise the click listener
            // captures this bind's entity and position.
            if (entity == null) return;
            vh.bind(entity, position);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onConferenceClick(entity, position);
                    }
                }
            });
            return;
        }
        // Read once and shared with the branches below; it is null only for rows whose view type
        // came out as -1, so branches for real types can rely on it.
        HomeListUiEntity uiEntity = getUiEntity(position);
        // For type 0, the whole card opens the room, the top view opens negative feedback and the
        // cover reports onRoomSelected. A clickable child consumes its own taps, so those taps do
        // not reach the item view's room click.
        if (holder.getItemViewType() == 0 && holder instanceof PortraitRoomViewHolder) {
            PortraitRoomViewHolder vh = (PortraitRoomViewHolder) holder;
            HomeRoom entity = getRoom(position);
            if (entity == null) return;

            // Both offline-star rows and ordinary portrait rooms map to type 0; only offline-star
            // rows get the cover mask.
            boolean isOfflineStar = "offlineStar".equals(uiEntity.getUiType());
            CategoryConfig config = createCategoryConfig(position, entity);
            config.setShowCoverMask(isOfflineStar);
            vh.bind(entity, position, config);
            bindRoomClick(entity, vh.itemView, position);
            bindNegativeReport(entity, vh.getTopView(), position);
            bindCardClick(vh.getCoverView(), position, entity);

            // Each type 0 bind ends the "HomeList-setData" timing in TimeTracker.
            TimeTracker.INSTANCE.finishTiming("HomeList-setData");
            return;
        } else if (holder.getItemViewType() == 22 && holder instanceof HomeCategoryViewHolder) {
            HomeCategoryViewHolder vh = (HomeCategoryViewHolder) holder;
            HomeRoom entity = getRoom(position);
            if (entity == null) return;

            CategoryConfig config = createCategoryConfig(position, entity);
            // Type 22 cards use the simple negative-feedback mode, and their badge view, not a top
            // view, opens the report.
            config.setSimpleNegativeMode(true);
            vh.bind(entity, position, config);
            bindRoomClick(entity, vh.itemView, position);
            bindNegativeReport(entity, vh.getBadgeView(), position);
            bindCardClick(vh.getCoverView(), position, entity);
            return;
        } else if (holder.getItemViewType() == 1 && holder instanceof HomeRoomViewHolder) {
            HomeRoomViewHolder vh = (HomeRoomViewHolder) holder;
            HomeRoom entity = getRoom(position);
            if (entity == null) return;

            // Type 1 (lbs in a three-span grid) gets no cover click; its negative label opens the
            // report.
            vh.bind(entity, position, createCategoryConfig(position, entity));
            bindRoomClick(entity, vh.itemView, position);
            bindNegativeReport(entity, vh.getNegativeLabel(), position);
            return;
        } else if (holder.getItemViewType() == 9) {
            if (holder instanceof CityLordRankViewHolder) {
                CityLordRankViewHolder vh = (CityLordRankViewHolder) holder;
                List entityList = getCityLordList(position);

                // Both variants read the code from extras with "" as the default; the older
                // variant also gets a top-padding flag that is false when the host has no list
                // config.
                String valueOf = this.getExtra("KEY_HOME_LIST_ADAPTER_GD_CODE", "");
                if (entityList != null) {
                    vh.bind(entityList, valueOf, getHomeListConfig() != null ? getHomeListConfig().isShowTopRoomHolderPadding() : false);
                }

            } else if (holder instanceof CityLordRankNewViewHolder) {
                CityLordRankNewViewHolder vh = (CityLordRankNewViewHolder) holder;
                List entityList = getCityLordList(position);

                String valueOf = this.getExtra("KEY_HOME_LIST_ADAPTER_GD_CODE", "");
                // Only the newer variant shows a city name, which is also "" when never set.
                String cityName = this.getExtra("KEY_HOME_LIST_ADAPTER_CITY_NAME", "");
                if (entityList != null) {
                    vh.bind(entityList, valueOf, cityName);
                }
            }
        }

        // Record-room cards (type 10) and plain titles (type 11) are handled by helpers that
        // return true when they took the holder.
        if (bindRecordRoom(holder, position)) return;

        if (bindTitle(holder, position)) return;

        if (holder.getItemViewType() == 12) {
            // The same TitleMoreEntity is bound by whichever of the two holder classes was created
            // for this row.
            TitleMoreEntity entity = getData(position, TitleMoreEntity.class);
            if (holder instanceof TitleMoreViewHolder) {
                TitleMoreViewHolder vh = (TitleMoreViewHolder) holder;
                vh.bind(entity);
                vh.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTitleMoreClick(entity, position);
                        }
                    }
                });
            }
            if (holder instanceof TitleMoreLoadingViewHolder) {
                TitleMoreLoadingViewHolder vh = (TitleMoreLoadingViewHolder) holder;
                vh.bind(entity);
                vh.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onTitleMoreClick(entity, position);
                        }
                        // Only the loading variant flags the entity as loading, and it does so
                        // after the listener has been told about the tap.
                        entity.loading = true;
                    }
                });
            }
            return;
        } else if (holder.getItemViewType() == 13 && holder instanceof MvVideoViewHolder) {
            MvVideoViewHolder vh = (MvVideoViewHolder) holder;
            MvVideoEntity entity = getData(position, MvVideoEntity.class);
            vh.bind(entity, position);
            if (vh.itemView != null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // If the row has no ui entity, the group passed to the listener falls
                            // back to 0.
                            int group = uiEntity != null ? uiEntity.getGroup() : 0;
                            listener.onMvVideoClick(entity, group, position);
                        }
                    }
                });
            }
            return;
        } else if (holder.getItemViewType() == 14 && holder instanceof RoomCoverHolder) {
            RoomCoverHolder vh = (RoomCoverHolder) holder;
            // Positive-energy rooms (type 14) read the room through getData and report
            // onRoomPositionClick with its group instead of going through bindRoomClick.
            HomeRoom entity = getData(position, HomeRoom.class);
            vh.bind(entity, position);
            if (vh.itemView != null) {
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            int group = uiEntity != null ? uiEntity.getGroup() : 0;
                            listener.onRoomPositionClick(entity, group, position);
                        }
                    }
                });
            }
            return;
        } else if (holder.getItemViewType() == 18 && holder instanceof WideRoomViewHolder) {
            WideRoomViewHolder vh = (WideRoomViewHolder) holder;
            HomeRoom entity = getRoom(position);
            if (entity == null) return;

            CategoryConfig config = createCategoryConfig(position, entity);
            // The distance view is shown only for the wide first card, and only when the list
            // config asks for it; with no config it is off.
            config.setShowDistanceView(getHomeListConfig() != null ? getHomeListConfig().isShowDistanceView() : false);
            vh.bind(entity, position, config);
            bindRoomClick(entity, vh.itemView, position);
            bindNegativeReport(entity, vh.getBadgeView(), position);
            bindCardClick(vh.getCoverView(), position, entity);
            return;
        }

        // The remaining card types are tried in turn; each helper returns false for a holder it
        // does not own.
        if (bindRecommendBar(holder, position)) return;

        if (bindDanceRank(holder, position)) return;

        if (bindStarRank(holder, position)) return;

        if (bindGameVideo(holder, position)) return;

        if (bindVerticalRank(holder, position)) return;

        switch (holder.getItemViewType()) {
            case -1:
                if (holder.itemView != null) {
                    // Rows that resolved to -1 (no entity, unknown type or a type switched off)
                    // are collapsed to full width and 1 pixel high, so they take up almost no
                    // space.
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            1));
                }
                break;
            case 25:
                if (holder instanceof CategoryTipViewHolder) {
                    CategoryTipViewHolder tipViewHolder = (CategoryTipViewHolder) holder;
                    tipViewHolder.bindEntity(getData(position, CategoryTipCardEntity.class));
                }
                break;
            case 26:
                if (holder instanceof OfflineStarEntranceViewHolder) {
                    OfflineStarEntranceViewHolder offlineStarEntranceViewHolder = (OfflineStarEntranceViewHolder) holder;
                    OfflineStarEntranceEntityWrap entity = getData(
                            position, OfflineStarEntranceEntityWrap.class
                    );
                    offlineStarEntranceViewHolder.bindData(position, entity);
                }
                break;
            case 27:
                // RecyclerView layout params extend MarginLayoutParams, so the cast holds; the
                // "more" row drops its horizontal margins to span the full width.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                params.leftMargin = 0;
                params.rightMargin = 0;
                break;
        }
    }

    /**
     * A null entry is ignored. With subId 0 it opens the router page 405216649 with title, cid and
     * refresh mode in a bundle. Otherwise it opens the home list for that cid and subId with a
     * formatted title, which is "" when subName is empty. Each path logs its own click event.
     */
    private void openSubGame(SubGameEntity entity) {
        if (entity != null) {
            if (entity.subId == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_TITLE", entity.subName);
                bundle.putInt("KEY_CID", entity.cid);
                bundle.putInt("KEY_REFRESHMODE", entity.refreshMode);
                FARouterManager.getInstance().startActivity(activity,
                        405216649, bundle);
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_game_4968_allhero_click.getKey());
            } else {
                String title = !TextUtils.isEmpty(entity.subName) ? activity.getString(R.string.fx_pop_title_subids, entity.subName) : "";
                DorvatiaRouter.startHomeListActivityFromGameHero(activity, entity.cid, entity.subId,
                        title, entity.subName, entity.refreshMode);
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_game_4968_hothero_click.getKey());
            }
        }
    }

    /**
     * Like the other bindX helpers, it returns true when it bound the holder, and onBindViewHolder
     * then stops.
     */
    private boolean bindTitle(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 11 && holder instanceof CategoryTitleViewHolder) {
            CategoryTitleViewHolder vh = (CategoryTitleViewHolder) holder;
            vh.bind(getData(position, CategoryTitle.class));
            return true;
        }
        return false;
    }

    private boolean bindRecordRoom(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 10 && holder instanceof RoomCardHolder) {
            RoomCardHolder vh = (RoomCardHolder) holder;
            HomeRoom entity = getRoom(position);
            // A missing room still counts as handled, so the bind ends with the holder left
            // unbound.
            if (entity == null) return true;

            vh.bind(entity, position, createCategoryConfig(position, entity));
            bindRoomClick(entity, vh.itemView, position);
            bindNegativeReport(entity, vh.getBadgeView(), position);
            return true;
        }
        return false;
    }

    private boolean bindRecommendBar(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 15 && holder instanceof KumaoRecommendViewHolder) {
            KumaoRecommendViewHolder vh = (KumaoRecommendViewHolder) holder;
            // The holder refreshes its own content; the adapter passes it only the listener, not
            // any row data.
            vh.refresh();
            vh.setListener(listener);
            return true;
        }
        return false;
    }

    private boolean bindDanceRank(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 17 && holder instanceof DanceStarRankViewHolder) {
            DanceStarRankViewHolder vh = (DanceStarRankViewHolder) holder;
            // The rank entries are read as a raw List and handed to the holder as they are.
            List entities = getData(position, List.class);
            vh.bind(entities);
            return true;
        }
        return false;
    }

    private boolean bindStarRank(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 24 && holder instanceof StarRankViewHolder) {
            StarRankViewHolder vh = (StarRankViewHolder) holder;
            // Any exception while reading or binding the rank entity is caught and the holder
            // keeps its previous content; the method still reports the holder as handled.
            try {
                StarRankEntity entity = getData(position, StarRankEntity.class);
                vh.bind(entity);
            } catch (Exception e) {

            }
            return true;
        }
        return false;
    }

    private boolean bindGameVideo(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 20 && holder instanceof GameVideoViewHolder) {
            GameVideoViewHolder vh = (GameVideoViewHolder) holder;
            // The holder is told whether the page is visible before it binds, so binding can take
            // the visibility state into account.
            vh.setVisibleToUser(listHost.isVisibleToUser());
            ExcellentVideoEntity entity = getData(position, ExcellentVideoEntity.class);
            vh.bind(entity, position);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onExcellentVideoClick(entity);
                    }
                }
            });
            return true;
        }
        return false;
    }

    private boolean bindVerticalRank(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 21 && holder instanceof VerticalRankViewHolder) {
            VerticalRankViewHolder vh = (VerticalRankViewHolder) holder;
            vh.bindData(getData(position, VerticalRankListEntity.class));
            vh.setViewClickListener(listener);
            return true;
        }
        return false;
    }

    /**
     * 构建一个卡片的配置
     */
    protected CategoryConfig createCategoryConfig(int position, HomeRoom entity) {
        // The negative-report state is set first from this position and selectedPosition; then
        // cid, negative delete, recommend and title options are set. For category 1012, tab 1012
        // or hidden labels, the category view is off and label visibility comes from remote
        // config. Otherwise labels are turned on only inside the main frame activity, and
        // elsewhere the defaults of CategoryConfig stay.
        CategoryConfig config = new CategoryConfig();
        // Because this depends on selectedPosition, notifyItemChanged on the selected or cleared
        // position rebuilds the config and updates that card's negative-feedback look.
        NegativeReportHelper.updateNegativeReportState(entity, config, position, selectedPosition);
        config.setCid(categoryId + "");
        config.setShowNegativeDelete(true);
        config.setRecommonedOpen(RecommendOpenHelper.isRecommendOpen());
        config.setShowOptimizeLiveTitleEnable(LiveStreamPreloadConfig.isLiveTitleUIOptimizeModeTwo());
        // The display type is copied only when the host provides a list config.
        if (getHomeListConfig() != null) {
            config.setDisplayType(getHomeListConfig().getDisplayType());
        }

        if (getCategoryId() == 1012 ||
                getTabId() == 1012 || hideCategoryLabel) {
            config.setShowClassfiyView(false);
            config.setShowBottomLabel(RemoteConfig.isFxGameListBottomLabelShowEnable());
            config.setShowLable(RemoteConfig.isFxGameListLabelShowEnable());
        } else {
            if (LiveBaseManager.getInstance().isInstanceOfMainFrameActivity(activity)) {
                config.setShowLable(true);
                // Example: on the main frame with the remote category flag off, labels are shown
                // but the category view is hidden.
                if (RemoteConfig.isFxHomeShowCategoryEnable()) {
                    config.setShowClassfiyView(true);
                } else {
                    config.setShowClassfiyView(false);
                }
            }
        }

        return config;
    }

    /**
     * True for category 1012, tab 1012, hidden labels, or category 36; star rows then use layout
     * type 22 instead of type 0.
     */
    private boolean isSpecialLayout() {
        return isSpecialChannel() || isFeaturedChannel();
    }

    private boolean isSpecialChannel() {
        return (getCategoryId() == 1012 ||
                getTabId() == 1012 ||
                hideCategoryLabel);
    }

    private boolean isFeaturedChannel() {
        return getCategoryId() == 36;
    }

    /**
     * Returns -1 when the row has no entity, for any unknown uiType, and for danceStarRank or
     * verticalRank when their gate is off. "star" rows are further split by position, room kind
     * and layout. Example: an "lbs" row in a two-span grid while not refreshing gives
     * isNotThreeSpanGrid true, and so type 0.
     */
    @Override
    public int getItemViewType(int position) {
        HomeListUiEntity entity = getUiEntity(position);
        if (entity == null) return -1;
        String uiType = entity.getUiType();
        // A switch on a String throws NullPointerException on null, so every row with an entity
        // must have a non-null uiType.
        switch (uiType) {
            case "tipCard":
                return 25;
            case "offlineStar":
                return 0;
            case "starRecall":
                return 26;
            case "moreRecom":
                return 27;
        }

        if (!uiType.equals("star")) {
            if (uiType.equals("lbs")) {
                // During a refresh isNotThreeSpanGrid returns false, so lbs rows resolve to type 1
                // whatever the span count.
                return !isNotThreeSpanGrid() ? 1 : 0;

            } else if (uiType.equals("refresh")) {
                return 3;

            } else if (uiType.equals("lastPage")) {
                return 2;

            } else if (uiType.equals("hourlyRank")) {
                return 4;

            } else if (uiType.equals("conference_banner")) {
                return 5;

            } else if (uiType.equals("conference")) {
                return 6;

            } else if (uiType.equals("test_banner")) {
                return 999;

            } else if (uiType.equals("promotionBanner")) {
                return 7;

            } else if (uiType.equals("subGameList")) {
                return 8;

            } else if (uiType.equals("cityLord")) {
                return 9;

            } else if (uiType.equals("title")) {
                return 11;

            } else if (uiType.equals("title_more")) {
                return 12;

            } else if (uiType.equals("mv_video")) {
                return 13;

            } else if (uiType.equals("kumaoRecommendBar")) {
                return 15;

            } else if (uiType.equals("danceStarRank")) {

                // With the dance-rank flag off, the row becomes -1 and renders as a 1-pixel
                // spacer.
                if (FAConstant.isHourlyRankDanceOn()) {
                    return 17;
                }

                return -1;

            } else if (uiType.equals("starRank")) {
                return 24;

            } else if (uiType.equals("gameVideoCard")) {
                return 20;

            } else if (uiType.equals("verticalRank")) {
                // Only category 31003 can show the vertical rank; the switch is loaded before it
                // is read, and any other category gives -1.
                if (getCategoryId() == 31003) {
                    BigCardSwitch.ensureLoaded();
                    if (BigCardSwitch.isVerticalRankEnabled()) {
                        return 21;
                    }
                }
                return -1;
            } else if (uiType.equals("singer_commend")) {
                return 23;
            }

            return -1;
        } else {
            // Checks run in order: the wide first card at position 0, then records (10),
            // positive-energy rooms (14), special layout (22), and type 0 otherwise. Example: a
            // live, non-record room in category 36 at position 3 gives type 22.
            HomeRoom room = entity.getRoomData();
            // The wide card needs the category to match FirstWideCardHelper's cid, the helper to
            // be enabled, and the row to be first in the list.
            if (getCategoryId() == FirstWideCardHelper.getCid() &&
                    FirstWideCardHelper.isEnabled() && position == 0) {
                return 18;
            }

            //录像卡片
            if (room != null && room.isRecordType()) {
                return 10;
            } else if (room != null && room.isPositiveEnergy) {
                return 14;
            } else if (isSpecialLayout()) {
                return 22;
            }

            return 0;
        }
    }

    /**
     * A refreshing host counts as a three-span grid. A missing host, a missing RecyclerView or a
     * non-grid layout manager counts as not three-span.
     */
    private boolean isNotThreeSpanGrid() {
        if (listHost != null && listHost.isRefreshing()) {
            return false;
        }

        return listHost == null ||
                listHost.getRecyclerView() == null ||
                !(listHost.getRecyclerView().getLayoutManager() instanceof GridLayoutManager) ||
                ((GridLayoutManager) listHost.getRecyclerView().getLayoutManager()).getSpanCount() != 3;
    }

    /**
     * Lists without a GridLayoutManager report a single span.
     */
    public int getSpanCount() {
        if (listHost == null ||
                listHost.getRecyclerView() == null ||
                !(listHost.getRecyclerView().getLayoutManager() instanceof GridLayoutManager)) {
            return 1;
        }

        return ((GridLayoutManager) listHost.getRecyclerView().getLayoutManager()).getSpanCount();
    }

    /**
     * FullSpanHelper can force a full row for any entity; otherwise the type list decides. Room
     * cards (0, 1, 22, 10, 14), video cards (13, 20) and conference (6) are not in it, so they
     * take a single span.
     */
    public boolean isFullSpanPosition(int position) {
        HomeListUiEntity listUiEntity = getUiEntity(position);
        if (FullSpanHelper.isFullSpan(listUiEntity)) {
            return true;
        }

        int viewType = getItemViewType(position);
        return viewType == 2 ||
                viewType == 3 ||
                viewType == 4 ||
                viewType == 17 ||
                viewType == 5 ||
                viewType == 999 ||
                viewType == 7 ||
                viewType == 8 ||
                viewType == 9 ||
                viewType == 11 ||
                viewType == 12 ||
                viewType == 25 ||
                viewType == 26 ||
                viewType == 27 ||
                viewType == 15 ||
                viewType == 18 ||
                viewType == 21 ||
                viewType == 23 ||
                viewType == 24 ||
                viewType == -1;
    }

    /** Title rows (type 11 and 12) head a section of rooms. */
    public boolean isHeaderItem(int position) {
        int viewType = getItemViewType(position);
        return viewType == 11 || viewType == 12;
    }

    /**
     * The lbs entry in a three-span grid (type 1) takes the rest of the row it starts in.
     */
    public boolean isRowFiller(int position) {
        return getItemViewType(position) == 1;
    }

    /** Rows of type -1 (no entity, or a type switched off) are empty and get no spacing. */
    public boolean isNoDecoration(int position) {
        return getItemViewType(position) == -1;
    }

    /** How many single-span items precede position since the last full-row item. */
    public int getIndexInSection(int position) {
        // Delegates to LayoutHelper, which receives this adapter and works from its per-position
        // queries.
        return LayoutHelper.getSectionIndex(this, position);
    }

    /** A room card that shows the city of its room (the city tab lays these out by their own column). */
    public boolean isCityLabelItem(int position) {
        // Full-row items are never counted, even when they hold a room with a city name.
        if (isFullSpanPosition(position)) {
            return false;
        }
        HomeRoom room = getRoom(position);
        return room != null && !TextUtils.isEmpty(room.getCityName());
    }

    /** How many city-label cards precede position since the last full-row item. */
    public int getCityLabelIndex(int position) {
        // Walks backwards until the first full-row item. Example: 0 title, 1 city card, 2 card
        // without city, 3 city card; getCityLabelIndex(4) counts 3 and 1, stops at 0 and returns
        // 2.
        int index = 0;
        for (int i = position - 1; i >= 0; i--) {
            if (isFullSpanPosition(i)) {
                break;
            }
            if (isCityLabelItem(i)) {
                index++;
            }
        }
        return index;
    }

    /**
     * A row is the representative only if its uiType is a grouped type and groupPositions maps its
     * group to exactly this position; an unmapped group returns -1, which matches no valid
     * position. The row must have a ui entity, because getUiType is called without a null check.
     */
    public boolean isGroupRepresentative(int position) {
        HomeListUiEntity uiEntity = getUiEntity(position);
        if (FullSpanHelper.isGroupedType(uiEntity.getUiType()) && groupPositions != null && groupPositions.get(uiEntity.getGroup(), -1) == position) {
            return true;
        } else {
            return false;
        }
    }

    protected void onRoomClick(HomeRoom entity, int position) {
        // A plain room click passes time 0; only the playback path in onItemClicked passes a
        // playback id.
        onRoomClickWithTime(entity, position, 0);
    }

    protected void onRoomClickWithTime(HomeRoom entity, int position, long time) {
        // Clicks that ClickThrottle refuses are dropped before the listener sees them.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (listener != null) {
            listener.onRoomIdClick(entity, position, time);
        }
    }

    public void setGroupPositions(SparseIntArray position) {
        this.groupPositions = position;
    }

    /**
     * A null list keeps the current data; otherwise the contents are replaced and every row is
     * rebound.
     */
    public void replaceItems(List<HomeListUiEntity> newDataSource) {
        if (newDataSource == null) {
            return;
        } else {
            dataList.clear();
            dataList.addAll(newDataSource);
            notifyDataSetChanged();
        }
    }

    /**
     * Diffing happens only when the caller allows it and FeatureFlagCache enables it; otherwise
     * the list does a full rebind.
     */
    public void setItemsWithDiff(List<HomeListUiEntity> newData, boolean allowDiff) {
        if (allowDiff && FeatureFlagCache.isFeatureEnabled()) {
            replaceItemsWithDiff(newData);
        } else {
            replaceItems(newData);
        }
    }

    /**
     * The old list goes to the callback before dataList is refilled, and the new list after.
     * Dispatching the diff result lets RecyclerView update and animate only the changed rows
     * instead of rebinding all of them.
     */
    public void replaceItemsWithDiff(List<HomeListUiEntity> newData) {
        if (newData == null) {
            return;
        }
        this.diffCallback.setOldList(this.dataList);
        this.dataList.clear();
        this.dataList.addAll(newData);
        this.diffCallback.setNewList(this.dataList);
        DiffUtil.calculateDiff(this.diffCallback).dispatchUpdatesTo(this);
    }

    /**
     * Both ends of the range are included, and only holders currently laid out are touched.
     * Vertical-rank rows refresh their PK icon; room rows rebind base info, and type 22 holders
     * also rebind their labels, without a full onBindViewHolder.
     */
    public void refreshVisibleItems(int startPosition, int endPosition) {
        RecyclerView recyclerView = this.listHost.getRecyclerView();
        if (recyclerView == null) {
            return;
        }

        for (int i = startPosition; i <= endPosition; i += 1) {
            int viewType = getItemViewType(i);
            if (viewType == 21) {
                RecyclerView.ViewHolder itemViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (itemViewHolder instanceof VerticalRankViewHolder) {
                    VerticalRankViewHolder vh = (VerticalRankViewHolder) itemViewHolder;
                    vh.bindPkIcon();
                }
            } else if (isRoomViewType(viewType)) {
                HomeRoom entity = getRoom(i);
                if (entity == null) {
                    continue;
                }

                RecyclerView.ViewHolder thisViewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (thisViewHolder == null) continue;

                if (thisViewHolder instanceof CategoryViewHolder) {
                    CategoryViewHolder viewHolder = (CategoryViewHolder) thisViewHolder;
                    viewHolder.bindBaseInfo(entity);
                }
                if (thisViewHolder instanceof HomeCategoryViewHolder) {
                    HomeCategoryViewHolder viewHolder = (HomeCategoryViewHolder) thisViewHolder;
                    viewHolder.bindLabels(entity);
                }
            }
        }
    }

    /**
     * startPosition is clamped to 0 and endPosition is exclusive. A negative end, or an end before
     * the start, returns null rather than an empty list. Example: (-2, 5) scans positions 0 to 4.
     */
    public List<PreloadItem> getPreloadItems(int startPosition, int endPosition) {
        if (startPosition < 0) {
            startPosition = 0;
        }
        if (dataList == null || endPosition < 0 || endPosition < startPosition) {
            return null;
        }
        List<PreloadItem> list = new ArrayList<>(endPosition - startPosition);
        for (int i = startPosition; i < endPosition; i += 1) {

            if (!isRoomViewType(getItemViewType(i))) {
                continue;
            }

            HomeRoom room = getRoom(i);
            // Record rooms and voice-room cast rooms are never preloaded, and neither are rows
            // without a room.
            if (isUnplayableRoom(room)) {
                continue;
            }
            PreloadItem preloadItem = new PreloadItem();
            preloadItem.setRoomId(String.valueOf(room.getRoomId()));
            preloadItem.setVideoCover(room.getVideoCover());
            preloadItem.setVideoCoverHash(room.getVideoCoverHash());
            list.add(preloadItem);
        }
        return list;
    }

    /**
     * Unlike getPreloadItems, endPosition is inclusive. Only positions whose view is currently
     * laid out and implements PlaylistItemView are collected.
     */
    public List<PlaylistItemInfo> getPlayListItems(LinearLayoutManager layoutManager, int startPosition, int endPosition) {
        // A negative end returns null. startPosition is clamped to 0 afterwards, so (-3, 2) scans
        // 0 to 2.
        if (dataList == null || endPosition < 0) {
            return null;
        }
        if (startPosition < 0) {
            startPosition = 0;
        }
        List<PlaylistItemInfo> list = new ArrayList<>(6);
        int spanIndex = 0;
        for (int i = startPosition; i <= endPosition; i += 1) {
            // The span index is advanced for every position, including rows that are skipped, so
            // it follows the grid column of position i.
            spanIndex = ExposureHelper.adjustSpanIndex(layoutManager, spanIndex, i);

            int viewType = getItemViewType(i);
            if (viewType == 20) {
                View v = layoutManager.findViewByPosition(i);
                if (v instanceof PlaylistItemView) {
                    ExcellentVideoEntity entity = getExcellentVideo(i);
                    PlaylistItemInfo info = new PlaylistItemInfo();
                    info.itemView = (PlaylistItemView) v;
                    if (info.itemView != null) {
                        // Each collected item view is told to use a visible ratio of 0.7.
                        info.itemView.setVisibleRatio(0.7f);
                    }
                    info.position = i;
                    // Game videos carry only a video URL as cover and no second cover.
                    info.setVideoCovers(entity.videoUrl, "");
                    info.videoCoverHash = entity.videoCoverHash;
                    info.categoryId = categoryId;
                    info.spanIndex = spanIndex;
                    list.add(info);
                }
            } else if (isRoomViewType(viewType)) {
                View v = layoutManager.findViewByPosition(i);
                if (v instanceof PlaylistItemView) {
                    HomeRoom room = getRoom(i);
                    if (isUnplayableRoom(room)) {
                        continue;
                    }
                    PlaylistItemInfo info = new PlaylistItemInfo();
                    // liveType is 1 for PC live rooms and 2 for all others.
                    info.liveType = room.isLivingPc() ? 1 : 2;
                    info.roomId = room.getRoomId();
                    info.itemView = (PlaylistItemView) v;
                    if (info.itemView != null) {
                        info.itemView.setVisibleRatio(0.7f);
                    }
                    // Rooms that are voice live, or cast from a voice room, are flagged as voice.
                    info.isVoice = room.isVoiceLive() || room.isRoomCastOfVoiceRoom();
                    info.position = i;
                    info.setVideoCovers(room.getVideoCover(), room.getOriginVideoCover());
                    info.videoCoverHash = room.getVideoCoverHash();
                    info.originVideoCoverHash = room.getOriginVideoCoverHash();
                    info.recomJson = room.recomJson;
                    info.categoryId = categoryId;
                    info.lowVideoCover = room.getLowVideoCover();
                    info.lowVideoCoverHash = room.getLowVideoCoverHash();
                    // A room currently in PK is listed but marked as not playable.
                    info.playable = !room.isNowPk();
                    info.spanIndex = spanIndex;
                    list.add(info);
                }
            }
        }
        return list;
    }

    /**
     * Shared by preload and playlist collection so both skip the same rooms.
     */
    private boolean isUnplayableRoom(@Nullable HomeRoom room) {
        return room == null ||
                room.isRecordType() ||          //录像类型 不需要播放
                room.isRoomCastOfVoiceRoom();   //语音房挂麦 不需要播放
    }

    public boolean isRoomItem(int position) {
        return isRoomViewType(getItemViewType(position));
    }

    /**
     * Counts only positions that hold a room and compares them by reference, returning the room's
     * ordinal among rooms, not its adapter position. Example: 0 title, 1 room A, 2 room B gives
     * indexOfRoom(B) = 1; a room not in the list gives -1.
     */
    public int indexOfRoom(HomeRoom room) {
        int roomIndex = 0;
        for (int i = 0; i < getItemCount(); i += 1) {
            HomeRoom homeRoom = getRoom(i);
            if (homeRoom == null) continue;
            if (homeRoom == room) {
                return roomIndex;
            }
            roomIndex += 1;
        }
        return -1;
    }

    /**
     * Both ends are included; positions without a room are skipped.
     */
    public List<HomeRoom> getRoomsInRange(int start, int end) {
        List<HomeRoom> list = new ArrayList<>();
        for (int i = start; i <= end; i += 1) {
            HomeRoom entity = getRoom(i);
            if (entity != null) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Returns the first game video in the inclusive range, or null when there is none.
     */
    public ExcellentVideoEntity getFirstExcellentVideo(int startPosition, int endPosition) {
        for (int i = startPosition; i <= endPosition; i += 1) {
            ExcellentVideoEntity entity = getExcellentVideo(i);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Only rows whose uiType is "mv_video" and whose data casts to MvVideoEntity are collected;
     * the range is inclusive.
     */
    public List<MvVideoEntity> getMvVideos(int startPosition, int endPosition) {
        List<MvVideoEntity> list = new ArrayList<>();
        for (int i = startPosition; i <= endPosition; i += 1) {
            HomeListUiEntity entity = getUiEntity(i);
            if (entity == null) continue;

            if (!isUiTypeIn(entity.getUiType(), "mv_video")) {
                continue;
            }

            MvVideoEntity videoEntity = entity.getDataCastSafe(MvVideoEntity.class);
            if (videoEntity != null) {
                list.add(videoEntity);
            }
        }
        return list;
    }

    /**
     * False for an empty or null uiType and for no targets; otherwise it is an exact,
     * case-sensitive match against any target.
     */
    private boolean isUiTypeIn(String uiType, String... targetTypes) {
        if (targetTypes == null || targetTypes.length == 0) {
            return false;
        }

        if (TextUtils.isEmpty(uiType)) {
            return false;
        }

        for (String targetType : targetTypes) {
            if (uiType.equals(targetType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects the kugouId of each room in the inclusive range; ids of zero or below are dropped.
     */
    public List<Long> getKugouIds(int start, int end) {
        List<HomeRoom> list = getRoomsInRange(start, end);

        List<Long> kugouIds = new ArrayList<>();
        for (HomeRoom room : list) {
            if (room.kugouId > 0) {
                kugouIds.add(room.kugouId);
            }
        }

        return kugouIds;
    }

    public List<HomeDataHelper.SectionItem> getVisibleRoomKeys(GridLayoutManager layoutManager) {
        return getVisibleRoomKeysWithSource(layoutManager, null);
    }

    /**
     * A null layout manager gives an empty list, but no visible positions gives null, so callers
     * must handle both. last is clamped to the item count, and only views that HomeDataHelper
     * considers visible are counted. Without dotExt each item records its adapter position; with
     * dotExt it records the subscribe and mobile-live flags instead.
     */
    public List<HomeDataHelper.SectionItem> getVisibleRoomKeysWithSource(GridLayoutManager layoutManager, String dotExt) {
        if (layoutManager == null) return new ArrayList<>();

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first < 0 || last < 0) return null;

        if (last >= getItemCount()) {
            last = getItemCount() - 1;
        }
        List<HomeDataHelper.SectionItem> list = new ArrayList<>();
        for (int i = first; i <= last; i += 1) {
            View view = layoutManager.findViewByPosition(i);
            if (!HomeDataHelper.isItemVisible(view)) {
                continue;
            }
            HomeRoom room = getRoom(i);
            if (room == null) continue;
            if (TextUtils.isEmpty(dotExt)) {
                list.add(new HomeDataHelper.SectionItem(room.getRoomId(), "", room.getUserId(), i));
            } else {
                list.add(new HomeDataHelper.SectionItem(room.getRoomId(),
                        dotExt,
                        room.getUserId(), room.hasSubscribe(), room.isLivingMobile()));
            }
        }

        return list;
    }

    @Override
    public void selectPosition(int position) {
        // ExposureGuardHelper decides whether the change is allowed. If so, the previous card is
        // cleared and notified first, then the new position is stored and rebound.
        if (HotRecommendHelper.ExposureGuardHelper.checkExposure(activity, selectedPosition, position, getItemCount())) {
            clearSelection();
            selectedPosition = position;
            onSelectionChanged(true, position);
        }
    }

    @Override
    public void clearSelection() {
        // The field is reset before notifying, so the rebind of the old position already sees no
        // selection and draws the card in its normal state.
        int selectedPosition = this.selectedPosition;
        this.selectedPosition = RecyclerView.NO_POSITION;
        if (HotRecommendHelper.ExposureGuardHelper.canClear(activity, selectedPosition)) {
            onSelectionChanged(false, selectedPosition);
        }
    }

    /**
     * notifyItemChanged rebinds the row, and createCategoryConfig reads the new selectedPosition;
     * the scanned flag is not used here.
     */
    protected void onSelectionChanged(boolean scanned, int position) {
        notifyItemChanged(position);
    }

    /**
     * Drops all rows and the selection, then rebinds everything.
     */
    public void clear() {
        dataList.clear();
        selectedPosition = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }


    /**
     * 绑定负反馈view callback
     */
    protected void bindNegativeView(@NonNull RecyclerView.ViewHolder holder, HomeNegativeView negativeView) {
        // Closing the view clears the selection. An "unlike" is forwarded with the holder's
        // current adapter position and is dropped when the holder is no longer bound (position
        // below 0) or there is no listener.
        if (negativeView == null || holder == null) {
            return;
        }

        negativeView.setListener(new HomeNegativeView.ReportListener() {
            @Override
            public void onClose() {
                clearSelection();
            }

            @Override
            public void onUnlike(CategoryBaseInfo entity, String reason) {
                if (entity != null && listener != null) {
                    int position = holder.getAdapterPosition();
                    if (position < 0) return;
                    listener.onNegativeFeedback(entity, position, reason);
                }
            }
        });
    }

    /**
     * 绑定房间点击监听事件
     */
    protected void bindRoomClick(HomeRoom entity, View itemView, int position) {

        // The item click goes to onItemClicked, which reads the position from the view's tag, so a
        // tap is ignored unless an Integer tag is set on the item view.
        if (entity == null || itemView == null) return;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeListAdapter.this.onItemClicked(v);
            }
        });

        // Category 30067 gets no long-press negative report; bindNegativeReport skips it too.
        if (categoryId != 30067) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    NegativeReportConfig config = new NegativeReportConfig();
                    config.setNegativeReport(HomeListAdapter.this);
                    config.setPosition(position);
                    config.setUserId(entity.getUserId());
                    // The helper's result becomes the long-click return value, which tells Android
                    // whether the press was consumed.
                    return NegativeReportHelper.reportNegative(config);
                }
            });
        }
    }

    /**
     * 绑定负反馈
     */
    protected void bindNegativeReport(HomeRoom entity, View itemView, int position) {
        // This replaces any click listener already on the given view, so the view opens the report
        // instead of its previous action.
        if (entity == null || itemView == null || categoryId == 30067) {
            return;
        }

        itemView.setOnClickListener(view -> showNegativeReport(position, entity, view));
    }

    /**
     * 显示负反馈界面（点击交互）
     */
    private void showNegativeReport(int position, HomeRoom entity, View it) {
        // Same config as the long-press path, but the report is opened through
        // reportNegativeSilently.
        NegativeReportConfig config = new NegativeReportConfig();
        config.setNegativeReport(this);
        config.setPosition(position);
        config.setUserId(entity.getUserId());
        NegativeReportHelper.reportNegativeSilently(config);
    }

    /**
     * 房间点击事件
     */
    private void onItemClicked(View view) {
        // A tap is dropped when the tag is not an Integer, clicks are locked, or the tagged
        // position holds no room. With the title-notice flag on and the room's label pointing at a
        // playback, the playback id is passed as the time and stored as the room's last playback.
        // Otherwise a plain room click with time 0 is sent.
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) return;
        if (isClickLocked()) return;

        int position = ((Integer) tag).intValue();
        HomeRoom entity = getRoom(position);
        if (entity == null) return;

        if (FAConstant.isLiveTitleNoticeEnabled()) {
            LiveTitleEntity titleEntity = entity.getLabelV2();
            if (titleEntity != null && entity.isPlayback(titleEntity.getPlaybackId())) {
                onRoomClickWithTime(entity, position, titleEntity.getPlaybackId());
                entity.setLastPlaybackId(titleEntity.getPlaybackId());
                return;
            }
        }

        onRoomClick(entity, position);

    }

    /**
     * 绑定房间卡相关点击事件
     */
    public void bindRoomActions(NegativeReport negativeReport, final HomeRoom entity, int group, int position, View cover, View title, View more) {

        // Follow state is read from HotRecommendCache at bind time and stored in the BI entity used by
        // every listener below.
        boolean followed = HotRecommendCache.getInstance().getFollowState(entity.getUserId());
        // The follow state is read when the actions are bound, so a later follow change does not
        // reach these listeners until they are bound again.
        final NegativeReportBiEntity biEntity = new NegativeReportBiEntity(entity.roomId, group, followed);
        NegativeReportConfigEntity configEntity =
                new NegativeReportConfigEntity(negativeReport, title, position,
                        entity.roomId, entity.kugouId, entity.getUserId());
        configEntity.setCheckFollow(true);

        // Long-press on the cover and tap on "more" share the same config and BI entity, so both
        // report the same room, position and follow state.
        final NegativeLongClickListener longClickListener = new NegativeLongClickListener(cover.getContext(), configEntity, biEntity);
        final NegativeClickListener clickListener = new NegativeClickListener(cover.getContext(), configEntity, biEntity);

        cover.setOnLongClickListener(longClickListener);
        if (more != null) {
            more.setOnClickListener(clickListener);
        }
        if (title != null) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // A title tap notifies the listener and also logs the click with the BI
                        // entity.
                        listener.onRoomItemClick(entity, position);
                    }
                    NegativeReportUtils.reportTitleClick(activity, biEntity);
                }
            });
        }
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the negative-report guard blocks this position against the current
                // selection, cover taps do not open the room.
                if (HotRecommendHelper.ExposureGuardHelper.shouldBlockClick(negativeReport, selectedPosition, position)) {
                    return;
                }
                HomeListAdapter.this.onItemClicked(v);
            }
        });
    }

    /**
     * 绑定首页卡片封面点击事件
     */
    protected void bindCardClick(View cover, int position, HomeRoom entity) {
        // Nothing is bound for a missing room, a negative position or a missing cover.
        if (entity == null || position < 0 || cover == null) {
            return;
        }

        // On cards bound through onBindViewHolder, a cover tap reports onRoomSelected and does not
        // pass through onItemClicked or ClickThrottle.
        cover.setOnClickListener(view -> notifyRoomSelected(entity, view));
    }

    private void notifyRoomSelected(HomeRoom entity, View receiver) {
        if (listener != null) {
            listener.onRoomSelected(entity);
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setHideCategoryLabel(boolean hide) {
        hideCategoryLabel = hide;
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * A stored null, like a missing key, returns the default. The cast is unchecked, so a stored
     * value of another type throws ClassCastException where the caller assigns the result.
     */
    public <T> T getExtra(String key, T defaultValue) {
        Object object = extras.get(key);
        if (object == null) {
            return defaultValue;
        }
        return (T) object;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }


    /**
     * Null when there is no host or the host has no config; callers fall back to false or keep the
     * config defaults.
     */
    public HomeListConfigEntity getHomeListConfig() {
        return listHost != null ? listHost.getListConfig() : null;
    }

    public ExcellentVideoEntity getExcellentVideo(int position) {
        return getData(position, ExcellentVideoEntity.class);
    }

    public ConferenceCategoryInfo getConferenceInfo(int position) {
        return getData(position, ConferenceCategoryInfo.class);
    }

    public ConferenceBannerCategoryInfo getConferenceBannerInfo(int position) {
        return getData(position, ConferenceBannerCategoryInfo.class);
    }

    public PromotionBannerInfo getPromotionBannerInfo(int position) {
        return getData(position, PromotionBannerInfo.class);
    }

    /**
     * False for the last-page, refresh, promotion banner, sub-game and wide first-card rows; true
     * for every other type, including -1.
     */
    public boolean isRegularItem(int position) {

        int itemViewType = getItemViewType(position);

        return itemViewType != 2 &&      // 上拉显示最后页
                itemViewType != 3 &&     // 刷新shimmer
                itemViewType != 7 &&
                itemViewType != 8 &&      // 子游戏位
                itemViewType != 18;
    }


    public boolean isMvVideoItem(int position) {
        return getItemViewType(position) == 13;
    }


    /**
     * Both ends are included and only laid-out holders are touched. When the page becomes visible,
     * attach-aware holders rebind first; then game videos get the visibility flag and category
     * holders are told about the change.
     */
    public void notifyHolderRange(boolean isVisible, int firstVisiblePosition, int lastVisiblePosition) {
        RecyclerView recyclerView = listHost.getRecyclerView();

        if (recyclerView == null) {
            return;
        }

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i += 1) {
            RecyclerView.ViewHolder itemViewHolder =
                    recyclerView.findViewHolderForAdapterPosition(i);

            if (isVisible && itemViewHolder instanceof AttachAwareViewHolder) {
                ((AttachAwareViewHolder) itemViewHolder).onBindView();
            }

            if (itemViewHolder instanceof GameVideoViewHolder) {
                ((GameVideoViewHolder) itemViewHolder).setVisibleToUser(isVisible);
            } else if (itemViewHolder instanceof CategoryViewHolder) {
                ((CategoryViewHolder) itemViewHolder).onVisibleChanged(isVisible);
            }
        }
    }


    /**
     * Refreshes every laid-out category holder in the visible range; an inverted range returns
     * early, and any exception during the pass is ignored.
     */
    public void refreshVisibleHolders(RecyclerView mainListView,
                                      FixGridLayoutManager mainListLayoutManager) {

        if (mainListLayoutManager == null || mainListView == null) {
            return;
        }

        try {
            int firstPosition = mainListLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = mainListLayoutManager.findLastVisibleItemPosition();

            if (firstPosition > lastPosition) {
                return;
            }

            for (int i = firstPosition; i <= lastPosition; i += 1) {
                RecyclerView.ViewHolder viewHolder = mainListView.findViewHolderForAdapterPosition(i);
                if (viewHolder instanceof CategoryViewHolder) {
                    CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                    holder.refresh();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops playback in every laid-out game-video holder between the two positions, both included.
     */
    public void stopExcellentVideos(int firstVisiblePosition, int lastVisiblePosition) {
        RecyclerView recyclerView = listHost.getRecyclerView();

        if (recyclerView == null) {
            return;
        }

        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i += 1) {
            RecyclerView.ViewHolder itemViewHolder =
                    recyclerView.findViewHolderForAdapterPosition(i);

            if (itemViewHolder instanceof GameVideoViewHolder) {
                ((GameVideoViewHolder) itemViewHolder).stopPlay();
            }
        }
    }

    /**
     * Only the first "starRecall" row is touched. An empty or null entity removes that row;
     * otherwise the entity is stored in the row's wrapper, and a wrapper is created when the row
     * has none. The iterator allows removal during the loop, and the list is rebound only when
     * such a row was found.
     */
    public void updateCallbackStarList(CallbackStarListEntity newEntity) {

        Iterator<HomeListUiEntity> it = this.dataList.iterator();

        while (it.hasNext()) {
            HomeListUiEntity homeListUiEntity = it.next();
            if (homeListUiEntity == null || !TextUtils.equals(homeListUiEntity.getUiType(), "starRecall")) {
                continue;
            }

            if (newEntity == null || newEntity.isEmpty()) {
                it.remove();
            } else {
                OfflineStarEntranceEntityWrap wrapper = homeListUiEntity.getDataCastSafe(
                        OfflineStarEntranceEntityWrap.class
                );

                if (wrapper == null) {
                    wrapper = new OfflineStarEntranceEntityWrap();
                    homeListUiEntity.setData(wrapper);
                }

                wrapper.mCallbackStarListEntity = newEntity;
            }
            notifyDataSetChanged();

            break;
        }
    }


    public BigCardHelper getBigCardHelper() {
        return this.bigCardHelper;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Detach and attach are forwarded so holders that track being on screen can start or stop
        // their work.
        if (holder instanceof AttachAwareViewHolder) {
            ((AttachAwareViewHolder) holder).onViewHolderDetach();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AttachAwareViewHolder) {
            ((AttachAwareViewHolder) holder).onViewHolderAttach();
        }
    }

    /**
     * The set of view types treated as live room cards by the range queries for preload, playlist,
     * refresh and isRoomItem.
     */
    private boolean isRoomViewType(int viewType) {
        return viewType == 0 ||
                viewType == 22 ||
                viewType == 1 ||
                viewType == 16 ||
                viewType == 18;
    }

    /**
     * Callbacks the host implements for taps, long-presses, refresh requests and negative feedback
     * raised by rows in this list.
     */
    public interface HomeListListener {

        void onRefreshRequested();

        void onSelectionCleared();

        void onNegativeFeedback(CategoryBaseInfo entity, int position, String reason);

        void onTitleClick(CategoryTitle entity);

        void onRoomSelected(HomeRoom entity);

        void onRoomLongClick(HomeRoom entity, int position);

        void onRankClick();

        void onCategoryLabelClick(HomeRoom label);

        void onRoomItemClick(HomeRoom entity, int position);

        void onRoomPositionClick(HomeRoom entity, int group, int position);

        void onRoomIdClick(HomeRoom entity, int position, long time);

        void onRoomListClick(HomeRoom entity, List<HomeRoom> entityList, int position, long time);

        void onExcellentVideoClick(ExcellentVideoEntity entity);

        void onMvVideoClick(MvVideoEntity entity, int group, int position);

        void onTitleMoreClick(TitleMoreEntity entity, int position);

        void onConferenceClick(ConferenceCategoryInfo entity, int position);

        void onPromotionClick(PromotionEntity entity, int position);

        void onSingerClick(SingerRecommendEntity.Content mContent, int position);

        void onSingerIdClick(SingerRecommendEntity.Content mContent, int position, long singerId);

        void onSingerNameClick(SingerRecommendEntity.Content mContent, int position, String singerName);
    }

}
