package com.zaltatro.dorvatia.modul.ranking.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.browser.BrowserController;
import com.zaltatro.dorvatia.allinone.browser.CommandHandler;
import com.zaltatro.dorvatia.allinone.browser.h5.H5Command;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.redloading.ui.FACommonErrorViewStyle1;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.modul.ranking.event.RankPeriodEvent;
import com.zaltatro.dorvatia.modul.ranking.event.RankTextEvent;

import de.greenrobot.event.EventBus;

@PageInfoAnnotation(id = 302857872)
public class RankListFragment extends RankTabFragment {
    private BrowserController browser;
    private String url;
    private String videoId;
    private int rankType;
    private View loadingContainer;
    private FACommonErrorViewStyle1 errorView;
    private LoadingStatusHelper loadingHelper;
    private long refreshInterval = 10 * 1000L;

    private int loadState = -1;//0加载中 1加载完成 2加载失败

    private void setState(int loadState) {
        if (!isAlive || loadingHelper == null) {
            return;
        }
        this.loadState = loadState;
        switch (loadState) {
            case 0:
                loadingHelper.showContainer();
                if (loadingHelper.getLoadingView() != null) {
                    loadingHelper.getLoadingView().start();
                }
                break;
            case 1:
                loadingHelper.showBlankContent();
                if (errorView != null) {
                    errorView.hide();
                }
                break;
            case 2:
                loadingHelper.setContainerVisible(false);
                loadingHelper.setEmptyVisible(false);
                loadingHelper.setContentVisible(false);
                if (errorView != null) {
                    errorView.showError();
                }
                break;
        }
    }

    public static RankListFragment newInstance(int rankType) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("RANK_TYPE_EXTRA", rankType);
        fragment.setArguments(args);
        return fragment;
    }

    public static RankListFragment newInstance(int rankType, String videoid) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("RANK_TYPE_EXTRA", rankType);
        args.putString("RANK_VIDEO_ID_EXTRA", videoid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankType = getArguments().getInt("RANK_TYPE_EXTRA");
        if (rankType == 8) {
            url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.ORIGINAL_MUSIC_RANK_URL);
            if (TextUtils.isEmpty(url)) {
                url = AppConfig.getH5Host() + "/cterm/originalmusiclist/m/views/rank.html";
            }
        } else if (rankType == 9) {
            url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.PK_RANK_URL);
            if (TextUtils.isEmpty(url)) {
                url = AppConfig.getH5Host() + "/cterm/app_rank_pklist/m/views/index.html";
            }
        } else if (rankType == 16) {
            videoId = getArguments().getString("RANK_VIDEO_ID_EXTRA");
            String tmpUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.GOLDEN_MUSIC_RANK_URL);
            if (TextUtils.isEmpty(tmpUrl)) {
                tmpUrl = AppConfig.getH5Host() + "/cterm/golden_music_list/m/views/index.html";
            }
            if (TextUtils.isEmpty(videoId)) {
                url = tmpUrl + "?source=1";
            } else {
                url = tmpUrl + "?source=3&videoId=" + videoId;
            }
        } else if (rankType == 11) {
            url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.SUPER_VIDEO_RANK_URL);
            if (TextUtils.isEmpty(url)) {
                url = AppConfig.getH5Host() + "/cterm/super_video/m/views/rank.html";
            }
        } else {// 派对房榜单，按rankType拼接type参数
            String tmpUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.PARTY_ROOM_RANK_URL);
            if (TextUtils.isEmpty(tmpUrl)) {
                tmpUrl = AppConfig.getH5Host() + "/cterm/party_room_ranklist/m/views/index.html";
            }
            if (rankType == 13) {
                url = tmpUrl;
            } else if (rankType == 14) {
                url = tmpUrl + "?type=1";
            } else if (rankType == 15) {
                url = tmpUrl + "?type=2";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.LayoutIds.rank_web_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (browser != null) {
            browser.onDestroy();
            browser = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        loadState = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (errorView != null) {
            errorView.release();
        }
        browserListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (errorView != null) {
            errorView.release();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (rankType == 9) {
            loadUrl();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setLoadingVisible(isVisibleToUser);
    }

    @Override
    public void onTabFocusChange(boolean isOnReselect) {
        super.onTabFocusChange(isOnReselect);
        if (isOnReselect) {
            EventBus.getDefault().post(new RankPeriodEvent(rankType, 0));
            EventBus.getDefault().post(new RankTextEvent(""));
            if (rankType == 8) {
                StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_kgmusic_original_list_tab_show.getKey());
            } else if (rankType == 9) {
                StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_pk_game_list_tab_show.getKey());
            } else if (rankType == 11) {
                StatisticsEvents.onEvent(hostActivity, FAStatisticsKey.fx_entrance_videolist_videodrainage_click.getKey(), StatisticsEvents.getUserIdParams());
            }
            if (loadState != 1) {
                loadUrl();
            }
        } else {
            cancelTimeout();
        }
    }

    private void initViews(View view) {
        loadingContainer = findView(view, ResourceIds.ViewIds.rank_web_content);
        errorView = (FACommonErrorViewStyle1) findView(view, ResourceIds.ViewIds.rank_web_error);
        browser = AdapterRegistry.getInstance().createWebPage(hostActivity, null);
        browser.setDefaultHandler(browserListener);
        browser.attachView(view);
        browser.unregisterCodes(new int[]{664});
        loadingHelper = new LoadingStatusHelper(hostActivity) {
            @Override
            public void setContentVisible(boolean visible) {
                if (loadingContainer == null) return;
                if (visible) {
                    loadingContainer.setVisibility(View.VISIBLE);
                } else {
                    loadingContainer.setVisibility(View.GONE);
                }
            }
        };
        loadingHelper.setEmptyId(ResourceIds.ViewIds.rank_web_empty);
        loadingHelper.setContainerId(ResourceIds.ViewIds.rank_web_loading);
        loadingHelper.bind(view);
        loadingHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FxToast.checkNetwork(getActivity())) {
                    loadUrl();
                }
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorView.reset();
                loadUrl();
            }
        });
        if (loadingHelper.getLoadingView() != null) {
            loadingHelper.getLoadingView().setAutoPlay(false);
            loadingHelper.getLoadingView().setPageId(302857872);
        }
    }

    private void loadUrl() {
        if (browser == null) {
            return;
        }
        // 发送加载超时检测消息
        if (handler != null && refreshInterval >= 10 * 1000L) {
            handler.sendEmptyMessageDelayed(16, refreshInterval);
        }
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.reset();
        }
        browser.loadUrl(url);
    }

    private void onLoadTimeout() {
        if (loadState == 0) {
            setState(2);
        }
    }

    private CommandHandler browserListener = new CommandHandler() {
        @Override
        public void onCommand(H5Command cmd) {
            if (cmd.getCmd() == 664) {
                if (loadState == 0) {
                    setState(1);
                }
                if (browser != null) {
                    browser.putResult(664, "");
                }
            }
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onCode(int code) {
            if (loadState == 0) {
                setState(2);
            }
        }

        @Override
        public void onBack() {
            errorView.setPageId(302857872);
            setState(0);
        }
    };

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeMessages(16);
        }
    }


    private void setLoadingVisible(boolean visible) {
        if(loadingHelper == null)
            return;
        FACommonLoadingView loadingView = loadingHelper.getLoadingView();
        if (loadingView==null || loadState != 0) {
            return;
        }
        if (visible) {
            if (loadingView.isStopped()) {
                loadingView.startAnimation();
            }
            loadingView.start();
        } else {
            loadingView.stop();
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    onLoadTimeout();
                    break;
            }
        }
    };
}
