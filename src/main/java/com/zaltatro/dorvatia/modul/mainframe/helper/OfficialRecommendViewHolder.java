package com.zaltatro.dorvatia.modul.mainframe.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.utils.ActivityInterceptHelper;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.SpaceItemDecoration;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.watch.category.roomscale.RoomScaleHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra.BaseRoomBiExtra;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.report.BiReporter;
import com.zaltatro.dorvatia.core.modul.livehall.entity.LiveHallOfficialRecommendListEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.OfficialRecommendEntity;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListConfigEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.GuideEnterRoomEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.layout.CoverLayoutHelper;
import com.zaltatro.dorvatia.resources.ResourceIds;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OfficialRecommendViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private RecyclerView recyclerView;
    private TextView titleView;
    private OfficialRecommendAdapter adapter;
    private FixLinearLayoutManager layoutManager;
    private int itemSpacing;
    private List<LiveHallOfficialRecommendListEntity.CollectionEntity> collections = new ArrayList<>();
    private String recomJson;

    private Runnable guideEnterRoomTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new GuideEnterRoomEvent());
        }
    };

    public OfficialRecommendViewHolder(Activity activity, View itemView, int itemSpacing) {
        super(itemView);
        this.activity = activity;
        this.itemSpacing = DisplayUtils.dip2px(activity, 4.0f);
        titleView = (TextView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_recommend_title);
        recyclerView = (RecyclerView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_recommend_list);
        this.adapter = new OfficialRecommendAdapter();
        layoutManager = new FixLinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false);
        layoutManager.setInitialPrefetchItemCount(4);
        recyclerView.setLayoutManager(layoutManager);
        // 水平 item 间距 = itemSpacing，首尾各留 11dp
        SpaceItemDecoration officialSpace = new SpaceItemDecoration(0, this.itemSpacing, false);
        officialSpace.setTailSpace(DisplayUtils.dip2px(this.activity, 11.0f));
        officialSpace.setHeadSpace(DisplayUtils.dip2px(this.activity, 11.0f));
        recyclerView.addItemDecoration(officialSpace);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止时检测可见区域
                    reportVisibleExposure();
                }
            }
        });
    }

    public void updateData(LiveHallOfficialRecommendListEntity entity) {
        if (entity != null && entity.list != null && !entity.list.isEmpty()) {
            collections.clear();
            collections.addAll(entity.list);
            adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(entity.unit)) {
                titleView.setText(entity.unit);
            }
            recomJson = entity.recomJson;
            AppLog.debug("pxfd-oc_recommend", "updateData");
        }
    }

    public String getRecomJson() {
        return recomJson;
    }

    private class OfficialRecommendAdapter extends RecyclerView.Adapter<OfficialRecommendAdapter.ItemViewHolder> {
        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemViewHolder(View.inflate(activity, ResourceIds.LayoutIds.official_recommend_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            final LiveHallOfficialRecommendListEntity.CollectionEntity entity = collections.get(position);
            // 加载封面
            loadCover(entity, holder.coverImage);
            // 处理标签显示
            if (TextUtils.isEmpty(entity.tagSubname) && TextUtils.isEmpty(entity.tagName)) {
                holder.tagLayout.setVisibility(View.GONE);
            } else {
                holder.tagLayout.setVisibility(View.VISIBLE);
                // 副标签
                if (TextUtils.isEmpty(entity.tagSubname)) {
                    holder.tagSubnameText.setVisibility(View.GONE);
                } else {
                    holder.tagSubnameText.setText(entity.tagSubname);
                    holder.tagSubnameText.setVisibility(View.VISIBLE);
                }
                // 主标签
                if (TextUtils.isEmpty(entity.tagName)) {
                    holder.tagNameText.setVisibility(View.GONE);
                } else {
                    holder.tagNameText.setText(entity.tagName);
                    holder.tagNameText.setVisibility(View.VISIBLE);
                }
            }

            if(holder.tagNameText.getBackground() instanceof GradientDrawable && !TextUtils.isEmpty(entity.tagColor)){
                GradientDrawable drawable = (GradientDrawable) holder.tagNameText.getBackground();
                // 主标签背景色支持自定义
                try {
                    drawable.setColor(Color.parseColor(entity.tagColor));
                    holder.tagNameText.setBackground(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 处理星光图片（只取前两张）
            List<String> starImgList = entity.starImgPathList;
            if (CollectionUtils.isEmpty(starImgList) || starImgList.size() < 2) {
                holder.starLayout.setVisibility(View.GONE);
            } else {
                loadStarImage(holder.starImage1, starImgList.get(0));
                loadStarImage(holder.starImage2, starImgList.get(1));
                holder.starLayout.setVisibility(View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!ClickThrottle.tryAcquire500ms()){
                        return;
                    }
                    if(entity.jumpType == 4){
                        //点击跳转tab页
                        openClassifyTab(entity);
                    }else if(entity.jumpType == 2){
                        openJumpUrl(entity);
                    }else if(entity.jumpType == 3){
                        handleBannerClick(entity);
                    } else {
                        enterLiveRoom(entity, position);
                    }
                    // 点击上报
                    reportItemClick(entity, position);
                }
            });

        }

        private void loadCover(LiveHallOfficialRecommendListEntity.CollectionEntity entity, ImageView coverImage) {
            if (entity == null || coverImage == null) {
                return;
            }
            String coverUrl = entity.coverPath;
            if(entity.jumpType == 0 && !CollectionUtils.isEmpty(entity.rooms)){
                OfficialRecommendEntity first = entity.rooms.get(0);
                if(first != null && !TextUtils.isEmpty(first.imgPath)){
                    coverUrl = first.imgPath;
                }
            }
            CoverLayoutHelper.loadImage(coverImage, coverUrl);
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }

        private void loadStarImage(ImageView imageView, String imageUrl) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            int width = lp.width;
            int height = lp.height;

            String url;
            if (width > 0 && height > 0) {
                url = ImageUrlHelper.getSizedUrl(imageUrl, width, height);
            } else {
                url = ImageUrlHelper.getUrl(imageUrl, "");
            }

            CoverLayoutHelper.loadImage(imageView, url);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView coverImage;
            TextView titleText;
            TextView tagNameText;
            TextView tagSubnameText;
            ImageView starImage1;
            ImageView starImage2;
            ImageView arrowImage;
            View coverLayout;
            View tagLayout;
            View starLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                coverImage = (ImageView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_cover);
                titleText = (TextView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_title);
                tagNameText = (TextView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_tag_name);
                tagSubnameText = (TextView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_tag_subname);
                coverLayout = ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_cover_layout);
                tagLayout = ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_tag_layout);
                starLayout = ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_star_layout);
                starImage1 = (ImageView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_star_first);
                starImage2 = (ImageView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_star_second);
                arrowImage = (ImageView) ViewBackgroundHelper.findView(itemView, ResourceIds.ViewIds.official_item_arrow);

                RoomScaleHelper.applyScaledSize(coverLayout,
                        DisplayUtils.dip2px(AppFacade.getApplication(), 120.0f));
                RoomScaleHelper.applyScaledSize(starImage1,
                        DisplayUtils.dip2px(AppFacade.getApplication(), 51.0f));
                RoomScaleHelper.applyScaledSize(starImage2,
                        DisplayUtils.dip2px(AppFacade.getApplication(), 51.0f));
                RoomScaleHelper.applyScaledSize(arrowImage,
                        DisplayUtils.dip2px(AppFacade.getApplication(), 26.0f));
            }
        }
    }

    private void enterLiveRoom(LiveHallOfficialRecommendListEntity.CollectionEntity official,int position) {
        if (official == null || official.rooms == null || official.rooms.isEmpty()) {
            return;
        }
        BiStatistics.onEvent(FAStatisticsKey.fx_official_banner_click.getKey(), String.valueOf(official.cid));
        MobileLiveRoomListEntity mobileLiveRoomListEntity = new MobileLiveRoomListEntity();
        mobileLiveRoomListEntity.setLiveRoomLists(LiveRoomEntityFactory.createRoomList(official.rooms, official.cid));
        mobileLiveRoomListEntity.setCurrentPositionRoom(official.rooms.get(0).roomId);
        mobileLiveRoomListEntity.setRecomJson(BiReporter.buildRecomJson());
        mobileLiveRoomListEntity.setBiCategoryId("4001");
        mobileLiveRoomListEntity.setListPageType("");
        mobileLiveRoomListEntity.setEnterRoomPosition(position);
        mobileLiveRoomListEntity.setIsFeatureItem(false);
        FALiveRoomRouter.obtain()
                .setLiveRoomListEntity(mobileLiveRoomListEntity)
                .setRoomId(String.valueOf(official.rooms.get(0).roomId))
                .setOfficialRecommendId(official.cid)
                .setPosterUrl(official.rooms.get(0).imgPath)
                .setRefer(2105)
                .setFAKeySource(Source.FX_APP_HOME_RECOMMEND_TAB_OFFICIAL_CHOICE)
                .setKeySource("1")
                .setIsAllowSrcollSwitch(false)
                .enter(activity);
    }

    private void openJumpUrl(LiveHallOfficialRecommendListEntity.CollectionEntity official) {
        if (official == null || TextUtils.isEmpty(official.jumpUrl)) {
            return;
        }
        DorvatiaRouter.showBrowserPage(activity, official.jumpUrl);
    }

    private void handleBannerClick(LiveHallOfficialRecommendListEntity.CollectionEntity official) {
        if (official == null) {
            return;
        }
        final String jumpType;
        if (ActivityInterceptHelper.shouldIntercept(activity)) {
            ActivityInterceptHelper.intercept(activity);
            jumpType = "2";
        } else if (!TextUtils.isEmpty(official.jumpUrl)) {
            DorvatiaRouter.showBrowserPage(activity, official.jumpUrl);
            jumpType = "1";
        } else {
            jumpType = "";
        }
        BiStatistics.onEvent(FAStatisticsKey.fx_official_banner_click.getKey(), "80", jumpType);
    }


    private void openClassifyTab(LiveHallOfficialRecommendListEntity.CollectionEntity official){
        if (official == null) {
            return;
        }
        int topRoomId = 0;
        if(official.rooms != null && !official.rooms.isEmpty()){
            topRoomId = official.rooms.get(0).roomId;
        }
        ClassifyTabEntity classifyTab = new ClassifyTabEntity();
        classifyTab.setcId(official.jumpTabId);
        classifyTab.setcName(official.pageTitle);
        HomeListConfigEntity homeListConfig = new HomeListConfigEntity();
        homeListConfig.setDisplayType(official.displayType);
        homeListConfig.setRecomJson(official.recomJson);
        homeListConfig.setRealBiCid((official.arId <= 0 && official.jumpTabId > 0) ? String.valueOf(official.jumpTabId) : "official_recom_arti");
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CLASSIFY_TAB", classifyTab);
        bundle.putSerializable("KEY_HOME_LIST_CONFIG", homeListConfig);
        bundle.putInt("KEY_ENTER_SOURCE", 1);
        bundle.putInt("KEY_ARID", official.arId);
        bundle.putInt("KEY_TOP_ROOM_ID", topRoomId);

        // 透传 live_type_filter 和 tag_name 参数
        bundle.putInt("KEY_LIVE_TYPE_FILTER", official.liveTypeFilter);
        bundle.putString("KEY_TAG_NAME", official.tagName);

        FARouterManager.getInstance().startActivity(activity, 350016443, bundle);
    }

    /**
     * 上报当前可见区域内条目的曝光
     */
    public void reportVisibleExposure(){
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (AppLog.printLog) {
            AppLog.debug("SG-TEST", "当前曝光区域：" + firstVisibleItem + ", " + lastVisibleItem);
        }
        StringBuilder arId = new StringBuilder();
        // 检查索引合法性，避免越界 / 无效
        if (firstVisibleItem >= 0 && firstVisibleItem <= lastVisibleItem && collections.size() > lastVisibleItem) {
            // 上报 first 到 last 之间尚未曝光的条目
            reportRangeExposure(firstVisibleItem, lastVisibleItem);
            if(collections.size() > firstVisibleItem){
                arId.append(collections.get(firstVisibleItem).cid);
            }
            for(int i = firstVisibleItem + 1; i <= lastVisibleItem; i++){
                if(collections.size() > i){
                    arId.append(",");
                    arId.append(collections.get(i).cid);
                }
            }
            BiStatistics.onEvent(FAStatisticsKey.fx_official_banner_exposure.getKey(),arId.toString());
        }
    }

    private void reportRangeExposure(final int first, final int last) {
        Set<Long> exposed = BiReporter.getExposedRoomIds(BiReporter.OFFICIAL_RECOMMEND);
        Set<Long> validList = new HashSet<>();
        for (int i = first; i <= last; i++) {

            LiveHallOfficialRecommendListEntity.CollectionEntity entity = collections.get(i);
            if (entity != null) {
                // 已曝光则跳过
                if (exposed.contains((long) entity.cid)) {
                    continue;
                }
                BaseRoomBiExtra extra = new BaseRoomBiExtra();
                validList.add((long) entity.cid);
                extra.setListPageType("");
                extra.setRecomJson(BiReporter.buildRecomJson());
                extra.setContentType(mapJumpType(entity.jumpType));
                long kugouId = 0;
                long roomId = 0;
                if(entity.rooms != null && !entity.rooms.isEmpty() && entity.rooms.get(0) != null){
                    roomId = entity.rooms.get(0).roomId;
                    kugouId = entity.rooms.get(0).kugouId;
                }
                BiReporter.reportExposure(BiReporter.OFFICIAL_RECOMMEND, "",
                        "", null, i,
                        -1, kugouId,  roomId, extra);
            }

        }
        BiReporter.commitExposure(BiReporter.OFFICIAL_RECOMMEND, validList,guideEnterRoomTask);
    }

    private void reportItemClick(LiveHallOfficialRecommendListEntity.CollectionEntity entity, int position) {
        if (entity == null) {
            return;
        }
        BaseRoomBiExtra extra = new BaseRoomBiExtra();
        extra.setListPageType("");
        extra.setRecomJson(BiReporter.buildRecomJson());
        extra.setContentType(mapJumpType(entity.jumpType));
        long kugouId = 0;
        long roomId = 0;
        if(entity.rooms != null && !entity.rooms.isEmpty() && entity.rooms.get(0) != null){
            roomId = entity.rooms.get(0).roomId;
            kugouId = entity.rooms.get(0).kugouId;
        }
        BiReporter.reportClick(BiReporter.OFFICIAL_RECOMMEND, "4001",
                "", null, position,
                roomId != 0 ? position : -1, kugouId,  roomId, extra);
    }

    private int mapJumpType(int jumpType) {
        switch (jumpType) {
            case 0:
                return 0;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 1;
            default:
                return 999;
        }
    }


}
