/*
 * Fetches a member's top photos: fetchTopPhotos builds a signed JSON request body and a Retrofit
 * service for the configured host, and the converter factory hands each raw response to
 * parseTopPhotos, which turns it into a PhotoResult of MsgViewState items. The returned observable
 * does nothing until subscribed, so the caller picks the schedulers.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate.photo;

import com.zaltatro.android.kuqun.RetrofitHelper;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.MsgViewState;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.network.ServerHostUtils;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.useraccount.util.ParamEncryptor;
import com.zaltatro.common.useraccount.util.SignUtil;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public class TopPhotoRequest {

    public interface TopPhotoService {
        /**
         * Posts to the base URL itself, so the endpoint path comes from the configured host
         * string.
         */
        @POST(".")
        Observable<PhotoResult> postTopPhotos(@Body RequestBody body);
    }

    public static class TopPhotoConverterFactory extends Converter.Factory {

        @Override
        public Converter<ResponseBody, PhotoResult> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Reads the whole body as a string and parses it; parse failures do not throw but
            // yield a PhotoResult that is not successful.
            return new Converter<ResponseBody, PhotoResult>() {
                @Override
                public PhotoResult convert(ResponseBody message) throws IOException {
                    String body = message.string();
                    return TopPhotoRequest.parseTopPhotos(body);
                }
            };
        }

        /**
         * An instance method that returns another new factory, so a factory must exist before one
         * can be created.
         */
        public TopPhotoConverterFactory create() {
            return new TopPhotoConverterFactory();
        }
    }

    public static Observable<PhotoResult> fetchTopPhotos(long userId, int top) {
        // A new service is built on every call, with the configured host, or the default when none
        // is configured, given both as base and as URL list.
        TopPhotoService service = RetrofitHelper.createBuilderWithParams(ServerHostUtils.getHostsOrDefault(ConfigKeys.USER_TOP_PHOTOS_URL, "https://usercenter.photos.example/v1/get_top_photos"))
                .setModuleName("KuqunUserPhoto")
                .addConverterFactory(new TopPhotoConverterFactory().create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .setUrls(ServerHostUtils.getHostsOrDefault(ConfigKeys.USER_TOP_PHOTOS_URL, "https://usercenter.photos.example/v1/get_top_photos"))
                .prepare()
                .build()
                .create(TopPhotoService.class);
        // The session user name is sent as the token inside the encrypted parameters.
        String token = UserInfoHelper.getUserName();
        try {
            JSONObject body = new JSONObject();
            body.put("userid", UserInfoHelper.getUserId());
            body.put("t_userid", userId);
            body.put("top", top);
            long appId = KuqunFacade.getAppVersionCode();
            String ver = KuqunFacade.getAppVersionName();
            int client = KuqunFacade.getSdkVersion();
            String mid = KuqunFacade.getLoginKey();
            // Client time is in seconds and goes into the outer body, the encrypted parameters and
            // the signature.
            long time = (int) (System.currentTimeMillis() / 1000L);
            body.put("appid", appId);
            body.put("clientver", client);
            body.put("mid", mid);
            body.put("clienttime", time);
            body.put("dfid", KuqunFacade.getAccountId());
            // The key is signed over the app id, version name, SDK version and time as a string;
            // the version name is used only here.
            String signature = SignUtil.encryptSign(appId, ver, client, time + "");
            body.put("key", signature);
            JSONObject params = new JSONObject();
            params.put("clienttime", time);
            params.put("token", token);
            params.put("t_userid", userId);
            String p = params.toString();
            // The inner parameters travel only in encrypted form, under p.
            String encDec = ParamEncryptor.encrypt(p, AdapterManager.getFactory().getKeyProvider().getEncryptKey());
            body.put("p", encDec);
            String json = body.toString();
            // The JSON is sent with a text/plain media type.
            return service.postTopPhotos(RequestBody.create(MediaType.get("text/plain"), json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON fails; loadPhotoList checks for this null.
        return null;
    }


    /**
     * Status 1 fills the total and photos, status 0 keeps the error code, and any other status
     * leaves a default, failed result.
     */
    private static PhotoResult parseTopPhotos(String json) {
        PhotoResult result = new PhotoResult();
        try {
            JSONObject obj = new JSONObject(json);
            int status = obj.getInt("status");
            if (status == 1) {
                JSONObject data = obj.getJSONObject("data");
                result.setTotal(data.optInt("total"));
                List<MsgViewState> list = new ArrayList<>();
                // A missing list key throws and is caught below; a list that is not an array
                // leaves the photo list empty while the result still succeeds.
                Object o = data.get("list");
                //if arrays,do it.
                if (o instanceof JSONArray) {
                    JSONArray array = (JSONArray) o;
                    int count = array.length();
                    for (int i = 0; i < count; i++) {
                        MsgViewState photo = new MsgViewState();
                        JSONObject object = array.getJSONObject(i);
                        // MsgViewState fields are reused: state holds the photo source, count the
                        // pid, level the like count, visible whether is_like is 1 and extra the
                        // likeid.
                        photo.setState(object.optInt("source"));
                        String url = object.optString("photo");
                        // Source 2 URLs on the media image host switch from the album path to the
                        // image path and gain a 160x160 suffix; source 0 URLs ending in .jpg gain
                        // a 200x200 suffix, e.g. a.jpg becomes a.jpg_200x200.jpg; other sources
                        // keep their URL.
                        if (photo.getState() == 2) {
                            if (url.contains("http://img.media.example")) {
                                url = url.replace("/sing_album/", "/sing_img/") + "_160x160.jpg";
                            }
                        } else if (photo.getState() == 0) {
                            if (url.endsWith(".jpg")) {
                                url += "_200x200.jpg";
                            }
                        }
                        photo.setBubbleUrl(url);
                        photo.setBubbleText(KuqunUtilsCommon.stripImageSizeSuffix(url));
                        photo.setCount(object.optInt("pid"));
                        photo.setLevel(object.optInt("like"));
                        photo.setVisible(object.optInt("is_like") == 1);
                        photo.setExtra(object.optString("likeid"));
                        list.add(photo);
                    }
                }
                result.setPhotos(list);
                // Status becomes 1 only after the whole list is built, so an exception midway
                // leaves a failed result with no photos.
                result.setStatus(1);
            } else if (status == 0) {
                int code = obj.getInt("error_code");
                result.setStatus(0);
                result.setErrorCode(code);
            }
        } catch (Exception e) {
            // Any parse error is swallowed and logged only when logging is enabled, and the partly
            // filled result is still returned.
            if (KgLog.isLogEnabled()) KgLog.ignoreThrowable(e);
        }
        return result;
    }

}
