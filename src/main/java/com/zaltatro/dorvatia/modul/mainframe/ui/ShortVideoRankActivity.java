/*
 * Screen that shows the short video ranking fragment under a titled top bar. It can also show a
 * top-right entry that opens a configured URL through DorvatiaRouter.showBrowserPage.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.modul.me.ui.StarCenterActivity;
import com.zaltatro.dorvatia.modul.mainframe.quality.QualitySvHelper;

@PageInfoAnnotation(id = 843433811)
public class ShortVideoRankActivity extends BaseUIActivity {
    private ShortVideoRankFragment rankFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置是否显示顶部标题栏
        setTopBarVisible(true);
        setContentView(R.layout.fx_short_video_rank_activity);
        setTitle("短视频榜");
        // Inflated without a parent; it is attached only if setTopRightView is called below.
        View top_right_View = LayoutInflater.from(this).inflate(R.layout.fx_short_video_rank_top_right, null);
        top_right_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickThrottle refuses are ignored, so rapid taps open a single page.
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                // The server config URL is used first and StarCenterActivity.superVideoUrl is the
                // fallback; "?from=2" is appended only when the URL is not empty.
                String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.shortVideoRankEntryUrl);
                if (TextUtils.isEmpty(url)) {
                    url = StarCenterActivity.superVideoUrl;
                }
                if (!TextUtils.isEmpty(url)) {
                    url = url + "?from=2";
                }
                DorvatiaRouter.showBrowserPage(ShortVideoRankActivity.this, url);
            }
        });
        // The top-right entry appears only when both the dynamics-tab upload switch and
        // short-video quality are enabled.
        if (FAConstant.isSvDynamicsTabUploadOn() && QualitySvHelper.isSvQualityEnabled())
            setTopRightView(top_right_View);
        // After recreation the fragment manager restores the fragment, so a new one is added only
        // on first creation, and rankFragment stays null otherwise.
        if (savedInstanceState == null) {
            rankFragment = new ShortVideoRankFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fa_id_fragment_container, rankFragment).commit();
        }
    }


}
