/*
 * Keeps the parent (young) mode state that the server answers for the signed-in user, and answers
 * the app's checks from it. A status request posts the kugou id and the user id. When the answer
 * parses, it stores the entity in the singleton and writes a per-user "parent mode on" preference.
 * Each of its three outcomes ends by calling the Callback. The rest, watch limit and popup checks
 * read the in-memory entity, so they give false or defaults before a good answer or after release.
 * isParentModeOn reads the preference instead. All dialog methods share one message dialog that
 * reports OK and cancel to a ParentModeCallback.
 */
package com.zaltatro.dorvatia.allinone.common.user.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxHttpRequest;
import com.zaltatro.dorvatia.allinone.common.prefs.AppPrefs;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;

/**
 * Parent (young) mode: asks the server for the state of the signed-in user, keeps it, remembers
 * per user whether parent mode and young mode are on, and shows the parent mode dialogs.
 */
public class ParentModeHelper {

    /**
     * Key prefixes with the user id or user key appended, so each account has its own flag, e.g.
     * "parent_mode_on_" + 1234.
     */
    private static final String KEY_PARENT_MODE = "parent_mode_on_";
    private static final String KEY_YOUNG_MODE = "young_mode_enabled_";
    /**
     * Used by getPopupDelaySeconds when the server gives no positive delay.
     */
    private static final int DEFAULT_POPUP_DELAY_SECONDS = 3;

    /** Told when a parent mode status request has ended, whatever its outcome. */
    public interface Callback {
        void onComplete();
    }

    /** Told of a parent mode check, and of the buttons of the parent mode dialogs. */
    public interface ParentModeCallback {
        default void onChecked() {
        }

        default void onConfirm() {
        }

        default void onExit() {
        }
    }

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile ParentModeHelper sInstance;

    /**
     * Read and written only through the synchronized accessors and release. It stays null until a
     * status answer parses.
     */
    private YoungModeEntity youngModeEntity;

    public static ParentModeHelper getInstance() {
        if (sInstance == null) {
            synchronized (ParentModeHelper.class) {
                if (sInstance == null) {
                    sInstance = new ParentModeHelper();
                }
            }
        }
        return sInstance;
    }

    public synchronized YoungModeEntity getYoungModeEntity() {
        return youngModeEntity;
    }

    private synchronized void setYoungModeEntity(YoungModeEntity entity) {
        youngModeEntity = entity;
    }

    /** Forgets the state the server answered. */
    public synchronized void release() {
        youngModeEntity = null;
    }

    /** True when today's watched time has reached the daily limit. */
    public boolean isOverWatchLimit() {
        YoungModeEntity entity = getYoungModeEntity();
        // A watchLimit of 0 or less means no limit. With a limit of 60 and 60 minutes watched this
        // is true; with a limit of 0 it is false however long the user watched.
        return entity != null && entity.watchLimit > 0 && entity.watchedTime >= entity.watchLimit;
    }

    // ---------------------------------------------------------------- request

    /** The status request of the signed-in user. */
    private static class StatusProtocol extends FxHttpRequest {
        StatusProtocol(Context context) {
            super(context);
        }

        @Override
        protected FxConfigKey getConfigKey() {
            return ApiUrls.YOUNG_MODE_STATUS;
        }

        void request(final long userId, final Callback callback) {
            JSONObject params = new JSONObject();
            try {
                params.put("kugouId", SessionState.getKugouId());
                params.put("userId", userId);
            } catch (JSONException e) {
                // the keys are not null, put does not throw here
            }
            // Posts to the configured URL of YOUNG_MODE_STATUS; the answer arrives on one of the
            // three callbacks below.
            request(getConfigUrl(getConfigKey()), params, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    YoungModeEntity entity = null;
                    // An empty body, or one that is not a JSON object, leaves entity null. The
                    // entity and preference stored before then stay as they were.
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            entity = YoungModeEntity.parse(new JSONObject(data));
                        } catch (JSONException e) {
                            entity = null;
                        }
                    }
                    if (entity != null) {
                        getInstance().setYoungModeEntity(entity);
                        // Any status other than 1 writes false. The key uses the userId captured
                        // when the request was made, even if the session changes before the
                        // answer.
                        AppPrefs.putBoolean(KEY_PARENT_MODE + userId, entity.status == 1);
                    }
                    done(callback);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    done(callback);
                }

                @Override
                public void onNetworkError() {
                    done(callback);
                }
            });
        }

        /**
         * Accepts a null callback, so callers that don't wait can pass null.
         */
        private static void done(Callback callback) {
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    /** Asks the server for the parent mode state of the signed-in user. */
    public static void requestParentModeStatus(Callback callback) {
        Context context = DorvatiaRouter.getAppContext();
        // Without an app context no request is sent, but the callback still fires so that waiting
        // callers go on.
        if (context == null) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        new StatusProtocol(context).request(SessionState.getUserId(), callback);
    }

    /** Asks for the state, then tells the callback the check is done. */
    public static void checkParentMode(final ParentModeCallback callback) {
        requestParentModeStatus(new Callback() {
            @Override
            public void onComplete() {
                if (callback != null) {
                    // onChecked runs after success, failure or network error alike; the callee
                    // reads the stored state to learn the result.
                    callback.onChecked();
                }
            }
        });
    }

    // ---------------------------------------------------------------- state

    public static boolean isParentModeEnabled() {
        YoungModeEntity entity = getInstance().getYoungModeEntity();
        return entity != null && entity.status == 1;
    }

    public static boolean isParentModeOn() {
        return isParentModeOn(SessionState.getUserId());
    }

    /** Whether parent mode was last answered on for this user. */
    public static boolean isParentModeOn(long userId) {
        // User ids of 0 or less answer false without reading preferences.
        return userId > 0 && AppPrefs.getBoolean(KEY_PARENT_MODE + userId, false);
    }

    public static boolean isParentModeUser(long userId) {
        return isParentModeOn(userId);
    }

    /** Whether the user is in parent mode and the hour is in the rest time. */
    public static boolean isResting(long userId) {
        YoungModeEntity entity = getInstance().getYoungModeEntity();
        // Equal start and end hours mean there is no rest window.
        if (entity == null || !isParentModeOn(userId) || entity.restStart == entity.restEnd) {
            return false;
        }
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // A plain range: for 13 to 15, hours 13 and 14 are resting and 15 is not. Otherwise the
        // window wraps past midnight: for 22 to 7, hours 23 and 3 are resting, while 7 and 12 are
        // not.
        if (entity.restStart < entity.restEnd) {
            return hour >= entity.restStart && hour < entity.restEnd;
        }
        return hour >= entity.restStart || hour < entity.restEnd;
    }

    public static String getCurrentUserKey() {
        return String.valueOf(SessionState.getUserId());
    }

    public static void markYoungModeEnabled(String userKey) {
        AppPrefs.putBoolean(KEY_YOUNG_MODE + userKey, true);
    }

    public static void markYoungModeDisabled(String userKey) {
        AppPrefs.putBoolean(KEY_YOUNG_MODE + userKey, false);
    }

    public static boolean isYoungModeEnabled() {
        return AppPrefs.getBoolean(KEY_YOUNG_MODE + getCurrentUserKey(), false);
    }

    /** Parent mode is on at the server but young mode was not started for this user yet. */
    public static boolean shouldEnterYoungMode() {
        // Combines the server state in memory with the per-user young mode preference, keyed by
        // the current user id.
        return isParentModeEnabled() && !isYoungModeEnabled();
    }

    public static boolean shouldShowOnFirstLaunch() {
        YoungModeEntity entity = getInstance().getYoungModeEntity();
        return entity != null && entity.showPopup == 1;
    }

    public static int getPopupDelaySeconds() {
        YoungModeEntity entity = getInstance().getYoungModeEntity();
        // A popupDelay of 0 or -1 gives 3 seconds; 5 gives 5.
        return entity != null && entity.popupDelay > 0 ? entity.popupDelay : DEFAULT_POPUP_DELAY_SECONDS;
    }

    // ---------------------------------------------------------------- dialogs

    private static void showDialog(Activity activity, String message, boolean cancelable,
                                   final ParentModeCallback callback) {
        // A missing or finishing activity gets no dialog, and the callback is not called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The message dialog has no title and a single system OK button. OK dismisses it and calls
        // onConfirm; cancel calls onExit but does not dismiss it here.
        DialogUtils2.showMessageDialog(activity, null, message, activity.getString(android.R.string.ok),
                cancelable, cancelable, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onExit();
                        }
                    }
                });
    }

    public static void showLimitDialog(Activity activity, String message, ParentModeCallback callback) {
        showDialog(activity, message, true, callback);
    }

    public static void showTipsDialog(Activity activity, String message, ParentModeCallback callback) {
        showDialog(activity, message, true, callback);
    }

    public static void showLogoutTip(Activity activity, String message, ParentModeCallback callback) {
        showDialog(activity, message, true, callback);
    }

    /** Not cancelable: the user confirms or leaves. */
    public static void showWatchLimitDialog(Activity activity, String message, ParentModeCallback callback) {
        // Passes false where the other three dialogs pass true.
        showDialog(activity, message, false, callback);
    }
}
