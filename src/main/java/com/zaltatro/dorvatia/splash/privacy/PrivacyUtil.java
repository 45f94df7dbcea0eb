/*
 * Static helpers for the startup privacy agreement, built on SpUtils preferences. Consent is held
 * in two keys: agreedKey, which a later protocol update can reset, and haveAgreedKey, which
 * fetchProtocolUpdate sets and nothing here clears, so hasAgreedPrivacy stays true after a reset.
 * Dialog text comes from the stored title and content, falling back to AppConfig defaults, and
 * buildSpannable turns its HTML links into PrivacyLinkSpan. After consent, fetchProtocolUpdate
 * asks the server at most once a day for the newest protocol and stores newer versions.
 * refreshRedPoints compares configured per-policy versions against a cached PrivacyRedPointEntity
 * to mark updated policies.
 */
package com.zaltatro.dorvatia.splash.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.settings.PrivacySettings;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.storage2.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.common.base.FxTinkerLoader;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.router.FARouterManager;
import com.zaltatro.dorvatia.splash.entity.PrivacyParamEntity;
import com.zaltatro.dorvatia.splash.entity.PrivacyRedPointEntity;
import com.zaltatro.dorvatia.splash.entity.UpdatePrivacyEntity;
import com.zaltatro.dorvatia.splash.helper.PrivacyRedPointHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class PrivacyUtil {

    /**
     * These static finals read AppConfig once, when the class is first initialized.
     */
    private static final String defaultContent = AppConfig.getPrivacyDialogText();

    private static final String agreementText = AppConfig.getBasicModeText();

    // 隐私协议页面URL
    private static final String privacyUrl = AppConfig.getPrivacyUrl();

    private static final String userRuleUrl = AppConfig.getUserAgreementUrl();

    private static final String advertisingUrl = AppConfig.getPrivacyPolicyUrl();

    private static final String serviceUrl = AppConfig.getPrivacyPolicyTabUrl();

    private static final String complaintUrl = AppConfig.getMiniPrivacyUrl();

    private static final String defaultTitle = "温馨提示";

    // 是否首次同意隐私协议
    private static String agreedKey = "is_start_privacy_agreed";

    /**
     * Holds the latest protocolVersion stored from the server; reads default to 1000 when it is
     * absent.
     */
    private static String versionKey = "start_privacy_version";

    private static String titleKey = "start_privacy_title";

    private static String contentKey = "start_privacy_content";

    /**
     * The local date, as yyyyMMdd, of the last successful protocol fetch; it limits fetches to one
     * per day.
     */
    private static String dateKey = "start_privacy_date";

    private static String haveAgreedKey = "have_agreed_privacy";

    // 隐私协议红点
    private static String redPointKey = "privacy_red_point";

    /**
     * 是否已同意隐私协议
     */
    public static boolean hasAgreedPrivacy() {
        // Either key is enough: agreedKey covers the current protocol, and haveAgreedKey any
        // earlier consent.
        if (isStartPrivacyAgreed(ApplicationController.getAppContext())) {
            return true;
        }

        return (boolean) com.zaltatro.dorvatia.allinone.common.utils.SpUtils.get(
                ApplicationController.getAppContext(),
                haveAgreedKey,
                false);
    }

    public static void openPrivacyPage(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("PRIVACY_URL", privacyUrl);
        // The bundle carries the privacy URL and a PrivacyParamEntity flagged for the basic-mode
        // UI.
        PrivacyParamEntity entity = new PrivacyParamEntity();
        entity.isBasicModeUI = true;
        bundle.putParcelable("PRIVACY_PARAM", entity);
        FARouterManager.getInstance().startActivity(context, 444978298, bundle);
    }

    public static void openLink(Context context, String text, String url, PrivacyParamEntity entity) {
        // Opens url with a plain ACTION_VIEW intent.
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    /**
     * 是否第一次同意
     */
    public static boolean isStartPrivacyAgreed(Context context) {
        return SpUtils.get(context, agreedKey, false);
    }

    /**
     * 记录第一次隐私
     */
    public static void setStartPrivacyAgreed(Context context) {
        SpUtils.putCommit(context, agreedKey, true, true);
    }


    public static Dialog showPrivacyNoticeDialog(Activity activity, Runnable agreeAction, Runnable disagreeAction) {
        PrivacyNoticeDialog dialog = new PrivacyNoticeDialog(activity, agreeAction, disagreeAction);
        // The dialog is built even when the activity is finishing; it is then returned without
        // being shown and without setting the showing flag.
        if (!activity.isFinishing()) {
            // 显示隐私弹框
            AppPrefs.setFlag(AppPrefs.PRIVACY_DIALOG_SHOWING, true);
            dialog.show();
            int version = getStartPrivacyVersion();

            // Uses the same 1000 baseline as the agree click, so only a stored server version
            // counts as an update show.
            if (version > 1000) {
                StatisticsEvents.onEvent(ApplicationController.getAppContext(), "fx_4970_Agreement_update_show", String.valueOf(version), ApplicationController.getDeviceId());
            }
        }
        return dialog;
    }

    public static Dialog showPrivacyDialog(Activity activity, Runnable agreeAction, Runnable disagreeAction) {
        PrivacyDialog dialog = new PrivacyDialog(activity, agreeAction, disagreeAction);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static Spanned getAgreementText(Context context) {
        return buildSpannable(context, agreementText);
    }

    /**
     * 获取保存的隐私内容
     */
    public static Spanned getPrivacyContent(Context context) {
        // A null context gives null rather than an empty span.
        if (context == null) {
            return null;
        }
        String content = (String) SpUtils.get(context, contentKey, null);
        // Server content saved by fetchProtocolUpdate takes precedence over the AppConfig default.
        return buildSpannable(context, content == null ? defaultContent : content);
    }

    /**
     * 将content包装为SpannableString
     */
    private static SpannableStringBuilder buildSpannable(Context context, String content) {
        // A null context or a null or empty content gives an empty builder.
        if (context == null || TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder();
        }

        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY on API 24 and later keeps the behaviour of the older
            // single-argument fromHtml.
            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(content);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);

        // The spans are collected before the loop, so replacing them while iterating does not
        // change the array.
        URLSpan[] spans = builder.getSpans(0, spanned.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flag = builder.getSpanFlags(span);

            AppLog.info("PrivacyUtil", "start: " + start + ", end: " + end + ", flags: " + flag);

            // Start, end and flags are read first because the builder no longer reports them once
            // the span is removed.
            builder.removeSpan(span);

            String url = span.getURL();
            String text = builder.subSequence(start, end).toString();

            // Only the label given to the span loses the 《 》 brackets; the visible text keeps
            // them. A link shown as 《Terms》 gets the label Terms over the same range.
            String textString = text.replace("《", "");
            String wrapText = textString.replace("》", "");
            builder.setSpan(new PrivacyLinkSpan(context, wrapText, url), start, end, flag);
        }

        return builder;
    }

    /**
     * On every call this records consent in haveAgreedKey and PrivacySettings and calls
     * FxTinkerLoader.setTinkerEnable, before the daily check. The request then runs at most once
     * per local day. The date is stored only on success, so a failed or network-failed request is
     * tried again on the next call.
     */
    public static void fetchProtocolUpdate(Context context) {
        if (context == null) {
            return;
        }
        SpUtils.put(context, haveAgreedKey, true);
        PrivacySettings.getInstance().setPrivacyPolicyAgreed(true);
        FxTinkerLoader.setTinkerEnable(context);

        final String currentDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        String sendDate = (String) SpUtils.get(context, dateKey, null);
        // The date string is compared as a plain string with the stored one.
        if (currentDate.equals(sendDate)) {
            AppLog.debug("PrivacyUtil", "今日已更新过协议");
            return;
        }
        // No stored date means no fetch has succeeded yet. That first result only stores text and
        // never resets consent.
        final boolean isFirstTime = TextUtils.isEmpty(sendDate);

        ResponseCallback<UpdatePrivacyEntity> responseCallback = new ResponseCallback<UpdatePrivacyEntity>() {
            @Override
            public void onSuccess(UpdatePrivacyEntity entity) {
                handleProtocolUpdate(entity);
            }

            private void handleProtocolUpdate(UpdatePrivacyEntity entity) {
                AppLog.debug("PrivacyUtil", "获取协议更新信息成功");
                // The date is stored even when entity is null or not newer.
                SpUtils.put(context, dateKey, currentDate);
                // Only a strictly higher version replaces the stored text. For example, with 1000
                // stored by default and 1003 from the server, the title, content and version 1003
                // are saved; a later 1003 changes nothing.
                if (entity != null && entity.protocolVersion > SpUtils.get(context, versionKey, 1000)) {
                    AppLog.debug("PrivacyUtil", "更新本地的协议");
                    SpUtils.put(context, titleKey, entity.title);
                    SpUtils.put(context, contentKey, entity.content);
                    SpUtils.put(context, versionKey, entity.protocolVersion);
                    if (!isFirstTime) {
                        AppLog.debug("PrivacyUtil", "非首次更新，下次启动弹出弹窗");
                        // Resetting agreedKey makes isStartPrivacyAgreed false so the notice shows
                        // again, while hasAgreedPrivacy stays true through haveAgreedKey.
                        SpUtils.putCommit(context, agreedKey, false, true);
                    }
                }
            }

            // A failure leaves every stored key untouched, including the date.
            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {

            }
        };

        HttpClientFactory.newDefaultClient()
                .url("https://api.example/http/safe/protocol/getNewestProtocol")
                .withConfigKey(ApiUrls.NEWEST_PROTOCOL)
                .addParam("clientCode", AppConfig.getClientCode())
                .build()
                .execute(responseCallback);
    }

    /**
     * 隐私协议更新红点缓存
     */
    private static PrivacyRedPointEntity redPointCache;

    /**
     * 获取标题
     */
    public static String getStartPrivacyTitle() {
        return SpUtils.get(ApplicationController.getAppContext(), titleKey, defaultTitle);
    }

    public static String getDefaultTitle() {
        return defaultTitle;
    }

    /**
     * 获取协议弹窗版本
     */
    public static int getStartPrivacyVersion() {
        // 1000 is the baseline when nothing has been stored; callers treat any value above it as a
        // server update.
        return (int) SpUtils.get(ApplicationController.getAppContext(), versionKey, 1000);
    }

    /**
     * 获取隐私协议红点信息
     */
    public static PrivacyRedPointEntity getRedPointEntity() {
        // Loaded from preferences only on first use. Later calls return the same object, so
        // changes made to it are seen by every caller until setRedPointEntity persists them.
        if (redPointCache != null)
            return redPointCache;
        redPointCache = PrivacyRedPointEntity.fromJson(SpUtils.get(ApplicationController.getAppContext(), redPointKey, ""));
        return redPointCache;
    }

    /**
     * 设置 隐私协议红点信息
     */
    public static void setRedPointEntity(PrivacyRedPointEntity entity) {
        // A null entity is ignored, so the cache and the stored JSON are never cleared here.
        if (entity == null) {
            return;
        }
        redPointCache = entity;
        SpUtils.put(ApplicationController.getAppContext(), redPointKey, redPointCache.getJsonStr());
    }

    /**
     * 刷新红点
     */
    public static void refreshRedPoints() {
        // FAConstant.getPrivacyVersion() is parsed as a JSON object mapping policy names to
        // integer versions, and keys missing from PrivacyRedPointEntity.getPolicyNames() are
        // skipped. An exception stops the loop, but updates already made for earlier keys are
        // still persisted by the setRedPointEntity call below.
        final PrivacyRedPointEntity entity = getRedPointEntity();
        String protocolVersion = FAConstant.getPrivacyVersion();

        try {
            JSONObject json = new JSONObject(protocolVersion);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                if (!TextUtils.isEmpty(key) && PrivacyRedPointEntity.getPolicyNames().contains(key)) {
                    PrivacyRedPointEntity.RedPointEntity redPointEntity = entity.getRedPointEntity(key);
                    int version = json.getInt(key);
                    // 这些协议首次出现时不纳入红点
                    boolean show = true;
                    // Listed keys get show false, which only matters while their stored version is
                    // still 0.
                    if (key.equals("agreement") ||
                            key.equals("policy") ||
                            key.equals("live") ||
                            key.equals("recharge") ||
                            key.equals("complaint") ||
                            key.equals("user_rule") ||
                            key.equals("advertising_channels")) {
                        show = false;
                    }
                    updateRedPoint(key, redPointEntity, version, show);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // 将修改的红点刷新到sp中
        setRedPointEntity(entity);
    }

    /**
     * Acts only when the configured version is newer than the stored one, and show becomes false
     * only for the first sighting (stored version 0) of a listed key. For example, agreement
     * stored at 0 and configured at 2 gets no red point and version 2; configured at 3 later, it
     * gets a red point and addPolicy. A key outside the list at 0, configured at 1, gets a red
     * point. The helper's refresh and save run for every non-null entity, even when no version
     * changed.
     */
    private static void updateRedPoint(String key, PrivacyRedPointEntity.RedPointEntity redPointEntity, int version, boolean show) {
        if (redPointEntity != null) {
            if (redPointEntity.version < version) {
                redPointEntity.show = redPointEntity.version == 0 && !show ? false : true;
                redPointEntity.version = version;
                if (redPointEntity.show)
                    PrivacyRedPointHelper.INSTANCE.addPolicy(key);
            }

            PrivacyRedPointHelper.INSTANCE.refreshRedState();
            PrivacyRedPointHelper.INSTANCE.savePolicyList();
        }
    }
}
