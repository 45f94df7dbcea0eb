/*
 * Gathers the dynamics and highlight-video requests behind one class. Each method builds a request
 * on HttpClientFactory's default client and adds the signed-in user's id. It then either hands the
 * caller's callback straight to the client or wraps it in an adapter that turns the answer into
 * calls on one of the nested interfaces. The adapters map a missing error code, and a network
 * error, to -1; network errors also get an empty message. deleteVideos and publishVideos share
 * collectIds, and the auto-publish query reads its flag through parseAuthorized.
 */
package com.zaltatro.allinone.watch.dynamic.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.entity.UserHLVideoBatchPublishEntity;
import com.zaltatro.allinone.watch.dynamic.entity.UserHLVideoListEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests about a star's dynamics and the user's highlight videos: the lists, delete, publish,
 * the auto publish switch, and the play reports.
 */
public class DynamicsProtocol {

    /**
     * Every endpoint below is this prefix plus a path. The trailing slash is needed because the
     * paths do not start with one.
     */
    private static final String HOST = "https://fx1.service.example/fxservice/offline_content/dynamics/";
    private static final String URL_DETAIL = HOST + "list";
    private static final String URL_REPORT_PLAY = HOST + "reportPlay";
    private static final String URL_HIGHLIGHT_OWN_LIST = HOST + "highlight/ownList";
    private static final String URL_HIGHLIGHT_LIST = HOST + "highlight/list";
    private static final String URL_HIGHLIGHT_USER_LIST = HOST + "highlight/userList";
    private static final String URL_HIGHLIGHT_DELETE = HOST + "highlight/delete";
    private static final String URL_HIGHLIGHT_PUBLISH = HOST + "highlight/publish";
    private static final String URL_AUTO_PUBLISH_QUERY = HOST + "highlight/autoPublish/get";
    private static final String URL_AUTO_PUBLISH_UPDATE = HOST + "highlight/autoPublish/set";

    /** The answer of requestList: one page of the user's highlight videos. */
    public interface PageCallback {
        /**
         * isRefresh echoes the PageRequest given to requestList.
         */
        void onListSuccess(UserHLVideoListEntity entity, boolean isRefresh);

        /**
         * isFirstRequest comes from PageRequest.isFirstPage(). errCode is -1 for a network error
         * or a missing server code.
         */
        void onListFail(boolean isRefresh, int errCode, String errMsg, boolean isFirstRequest);
    }

    /** The answer of deleteVideos: the deleted ids and how many they are. */
    public interface ListCallback {
        /**
         * result is the count of ids sent, not a count read from the server's answer.
         */
        void onDeleteSuccess(List<String> list, int result);

        /**
         * deleteVideos always passes false for isRefresh.
         */
        void onDeleteFail(boolean isRefresh, int errCode, String errMsg);
    }

    /** The answer of publishVideos. */
    public interface OperationCallback {
        /**
         * limitCount is the publish limit from the answer, or 0 when the answer parsed to null.
         */
        void onPublishSuccess(List<String> list, UserHLVideoBatchPublishEntity result, int limitCount);

        /**
         * publishVideos always passes false for isRefresh.
         */
        void onPublishFail(boolean isRefresh, int errCode, String errMsg);
    }

    /** The answer of a publish authorisation. */
    public interface VideoPublishCallback {
        void onSuccess(boolean wasPublished);

        void onFailure(boolean wasPublished, int errorCode, String errorMsg);
    }

    /** The state of the auto publish switch, as queried or after a change. */
    public interface AuthorizeUpdateCallback {
        /**
         * Called by queryAutoPublishStatus with the state read from the answer.
         */
        void onAuthorizedChanged(boolean isAuthorized);

        /**
         * Called by updateAutoPublishStatus with the state that was requested, not one read from
         * the answer.
         */
        void onUpdateSuccess(boolean isAuthorized);

        /**
         * isAuthorized is the requested state; the server's actual state is not known on this
         * path.
         */
        void onUpdateFailed(boolean isAuthorized, int errorCode, String message);
    }

    private Context context;

    public DynamicsProtocol() {
    }

    public DynamicsProtocol(Context context) {
        this.context = context;
    }

    /**
     * One page of a star's dynamics.
     */
    public void requestDetail(boolean onlyVideo, long starKugouId, int page, boolean withStarInfo, boolean withTop, int pageSize,
                              NetworkCallbacks.ResponseCallback callback) {
        // Booleans go to the server as 1 or 0, and page and pageSize are passed unchecked. The raw
        // ResponseCallback is handed to the client, so how the answer is parsed depends on the
        // type the caller gave it.
        HttpClientFactory.newDefaultClient()
                .url(URL_DETAIL)
                .param("onlyVideo", onlyVideo ? 1 : 0)
                .param("starKugouId", starKugouId)
                .param("page", page)
                .param("withStarInfo", withStarInfo ? 1 : 0)
                .param("withTop", withTop ? 1 : 0)
                .param("pageSize", pageSize)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }

    /** Reports that a dynamic's video was played. */
    public static void reportPlay(long starKugouId, String dynamicId, int source, NetworkCallbacks.BaseStringCallback callback) {
        // A plain GET: the callback sees the raw answer, and source goes to the server as given.
        HttpClientFactory.newDefaultClient()
                .url(URL_REPORT_PLAY)
                .param("starKugouId", starKugouId)
                .param("dynamicId", dynamicId)
                .param("source", source)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }

    /** Reports one play of a dynamic's video; same request as reportPlay. */
    public static void reportPlayNum(long starKugouId, String dynamicId, int source, NetworkCallbacks.BaseStringCallback callback) {
        // Sends exactly the same request with the same parameters, so calling both for one play
        // sends two reports.
        reportPlay(starKugouId, dynamicId, source, callback);
    }

    /** One page of the highlight videos of the star's own timeline. */
    public static void requestOwnHighLightList(long starKugouId, int type, int page, NetworkCallbacks.ResponseCallback<DynamicsDetailEntity> callback) {
        // type and page are sent unchecked, and the typed callback parses the answer into
        // DynamicsDetailEntity.
        HttpClientFactory.newDefaultClient()
                .url(URL_HIGHLIGHT_OWN_LIST)
                .param("starKugouId", starKugouId)
                .param("type", type)
                .param("page", page)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }

    /** One page of a star's highlight videos; label 0 means all labels. */
    public static void requestHighLightList(long starKugouId, int labelId, int page, NetworkCallbacks.ResponseCallback<DynamicsDetailEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL_HIGHLIGHT_LIST)
                .param("starKugouId", starKugouId)
                .param("labelId", labelId)
                .param("page", page)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(callback);
    }

    /** One page of the user's highlight videos with the given status (1 published, 2 not yet). */
    public void requestList(int status, final ListPageBase.PageRequest request, final PageCallback callback) {
        // request is read again inside the adapter, so isRefresh and isFirstPage are taken when
        // the answer arrives. A request object changed in between reports its new state. request
        // must not be null, since getPage is called at once.
        HttpClientFactory.newDefaultClient()
                .url(URL_HIGHLIGHT_USER_LIST)
                .param("status", status)
                .param("page", request.getPage())
                .param("pageSize", request.getPageSize())
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.ObjectCallback<UserHLVideoListEntity>() {
                    @Override
                    public Class<UserHLVideoListEntity> getObjectClass() {
                        return UserHLVideoListEntity.class;
                    }

                    @Override
                    public void onSuccess(UserHLVideoListEntity result) {
                        if (callback != null) {
                            // A null result from the parser is passed on as it is.
                            callback.onListSuccess(result, request.isRefresh());
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onListFail(request.isRefresh(), errorCode == null ? -1 : errorCode, errorMessage, request.isFirstPage());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            // A network error reuses onListFail with -1 and an empty message. A
                            // server failure with a null code also gives -1, so the code alone
                            // does not tell the two apart.
                            callback.onListFail(request.isRefresh(), -1, "", request.isFirstPage());
                        }
                    }
                });
    }

    /** Deletes the given highlight videos. */
    public void deleteVideos(List<DynamicsDetailEntity.DynamicsItem> items, final ListCallback callback) {
        // The ids are collected once. The same list is sent and later handed to the callback, so
        // it names exactly what was asked for.
        final List<String> ids = collectIds(items);
        // The ids go out as one comma-joined string: ids a and b become "a,b". An empty list sends
        // an empty string rather than skipping the request.
        HttpClientFactory.newDefaultClient()
                .url(URL_HIGHLIGHT_DELETE)
                .post()
                .param("ids", TextUtils.join(",", ids))
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            // Success is judged by the network layer only; the answer string is
                            // not read.
                            callback.onDeleteSuccess(ids, ids.size());
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onDeleteFail(false, errorCode == null ? -1 : errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onDeleteFail(false, -1, "");
                        }
                    }
                });
    }

    /** Publishes the given highlight videos. */
    public void publishVideos(List<DynamicsDetailEntity.DynamicsItem> items, final OperationCallback callback) {
        // Ids are handled the same way as in deleteVideos, and the list passed back on success is
        // the one that was sent.
        final List<String> ids = collectIds(items);
        HttpClientFactory.newDefaultClient()
                .url(URL_HIGHLIGHT_PUBLISH)
                .post()
                .param("ids", TextUtils.join(",", ids))
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.ObjectCallback<UserHLVideoBatchPublishEntity>() {
                    @Override
                    public Class<UserHLVideoBatchPublishEntity> getObjectClass() {
                        return UserHLVideoBatchPublishEntity.class;
                    }

                    @Override
                    public void onSuccess(UserHLVideoBatchPublishEntity result) {
                        if (callback != null) {
                            // A null parsed result still counts as success, with a limit of 0.
                            callback.onPublishSuccess(ids, result, result == null ? 0 : result.getPublishLimit());
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onPublishFail(false, errorCode == null ? -1 : errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onPublishFail(false, -1, "");
                        }
                    }
                });
    }

    /** Asks whether new highlight videos are published automatically. */
    public static void queryAutoPublishStatus(final AuthorizeUpdateCallback callback) {
        // A GET with only the user id; the answer string goes through parseAuthorized.
        HttpClientFactory.newDefaultClient()
                .url(URL_AUTO_PUBLISH_QUERY)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            // An answer that cannot be read reports false, the same as switched
                            // off.
                            callback.onAuthorizedChanged(parseAuthorized(result));
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
    }

    /** Turns automatic publishing of new highlight videos on or off. */
    public void updateAutoPublishStatus(final boolean authorized, final AuthorizeUpdateCallback callback) {
        // authorized goes out as 1 or 0; for example, true sends status 1.
        HttpClientFactory.newDefaultClient()
                .url(URL_AUTO_PUBLISH_UPDATE)
                .post()
                .param("status", authorized ? 1 : 0)
                .param("kugouId", GlobalUser.getKugouId())
                .build()
                .request(new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (callback != null) {
                            // Echoes the requested state; the answer body is not checked.
                            callback.onUpdateSuccess(authorized);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (callback != null) {
                            callback.onUpdateFailed(authorized, errorCode == null ? -1 : errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onUpdateFailed(authorized, -1, "");
                        }
                    }
                });
    }

    /**
     * Reads the top-level status field of the answer: {"status":1} gives true. {"status":0} gives
     * false, as does a missing field, since optInt yields 0. An empty or null string, or text that
     * is not a JSON object, also gives false.
     */
    private static boolean parseAuthorized(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        try {
            return new JSONObject(result).optInt("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps the order of the items and skips null items and items with a null or empty id;
     * duplicates are kept, and a null list gives an empty list. For example, [A with id "x", null,
     * B with id ""] gives ["x"].
     */
    private static List<String> collectIds(List<DynamicsDetailEntity.DynamicsItem> items) {
        List<String> ids = new ArrayList<>();
        if (items != null) {
            for (DynamicsDetailEntity.DynamicsItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.id)) {
                    ids.add(item.id);
                }
            }
        }
        return ids;
    }
}
