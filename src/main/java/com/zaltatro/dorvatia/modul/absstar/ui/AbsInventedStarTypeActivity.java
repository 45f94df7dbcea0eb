/*
 * Lets the user pick one of four virtual-character live modes and returns that choice to the
 * caller. onCreate binds the views, then initViews sets entry visibility from app config flags and
 * sends two config requests whose replies may reveal the interest and cartoon entries, while
 * loadUserInfo decides whether the decoration-promotion tag appears. Tapping a mode stores its
 * number in starLiveType, highlights that card and starts the mode's resource download. Only when
 * the download reports completion does the activity set RESULT_OK with "star_live_type" and
 * finish. Taps are throttled to one per 1.5 seconds, and "new" badges are cleared through SpUtils
 * flags once a mode is picked.
 */
package com.zaltatro.dorvatia.modul.absstar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.MemoryUtils;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.base.AppRouter;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.ConfigManager;
import com.zaltatro.dorvatia.modul.absstar.download.AbsStarResourceDownloader;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonDownloadHelper;
import com.zaltatro.dorvatia.virtualavatar.download.VirtualAvatarDownloader;
import com.zaltatro.dorvatia.virtualavatar.entity.VirtualAvatarConfigEntity;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 虚拟人物直播, 页面选择
 */
@PageInfoAnnotation(id = 721966554)
public class AbsInventedStarTypeActivity extends BaseUIActivity implements View.OnClickListener {
    /**
     * 选择的直播类型
     * 1：3D直播
     * 2：大头直播
     * 3：兴趣直播
     * 4：卡通直播
     */
    private int starLiveType = 0;

    /**
     * Selectable mode cards; onClick dispatches on their ids and clearLayoutBackgrounds resets all
     * four of them together.
     */
    private RelativeLayout live3dLayout;

    private RelativeLayout bigHeadLiveLayout;

    private RelativeLayout interestLiveLayout;

    /**
     * "New" badges, one per mode that has a flag key below; the big-head mode has none.
     */
    private ImageView live3dNewView;

    private ImageView interestLiveNewView;
    private RelativeLayout cartoonLiveLayout;
    private ImageView cartoonLiveNewView;

    /**
     * Preference keys read with a default of true, so a key that was never written counts as an
     * unpicked mode; onClick writes false when that mode is chosen.
     */
    private String live3dNewFlagKey = "KEY_3D_LIVE_NEW_FLAG";
    private String interestLiveNewFlagKey = "KEY_INTEREST_LIVE_NEW_FLAG";
    private String cartoonLiveNewFlagKey = "KEY_CARTOON_LIVE_NEW_FLAG";
    /**
     * Promotion tag that stays in its layout state until handleUserInfo decides to show it;
     * tapping it opens the apply page.
     */
    private View absStarDecorateTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_abs_invented_star_type_activity_layout);
        hideTopBar();
        initViews();
        // initViews must run before loadUserInfo, because the user-info callback touches
        // absStarDecorateTag.
        loadUserInfo();
        StatisticsEvents.onEvent(asBaseActivity(), "fx_virtual_live_choosepage_show");
    }

    /**
     * Time in elapsedRealtime milliseconds of the last tap that isClickAllowed accepted; it starts
     * at 0, so the first tap normally passes.
     */
    private long lastClickTime;

    public void initViews() {
        live3dLayout = (RelativeLayout) this.findViewById2(R.id.fx_3d_live_layout, this);

        bigHeadLiveLayout = (RelativeLayout) this.findViewById2(R.id.fx_big_head_live_layout, this);
        interestLiveLayout = (RelativeLayout) this.findViewById2(R.id.fx_interest_live_layout, this);
        cartoonLiveLayout = (RelativeLayout) this.findViewById2(R.id.fx_cartoon_live_layout, this);
        absStarDecorateTag = this.findViewById2(R.id.fx_absstar_decorate_tag, this);

        live3dNewView = (ImageView) this.findViewById(R.id.fx_3d_live_new_view);

        interestLiveNewView = (ImageView) this.findViewById(R.id.fx_interest_live_new_view);
        cartoonLiveNewView = (ImageView) this.findViewById(R.id.fx_cartoon_live_new_view);

        this.findViewById(R.id.fx_img_back).setOnClickListener(this);
        this.findViewById(R.id.fx_absstar_decorate_btn).setOnClickListener(this);

        // 如果应用内的手机直播配置关闭时，隐藏入口，
        if (FAConstant.isArliveVirtualAvatarInside()) {
            bigHeadLiveLayout.setVisibility(View.VISIBLE);
        } else {
            bigHeadLiveLayout.setVisibility(View.GONE);
        }

        //新功能角标显示
        Boolean isLive3dNewFlag = SpUtils.get(asBaseActivity(), live3dNewFlagKey, true);
        if (isLive3dNewFlag) {
            live3dNewView.setVisibility(View.GONE);
        } else {
            live3dNewView.setVisibility(View.GONE);
        }

        // Both requests hit the same endpoint and config key and differ only in modelType. Each
        // sends device facts (core count, CPU frequency, SDK level, total memory, model). Replies
        // arrive asynchronously, and failures and network errors are ignored, so the matching card
        // keeps its visibility from the layout.
        HttpClientFactory.create()
                .setUrl("https://service.example/platform/star/arliveMobile/star/config")
                .setHeaders(getUserHeaders())
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.star_config"))
                .addParam("modelType", 4)
                .addParam("coreSize", MemoryUtils.getCoreCount())
                .addParam("cpuFrequency", MemoryUtils.getCpuFrequency())
                .addParam("systemVersion", Build.VERSION.SDK_INT)
                .addParam("memory", Long.valueOf(WatchdogMemoryMonitor.getTotalMemory()))
                .addParam("mobileModel", DeviceUtils.getMobileModel())
                .build().enqueue(new ObjectCallback<VirtualAvatarConfigEntity>() {
            @Override
            public void onSuccess(VirtualAvatarConfigEntity baseEntity) {
                handleConfig(baseEntity);
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            // Called only from onSuccess. The interest card is changed only when a non-null reply
            // has showType 0, and it becomes visible only if the local emotion flag is also on.
            // Any other reply leaves the card and badge untouched.
            public void handleConfig(VirtualAvatarConfigEntity baseEntity) {
                // 兴趣直播间
                if (baseEntity != null && baseEntity.showType == 0) {
                    if (FAConstant.isArliveVirtualEmotion()) {
                        interestLiveLayout.setVisibility(View.VISIBLE);
                    } else {
                        interestLiveLayout.setVisibility(View.GONE);
                    }

                    //新功能角标显示
                    Boolean isLive3dNewFlag = SpUtils.get(asBaseActivity(), interestLiveNewFlagKey, true);
                    if (isLive3dNewFlag) {
                        interestLiveNewView.setVisibility(View.GONE);
                    } else {
                        interestLiveNewView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNetworkError() {

            }
        });

        HttpClientFactory.create()
                .setUrl("https://service.example/platform/star/arliveMobile/star/config")
                .setHeaders(getUserHeaders())
                .setConfigKey(new FxConfigKey("api.fx.platform.arlive.star_config"))
                .addParam("modelType", 6)
                .addParam("coreSize", MemoryUtils.getCoreCount())
                .addParam("cpuFrequency", MemoryUtils.getCpuFrequency())
                .addParam("systemVersion", Build.VERSION.SDK_INT)
                .addParam("memory", Long.valueOf(WatchdogMemoryMonitor.getTotalMemory()))
                .addParam("mobileModel", DeviceUtils.getMobileModel())
                .build().enqueue(new ObjectCallback<VirtualAvatarConfigEntity>() {
            @Override
            public void onSuccess(VirtualAvatarConfigEntity baseEntity) {
                handleConfig(baseEntity);
            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            // Same rule as the interest request, with the cartoon flag. Here the badge is shown
            // while the cartoon key is still true and hidden once the cartoon mode has been
            // picked.
            public void handleConfig(VirtualAvatarConfigEntity baseEntity) {
                if (baseEntity != null && baseEntity.showType == 0) {
                    if (FAConstant.isArliveVirtualCartoon()) {
                        cartoonLiveLayout.setVisibility(View.VISIBLE);
                    } else {
                        cartoonLiveLayout.setVisibility(View.GONE);
                    }
                    //新功能角标显示
                    Boolean isLive3dNewFlag = SpUtils.get(asBaseActivity(), cartoonLiveNewFlagKey, true);
                    if (isLive3dNewFlag) {
                        cartoonLiveNewView.setVisibility(View.VISIBLE);
                    } else {
                        cartoonLiveNewView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    /**
     * Builds the user id, app id and token headers from SessionState at call time, so each request
     * carries the session as it is when initViews runs.
     */
    private Header[] getUserHeaders() {
        Header[] headers = {new BasicHeader("kugouId", String.valueOf(SessionState.getUserId())), new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)), new BasicHeader("token", SessionState.getUserToken())};
        return headers;
    }

    /**
     * 装修推广标签
     */
    private void loadUserInfo() {
        // Requests the current user's profile only to decide whether the promotion tag is shown.
        GuestUserInfoProtocol protocol = new GuestUserInfoProtocol(asBaseActivity());
        protocol.requestUserInfo(SessionState.getUserId(), new ObjectCallback() {

            @Override
            public void onSuccess(BaseEntity entity) {
                handleUserInfo((GuestUserInfo) entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }

            // In immersive mode the tag is never changed. Otherwise a non-null profile shows the
            // tag unless some non-null tag reports isAbsStarTag. For example, null or empty tags
            // show it, tags of [null, an abs-star tag] keep it hidden, and a null profile leaves
            // it unchanged.
            public void handleUserInfo(GuestUserInfo info) {
                if (isImmersive()) {
                    return;
                }
                if (info != null) {
                    List<StarTag> tags = info.getTags();
                    if (tags != null && !tags.isEmpty()) {
                        boolean contains = false;
                        for (StarTag tag : tags) {
                            if (tag != null && tag.isAbsStarTag()) {
                                contains = true;
                                break;
                            }
                        }
                        if (contains) {
                            return;
                        }
                    }
                    absStarDecorateTag.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The throttle check comes before any dispatch, so the back button and the promotion tag
        // are throttled too.
        if (!isClickAllowed()) {
            return;
        }
        if (v.getId() == R.id.fx_3d_live_layout) {
            // Each mode branch sets starLiveType, clears all highlights and strokes only the
            // chosen card. The activity stays open until that mode's downloader calls back, so a
            // download that never completes never returns a result. Downloads are started with no
            // dialog.
            starLiveType = 1;
            clearLayoutBackgrounds();
            live3dLayout.setBackground(getResources().getDrawable(R.drawable.fa_kucy_bg_shape_stroke_6_00d2bb_36));

            // Hides the badge now and persists false, so the badge stays hidden on later visits.
            live3dNewView.setVisibility(View.GONE);
            SpUtils.put(asBaseActivity(), live3dNewFlagKey, false);

            //下载完成后返回所选类型
            AbsStarResourceDownloader resDownloader = new AbsStarResourceDownloader(asBaseActivity());
            // finishWithResult reads starLiveType when the download completes, not when it starts,
            // so a later tap on another mode before completion changes the returned type.
            resDownloader.setOnCompleteListener(() -> finishWithResult());
            resDownloader.startDownload((Dialog) null);
            StatisticsEvents.onEvent(asBaseActivity(), "fx_virtual_live_choosepage_show", "1");
        } else if (v.getId() == R.id.fx_big_head_live_layout) {
            starLiveType = 2;
            clearLayoutBackgrounds();
            bigHeadLiveLayout.setBackground(getResources().getDrawable(R.drawable.fa_kucy_bg_shape_stroke_6_00d2bb_36));
            //下载完成后返回所选类型
            VirtualAvatarDownloader virtualAvatarDownloader = new VirtualAvatarDownloader(asBaseActivity());
            virtualAvatarDownloader.setFinishCallback(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("star_live_type", starLiveType);
                    // 运行返回，走onActivityResult
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            // The big-head mode has no badge or flag to clear; its result is built the same way as
            // in finishWithResult.
            virtualAvatarDownloader.download((Dialog) null);
            StatisticsEvents.onEvent(asBaseActivity(), "fx_virtual_live_choosepage_show", "3");
        } else if (v.getId() == R.id.fx_interest_live_layout) {
            starLiveType = 3;
            clearLayoutBackgrounds();
            interestLiveLayout.setBackground(getResources().getDrawable(R.drawable.fa_kucy_bg_shape_stroke_6_00d2bb_36));

            interestLiveNewView.setVisibility(View.GONE);
            SpUtils.put(asBaseActivity(), interestLiveNewFlagKey, false);

            //下载完成后返回所选类型
            VirtualAvatarDownloader virtualAvatarDownloaderInterest = new VirtualAvatarDownloader(asBaseActivity());
            // The same downloader class serves both the big-head and the interest modes; emotion
            // mode is what sets the interest download apart.
            virtualAvatarDownloaderInterest.setEmotionMode(true);
            virtualAvatarDownloaderInterest.setFinishCallback(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("star_live_type", starLiveType);
                    // 运行返回，走onActivityResult
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            virtualAvatarDownloaderInterest.download((Dialog) null);
            StatisticsEvents.onEvent(asBaseActivity(), "fx_virtual_live_choosepage_show", "12");
        } else if (v.getId() == R.id.fx_cartoon_live_layout) {
            starLiveType = 4;
            clearLayoutBackgrounds();
            cartoonLiveLayout.setBackground(getResources().getDrawable(R.drawable.fa_kucy_bg_shape_stroke_6_00d2bb_36));

            cartoonLiveNewView.setVisibility(View.GONE);
            SpUtils.put(asBaseActivity(), cartoonLiveNewFlagKey, false);

            //下载完成后返回所选类型
            CartoonDownloadHelper cartoonDownloadHelper = new CartoonDownloadHelper();
            // The helper needs its activity before prepareDownload starts, since nothing else
            // passes it a context.
            cartoonDownloadHelper.setActivity(asBaseActivity());
            cartoonDownloadHelper.setFinishCallback(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("star_live_type", starLiveType);
                    // 运行返回，走onActivityResult
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            cartoonDownloadHelper.prepareDownload();
            StatisticsEvents.onEvent(asBaseActivity(), "fx_virtual_live_choosepage_show", "15");
        } else if (v.getId() == R.id.fx_img_back) {
            finish();
        } else if (v.getId() == R.id.fx_absstar_decorate_tag) {
            // A second, shared throttle on top of isClickAllowed. When the config has no apply
            // URL, a fixed fallback link is opened instead.
            if (!ClickThrottle.canClick()) return;
            String contractUrl = ConfigManager.getInstance().getValue(HttpRequestType.ABS_STAR_TAG_APPLY_URL);
            if (TextUtils.isEmpty(contractUrl)) {
                contractUrl = "http://link.example/f/iAmiX7";
            }
            AppRouter.showBrowserPage(asBaseActivity(), contractUrl);
            StatisticsEvents.onEvent(asBaseActivity(), "fx_virtual_tag_apply_click");
        } else if (v.getId() == R.id.fx_absstar_decorate_btn) {

        }
    }

    /**
     * Puts the chosen mode (1 to 4, as listed on starLiveType) under "star_live_type" so the
     * caller reads it in onActivityResult.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("star_live_type", starLiveType);
        // 运行返回，走onActivityResult
        setResult(Activity.RESULT_OK, intent);

        finish();
    }

    /**
     * Resets all four cards so that, after the caller highlights one, only that card is stroked.
     */
    public void clearLayoutBackgrounds() {
        live3dLayout.setBackground(null);
        bigHeadLiveLayout.setBackground(null);
        interestLiveLayout.setBackground(null);
        cartoonLiveLayout.setBackground(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Accepts a tap only if at least 1500 ms have passed since the last accepted one, and records
     * the new time only on acceptance. For example, with lastClickTime 10000, a tap at 11000 gives
     * a gap of 1000 and is rejected without moving the window, while a tap at 11600 gives 1600 and
     * is accepted.
     */
    public boolean isClickAllowed() {
        long curTime = SystemClock.elapsedRealtime();
        if (curTime - lastClickTime < 1500) {
            return false;
        } else {
            lastClickTime = curTime;
            return true;
        }
    }
}
