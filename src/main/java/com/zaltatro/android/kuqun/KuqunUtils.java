package com.zaltatro.android.kuqun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.kuqun.main.recentlisten.entity.RecentListen;
import com.zaltatro.common.utils.KgLog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zaltatro.android.app.helper.access.KuqunSettings;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunchat.ImageStateCallback;
import com.zaltatro.android.kuqun.kuqunchat.ImageToggleCallback;
import com.zaltatro.android.kuqun.kuqunchat.WebpGiftCallback;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.entity.AcrossBattleLinkInfo;
import com.zaltatro.android.zego.kuqun.ZegoServiceUtil;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.kuqunchat.dialog.MemberOpDialogHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

/**
 * Helpers of the kuqun module: toasts, image loading, server urls and display formats. The
 * helpers shared with the rest of the app come from {@link KuqunUtilsCommon}.
 */
public class KuqunUtils extends KuqunUtilsCommon {

    /**
     * Whether the playback service is connected, so orders can be put to it; this starts no bind.
     */
    public static boolean isPlayerReady() {
        return PlaybackServiceUtil.isServiceConnected();
    }

    /**
     * Whether groupId is the group remembered in the preferences (KuQunPrefs' kuqun id). Reads the
     * preferences, so callers run it off the main thread.
     */
    public static boolean isMarkedGroup(int groupId) {
        return groupId > 0 && groupId == KuQunPrefs.getInstance().getKuqunId();
    }

    /** The player's current play mode, -1 while the playback service is not bound. */
    public static int currentMode() {
        return PlaybackServiceUtil.getPlayMode();
    }

    /**
     * Puts back a play mode saved by {@link #currentMode()}; -1 means nothing was saved. Returns -1,
     * the "nothing saved" value the caller keeps afterwards.
     */
    public static int restoreMode(int savedMode) {
        if (savedMode != -1) {
            PlaybackServiceUtil.setMode(savedMode);
        }
        return -1;
    }

    /**
     * Hands the streams of another room's seats to the live player, in the JSON form
     * ZegoKuqunUtil.parseOtherRoomStreams reads: roomIds[i] and userIds[i] belong to streams[i],
     * glamour travels as the mute flag (2 muted) and lastUpdateTime as the other room's captain.
     */
    public static void updateLinkStreams(boolean startPlay, java.util.List<AcrossBattleLinkInfo> streams,
                                         int[] roomIds, long[] userIds, int linkType) {
        org.json.JSONObject payload = new org.json.JSONObject();
        org.json.JSONArray info = new org.json.JSONArray();
        try {
            for (int i = 0; i < streams.size(); i++) {
                AcrossBattleLinkInfo stream = streams.get(i);
                org.json.JSONObject item = new org.json.JSONObject();
                item.put("streamId", stream.getStreamId());
                item.put("roomId", roomIds[i]);
                item.put("userId", userIds[i]);
                item.put("mute", stream.getGlamour());
                item.put("micUserId", String.valueOf(stream.getMicUserId()));
                item.put("micChannelId", stream.getMicChannelId());
                item.put("otherRoomCaptainId", stream.getLastUpdateTime());
                info.put(item);
            }
            payload.put("type", linkType);
            payload.put("info", info);
        } catch (org.json.JSONException e) {
            KgLog.ignoreThrowable(e);
            return;
        }
        ZegoServiceUtil.controlZegoPKStream(startPlay, payload.toString());
    }

    /**
     * Reads the recent-listen list that RecentListenManager stores as Gson JSON; null when nothing
     * is stored or the text cannot be parsed.
     */
    public static LinkedList<RecentListen> parseRecentListens(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<LinkedList<RecentListen>>() {
            }.getType());
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return null;
        }
    }

    /**
     * Tells the user why a request failed: the server's error text when it sent one, else the
     * message of its error code; no result or no code means the network failed.
     */
    public static void showResultError(Context context, KuqunNetResult result) {
        if (result != null && !TextUtils.isEmpty(result.error)) {
            ToastUtils.showMessage(context, result.error);
        } else if (result == null || result.errcode == 0) {
            KuqunUtilsCommon.showErrorToast(context, 0);
        } else {
            KuqunUtilsCommon.showKuqunErrorToast(result.errcode);
        }
    }

    /**
     * Opens the group's main page for the given group (name, image, capacity and the given role along), as the room's
     * H5 game asks; successText, when given, is shown as a toast.
     */
    public static void showRoomInfo(DelegateFragment fragment, com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo groupInfo,
                                    int role, String successText) {
        if (fragment == null || groupInfo == null) {
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("groupid", groupInfo.getGroupId());
        bundle.putString("groupName", groupInfo.getName());
        bundle.putString("groupUrl", groupInfo.getGroupImg());
        bundle.putInt("group_capacity", groupInfo.getMemberTopLimit());
        bundle.putInt("role", role);
        fragment.startFragment(com.zaltatro.android.kuqun.kuqunMembers.KuqunTeamMainFragment.class, bundle);
        if (!TextUtils.isEmpty(successText)) {
            showToast(successText);
        }
    }

    public static void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(AppContext.getContext(), msg);
    }

    public static void showMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showMessage(AppContext.getContext(), msg);
    }

    /**
     * The configured hosts of the key, or the default url when none is configured.
     */
    public static String[] getConfigUrl(ConfigKey key, String defaultUrl) {
        return ServerHostUtils.getHostsOrDefault(key, defaultUrl);
    }

    public static String[] buildUrls(ConfigKey key, String defaultUrl) {
        return getConfigUrl(key, defaultUrl);
    }

    public static String[] getServiceUrls(ConfigKey key, String defaultUrl) {
        return getConfigUrl(key, defaultUrl);
    }

    /**
     * True when the context can no longer show anything: null, or an activity that is finishing
     * or destroyed.
     */
    public static boolean isContextDead(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * Whether room actions are not allowed for the user (young mode is on), as KuqunSettings
     * answers for entering a room.
     */
    public static boolean isBlocked(Context context) {
        return KuqunSettings.isBlocked(context instanceof Activity ? (Activity) context : null);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailableWithContext(context);
    }

    /**
     * Whether an operation that goes to the server may start now: false, with a tip, while there
     * is no network.
     */
    public static boolean isOperationAllowed() {
        if (!isNetworkAvailable(AppContext.getContext())) {
            showToast("网络异常，请重试");
            return false;
        }
        return true;
    }

    /**
     * Loads the url into the view; the callback learns whether the image came.
     */
    public static BaseTarget<Drawable> loadImage(RequestManager requestManager, final ImageView view, String url,
                                                 final ImageStateCallback callback) {
        return requestManager.load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                showLoaded(view, resource);
                if (callback != null) {
                    callback.updateImageState(view, true);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.updateImageState(view, false);
                }
            }
        });
    }

    /**
     * Loads the url; the callback gets true with the drawable when it decoded as WebP, and false
     * (with no drawable) when it is another format or the load failed.
     */
    public static BaseTarget<Drawable> loadWebp(RequestManager requestManager, String url,
                                                final WebpGiftCallback callback) {
        return requestManager.load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (callback != null) {
                    if (resource instanceof WebpDrawable) {
                        callback.onWebpReady(true, (WebpDrawable) resource);
                    } else {
                        callback.onWebpReady(false, null);
                    }
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onWebpReady(false, null);
                }
            }
        });
    }

    /**
     * Loads the url into the view, showing the placeholder (when given) until it comes; the
     * callback learns whether the view should be shown.
     */
    public static BaseTarget<Drawable> loadImage(RequestManager requestManager, final ImageView view, String url,
                                                 Integer placeholder, final ImageToggleCallback callback) {
        RequestBuilder<Drawable> request = requestManager.load(url);
        if (placeholder != null) {
            request = request.placeholder(placeholder);
        }
        return request.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                showLoaded(view, resource);
                if (callback != null) {
                    callback.updateImageVisibility(view, true);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.updateImageVisibility(view, false);
                }
            }
        });
    }

    private static void showLoaded(ImageView view, Drawable resource) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(resource);
        if (resource instanceof Animatable) {
            ((Animatable) resource).start();
        }
    }

    public static Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Decodes into reuse when it is mutable and large enough, so frame animations need no new
     * bitmap per frame; when reuse cannot take the frame a fresh bitmap is decoded. A missing
     * file gives null.
     */
    public static Bitmap decodeBitmap(String path, Bitmap reuse) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        if (reuse != null && reuse.isMutable() && !reuse.isRecycled()) {
            options.inBitmap = reuse;
        }
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (IllegalArgumentException e) {
            return decodeBitmap(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The cached member's display name, or "" when the id is not cached.
     */
    public static String getUserName(long userId) {
        return KuQunMemberHelper.getDisplayName(KuQunMemberHelper.getMember(userId));
    }

    /**
     * The id of the group room the user is in, as the stat events carry it.
     */
    public static String getCurrentRoomId() {
        return String.valueOf(GroupStatusManager.getInstance().getGroupId());
    }

    public static boolean isAnimServiceEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.animServiceSwitch, 0) == 1;
    }

    /** Whether gift combos are played as combos (its switch, on unless configured off). */
    public static boolean isGiftComboEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftComboSwitch, 1) == 1;
    }

    /** Whether a gift animation waits for its resource to arrive before it plays. */
    public static boolean isGiftResWaitEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftResWaitSwitch, 0) == 1;
    }

    /** How long (ms) a gift animation waits for its resource; negative when not configured. */
    public static int getGiftResWaitTimeout() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftResWaitTimeout, -1);
    }

    /** Least time (ms) between two room logins that a refresh asks for. */
    public static long getRefreshIntervalMs() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.roomLoginRefreshInterval, 60 * 1000);
    }

    /** Whether live animations are drawn frame by frame in the project's own view. */
    public static boolean isFrameAnimEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.frameAnimSwitch, 0) == 1;
    }

    /** Whether animation resources are downloaded ahead of use. */
    public static boolean isAnimResDownloadEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.animResDownloadSwitch, 0) == 1;
    }

    /** Whether gift animations with an mp4 resource may be played (its switch, on unless configured off). */
    public static boolean canPlayMp4() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftMp4PlaySwitch, 1) == 1;
    }

    /** Whether gift animations with an svga resource may be played (its switch, on unless configured off). */
    public static boolean canPlaySvga() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftSvgaPlaySwitch, 1) == 1;
    }

    /** Whether gift resources are checked and kept at all (its switch, on unless configured off). */
    public static boolean isGiftEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftResSwitch, 1) == 1;
    }

    /** Whether gift resources may be downloaded now (its switch, on unless configured off). */
    public static boolean isDownloadAvailable() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftResDownloadSwitch, 1) == 1;
    }

    /** Whether every loaded gift group is downloaded at once instead of only the groups that ask for it. */
    public static boolean canDownloadNow() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftResDownloadNowSwitch, 0) == 1;
    }

    /** Most bytes the gift resource directory may hold; 0 (not configured) sets no limit. */
    public static long getMaxDirSize() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftResMaxDirSize, 0);
    }

    /** Whether the user card shows the coin row and the send text (on unless configured off). */
    public static boolean isCoinInfoEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.userCardCoinSwitch, 1) == 1;
    }

    /** Whether the user card uses its compact layout (wealth and star cards filled, smaller icon cards). */
    public static boolean isCompactLayout() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.userCardCompactSwitch, 0) == 1;
    }

    /** Whether nobles entering the room get the noble enter tip (its switch, off unless configured on). */
    public static boolean isNobleEnterEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.nobleEnterSwitch, 0) == 1;
    }

    /** Whether song coins are offered in the recharge dialog (its switch, off unless configured on). */
    public static boolean isSongCoinEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.songCoinSwitch, 0) == 1;
    }

    /** Whether seat changes by members with seat permission in live mode 3 are sent as link events. */
    public static boolean isSeatFeatureEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.seatFeatureSwitch, 0) == 1;
    }

    public static boolean isRichLevelEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.richLevelSwitch, 0) == 1;
    }

    public static boolean isRichStarLevelOn() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.richStarLevelSwitch, 0) == 1;
    }

    /** Whether the noble feature is on (noble messages, badges and card backgrounds). */
    public static boolean isNobleEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.nobleSwitch, 0) == 1;
    }

    /** Whether linking (going on mic with the anchor) is supported: the link live switch is on. */
    public static boolean isLinkSupported() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.linkLiveEnabled, 1) == 1;
    }

    /**
     * Whether a link request first goes through the phone binding check (onLinkAgreed) instead of
     * straight to the seat update.
     */
    public static boolean needBindPhoneCheck() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.linkBindPhoneSwitch, 1) == 1;
    }

    /** Whether members' team badges (fish team level and title) are shown. */
    public static boolean isTeamBadgeEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.teamBadgeSwitch, 0) == 1;
    }

    /**
     * Whether the rooms run in the app's own mobile client (the Yusheng app) rather than as a module
     * of another host; requests then carry that client's id.
     */
    public static boolean isMobileClient() {
        return com.zaltatro.dorvatia.allinone.AppRuntime.isYushengApp();
    }

    /** Whether the official channel shows its hot rank (热力榜) instead of the online list. */
    public static boolean isHotRankEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.hotRankSwitch, 0) == 1;
    }

    /** Whether the sing-coin (changbi) recharge is offered beside the star coins (its switch is on). */
    public static boolean isChargeEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.changbiRechargeSwitch, 0) == 1;
    }

    /** Whether the recharge page's agreement box starts checked (its switch is on). */
    public static boolean isAgreeDefault() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.rechargeAgreeDefault, 0) == 1;
    }

    /** Whether the gift panel also shows the extra gift tier (tier 128) among its special groups. */
    public static boolean isExtraGiftTierEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.extraGiftTierSwitch, 0) == 1;
    }

    /** Whether a gift row marks the gifts sent to the current user with the mine tag. */
    public static boolean isMineTagEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.mineTagSwitch, 0) == 1;
    }

    /**
     * Shows label in the text view on the given background; an empty label hides the view.
     */
    public static void showLabel(String label, android.widget.TextView textView, android.graphics.drawable.Drawable background) {
        if (textView == null) {
            return;
        }
        if (android.text.TextUtils.isEmpty(label)) {
            textView.setVisibility(android.view.View.GONE);
            return;
        }
        textView.setText(label);
        textView.setBackgroundDrawable(background);
        textView.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * Whether a pack prop is disabled once it expires (its switch, on by default); the pack panel
     * then reloads its list when the nearest prop expires.
     */
    public static boolean isDisabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.packPropExpireDisableSwitch, 1) == 1;
    }

    /**
     * The address of the web panel with the given id (10 is the background picker): the configured
     * panel page, or the default one, with the id as its panel parameter.
     */
    public static String getPanelConfig(int panelId) {
        String url = AppConfig.getInstance().getString(KuqunConfigKeys.webPanelUrl);
        if (android.text.TextUtils.isEmpty(url)) {
            url = "https://m.live-portal.example/cterm/ys_panel/m/views/index.html";
        }
        return url + (url.contains("?") ? "&" : "?") + "panel=" + panelId;
    }

    /** Whether the push-stream address request asks for the push option (its flag is sent as 1). */
    public static boolean isPushOptionEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.pushOptionSwitch, 0) == 1;
    }

    /** Whether the anchor's volume changes are synced to the room's link status. */
    public static boolean isVolumeSyncSupported() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.volumeSyncSwitch, 0) == 1;
    }

    /** Whether a user who is not signed in must sign in before entering a room (on by default). */
    public static boolean isLoginRequired() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.loginRequiredSwitch, 1) == 1;
    }

    /** Whether the member page may be opened from the room (the member page switch is on). */
    public static boolean isMemberPageEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.memberPageSwitch, 0) == 1;
    }

    /**
     * Opens the member's page in the current group through the host's navigator; a null avatar is
     * sent as an empty string. Nothing opens without group info or member.
     */
    public static void openMemberPage(DelegateFragment fragment, KuQunMember member) {
        if (fragment == null || member == null || !GroupStatusManager.hasInstance()) {
            return;
        }
        com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo groupInfo =
                GroupStatusManager.getInstance().getGroupInfo();
        if (groupInfo == null) {
            return;
        }
        com.zaltatro.yusheng.allinone.adapter.AdapterManager.getFactory().getNavigator().openMemberPage(
                fragment, groupInfo.getGroupId(), groupInfo.getName(),
                member.getImg() != null ? member.getImg() : "", 5, member.getMember_id());
    }

    /** Low-RAM devices draw the room's wave animations at the lower frame rate. */
    private static boolean isLowRamDevice() {
        android.app.ActivityManager am = (android.app.ActivityManager) AppContext.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** True when the voice wave may run at its high frame rate (frames 40 ms apart instead of 80). */
    public static boolean isHighFrameRate() {
        return !isLowRamDevice();
    }

    /** True when the ripple waves run in their low frame rate mode. */
    public static boolean isLowFpsMode() {
        return isLowRamDevice();
    }

    public static Bitmap decodeBitmapFile(String path) {
        return decodeBitmap(path);
    }

    private static String urlPath(String url) {
        if (url == null) {
            return "";
        }
        int end = url.indexOf('?');
        return (end >= 0 ? url.substring(0, end) : url).toLowerCase(Locale.US);
    }

    public static boolean isGifUrl(String url) {
        return urlPath(url).endsWith(".gif");
    }

    public static boolean isWebpUrl(String url) {
        return urlPath(url).endsWith(".webp");
    }

    /**
     * Colours from the server may come without the leading '#'; an empty value stays empty.
     */
    public static String formatColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return color;
        }
        color = color.trim();
        return color.startsWith("#") ? color : "#" + color;
    }

    public static String normalizeColor(String color) {
        return formatColor(color);
    }

    /**
     * Urls from the server may come without a scheme ("//host/path"); those get https.
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }

    public static String normalizeImageUrl(String url) {
        return normalizeUrl(stripImageSizeSuffix(url));
    }

    public static float dpToPx(float dp, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * A live room (liveMode above 0) shows "直播中" on the given background; otherwise the label is
     * hidden but keeps its space in the row.
     */
    public static void loadLiveStatus(int liveMode, TextView statusView, Drawable background) {
        if (statusView == null) {
            return;
        }
        if (liveMode > 0) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("直播中");
            statusView.setBackgroundDrawable(background);
        } else {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Whether a song of this length (ms) may be added to a list: its length must not pass the
     * configured cap (seconds, 10 minutes by default); a longer song is refused with a tip.
     */
    public static boolean isDurationAllowed(Context context, long durationMs) {
        int limitSeconds = AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.songDurationLimit, 600);
        if (durationMs > limitSeconds * 1000L) {
            if (!isContextDead(context)) {
                ToastUtils.show(context, "歌曲时长超过" + (limitSeconds / 60) + "分钟，暂不能添加");
            }
            return false;
        }
        return true;
    }

    /**
     * How many songs the list may hold; the configured count (100 by default), a saved list
     * (listId > 0) and a new one alike.
     */
    public static int getSongLimit(int listId) {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.songListLimit, 100);
    }

    /**
     * Whether a song may be switched to from the list now: the playback service must be connected
     * to take the order; otherwise a tip says so.
     */
    public static boolean canSwitchSong() {
        if (!isPlayerReady()) {
            showToast("播放服务未就绪，请稍后重试");
            return false;
        }
        return true;
    }

    /**
     * A count from the server as stored: a missing or negative count is 0.
     */
    public static long convertCount(long count) {
        return Math.max(0L, count);
    }

    /**
     * Counts of ten thousand and more are shown in 万 (and 亿) with one decimal.
     */
    public static String formatCount(long count) {
        if (count < 10000L) {
            return String.valueOf(count);
        }
        if (count < 100000000L) {
            return trimDecimal(count / 10000.0) + "万";
        }
        return trimDecimal(count / 100000000.0) + "亿";
    }

    private static String trimDecimal(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * The end of the day of the given time (00:00 of the next day), in milliseconds.
     */
    public static long getEndOfDay(long timeMillis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(timeMillis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /**
     * mm:ss of the given seconds.
     */
    public static String formatTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * hh:mm:ss of the given seconds, or mm:ss below an hour.
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds < 3600) {
            return formatTime(seconds);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * The 1-based number shown for a list position.
     */
    public static String formatIndex(int position) {
        return String.valueOf(position + 1);
    }

    /**
     * Ranks 1 to 3 show their medal icon, later ranks their number, and 0 or less "not listed".
     */
    public static void showRankBadge(int rank, ImageView rankIcon, TextView rankText) {
        boolean medal = rank >= 1 && rank <= 3;
        if (rankIcon != null) {
            rankIcon.setVisibility(medal ? View.VISIBLE : View.GONE);
            if (rank == 1) {
                rankIcon.setImageResource(KuqunResources.DrawableRes.rank_first);
            } else if (rank == 2) {
                rankIcon.setImageResource(KuqunResources.DrawableRes.rank_second);
            } else if (rank == 3) {
                rankIcon.setImageResource(KuqunResources.DrawableRes.rank_third);
            }
        }
        if (rankText != null) {
            rankText.setVisibility(medal ? View.GONE : View.VISIBLE);
            if (rank <= 0) {
                rankText.setText(KuqunResources.StringRes.rank_not_listed);
            } else if (!medal) {
                rankText.setText(String.valueOf(rank));
            }
        }
    }

    /** The rank badge of a 0-based list position. */
    public static void setRankIcons(int position, ImageView rankIcon, TextView rankText) {
        showRankBadge(position + 1, rankIcon, rankText);
    }

    /** The place of an ordered song in the queue as shown on its row; "" while it has none. */
    public static String formatPosition(Integer position) {
        return position == null ? "" : String.valueOf(position);
    }

    /** Draws the view as it is laid out now; null when it has no size yet. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Height of the status bar in pixels, 0 when the system does not name one. */
    public static int getStatusBarHeight() {
        android.content.res.Resources res = AppContext.getContext().getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape() {
        return AppContext.getContext().getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The long side of the screen divided by the short side. */
    public static float getScreenRatio() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 ? Math.max(metrics.widthPixels, metrics.heightPixels) / (float) shortSide : 0f;
    }

    /** The file:// url of a local path. */
    public static String toFileUrl(String path) {
        return TextUtils.isEmpty(path) ? path : Uri.fromFile(new File(path)).toString();
    }

    /** True for an http or https url. */
    public static boolean isValidUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /** The avatar of the cached member, or null when the id is not cached. */
    public static String getUserAvatarUrl(long userId) {
        KuQunMember member = KuQunMemberHelper.getMember(userId);
        return member != null ? member.getImg() : null;
    }

    /**
     * Opens the member's head dialog through a new MemberOpDialogHelper; callback gets the dialog's
     * volume keys. A null fragment or member opens nothing.
     */
    public static void showMemberCard(DelegateFragment fragment, KuQunMember member, boolean isHost,
                                      BaseVolumeKeyDialog.VolumeKeyListener callback) {
        MemberOpDialogHelper helper = createMemberHelper(fragment, member, callback);
        if (helper != null) {
            helper.showHeadDialog(isHost);
        }
    }

    /** As above, with the dialog type the head dialog is built for. */
    public static void showMemberCard(DelegateFragment fragment, KuQunMember member, boolean isHost,
                                      BaseVolumeKeyDialog.VolumeKeyListener callback, int type) {
        MemberOpDialogHelper helper = createMemberHelper(fragment, member, callback);
        if (helper != null) {
            helper.showHeadDialogWithType(isHost, type);
        }
    }

    /** Binds the member to a head dialog in its default form. */
    public static void showMemberCard(DelegateFragment fragment, KuQunMember member,
                                      BaseVolumeKeyDialog.VolumeKeyListener callback) {
        MemberOpDialogHelper helper = createMemberHelper(fragment, member, callback);
        if (helper != null) {
            helper.showHeadDialogDefault();
        }
    }

    /** The head dialog of a KTV guest mic, flag being the guest's mic state. */
    public static void showGuestMicMenu(DelegateFragment fragment, KuQunMember member, boolean isHost,
                                        BaseVolumeKeyDialog.VolumeKeyListener callback, int flag) {
        MemberOpDialogHelper helper = createMemberHelper(fragment, member, callback);
        if (helper != null) {
            helper.showHeadDialogWithFlag(isHost, flag);
        }
    }

    /** The head dialog of the KTV host mic, streamType being the host's stream state. */
    public static void showHostMicMenu(DelegateFragment fragment, KuQunMember member, boolean isHost,
                                       BaseVolumeKeyDialog.VolumeKeyListener callback, int streamType) {
        MemberOpDialogHelper helper = createMemberHelper(fragment, member, callback);
        if (helper != null) {
            helper.showHeadDialogWithStream(isHost, streamType);
        }
    }

    /**
     * Opens the group's contribution rank (day, week and total tabs). The tabs read the group id,
     * name and image and the current user's role, which is taken from the given members (0 when
     * the user is not among them). Nothing opens without fragment or group info.
     */
    public static void openContributeRank(DelegateFragment fragment,
                                          com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo groupInfo,
                                          java.util.List<KuQunMember> members, String source) {
        if (fragment == null || groupInfo == null) {
            return;
        }
        int role = 0;
        if (members != null) {
            long selfId = com.zaltatro.common.session.UserInfoHelper.getUserId();
            for (KuQunMember member : members) {
                if (member != null && member.getMember_id() == selfId) {
                    role = member.getRole();
                    break;
                }
            }
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("grouid", groupInfo.getGroupId());
        bundle.putInt("role", role);
        bundle.putString("groupname", groupInfo.getName());
        bundle.putString("groupnimg", groupInfo.getGroupImg());
        bundle.putString("source", source);
        fragment.startFragment(com.zaltatro.android.kuqun.contribution.ContributionTopsMainFragment.class, bundle);
    }

    private static MemberOpDialogHelper createMemberHelper(DelegateFragment fragment, KuQunMember member,
                                                           BaseVolumeKeyDialog.VolumeKeyListener callback) {
        if (fragment == null || member == null) {
            return null;
        }
        MemberOpDialogHelper helper = new MemberOpDialogHelper(fragment);
        helper.setMember(member);
        helper.setDialogCallback(callback);
        return helper;
    }

    /**
     * The label a room goes live under on the pre-live page: the id of its first label, 0 when the
     * room (or its label list) is absent.
     */
    public static int getPreLiveType(com.zaltatro.android.kuqun.main.entity.RoomGroupBean roomGroupBean) {
        if (roomGroupBean == null || roomGroupBean.labels == null || roomGroupBean.labels.isEmpty()
                || roomGroupBean.labels.get(0) == null) {
            return 0;
        }
        return roomGroupBean.labels.get(0).labelId;
    }

    /** Whether an empty seat may be asked for from the room (the link mic switch, on unless configured off). */
    public static boolean isLinkMicSupported() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.linkMicSwitch, 1) == 1;
    }

    /** Whether a mystical noble's card may be opened (its switch, off unless configured on). */
    public static boolean isMysticalEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.mysticalCardSwitch, 0) == 1;
    }

    /** Opens the card of a member whose noble identity is mystical, in the same head dialog as other members. */
    public static void openMysticalCard(com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment fragment, KuQunMember member) {
        if (fragment == null || member == null) {
            return;
        }
        showMemberCard(fragment, member, false, fragment);
    }

    /** Whether the anchor PK streams are linked (its switch, on unless configured off). */
    public static boolean isLinkEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.linkAnchorStreamSwitch, 1) == 1;
    }

    /** Seconds between two PK match reminds (30 unless configured). */
    public static int getRefreshIntervalSeconds() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.pkRemindInterval, 30);
    }

    /** Whether a level 2 manager enters as the virtual model (its switch, off unless configured on). */
    public static boolean isLinkModeEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.virtualModelSwitch, 0) == 1;
    }

    /** Seconds before the follow tip shows again (60 unless configured). */
    public static int getFollowTipDelaySeconds() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.followTipDelay, 60);
    }

    /** The follow tip's style: 1 shows it through the delegate, 0 (default) as the invite dialog. */
    public static int getFollowTipStyle() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.followTipStyle, 0);
    }

    /** Whether level gifts show their level badge instead of the rich-level text (off unless configured on). */
    public static boolean isCountBadgeMode() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.giftLevelBadgeSwitch, 0) == 1;
    }

    /** The recharge agreement box's first state: the configured agreement default. */
    public static boolean isAgreementChecked() {
        return isAgreeDefault();
    }

    /** Whether the anchor console applies the song progress drags (its switch, off unless configured on). */
    public static boolean isAnchorConsoleEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.anchorConsoleSwitch, 0) == 1;
    }

    /** Whether the recharge dialog is told its source (its switch, off unless configured on). */
    public static boolean isRechargeSourceEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.rechargeSourceSwitch, 0) == 1;
    }

    /** Whether the channel's slide bar offers the single live (its switch, off unless configured on). */
    public static boolean isSingleLiveSupported() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.singleLiveSwitch, 0) == 1;
    }

    /** Whether the wealth icon opens the wealth level page (its switch, off unless configured on). */
    public static boolean isNewWealthPage() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.newWealthPageSwitch, 0) == 1;
    }

    /** Whether voice-changing gifts are handled (its switch, off unless configured on). */
    public static boolean isAiSoundEnabled() {
        return AppConfig.getInstance().getIntOrDefault(KuqunConfigKeys.aiSoundSwitch, 0) == 1;
    }

    /** Set once the "not supported" voice-changing toast was shown. */
    public static boolean unsupportedTipShown = false;

    /** Whether the voice link SDK is initialised and its service bound. */
    public static boolean isLinkSdkReady() {
        return ZegoServiceUtil.checkZegoInitAndServiceBinded();
    }

    /** Whether the voice plugin (the link SDK's service) is initialised. */
    public static boolean hasVoicePlugin() {
        return ZegoServiceUtil.isZegoServiceInit();
    }

    /** Whether a link request is held back: not while an anchor PK runs. */
    public static boolean isLinkBlocked() {
        return com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager.isInPk();
    }

    /** Whether a song can't be played now because the room's live runs; says so. */
    public static boolean isLiveBlocked(Context context) {
        if (com.zaltatro.android.kuqun.player.PlayerCommander.isLiveRunning()) {
            ToastUtils.showMessage(context, "直播中，暂不能播放歌曲");
            return true;
        }
        return false;
    }

    /** Whether young mode is on, which keeps the room's games closed. */
    public static boolean isRestrictedMode(Context context) {
        return KuqunSettings.isTeenMode();
    }

    /** "N岁" for a known age, empty otherwise. */
    public static String formatAge(int age) {
        return age > 0 ? age + "岁" : "";
    }

    public static String getHeadWearUrl(String headWear) {
        return normalizeImageUrl(headWear);
    }

    /** A billboard text as shown: its blank lines trimmed. */
    public static String processContent(String content) {
        return trimBlankLines(content);
    }

    /** A billboard text as sent: without the direction marks that the input may carry. */
    public static String filterContent(String content) {
        return removeRtlMarks(content);
    }

    /** The nick name as the enter tip shows it, after the role name for a member with a role. */
    public static String buildDisplayName(String nickName, int role) {
        if (com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles.isNormalRole(role)) {
            return nickName;
        }
        String roleName = com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles.getRoleName(role);
        return TextUtils.isEmpty(roleName) ? nickName : roleName + " " + nickName;
    }

    /** The member count of the group the user is in; -1 for another group, whose count is not known here. */
    public static int getMemberCount(int groupId) {
        if (!GroupStatusManager.hasInstance() || GroupStatusManager.getInstance().getGroupId() != groupId) {
            return -1;
        }
        return com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager.getInstance().getMemberCount();
    }

    public static Long toMemberId(long memberId) {
        return Long.valueOf(memberId);
    }

    /** Shows a pending count, capped at "99+". */
    public static void setBadgeCount(TextView textView, int count) {
        if (textView == null) {
            return;
        }
        textView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /** Shows a positive count, and hides the view for none. */
    public static void setCount(TextView textView, int count) {
        if (textView == null) {
            return;
        }
        if (count > 0) {
            textView.setText(count > 99 ? "99+" : String.valueOf(count));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private static volatile boolean msgVisible = true;

    /** Whether the room's message tip shows; the chat presenter hides it when its time runs out. */
    public static void setMsgVisible(boolean visible) {
        msgVisible = visible;
    }

    public static boolean isMsgVisible() {
        return msgVisible;
    }

    /**
     * Mutes or unmutes the member's seat through the player service; nothing is sent for a member
     * who is on no seat.
     */
    public static void setMemberMute(com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment fragment, KuQunMember member,
                                     boolean mute, com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment listener) {
        if (fragment == null || member == null || !GroupStatusManager.hasInstance()) {
            return;
        }
        int seatIndex = com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager.getInstance()
                .findSeatIndexByMember(member.getMember_id());
        if (seatIndex < 0) {
            return;
        }
        com.zaltatro.android.kuqun.player.PlayerCommander.requestMuteSeat(member.getMember_id(), mute, seatIndex + 1,
                GroupStatusManager.getInstance().getTeamId());
    }

    /** Opens the web panel with the given id (see getPanelConfig). */
    public static void openPanel(int panelId) {
        KuqunNavigationUtils.openWebPageWithTitle("", getPanelConfig(panelId));
    }

    /** Opens a prop's link; the room level goes along as its level parameter. */
    public static void openWebPage(int roomLevel, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        android.os.Bundle args = new android.os.Bundle();
        args.putString("web_url", url);
        args.putInt("room_level", roomLevel);
        KuqunNavigationUtils.openWebPage(args);
    }

    /** Shares the group through the share dialog; text is the dialog's subtitle. */
    public static void openShareGroup(DelegateFragment fragment,
                                      com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo groupInfo,
                                      com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles roles, String text) {
        if (fragment == null || groupInfo == null || fragment.getActivity() == null) {
            return;
        }
        com.zaltatro.android.kuqun.share2.ShareDialog.show2(fragment.getActivity(), groupInfo.getName(),
                groupInfo.getName(), text, groupInfo.getGroupImg(), groupInfo.getGroupId(), groupInfo.getGroupId(),
                0, false);
    }

    /** Rounded image with the placeholder resource, corners of radius px. */
    public static void loadRoundImage(ImageView imageView, String url, int placeholderRes, int radius) {
        if (imageView == null) {
            return;
        }
        com.bumptech.glide.Glide.with(imageView.getContext()).load(url)
                .placeholder(placeholderRes).error(placeholderRes)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, radius)))
                .into(imageView);
    }

    /**
     * Circle avatar at the size of sizeRes (a dimension), defaultRes until it loads and when it
     * fails; the callback hears either outcome.
     */
    public static void loadAvatar(final ImageView view, String url, int sizeRes, int defaultRes,
                                  final ImageStateCallback callback) {
        if (view == null) {
            return;
        }
        int size = view.getResources().getDimensionPixelSize(sizeRes);
        view.setImageResource(defaultRes);
        com.bumptech.glide.Glide.with(view.getContext()).load(url).override(size, size).circleCrop()
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        showLoaded(view, resource);
                        if (callback != null) {
                            callback.updateImageState(view, true);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (callback != null) {
                            callback.updateImageState(view, false);
                        }
                    }
                });
    }

    /**
     * The band of source from topOffset + offsetY down, width x height (as far as the source
     * reaches), blurred with the given radius; null when the source is unusable.
     */
    public static Bitmap blurBitmap(Bitmap source, int width, int height, int topOffset, int offsetY, int radius) {
        if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        int top = Math.max(0, Math.min(topOffset + offsetY, source.getHeight() - 1));
        int w = Math.min(width, source.getWidth());
        int h = Math.min(height, source.getHeight() - top);
        Bitmap part = Bitmap.createBitmap(source, 0, top, w, h);
        return com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils.blur(AppContext.getContext(), part,
                width, height, 4, radius);
    }

    /** Starts the gift resource check: at once on wifi, else under the 60 s recheck limit. */
    public static void checkDownloadRes(boolean isWifi) {
        com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResDownloadManager manager =
                com.zaltatro.android.kuqun.kuqunchat.gift.resource.GiftResDownloadManager.getInstance();
        if (isWifi) {
            manager.checkResource();
        } else {
            manager.recheckResource();
        }
    }

    /** A count carried as text, formatted as formatCount(long) does; text that is no number stays as it is. */
    public static String formatCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return count;
        }
        try {
            return formatCount(Long.parseLong(count.trim()));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /** Whether another play (a two-player game) is open in the room, which keeps a PK from starting. */
    public static boolean isInOtherActivity() {
        return com.zaltatro.android.kuqun.kuqunchat.game.GameStatusManager.getInstance().isGameOpen();
    }

    /** Whether mode switches are held back while the service is stopped for an upgrade. */
    public static boolean isSwitchBlocked() {
        return com.zaltatro.android.kuqun.switchserver.SwitchServerUtils.isServiceStopped();
    }

    /**
     * Invites people from outside the room through the share dialog, in the inviter's name;
     * customLayout selects the dialog's room-card layout.
     */
    public static void openMemberInvite(DelegateFragment fragment,
                                        com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo groupInfo,
                                        KuQunMember inviter, String text, boolean customLayout) {
        if (fragment == null || groupInfo == null || fragment.getActivity() == null) {
            return;
        }
        String subtitle = !TextUtils.isEmpty(text) ? text
                : (inviter != null && !TextUtils.isEmpty(inviter.getNick_name()) ? inviter.getNick_name() : "");
        com.zaltatro.android.kuqun.share2.ShareDialog.show2(fragment.getActivity(), groupInfo.getName(),
                groupInfo.getName(), subtitle, groupInfo.getGroupImg(), groupInfo.getGroupId(), groupInfo.getGroupId(),
                0, customLayout);
    }

    /** The pk goes to the given round (1: the first round of a new game): the pk manager keeps it as its status. */
    public static void refreshRound(int round) {
        com.zaltatro.android.kuqun.kuqunchat.pk.PkManager.getInstance().setStatus(round);
    }
}
