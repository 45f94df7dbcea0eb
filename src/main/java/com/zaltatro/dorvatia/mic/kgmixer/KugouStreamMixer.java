/*
 * Builds and sends mix-stream requests through the shared MixerConnection singleton: setters and
 * update methods fill per-instance fields, and updateMixStreamConfig copies them into one reused
 * KugouMixStreamConfig that startMixStream and stopMixStream hand to the connection. updateMixUser
 * turns canvas rectangles into TranscodingUserConfig entries and moves the local publisher's entry
 * to the front. Connection events come back through one callback object, which forwards them to
 * the caller or trims users from the saved MixStreamConfig. Order matters: the constructor starts
 * the connection, init must come before setPublishParam (which parses the user ID), and
 * joinChannel before setPublishParam so the push config gets a channel.
 */
package com.zaltatro.dorvatia.mic.kgmixer;

import android.util.Log;

import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.LiveMicCallback;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.mic.param.MixStreamConfig;
import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.trtc.TrtcLiveMicApi;
import com.zaltatro.dorvatia.mic.zego.ZegoLiveMicApi;

public class KugouStreamMixer {

    public static final String TAG = "KugouStreamMixer";
    /**
     * Values for the micApiType argument of init; release sets the field to -1, which matches none
     * of them.
     */
    public   static final int MIC_API_TYPE_NONE = 0;
    public   static final int MIC_API_TYPE_ZEGO = 1;
    public   static final int MIC_API_TYPE_TRTC = 2;

    /**
     * Created by setProvider; setMixToken does nothing until it exists, so setProvider must come
     * first.
     */
    public Provider mProvider;
    public volatile String mMixStreamID;

    /**
     * Replaced as a whole array by updateMixUser rather than edited in place, and read without the
     * lock by the connection callback, hence volatile.
     */
    public volatile TranscodingUserConfig[] mTranscodingUsers;

    /**
     * Set only by saveMixConfig; onMixStreamConfigUpdate removes users from it when the connection
     * reports a change.
     */
    public volatile MixStreamConfig mMixStreamConfig;

    private KugouMixStreamCallback mMixStreamCallback;
    private LiveMicCallback mMicCallback = null;

    private String mUserId;
    private int micApiType;
    /**
     * Shared by reference with the outgoing request's layoutData, so later updateSeiData or
     * joinChannel calls change the object an earlier request points to.
     */
    public MixSeiData.LayoutData mSeiLayoutData = new MixSeiData.LayoutData();
    private LiveMicApi mMicApi;

    /**
     * Created on the first updateMixStreamConfig and reused afterwards; release drops it, so the
     * next update builds a fresh one.
     */
    private volatile KugouMixStreamConfig mKugouMixStreamConfig;
    /**
     * 1 after startMixStream, 2 after stopMixStream, -1 after release; copied into the request as
     * its action.
     */
    private volatile int mState;
    private String mChannelId;
    public String mStreamId;
    private String[] mPublishStreamUrl;

    private BackgroundImageConfig backgroundImage;
    private VideoConfig videoConfig;
    private AudioConfig audioConfig;

    /**
     * Registered with the connection by the constructor; each forwarding method checks
     * mMixStreamCallback for null because release clears it while the connection may still deliver
     * events.
     */
    private final ConnectionCallback mMixerConnectionCallback = new ConnectionCallback() {
        @Override
        public void onMixStreamUpdate(int state,long latency) {
            if(mMixStreamCallback!=null){

                mMixStreamCallback.onMixStreamUpdate(state,latency);
            }
        }

        @Override
        public void onMixStreamSocketUpdate(int state,long latency) {

            if(mMixStreamCallback!=null){

                mMixStreamCallback.onMixStreamSocketUpdate(state,latency);
            }
        }

        @Override
        public void onMixStreamConfigUpdate(String removeUserID) {
            // Volatile fields are read once into locals so a concurrent updateMixUser or release
            // cannot swap them between the checks and the removals below.
            MixStreamConfig config = mMixStreamConfig;
            TranscodingUserConfig[] users = mTranscodingUsers;
            if (config == null) {
                return;
            }
            if (removeUserID != null) {
                config.removeUser(removeUserID);
            } else if (users != null && users.length > 1) {
                Log.i(TAG,"KgMixer removeUser MixStreamConfig size: " + config.mAllUser.size());
                config.removeUser(String.valueOf(users[1].uid));
                config.removeUser(String.valueOf(users[1].fid));
                Log.i(TAG,"KgMixer removeUser MixStreamConfig size: " + config.mAllUser.size());
            }
        }

        @Override
        public void onKuGouMixStreamEvent(int eventCode, KuGouMixStreamEvent.KGMixBaseParam KGMixBaseParam) {
            if(mMixStreamCallback!=null){

                mMixStreamCallback.onKuGouMixStreamEvent(eventCode,KGMixBaseParam);
            }
        }
    };

    /**
     * KugouStreamMixer构造函数
     * @param callback KugouMixStreamCallback
     */
    public KugouStreamMixer(KugouMixStreamCallback callback) {
        // Must be non-null, since init calls it without a check.
        mMixStreamCallback = callback;

        // Starts the singleton connection before registering this instance's callback, so events
        // arrive from construction until release calls stop.
        MixerConnection.getInstance().start();
        MixerConnection.getInstance().setConnectionCallback(mMixerConnectionCallback);
    }

    /**
     * 初始化函数
     * @param userId  当前登录用户id
     * @param micApiType 接入sdk的类型
     * @param mLiveMicApi 麦api实例
     * @param micCallback 麦api的回调函数
     */
    public void init(String userId, int micApiType, Object mLiveMicApi, LiveMicCallback micCallback) {
        mUserId = userId;
        this.micApiType = micApiType;
        this.mMicCallback = micCallback;
        // Any other type leaves mMicApi unchanged; a mismatched object makes the cast throw
        // ClassCastException.
        if(micApiType == MIC_API_TYPE_ZEGO) {
            mMicApi = (ZegoLiveMicApi) mLiveMicApi;
        }else if(micApiType == MIC_API_TYPE_TRTC) {
            mMicApi = (TrtcLiveMicApi) mLiveMicApi;
        }

        KuGouMixStreamEvent.KGMixInitParam KGMixInitParam = new KuGouMixStreamEvent.KGMixInitParam();
        // Reports event code 1 with an init parameter to the caller once the fields are set.
        mMixStreamCallback.onKuGouMixStreamEvent(1,KGMixInitParam);
    }

    /**
     * 设置背景图
     * @param bg 背景图的字符串
     */
    public void setBackgroundImage(String bg) {
        // A null image is ignored and leaves any earlier background settings in place; otherwise
        // the image is placed at 0,0 with size 1 by 1.
        if (bg != null) {
            setBackgroundImage(bg, 0, 0, 1, 1);
        }
    }

    /**
     * 设置混流背景
     * @param bg 背景图的字符串
     * @param x  图片的x坐标值
     * @param y  图片的y坐标值
     * @param width 背景图的宽
     * @param height 背景图的高
     */
    public void setBackgroundImage(String bg, int x, int y, int width, int height) {
        // The background, video and audio configs are created lazily and only copied into the
        // request by updateMixStreamConfig, so changes take effect on the next start or stop.
        if (backgroundImage == null) {
            backgroundImage = new BackgroundImageConfig();
        }
        backgroundImage.url = bg;
        backgroundImage.x = x;
        backgroundImage.y = y;
        backgroundImage.width = width;
        backgroundImage.height = height;

    }

    /**
     * 设置视频流混流
     * @param bitrate  视频流比特
     * @param fps  视频流帧率
     * @param width  视频流分辨率宽
     * @param height 视频流分辨率高
     * @param gop    视频参考帧间隔
     * @param codec  视频编码
     */
    public void setVideoConfig(int bitrate, int fps, int width, int height, int gop, int codec) {
        if (videoConfig == null) {
            videoConfig = new VideoConfig();
        }
        videoConfig.bitrate = bitrate;
        videoConfig.fps = fps;
        videoConfig.width = width;
        videoConfig.height = height;
        videoConfig.gop = gop;
        videoConfig.videoCodec = codec;
    }

    /**
     * 设置音频流混流
     * @param bitrate 音频流比特
     * @param sampleRate 音频流采样率
     * @param channels   混流流的声道
     * @param codec     音频编码
     */
    public void setAudioConfig(int bitrate, int sampleRate, int channels, int codec) {
        if (audioConfig == null) {
            audioConfig = new AudioConfig();
        }
        audioConfig.bitrate = bitrate;
        audioConfig.sampleRate = sampleRate;
        audioConfig.channels = channels;
        audioConfig.audioCodec = codec;
    }

    /**
     * 存储当前的混流参数
     * @param mixStreamConfig 请求默认的混流参数
     * @param mixStreamID 混流的streamid
     */
    public void saveMixConfig(MixStreamConfig mixStreamConfig, String mixStreamID) {
        // mixStreamID is only stored and cleared here; nothing in this class reads it.
        mMixStreamConfig = mixStreamConfig;
        mMixStreamID = mixStreamID;
    }

    /**
     * 更新SEI布局数据
     * @param allUsers  画布中的用户信息列表
     * @param mixConfig 上一次接口设置的混流参数数据
     */
    public void updateSeiData(MixUserInfo[] allUsers, MixStreamConfig mixConfig) {
    	
    	// mixConfig must be non-null. Its channelId overwrites the one joinChannel set, so
    	// whichever of the two runs last decides the SEI channel.
    	mSeiLayoutData.appId = mixConfig.appId;
        mSeiLayoutData.channelId = mixConfig.channelId;
        mSeiLayoutData.businessId = mixConfig.businessId;
        mSeiLayoutData.starId = mixConfig.starId;
        mSeiLayoutData.layoutType = mixConfig.layoutType;
        // layoutUsers is assigned by reference, not copied.
        mSeiLayoutData.layoutUsers = mixConfig.layoutUsers;
        // Inputs are rebuilt from scratch each call; a null allUsers leaves the list empty, while
        // any element with a null streamInfo would throw.
        mSeiLayoutData.inputs.clear();
        if (allUsers != null) {
            for (MixUserInfo mAllUser : allUsers) {
                MixSeiData.InputItemData iData = new MixSeiData.InputItemData(
                        mAllUser.streamInfo.userID,
                        mAllUser.left, mAllUser.top, mAllUser.right, mAllUser.bottom);
                mSeiLayoutData.inputs.add(iData);
            }
        }
    }


    /**
     * 更新当前用户的位置信息
     * @param userInfos  用户信息列表
     */
    public void updateMixUser(MixUserInfo[] userInfos) {
        // Holds the same lock as updateMixStreamConfig, so a request is never built while the
        // array is being filled and sorted. A null list keeps the previous users.
        synchronized (this) {
            if (userInfos != null) {
                int len = userInfos.length;
                mTranscodingUsers = new TranscodingUserConfig[len];

                for (int i = 0; i < len; i++) {
                    mTranscodingUsers[i] = new TranscodingUserConfig();
                    if(null != userInfos[i].streamInfo && null != userInfos[i].streamInfo.userID){
                        try{
                            // The numeric user ID goes into fid and uid is zeroed; if parsing
                            // fails fid keeps its default and only a log line is written.
                            mTranscodingUsers[i].uid = 0;
                            mTranscodingUsers[i].fid = Long.parseLong(userInfos[i].streamInfo.userID);
                        }catch(Exception e){
                            Log.e(TAG,"KgMixer updateMixUser Exception! :" + mTranscodingUsers[i].uid);
                            e.printStackTrace();
                        }
                    }
                    if(null != userInfos[i].streamInfo && null != userInfos[i].streamInfo.streamID){
                        mTranscodingUsers[i].streamId = userInfos[i].streamInfo.streamID;
                    }

                    mTranscodingUsers[i].x = userInfos[i].left;
                    mTranscodingUsers[i].y = userInfos[i].top;
                    // Rectangles arrive as edges and are stored as origin plus size, e.g. left
                    // 100, right 460, top 0, bottom 640 gives x 100, width 360, y 0, height 640.
                    mTranscodingUsers[i].width = userInfos[i].right - userInfos[i].left;
                    mTranscodingUsers[i].height = userInfos[i].bottom - userInfos[i].top;
                    mTranscodingUsers[i].volume = userInfos[i].volume;
                }
                // Sorting needs mStreamId, so setPublishParam should run before this for the local
                // user to be moved first.
                sortMixUser();

            }
        }
    }

    /**
     * 将streamId包含当前推流streamId的用户换到混流画布用户的第一位
     */
    private void sortMixUser() {
        // Nothing to reorder with fewer than two users or before a publish stream ID is known.
        if (mTranscodingUsers == null || mTranscodingUsers.length <= 1 || mStreamId == null) {
            return;
        }
        //将第一个用户信息缓存
        TranscodingUserConfig temp = mTranscodingUsers[0];
        //将第一个要的位置信息，互换给关注的用户信息
        for (int i = 0; i < mTranscodingUsers.length; i++) {
            // Matches by substring and stops at the first hit, e.g. with mStreamId "abc" and
            // stream IDs ["x", "y_abc"], entry 1 swaps with entry 0. A match at index 0 swaps with
            // itself.
            if (mTranscodingUsers[i].streamId != null && mTranscodingUsers[i].streamId.contains(mStreamId)) {
                mTranscodingUsers[0] = mTranscodingUsers[i];
                mTranscodingUsers[i] = temp;
                return;
            }
        }
    }

    /**
     * 设置推流地址和streamId
     * @param pushStreamUrl 推流地址列表
     * @param streamId 推流的streamId
     */
    public void setPublishParam(String[] pushStreamUrl, String streamId) {
        // Both values must be non-null or the call does nothing.
        if (pushStreamUrl != null && streamId != null) {
            mPublishStreamUrl = pushStreamUrl;
            mStreamId = streamId;

            try{
                // mUserId comes from init and must parse as a long; a null or non-numeric ID skips
                // the push config but the URLs and stream ID are still kept. mChannelId is null
                // here unless joinChannel ran earlier.
                long uid = Long.parseLong(mUserId);
                MixerConnection.getInstance().setPushConfig(mChannelId,uid,mStreamId);
            }catch(Exception e){
                Log.e(TAG,"KgMixer setPushConfig uid Exception!");
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置第三方服务
     * @param serviceId 服务id
     * @param appId 服务的appId
     */
    public void setProvider(int serviceId, String appId) {
        if (mProvider == null) {
            mProvider = new Provider();
        }
        mProvider.id = serviceId;
        mProvider.appId = appId;
    }
    /**
     * 设置混流的token信息
     * @param token 混流token
     */
    public void setMixToken(String token) {
        // Ignored when setProvider has not been called.
        if(mProvider != null)
        mProvider.token = token;
    }
    /**
     * 设置混流的byte[]token信息
     * @param token 混流token
     */
    public void setMixToken(byte[] token) {
        // The bytes are stored as an uppercase hex string.
        if(mProvider != null)
            mProvider.token = byteArrayToHexStr(token);
    }

    /**
     * 将字节数组转换为大写十六进制字符串
     * @param bytes 字节数组
     * @return 十六进制字符串，bytes为null时返回null
     */
    public static String byteArrayToHexStr(byte[] bytes) {
        if (null == bytes) {
            return null;
        }
        try {
            final char hexDigits[] = "0123456789ABCDEF".toCharArray();
            char[] resultCharArray = new char[bytes.length * 2];
            int index = 0;
            for (byte b : bytes) {
                // >>> binds tighter than &, so this takes the high nibble; the sign extension of a
                // negative byte is masked off, e.g. byte 0xA5 gives 'A' then '5'.
                resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
                resultCharArray[index++] = hexDigits[b & 0xf];
            }

            return new String(resultCharArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加入混流通道
     * @param channelId 混流的channelid
     */
    public void joinChannel(String channelId) {
        // Only records the channel locally; the connection learns it through setPushConfig and the
        // mix requests.
        mChannelId = channelId;
        mSeiLayoutData.channelId = mChannelId;
    }
    /**
     * 离开混流通道
     */
    public void leaveChannel() {
        // Uses the current IDs, so it must run before release clears them.
        MixerConnection.getInstance().leaveChannel(mChannelId,mUserId,mStreamId);
    }
    /**
     * 更新发起混流的请求参数
     */
    public void updateMixStreamConfig() {
        synchronized (this) {
            if(mKugouMixStreamConfig == null){
                mKugouMixStreamConfig = new KugouMixStreamConfig();
            }
            mKugouMixStreamConfig.action = mState;
            mKugouMixStreamConfig.channelId = mChannelId;
            mKugouMixStreamConfig.streamId = mStreamId;
            mKugouMixStreamConfig.layoutData = mSeiLayoutData;

            // Each block copies only from sources that are set; because the request object is
            // reused, a source that is now null or empty leaves the values from an earlier call in
            // place.
            if (mPublishStreamUrl != null && mPublishStreamUrl.length > 0) {
            	mKugouMixStreamConfig.publishStreamUrl = mPublishStreamUrl;
            	mKugouMixStreamConfig.publishUrlNumber = mPublishStreamUrl.length;
            }

            if (backgroundImage != null) {
                //背景图
                if (backgroundImage.url != null) {
                	mKugouMixStreamConfig.backgroundImage_url = backgroundImage.url;
                }
                mKugouMixStreamConfig.backgroundImage_x = backgroundImage.x;
                mKugouMixStreamConfig.backgroundImage_y = backgroundImage.y;
                mKugouMixStreamConfig.backgroundImage_width = backgroundImage.width;
                mKugouMixStreamConfig.backgroundImage_height = backgroundImage.height;
            }
            if (videoConfig != null) {
                //视频配置
            	mKugouMixStreamConfig.video_bitrate = videoConfig.bitrate;
            	mKugouMixStreamConfig.video_fps = videoConfig.fps;
            	mKugouMixStreamConfig.video_width = videoConfig.width;
            	mKugouMixStreamConfig.video_height = videoConfig.height;
            	mKugouMixStreamConfig.video_gop = videoConfig.gop;
            	mKugouMixStreamConfig.video_codec = videoConfig.videoCodec;
            	
            }
            if (audioConfig != null) {
                //音频配置
            	mKugouMixStreamConfig.audio_bitrate = audioConfig.bitrate;
            	mKugouMixStreamConfig.audio_sampleRate = audioConfig.sampleRate;
            	mKugouMixStreamConfig.audio_channels = audioConfig.channels;
            	mKugouMixStreamConfig.audio_codec = audioConfig.audioCodec;
            }

            if (mTranscodingUsers != null && mTranscodingUsers.length > 0) {
                //混流数组
            	mKugouMixStreamConfig.transcodingUsers = mTranscodingUsers;
            	mKugouMixStreamConfig.transcodingUserNumber = mTranscodingUsers.length;
            }
            // A null provider likewise leaves any provider from an earlier call on the reused
            // request.
            if (mProvider != null) {
            	mKugouMixStreamConfig.provider = mProvider;
            }

        }
    }

    /**
     * 开始混流
     */
    public void startMixStream() {
        // The state is set before the update so the rebuilt request carries action 1.
        mState = 1;
        updateMixStreamConfig();
        if(mKugouMixStreamConfig != null){

            mKugouMixStreamConfig.action = mState;
            MixerConnection.getInstance().startMixStream(mKugouMixStreamConfig);
        }
    }
    /**
     * 停止混流
     */
    public void stopMixStream() {
    	// updateMixStreamConfig always creates the request if missing, so it exists when its
    	// action is set below.
    	mState = 2;
        updateMixStreamConfig();
        mKugouMixStreamConfig.action = mState;
        MixerConnection.getInstance().stopMixStream(mKugouMixStreamConfig);
    }

    /**
     * 销毁处理
     */
    public void release() {

        // This runs before any field is cleared, so the stop request still carries the
        // channel, stream and users of the running mix.
        stopMixStream();

        mUserId = null;
        // -1 matches none of the MIC_API_TYPE constants.
        micApiType = -1;
        mMicApi = null;
        mMicCallback = null;
        mMixStreamCallback = null;
        mKugouMixStreamConfig = null;

        // -1 marks the released state.
        mState = -1;
        mChannelId = null;
        mStreamId = null;
        mPublishStreamUrl = null;

        backgroundImage = null;
        videoConfig = null;
        audioConfig = null;
        mTranscodingUsers = null;
        mMixStreamConfig = null;
        mMixStreamID = null;
        mProvider = null;

        // Stopping the shared connection comes last, after the stop request has been handed to it.
        MixerConnection.getInstance().stop();
    }
}
