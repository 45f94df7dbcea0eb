/*
 * Sends a follow action for one user synchronously and reports the outcome as an ApiError.
 * sendFollowAction pairs a FollowRequest with a FollowResponseParser and runs them through
 * SyncHttpClient. It then has the parser copy the JSON status or error code into the ApiError.
 * Only when that ApiError reports OK does it call the onFollowChanged hook and post a
 * UserRecordSnapshot on the default EventBus, so listeners hear of a follow only after the server
 * accepted it.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.userCenter.ApiError;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.utils.KgLog;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class FollowStatusUpdater {
    /**
     * A userId of zero or below returns a fresh ApiError with no network call. Exceptions from the
     * request or the parsing are logged and swallowed, so callers must inspect the returned object
     * rather than catch anything.
     */
    public ApiError sendFollowAction(int source, long userId) {
        ApiError apiError = new ApiError();
        if (userId <= 0) {
            return apiError;
        }
        FollowRequest followRequest = new FollowRequest(source, userId);
        FollowResponseParser followResponseParser = new FollowResponseParser(userId);
        try {
            SyncHttpClient.create().execute(followRequest, followResponseParser);
            followResponseParser.onResult(apiError);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
        // Net info is attached after the try block, so it is set even when execute or onResult
        // threw.
        apiError.setNetInfo(followResponseParser.netResult);
        if (apiError.isStatusOk()) {
            onFollowChanged(userId);
            EventBus.getDefault().post(new UserRecordSnapshot(userId, 2, 3));
        }
        return apiError;
    }

    /**
     * Empty hook called after a confirmed follow and before the event is posted; subclasses
     * override it to react to the change.
     */
    public void onFollowChanged(long userId) {
    }

    /**
     * Uses the FOLLOW_USER config key and hands source and userId to SourcedUserRequest. isNotSelf
     * is true whatever the id.
     */
    class FollowRequest extends SourcedUserRequest implements CacheableRequest {
        FollowRequest(int source, long userId) {
            super(source, userId);
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.FOLLOW_USER;
        }

        @Override
        public boolean isNotSelf() {
            return true;
        }
    }

    class FollowResponseParser extends BaseProtocol<ApiError> {
        public ApmNetResult netResult;
        private String responseText;
        private long userId;

        FollowResponseParser(long userId) {
            this.userId = userId;
        }

        /**
         * Decodes the body as UTF-8 only when it is non-empty. A decoding failure leaves
         * responseText null, which turns onResult into a no-op.
         */
        @Override
        public void onReceive(byte[] bytes) {
            super.onReceive(bytes);
            if (bytes != null && bytes.length > 0) {
                try {
                    this.responseText = new String(bytes, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        /**
         * Status 1 sets the ApiError status to 1, and any other status copies error_code. A
         * missing key or malformed JSON throws inside the try and is logged when logging is on.
         * The ApiError keeps whatever it held before.
         */
        @Override
        public void onResult(ApiError apiError) {
            if (this.responseText != null) {
                try {
                    JSONObject jSONObject = new JSONObject(this.responseText);
                    if (jSONObject.getInt("status") == 1) {
                        apiError.setStatus(1);
                    } else {
                        apiError.setErrorCode(jSONObject.getInt("error_code"));
                    }
                } catch (Exception e) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }
}
