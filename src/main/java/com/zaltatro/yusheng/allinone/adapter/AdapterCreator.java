/*
 * Declares the factory methods that build the host-side object for each adapter contract, one
 * method per contract and 32 in all. Thirty take no arguments. createJSShareAdapter needs the
 * browser host and web view it will serve, and createDynamicResourcesAdapter needs a Context.
 * AdapterManager.AdapterFactory has matching getters that return the same types, such as
 * ConfigProvider for both createFAThreadPoolAdapter and getFAThreadPoolAdapter.
 */
package com.zaltatro.yusheng.allinone.adapter;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.adapter.analytics.BiEventReporter;
import com.zaltatro.dorvatia.allinone.browser.BrowserHost;
import com.zaltatro.dorvatia.allinone.browser.h5.wrapper.AbsFAWebView;
import com.zaltatro.yusheng.allinone.adapter.contract.AppHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ChatActions;
import com.zaltatro.yusheng.allinone.adapter.contract.ConfigProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.DialogFactory;
import com.zaltatro.yusheng.allinone.adapter.contract.FollowStateListener;
import com.zaltatro.yusheng.allinone.adapter.contract.FragmentBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.GiftDownloadHost;
import com.zaltatro.yusheng.allinone.adapter.contract.HostCallback;
import com.zaltatro.yusheng.allinone.adapter.contract.HostUtil;
import com.zaltatro.yusheng.allinone.adapter.contract.IconProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageLoader;
import com.zaltatro.yusheng.allinone.adapter.contract.ImageSaver;
import com.zaltatro.yusheng.allinone.adapter.contract.JsonDialogHandler;
import com.zaltatro.yusheng.allinone.adapter.contract.KuqunBridge;
import com.zaltatro.yusheng.allinone.adapter.contract.LiveRcvGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.LocationInfo;
import com.zaltatro.yusheng.allinone.adapter.contract.MediaController;
import com.zaltatro.yusheng.allinone.adapter.contract.NetworkHost;
import com.zaltatro.yusheng.allinone.adapter.contract.PermissionHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ProgressListener;
import com.zaltatro.yusheng.allinone.adapter.contract.RechargeHost;
import com.zaltatro.yusheng.allinone.adapter.contract.ResourceProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.SearchApi;
import com.zaltatro.yusheng.allinone.adapter.contract.SettingsGateway;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareInfoProvider;
import com.zaltatro.yusheng.allinone.adapter.contract.ShareLauncher;
import com.zaltatro.yusheng.allinone.adapter.contract.StatisticsReporter;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver;
import com.zaltatro.yusheng.allinone.adapter.contract.StringResolver2;
import com.zaltatro.yusheng.allinone.adapter.contract.Toggleable;
import com.zaltatro.yusheng.allinone.adapter.contract.WebViewFactory;

/**
 * Each method's return type decides what a caller gets, and its name matters only for matching the
 * getter in AdapterFactory. For example, createYSEarBackAdapter here and getEarBackAdapter there
 * both give a Toggleable, and createYSKtvAdapter and getKtvAdapter both give a StringResolver2.
 */
public interface AdapterCreator {
    ConfigProvider createFAThreadPoolAdapter();

    DialogFactory createDialogAdapter();

    HostUtil createSystemUtilAdapter();

    WebViewFactory createWebViewAdapter();

    ImageLoader createAppMediaAdapter();

    ImageSaver createYSImageSaver();

    /**
     * Gives the analytics BiEventReporter type, which AdapterFactory exposes twice, through both
     * getMonitor and getBiEventReporter.
     */
    BiEventReporter createMonitor();

    KuqunBridge createYSBussinessAdapter();

    LiveRcvGateway createYSRCVHelperAdapter();

    SearchApi createYSSearchSongAdapter();

    MediaController createYSFileDownloadAdapter();

    AppHost createApplication();

    HostCallback createUserAdapter();

    NetworkHost createNetworkAdapter();

    PermissionHost createPermissionAdapter();

    SettingsGateway createYSSharePreferenceAdapter();

    RechargeHost createRechargeAdapter();

    StringResolver createConfigAdapter();

    ProgressListener createIYSMsgDaoAdapter();

    /**
     * Unlike the methods without arguments, this handler is built for one page: the caller passes
     * the BrowserHost and the AbsFAWebView it acts on. AdapterFactory.createJSShareAdapter takes
     * the same pair of arguments.
     */
    JsonDialogHandler createJSShareAdapter( BrowserHost browser,AbsFAWebView webView);

    Toggleable createYSEarBackAdapter();

    LocationInfo createYSAMapLBSAdapter();

    FragmentBridge createImAdapter();

    StringResolver2 createYSKtvAdapter();

    GiftDownloadHost createGiftDownloadAdapter();

    ResourceProvider createDownloadAdapter();

    ShareInfoProvider createAppInfoAdapter();

    ChatActions createJumpAdapter();

    StatisticsReporter createStatisticsAdapter();

    ShareLauncher createShareAdapter();

    /**
     * Needs a Context from the caller, the same argument AdapterFactory.getDynamicResources takes.
     */
    IconProvider createDynamicResourcesAdapter(Context context);

    FollowStateListener createFollowAdapter();
}
