/*
 * Holds one app-wide instance that sends comment, share, delete and like requests for dynamics and
 * turns the server's JSON replies into toasts and EventBus2 events. Callers fire a request through
 * a send method and pass the response string to a handleResponse variant, which decides success
 * from err_code. Each protocol object is created lazily on first use and reused by later calls on
 * the same instance. Reports go through a fresh ReportCommentRetry per call, and cancelable
 * comments are sent statically, bound to a live Activity.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.allinone.watch.dynamic.event.DynamicCommentSuccessEvent2;
import com.zaltatro.allinone.watch.dynamic.event.DynamicReplyEvent;
import com.zaltatro.allinone.watch.dynamic.protocol.CancelableCommentProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicCommentProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicDeleteProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeProtocol;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicShareProtocol;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class DynamicCommentHelper {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static DynamicCommentHelper instance;
    /**
     * Always the application context, since the private constructor is only called from
     * getInstance, so the singleton does not keep an Activity alive.
     */
    private Context context;
    private DynamicCommentProtocol commentProtocol;
    private DynamicShareProtocol shareProtocol;
    private DynamicDeleteProtocol deleteProtocol;
    private DynamicLikeProtocol likeProtocol;

    public static DynamicCommentHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            instance = new DynamicCommentHelper(context.getApplicationContext());
        }
        return instance;
    }


    private DynamicCommentHelper(Context context) {
        this.context = context;
    }

    /**
     * Treats the reply as a plain comment: replyType 2 and no reply target, so this path never
     * posts a DynamicReplyEvent.
     */
    public boolean handleResponse(String response, String successHint) {
        return handleResponseWithType(2, response, successHint);
    }

    /**
     * Passes a null reply comment id, so even replyType 1 posts no DynamicReplyEvent from here.
     */
    public boolean handleResponseWithType(int replyType, String response, String successHint) {
        return handleResponseWithToast(replyType, null, response, successHint);
    }

    /**
     * Returns true only when the response parses as JSON and err_code is 0; empty input and
     * malformed JSON both return false without any toast.
     */
    public boolean handleResponseWithToast(int replyType, String replyCommentId, String response, String successHint) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when err_code is absent or not numeric, so such a reply takes the
            // success branch.
            int errorCode = jsonObject.optInt("err_code");
            String msg = jsonObject.optString("message");
            if (errorCode == 0) {
                // On success, listeners get DynamicCommentSuccessEvent2 before the hint toast is
                // shown.
                EventBus2.getInstance().post(new DynamicCommentSuccessEvent2());
                FxToast.show(context, successHint, 0, 1);
                isSuccess = true;
                // Reply notification needs both replyType 1 and a non-empty target id; for example
                // replyType 1 with id "" posts only the general success event.
                if (replyType == 1 && !TextUtils.isEmpty(replyCommentId)) {
                    EventBus2.getInstance().post(new DynamicReplyEvent(replyCommentId, 1));
                }
            } else if ((!TextUtils.isEmpty(msg))) {
                FxToast.show(context, msg, 0);
            } else {
                // Goes through the singleton, which for an instance made by getInstance is this
                // same object.
                getInstance(context).showCommentError(errorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 展示评论失败的原因
     */
    public void showCommentError(int errorCode) {
        String toastString;
        // Only the listed err_code values have text; any other code hits default and returns
        // before FxToast, so nothing is shown. 10007 and 10021 share the same text.
        switch (errorCode) {
            case 10000:
                toastString = "未登录";
                break;
            case 10003:
                toastString = "字数不够";
                break;
            case 10004:
                toastString = "评论过于简单";
                break;
            case 10005:
                toastString = "ip被禁止";
                break;
            case 10006:
                toastString = "评论内容包含敏感关键词";
                break;
            case 10007:
                toastString = "你被屏蔽";
                break;
            case 10008:
                toastString = "评论过于频繁";
                break;
            case 10009:
                toastString = "短时间内内容重复";
                break;
            case 10013:
                toastString = "视频不存在";
                break;
            case 10014:
                toastString = "ip访问频繁";
                break;
            case 10017:
                toastString = "频繁评论";
                break;
            case 10018:
                toastString = "请输入多于12个字";
                break;
            case 10021:
                toastString = "你被屏蔽";
                break;
            default:
                return;
        }
        FxToast.show(context, toastString, 0, 1);
    }

    /**
     * @param activity 避免因为当前点不在此界面而返回数据造成的异常
     */
    public static void sendCancelableComment(Activity activity, String dynamicId, int replyType, int replyCommentId,
                                             NetworkCallbacks.BaseStringCallback onResponseListener) {
        // A null or finishing activity means no request is built, so the callback is never
        // invoked.
        if (isActivityUnavailable(activity)) {
            return;
        }
        // The anonymous subclass reports the calling activity's class through
        // cancelWhenActivityDestroy, tying the request to that activity type.
        new CancelableCommentProtocol(activity) {
            @Override
            public Class<? extends Activity> cancelWhenActivityDestroy() {
                return activity.getClass();
            }
        }.request(dynamicId, replyType, replyCommentId, onResponseListener);
        return;
    }

    /**
     * Only null and isFinishing are checked; any other activity passes.
     */
    private static boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return false;
    }

    public void sendComment(String dynamicId, String commentContent, NetworkCallbacks.BaseStringCallback onResponseListener) {
        // Built on first use and then reused for every later comment from this instance.
        if (commentProtocol == null) {
            commentProtocol = new DynamicCommentProtocol(context);
        }
        commentProtocol.request(dynamicId, commentContent, onResponseListener);
    }

    /**
     * 分享
     */
    public void sendShare(String dynamicId, String pfid, String mvhash, String kugouId, NetworkCallbacks.BaseStringCallback onResponseListener) {
        if (shareProtocol == null) {
            shareProtocol = new DynamicShareProtocol(context);
        }
        shareProtocol.request(dynamicId, pfid, mvhash, kugouId, onResponseListener);
    }

    /**
     * 动态举报
     */
    public void reportCommentWithRetry(String dynamicId, int contentId, long reportType, String reportContent, NetworkCallbacks.BaseStringCallback report) {
        // A new retry object per report, so attempt counts never carry over between reports; the
        // arguments go to the constructor in the same order.
        ReportCommentRetry reportCommentRetry = new ReportCommentRetry(dynamicId, contentId, reportType, reportContent, report);
        reportCommentRetry.send();
    }

    public void sendDelete(String dynamicId, String commentId, NetworkCallbacks.BaseStringCallback onResponseListener) {
        if (deleteProtocol == null) {
            deleteProtocol = new DynamicDeleteProtocol(context);
        }
        deleteProtocol.request(dynamicId, commentId, onResponseListener);
    }

    public void sendLike(String dynamicId, String commentId, NetworkCallbacks.BaseStringCallback onResponseListener) {
        if (likeProtocol == null) {
            likeProtocol = new DynamicLikeProtocol(context);
        }
        likeProtocol.request(dynamicId, commentId, onResponseListener);
    }
}
