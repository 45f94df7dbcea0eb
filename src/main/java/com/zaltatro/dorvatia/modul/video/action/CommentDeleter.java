package com.zaltatro.dorvatia.modul.video.action;

import android.app.Activity;
import android.content.Context;

import com.zaltatro.allinone.watch.dynamic.entity.DynamicGetAllGiftListEntity;
import com.zaltatro.allinone.watch.dynamic.entity.DynamicGiftRankSimpleEntity;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicCommentHelper;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.BaseGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendCompetitorGiftRequest;
import com.zaltatro.dorvatia.allinone.watch.gift.core.protocol.SendGiftRequest;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVComment;
import com.zaltatro.dorvatia.shortvideo.player.entity.SVCommentListResult;

/**
 * Comment and gift actions of a short video. VideoActionsFactory hands out this class for plain
 * short videos (keyed by their video id) and DefaultVideoActions, which overrides the calls with
 * the dynamic APIs, for playback videos.
 */
public class CommentDeleter {

    private static final String GIFT_LIST_URL = "https://gift.service.example/offline_content/gift/giftList";
    private static final String GIFT_RANK_URL = "https://gift.service.example/offline_content/gift/giftRankSimple";

    /** The time the delivered result stands for: the moment it is handed to the callback. */
    public long getLastUpdateTime() {
        return System.currentTimeMillis();
    }

    /** Liked state of the video; only playback videos (DefaultVideoActions) can read it. */
    public void toggleLike(VideoActionParams params, LikeCallback callback) {
        if (callback != null) {
            callback.onFail(false, -1, "不支持");
        }
    }

    /** One page of the video's comments. */
    public void loadCommentReplies(Activity activity, VideoActionParams params, int page, int pageSize, final CommentListResultCallback callback) {
        DynamicCommentHelper.sendCancelableComment(activity, params.getVideoId(), page, pageSize, new CancelableCommentProtocol.CommentListCallback<SVCommentListResult>() {
            @Override
            public void onSuccess(SVCommentListResult result) {
                if (callback != null) {
                    callback.onSuccess(result, getLastUpdateTime());
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (callback != null) {
                    callback.onFail(false, errCode == null ? -999 : errCode, errMsg, getLastUpdateTime());
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail(true, -999, "网络错误", getLastUpdateTime());
                }
            }
        });
    }

    /** The dynamic like action; only playback videos (DefaultVideoActions) have one. */
    public void loadHotComments(VideoActionParams params, ShareCallback callback) {
        if (callback != null) {
            callback.onFail(false, -1, "不支持");
        }
    }

    /** The dynamic unlike action; only playback videos (DefaultVideoActions) have one. */
    public void loadLatestComments(VideoActionParams params, CommentResultCallback callback) {
        if (callback != null) {
            callback.onFail(false, -1, "不支持");
        }
    }

    /** Deletes params.comment from the video. */
    public void loadCommentById(Context context, VideoActionParams params, NetworkCallbacks.BaseStringCallback callback) {
        SVComment comment = params.getComment();
        String commentId = comment != null ? comment.id : params.getCommentId();
        DynamicCommentHelper.getInstance(context).sendDelete(params.getVideoId(), commentId, callback);
    }

    /** Posts a reply; the caller has put the quoted reply text in pageKey. */
    public void loadCommentReplyPage(Context context, final VideoActionParams params, final CommentCallback callback) {
        DynamicCommentHelper.getInstance(context).sendComment(params.getVideoId(), params.getPageKey(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onReplySuccess(params.getVideoId(), params.getPageKey(), params.getComment(), response);
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (callback != null) {
                    callback.onReplyFail(false, errCode == null ? -1 : errCode, errMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onReplyFail(true, -999, "网络异常");
                }
            }
        });
    }

    /** Posts a comment; the caller has put the text in pageKey. */
    public void loadCommentPage(Context context, final VideoActionParams params, final CommentPageCallback callback) {
        DynamicCommentHelper.getInstance(context).sendComment(params.getVideoId(), params.getPageKey(), new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onCommentSuccess(params.getVideoId(), params.getPageKey(), response);
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (callback != null) {
                    callback.onCommentFail(false, errCode == null ? -1 : errCode, errMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onCommentFail(true, -999, "网络异常");
                }
            }
        });
    }

    public void loadGiftRankSimple(Activity activity, VideoActionParams params, GiftRankCallback callback) {
        loadGiftRankSimple(activity, params.getDynamicId(), callback);
    }

    /** The gift total and top senders of the video; no request for a missing or finishing activity. */
    public void loadGiftRankSimple(Activity activity, String dynamicId, final GiftRankCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url(GIFT_RANK_URL)
                .param("dynamicId", dynamicId)
                .get()
                .tag(activity.getClass())
                .setRequestType(HttpRequestType.DYNAMIC_GIFT_RANK_SIMPLE)
                .enqueue(new NetworkCallbacks.ResponseCallback<DynamicGiftRankSimpleEntity>() {
                    @Override
                    public void onSuccess(DynamicGiftRankSimpleEntity entity) {
                        if (callback != null) {
                            callback.onGiftRankSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (callback != null) {
                            callback.onGiftRankFail(false, errCode == null ? -1 : errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onGiftRankFail(true, -999, "网络异常");
                        }
                    }
                });
    }

    /** The gifts that can be sent to a video; no request for a missing or finishing activity. */
    public void requestGiftList(Activity activity, final GiftListCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .url(GIFT_LIST_URL)
                .get()
                .tag(activity.getClass())
                .setRequestType(HttpRequestType.DYNAMIC_GIFT_LIST)
                .enqueue(new NetworkCallbacks.ResponseCallback<DynamicGetAllGiftListEntity>() {
                    @Override
                    public void onSuccess(DynamicGetAllGiftListEntity entity) {
                        if (callback != null) {
                            callback.onGiftListSuccess(entity);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if (callback != null) {
                            callback.onGiftListFail(false, errCode == null ? -1 : errCode, errMsg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (callback != null) {
                            callback.onGiftListFail(true, -999, "网络异常");
                        }
                    }
                });
    }

    /**
     * Sends a gift to the video's star: a normal gift through SendGiftRequest, else through
     * SendCompetitorGiftRequest. The success callback gets the raw response and the count sent.
     */
    public void sendGift(Activity activity, int giftId, final int number, long price, long roomId, boolean isNormalGift,
                         String videoId, long userId, long kugouId, final GiftSendCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseGiftRequest request = isNormalGift ? new SendGiftRequest(activity, activity.getClass())
                : new SendCompetitorGiftRequest(activity, activity.getClass());
        request.sendVideoGift(kugouId, userId, giftId, number, price, roomId, videoId, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onSendGiftSuccess(response, number);
                }
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (callback != null) {
                    callback.onSendGiftFail(false, errCode == null ? -1 : errCode, errMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onSendGiftFail(true, -999, "网络异常");
                }
            }
        });
    }

    /** A comment (type 1) or reply (type 0, toUserId the replied-to user) was added to videoId. */
    public void reportEvent(String commentId, int type, long toUserId, String videoId) {
        AppLog.i("CommentDeleter", "comment added: id=" + commentId + " type=" + type + " to=" + toUserId + " video=" + videoId);
    }

    public interface LikeCallback {
        void onSuccess(boolean liked, String videoId);

        void onFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface CommentListResultCallback {
        void onSuccess(SVCommentListResult result, long lastUpdateTime);

        void onFail(boolean networkError, int errorCode, String errorMessage, long lastUpdateTime);
    }

    public interface ShareCallback {
        void onSuccess(String videoId, boolean liked);

        void onFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface CommentResultCallback {
        void onSuccess(String videoId);

        void onFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface CommentCallback {
        void onReplySuccess(String videoId, String content, SVComment comment, String json);

        void onReplyFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface CommentPageCallback {
        void onCommentSuccess(String videoId, String content, String json);

        void onCommentFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface GiftListCallback {
        void onGiftListSuccess(DynamicGetAllGiftListEntity response);

        void onGiftListFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface GiftRankCallback {
        void onGiftRankSuccess(DynamicGiftRankSimpleEntity entity);

        void onGiftRankFail(boolean networkError, int errorCode, String errorMessage);
    }

    public interface GiftSendCallback {
        void onSendGiftSuccess(String response, int number);

        void onSendGiftFail(boolean networkError, int errorCode, String errorMessage);
    }
}
