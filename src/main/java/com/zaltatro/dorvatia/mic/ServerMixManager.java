/*
 * Keeps a map of mix users keyed by userID and, after each change, turns the whole map into a JSON
 * array sent with MicConfigRequest.requestServerMixStream, so every request carries the full list
 * rather than a delta. mUsers is also the lock for the map and for mSendSeq. The send counter ties
 * each answer and retry to its send, so only the newest send is ever retried.
 * endServerMixStreamIfNeed and release both cancel pending retries, and once released, later calls
 * send nothing.
 */
package com.zaltatro.dorvatia.mic;

import android.os.Handler;

import com.zaltatro.dorvatia.mic.param.MixUserInfo;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;
import com.zaltatro.dorvatia.mic.request.IMicResponse;
import com.zaltatro.dorvatia.mic.request.MicConfigRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the users of the server-side mix (config mixMode 3 or 4, where the SDK itself does not mix)
 * and sends their layout and volumes to the server whenever they change. Failed requests are
 * retried up to the init param's mixRetryCount, requestServerMixRetryInterval apart. In any other
 * mix mode every call here does nothing.
 */
public class ServerMixManager {
    private static final String TAG = "ServerMixManager";

    /** updateServerMixStreamIfNeed types: add or update the users, remove them. */
    private static final int TYPE_UPDATE = 1;
    private static final int TYPE_DELETE = 3;

    private final SdkInitParam mInitParam;
    private final MicConfigRequest mRequest;
    /**
     * Retries are posted here, so they run on the mic looper whatever thread gave the failed
     * answer; removeCallbacksAndMessages(null) cancels all pending retries at once.
     */
    private final Handler mHandler = new Handler(FxMicLooper.getInstance().getLooper());
    /**
     * Insertion order sets the order of the JSON inputs; a put for a known user keeps its slot.
     */
    private final Map<String, MixUserInfo> mUsers = new LinkedHashMap<>();
    private volatile MicConfigRequest.MicConfigInfo mConfigInfo;
    /**
     * Never cleared again, so a released manager stays inert.
     */
    private volatile boolean mReleased;
    /** Bumped on every send, so an answer or retry of an older send is dropped. */
    private int mSendSeq;

    public ServerMixManager(SdkInitParam param, MicConfigRequest request) {
        mInitParam = param;
        mRequest = request;
    }

    public void setMicConfigInfo(MicConfigRequest.MicConfigInfo info) {
        mConfigInfo = info;
    }

    private boolean isServerMix() {
        // Read once so the null check and the mode check see the same config object.
        MicConfigRequest.MicConfigInfo info = mConfigInfo;
        return !mReleased && mRequest != null && info != null && (info.mixMode == 3 || info.mixMode == 4);
    }

    public void updateServerMixStreamIfNeed(int type, MixUserInfo info) {
        updateServerMixStreamIfNeed(type, info == null ? null : new MixUserInfo[]{info});
    }

    public void updateServerMixStreamIfNeed(int type, MixUserInfo[] infos) {
        if (!isServerMix() || infos == null) {
            return;
        }
        synchronized (mUsers) {
            for (MixUserInfo info : infos) {
                // Entries without a userID are skipped; a type other than update or delete leaves
                // the map unchanged, yet the list below is still sent.
                if (info == null || info.streamInfo == null || info.streamInfo.userID == null) {
                    continue;
                }
                if (type == TYPE_DELETE) {
                    mUsers.remove(info.streamInfo.userID);
                } else if (type == TYPE_UPDATE) {
                    // Stores the caller's object itself, so the volume setters below write into
                    // that same object.
                    mUsers.put(info.streamInfo.userID, info);
                }
            }
        }
        sendCurrent();
    }

    public void updateServerMixStreamVolumeIfNeed(String userID, int volume) {
        if (!isServerMix() || userID == null) {
            return;
        }
        synchronized (mUsers) {
            MixUserInfo info = mUsers.get(userID);
            // Unknown user or unchanged volume means no request.
            if (info == null || info.volume == volume) {
                return;
            }
            info.volume = volume;
        }
        sendCurrent();
    }

    public void updateAllServerMixStreamVolumeIfNeed(int volume) {
        if (!isServerMix()) {
            return;
        }
        synchronized (mUsers) {
            if (mUsers.isEmpty()) {
                return;
            }
            for (MixUserInfo info : mUsers.values()) {
                info.volume = volume;
            }
        }
        sendCurrent();
    }

    /** Sends the current users again (after a reconnect). */
    public void requestServerMixStreamWithCurrentConfig() {
        if (!isServerMix()) {
            return;
        }
        synchronized (mUsers) {
            if (mUsers.isEmpty()) {
                return;
            }
        }
        sendCurrent();
    }

    public void endServerMixStreamIfNeed() {
        if (!isServerMix()) {
            return;
        }
        synchronized (mUsers) {
            mUsers.clear();
            // The counter bump makes any answer still in flight, or a retry already posted, drop
            // itself when it arrives.
            mSendSeq++;
        }
        mHandler.removeCallbacksAndMessages(null);
        // Unlike release, this tells the server to stop the mix; its answer is only logged.
        mRequest.endServerMixStream(mInitParam, new IMicResponse() {
            @Override
            public void onResponse(int error, Object data) {
                MicSdkLog.i(TAG, "endServerMixStream:" + error);
            }
        });
    }

    public void release() {
        mReleased = true;
        // Sends no end request to the server; it only cancels retries and, through the counter
        // bump, stale answers.
        mHandler.removeCallbacksAndMessages(null);
        synchronized (mUsers) {
            mUsers.clear();
            mSendSeq++;
        }
    }

    private void sendCurrent() {
        final JSONArray inputs = new JSONArray();
        final int seq;
        synchronized (mUsers) {
            // Taken under the same lock as the snapshot, so the number names exactly these users.
            // Example: two quick updates get seq 5 and 6; if the answer for 5 fails after 6 went
            // out, 5 != 6 and the stale list is not retried.
            seq = ++mSendSeq;
            for (MixUserInfo info : mUsers.values()) {
                try {
                    JSONObject item = new JSONObject();
                    item.put("userId", info.streamInfo.userID);
                    item.put("streamId", info.streamInfo.streamID);
                    item.put("left", info.left);
                    item.put("top", info.top);
                    item.put("right", info.right);
                    item.put("bottom", info.bottom);
                    item.put("volume", info.volume);
                    item.put("soundLevelId", info.soundLevelID);
                    item.put("enableSoundLevel", info.enableSoundLevel);
                    item.put("layoutType", info.layoutType);
                    item.put("layoutUsers", info.layoutUsers);
                    item.put("mixLayout", info.mixLayout);
                    inputs.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Cancels retries of older sends before this one goes out.
        mHandler.removeCallbacksAndMessages(null);
        send(inputs, seq, 0);
    }

    private void send(final JSONArray inputs, final int seq, final int attempt) {
        mRequest.requestServerMixStream(mInitParam, inputs, new IMicResponse() {
            @Override
            public void onResponse(int error, Object data) {
                synchronized (mUsers) {
                    // Answers to a superseded send, or after release, are ignored whether they
                    // succeeded or not.
                    if (mReleased || seq != mSendSeq) {
                        return;
                    }
                }
                if (error == 0) {
                    return;
                }
                MicSdkLog.i(TAG, "requestServerMixStream error:" + error + " attempt:" + attempt);
                // attempt 0 is the first request. With mixRetryCount 2, attempts 0, 1 and 2 can
                // run, so at most three requests; 0 or less means no retry.
                if (mInitParam != null && attempt < mInitParam.mixRetryCount) {
                    // A negative interval is clamped to 0, so the retry is posted with no delay.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mUsers) {
                                // Checked again because a newer send or a release may have come
                                // while this retry waited.
                                if (mReleased || seq != mSendSeq) {
                                    return;
                                }
                            }
                            // Resends the same snapshot, not the users as they are now.
                            send(inputs, seq, attempt + 1);
                        }
                    }, Math.max(mInitParam.requestServerMixRetryInterval, 0));
                }
            }
        });
    }
}
