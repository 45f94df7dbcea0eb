/*
 * Holds static request builders. Each one makes a default HTTP client, sets the address and
 * method, ties the request to pageClass through referenceKey, and adds the signed-in user's id
 * from GlobalUser. The token is added everywhere except the request for another user's labels.
 * requestLabels returns the handle from execute, while the other three return nothing. The two
 * nickname calls wrap the caller's callback in one that forwards each outcome after a null check,
 * so a null callback is allowed there.
 */
package com.zaltatro.dorvatia.modul.information.songsheet;

import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RandomNicknameEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

import java.util.List;

/**
 * The profile labels of a user and the room nickname the user picks. pageClass ties a request
 * to the page that made it (null when none).
 */
public class InformationLabelApi {

    private InformationLabelApi() {
    }

    /**
     * The labels of the signed-in user.
     */
    public static RequestHandle<?> requestLabels(Class<?> pageClass, NetworkCallbacks.ResponseCallback<List<LabelEntity>> callback) {
        // The handle returned by execute is passed to the caller.
        return HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfanxing-user/label/mine")
                .get()
                .referenceKey(pageClass)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(callback);
    }

    /**
     * The labels another user shows on the profile.
     */
    public static void getOthersLabels(Class<?> pageClass, long kugouId, NetworkCallbacks.ResponseCallback<OthersLabelEntity> callback) {
        // Sends both the signed-in user's id and the target's id, but no token.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfanxing-user/label/others")
                .get()
                .referenceKey(pageClass)
                .param("kugouId", GlobalUser.getKugouId())
                .param("targetKugouId", kugouId)
                .execute(callback);
    }

    /**
     * Saves the nickname picked from the random list; the callback gets the server's answer as
     * text.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void saveRandomNickname(Class<?> pageClass, String nickname, final NetworkCallbacks.ResponseCallback callback) {
        // The POST carries the chosen nickname along with the user's id and token.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfanxing-user/nickname/random/save")
                .post()
                .referenceKey(pageClass)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .param("nickname", nickname)
                .execute(new BaseStringCallback() {
                    // The answer text is forwarded unchanged. Because the caller's callback is a
                    // raw type, it accepts the String, which is why the raw and unchecked warnings
                    // are suppressed.
                    @Override
                    public void onSuccess(String data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    // The error code and message are passed on as received, null code included.
                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }

    /**
     * A batch of random nicknames for the user to pick from; the callback gets a
     * RandomNicknameEntity.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void requestRandomNicknames(Class<?> pageClass, final EntityCallback callback) {
        // The inner callback is typed to RandomNicknameEntity, while the caller's is raw, so the
        // entity is forwarded without a cast.
        HttpClientFactory.newDefaultClient()
                .url("https://api.example/mfanxing-user/nickname/random/list")
                .get()
                .referenceKey(pageClass)
                .param("kugouId", GlobalUser.getKugouId())
                .param("token", GlobalUser.getToken())
                .execute(new EntityCallback<RandomNicknameEntity>() {
                    @Override
                    public void onSuccess(RandomNicknameEntity data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMessage);
                        }
                    }

                    // A network error is forwarded with no further handling.
                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
    }
}
