/*
 * Builds the init params of the sub clients that play the other rooms of a cross-room PK by asking
 * MicConfigRequest and reshaping its answers. Both request methods send the same SdkInitParam for
 * the server's identity fields, and every outcome, success or failure, goes out through answer().
 * An answer that arrives after release() is dropped, so a caller can release without guarding its
 * own callback.
 */
package com.zaltatro.dorvatia.mic.request;

import com.zaltatro.dorvatia.mic.param.MicInitParam;
import com.zaltatro.dorvatia.mic.param.SdkInitParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-client params of a cross-room PK: the PK's other rooms come from the server, and each room's
 * param is the host's clone with that room's id and anchor user. Refreshing a sub client's param
 * fetches that room's mic config again. After release no answer is passed on.
 */
public class CrossPKMicConfigRequest implements ISubMicConfigRequest {
    private final SdkInitParam mInitParam;
    private final MicConfigRequest mRequest;
    private volatile boolean mReleased;

    public CrossPKMicConfigRequest(SdkInitParam initParam, MicConfigRequest request) {
        mInitParam = initParam;
        mRequest = request;
    }

    @Override
    public void requestSubMicInitParams(final MicInitParam hostParam, final IMicResponse response) {
        // With no request helper or no host param nothing can be fetched, but the caller still
        // gets one answer: error -1 with null data.
        if (mRequest == null || hostParam == null) {
            answer(response, -1, null);
            return;
        }
        mRequest.requestCrossPKRooms(mInitParam, new IMicResponse() {
            @Override
            public void onResponse(int error, Object data) {
                // A nonzero server or HTTP code is passed on unchanged; error 0 with data that is
                // not a List becomes -1, so success never comes with null data.
                if (error != 0 || !(data instanceof List)) {
                    answer(response, error != 0 ? error : -1, null);
                    return;
                }
                List<MicInitParam> params = new ArrayList<>();
                for (Object item : (List<?>) data) {
                    // The cast needs no check because requestCrossPKRooms fills its list only with
                    // CrossPKRoom objects.
                    MicConfigRequest.CrossPKRoom room = (MicConfigRequest.CrossPKRoom) item;
                    MicInitParam param = hostParam.clone();
                    // A room whose clone comes back null is skipped, so three rooms with one
                    // failed clone answer a list of two params.
                    if (param == null) {
                        continue;
                    }
                    param.roomId = room.roomId;
                    param.roomIdStr = room.roomIdStr;
                    param.anchorMicUserId = room.anchorUserId;
                    params.add(param);
                }
                // An empty room list from the server still answers error 0 with an empty list.
                answer(response, 0, params);
            }
        });
    }

    @Override
    public void updateSubMicInitParam(final MicInitParam param, final IMicResponse response) {
        if (mRequest == null || param == null) {
            answer(response, -1, null);
            return;
        }
        // Looks up the sub client's own room by its string id, reusing the shared SdkInitParam for
        // identity.
        mRequest.requestMicConfig(mInitParam, param.roomIdStr, new IMicResponse() {
            @Override
            public void onResponse(int error, Object data) {
                if (error != 0 || !(data instanceof MicConfigRequest.MicConfigInfo)) {
                    answer(response, error != 0 ? error : -1, null);
                    return;
                }
                MicConfigRequest.MicConfigInfo info = (MicConfigRequest.MicConfigInfo) data;
                // The server's values go into a clone, so this method writes nothing to the param
                // it was given.
                MicInitParam fresh = param.clone();
                if (fresh == null) {
                    answer(response, -1, null);
                    return;
                }
                fresh.signKey = info.accessKey;
                fresh.appId = info.appId;
                fresh.userID = info.userId;
                fresh.roomId = info.roomId;
                fresh.roomIdStr = info.roomIdStr;
                fresh.roomType = info.roomType;
                fresh.streamName = info.streamName;
                answer(response, 0, fresh);
            }
        });
    }

    /**
     * No answer is sent after release() or when the caller gave no response object.
     */
    private void answer(IMicResponse response, int error, Object data) {
        if (!mReleased && response != null) {
            response.onResponse(error, data);
        }
    }

    @Override
    public void release() {
        // Only stops answers; requests already sent are not cancelled.
        mReleased = true;
    }
}
