package com.zaltatro.dorvatia.streamdispatch.addr;

import com.zaltatro.dorvatia.FxLog;
import com.zaltatro.dorvatia.PlayerSdk;
import com.zaltatro.dorvatia.streamdispatch.RequestDispatcher;
import com.zaltatro.dorvatia.streamdispatch.StreamConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressFetcherHolder {

    static AddressFetcher fetcher = new HttpAddressFetcher();


    public boolean requestAddress(int videoAppId, long streamId, AddressFetcher.AddressFetchCallback addressFetchCallback) {
        if (fetcher != null) {
            return fetcher.requestAddress(videoAppId, streamId, addressFetchCallback);
        }
        return false;
    }

    public interface AddressFetcher {
        interface AddressFetchCallback {
            void onSuccess(int statusCode, StreamInfo streamInfo);

            void onFailure(int statusCode, int videoAppId, long streamId, byte[] responseBody, Throwable error);
        }

        boolean requestAddress(int videoAppId, long streamId, AddressFetchCallback addressFetchCallback);

    }

    private static class HttpAddressFetcher implements AddressFetcher {
    // 中台接口
    private final String pullPath = "/video/pull/api/single/live/stream/mo/v1";
    private final String pullPrefix;
    private final String pullSuffix;

    private final String pushPath = "/video/push/api/live/stream/mo/v1";
    private final String pushSuffix;

    private HttpAddressFetcher() {
        pullPrefix = "";
        pullSuffix = "";
        pushSuffix = "";
    }

    @Override
    public boolean requestAddress( int videoAppId, long starKgId, AddressFetcher.AddressFetchCallback addressFetchCallback) {
        StreamConfig config = PlayerSdk.getDispatcher();
        if (config == null) {
            return false;
        }
        String prefix = (PlayerSdk.isEnabled())
                ? ""
                : "";
        String  sb = ""
                + config.imei
                + ""
                + config.userId
                + ""
                + config.platId
                + "&version=" + config.appVersion
                + "&freeType=" + config.freeType
                + "&streamType="+config.streamTypes
                + "&videoAppId="+videoAppId
                + ""
                + starKgId;
        String url = prefix + pullPath + sb;

        FxLog.debug("MiddleGroundRequest", "getPullStreamInfo starKid:" + starKgId);

        RequestDispatcher.sendRequest(url, new RequestDispatcher.RequestHandler.ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, byte[] responseBody) {
                StreamInfo streamInfo = null;
                try {
                    JSONObject jObj = new JSONObject(new String(responseBody));
                    int code = jObj.optInt("code", -1);
                    FxLog.debug("MiddleGroundRequest", "onSuccess:" + code);

                    if (code == 0) {
                        JSONObject data = jObj.optJSONObject("data");
                        if (null != data) {
                            streamInfo = new StreamInfo(data);
                        }
                    } else {
                        FxLog.error("MiddleGroundRequest", "getPullStreamInfo code:" + code +
                                " msg:" + jObj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (streamInfo != null && streamInfo.isParsed()) {
                    addressFetchCallback.onSuccess(0, streamInfo);
                } else {
                    addressFetchCallback.onFailure(1, videoAppId, starKgId, null, null);
                }
            }

            @Override
            public void onFailure(int statusCode, byte[] responseBody, Throwable error) {
                FxLog.error("MiddleGroundRequest", "getPullStreamInfo code:" + statusCode);
                addressFetchCallback.onFailure(statusCode, videoAppId, starKgId, responseBody, error);
            }
        });
        return true;
    }
}
}
