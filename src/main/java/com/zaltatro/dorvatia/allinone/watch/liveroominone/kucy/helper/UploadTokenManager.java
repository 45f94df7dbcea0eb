package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyEvaluationStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyInviteTokenEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyLevelProgressEntity;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * Kucy state of the current user kept for the room: the level progress and the invite tokens
 * (asked again when the user opened the star team), and the last evaluation status the room menu
 * asked (read by the anchor's interact panel for its red point).
 */
public class UploadTokenManager {

    private static final String TAG = "UploadTokenManager";
    private static final FxConfigKey LEVEL_PROGRESS_KEY = new FxConfigKey("KUCY_LEVEL_PROGRESS");
    private static final FxConfigKey INVITE_TOKEN_KEY = new FxConfigKey("KUCY_INVITE_TOKEN");

    private static volatile KucyEvaluationStatusEntity evaluationStatus;
    private static volatile KucyLevelProgressEntity levelProgress;
    private static volatile int availableTokenCount;

    private UploadTokenManager() {
    }

    public static void saveEvaluationStatus(KucyEvaluationStatusEntity status) {
        evaluationStatus = status;
    }

    public static KucyEvaluationStatusEntity getEvaluationConfig() {
        return evaluationStatus;
    }

    /** Asks the user's kucy level progress in the star's room and keeps it. */
    public static void requestToken(long starKugouId) {
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/user/levelProgress")
                .configKey(LEVEL_PROGRESS_KEY)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .execute(new ObjectCallback<KucyLevelProgressEntity>() {
                    @Override
                    public void onSuccess(KucyLevelProgressEntity entity) {
                        levelProgress = entity;
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        // The values kept from the last answer stay.
                        AppLog.debug(TAG, "kucy request failed: " + code + " " + message);
                    }

                    @Override
                    public void onNetworkError() {
                        AppLog.debug(TAG, "kucy request: network error");
                    }
                });
    }

    /** Asks how many invite tokens the user has left in the star's room and keeps the count. */
    public static void refreshToken(long starKugouId) {
        HttpClientFactory.newDefaultClient().url("https://service.example/danceservice/roomdance/user/inviteToken")
                .configKey(INVITE_TOKEN_KEY)
                .param("starKugouId", starKugouId)
                .param("kugouId", GlobalUser.getKugouId())
                .execute(new ObjectCallback<KucyInviteTokenEntity>() {
                    @Override
                    public void onSuccess(KucyInviteTokenEntity entity) {
                        availableTokenCount = entity == null ? 0 : entity.availableCount;
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        // The values kept from the last answer stay.
                        AppLog.debug(TAG, "kucy request failed: " + code + " " + message);
                    }

                    @Override
                    public void onNetworkError() {
                        AppLog.debug(TAG, "kucy request: network error");
                    }
                });
    }

    public static int getAvailableTokenCount() {
        return availableTokenCount;
    }

    /** The kucy level; 0 while none is known (no record yet). */
    public static int getLevel() {
        KucyLevelProgressEntity progress = levelProgress;
        return progress == null ? 0 : progress.level;
    }

    public static int getNextLevel() {
        KucyLevelProgressEntity progress = levelProgress;
        return progress == null ? 0 : progress.nextLevel;
    }

    public static String getCurrentValue() {
        KucyLevelProgressEntity progress = levelProgress;
        return progress == null ? null : progress.currentValue;
    }

    public static String getNextValue() {
        KucyLevelProgressEntity progress = levelProgress;
        return progress == null ? null : progress.nextValue;
    }
}
