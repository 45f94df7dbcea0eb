/*
 * Fetches one page of a user's photos synchronously. fetchPhotos builds a signed POST request,
 * runs it on a SyncHttpClient, then has the callback parse the stored response text into a
 * PhotoListResult. The request body merges the common params with userid, t_userid and page. It
 * also carries a field p holding encrypted JSON of clienttime, token and t_userid. Exceptions are
 * caught, so callers always get a result object, possibly empty, and should check isSuccess.
 */
package com.zaltatro.android.userCenter.photo.request;

import com.zaltatro.android.common.protocol.ProtocolCallback;
import com.zaltatro.android.userCenter.photo.model.PhotoItem;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhotoApi {

    /**
     * Blocks the calling thread for the whole request. page and userId pass straight into the
     * request body as page and t_userid.
     */
    public PhotoListResult fetchPhotos(long userId, int page) {
        PhotoListResult result = new PhotoListResult();
        PhotoListRequest request = new PhotoListRequest(page, userId);
        PhotoListCallback callback = new PhotoListCallback();
        try {
            SyncHttpClient httpClient = SyncHttpClient.create();
            httpClient.execute(request, callback);
            // Parsing runs only after execute returns, using the response text the callback holds
            // by then.
            callback.parseResponse(result);
        } catch (Exception e) {
            // On failure the result keeps its defaults: status 0, so isSuccess is false, and an
            // empty photo list.
            KgLog.ignoreThrowable(e);
        }
        return result;
    }

    /**
     * A non-static inner class, so an instance needs an enclosing UserPhotoApi. Its timestamp and
     * signature come from the moment it is constructed.
     */
    public class PhotoListRequest extends UserCenterRequest {
        private int page;
        private long targetUserId;

        public PhotoListRequest(int page, long targetUserId) {
            super();
            this.page = page;
            this.targetUserId = targetUserId;
        }

        @Override
        public ConfigKey getConfigKey() {
            return ConfigKeys.USER_PHOTO;
        }

        @Override
        public String getMethod() {
            return "POST";
        }

        @Override
        public String getRequestName() {
            return "UserPhoto";
        }

        @Override
        public HttpEntity getBody() {
            try {
                String token = UserInfoHelper.getUserName();
                JSONObject requestJson = new JSONObject();
                requestJson.put("userid", getServerTime());
                requestJson.put("t_userid", targetUserId);
                requestJson.put("page", page);

                // The common keys do not overlap with userid, t_userid or page, so copying them
                // after those keys overwrites nothing.
                Set<Map.Entry<String, Object>> entrys = params.entrySet();
                for (Map.Entry<String, Object> entry : entrys) {
                    requestJson.put(entry.getKey(), entry.getValue());
                }
                JSONObject pJson = new JSONObject();
                // clienttime inside p is the same timestamp that the common params carry.
                pJson.put("clienttime", timestamp);
                pJson.put("token", token);
                pJson.put("t_userid", targetUserId);
                // The encryption key comes from the key provider of AdapterManager's factory.
                String encrypt = ParamEncryptor.encrypt(pJson.toString(), AdapterManager.getFactory().getKeyProvider().getEncryptKey());
                requestJson.put("p", encrypt);
                String jsonStr = requestJson.toString();
                return new StringEntity(jsonStr);
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
            }
            // A failure while building the body leaves the request with a null body.
            return null;
        }
    }

    public class PhotoListCallback extends ProtocolCallback<PhotoListResult> {

        @Override
        public void parseResponse(PhotoListResult response) {
            // responseText holds the raw response text; the parameter is the result object being
            // filled.
            if (super.responseText == null) {
                // With no response text the result keeps its defaults.
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(this.responseText);
                // optInt gives 0 for a missing field, so a response without status reads as a
                // failure.
                response.setStatus(jsonObject.optInt("status"));
                response.setErrorCode(jsonObject.optInt("error_code"));

                JSONObject dataObj = jsonObject.optJSONObject("data");
                if (dataObj == null) {
                    // Without a data object only status and error code are set, and next stays 0,
                    // so hasMore is false.
                    return;
                }
                response.setNext(dataObj.optInt("next"));
                response.setTotal(dataObj.optInt("total"));
                JSONArray listArray = dataObj.optJSONArray("list");
                if (listArray == null || listArray.length() <= 0) {
                    return;
                }
                for (int i = 0; i < listArray.length(); i++) {
                    // getJSONObject throws if an element is not an object. The catch below then
                    // ends parsing, and the photos added so far stay in the result.
                    JSONObject itemObject = listArray.getJSONObject(i);
                    if (itemObject == null) {
                        continue;
                    }
                    PhotoItem item = new PhotoItem();
                    item.setAddTime(itemObject.optInt("addtime"));
                    item.setPid(itemObject.optInt("pid"));
                    item.setSource(itemObject.optInt("source"));
                    // optString gives an empty string for a missing photo, which neither rewrite
                    // rule below changes.
                    String url = itemObject.optString("photo");
                    if (item.getSource() == 2) {
                        if (url.contains("http://img.media.example")) {
                            // Example: ".../sing_album/a.jpg" on the checked host becomes
                            // ".../sing_img/a.jpg_160x160.jpg". Source-2 URLs on other hosts stay
                            // unchanged.
                            url = url.replace("/sing_album/", "/sing_img/") + "_160x160.jpg";
                        }
                    } else if (item.getSource() == 0 && url.endsWith(".jpg")) {
                        // Example: "x.jpg" becomes "x.jpg_200x200.jpg". Other sources and non-jpg
                        // URLs are kept as they are.
                        url = url + "_200x200.jpg";
                    }
                    item.setPhoto(url);
                    item.setLikeCount(itemObject.optInt("like"));
                    item.setLiked(itemObject.optInt("is_like") == 1);
                    item.setLikeId(itemObject.optString("likeid"));
                    response.addPhoto(item);
                }
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.ignoreThrowable(e);
                }
            }
        }
    }

    /**
     * Starts with all counters at 0 and an empty, never-null photo list. getPhotos returns that
     * same mutable list. isSuccess and hasMore each test for exactly 1.
     */
    public class PhotoListResult {
        private int status;
        private int errorCode;
        private int next;
        private int total;
        private List<PhotoItem> photos = new ArrayList<>();

        public void setStatus(int status) {
            this.status = status;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setNext(int next) {
            this.next = next;
        }

        public List<PhotoItem> getPhotos() {
            return photos;
        }

        public void addPhoto(PhotoItem item) {
            photos.add(item);
        }

        public boolean isSuccess() {
            return status == 1;
        }

        public boolean hasMore() {
            return next == 1;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
