/*
 * Builds the settings of one floating-window session from the extras of the Intent that opens it,
 * and stores state that changes while the window is shown. The room type and live type are static,
 * so every instance shares the values from the latest constructor or setRoomTypes call, and
 * getFloatType maps them to a float type. Setting the open source and the permission flag also
 * writes into the FALiveFloatManager singleton, so constructing an instance changes manager state.
 * Official-channel room info is created only for float type 2, and the window size falls back to a
 * fixed dp default.
 */
package com.zaltatro.dorvatia.allinone.watch.floating.bussiness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.floating.PlayBackBean;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelRoomInfo;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;

import java.util.ArrayList;

public class FloatWindowParams {
    private final Context context;
    private final Intent intent;
    /**
     * Static, with -2 until the first instance is built; the constructor sets -1 when the extra is
     * missing.
     */
    private static int roomType = -2;
    private static int liveType = 0;
    private int roomId;
    @StreamLayout
    private int streamLayoutMode = 2;
    /**
     * 0 means local play and 2 means playback, as isLocalPlay and isPlayBackMode test.
     */
    private int playMode = -1;
    @StreamLayout
    private int orientation = 1;
    private int liveStreamEntity;
    private long kugouId;
    private String imgPath;
    private boolean hasFollowed;
    private boolean shouldHandleOwnBusiness = true;
    private String sessionId;
    private int fromOutReferer;
    private OfficialChannelRoomInfo officialRoomInfo;
    private PlayBackBean playBackBean;
    private ArrayList<String> offlineSource = null;
    private int offlineMvMode = -1;
    /** Index of the playing offline MV in the offline source list; -1 when none. */
    private int offlineMvIndex = -1;
    private boolean floatingEnabled;
    private int openFrom;
    private int floatScale;
    // 1 live, 2 offline, -1 unknown after a failed stream request
    private int streamStatus;
    // 1 when the room's stream is horizontal (landscape), 2 when it is not
    private int horizontalStatus;
    /** Key of the room player the window plays; nothing here sets it, so it stays null until something does. */
    private String playerKey;
    /** Whether the seamless enter from the window into the room is off; false until something sets it. */
    private boolean seamlessDisabled;
    private boolean openWithoutPermission;
    /** Whether the floating window is on screen now. */
    private boolean showing;
    /**
     * 154 by 168 dp converted to pixels with the window's context, fixed at construction.
     */
    private final int[] defaultWindowSize;
    private int[] windowSize;
    private int[] windowPosition;
    private static ILiveRoomListEntity roomListEntity;

    public static void setRoomListEntity(ILiveRoomListEntity entity) {
        roomListEntity = entity;
    }

    public static ILiveRoomListEntity getRoomListEntity() {
        return roomListEntity;
    }

    private Source source;

    /**
     * The room type and live type must be read before getFloatType is called, because the
     * official-room check depends on them. The setters for open source and the permission flag run
     * inside the constructor and update the manager at once.
     */
    public FloatWindowParams(Context context, Intent initParams) {
        this.context = context;
        intent = initParams;
        roomId = initParams.getIntExtra("ROOM_ID", 0);
        playMode = initParams.getIntExtra("PLAY_MODE", -1);
        liveStreamEntity = initParams.getIntExtra("LIVESTREAM_ENTITY", 0);
        kugouId = initParams.getLongExtra("KEY_KUGOUID", 0);
        imgPath = initParams.getStringExtra("imgPath");
        hasFollowed = initParams.getBooleanExtra("KEY_HAS_FOLLOWED", false);
        roomType = initParams.getIntExtra("KEY_ROOM_TYPE", -1);
        liveType = initParams.getIntExtra("KEY_LIVE_TYPE", 0);
        // Defaults to 1 when the extra is missing.
        setOrientation(initParams.getIntExtra("KEY_ORIENTATION", 1));
        parsePlayBackBean(initParams);
        setShouldHandleOwnBusiness(initParams.getBooleanExtra("KEY_IS_SHOULD_HANDLE_OWN_BUSINESS", true));
        sessionId = initParams.getStringExtra("KEY_SESSIONID");
        fromOutReferer = initParams.getIntExtra("KEY_FROM_OUT_REFERER", 0);
        // Also sets the manager's float type and live-room flag from the open source.
        setOpenFrom(initParams.getIntExtra("KEY_OPEN_FROM", 0));
        // The extra for opening without permission becomes floatingEnabled, and the setter copies
        // it into the manager's paused flag.
        setFloatingEnabled(initParams.getBooleanExtra("KEY_OPEN_WHEN_WITHOUT_PERMISSION", false));
        AppLog.debug("xyz", "悬浮窗 sessionId == " + sessionId);
        // Float type 2 comes from room type 3. For it, the room and star info are built from the
        // intent so that getEffectiveRoomId can return the star's room.
        boolean hasOfficialRoomInfo = getFloatType() == 2;
        if (hasOfficialRoomInfo) {
            OfficialChannelRoomInfo roomInfo = new OfficialChannelRoomInfo();
            roomInfo.setRoomId(roomId);
            setOfficialRoomInfo(roomInfo);

            int starRoomId = initParams.getIntExtra("KEY_CURRENT_STAR_ROOM_ID", 0);
            OfficialChannelRoomInfo.OfficialChannelStarInfo starInfo = new OfficialChannelRoomInfo.OfficialChannelStarInfo();
            starInfo.setRoomId(starRoomId);
            starInfo.setKugouId(kugouId);
            setOfficialStarInfo(starInfo);
        }
        offlineMvMode = initParams.getIntExtra("KEY_OFFLINE_MV_MODE", -1);
        offlineMvIndex = initParams.getIntExtra("KEY_OFFLINE_MV_CURRENT_INDEX", -1);
        offlineSource = initParams.getStringArrayListExtra("KEY_OFFLINE_SOURCE");
        defaultWindowSize = new int[]{
                DisplayUtils.dp2px(getContext(), 154.0F),
                DisplayUtils.dp2px(getContext(), 168.0F)
        };
        int[] size = initParams.getIntArrayExtra("KEY_FLOAT_WINDOW_BASE_SIZE");
        // Falls back to the default size when the extra is missing or has fewer than two entries;
        // extra entries are kept.
        windowSize = size == null || size.length < 2 ? defaultWindowSize : size;
        source = (Source) initParams.getSerializableExtra("KEY_SOURCE_KEY");
    }

    /**
     * Missing strings become "" through emptyIfNull and missing numbers become 0, so the bean
     * never holds null text.
     */
    private void parsePlayBackBean(Intent intent) {
        playBackBean = new PlayBackBean();
        long fxId = intent.getLongExtra("KEY_FXID", 0);
        String songName = intent.getStringExtra("KEY_SONG_NAME");
        String playUuid = intent.getStringExtra("KEY_PLAY_UUID");
        String songHash = intent.getStringExtra("KEY_SONG_HASH");
        int playIndex = intent.getIntExtra("KEY_PLAY_INDEX", 0);
        long playSeek = intent.getLongExtra("KEY_PLAY_SEEK", 0);
        int bid = intent.getIntExtra("KEY_BID", 0);
        playBackBean.starFxId = fxId;
        playBackBean.songName = emptyIfNull(songName);
        playBackBean.playUuid = emptyIfNull(playUuid);
        playBackBean.songHash = emptyIfNull(songHash);
        playBackBean.playIndex = playIndex;
        playBackBean.playSeek = playSeek;
        playBackBean.bid = bid;
        playBackBean.mIsTimeMach = intent.getBooleanExtra("key_is_time_mach", false);
        playBackBean.mIsSingerTimeMach = intent.getBooleanExtra("key_is_singer_time_mach", false);
    }

    /**
     * Both null and "" give "", and any other text passes through unchanged.
     */
    private String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * Uses the star's room id, cast to int, when official info with star info exists; otherwise
     * the plain room id.
     */
    public int getEffectiveRoomId() {
        if (hasOfficialRoomInfo() && getOfficialStarInfo() != null) {
            return (int) getOfficialStarInfo().getRoomId();
        } else {
            return getRoomId();
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public int getLiveStreamEntity() {
        return liveStreamEntity;
    }

    public boolean isLocalPlay() {
        return this.playMode == 0;
    }

    public PlayBackBean getPlayBackBean() {
        return playBackBean;
    }

    /**
     * Computed on each call from the static room and live types, so another instance's constructor
     * can change the result.
     */
    public int getFloatType() {
        return mapRoomType(roomType, liveType);
    }

    /**
     * True for float types 7 and 8, which come from room types 5 and 6.
     */
    public boolean isSpecialType() {
        return getFloatType() == 7 || getFloatType() == 8;
    }

    public void setRoomTypes(int rType, int lType) {
        roomType = rType;
        liveType = lType;
    }

    public int getFromOutReferer() {
        return fromOutReferer;
    }

    public static int getLiveType() {
        return liveType;
    }

    public long getKugouId() {
        return kugouId;
    }

    /**
     * Any layout other than 1 is turned into 2.
     */
    public int getLayoutMode(Context context, int streamEntity) {
        @StreamLayout
        int layout = LiveRoomLayoutHelper.getLayout(context, streamEntity);
        if (layout != 1) {
            layout = 2;
        }
        return layout;
    }

    public void setStreamLayoutMode(int mode) {
        streamLayoutMode = mode;
    }

    public int getStreamLayoutMode() {
        return streamLayoutMode;
    }

    public void setPlayMode(int mode) {
        playMode = mode;
    }

    public int getPlayMode() {
        return playMode;
    }

    public boolean isPlayBackMode() {
        return playMode == 2;
    }

    public void setOrientation(@StreamLayout int mode) {
        orientation = mode;
    }

    @StreamLayout
    public int getOrientation() {
        return orientation;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean shouldHandleOwnBusiness() {
        return shouldHandleOwnBusiness;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isFloatingEnabled() {
        return floatingEnabled;
    }

    public boolean hasOfficialRoomInfo() {
        return officialRoomInfo != null;
    }

    public void setOfficialRoomInfo(OfficialChannelRoomInfo info) {
        AppLog.debug("xyz", "setOfficialRoomInfo: " + info);
        officialRoomInfo = info;
    }

    public OfficialChannelRoomInfo getOfficialRoomInfo() {
        return officialRoomInfo;
    }

    public void setOfficialStarInfo(OfficialChannelRoomInfo.OfficialChannelStarInfo info) {
        AppLog.debug("xyz", "setOfficialStarInfo: " + info);
        if (officialRoomInfo == null) return;
        officialRoomInfo.setStarInfo(info);
    }

    public OfficialChannelRoomInfo.OfficialChannelStarInfo getOfficialStarInfo() {
        return officialRoomInfo == null ? null : officialRoomInfo.getStarInfo();
    }

    public int getOpenFrom() {
        return openFrom;
    }

    public ArrayList<String> getOfflineSource() {
        return offlineSource;
    }

    public int getOfflineMvIndex() {
        return offlineMvIndex;
    }

    public int getOfflineMvMode() {
        return offlineMvMode;
    }

    public void setOfflineSource(ArrayList<String> offlineSource, int offlineMvMode) {
        this.offlineMvMode = offlineMvMode;
        this.offlineSource = offlineSource;
    }

    public void setFloatingEnabled(boolean floatingEnabled) {
        this.floatingEnabled = floatingEnabled;
        FALiveFloatManager.getInstance().setFloatingPaused(floatingEnabled);
    }

    /**
     * These are the sources that setOpenFrom passes to the manager as live-room float enabled.
     */
    public boolean isSpecialOpenFrom() {
        int openFrom = this.openFrom;
        return openFrom == 1 || openFrom == 2 || openFrom == 3 || openFrom == 4 || openFrom == 6;
    }

    public void setOpenWithoutPermission(boolean openWithoutPermission) {
        this.openWithoutPermission = openWithoutPermission;
    }

    public boolean isOpenWithoutPermission() {
        return openWithoutPermission;
    }

    /**
     * Compact windows always report scale 0, whatever value was stored.
     */
    public int getFloatScale() {
        return isCompactMode() ? 0 : floatScale;
    }

    public void setFloatScale(int floatScale) {
        this.floatScale = floatScale;
    }

    /** Where the window was left after the last drag: {x, y}. */
    public void setWindowPosition(int[] windowPosition) {
        this.windowPosition = windowPosition;
    }

    public void setHorizontalStatus(int horizontalStatus) {
        this.horizontalStatus = horizontalStatus;
    }

    /** The horizontal status stored before (1 or 2), or defaultStatus while none has been stored. */
    public int getSavedHorizontalStatus(Context context, int defaultStatus) {
        return horizontalStatus != 0 ? horizontalStatus : defaultStatus;
    }

    public String getPlayerKey() {
        return playerKey;
    }

    public boolean isSeamlessDisabled() {
        return seamlessDisabled;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isLandscape() {
        return horizontalStatus == 1;
    }

    /** Open source 4 is the floating ball (the manager's float type 4 switches the window to the ball). */
    public boolean isFloatingBall() {
        return openFrom == 4;
    }

    public void setStreamStatus(int streamStatus) {
        this.streamStatus = streamStatus;
    }

    public int getStreamStatus() {
        return streamStatus;
    }

    /**
     * True in Dorvatia mode or for open sources 1 and 6.
     */
    public boolean isCompactMode() {
        return CoreProvider.isDorvatiaMode()
                || openFrom == 6
                || openFrom == 1;
    }

    /**
     * The manager stores the open source as its float type, so stopFloatingService and
     * isSpecialTypeActive follow the window opened most recently.
     */
    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
        FALiveFloatManager.getInstance().setFloatType(openFrom);
        FALiveFloatManager.getInstance().setLiveRoomFloatEnabled(isSpecialOpenFrom());
    }

    public void setShouldHandleOwnBusiness(boolean shouldHandleOwnBusiness) {
        this.shouldHandleOwnBusiness = shouldHandleOwnBusiness;
    }

    public Context getContext() {
        return context;
    }

    public int[] getWindowSize() {
        return windowSize;
    }

    public int[] getDefaultWindowSize() {
        return defaultWindowSize;
    }

    /** The room-entry parameters the window was opened with (FloatParamsBuilder.setEnterParams). */
    public Bundle getEnterParams() {
        return intent.getBundleExtra("KEY_ENTER_PARAMS");
    }

    /** The extra that came with the open source (FloatParamsBuilder.setSource). */
    public String getSourceExtra() {
        return intent.getStringExtra("KEY_SOURCE_EXTRA");
    }

    public Intent getIntent() {
        return intent;
    }

    /**
     * Room type 2 gives 1, 3 gives 2, 5 gives 7 and 6 gives 8. Any other room type gives 4 when
     * the live type is 2, else 0; for example -1 with live type 2 gives 4.
     */
    private static int mapRoomType(int roomId, int liveType) {
        switch (roomId) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 5:
                return 7;
            case 6:
                return 8;
            default:
                return liveType == 2 ? 4 : 0;
        }
    }

}
