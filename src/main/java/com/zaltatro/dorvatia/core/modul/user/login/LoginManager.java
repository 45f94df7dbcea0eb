package com.zaltatro.dorvatia.core.modul.user.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.UserDataStore;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserErrorListener;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.entity.UserAccount;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.param.MobileQuickLoginParam;
import com.zaltatro.dorvatia.core.modul.user.login.param.TokenLoginParams;
import com.zaltatro.dorvatia.core.modul.user.login.request.CreateAccountRequest;
import com.zaltatro.dorvatia.core.modul.user.login.request.LoginRequest;
import com.zaltatro.dorvatia.core.protocol.login.AbstractLoginProtocol;
import com.zaltatro.dorvatia.core.protocol.login.LoginByVerifyCodeProtocol;
import com.zaltatro.dorvatia.core.protocol.login.RegisterByVerifyCodeProtocol;
import com.zaltatro.dorvatia.liveapi.account.AccountStateChecker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in state of the app. The state itself lives in SessionState (id, token, login
 * time) and UserHelper (the stored account); this class runs the sign-in attempts, stores their
 * result there and tells the registered listeners.
 *
 * A mobile number with its verify code is sent through LoginByVerifyCodeProtocol, a further account
 * is created through RegisterByVerifyCodeProtocol; a stored account (at start, or picked in the
 * account switch) signs in with its token. The other kinds have no sign-in request in this build:
 * they end in onFail with NOT_SIGNED_IN and the state stays signed out.
 */
public class LoginManager implements AccountStateChecker {

    /** Code passed to onFail when the attempt could not sign in. */
    public static final int NOT_SIGNED_IN = -1;
    public static final String NOT_SIGNED_IN_MESSAGE = "not signed in";

    private static volatile LoginManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UserInfoListener> listeners = new CopyOnWriteArrayList<>();
    private final List<UserInfoListener> oneShotListeners = new CopyOnWriteArrayList<>();
    private volatile boolean loggingIn;
    private volatile boolean thirdPartyLogin;
    private volatile boolean initialized;
    private volatile UserRecord currentUser;

    private LoginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Called once at start: a stored account is signed in again with its token.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (SessionState.isLoggedIn()) {
            return;
        }
        UserAccount account = UserHelper.getCachedAccount(context);
        if (account != null && account.isValid()) {
            loginWithCredentials(account.getUserId(), account.getUserId(), account.getToken(), null);
        }
    }

    public void login(LoginRequest request, UserInfoListener listener) {
        if (request != null && !request.isThirdParty() && !TextUtils.isEmpty(request.getMobile())) {
            sendCodeLogin(request, listener);
            return;
        }
        startSignIn(listener, request != null && request.isThirdParty());
    }

    /** Sends the number and its code; the answer's user and token are stored as a login. */
    private void sendCodeLogin(LoginRequest request, UserInfoListener listener) {
        addListener(listener);
        synchronized (this) {
            if (loggingIn) {
                return;
            }
            loggingIn = true;
        }
        new LoginByVerifyCodeProtocol(context).setMobile(request.getMobile()).setCode(request.getCode())
                .setUserId(request.getUserId()).setCallback(new AbstractLoginProtocol.ExtendedLoginCallback() {
                    @Override
                    public void onLoginSuccess(long userId, String token, String userName) {
                        LoginManager.this.onLoginSuccess(new UserRecord(userId, userId, userName, true), token, false);
                    }

                    @Override
                    public void onLoginFailure(Integer code, String message, String response) {
                        onLoginFail(code, message, response);
                    }

                    @Override
                    public void onFailureDetailed(Integer code, String message, String response, String data) {
                        onLoginFail(code, message, data);
                    }
                }).send();
    }

    public void login(MobileQuickLoginParam param, UserInfoListener listener) {
        startSignIn(listener, false);
    }

    public void loginByUserToken(TokenLoginParams params, final UserInfoListener listener) {
        // The switch's listener hears the running attempt's answer only, not later logins.
        if (listener != null && !listeners.contains(listener)) {
            oneShotListeners.add(listener);
        }
        startSignIn(listener, false);
    }

    private void dropOneShotListeners() {
        for (UserInfoListener l : oneShotListeners) {
            listeners.remove(l);
            oneShotListeners.remove(l);
        }
    }

    /** A stored account signs in again with the token the server gave it. */
    public void loginWithCredentials(long userId, long kugouId, String token, UserInfoListener listener) {
        addListener(listener);
        onLoginSuccess(new UserRecord(userId, kugouId, "", true), token, false);
        removeListener(listener);
    }

    public void switchAccount(long kugouId, long userId, String token, UserInfoListener listener) {
        loginWithCredentials(userId, kugouId, token, listener);
    }

    /**
     * Sends the number (and the code, once the server asked for one) with the signed-in user's id
     * and token; the created account is stored as a code login is, and the listener hears it, or
     * the server's error code through onError.
     */
    public void createAccount(CreateAccountRequest request, final UserErrorListener listener) {
        if (listener == null) {
            return;
        }
        new RegisterByVerifyCodeProtocol(context).setMobile(request.getMobile()).setCode(request.getCode())
                .setUserId(request.getUserId()).setToken(request.getUserToken())
                .setCallback(new AbstractLoginProtocol.ExtendedLoginCallback() {
                    @Override
                    public void onLoginSuccess(long userId, String token, String userName) {
                        UserRecord user = new UserRecord(userId, userId, userName, true);
                        LoginManager.this.onLoginSuccess(user, token, false);
                        listener.onSuccess(user);
                    }

                    @Override
                    public void onLoginFailure(Integer code, String message, String response) {
                        listener.onError(code, message, response);
                    }

                    @Override
                    public void onFailureDetailed(Integer code, String message, String response, String data) {
                        listener.onError(code, message, data);
                    }
                }).send();
    }

    /**
     * Registers the listener and sends the attempt. A second attempt while one runs only registers
     * its listener; it hears the result of the running one.
     */
    private void startSignIn(UserInfoListener listener, boolean thirdParty) {
        addListener(listener);
        synchronized (this) {
            if (loggingIn) {
                return;
            }
            loggingIn = true;
        }
        final boolean viaThirdParty = thirdParty;
        // The answer arrives later, as from a network call; no server can be reached here.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoginFail(NOT_SIGNED_IN, NOT_SIGNED_IN_MESSAGE, viaThirdParty ? "third party" : "");
            }
        });
    }

    /**
     * Stores a signed-in account (session, stored account, shared user data) and tells the
     * listeners.
     */
    public void onLoginSuccess(UserRecord user, String token, boolean thirdParty) {
        loggingIn = false;
        thirdPartyLogin = thirdParty;
        currentUser = user;
        UserHelper.onLoginSuccess(user.userId, token);
        SessionState.setLoginTime(System.currentTimeMillis());
        UserHelper.saveAccount(context, user.userId, user.kugouId, token, 0);
        UserHelper.updateMultiAccount(user.userId, user.kugouId, user.name, System.currentTimeMillis(), 0);
        UserHelper.updateMultiAccountToken(user.userId, token);
        UserDataStore.INSTANCE.updateUserInfo();
        for (UserInfoListener l : listeners) {
            l.onSuccess(user);
        }
        dropOneShotListeners();
        // The app hears the sign-in as UserStatusEvent 257 (pages, room delegates, the login pages that close on it).
        EventBus2.getDefault().post(new UserStatusEvent(257, true));
    }

    public void onLoginFail(int code, String message, String detail) {
        loggingIn = false;
        for (UserInfoListener l : listeners) {
            l.onFail(code, message, detail);
        }
        dropOneShotListeners();
    }

    /** After a phone number was bound the shared user data are refreshed and listeners told. */
    public void onPhoneBound() {
        UserRecord user = currentUser;
        if (user == null || !SessionState.isLoggedIn()) {
            return;
        }
        UserDataStore.INSTANCE.updateUserInfo();
        for (UserInfoListener l : listeners) {
            l.onSuccess(user);
        }
    }

    public void logout() {
        loggingIn = false;
        thirdPartyLogin = false;
        currentUser = null;
        SessionState.setLoginInfo(0, "");
        SessionState.setLoginTime(0);
        SessionState.setUserInfo(null);
        UserHelper.logout(context);
        UserDataStore.INSTANCE.clearUserInfo();
    }

    public void addListener(UserInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserInfoListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void removeCallback(UserInfoListener listener) {
        removeListener(listener);
    }

    public boolean isLoggedIn() {
        return SessionState.isLoggedIn();
    }

    public boolean isLoginState() {
        return isLoggedIn();
    }

    @Override
    public boolean isLoggingIn() {
        return loggingIn;
    }

    /** True while a stored account waits for init() to sign it in again. */
    @Override
    public boolean isLoginPending() {
        if (initialized || SessionState.isLoggedIn()) {
            return false;
        }
        UserAccount account = UserHelper.getCachedAccount(context);
        return account != null && account.isValid();
    }

    public boolean isLogging() {
        return isLoggingIn();
    }

    public boolean isThirdPartyLogin() {
        return isLoggedIn() && thirdPartyLogin;
    }

    public UserRecord getCurrentUser() {
        return currentUser;
    }

    @Override
    public boolean isSupported() {
        return initialized;
    }

    @Override
    public boolean isActive() {
        return isLoggedIn();
    }
}
