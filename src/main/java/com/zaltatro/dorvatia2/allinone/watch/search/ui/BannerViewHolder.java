package com.zaltatro.dorvatia2.allinone.watch.search.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.event.SearchRoomEvent;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.IdTextPair;
import com.zaltatro.dorvatia2.allinone.watch.search.entity.SearchBannerEntity;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchCategoryEvent;
import com.zaltatro.dorvatia2.allinone.watch.search.event.SearchReloadEvent;

import java.util.ArrayList;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView bannerImageView;
    public TextView titleView;
    public TextView detailView;

    public BannerViewHolder(View itemView) {
        super(itemView);

        bannerImageView = (ImageView) itemView.findViewById(R.id.fx_search_banner_image);
        titleView = (TextView) itemView.findViewById(R.id.fx_search_banner_title);
        detailView = (TextView) itemView.findViewById(R.id.fx_search_banner_detail);
    }

    public void bindBanner(final SearchBannerEntity banner) {
        if (banner == null) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        // 加载图片
        ImageLoader.with2(itemView.getContext()).buildRequest(banner.img).cornerRadius(DisplayUtils.dip2px(itemView.getContext(), 10.0F)).placeholder(R.color.fx_search_banner_placeholder).into(bannerImageView);

        titleView.setText(banner.title);
        detailView.setText(banner.detail);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBannerClick(banner);
            }
        });
    }

    public void onBannerClick(SearchBannerEntity bannerInfo) {
        int redirectType = bannerInfo.redirectType;
        if (redirectType == 5) {
            redirectType = 4;
        }
        StatisticsEvents.onEvent(itemView.getContext(), "fx_search_noresults_relatedrecommendation_click", String.valueOf(redirectType)); //无结果页面banner点击，上报跳转类型

        switch (bannerInfo.redirectType) {
            case 1: //房间号
                long roomId = Long.parseLong(bannerInfo.value);
                if (roomId > 0) {
                    MobileLiveRoomListEntity roomListEntity = new MobileLiveRoomListEntity(false);
                    ArrayList<MobileLiveRoomListItemEntity> roomListItems = new ArrayList<MobileLiveRoomListItemEntity>();
                    MobileLiveRoomListItemEntity itemEntity = new MobileLiveRoomListItemEntity();
                    itemEntity.setRoomId(roomId);
                    roomListItems.add(itemEntity);
                    roomListEntity.setLiveRoomLists(roomListItems);
                    roomListEntity.setHasNextPage(false);

                    FALiveRoomRouter liveRoomRouter = FALiveRoomRouter.obtain().setLiveRoomListEntity(roomListEntity).setRefer(901);

                    if (CoreProvider.isDorvatiaMode()) {
                        Source source = Source.KAN_SEARCH;
                        if (source != null) {
                            source.setSourceType(-1);
                        }
                        liveRoomRouter.setFAKeySource(source).enter(itemView.getContext());
                    } else {
                        liveRoomRouter.setFAKeySource(Source.FX_APP_HOME_TOP_SEARCH).
                                setCategorySource(0, "new_search_1").
                                enter(itemView.getContext());
                    }
                }
                break;
            case 2:
                AppFacade.showBrowser(itemView.getContext(), bannerInfo.value, false, false);
                break;
            case 3:
                EventBus2.getDefault().post(new SearchReloadEvent());
                int searchRoomId = Integer.parseInt(bannerInfo.value);
                if (CoreProvider.isDorvatiaMode()) {
                    EventBus2.getDefault().post(new SearchRoomEvent(searchRoomId, null));
                } else {
                    EventBus2.getDefault().post(new IdTextPair(searchRoomId, null));
                }
                break;
            case 4:
                int classifyId = Integer.parseInt(bannerInfo.value);
                openClassifyPage(bannerInfo.title, classifyId, 0, bannerInfo.collectionEntranceType);
                break;
            case 5:
                int collectionCid = bannerInfo.collectionCid;
                int arId = Integer.parseInt(bannerInfo.value);
                openClassifyPage(bannerInfo.title, collectionCid, arId, bannerInfo.collectionEntranceType);
                break;
            case 7:
                int cateId = Integer.parseInt(bannerInfo.value);
                EventBus2.getDefault().post(new SearchCategoryEvent(cateId));
                break;
        }
    }

    private void openClassifyPage(String title, int cId, int arId, int entranceType) {
        ClassifyTabEntity tabEntity = new ClassifyTabEntity();
        tabEntity.setcId(cId);
        tabEntity.setcName(title);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CLASSIFY_TAB", tabEntity);
        bundle.putInt("KEY_ARID", arId);
        bundle.putInt("KEY_ENTER_SOURCE", 5);
        FARouterManager.getInstance().startActivity(itemView.getContext(), 350016443, bundle);
    }
}
