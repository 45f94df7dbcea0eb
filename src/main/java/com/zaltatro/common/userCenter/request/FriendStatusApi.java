/*
 * Asks the server whether a target user is a friend and returns the answer as an ApiError.
 * queryFriendStatus runs a cacheable FriendStatusRequest through SyncHttpClient.
 * FriendStatusCallback keeps the raw UTF-8 body from setResponseData and parses it only when
 * getResponseData is called afterwards. When the status is ok, the method calls the
 * onFriendChanged hook and posts a UserRecordSnapshot on the default EventBus.
 */
package com.zaltatro.common.userCenter.request;

import com.zaltatro.common.apm.auto.BaseProtocol;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.ResponseTypeChecker;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.network.protocol.CacheableRequest;
import com.zaltatro.common.network.protocol.RequestCallback;
import com.zaltatro.common.userCenter.ApiError;
import com.zaltatro.common.userCenter.UserRecordSnapshot;
import com.zaltatro.common.utils.KGLog;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 查询是否为好友
 */
public class FriendStatusApi
{
    /**
     * A targetUserId of zero or below returns a fresh ApiError with no network call, hook or
     * event. Network info is attached even when execution threw. In the posted snapshot the third
     * value is 3 when getType() is 1 and 1 otherwise; for example, type 0 gives
     * UserRecordSnapshot(id, 1, 1).
     */
    public ApiError queryFriendStatus(int sourceId, long targetUserId)
    {
        ApiError apiError = new ApiError();
        if (targetUserId <= 0L) {
            return apiError;
        }
        FriendStatusRequest request = new FriendStatusRequest(sourceId, targetUserId);
        FriendStatusCallback callback = new FriendStatusCallback(targetUserId);
        try {
            SyncHttpClient http = SyncHttpClient.create();
            http.execute(request, (RequestCallback) callback);
            callback.getResponseData(apiError);
        } catch (Exception e) {
            KGLog.ignoreThrowable(e);
        }
        apiError.setNetInfo(callback.errorReporter);
        if (apiError.isStatusOk()) {
            onFriendChanged(targetUserId);
            EventBus.getDefault().post(new UserRecordSnapshot(targetUserId, 1, apiError.getType() == 1 ? 3 : 1));
        }
        return apiError;
    }
    
    /**
     * Empty hook that runs after an ok query; subclasses can override it to react to the target
     * user.
     */
    public void onFriendChanged(long userId) { }
    
    class FriendStatusCallback extends BaseProtocol<ApiError> {
        
        /**
         * Public so that queryFriendStatus can read it after the call and attach it to the result.
         */
        public ApmNetResult errorReporter;
        private long targetUserId;
        private String responseBody;
        
        FriendStatusCallback(long userId) {
            this.targetUserId = userId;;
        }

        @Override
        public ResponseTypeChecker.ResponseType getResponseType() {
            return ResponseTypeChecker.ResponseType.JSON;
        }

        @Override
        public void setResponseData(byte[] data) {
            // Null or empty data leaves responseBody null, so getResponseData later does nothing.
            // A decoding failure is swallowed the same way.
            if (data != null && data.length > 0) {
                try {
                    responseBody = new String(data, "UTF-8");
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onContentReceived(int total, String taskid, int retried, byte[] data) {
        }

        @Override
        public void onHeadersReceived(int total, String taskid, int retried, Header[] headers) {
        }

        @Override
        public void getResponseData(ApiError result) {
            if (responseBody != null) {
                try {
                    JSONObject json = new JSONObject(responseBody);
                    int status = json.getInt("status");
                    // On status 1, the type comes from data.is_friend (0 when absent) and the
                    // status is recorded. Any other status stores error_code as both error code
                    // and sub-code, using 0 when it is missing. A parse error leaves the result as
                    // it was.
                    if (status == 1) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            result.setType(data.optInt("is_friend"));
                        }
                        result.setStatus(status);
                    } else {
                        int errorCode = json.optInt("error_code");
                        result.setErrorCode(errorCode);
                        result.setSubCode(errorCode);
                    }
                } catch (Exception e) {
                    if (KGLog.isLogEnabled())
                    {
                        KGLog.ignoreThrowable(e);
                    }
                }
            }
        }
    }
    
    /**
     * Body and URL parameters come from SourcedUserRequest. This class adds only the endpoint key
     * and marks the request cacheable.
     */
    class FriendStatusRequest extends SourcedUserRequest implements CacheableRequest {
        
        FriendStatusRequest(int sourceId, long userId) {
            super(sourceId, userId);
        }

        @Override
        public ConfigKey getUrlConfigKey() {
            return ConfigKeys.USER_FRIEND_STATUS_URL;
        }

        @Override
        public boolean isCacheable() {
            return true;
        }
    }

}
