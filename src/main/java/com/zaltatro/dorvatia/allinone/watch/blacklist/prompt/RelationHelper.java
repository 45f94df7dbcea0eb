/*
 * Reads the two direction codes of a NewRelationEntity, a2b and b2a, as blacklist and block
 * states, and uses them to decide whether the current user may follow another. followUser checks
 * the activity and the user id, fetches the relation from the server, and then takes one of three
 * paths. If the other side blocks, it refuses; if the caller has blacklisted the other user, it
 * asks to lift that blacklist first; otherwise the follow goes ahead through the ActionCallback. A
 * lifted blacklist is announced with BlackStateEvent(false) on EventBus2 before the callback runs.
 * The single instance comes from a lazily created holder class.
 */
package com.zaltatro.dorvatia.allinone.watch.blacklist.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;

/**
 * Reads relation codes: 1 and 2 are single states, and 3 matches both the blacklist and the block
 * checks.
 */
public class RelationHelper {
    /**
     * Example: a2b = 3 makes both isBlacklisted and isBlocked true, a2b = 2 makes only isBlocked
     * true, and any other value makes both false.
     */
    private int blacklistValue = 1;
    private int blockValue = 2;
    private int mutualValue = 3;

    private RelationHelper() {
    }

    public static RelationHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches this holder class, so creation is
     * lazy and happens once.
     */
    private static class SingletonHolder {
        static RelationHelper INSTANCE = new RelationHelper();
    }

    public boolean isBlacklisted(NewRelationEntity relationEntity) {
        if (relationEntity == null) {
            return false;
        }
        // A null entity counts as not blacklisted, as in the two checks below.
        return relationEntity.a2b == blacklistValue || relationEntity.a2b == mutualValue ? true : false;
    }

    public boolean isBlocked(NewRelationEntity relationEntity) {
        if (relationEntity == null) {
            return false;
        }
        return relationEntity.a2b == blockValue || relationEntity.a2b == mutualValue ? true : false;
    }

    public boolean isBlockedByOther(NewRelationEntity relationEntity) {
        if (relationEntity == null) {
            return false;
        }
        // Checks b2a, the reverse direction, against the same codes as isBlacklisted.
        return relationEntity.b2a == blacklistValue || relationEntity.b2a == mutualValue ? true : false;
    }

    /**
     * 判断是否关注该用户关注回调
     */
    public interface ActionCallback {
        void onDone();
    }

    /**
     * 判断是否关注该用户
     * @param activity 上下文activity
     * @param userId 关注用户id
     * @param callback 判断是否关注该用户关注回调
     */
    public void followUser(final Activity activity, final long userId, ActionCallback callback) {
        // A missing or finishing activity ends the call silently, with no toast and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (userId <= 0) {
            FxToast.show((Context) activity, "对方星河ID不合法", 1);
            return;
        }
        // Following oneself skips the relation lookup and completes at once.
        if (userId == GlobalUser.getCurrentUserId()) {// 自己
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        BlacklistRequest.getBlackRelation(userId, new NetworkCallbacks.ResponseCallback<NewRelationEntity>() {
            @Override
            public void onSuccess(NewRelationEntity relationEntity) {
                // The response can arrive after the activity has closed, hence the recheck; a null
                // relation ends the flow with no feedback.
                if (activity == null || activity.isFinishing() || relationEntity == null) {
                    return;
                }
                // This check runs first, so when the other side's b2a is 1 or 3 the follow is
                // refused even if the caller has also blacklisted them, and the callback never
                // runs.
                if (isBlockedByOther(relationEntity)) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    FxToast.show((Context) activity, "对方已设置隐私权限，你暂时无法关注Ta", 1);
                } else if (isBlacklisted(relationEntity)) {//已拉黑对方
                    // Any exception while building or showing the dialog is caught and dropped,
                    // which ends the flow with no callback.
                    try {
                        DialogUtils.showConfirmDialog(activity, "", "你已拉黑对方，关注需要先解除拉黑", "解除并关注", "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // The single id is sent as a string to the batch endpoint with the
                                // default type; the callback runs only after this request
                                // succeeds.
                                BlacklistRequest.batchClearBlack("" + userId, BlacklistRequest.defaultBlackType, new NetworkCallbacks.ResponseCallback<Object>() {

                                    @Override
                                    public void onSuccess(Object t) {
                                        // Other listeners on EventBus2 learn the user is no longer
                                        // blacklisted before the caller continues with the follow.
                                        EventBus2.getDefault().post(new BlackStateEvent(false));
                                        if (callback != null) {
                                            callback.onDone();
                                        }
                                    }

                                    @Override
                                    public void onFail(Integer statusCode, String message) {
                                        // A failed unblock leaves the blacklist in place and skips
                                        // the callback; an empty server message falls back to a
                                        // fixed text.
                                        if (activity == null || activity.isFinishing()) {
                                            return;
                                        }
                                        FxToast.show((Context) activity, TextUtils.isEmpty(message) ? "解除拉黑失败,请稍候重试" : message, 1);
                                    }

                                    @Override
                                    public void onNetworkError() {
                                        if (activity == null || activity.isFinishing()) {
                                            return;
                                        }
                                        FxToast.show((Context) activity, "当前没有网络,请检查网络设置", 1);
                                    }
                                });
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                } else {
                    // Neither blacklisted nor blocked by the other side, so the follow goes ahead
                    // directly.
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            }

            @Override
            public void onFail(Integer statusCode, String message) {
                // A failed relation lookup shows a toast, or a fixed text when the message is
                // empty, and never reaches the callback.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FxToast.show((Context) activity, TextUtils.isEmpty(message) ? "操作失败,请稍候重试" : message, 1);
            }

            @Override
            public void onNetworkError() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                FxToast.show((Context) activity, "当前没有网络,请检查网络设置", 1);
            }
        });
    }
}
