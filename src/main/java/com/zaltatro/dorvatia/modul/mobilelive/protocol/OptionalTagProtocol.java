/*
 * Static calls to the star's optional-tag service. Each call builds a fresh request carrying appId
 * and the current session's kugouId, and most also send the token, all read at call time. Calls
 * that only need success or failure go through wrap, which folds the client's three outcomes into
 * TagCallback. The list, tips and by-sex calls pass the caller's callback straight through, so the
 * reply reaches it in that callback's own type. Each call returns the RequestHandle so the caller
 * can keep hold of the request, and the class keeps no state, so calls may go in any order.
 */
package com.zaltatro.dorvatia.modul.mobilelive.protocol;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.RequestHandle;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.StarOptionalTagEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.LiveTipsEntity;

import java.util.List;

/**
 * Requests around the star's optional live tag: permission, tag list, the chosen tag, opening tag
 * recognition, and the start-live tips.
 */
public class OptionalTagProtocol {

    /** Outcome of a tag request that carries no data. */
    public interface TagCallback {
        /**
         * Called once the server accepts the request; wrap drops the reply body.
         */
        void onSuccess();

        /**
         * msg is the server's message, or null when the network failed, so implementations must
         * allow null.
         */
        void onFail(String msg);
    }

    /**
     * Adapts a TagCallback to the string callback the HTTP client expects; a null callback is
     * allowed and turns every outcome into a no-op.
     */
    private static NetworkCallbacks.BaseStringCallback wrap(final TagCallback callback) {
        return new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            // The server's error code is dropped here and only the message goes on, so a
            // TagCallback cannot tell failures apart by code.
            @Override
            public void onFail(Integer code, String msg) {
                if (callback != null) {
                    callback.onFail(msg);
                }
            }

            // A network error has no message, so it reaches onFail as null, on the same path as a
            // server failure.
            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        };
    }

    /** Opens tag recognition for the current live room. */
    public static RequestHandle request(TagCallback callback) {
        // The room id is read from MobileLiveStaticCache at call time, so the request names
        // whatever room that cache holds then.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/open")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_open"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .param("roomId", MobileLiveStaticCache.getLiveRoomId())
                .post().execute(wrap(callback));
    }

    /** Saves the tag the star picked; an empty tagId clears it. */
    public static RequestHandle submitTag(String tagId, TagCallback callback) {
        // Posts like the other state-changing calls; unlike request it sends no room id.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/save")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_save"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .param("tagId", tagId)
                .post().execute(wrap(callback));
    }

    /** Asks whether the star may pick an optional tag. */
    public static RequestHandle requestTagPermission(TagCallback callback) {
        // A GET whose reply body wrap drops, so the answer arrives only as onSuccess or onFail.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/permission")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_permission"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .get().execute(wrap(callback));
    }

    /** Loads the tags the star may pick from, for the given list type. */
    public static RequestHandle requestTagList(int type, ResponseCallback<PhpRetEntity<List<StarOptionalTagEntity>>> callback) {
        // type goes out unchecked; wrap is not used, so the typed callback receives the parsed
        // PhpRetEntity list.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/list")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_list"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .param("type", type)
                .get().execute(callback);
    }

    /** Loads the tips shown before going live. */
    public static RequestHandle requestLiveTips(NetworkCallbacks.ListCallback<LiveTipsEntity> callback) {
        // Sends no token, only appId and kugouId; the ListCallback gets the parsed LiveTipsEntity
        // items.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/liveTips")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_live_tips"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .get().execute(callback);
    }

    /** Loads the tags matching a tag name for the given gender. */
    public static RequestHandle requestWithSex(String tag, int gender, ResponseCallback callback) {
        // gender goes out under the param name sex; the raw ResponseCallback leaves the reply type
        // to the caller.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/listBySex")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_list_by_sex"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .param("tag", tag)
                .param("sex", gender)
                .get().execute(callback);
    }

    /** Sets the tag named by key for the current star. */
    public static RequestHandle requestWithKey(String key, TagCallback callback) {
        // Posts key as given; success or failure reaches the caller through wrap, as with
        // submitTag.
        return HttpClientFactory.builder()
                .url("https://api.example/platform/star/optionalTag/saveByKey")
                .configKey(new FxConfigKey("api.fx.platform.star.optional_tag_save_by_key"))
                .param("appId", AppConstants.appId)
                .param("kugouId", SessionState.getKugouId())
                .param("token", SessionState.getToken())
                .param("key", key)
                .post().execute(wrap(callback));
    }
}
