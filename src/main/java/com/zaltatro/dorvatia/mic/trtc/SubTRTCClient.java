/*
 * Drives a TRTC sub cloud created from a main TRTCCloud and keeps userMapperSet, a map from real
 * user ids to UserMapper entries. Each entry records the user's real room and the id under which
 * the sub room actually reports that user. Outgoing calls such as startPlay, stopPlay and
 * setPlayerVolume are rewritten from the real id to that reported id. Callbacks coming in through
 * InnerSubTrtcListener are rewritten back to the real id. joinChannel chooses between enterRoom
 * and switchRoom from mSuccessEnterRoom, which is set in the listener callbacks. Every access to
 * userMapperSet is guarded by the map's own monitor.
 */
package com.zaltatro.dorvatia.mic.trtc;

import android.app.Application;
import android.view.SurfaceView;

import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.MicStreamInfo;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SubTRTCClient extends BaseTRTCClient {
    /**
     * Main cloud that created mTRTCCloud; kept so release can destroy the sub cloud through it.
     */
    protected TRTCCloud mBaseTRTC;
    // input userId -> UserMapper
    protected final Map<String, UserMapper> userMapperSet = new HashMap<>();
    /**
     * True after a successful enter or switch, false after an exit or a failed one; decides
     * whether joinChannel enters or switches.
     */
    protected boolean mSuccessEnterRoom;

    @Override
    public boolean init(TRTCCloud trtc, Application context, MicInitParam initParam, TRTCCloudListener rtcListener,
                        TRTCCloudListener.TRTCAudioFrameListener trtcAudioFrameListener) {
        // The anchor mapping is added, and the sub cloud assigned to mTRTCCloud, before super.init
        // runs; a null trtc means no sub cloud is created.
        addToUserMapper(initParam);
        mBaseTRTC = trtc;
        if (trtc != null) {
            //子房间
            mTRTCCloud = trtc.createSubCloud();
        }
        return super.init(trtc, context, initParam, rtcListener, trtcAudioFrameListener);
    }

    @Override
    public void release() {
        // The sub cloud is destroyed only when both clouds are set; the user set and the play view
        // map are cleared either way.
        if (mBaseTRTC != null && mTRTCCloud != null) {
            MicSdkLog.i("BaseTRTCClient", "release");
            mBaseTRTC.destroySubCloud(mTRTCCloud);
            mTRTCCloud = null;
            mBaseTRTC = null;
        }
        userIdSet.clear();
        mPlaySurfaceViewMap.clear();
    }

    private void addToUserMapper(MicInitParam initParam) {
        if (initParam != null) {
            synchronized (userMapperSet) {
                // The anchor is mapped to itself in roomIdStr, so its reported id starts equal to
                // its real id.
                userMapperSet.put(initParam.anchorMicUserId, new UserMapper(initParam.anchorMicUserId, initParam.roomIdStr));
            }
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerTrtcListener init userID:" + initParam.anchorMicUserId + "  roomId:" + initParam.roomIdStr);
        }
    }

    @Override
    public void updateConfig(MicInitParam initParam) {
        super.updateConfig(initParam);
        // Clearing after super.updateConfig drops every mapping, including those from
        // connectOtherRoom, and leaves only the new anchor.
        synchronized (userMapperSet) {
            userMapperSet.clear();
        }
        addToUserMapper(initParam);
    }

    @Override
    public boolean joinChannel(int userRole) {
        if (mTRTCCloud == null || mInitParam == null || mInitParam.roomIdStr == null) {
            return false;
        }

        TRTCCloudDef.TRTCParams traParams = createTRTCParams(mInitParam, TRTCCloudDef.TRTCRoleAnchor);
        if (traParams == null) {
            return false;
        }

        // Volume reports are requested every 300 ms before entering or switching.
        mTRTCCloud.enableAudioVolumeEvaluation(300, true);
        // The previous room is captured before mRoomID is overwritten, so the same-room check
        // compares against the room last joined. For example, having entered "A", a call with
        // roomIdStr "A" returns true at once, while "B" goes through switchRoom.
        String lastRoomId = mRoomID;
        //传入的是roomId,代表实际进入的是哪个房间
        mRoomID = mInitParam.roomIdStr;
        if (!mSuccessEnterRoom) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient joinChannel enterRoom strRoomId:" + traParams.strRoomId + "  roomId:" + traParams.roomId);
            mTRTCCloud.enterRoom(traParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        } else {
            if (mInitParam.roomIdStr.equals(lastRoomId)) {
                MicSdkLog.i("BaseTRTCClient", "SubTRTCClient joinChannel ignore strRoomId:" + traParams.strRoomId + "  roomId:" + traParams.roomId);
                return true; //已经进入对应房间，不需要重复进入
            }
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient joinChannel switchRoom strRoomId:" + traParams.strRoomId + "  roomId:" + traParams.roomId);

            // A switch reuses the credentials from the freshly built params; its outcome arrives
            // through onSwitchRoom.
            TRTCCloudDef.TRTCSwitchRoomConfig config = new TRTCCloudDef.TRTCSwitchRoomConfig();
            config.roomId = traParams.roomId;
            config.strRoomId = traParams.strRoomId;
            config.userSig = traParams.userSig;
            config.privateMapKey = traParams.privateMapKey;
            mTRTCCloud.switchRoom(config);
        }
        return true;
    }

    @Override
    protected TRTCCloudListener createTRTCCloudListenerWrapper(TRTCCloudListener outListener) {
        return new InnerSubTrtcListener(outListener);
    }

    @Override
    public void connectOtherRoom(String userID, String roomID) {
        // Null arguments are ignored. A new mapping resets the reported id to userID until
        // onUserAudioAvailable records another.
        if (userID != null && roomID != null) {
            synchronized (userMapperSet) {
                //同一个userId只保留最后一次设置的房间
                userMapperSet.remove(userID);
                userMapperSet.put(userID, new UserMapper(userID, roomID));
            }
        }
    }

    @Override
    public void disConnectOtherRoom(String roomID) {
        if (roomID == null) {
            return;
        }
        synchronized (userMapperSet) {
            //断开某个房间时，删除属于该房间的映射
            Iterator<Map.Entry<String, UserMapper>> it = userMapperSet.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, UserMapper> entry = it.next();
                if (entry.getValue().getRealRoomId().equals(roomID)) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void startPlay(SurfaceView playView, MicStreamInfo streamInfo) {
        if (streamInfo != null) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient startPlay input userId:" + streamInfo.userID);
        }
        // super receives a copy carrying the reported id, so the caller's MicStreamInfo keeps the
        // real id.
        super.startPlay(playView, cloneWithCallApiUserId(streamInfo));
    }

    @Override
    public void stopPlay(MicStreamInfo streamInfo) {
        if (streamInfo != null) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient stopPlay input userId:" + streamInfo.userID);
        }
        super.stopPlay(cloneWithCallApiUserId(streamInfo));
    }

    @Override
    public void setPlayerVolume(MicStreamInfo streamInfo, int volume) {
        if (streamInfo != null) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient setPlayerVolume input userId:" + streamInfo.userID);
        }
        super.setPlayerVolume(cloneWithCallApiUserId(streamInfo), volume);
    }

    @Override
    public void setAllPlayerVolume(int value) {
        MicSdkLog.i("BaseTRTCClient", "SubTRTCClient setAllPlayerVolume :" + value);
        super.setAllPlayerVolume(value);
    }

    /**
     * Returns null for null input or a failed clone. A user with no mapping keyed by its id gets
     * an empty userID, since getApiUserId does not fall back to matching by room.
     */
    private MicStreamInfo cloneWithCallApiUserId(MicStreamInfo streamInfo) {
        if (streamInfo == null) {
            return null;
        }
        MicStreamInfo apiStreamInfo = streamInfo.clone();
        if (apiStreamInfo == null) {
            return null;
        }
        apiStreamInfo.userID = getApiUserId(streamInfo.userID);
        return apiStreamInfo;
    }

    @Override
    public boolean containUser(String userId) {
        synchronized (userMapperSet) {
            // True when the id is a mapping key or matches a mapping's real user id or real room
            // id.
            return findMapper(userId) != null;
        }
    }

    /**
     * The mapping keyed by userId, else the first whose real user id or room id matches it, as
     * when the sub room reports a user under the room id. The caller holds the map's lock.
     */
    private UserMapper findMapper(String userId) {
        UserMapper mapper = userMapperSet.get(userId);
        if (mapper == null) {
            for (UserMapper candidate : userMapperSet.values()) {
                if (candidate.isMatch(userId)) {
                    return candidate;
                }
            }
        }
        return mapper;
    }

    /**
     * Unmatched ids are returned unchanged; e.g. with "u1" mapped in room "r9", both "u1" and "r9"
     * give "u1".
     */
    @Override
    public String getRealUserId(String userId) {
        synchronized (userMapperSet) {
            UserMapper mapper = findMapper(userId);
            if (mapper != null) {
                //实际userId
                return mapper.getRealUserId();
            }
            return userId;
        }
    }

    /**
     * 查找负责当前播放的 userId
     */
    protected String getApiUserId(String userId) {
        synchronized (userMapperSet) {
            UserMapper mapper = userMapperSet.get(userId);
            if (mapper != null) {
                return mapper.getApiUserId();
            }
            return "";
        }
    }

    /**
     * One real user and room, plus the id the sub room reports them under; only apiUserId changes
     * after construction.
     */
    private static class UserMapper {
        // 实际userid
        private final String realUserId;
        private final String realRoomId;

        //负责播放当前userId的用户，默认为实际userId
        private String apiUserId;

        public UserMapper(String realUserId, String realRoomId) {
            this.realUserId = realUserId;
            this.realRoomId = realRoomId;
            this.apiUserId = realUserId;
        }

        public void setApiUserId(String apiUserId) {
            this.apiUserId = apiUserId;
        }

        public String getApiUserId() {
            return apiUserId;
        }

        public String getRealUserId() {
            return realUserId;
        }

        public String getRealRoomId() {
            return realRoomId;
        }

        /**
         * Null never matches; otherwise a match on either the real user id or the real room id
         * counts.
         */
        public boolean isMatch(String userIdOrRoomId){
            if(userIdOrRoomId == null){
                return false;
            }
            return userIdOrRoomId.equals(realUserId) || userIdOrRoomId.equals(realRoomId);
        }

    }

    /**
     * Translates sub-room callbacks into real user ids and tracks mSuccessEnterRoom before handing
     * each event to InnerTrtcListener.
     */
    private class InnerSubTrtcListener extends InnerTrtcListener {

        public InnerSubTrtcListener(TRTCCloudListener out) {
            super(out);
        }

        @Override
        public void onEnterRoom(long l) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onEnterRoom code:" + l);
            // Only a positive result counts as entered; zero or a negative code makes the next
            // joinChannel call enterRoom again.
            mSuccessEnterRoom = l > 0;
            super.onEnterRoom(l);
        }

        @Override
        public void onExitRoom(int i) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onExitRoom code:" + i);
            mSuccessEnterRoom = false;
            super.onExitRoom(i);
        }

        @Override
        public void onSwitchRoom(int errCode, String errMsg) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onSwitchRoom errorCode:" + errCode + "  s:" + errMsg);
            // A switch is reported upward as an enter result, 1 for success and -1 for failure, so
            // the wrapped listener sees it as an enter.
            if (errCode == 0) {
                mSuccessEnterRoom = true;
                super.onEnterRoom(1);
            } else {
                mSuccessEnterRoom = false;
                super.onEnterRoom(-1);
            }
        }

        @Override
        public void onFirstAudioFrame(String userId) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onFirstAudioFrame input userId:" + userId + "  realUserId:" + getRealUserId(userId));
            // The id is translated back to the real user id; unmatched ids pass through unchanged.
            super.onFirstAudioFrame(getRealUserId(userId));
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onFirstVideoFrame input userId:" + userId + "  streamType:" + streamType + "  width:" + width + "  height:" + height);
            super.onFirstVideoFrame(getRealUserId(userId), streamType, width, height);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Entering users are forwarded under the id the sub room uses, without translation,
            // and so are leaving users below.
            super.onRemoteUserEnterRoom(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onRemoteUserLeaveRoom input userId:" + userId + "   code:" + reason);
            super.onRemoteUserLeaveRoom(userId, reason);
        }

        @Override
        public void onUserAudioAvailable(String inUserId, boolean available) {
            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerTrtcListener onUserAudioAvailable userId:" + inUserId + "  available:" + available);
            String userId = inUserId;
            // mInitParam must be non-null here. In multi-client mode, only ids matching a mapping
            // in userMapperSet are forwarded, under their real user id; all others are dropped.
            if (mInitParam.isMultiClient()) {
                boolean ignore = false;
                if (available) {
                    MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onRemoteUserEnterRoom input userId:" + userId);

                    // Worked example: with anchor "u1" mapped in room "r9", audio from "r9"
                    // matches through the room id. "r9" is stored as the reported id and the event
                    // is forwarded as "u1", so a later startPlay for "u1" plays "r9".
                    synchronized (userMapperSet) {
                        UserMapper mapper = findMapper(userId);
                        if (mapper != null && mapper.isMatch(userId)) {
                            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onRemoteUserEnterRoom match userId:" + userId + "  realUserId:" + mapper.getRealUserId());
                            //替换来源userId->实际userId
                            mapper.setApiUserId(inUserId);
                            userId = mapper.getRealUserId();
                            ignore = true;
                        }
                        if (!ignore) {
                            //这个消息，与当前userMapper 匹配不上，不处理
                            return;
                        }
                    }
                } else {
                    // When the user goes unavailable the reported id is left as it was; only the
                    // forwarded id is translated.
                    synchronized (userMapperSet) {
                        UserMapper mapper = findMapper(userId);
                        if (mapper != null && mapper.isMatch(userId)) {
                            MicSdkLog.i("BaseTRTCClient", "SubTRTCClient InnerSubTrtcListener onRemoteUserLeaveRoom match userId:" + userId + "  realUserId:" + mapper.getRealUserId());
                            //替换来源userId->实际userId
                            userId = mapper.getRealUserId();
                            ignore = true;
                        }
                        if (!ignore) {
                            //匹配不上的消息, 不处理
                            return;
                        }
                    }
                }
            } else {
                // Outside multi-client mode every id is accepted and forwarded unchanged. Its
                // mapping is rebuilt in the current room when audio appears and removed when audio
                // goes, which discards any reported id or connectOtherRoom entry under that id.
                synchronized (userMapperSet) {
                    userMapperSet.remove(inUserId);
                    if (available) {
                        userMapperSet.put(inUserId, new UserMapper(inUserId, mRoomID));
                    }
                }
            }
            super.onUserAudioAvailable(userId, available);
        }
    }

}
