/*
 * Runs a client for a remote stream-mixing service over a MsgCenter sender: public methods build
 * JSON commands (mix start or stop, leave channel, state heartbeat) with increasing ids and send
 * them at once, keeping those that need an ack in a queue. A polling thread started by start()
 * resends each queued command after 3 seconds without an ack, and after three attempts drops it,
 * turning an unanswered mix command into a fallback on the main-thread handler. Incoming sender
 * data is handed to that handler, which clears acknowledged requests, acks server pushes, records
 * the task id and state, and on failure hands control to the LiveMicApi fallback. start() must run
 * before commands are accepted, and stop() ends the thread and clears the shared state.
 */
package com.zaltatro.dorvatia.mic.kgmixer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.base.famultitask.executor.TaskExecutor;
import com.zaltatro.dorvatia.mic.LiveMicApi;
import com.zaltatro.dorvatia.mic.MicSdkLog;
import com.zaltatro.dorvatia.mic.kgmixer.bean.KuGouMixStreamEvent;
import com.zaltatro.dorvatia.mic.param.MixSeiData;
import com.zaltatro.dorvatia.msgcenter.MsgCenter;
import com.zaltatro.dorvatia.msgcenter.MsgExternData;
import com.zaltatro.dorvatia.msgcenter.MsgSender;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OP连麦 kugou混流
 *
 */
@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "unused"})
public class MixerConnection implements MsgSender.MsgCallback, Runnable {
    static final String TAG = "MixerConnection";
    // Sender type id passed to both createSender and closeSender, so the same channel is opened
    // and closed.
    private static final int cmd = 1;//sender type id

    // Values of the JSON type field; replies and pushes from the server are matched against these.
    private static final int TYPE_JOIN_CHANNEL = 1;//加入频道
    private static final int TYPE_LEAVE_CHANNEL = 2;//离开频道
    private static final int TYPE_MIX_STREAM = 3;//开始 、 停止混流
    private static final int TYPE_CHECK_SERVER_TIME = 4;//同步服务器时间
    private static final int TYPE_PUSH_STREAM_FAIL = 5;//推流失败
    private static final int TYPE_STATE_REPORT = 6;//状态上报
    // Shares the value 6 with TYPE_STATE_REPORT, so addRequest treats a queued ACK and a queued
    // state report as the same type.
    private static final int TYPE_STATE_ACK = 6;//ACK

    private static final int ACK_REQUEST = 1;//ACK回应过程
    private static final int CLIENT_REQUEST = 2;//客户端请求

    // Values of Message.what handled by InnerHandler; run() posts the literal 3, which is
    // HANDLER_SWITCH_API_MIXER.
    private static final int HANDLER_PROCESS_MESSAGE = 1;
    private static final int HANDLER_PROCESS_ERROR_CODE = 2;
    private static final int HANDLER_SWITCH_API_MIXER = 3;

    // msgType values delivered to onMessageCallback by the sender.
    private static final int MSG_TYPE_STATUS = 0;
    private static final int MSG_TYPE_DATA = 1;
    private static final int MSG_TYPE_ERROR = 2;
    private static final int MSG_TYPE_RELEASE = 3;

    // A queued request is resent once more than this many milliseconds have passed since its
    // deliveryTime.
    private static final int ACK_TIMEOUT = 3 * 1000;
    // Heartbeat period for reportMixerState once the sender reports status 1.
    private static final int TIME_5S = 5 * 1000;
    // Period of socketStatusRunnable after the server confirms that the mix started.
    private static final int TIME_60S = 60 * 1000;
    private static MixerConnection instance;
    private Thread mThread;

    private Handler mInnerHandler;

    // Starts at 1, but stop() resets it to 0, so ids after a restart begin at 0; read and advanced
    // only through synchronized createId.
    private long mMessageId = 1;//消息id,自增
    // Mixing task id from the server; 0 means none is confirmed yet, which also disables the
    // taskId filter in processReceiveData.
    private long mTaskId = 0;
    private volatile String mChannelId;//频道id
    private volatile long mUid;//uid
    private volatile String mStreamID;//streamId
    private String mPkId;//sessionid
    private volatile MsgSender mSender;
    // 0 before the mix starts, 1 once the server confirms it, 2 after the handler falls back; it
    // is sent in every heartbeat and gates the failed-start event in switchToMicApiMixer.
    private volatile int mState = 0;//保活状态

    // Last status from the sender; only 1 lets incoming data through and starts the heartbeat.
    private volatile int mSenderStatus;

    // Loop flag for the polling thread and guard for the command builders; stop() clears it first
    // so the thread can exit before the join.
    private volatile boolean mStarted;

    // Requests still waiting for an ack, at most one per type. Copy-on-write lets the polling
    // thread iterate while other threads add and remove, and lets the loops here remove entries
    // during for-each without ConcurrentModificationException.
    private List<KgMixerRequest> requestQueue = new CopyOnWriteArrayList<>();

    private ConnectionCallback mConnectionCallback;


    private LiveMicApi mMicApi;
    private int mMicType;

    // Double-checked lazy creation: the class lock is taken only while instance is still null.
    public static MixerConnection getInstance() {
        if (instance == null) {
            synchronized (MixerConnection.class) {
                if (instance == null) {
                    instance = new MixerConnection();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        // Scans the queue every 10 ms until stop() clears mStarted.
        while (mStarted) {
            long time = System.currentTimeMillis();
            for (KgMixerRequest request : requestQueue) {
                // Only an unacked mix-stream command also triggers the fallback; other request
                // types are just dropped.
                if (request.requestTimes >= 3) {// 超过3次则 移除并置回退状态
                    if (request.type == TYPE_MIX_STREAM) {// 移除请求
                        Message message = Message.obtain();
                        // Reason 3 goes in arg1; the handler then sets mState to 2, sends a
                        // heartbeat and switches mixers.
                        message.what = 3;
                        message.arg1 = 3;
                        message.obj = false;// 移除请求是启动失败，针对3秒首次msg不是ack
                        mInnerHandler.sendMessage(message);
                    }
                    requestQueue.remove(request);
                } else {
                    // Example: a request sent at t=1000 and checked at t=4001 has a 3001 ms gap,
                    // which exceeds ACK_TIMEOUT, so it is resent and updateRequest receives 4001.
                    if (time - request.deliveryTime > ACK_TIMEOUT) {
                        doRequest(request);
                        try {
                            request.updateRequest(time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void start() {
        synchronized (this) {
            if (mSender == null) {
                // Only the first start() after construction or stop() does anything; later calls
                // see mSender already set.
                mSender = MsgCenter.getInstance(100000).createSender(cmd, this);
                // 启动后需要 读取socket 等待接受socket数据
                mStarted = true;
                mThread = new Thread(this);
                mThread.start();

                // Handler on the main looper, so received data and fallbacks are processed on the
                // main thread in posting order.
                mInnerHandler = new InnerHandler(Looper.getMainLooper());

                MicSdkLog.i(TAG, "KgMixer MixerConnection start!");
            }
        }
    }

    public void stop() {
        synchronized (this) {
            // Cleared first so run() leaves its loop and the join below can return.
            mStarted = false;
            if (mSender != null) {
                mSender = null;
                mSenderStatus = 0;
                //清空消息
                mTaskId = 0;
                mState = 0;
                mMessageId = 0;
                requestQueue.clear();
                MsgCenter.getInstance(100000).closeSender(cmd);
                // Drops data and fallback messages that were posted but not yet handled.
                mInnerHandler.removeCallbacksAndMessages(null);
                Log.i("FAMixer", "停止混流心跳上报");
                TaskExecutor.remove(mMixerStateRunnable);
                TaskExecutor.remove(socketStatusRunnable);
                try {
                    // Waits for the polling thread, which exits after its current pass because
                    // mStarted is now false.
                    mThread.join();

                    mThread = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setConnectionCallback(ConnectionCallback callback) {
        mConnectionCallback = callback;
    }

    public void setMicApiCallback(LiveMicApi micApi) {
        mMicApi = micApi;
    }

    // pkId is sent as mixSessionId and micType as tag in the mix commands, so both should be set
    // before startMixStream.
    public void setParam(String pkId, int micType) {
        mPkId = pkId;
        mMicType = micType;
    }

    // These values are reported in each heartbeat by reportMixerState.
    public void setPushConfig(String channelId, long uid, String streamID) {
        mChannelId = channelId;
        mUid = uid;
        mStreamID = streamID;
    }

    // Sends at once; a request needing an ack also replaces any queued request of the same type,
    // so a newer command of that type supersedes the older one's retries.
    private void addRequest(KgMixerRequest request) {
        doRequest(request);
        if (request.needAck) {
            for (KgMixerRequest msg : requestQueue) {
                if (request.type == msg.type) {
                    requestQueue.remove(msg);
                }
            }
            requestQueue.add(request);
            Log.i("FAMixer", "添加ack监控 id=" + request.messageId);
        }
    }

    // Removes every queued request whose messageId matches; an unknown id is ignored.
    private void removeRequest(long ackId) {
        for (KgMixerRequest msg : requestQueue) {
            if (ackId == msg.messageId) {
                requestQueue.remove(msg);
                Log.i("FAMixer", "收到ack回应 移除请求id=" + ackId);
            }
        }
    }

    // Commands are dropped without error while mSender is null, for example after stop(); the JSON
    // text is sent as bytes in the platform default charset.
    private void doRequest(KgMixerRequest request) {
        if (request.message == null) {
            Log.e(TAG, "KgMixer doRequest message == null");
            return;
        }
        if (mSender != null) {
            // Only server time checks that have a head use sendWithHead.
            if (request.type == TYPE_CHECK_SERVER_TIME && request.head != null) {
                mSender.sendWithHead(request.message.toString().getBytes(), request.head.toString().getBytes());
            } else {
                mSender.send(request.message.toString().getBytes());
            }
        }
    }

    // Acknowledges a server push: a new envelope with its own id echoes the pushed type and
    // carries the pushed id as ackId, then goes through addRequest with type TYPE_STATE_ACK.
    private void doAck(String Id, int type) {
        if (!mStarted || mSender == null) {
            return;
        }
        long messageId = createId();
        JSONObject json = new JSONObject();
        long deliveryTime = System.currentTimeMillis();
        try {
            json.put("id", messageId);// 消息id  唯一标识(同一个消息时id一样)
            json.put("type", type);// 操作类型（模块命令标识）
            json.put("deliveryTime", deliveryTime);// 消息发送时间，毫秒，根据服务要求是否上送
            // The value 1 equals ACK_REQUEST, marking this as an ack instead of a client request.
            json. put("from", 1);
            JSONObject ACKdata = new JSONObject();
            ACKdata.put("ackId", Id);
            json.put("data", ACKdata);
            KgMixerRequest request = new KgMixerRequest(json, messageId, deliveryTime);
            request.type = TYPE_STATE_ACK;
            addRequest(request);
            Log.i("FAMixer", "回应ACK信息 " + json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Synchronized because commands are built on the caller's thread, on the executor running the
    // heartbeat and on the main-thread handler, and each command needs a distinct id.
    private synchronized long createId() {
        return mMessageId++;
    }

    /**
     * 混流
     *
     * @param config config
     */
    public void startMixStream(KugouMixStreamConfig config) {
        // Does nothing unless the connection is started with a live sender and a config is given;
        // stopMixStream takes the same path.
        if (!mStarted || config == null || mSender == null) {
            return;
        }
        long messageId = createId();
        long deliveryTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("id", messageId);// 消息id  唯一标识(同一个消息时id一样)
            json.put("type", TYPE_MIX_STREAM);// 操作类型（模块命令标识）
            json.put("from",CLIENT_REQUEST);
            json.put("deliveryTime", deliveryTime);
            JSONObject data = new JSONObject();
            // 0 until the server confirms a task; later commands carry the confirmed id.
            data.put("taskId", mTaskId);//操作Id
            data.put("tag", mMicType);//操作类型
            data.put("mixSessionId", mPkId);//混流 sessionId
            data.put("action", config.action);//开启、停止混流
            data.put("channelId", config.channelId);//推流频道id
            data.put("streamId", config.streamId);//推流streamid
            // seiMessage is omitted when the layout encodes to null or empty text.
            String seiMessage = MixSeiData.toBase64StringJson(config.layoutData);
            if (!TextUtils.isEmpty(seiMessage)) {
                data.put("seiMessage", seiMessage);//sei
            }
            if (config.publishStreamUrl != null) {
                JSONArray publishStreamUrl = new JSONArray();
                for (String s : config.publishStreamUrl) {
                    publishStreamUrl.put(s);
                }
                data.put("publishStreamUrl", publishStreamUrl);
            }
            JSONObject backgroundImage = new JSONObject();
            backgroundImage.put("url", config.backgroundImage_url);//网络地址
            backgroundImage.put("x", config.backgroundImage_x);//左上角 x 坐标（相对画布）
            backgroundImage.put("y", config.backgroundImage_y);//左上角 y 坐标（相对画布）
            backgroundImage.put("width", config.backgroundImage_width);//image width （相对画布）
            backgroundImage.put("height", config.backgroundImage_height);//image height （相对画布）
            data.put("backgroundImage", backgroundImage);//背景图片

            JSONObject videoConfig = new JSONObject();
            videoConfig.put("bitrate", config.video_bitrate);
            videoConfig.put("fps", config.video_fps);
            videoConfig.put("width", config.video_width);
            videoConfig.put("height", config.video_height);
            videoConfig.put("gop", config.video_gop);
            videoConfig.put("videoCodec", config.video_codec);
            data.put("videoConfig", videoConfig);

            JSONObject audioConfig = new JSONObject();
            audioConfig.put("bitrate", config.audio_bitrate);//音频码率
            audioConfig.put("sampleRate", config.audio_sampleRate);//采样率
            audioConfig.put("channels", config.audio_channels);//声道
            audioConfig.put("audioCodec", config.audio_codec);//编码方式
            data.put("audioConfig", audioConfig);

            // Users are listed only when transcodingUserNumber is positive; the loop then walks
            // the whole transcodingUsers collection, not that count.
            if (config.transcodingUserNumber > 0) {
                JSONArray transcodingUsers = new JSONArray();
                for (TranscodingUserConfig transcodingUserConfig : config.transcodingUsers) {
                    JSONObject userConfig = new JSONObject();
                    userConfig.put("streamId", transcodingUserConfig.streamId);
                    userConfig.put("uid", transcodingUserConfig.uid);
                    userConfig.put("fid", transcodingUserConfig.fid);
                    userConfig.put("x", transcodingUserConfig.x);
                    userConfig.put("y", transcodingUserConfig.y);
                    userConfig.put("width", transcodingUserConfig.width);
                    userConfig.put("height", transcodingUserConfig.height);
                    userConfig.put("volume", transcodingUserConfig.volume);
                    transcodingUsers.put(userConfig);
                }
                data.put("transcodingUsers", transcodingUsers);
            }

            if (config.provider != null) {
                JSONObject provider = new JSONObject();
                provider.put("id", config.provider.id);
                provider.put("appId", config.provider.appId);
                provider.put("token", config.provider.token);
                data.put("provider", provider);
            }

            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put failed, the request is still built and sent with the fields added before the
        // failure.
        KgMixerRequest request = new KgMixerRequest(json, messageId, deliveryTime);
        request.type = TYPE_MIX_STREAM;
        // If it is queued, it replaces any pending mix command, so a later stopMixStream
        // supersedes an unacked start.
        addRequest(request);
        Log.i("FAMixer", "发送混流命令请求 " + json.toString());
    }

    // Sends the same message as startMixStream; the choice between start and stop lies entirely in
    // config.action, and both share TYPE_MIX_STREAM in the queue.
    public void stopMixStream(KugouMixStreamConfig config) {
        startMixStream(config);
    }

    public void leaveChannel(String channelId, String uid, String streamId) {
        if (!mStarted || channelId == null || mSender == null) {
            return;
        }
        long messageId = createId();
        long deliveryTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("id", messageId);// 消息id  唯一标识(同一个消息时id一样)
            json.put("type", TYPE_LEAVE_CHANNEL);// 操作类型（模块命令标识）leave
            json.put("from",CLIENT_REQUEST);
            json.put("deliveryTime", deliveryTime);
            JSONObject data = new JSONObject();
            // uid must be decimal text that fits a long; otherwise Long.parseLong throws
            // NumberFormatException, which the JSONException catch below does not cover.
            long id = Long.parseLong(uid);
            data.put("channelId", channelId);
            data.put("uid", id);
            data.put("streamId", streamId);
            data.put("mixSessionId", mPkId);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        KgMixerRequest request = new KgMixerRequest(json, messageId, deliveryTime);
        request.type = TYPE_LEAVE_CHANNEL;
        addRequest(request);
    }

    //保活
    public void reportMixerState() {
        // Has no started check; when mSender is null, doRequest drops the report.
        long messageId = createId();
        long deliveryTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("id", messageId);// 消息id  唯一标识(同一个消息时id一样)
            json.put("type", TYPE_STATE_REPORT);// 操作类型（模块命令标识）
            json.put("from", CLIENT_REQUEST);
            json.put("deliveryTime", deliveryTime);
            JSONObject data = new JSONObject();
            data.put("channelId", mChannelId);//推流channelId
            data.put("mixSessionId", mPkId);//mixSessionId
            data.put("taskId", mTaskId);//混流任务id
            data.put("uid", mUid);//uid  推流uid
            data.put("streamId", mStreamID);//streamId  推流streamId
            data.put("state", mState);//0：未初始化；1：混流中；2：混流结束
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KgMixerRequest request = new KgMixerRequest(json, messageId, deliveryTime);
        request.type = TYPE_STATE_REPORT;
        // Heartbeats are sent once and never queued, since a new one follows every TIME_5S.
        request.needAck = false;
        addRequest(request);
    }

    @Override
    public void onMessageCallback(int msgType, int status, byte[] bytes, MsgExternData msgExternData) {
        switch (msgType) {
            // Release of the sender shuts this connection down through stop().
            case MSG_TYPE_RELEASE:
                stop();
                break;
            case MSG_TYPE_STATUS: {
                mSenderStatus = status;
                if (mSenderStatus == 1) {
                    Log.i("FAMixer", "开始混流心跳上报");
                    // Removing first keeps a repeated status 1 from stacking a second heartbeat;
                    // the first report goes out with no delay.
                    TaskExecutor.remove(mMixerStateRunnable);
                    TaskExecutor.scheduleAtFixedRate(mMixerStateRunnable, 0L, TIME_5S);

                }
                MicSdkLog.i(TAG, "KgMixer mSenderStatus: " + mSenderStatus);
                break;
            }
            case MSG_TYPE_DATA: {
                // Data is ignored unless the sender status is 1.
                if (mSenderStatus == 1) {
                    Message message = Message.obtain();

                    // Status 100 marks a normal reply; any other status carries an error body for
                    // processErrorCode.
                    if (status == 100) {
                        message.what = HANDLER_PROCESS_MESSAGE;
                    } else {
                        message.what = HANDLER_PROCESS_ERROR_CODE;
                    }
                    message.obj = bytes;
                    mInnerHandler.sendMessage(message);
                }
                break;
            }
        }
    }

    // Handles replies and pushes in order: a non-zero code triggers the fallback and stops there;
    // a type 3 reply clears its request by responseId and any other type by ackId; a push with
    // from 4 is then acked and may start the mix or end it.
    private void processReceiveData(byte[] response) {
        if (response == null) {
            return;
        }
        // Decoded with the platform default charset.
        String receiveData = new String(response);
        try {
            JSONObject json = new JSONObject(receiveData);

            if (json.has("code")) {
                int code = json.optInt("code");
                if (code != 0) {
                    Log.i("FAMixer", "返回信息附带异常的code，直接降级");
                    switchToMicApiMixer(code);
                    return;
                }
            }

            if (json.has("type")) {
                int type = json.optInt("type");
                if (type == TYPE_MIX_STREAM) {
                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");
                        // Mix-stream replies name the acknowledged request in responseId, other
                        // replies in ackId.
                        if (data.has("responseId")) {
                            long responseId = data.optLong("responseId");
                            removeRequest(responseId);
                        }
                    }
                } else {
                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("ackId")) {
                            long ackId = data.optLong("ackId");
                            removeRequest(ackId);
                        }
                    }
                }
            }

            if (json.has("from")) {
                int from = json.optInt("from");
                // from 4 marks a server-initiated push, which is acked before its data is checked.
                if (from == 4) {
                    String id = null;
                    if (json.has("id")) {
                        //获取 msgId
                        id = json.optString("id");
                    }
                    int type = -1;
                    if (json.has("type")) {
                        type = json.optInt("type");
                    }
                    // Acks only when both id and type are present; the ack goes out even if the
                    // taskId check below then ignores the push.
                    if (type != -1 && id != null) {
                        doAck(id, type);
                    }

                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");
                        // Once a task id is known, pushes about another task are ignored; while it
                        // is still 0, every push passes.
                        if (mTaskId != 0 && data.has("taskId")) {
                            if (data.optLong("taskId") != mTaskId) {
                                return;
                            }
                        }
                        if (data.has("state") && data.has("reason")) {
                            int state = data.optInt("state");
                            int reason = data.optInt("reason");
                            switch (state) {
                                case 0:
                                    Log.i("FAMixer", "收到流信息回调:" + receiveData);
                                    // Example: push
                                    // {"from":4,"id":"57","type":3,"data":{"taskId":88,"state":0,"reason":10000}}
                                    // with mState 0 sends an ack with ackId "57", sets mState to 1
                                    // and mTaskId to 88, and reports success; a repeat does
                                    // nothing because mState is now 1.
                                    if (mState == 0 && (reason == 10001 || reason == 10000)) {
                                        TaskExecutor.remove(socketStatusRunnable);
                                        // The task is removed before scheduling so it never runs
                                        // twice.
                                        TaskExecutor.scheduleAtFixedRate(socketStatusRunnable, 0L, TIME_60S);
                                        mState = 1;
                                        mTaskId = data.optLong("taskId");
                                        //虽然一定是成功，仍然发出状态回调
                                        KuGouMixStreamEvent.KGMixStartInfoParam param = new KuGouMixStreamEvent.KGMixStartInfoParam();
                                        param.mStartSuccess = true;
                                        param.mTaskId = mTaskId;
                                        if (mConnectionCallback != null) {
                                            //成功
                                            mConnectionCallback.onMixStreamUpdate(0, mTaskId);
                                            mConnectionCallback.onKuGouMixStreamEvent(2, param);
                                        }
                                        Log.i("FAMixer", "开始混流任务 TaskId = " + mTaskId);
                                    }
                                    break;
                                // States 1 to 3 all fall back, passing the server's reason as the
                                // reason code.
                                case 1:
                                case 2:
                                case 3:
                                    Log.i("FAMixer", "收到流信息回调降级:" + receiveData);
                                    //这里做降级处理
                                    switchToMicApiMixer(reason);
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Parses the error body as a JSON object and tests its text against an all-digits pattern;
    // digit-only text becomes the fallback reason and anything else becomes reason 12. A body that
    // is not a JSON object is only logged, with no fallback.
    private void processErrorCode(byte[] response) {
        if (response == null) {
            return;
        }
        String receiveData = new String(response);
        String gateErrorCode;
        try {
            JSONObject error = new JSONObject(receiveData);
            gateErrorCode = error.toString();
            Log.e(TAG, "KgMixer processErrorCode MsgCenter gateErrorCode:" + gateErrorCode);
            //判断是否为数字 code
            if (Pattern.compile("[0-9]*").matcher(gateErrorCode).matches()) {
                int code = Integer.parseInt(gateErrorCode);
                switchToMicApiMixer(code);
            } else {
                gateErrorCode = "12";
                switchToMicApiMixer(Integer.parseInt(gateErrorCode));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Reports the fallback to the callback (update plus event 3), and while mState is still 0 also
    // sends event 2 as a failed start, then asks mMicApi to switch. Example: after three unacked
    // mix commands, the handler sets mState to 2 first, so only event 3 is sent, with reason 3.
    private void switchToMicApiMixer(int mReason) {
        MicSdkLog.i(TAG, "KgMixer-KgMixer switchToMicApiMixer :" + mReason);
        if (mConnectionCallback != null) {
            mConnectionCallback.onMixStreamUpdate(mReason, mTaskId);
            KuGouMixStreamEvent.KGMixSwitchSDKParam param = new KuGouMixStreamEvent.KGMixSwitchSDKParam();
            param.mReason = mReason;
            param.mTaskId = mTaskId;
            mConnectionCallback.onKuGouMixStreamEvent(3, param);
            if (mState == 0) {
                KuGouMixStreamEvent.KGMixStartInfoParam startInfoParam = new KuGouMixStreamEvent.KGMixStartInfoParam();
                startInfoParam.mStartSuccess = false;
                startInfoParam.mReason = mReason;
                startInfoParam.mTaskId = mTaskId;
                mConnectionCallback.onKuGouMixStreamEvent(2, startInfoParam);
            }
        }
        if(mMicApi!=null){
            mMicApi.switchToMicApiMixer(mReason);
        }
    }

    // Scheduled every TIME_60S after a confirmed start and removed in stop().
    private final Runnable socketStatusRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    // Heartbeat task scheduled every TIME_5S when the sender reports status 1.
    private final Runnable mMixerStateRunnable = new Runnable() {
        @Override
        public void run() {
            reportMixerState();
        }
    };

    // Runs on the main looper, so the processing methods and the mState changes inside them happen
    // one at a time on the main thread.
    private class InnerHandler extends Handler {
        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_PROCESS_MESSAGE:
                    processReceiveData((byte[]) msg.obj);
                    break;
                case HANDLER_PROCESS_ERROR_CODE:
                    processErrorCode((byte[]) msg.obj);
                    break;
                case HANDLER_SWITCH_API_MIXER:
                    // mState is set to 2 before the heartbeat and the switch, so the report says
                    // the mix ended and switchToMicApiMixer skips the failed-start event.
                    mState = 2;
                    reportMixerState();
                    switchToMicApiMixer(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
