/*
 * Gathers the static helpers the group-chat feature shares. They read feature switches from the
 * cached app config, build and sign request parameter tables, toast network, login and server
 * error codes, and load images through Glide with a chosen transformation. They also clean display
 * text and image URLs, pick coin wording and icons, rewrite request hosts and queue a delayed
 * real-name callback. kuqunName, groupFlag and groupHost are static caches filled on first use;
 * once filled, these methods do not compute them again for the life of the process.
 */
package com.zaltatro.android.kuqun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.zaltatro.android.app.config.ConfigKeys;
import com.zaltatro.android.common.entity.KGMusic;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.common.widget.KGCircularImageView;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.android.kuqun.core.image.KuqunImageTransformation;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.protocol.KuqunRealNameCallbackProtocol;
import com.zaltatro.android.kuqun.drawable.LinkPreferenceUtil;
import com.zaltatro.android.kuqun.request.RequestParamsBuilder;
import com.zaltatro.android.kuqun.transform.RoundedBorderTransformation;
import com.zaltatro.common.apm.auto.BaseApmTracer;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.stat.KuqunStatStore;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.Md5Encoder;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.CommonRoundImageView;
import com.zaltatro.dorvatia.allinone.common.utils.CacheDirUtils;
import com.zaltatro.framework.music.name.SongNameParser;
import com.zaltatro.framework.musicfees.MusicFeeFlags;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.ktv.android.common.util.KCoinUtil;
import com.zaltatro.yusheng.allinone.YSFacade;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class KuqunUtilsCommon {
    private static Pattern avatarPathPattern = Pattern.compile("/fxuserlogo/");
    /**
     * Matches an underscore, two digit runs joined by x, and a dot, for example "_200x200." in
     * "a_200x200.jpg". stripLogoSuffix cuts a URL at the first such match.
     */
    private static Pattern imageSizeSuffixPattern = Pattern.compile("_\\d+x\\d+\\.");
    public static boolean hasLoaded = false;
    public static boolean isFeatureOn = false;
    public static long lastRequestTime = 0L;
    public static ConcurrentHashMap<String, Object> sharedCache = new ConcurrentHashMap<>();

    public static boolean isFeatureEnabled() {
        // A missing key reads as 1, so the switch is on unless the cached config sets it to some
        // other value.
        return AppConfig.loadCacheFile().getIntOrDefault(ConfigKeys.allowFeeSongs, 1) == 1;
    }
    public static boolean isFeatureHEnabled() {
        // Each sub-switch also defaults to 1, but it counts only while the master switch from
        // isFeatureEnabled is on.
        return isFeatureEnabled() && AppConfig.loadCacheFile().getIntOrDefault(ConfigKeys.allowFeeSongsAdd, 1) == 1;
    }
    public static boolean isFeatureIEnabled() {
        return isFeatureEnabled() && AppConfig.loadCacheFile().getIntOrDefault(ConfigKeys.allowFeeSongsDj, 1) == 1;
    }

    public static boolean isKuqunTypeSupported(int type) {
        // True only for the admin or owner roles, as KuQunRoles judges them.
        return KuQunRoles.isAdmin(type) || KuQunRoles.isOwner(type);
    }

    @Deprecated
    public static Hashtable<String, Object> buildRequestParams(boolean x1, boolean x2, boolean x3, boolean x4, boolean x5) {
        // The third flag is dropped. x1, x2, x4 and x5 map to plat, version, appId and token, so
        // (true, true, true, false, false) yields only plat and version.
        return buildRequestParams(x1, x2, x4, x5);
    }
    /**
     * Each true flag adds one entry, and the token entry holds the user name. Hashtable throws
     * NullPointerException on a null value, so each getter used must return non-null.
     */
    public static Hashtable<String, Object> buildRequestParams(boolean plat, boolean version, boolean appId, boolean token) {
        Hashtable<String, Object> params = new Hashtable();
        if (plat) {
            params.put("plat", KuqunFacade.getAppIdText());
        }
        if (version) {
            params.put("version", KuqunFacade.getSdkVersion());
        }
        if (appId) {
            params.put("appid", KuqunFacade.getAppId());
        }
        if (token) {
            params.put("token", UserInfoHelper.getUserName());
        }
        return params;
    }


    /**
     * Same entries as buildRequestParams(true, true, false, false).
     */
    public static Hashtable<String, Object> buildBaseParams() {
        Hashtable<String, Object> params = new Hashtable();
        params.put("plat", KuqunFacade.getAppIdText());
        params.put("version", KuqunFacade.getSdkVersion());
        return params;
    }


    public static Hashtable<String, Object> getCommonParams() {
        return buildBaseParams();
    }

    public static Map<String, Object> appendCommonParams(Map<String, Object> params) {
        // Delegates signing to RequestParamsBuilder.signParams with a null second argument.
        // appendSignParams is the same call under another name.
        return RequestParamsBuilder.signParams(params, null);
    }

    public static Map<String, Object> appendSignParams(Map<String, Object> params) {
        return appendCommonParams(params);
    }

    /**
     * Makes every signed value the text form that the form body sends (String.valueOf), so the
     * params handed to the request match the body.
     */
    public static void processSignParams(Hashtable<String, Object> signParams) {
        if (signParams == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : signParams.entrySet()) {
            // Replacing a value during iteration does not change the table's structure, so it is
            // allowed. A null value becomes the text "null".
            entry.setValue(String.valueOf(entry.getValue()));
        }
    }

    /**
     * Tints the image in the skin's widget colour; with no such colour in the skin it is left as
     * it is.
     */
    public static void applySkinFilter(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        int color = com.zaltatro.common.skinpro.color.SkinManager2.getInstance().getColor(com.zaltatro.common.skinpro.entity.YSSkinColorType.COMMON_WIDGET);
        // A colour of 0 is taken to mean the skin defines no widget colour, so no filter is set.
        if (color != 0) {
            imageView.setColorFilter(com.zaltatro.common.skinpro.color.SkinManager2.getInstance().getSkinFilter(color));
        }
    }

    /**
     * Text to show: null becomes empty and the old group name is replaced by the app's alias.
     */
    public static String getText(String text) {
        if (text == null) {
            return "";
        }
        return replaceKuqunName(text);
    }

    public static String[] resolveArtistAndTrack(KGMusic song) {
        // Slot 0 holds the artist and slot 1 the track. A slot stays null when no source has text,
        // and a null song gives two nulls.
        String[] result = new String[2];
        if (song != null) {
            if (!TextUtils.isEmpty(song.getDisplayName())) {
                String[] parts = SongNameParser.splitDisplayName(song.getDisplayName());
                // Each slot falls back to the song's own field on its own. For example, if the
                // split yields only ["A"], the result is "A" with the song's track name.
                if (parts != null && parts.length > 0 && !TextUtils.isEmpty(parts[0])) {
                    result[0] = parts[0];
                } else if (!TextUtils.isEmpty(song.getArtistName())) {
                    result[0] = song.getArtistName();
                }

                if (parts != null && parts.length > 1 && !TextUtils.isEmpty(parts[1])) {
                    result[1] = parts[1];
                } else if (!TextUtils.isEmpty(song.getTrackName())) {
                    result[1] = song.getTrackName();
                }
            } else {
                if (!TextUtils.isEmpty(song.getArtistName())) {
                    result[0] = song.getArtistName();
                }

                if (!TextUtils.isEmpty(song.getTrackName())) {
                    result[1] = song.getTrackName();
                }
            }
        }

        return result;
    }

    public static boolean isSongPlayable(KGSong song) {
        // The song must not be null. It counts as playable only when neverPaid is false and its
        // charge carries both play flags.
        return !MusicFeeFlags.neverPaid()
                && MusicFeeFlags.hasPlayFlagA(song.getCharge())
                && MusicFeeFlags.hasPlayFlagB(song.getCharge());
    }

    @Deprecated
    public static int getDefaultQuality(KGMusic track) {
        return getQuality(track, false);
    }

    public static int getQuality(KGMusic track, boolean reserved) {
        // Returns 4 for every track, and reserved is ignored, so getDefaultQuality always gives 4
        // as well.
        return 4;
    }

    public static boolean isSupported() {
        return true;
    }

    /**
     * Checks the network before the login. Before queuing, it removes any pending message with the
     * same what, so only one is queued. arg1 is 1 for no network and 2 for not logged in, the same
     * codes showErrorToast takes. With a null handler only the boolean is returned.
     */
    public static boolean checkNetworkAndLogin(Context context, Handler handler, int msgWhat) {
        if (!NetworkUtils.isNetworkAvailableWithContext(context)) {
            if (handler != null) {
                handler.removeMessages(msgWhat);
                Message msg = handler.obtainMessage(msgWhat, 1, 0);
                msg.sendToTarget();
            }
            return false;
        }
        if (!UserInfoHelper.isLoggedIn()) {
            if (handler != null) {
                handler.removeMessages(msgWhat);
                Message msg = handler.obtainMessage(msgWhat, 2, 0);
                msg.sendToTarget();
            }
            return false;
        }
        return true;
    }

    public static void showErrorToast(Context context, int errorType) {
        // Type 2 shows the login prompt only while the user is still logged out. Type 2 after a
        // login, and any other type, fall to the generic retry message.
        if (errorType == 1) {
            ToastUtils.showLongToastById(context, KuqunResources.StringRes.hz);
        } else if (errorType == 2 && !UserInfoHelper.isLoggedIn()) {
            ToastUtils.showMessage(context, "请先登录");
        } else {
            ToastUtils.showMessage(context, "网络异常，请稍后重试");
        }
    }

    public static void showKuqunErrorToast(int errorCode) {
        // Codes 3001 to 3004 share one message. Codes not listed show nothing. Only the 3019 text
        // goes through replaceKuqunName.
        if (errorCode >= 3001 && errorCode <= 3004) {
            ToastUtils.showLongMessage(AppContext.getContext(), "您无法进行这项操作");
        } else if (errorCode == 3011) {
            ToastUtils.showLongMessage(AppContext.getContext(), "群组未能正常使用");
        } else if (errorCode == 3012) {
            ToastUtils.showLongMessage(AppContext.getContext(), "该群组已满员，请稍后再试");
        } else if (errorCode == 3016) {
            ToastUtils.showLongMessage(AppContext.getContext(), "您创建的群已达上限");
        } else if (errorCode == 3017) {
            ToastUtils.showLongMessage(AppContext.getContext(), "该群管理员人数已达上限，请稍后再试");
        } else if (errorCode == 3018) {
            ToastUtils.showLongMessage(AppContext.getContext(), "当前账号异常，无法进行这项操作");
        } else if (errorCode == 3019) {
            ToastUtils.showLongMessage(AppContext.getContext(), replaceKuqunName("您加入的酷群已达上限，请稍后再试"));
        } else if (errorCode == 3031) {
            ToastUtils.showLongMessage(AppContext.getContext(), "当前有其他人正在进行激活操作，请稍后再试");
        }

    }

    public static void pausePlaybackIfNeeded() {
        // Pauses only playback that is running outside the group playback mode.
        if (PlaybackServiceUtil.isPlaying() && !PlaybackServiceUtil.isKuqunMode()) {
            PlaybackServiceUtil.pause();
        }

    }

    public static void reportApmWithResult(String key, ApmNetResult result, String position) {
        // These param helpers only add values under a key. start(key) is called only by
        // reportApmPara and end(key) only by reportApmState, so values added between those two
        // calls go to that trace.
        BaseApmTracer.getInstance().addParam(key, "te", result.getTe());
        BaseApmTracer.getInstance().addParam(key, "position", position);
        BaseApmTracer.getInstance().addParam(key, "fs", result.getFs());
    }

    public static void reportApm(String key, String te, String fs, String position) {
        BaseApmTracer.getInstance().addParam(key, "te", te);
        BaseApmTracer.getInstance().addParam(key, "position", position);
        BaseApmTracer.getInstance().addParam(key, "fs", fs);
    }

    public static void reportApmState(String key, boolean success){
        BaseApmTracer.getInstance().addParam(key, "state", success?"1":"0");
        BaseApmTracer.getInstance().end(key);
    }

    public static void reportApmPara(String key, String para){
        BaseApmTracer.getInstance().start(key);
        BaseApmTracer.getInstance().addParam(key, "para", para);
    }

    public static void loadImage(ImageView imageView, String url, Integer resId) {
        // The image view must not be null here, because getContext is called before
        // loadImageWithTransform checks for null.
        loadImageWithTransform(imageView, url, resId, new KuqunImageTransformation(imageView.getContext()));
    }

    public static void loadRoundedImage(ImageView imageView, String url, Integer resId, int cornerRadius, float borderWidth) {
        // Falls back to the plain transformation when there is no border or no radius. For
        // example, radius 8 with border 0 loads plain.
        if (borderWidth <= 0.0F || cornerRadius == 0) {
            loadImage(imageView, url, resId);
            return;
        }
        Context context = imageView.getContext();
        loadImageWithTransform(imageView, url, resId, new RoundedBorderTransformation(context, cornerRadius, borderWidth));
    }
    /**
     * Clears the custom views' own circle or round clipping so that only the given transformation
     * shapes the bitmap.
     */
    public static void loadImageWithTransform(ImageView imageView, String url, Integer resId, com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
        if (imageView == null) {
            return;
        }
        if (imageView instanceof KGCircularImageView) {
            ((KGCircularImageView) imageView).setClipToCircle(false);
        }
        if (imageView instanceof CommonRoundImageView) {
            ((CommonRoundImageView) imageView).setClipToRound(false);
        }
        // An empty URL shows the placeholder drawable and starts no load.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(KuqunResources.DrawableRes.cv);
            return;
        }
        Context context = imageView.getContext();
        com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap().load(url)
                .placeholder(KuqunResources.DrawableRes.cv);
        if (resId != null) {
            // resId is a dimension resource used for both width and height. For example, a 48dp
            // dimension at density 2 requests a 96 by 96 bitmap.
            int size = context.getResources().getDimensionPixelSize(resId);
            request = request.override(size, size);
        }
        request.transform(transformation).into(imageView);
    }

    public static boolean isContextReady(Context context) {
        // Only checks the network, through NetworkUtils.checkNetworkWithToast.
        return NetworkUtils.checkNetworkWithToast(context);
    }


    public static Drawable createRoundedDrawable(Context context, int bitmapResId, int cornerRadius) {
        Bitmap bitmap = BitmapUtils.decodeResource(context.getResources(), bitmapResId);
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        roundedDrawable.setAntiAlias(true);
        // The radius is in pixels and is applied to the decoded resource bitmap.
        roundedDrawable.setCornerRadius(cornerRadius);
        return roundedDrawable;
    }

    public static String removeRtlMarks(String text) {
        if (text == null) {
            return text;
        }
        String rtlMark = String.valueOf('\u202e');
        for (int i = 0; text.contains(rtlMark) && i < 100; i++) {
            int index = text.indexOf(rtlMark);
            int nextIndex = index + 1;
            if (index < 0 || index >= text.length()) {
                break;
            }
            text = text.substring(0, index) + text.substring(nextIndex, text.length());
        }
        return text;
    }
    /**
     * Empty means the alias is not resolved yet. getKuqunAlias fills it once from the proName
     * config key and falls back to a built-in default name when that key is empty. Later config
     * changes are not picked up by getKuqunAlias.
     */
    public static String kuqunName = "";
    public static String getKuqunAlias() {
        if (TextUtils.isEmpty(kuqunName)) {
            String alias = AppConfig.loadCacheFile().getString(ConfigKeys.proName);
            kuqunName = TextUtils.isEmpty(alias) ? "鱼声" : alias;
        }
        return kuqunName;
    }

    public static String replaceKuqunName(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Replaces every occurrence of the literal group name with the alias. Null or empty text
        // is returned unchanged.
        if (text.contains("酷群")) {
            return text.replace("酷群", getKuqunAlias());
        }
        return text;
    }

    public static String trimBlankLines(String text) {

        if (!TextUtils.isEmpty(text)) {
            text = removeRtlMarks(text);
        }

        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // In multiline mode this drops each whitespace-only line together with its line break. It
        // then removes one trailing break. For example, "a\n\n  \nb\n" becomes "a\nb".
        text = text.replaceAll("(?m)^\\s*$(\n|\r\n)", "");
        if (text.endsWith("\n")) {
            if (text.endsWith("\r\n")) {
                text = text.substring(0, text.lastIndexOf("\r\n"));
            } else {
                text = text.substring(0, text.lastIndexOf("\n"));
            }
        }
        return text;
    }

    public static String stripImageSizeSuffix(String url) {
        // The URL must not be null. The size suffix is removed together with ".jpg", so
        // "p_200x200.jpg" becomes "p".
        if (url.contains("_200x200.jpg")) {
            url = url.replace("_200x200.jpg", "");
        }
        if (url.contains("_160x160.jpg")) {
            return url.replace("_160x160.jpg", "");
        }
        return url;
    }

    public static String getFxCoinText(String value, boolean withSuffix) {
        // With withSuffix true the value is returned untouched. Otherwise the coin name is swapped
        // through KuqunFxCoinUtils.
        if (withSuffix) {
            return value;
        }
        return KuqunFxCoinUtils.replaceCoinName(value);
    }

    public static String getCoinString(String value) {
        // The coin helpers below pick the Fx helper when Fx coin is enabled, and the KCoin helper
        // otherwise.
        if (KuqunFxCoinUtils.isFxCoinEnabled()) {
            return KuqunFxCoinUtils.replaceCoinName(value);
        }
        return KCoinUtil.replaceCoinName(value);
    }

    public static String getCoinValue(String value) {
        if (KuqunFxCoinUtils.isFxCoinEnabled()) {
            return KuqunFxCoinUtils.replaceBeanName(value);
        }
        return KCoinUtil.replaceBeanName(value);
    }

    public static void applyCoinString(String value) {
        KCoinUtil.applyCoinText(value);
    }

    public static void setCoinIconDefault(ImageView imageView) {
        // The three icon setters differ only on the KCoin path, which passes 33, 38 or 27. The Fx
        // path passes 33 in all three.
        if (KuqunFxCoinUtils.isFxCoinEnabled()) {
            KuqunFxCoinUtils.loadFxImage(imageView, 33);
        } else {
            KCoinUtil.bindImageSize(imageView, 33);
        }
    }

    public static void setCoinIconWide(ImageView imageView) {
        if (KuqunFxCoinUtils.isFxCoinEnabled()) {
            KuqunFxCoinUtils.loadFxImage(imageView, 33);
        } else {
            KCoinUtil.bindImageSize(imageView, 38);
        }
    }

    public static void setCoinIconCompact(ImageView imageView) {
        if (KuqunFxCoinUtils.isFxCoinEnabled()) {
            KuqunFxCoinUtils.loadFxImage(imageView, 33);
        } else {
            KCoinUtil.bindImageSize(imageView, 27);
        }
    }
    @Deprecated
    public static String getLiveAnimPath() {
        return getLiveAnimPathFor("0");
    }

    public static String getLiveAnimPathOne() {
        return getLiveAnimPathFor("1");
    }

    public static String getLiveAnimPathDown() {
        return getLiveAnimPathFor("down");
    }

    public static String getLiveAnimPathFor(String type) {
        // Returns an empty string, not null, when getLiveAnimFile gives no directory.
        File file = getLiveAnimFile(type);
        return file != null ? file.getAbsolutePath() : "";
    }
    /**
     * The directory sits under the cache dir at a path made of the MD5 of "liveAnim", a separator
     * and the tag ("0", "1" or "down" from the helpers above). Returns null when there is no app
     * context or when CacheDirUtils throws.
     */
    public static File getLiveAnimFile(String tag) {
        Context context = AppContext.getContext();
        if (context == null) return null;
        try {
            File cacheDirectory = CacheDirUtils.getCacheDir(
                    context,
                    Md5Encoder.encode("liveAnim") + File.separator + tag
            );
            return cacheDirectory;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        return null;
    }


    public static String getUnsupportedSongMessage(Context context) {
        if (context == null) {
            // Without a context a fixed fallback message is used. With one, string resource j is
            // formatted with the alias.
            return "该歌曲版本暂不支持在鱼声播放";
        }
        return context.getResources().getString(KuqunResources.StringRes.j,getKuqunAlias());
    }

    public static void handleRealNameCallback(String json, int kuqunId, long delayTime) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt gives 0 for a missing key, so a payload without source still matches when
            // kuqunId is 0.
            int groupId = jsonObject.optInt("groupid");
            int source = jsonObject.optInt("source");
            if (source == kuqunId) {
                // After delayTime milliseconds, sendRealNameCallback runs off the main thread with
                // the group id, the current user id and 1. The subscriber on the main thread
                // ignores both the result and any error. A payload that fails to parse only prints
                // the stack trace and sends nothing.
                rx.Observable.just("").subscribeOn(Schedulers.io()).delay(delayTime, TimeUnit.MILLISECONDS)
                        .map(new rx.functions.Func1<String, KuqunNetResult>() {
                    @Override
                    public KuqunNetResult call(String s) {
                        KuqunNetResult result = KuqunRealNameCallbackProtocol.sendRealNameCallback(
                                groupId,
                                UserInfoHelper.getUserId(),
                                1
                        );
                        return result;
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<KuqunNetResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(KuqunNetResult result) {
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Source-only retention with no members, so the annotation is gone after compilation and
     * changes no behaviour.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KuqunPrivilegeResult {
    }

    public static boolean isGroupFlagOn() {
        // groupFlag starts at -1, meaning not loaded yet. A negative value from KuqunStatStore
        // leaves it unloaded, so the store is read again on the next call.
        if (groupFlag < 0) {
            groupFlag = KuqunStatStore.getInstance().getGroupFlag();
        }
        return groupFlag == 1;
    }

    public static int groupFlag = -1;
    /**
     * Turned into groupHost with the platform default charset the first time a host rewrite needs
     * it.
     */
    public static final byte[] groupHostBytes = new byte[]{104, 116, 116, 112, 58, 47, 47, 107, 117, 103, 114, 111, 117, 112, 46, 109, 111, 98, 105, 108, 101, 46, 107, 117, 103, 111, 117, 46, 99, 111, 109};
    public static String groupHost = "";


    public static boolean isAlternateHostEnabled() {
        return LinkPreferenceUtil.isHttpHostEnabled();
    }

    public static String[] getHostUrls(ConfigKey key, String defaultValue) {
        // With the switch off, the hosts come back as given. With it on, entries that start with
        // the group-api prefix are rewritten in place inside the array from ServerHostUtils, and
        // every occurrence of the prefix is replaced.
        String[] hosts = ServerHostUtils.getHostsOrDefault(key, defaultValue);
        if (!isAlternateHostEnabled()) {
            return hosts;
        }
        if (TextUtils.isEmpty(groupHost)) {
            groupHost = new String(groupHostBytes);
        }
        if (!TextUtils.isEmpty(groupHost)) {
            for (int i = 0; i < hosts.length; i++) {
                if (!TextUtils.isEmpty(hosts[i])
                        && hosts[i].startsWith("https://group-api.example")) {
                    hosts[i] = hosts[i].replace("https://group-api.example", groupHost);
                }
            }
        }
        return hosts;
    }

    public static String replaceHost(String url) {
        if (!isAlternateHostEnabled()) {
            return url;
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Returns the URL unchanged when the switch is off, the URL is empty, or the URL does not
        // start with the prefix. Otherwise it applies the same rewrite as getHostUrls.
        if (!url.startsWith("https://group-api.example")) {
            return url;
        }
        if (TextUtils.isEmpty(groupHost)) {
            groupHost = new String(groupHostBytes);
        }
        if (TextUtils.isEmpty(groupHost)) {
            return url;
        }
        return url.replace("https://group-api.example", groupHost);
    }


    public static String truncateCityName(String message) {
        if (startsWithCityName(message)) {
            // For a message that starts with a listed city name and is longer than that name,
            // keeps the first half. For example, "上海市上海市" (6 characters) becomes "上海市". The
            // message must not be null.
            return message.substring(0, message.length() / 2);
        }
        return message;
    }

    public static boolean startsWithCityName(String message) {
        String[] cities = new String[]{
                "北京市",
                "上海市",
                "天津市",
                "重庆市",
                "澳门",
                "香港"
        };

        for (String city : cities) {
            // A message equal to the city name exactly does not count, so it stays whole.
            if (message.startsWith(city) && !message.equals(city)) {
                return true;
            }
        }

        return false;
    }

    public static String stripLogoSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        } else {
            // Only URLs containing /fxuserlogo/ are trimmed. Everything from the first size-suffix
            // match to the end is cut, so ".../fxuserlogo/a_100x100.jpg" becomes
            // ".../fxuserlogo/a".
            if (avatarPathPattern.matcher(url).find()) {
                Matcher matcher = imageSizeSuffixPattern.matcher(url);
                if (matcher.find()) {
                    url = url.substring(0, matcher.start());
                }
            }

            return url;
        }
    }

    public static String getYushengUserId(){
        // The user id from the adapter's user adapter, as decimal text.
        return String.valueOf(com.zaltatro.yusheng.allinone.adapter.AdapterManager.getInstance().getUserAdapter().getUserId());
    }

    public static Map<String, String> parseQueryParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyMap();
        }

        int index = url.indexOf("?");
        // A missing '?' or a '?' as the last character gives the immutable empty map.
        if (index <= -1 || index + 1 >= url.length()) {
            return Collections.emptyMap();
        }

        url = url.substring(index + 1);
        // Values are not URL-decoded and a '#' fragment is not removed. A later duplicate key
        // overwrites an earlier one, and pieces with no '=' or an empty key are skipped, so
        // "a?x=1&y=&z" gives {x=1, y=}.
        String[] pairs = url.split("&");
        if (pairs.length <= 0) {
            return Collections.emptyMap();
        }

        Map<String, String> params = new HashMap<>(pairs.length);
        for (String pair : pairs) {
            if (!TextUtils.isEmpty(pair) && pair.contains("=")) {

                String[] keyValue = pair.split("=", 2);
                if (!TextUtils.isEmpty(keyValue[0])) {
                    // a pair like "key=" splits into a key and an empty value
                    params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
            }

        }

        return params;
    }
    public static String getCustomerServiceUrl() {
        // The current value of YSFacade.refresh() is appended as the last query parameter, u.
        return "https://qiyukf.com/client?k=YOUR_QIYU_APP_KEY&templateId=YOUR_TEMPLATE_ID&robotShuntSwitch=0&gid=YOUR_GROUP_ID&u=" + YSFacade.refresh();
    }


    public static String buildShareUrl(String hash, int groupId, long userId) {
        // An empty hash gives an empty string. The preview environment switches to the test host.
        // Values are joined without URL encoding, so hash "h", groupId 5 and userId 9 give
        // "...share.html?hash=h&inviterId=9&groupId=5&client=dorvatia&ver=2".
        if (TextUtils.isEmpty(hash)) {
            return "";
        }
        String baseHost = LinkPreferenceUtil.isPreviewEnv()
                ? "https://share-test.example/cterm/ys_room/m/views/share.html"
                : "https://share.example/cterm/ys_room/m/views/share.html";
        return baseHost + "?hash=" + hash + "&inviterId=" + userId + "&groupId=" + groupId + "&client=" + "dorvatia" + "&ver=" + 2;
    }

    /** Lets the image view keep its picture's aspect ratio at its width. */
    public static void adjustImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** Feedback goes to the customer service page. */
    public static String getFeedbackUrl() {
        return getCustomerServiceUrl();
    }

    /**
     * Reports a click on the room's share entry. The event id is a local label (nothing compares
     * it), named after this method.
     */
    public static void onShareClicked() {
        com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider.INSTANCE.onEvent("onshareclicked", null);
    }
}
