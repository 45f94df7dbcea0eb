/*
 * Implements IFAUserSdk as a single eagerly built instance that resolves the user module from
 * ServiceLocator on each call and forwards arguments unchanged. A shared lookup helper also warns
 * the user with a short toast whenever the module cannot be found. Two methods without @Override
 * add helpers: checkAccount reduces the two-way ban listener to one boolean result, and
 * requestMedalContainer loads medals through MedalListRequest directly, passing each outcome on to
 * an optional callback.
 */
package com.zaltatro.dorvatia.allinone.sdk.facade;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.user.request.MedalListRequest;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.information.view.LabelView;
import com.zaltatro.dorvatia.allinone.sdk.user.IFAUserSdk;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.AccountCheckCallback;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.SwitchAccountCallback;
import com.zaltatro.dorvatia.allinone.sdk.user.info.UserInfoCallback;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;

/**
 * Forwards IFAUserSdk calls to the implementation that ServiceLocator provides. When there is
 * none, void methods return without invoking their callbacks (switchAccount reports a failure),
 * and factory methods return null.
 */
public class UserSdkFacade implements IFAUserSdk {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static UserSdkFacade instance = new UserSdkFacade();

    private UserSdkFacade() {
    }

    public static UserSdkFacade getInstance() {
        return instance;
    }

    /**
     * Every forwarding method goes through this lookup, so with the module absent each call
     * repeats the lookup and shows its own toast.
     */
    private IFAUserSdk getSdk() {
        IFAUserSdk sdk = ServiceLocator.getProvider(IFAUserSdk.class).get();
        if (sdk == null) {
            // The toast uses the application context from AppFacade, so it needs no Activity from
            // the caller.
            Toast.makeText(AppFacade.getContext(), "模块未加载", Toast.LENGTH_SHORT).show();
        }
        return sdk;
    }

    @Override
    public void getUserInfo(Context context, long userId, NetworkCallbacks.BaseStringCallback baseStringCallback) {
        // The three getUserInfo overloads differ only in callback type; each is passed to the
        // module untouched, and none is called when the module is missing.
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.getUserInfo(context, userId, baseStringCallback);
        }
    }

    @Override
    public BanDialog getBanDialog(Activity activity) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            return sdk.getBanDialog(activity);
        } else {
            return null;
        }
    }

    @Override
    public void showBanMsg(Context context, String value, boolean flag) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.showBanMsg(context, value, flag);
        }
    }

    @Override
    public void getUserInfo(Context context, long userId, UserInfoCallback userInfoCallback) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.getUserInfo(context, userId, userInfoCallback);
        }
    }

    @Override
    public void getUserInfo(Context context, long userId, NetworkCallbacks.ResponseCallback responseCallback) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.getUserInfo(context, userId, responseCallback);
        }
    }

    @Override
    public void checkBanWithResult(Context context, long userId, boolean flag, BanDialog.ResultListener banCallback) {
        // With the module missing, banCallback is never invoked, so a caller waiting on it gets no
        // answer.
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.checkBanWithResult(context, userId, flag, banCallback);
        }
    }

    @Override
    public LabelView createLabelView(Activity activity, @TabIndex int signature) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            return sdk.createLabelView(activity, signature);
        } else {
            return null;
        }
    }

    @Override
    public void updateUserBan(long userId) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.updateUserBan(userId);
        }
    }

    @Override
    public void handleLoginError(Activity activity, String regPlatform, boolean canBind) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.handleLoginError(activity, regPlatform, canBind);
        }
    }

    /**
     * Without the module the switch cannot happen, so the callback hears a failure and the caller
     * may log in to the account by itself.
     */
    @Override
    public void switchAccount(Activity activity, long userId, SwitchAccountCallback callback) {
        IFAUserSdk sdk = getSdk();
        if (sdk != null) {
            sdk.switchAccount(activity, userId, callback);
        } else if (callback != null) {
            callback.onSwitchResult(false);
        }
    }

    /**
     * Checks, without a loading dialog, whether the account kugouId is banned; the callback hears
     * the answer (true: forbidden).
     */
    public void checkAccount(Context context, long kugouId, final AccountCheckCallback callback) {
        // Reuses the facade's own ban check, so a missing module means neither listener method
        // runs and the AccountCheckCallback never hears a result, after the toast is shown.
        checkBanWithResult(context, kugouId, false, new BanDialog.ResultListener() {
            @Override
            public void onBanned(String respones) {
                // The response text from onBanned is discarded; only the boolean reaches the
                // caller.
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onNotBanned() {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * Loads the medals a user wears (the medal container) and hands them to the callback.
     */
    public void requestMedalContainer(Activity activity, long userId,
                                      final NetworkCallbacks.ResponseCallback<MedalContainerEntity> callback) {
        // Builds a fresh MedalListRequest for each call and skips the module lookup, so this works
        // and shows no toast even when the user module is absent.
        new MedalListRequest(activity).getMedalList(userId, new ResponseCallback<MedalContainerEntity>() {
            @Override
            public void onSuccess(MedalContainerEntity entity) {
                // A null callback is allowed; the loaded entity, the failure code and message, or
                // the network error are then simply dropped.
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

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
}
