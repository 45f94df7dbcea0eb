/*
 * Builds the links and texts used when sharing a live room, a replay, a user page or a song. Each
 * builder reads the current room from static caches (LiveRoomInOneStaticCache for the room being
 * watched, MobileLiveStaticCache for the user's own mobile broadcast). Each one picks a base
 * address from remote config through FxConfigManager, falling back to a constant under the H5
 * host. It then appends query parameters in a fixed order: identifiers first, then the logged-in
 * user's id, then the network speed tag. Title and content builders read the same caches, and
 * getShareContent calls getShareTitle for one share type.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.share;

import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareDirectEntity;
import com.zaltatro.dorvatia.allinone.watch.beanFan.entity.ShareExtEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.LiveRoomInOneEnterRoomInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.BeginLiveEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerTextHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

public class ShareBuilderHelper {

    /**
     * These bases are computed once, when the class loads, from AppConfig.getH5Host(). They are
     * used only when the matching remote config value is empty.
     */
    private static final String NORMAL_ROOM_SHARE_PAGE_URL = AppConfig.getH5Host()  +  "/staticPub/mobile/sharePage/normalRoom/views/index.html";
    private static final String CHANNEL_SHARE_PAGE_URL = AppConfig.getH5Host() + "/cterm/channelshare/m/views/index.html";
    /* 用户主页分享*/
    private static final String USER_PAGE_SHARE_URL = AppConfig.getH5Host() + "/cterm/user_page/m/views/index.html";
    private static final String SHARE_SONG_PAGE_URL = AppConfig.getH5Host() + "/cterm/share_song/m/views/index.html";


    /**
     * 获取直播间链接
     *
     * @param isMobileLive true 表示手机直播间， false  表示普通直播间
     */
    public static String getRoomShareUrl(boolean isMobileLive) {
        // Returns null when a normal-room link is requested while the cached room is a mobile
        // room, or when a mobile link is requested but no begin-live data exists, so callers must
        // handle null.
        if (!isMobileLive && LiveRoomInOneStaticCache.isMobileLiveRoom()) {
            return null;
        }
        if (isMobileLive && MobileLiveStaticCache.isBeginLiveNull()) {
            return null;
        }
        // Inside the kugou host app the H5 page link is shared; it carries a fixed fromType=kugou.
        if (FactoryProvider.isKugouApp()) {
            return getH5ShareUrl();
        }
        // Both branches start the query with "?roomId=", so the later parameters can safely be
        // added with "&".
        String topShareUrl = "";
        // 频道直播间
        if (LiveRoomInOneStaticCache.isChannelRoom()) {
            //频道
            topShareUrl = getChannelShareUrl() + "?roomId=" + LiveRoomInOneStaticCache.getRoomId3();
        } else {
            topShareUrl = FAConstant.getLivingRoomShareUrl();
            String shareLiveMode = "";
            String isKugouLiveRoom = "&isKugouLiveRoom=1";
            if (!isMobileLive) {
                // The two branches append the same stream and mode parameters and differ only in
                // where the room id comes from. For example, with room 1234 in a normal room, a
                // logged-in fxid 99 and speed tag "t", the result is
                // base?roomId=1234&streamType=2&liveMode=0&fxid=99&fromType=t.
                shareLiveMode = "&streamType=" + 2 + "&liveMode=" + 0 + (LiveRoomInOneStaticCache.isKugouLiveRoom() ? isKugouLiveRoom : "");
                topShareUrl += "?roomId=" + LiveRoomInOneStaticCache.getRoomId3() + shareLiveMode;
            } else {
                // This entity is non-null here because the isBeginLiveNull check above returned
                // early otherwise.
                BeginLiveEntity tmpBeginLive = MobileLiveStaticCache.getBeginLive();
                shareLiveMode = "&streamType=" + 2 + "&liveMode=" + 0 + (LiveRoomInOneStaticCache.isKugouLiveRoom() ? isKugouLiveRoom : "");
                topShareUrl += "?roomId=" + tmpBeginLive.roomId + shareLiveMode;
            }
        }
        // Every branch above leaves topShareUrl non-empty, so in practice only login state and the
        // speed tag decide whether these parameters are added.
        if (!TextUtils.isEmpty(topShareUrl) && GlobalUser.isLogin()) {
            topShareUrl += "&fxid=" + GlobalUser.getFxid();
        }
        if (!TextUtils.isEmpty(topShareUrl) && !TextUtils.isEmpty(AppConfig.getNetworkSpeedTag())) {
            topShareUrl += "&fromType=" + AppConfig.getNetworkSpeedTag();
        }
        return topShareUrl;
    }

    /**
     * Identifies the room by the host's user id (id=) rather than the room id, and adds roomId
     * only for channel rooms. The length check below always passes, because the base and "?" have
     * already been appended.
     */
    public static String getH5ShareUrl(){
        StringBuilder shareUrlBuilder = new StringBuilder();
        String sharePageBase = LiveRoomInOneStaticCache.isChannelRoom() ? getChannelShareBase() : getNormalRoomShareBase();
        shareUrlBuilder.append(sharePageBase);
        shareUrlBuilder.append("?");
        shareUrlBuilder.append("type=0");
        shareUrlBuilder.append("&id=" + LiveRoomInOneStaticCache.getUserId());
        shareUrlBuilder.append("&fromType=kugou");
        if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            shareUrlBuilder.append("&isKugouLiveRoom=1");
        }
        if (LiveRoomInOneStaticCache.isChannelRoom()){
            shareUrlBuilder.append("&roomId=" + LiveRoomInOneStaticCache.getRoomId3());
        }
        if (shareUrlBuilder.length() > 0 && GlobalUser.isLogin()) {
            shareUrlBuilder.append("&fxid=");
            shareUrlBuilder.append(GlobalUser.getFxid());
        }
        return shareUrlBuilder.toString();
    }

    /**
     * The remote config is looked up on each call, so a config update takes effect without a
     * restart; an empty value falls back to the constant.
     */
    private static String getNormalRoomShareBase(){
        String sharePageBase = FxConfigManager.getInstance().getConfigValue(HttpRequestType.KEY_NORMAL_ROOM_SHARE_PAGE);
        if (TextUtils.isEmpty(sharePageBase)){
            sharePageBase = NORMAL_ROOM_SHARE_PAGE_URL;
        }
        return sharePageBase;
    }

    /**
     * Public variant used by getRoomShareUrl for channel rooms. Its fallback string is the same
     * address as CHANNEL_SHARE_PAGE_URL.
     */
    public static String getChannelShareUrl(){
        String channelBase = FxConfigManager.getInstance().getConfigValue(HttpRequestType.KEY_CHANNEL_SHARE_PAGE);
        if (TextUtils.isEmpty(channelBase)){
            return AppConfig.getH5Host() + "/cterm/channelshare/m/views/index.html";
        }
        return channelBase;
    }

    private static String getChannelShareBase(){
        String channelBase = FxConfigManager.getInstance().getConfigValue(HttpRequestType.KEY_CHANNEL_SHARE_PAGE);
        if (TextUtils.isEmpty(channelBase)){
            channelBase = CHANNEL_SHARE_PAGE_URL;
        }
        return channelBase;
    }

    /**
     * Live-room shares pass reviewId 0, which getMiniProgramUrl ignores outside the review path.
     */
    public static String getShareUrl(boolean isMobileLive, ShareExtEntity extData){
        return getMiniProgramUrl(false, isMobileLive, 0L, extData);
    }


    /**
     * Replay shares always pass isMobileLive false, so the replay query takes the star id from the
     * watched room's cache.
     */
    public static String getReviewShareUrl(long reviewId, ShareExtEntity extData) {
        return getMiniProgramUrl(true, false, reviewId, extData);
    }


    /**
     * Returns only the bare mini-program path in two cases: when the share is not a
     * mobile-broadcast share and the cached room is a mobile room, or when it is a
     * mobile-broadcast share with no begin-live data. A replay share from inside a mobile room
     * therefore gets no query at all.
     */
    public static String getMiniProgramUrl(boolean isFromReviewPlayer, boolean isMobileLive, long reviewId, ShareExtEntity extData) {
        String fxmp = isFromReviewPlayer ? FAConstant.getRoomWxMiniprogramReviewPath() : FAConstant.getRoomWxMiniprogramPath();
        boolean mobileLiveShare = !isFromReviewPlayer && isMobileLive;
        if (!(mobileLiveShare || !LiveRoomInOneStaticCache.isMobileLiveRoom()) || mobileLiveShare && MobileLiveStaticCache.isBeginLiveNull()) {
            return fxmp;
        }

        // The from value marks which app mode produced the link.
        String from = CoreProvider.isDorvatiaMode() ? "fx_android" : "kg_android";
        String query;
        if (isFromReviewPlayer) {
            query = "?reviewId=" + reviewId + "&starKugouId=" + (isMobileLive ? MobileLiveStaticCache.getBeginKugouId() : LiveRoomInOneStaticCache.getKugouId2()) + "&from=" + from;
        } else {
            // roomType resolves to "mobilestudio" for the user's own broadcast, "kugoulive" when
            // the cache flags that room kind, and "normal" otherwise. For example, cached room
            // 1234 of the normal kind gives ?roomId=1234&roomType=normal&from=….
            query = "?roomId=" + (isMobileLive ? MobileLiveStaticCache.getRoomIdString() : String.valueOf(LiveRoomInOneStaticCache.getRoomId3())) + "&roomType=" + (isMobileLive ? "mobilestudio" : LiveRoomInOneStaticCache.isKugouLiveRoom() ? "kugoulive" : "normal") + "&from=" + from;
        }
        // The query is never empty at this point, so only login state decides whether the referrer
        // id is added.
        if (!TextUtils.isEmpty(query) && GlobalUser.isLogin()) {
            query += "&referKugouId=" + GlobalUser.getKugouId();
        }

        // The extra parameters go after the referrer id, exactly as getId and getAllParameters
        // return them.
        if (extData != null) {
            // 拼接小程序跳转链接中的参数
            query += ("&textId=" + extData.getId() + "&urlQueryObj="+ extData.getAllParameters());
        }

        String url = fxmp + query;
        // Logs the full generated link, including the referrer id, at debug level.
        Log.d("qmx", "生成的小程序链接: " + url);
        return url;


    }

    /**
     * The fallback keeps url non-empty, so starKugouId is always appended. fromType is added only
     * when a speed tag exists.
     */
    public static String getUserPageShareUrl(long starKugouId){
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.KEY_USER_PAGE_SHARE);
        if (TextUtils.isEmpty(url)){
            url = USER_PAGE_SHARE_URL;
        }
        if (!TextUtils.isEmpty(url)){
            url = url +  "?starKugouId=" + starKugouId;
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(AppConfig.getNetworkSpeedTag())){
            url += "&fromType=" + AppConfig.getNetworkSpeedTag();
        }
        return url;
    }

    /**
     * Built the same way as the user page link. hash and roomId are concatenated as given, so a
     * null hash becomes the text "null".
     */
    public static String getShareSongUrl(String hash, int roomId){
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.KEY_SHARE_SONG_PAGE);
        if (TextUtils.isEmpty(url)){
            url = SHARE_SONG_PAGE_URL;
        }
        if (!TextUtils.isEmpty(url)){
            url = url +  "?hash="+ hash + "&roomId=" + roomId;
        }
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(AppConfig.getNetworkSpeedTag())){
            url += "&fromType=" + AppConfig.getNetworkSpeedTag();
        }
        return url;
    }

    /**
     * For mobile rooms, the topic, nickname and location come either from the user's own
     * begin-live entity (nickname from the logged-in profile) or from the entered room's mobile
     * info. The begin-live entity is read without a null check, so it must be set whenever
     * isMobileLive is true.
     */
    public static String getShareTitle(boolean isMobileLive, LiveRoomType liveRoomType,ShareDirectEntity shareDirect) {
        String location = "";
        String topic = "";
        String nickName;
        if (isMobileLive) {
            BeginLiveEntity tempBean = MobileLiveStaticCache.getBeginLive();
            topic = tempBean.title;
            nickName = (GlobalUser.getUserInfo() != null ? GlobalUser.getUserInfo().getNickName() : "");
            location = tempBean.location;
        } else if (liveRoomType == LiveRoomType.MOBILE) {
            LiveRoomInOneEnterRoomInfo.MobileLiveRoomInfo room = LiveRoomInOneStaticCache.getEnterRoomInfo().getMobileLiveRoomInfo();
            topic = room.getTitle();
            nickName = room.getNickName();
            location = room.location;
        } else {
            nickName = "";
        }
        String shareTitle;
        // With a topic, the title names it in quotes after the nickname. Without a topic, the same
        // "streaming on site" text is used whether or not a location is known.
        if ((isMobileLive || liveRoomType == LiveRoomType.MOBILE)) {//手机直播间
            if (!TextUtils.isEmpty(topic)) {
                shareTitle = nickName + "正在直播“" + topic + "”";
            } else if (TextUtils.isEmpty(topic) && !TextUtils.isEmpty(location)) {
                shareTitle = nickName + "正在现场直播";
            } else if (TextUtils.isEmpty(topic) && TextUtils.isEmpty(location)) {
                shareTitle = nickName + "正在现场直播";
            } else {
                if (TextUtils.isEmpty(nickName)) {
                    shareTitle = StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name);
                } else {
                    shareTitle = StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name);
                }
            }
            return shareTitle;
        } else {
            //普通，酷狗直播间分享
            if (shareDirect != null && !TextUtils.isEmpty(shareDirect.getText())){
                return shareDirect.getText();
            }

            if (LiveRoomInOneStaticCache.isKugouLiveRoom() && LiveRoomInOneStaticCache.getShareInfo() != null && !TextUtils.isEmpty(LiveRoomInOneStaticCache.getShareInfo().shareTitle)) {
                shareTitle = LiveRoomInOneStaticCache.getShareInfo().shareTitle;
                return shareTitle;
            }

            if (LiveRoomInOneStaticCache.isChannelRoom()) {
                return StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name) + OfficialChannelHelper.getChannel().getChannelName();
            }

            if (LiveRoomFlagHolder.isFlagOn()) {
                return  StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name) + LiveRoomFlagHolder.getFlagChannel().getChannelName();
            }

            // A cached nickname "A" yields "<platform name>-A". An empty nickname yields only the
            // platform name, with no dash.
            nickName = TextUtils.isEmpty(LiveRoomInOneStaticCache.getNickName()) ? "" : LiveRoomInOneStaticCache.getNickName();

            shareTitle = StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name) + (!TextUtils.isEmpty(nickName) ? "-" + nickName : "");
            return shareTitle;
        }
    }


    /**
     * Collects the mobile-room fields the same way getShareTitle does. For an empty topic,
     * however, the content mentions the location when one is known.
     */
    public static String getShareContent(ActivityResultListener shareType, boolean isMobileLive, LiveRoomType liveRoomType, LiveViewerHelper viewerHelper) {

        String topic = "";
        String location = "";
        String nickName = "";
        if (isMobileLive) {
            BeginLiveEntity tempBean = MobileLiveStaticCache.getBeginLive();
            nickName = (GlobalUser.getUserInfo() != null ? GlobalUser.getUserInfo().getNickName() : "");
            topic = tempBean.title;
            location = tempBean.location;
        } else if (liveRoomType == LiveRoomType.MOBILE) {
            LiveRoomInOneEnterRoomInfo.MobileLiveRoomInfo room = LiveRoomInOneStaticCache.getEnterRoomInfo().getMobileLiveRoomInfo();
            topic = room.getTitle();
            nickName = room.getNickName();
            location = room.location;
        }


        if (isMobileLive || liveRoomType == LiveRoomType.MOBILE) {//手机

            if (!TextUtils.isEmpty(topic)) {
                return nickName + "正在直播“" + topic + "”，快来看看吧！";
            } else if (TextUtils.isEmpty(topic) && !TextUtils.isEmpty(location)) {
                return nickName + "正在" + location + "直播，快来看看吧！";
            } else if (TextUtils.isEmpty(topic) && TextUtils.isEmpty(location)) {
                return nickName + "正在直播，快来看看吧！";
            } else {
                if (TextUtils.isEmpty(nickName)) {
                    return "唱歌最好听的直播平台。看音乐直播，就上" + StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name);
                } else {
                    return "唱歌最好听的直播平台。看音乐直播，就上" + StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name);
                }
            }

        } else {
            // The cached share content is used only for that room kind and only when it is
            // non-empty. Otherwise the text is assembled below.
            if (LiveRoomInOneStaticCache.isKugouLiveRoom() && LiveRoomInOneStaticCache.getShareInfo() != null && !TextUtils.isEmpty(LiveRoomInOneStaticCache.getShareInfo().shareContent)) {
                return LiveRoomInOneStaticCache.getShareInfo().shareContent;
            }

            String shareNick = LiveRoomInOneStaticCache.getNickName();
            if (LiveRoomInOneStaticCache.isChannelRoom()) {
                shareNick = OfficialChannelHelper.getChannel().getChannelName();
            }
            // This check runs after the channel check, so when both apply the flag channel's name
            // wins.
            if (LiveRoomFlagHolder.isFlagOn()) {
                shareNick = LiveRoomFlagHolder.getFlagChannel().getChannelName();
            }

            int roomId = LiveRoomInOneStaticCache.getRoomId3();


            // A null viewerHelper makes the singer text come from an empty string.
            String singInfo = ViewerTextHelper.formatSingerText(viewerHelper != null ? viewerHelper.getSingerSong() : "");
            // A non-empty nickname and a non-zero room id are both required. Otherwise the generic
            // platform slogan is returned.
            if (!TextUtils.isEmpty(shareNick) && roomId != 0) {
                // With singer text the topic reads "sang <song>,". Without it, the flagged room
                // kind uses "-<share title>," or just ",", and other rooms use "'s wonderful
                // live,". For example, nickname "A" in normal room 1234 with no song gives
                // "大家都在<platform>观看A的精彩直播，房号1234".
                String shareTopic = (TextUtils.isEmpty(singInfo) ? (LiveRoomInOneStaticCache.isKugouLiveRoom() ?
                        (LiveRoomInOneStaticCache.getShareInfo() != null && !TextUtils.isEmpty(LiveRoomInOneStaticCache.getShareInfo().title) ?
                                "-" + (LiveRoomInOneStaticCache.getShareInfo().title) + "，" : "，") : "的精彩直播，") : "演唱的" + singInfo + "，");

                shareTopic = shareNick + shareTopic + "房号" + roomId;
                String shareAllTopic = "大家都在" + StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name) + "观看" + shareTopic;


                // For share type 5, the non-mobile title is placed above the content on its own
                // line. getShareTitle gets a null direct entity, so its direct-text step is
                // skipped.
                if (shareType.getShareType() == 5) {
                    shareAllTopic = getShareTitle(false, liveRoomType,null) + "\n" + shareAllTopic;
                }
                return shareAllTopic;
            } else {
                return "唱歌最好听的直播平台。看音乐直播，就上" + StringUtils2.getResString(AppResources.ResourceIds.StringIds.platform_name);
            }

        }
    }

}
