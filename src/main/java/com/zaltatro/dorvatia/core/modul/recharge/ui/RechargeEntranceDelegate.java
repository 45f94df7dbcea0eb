package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.api.GeneralConfigApi;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.modul.recharge.entity.RechargeBanner2Entity;
import com.zaltatro.dorvatia.core.modul.recharge.helper.RechargeHelper;
import com.zaltatro.dorvatia.resource.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class RechargeEntranceDelegate extends Delegate {
    private View entranceView;
    private ImageView iconView;
    private TextView descView;
    private ImageView arrowView;
    private boolean viewBound = false;
    private boolean entryType;
    /** 是否使用配置的banner */
    private boolean useConfigEntry;

    public RechargeEntranceDelegate(Activity activity, boolean entryType, boolean useConfigEntry) {
        super(activity);
        this.entryType = entryType;
        this.useConfigEntry = useConfigEntry;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        entranceView = v.findViewById(ResourceIds.id.fx_recharge_entrance);
        iconView = (ImageView) v.findViewById(ResourceIds.id.fx_recharge_entrance_icon);
        descView = (TextView) v.findViewById(ResourceIds.id.fx_recharge_entrance_desc);
        arrowView = (ImageView) v.findViewById(ResourceIds.id.fx_recharge_entrance_arrow);

        viewBound = true;
    }

    public void load() {
        if (GlobalUser.getKugouId() <= 0) {
            return;
        }
        if (!useConfigEntry) {
            requestBanners();
        } else {
            loadConfigBanners();
        }
    }

    private void requestBanners() {
        HttpClientFactory.newDefaultClient().setRequestType(HttpRequestType.USER_RECHARGE_BANNER)
                .setUrl("https://service.example/platform_activity/common/user_recharge/t")
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("appid", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .addParam("", String.valueOf(AppFacade.getLiveSourceId()))
                .addParam("pid", String.valueOf(GlobalUser.getKugouId()))
                .addParam("token", GlobalUser.getToken()).addParam("appid", String.valueOf(AppConstants.APP_ID))
                .request(new ListCallback<RechargeBanner2Entity>() {
                    @Override
                    public void onDataParsed(List<RechargeBanner2Entity> banners) {
                        if (banners != null && banners.size() > 0) {
                            showBanner(banners.get(0));
                        }
                    }

                    @Override
                    public void onFail(Integer st, String msg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    /**
     * 拉取配置的充值banner入口
     */
    private void loadConfigBanners() {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("", GlobalUser.getKugouId());
        params.put("functionKey", "recharge");
        params.put("configKey", "singCoinAction");
        GeneralConfigApi.fetchConfig(params, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (json == null) {
                    return;
                }
                String value = json.optString("value", "{}");
                try {
                    JSONObject parser = new JSONObject(value);
                    showConfigBanner(parser);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFail(Integer st, String msg) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void showBanner(final RechargeBanner2Entity banner) {
        if (!viewBound || banner == null || TextUtils.isEmpty(banner.logo) || TextUtils.isEmpty(banner.desc)
                || TextUtils.isEmpty(banner.link)) {
            return;
        }
        if (useConfigEntry) {
            return;
        }
        entranceView.setVisibility(View.VISIBLE);
        entranceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsEvents.onEvent(activity,
                        FAStatisticsKey.fx_recharge_activity_entrance_bar_click.getKey(),
                        RechargeHelper.getEntrySource(entryType),
                        String.valueOf(banner.type == 0 ? 2 : 1));
                DorvatiaRouter.showBrowserWithOptions(getContext2(), banner.link, false, true);
            }
        });
        ImageLoader.with2(getContext2()).load(banner.logo).into(iconView);
        descView.setText(banner.desc);
    }

    private void showConfigBanner(JSONObject bannerJson) {
        if (!viewBound || bannerJson == null) {
            return;
        }
        String text = bannerJson.optString("title", "");
        if (TextUtils.isEmpty(text)) {
            return;
        }
        entranceView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = entranceView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = DisplayUtils.dp2px(getContext2(), 15.0F);
        }
        iconView.setVisibility(View.GONE);
        String icon = bannerJson.optString("icon", "");
        final String jumpUrl = bannerJson.optString("jumpUrl", "");
        String bgColor = bannerJson.optString("bgColor", "");
        String textColor = bannerJson.optString("textColor", "");
        if (TextUtils.isEmpty(bgColor) || !ColorUtils2.isValidHex(bgColor)) {
            bgColor = "";
        }
        if (TextUtils.isEmpty(textColor) || !ColorUtils2.isValidHex(textColor)) {
            textColor = "";
        }
        if (!TextUtils.isEmpty(icon)) {
            ImageLoader.with2(getActivity7()).load(icon).setCallback(new ImageLoadCallback() {
                @Override
                public void onResult(Object result) {
                    showBitmap((Bitmap) result);
                }

                public void showBitmap(Bitmap bitmap) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    iconView.setImageBitmap(bitmap);
                    iconView.setVisibility(View.VISIBLE);
                }
            }).submitDirect();
        }
        entranceView.setBackgroundColor(ColorUtils2.parseColorOrDefault(bgColor, 0));
        descView.setTextColor(ColorUtils2.parseColorOrDefault(textColor, 0));
        descView.setText(text);
        if (!TextUtils.isEmpty(jumpUrl)) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setColorFilter(ColorUtils2.parseColorOrDefault(textColor, 0));
            entranceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DorvatiaRouter.showBrowserWithOptions(getContext2(), jumpUrl, false, true);
                }
            });
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }
}
