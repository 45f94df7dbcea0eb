package com.zaltatro.dorvatia.modul.ranking.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoTask;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.livehall.entity.GetIpInfo;
import com.zaltatro.dorvatia.allinone.watch.livehall.location.LiveHallLocation;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.LocationTask;
import com.zaltatro.dorvatia.allinone.watch.starlight.adapter.AreaAdapter;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.AreaEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.RankErrorView;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.ranking.api.RankAreaApi;

import java.util.Iterator;
import java.util.List;

/**
 * @Desc 直播排行榜，地区榜dialog
 */

public class RankLocationDialog {
    /*已选择的地区ID*/
    private static int selectedAreaId = -1;
    private TextView tabView;
    private RecyclerView areaList;
    private RankErrorView errorView;
    private PopupWindow popupWindow;
    /*定位到的省份*/
    private String provinceName;
    private AreaAdapter areaAdapter;
    private RankItemTabLayout tabLayout;
    private ViewPager viewPager;
    private LoadingStatusHelper loadingHelper;
    private LiveHallLocation locationManager;
    private RankFragmentFactory.RankTabAdapter pagerAdapter;
    /*需要通过FragmentManager查找Fragment*/
    private final RankFragmentFactory fragment;
    private LocationTask.LocationListener locationListener;
    /*地区榜tab位于第几位，从0开始计数*/
    private int tabIndex = 1;
    private Activity activity;
    private Class<? extends Activity> activityClass;

    public RankLocationDialog(Class<? extends Activity> jClass, Activity activity, RankFragmentFactory fragment,
            RankItemTabLayout tabLayout, ViewPager viewPager, RankFragmentFactory.RankTabAdapter adapter, int i) {
        this.activityClass = jClass;
        this.fragment = fragment;
        this.activity = activity;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.pagerAdapter = adapter;
        this.locationManager = LiveHallLocation.getInstance(activity);
        this.tabIndex = i;
        initTabView();
        initPopup();
        initLocation();
    }

    private void initTabView() {
        tabView = (TextView) tabLayout.getChildAt(tabIndex);
        if (tabView == null) {
            return;
        }
        tabView.setCompoundDrawablePadding(DisplayUtils.dp2px(activity, 2f));
        tabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.TabIconRes.rank_area_arrow_normal, 0);
    }

    private void initPopup() {
        View root = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.rank_area_popup, null);
        /*加一个全屏的点击事件,使popup点击屏幕上的任意位置均可以隐藏*/
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow = new PopupWindow();
        popupWindow.setContentView(root);
        areaList = (RecyclerView) root.findViewById(ResourceIds.ViewIds.rank_area_list);
        errorView = (RankErrorView) root.findViewById(ResourceIds.ViewIds.rank_area_error);
        areaAdapter = new AreaAdapter();
        areaAdapter.setOnAreaSelectedListener(new AreaAdapter.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(int position, AreaEntity entity, boolean userSelect) {
                int areaId = entity.getAreaId();
                notifyAreaChanged(areaId);
                if (!userSelect)
                    provinceName = entity.getAreaName();
                tabView.setText(entity.getFormatAreaName());
                popupWindow.dismiss();
            }
        });
        areaAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                areaAdapter.selectPosition(position, false);
                selectedAreaId = ((AreaEntity) areaAdapter.getItem(position)).getAreaId();
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_home_rank_hour_area_selectarea_click.getKey());
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        layoutManager.setSpanSizeLookup(new AreaAdapter.AreaSpanSizeLookup(areaAdapter));
        areaList.setLayoutManager(layoutManager);
        areaList.setAdapter(areaAdapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tabView.setSelected(false);
            }
        });

        loadingHelper = new LoadingStatusHelper(activity);
        FrameLayout frameLayout = root.findViewById(ResourceIds.ViewIds.rank_area_loading_container);
        loadingHelper.attach(frameLayout, areaList);
        loadingHelper.setLoadingProgress(281206798);
        loadingHelper.setCategoryCIconRes(0);
        loadingHelper.setThirdText("");
        loadingHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAreas();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAreas();
            }
        });
    }

    private void initLocation() {
        provinceName = locationManager.getProvince();
        Log.d("RankLocationDialog", "initLocation: " + provinceName);
        loadAreas();
        locateByIp();
    }

    //IP定位
    private void locateByIp() {
        if (selectedAreaId <= 0 && TextUtils.isEmpty(provinceName)) {
            LiveHallLocation.getInstance(activity).requestIpLocation(new LiveHallLocation.IpLocationCallback() {
                @Override
                public void onSuccess(GetIpInfo getIpInfo) {
                    if (fragment.isFinishing()) {
                        return;
                    }
                    if (getIpInfo != null && !TextUtils.isEmpty(getIpInfo.provice)) {
                        provinceName = getIpInfo.provice;
                        Log.d("RankLocationDialog", "定位成功, locationProvinceName = " + provinceName);
                        loadAreas();
                    } else {
                        onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    if (fragment.isFinishing()) {
                        return;
                    }
                    provinceName = "";
                }
            });
        }
    }

    private void loadAreas() {
        loadingHelper.showContainer();
        errorView.setPageId(281206798);
        errorView.reset();
        RankAreaApi.requestAreas(activityClass, 0, new NetworkCallbacks.ListCallback<AreaEntity>() {
            @Override
            public void onDataParsed(List<AreaEntity> list) {
                if (fragment.isFinishing()) {
                    return;
                }
                filterValidAreas(list);
                areaAdapter.setData(list);
                int index = areaAdapter.findPositionByName(provinceName);
                boolean notFound = false;
                if (index < 0) {
                    notFound = true;
                    index = areaAdapter.findPositionByName("");
                }
                if (index < 0) {
                    index = 0;
                }
                AreaEntity entity = (AreaEntity) areaAdapter.getItem(index);
                int areaId = entity == null ? 20 : entity.getAreaId();
                int selectedIndex = -1;
                boolean userSelectInvalid = false;
                if (selectedAreaId > 0) {
                    selectedIndex = areaAdapter.findPositionByAreaId(selectedAreaId);
                }
                if (selectedIndex < 0) {
                    userSelectInvalid = true;
                } else {
                    index = selectedIndex;
                }
                if (!notFound) {
                    areaAdapter.setSelectedAreaId(areaId);
                }
                areaAdapter.selectPosition(index, notFound && userSelectInvalid);
                if (areaAdapter.getItemCount() > 0) {
                    loadingHelper.showBlankContent();
                } else {
                    loadingHelper.showCategoryCState();
                }
                errorView.hide();
            }

            @Override
            public void onNetworkError() {
                if (fragment.isFinishing()) {
                    return;
                }
                loadingHelper.setContainerVisible(false);
                loadingHelper.setContentVisible(false);
                errorView.showError(ResourceIds.TabIconRes.rank_error_icon, activity.getString(ResourceIds.StringIds.network_error));
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (fragment.isFinishing()) {
                    return;
                }
                loadingHelper.setContainerVisible(false);
                loadingHelper.setContentVisible(false);
                errorView.showError(ResourceIds.TabIconRes.rank_error_icon, "");
            }
        });
    }

    public static void filterValidAreas(List<AreaEntity> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<AreaEntity> iterator = list.iterator();
        /*过滤掉非法值*/
        while (iterator.hasNext()) {
            AreaEntity entity = iterator.next();
            if (entity == null || entity.getAreaId() < 1) {
                iterator.remove();
            }
        }
    }

    /*通知地区已变化*/
    private void notifyAreaChanged(int areaId) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (fragment.getCurrentTabIndex() == i) {
                Fragment f = UploadVideoTask.findPagerFragment(fragment.getChildFragmentManager(), viewPager, i);
                if (f != null && !f.isDetached()) {
                    if (f instanceof RankAreaFragment) {
                        ((RankAreaFragment) f).setAreaId(areaId);
                    }
                }
            }
        }
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void togglePopup(boolean isOnReselect) {
        boolean dismiss = !(isOnReselect && !popupWindow.isShowing());
        if (dismiss) {
            popupWindow.dismiss();
        } else {
            if (areaAdapter.getItemCount() == 0) {
                loadAreas();
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
            int bottomMargin = viewPager.getHeight() + params.bottomMargin;
            popupWindow.setHeight(bottomMargin);
            Log.d("RankLocationDialog", "showDialog: " + bottomMargin);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.showAsDropDown(tabLayout, 0, params.topMargin);
        }
        tabView.setSelected(!dismiss);
    }

    public void removeLocationListener() {
        if (locationListener != null) {
            locationManager.removeListener(locationListener);
        }
    }

    public void updateTabIcon(int i) {
        if (tabView != null) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, 0, i == tabIndex ? ResourceIds.TabIconRes.rank_area_arrow_selected : ResourceIds.TabIconRes.rank_area_arrow_normal, 0);
        }
        if (i == tabIndex) {
            locateByIp();
        }
    }
}
