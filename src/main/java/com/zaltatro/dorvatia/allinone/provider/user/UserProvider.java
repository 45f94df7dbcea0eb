/*
 * This class answers the live module's questions about the user, the session and the current room.
 * Most reads go straight to SessionState or LiveRoomInOneStaticCache. Navigation, login and logout
 * go through ApplicationController or FALiveRoomRouter. The values the module writes (balance,
 * coin, score, stars, rank, vip) live in static fields shared by every instance, and all of them
 * are read and written under one lock.
 */
package com.zaltatro.dorvatia.allinone.provider.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomSession;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserSocialInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

/**
 * The signed-in user and the room the user is in, as the live module asks for them: read from the
 * session and the room cache; the values the module sets (balance, coin, score, stars, rank, vip)
 * are kept here for the whole process. Pages, rooms and the login open through the host.
 */
public class UserProvider implements RoomSession {

    /**
     * Each read and write of the six fields below holds this lock, so a double is never seen half
     * written across threads.
     */
    private static final Object LOCK = new Object();
    private static double sBalance;
    /**
     * -1 means not set, so getCoin falls back to the session's coin. It keeps doing so until
     * setCoin stores a value of 0 or more.
     */
    private static double sCoin = -1;
    private static int sScore;
    private static int sStars;
    private static int sRank;
    private static boolean sVip;

    @Override
    public void openForResult(Activity activity, Intent data, int resultCode, String extra) {
        if (activity == null || data == null) {
            return;
        }
        // resultCode is used as the request code, so onActivityResult sees this same value.
        activity.startActivityForResult(data, resultCode);
    }

    @Override
    public void openLoginDialog(Activity activity, LoginPrompt prompt, String message) {
        ApplicationController.openLoginDialog(activity);
    }

    @Override
    public void startIntent(Context context, Intent intent, String extra) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Runs the task on the main thread once the user is signed in; asks for the login otherwise. */
    @Override
    public void runWhenReady(Context context, Runnable task) {
        if (task == null) {
            return;
        }
        // When the user is not signed in, the task is dropped rather than kept. The caller must
        // ask again after the login.
        if (!SessionState.isLogin()) {
            ApplicationController.startLogin(context);
            return;
        }
        // The task is posted, so it runs later even when the caller is already on the main thread.
        ApplicationController.getMainHandler().post(task);
    }

    /** Hands the user's own room (title, room type, name) to the callback that starts it. */
    @Override
    public void showRoomDialog(Context context, StartCallback callback) {
        if (callback == null) {
            return;
        }
        String name = SessionState.getNickName();
        // The nickname serves as both the title and the name. For example, "Ann" gives
        // onStart("Ann", roomType, "Ann").
        callback.onStart(name, SessionState.getRoomType(), name);
    }

    @Override
    public void logout(Context context) {
        ApplicationController.logout(context);
    }

    @Override
    public void openRoom(Context context, long roomId, String extra) {
        // Room ids of 0 or below are rejected.
        if (context == null || roomId <= 0) {
            return;
        }
        // Every room opens as a MOBILE room, with its id passed as text.
        FALiveRoomRouter.obtain().setRoomId(String.valueOf(roomId)).setLiveRoomType(LiveRoomType.MOBILE).enter(context);
    }

    @Override
    public void openRoomWithCallback(Context context, long roomId, String extra, TextCallback callback) {
        openRoom(context, roomId, extra);
        // The callback fires right after the router call, not when the room has opened. It fires
        // even when openRoom returned early, so roomId 0 still yields "0".
        if (callback != null) {
            callback.onText(String.valueOf(roomId));
        }
    }

    @Override
    public void openUrl(Context context, String url) {
        ApplicationController.showBrowser(context, url);
    }

    /** Answers 0 when the permission is held; otherwise asks for it and answers -1. */
    @Override
    public void requestPermission(Context context, String permission, int requestCode, ResultCallback callback) {
        if (context == null || permission == null) {
            return;
        }
        // A permission already held answers 0 and asks for nothing.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onResult(0);
            }
            return;
        }
        // Only an Activity can show the system prompt, so for any other context no request is
        // made.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
        if (callback != null) {
            // -1 comes at once, before the user answers. The real outcome reaches the activity's
            // onRequestPermissionsResult under requestCode.
            callback.onResultWithMessage(-1, permission);
        }
    }

    @Override
    public boolean isLive() {
        return SessionState.isLiveOn();
    }

    @Override
    public void setLive(boolean isLive) {
        SessionState.setLiveOn(isLive);
    }

    @Override
    public int getLevelValue() {
        return SessionState.getRichLevel();
    }

    @Override
    public double getBalance() {
        synchronized (LOCK) {
            return sBalance;
        }
    }

    @Override
    public void setBalance(double balance) {
        synchronized (LOCK) {
            sBalance = balance;
        }
    }

    @Override
    public void setLevel(int level) {
        SessionState.setRichLevel(level);
    }

    /** The coin set by the module, else the session's. */
    @Override
    public double getCoin() {
        synchronized (LOCK) {
            // With sCoin at -1 the session coin is returned. After setCoin(0) the answer is 0.
            return sCoin >= 0 ? sCoin : SessionState.getCoin();
        }
    }

    @Override
    public int getScore() {
        synchronized (LOCK) {
            return sScore;
        }
    }

    @Override
    public void setVip(boolean isVip) {
        synchronized (LOCK) {
            sVip = isVip;
        }
    }

    public boolean isVip() {
        synchronized (LOCK) {
            // A session member is always VIP, so setVip(false) cannot turn it off for them.
            return sVip || SessionState.isMember();
        }
    }

    @Override
    public boolean isAdmin() {
        return LiveRoomInOneStaticCache.isManager();
    }

    @Override
    public int getPoints() {
        synchronized (LOCK) {
            // Points are the value stored by setRank.
            return sRank;
        }
    }

    @Override
    public int getStars() {
        synchronized (LOCK) {
            return sStars;
        }
    }

    @Override
    public String getSignature() {
        UserInfoWrapper info = SessionState.getUserInfo();
        UserSocialInfo social = info == null ? null : info.getSocialInfo();
        // Any missing link in the chain (info, social info, text) gives "" rather than null.
        return social == null || social.textSign == null ? "" : social.textSign;
    }

    @Override
    public long getUserId() {
        return SessionState.getUserId();
    }

    @Override
    public void setCoin(double coin) {
        synchronized (LOCK) {
            sCoin = coin;
        }
    }

    @Override
    public long getKgId() {
        return SessionState.getKugouId();
    }

    @Override
    public boolean isSigned() {
        UserProfile profile = getUserEntity();
        // Only an isSign value of exactly 1 counts as signed.
        return profile != null && profile.getExtInfo() != null && profile.getExtInfo().getIsSign() == 1;
    }

    @Override
    public String getToken() {
        return SessionState.getToken();
    }

    @Override
    public void setRank(int rank) {
        synchronized (LOCK) {
            sRank = rank;
        }
    }

    @Override
    public int getFollowCount() {
        UserInfoWrapper info = SessionState.getUserInfo();
        return info == null ? 0 : info.getFollowCount();
    }

    @Override
    public UserProfile getUserEntity() {
        return SessionState.getUserInfo();
    }

    @Override
    public void setScore(int score) {
        synchronized (LOCK) {
            sScore = score;
        }
    }

    @Override
    public long getRoomId() {
        return LiveRoomInOneStaticCache.getRoomId3();
    }

    @Override
    public int getFansCount() {
        UserInfoWrapper info = SessionState.getUserInfo();
        return info == null ? 0 : info.getFansCount();
    }

    @Override
    public void setStars(int stars) {
        synchronized (LOCK) {
            sStars = stars;
        }
    }

    @Override
    public String getNickname() {
        return SessionState.getNickName();
    }

    @Override
    public boolean isBanned() {
        return SessionState.isBlocked();
    }

    /** Whether the user is the star of the room the user is in. */
    @Override
    public boolean isOwner() {
        long kugouId = SessionState.getKugouId();
        // A kugou id of 0 never matches, even when the cache's star id is also 0.
        return kugouId > 0 && kugouId == LiveRoomInOneStaticCache.getStarKugouId();
    }

    @Override
    public String getAvatarUrl() {
        return SessionState.getUserLogo();
    }

    @Override
    public boolean isMuted() {
        return LiveRoomInOneStaticCache.isChatBanned();
    }

    @Override
    public boolean isFollowing() {
        return LiveRoomInOneStaticCache.isFollowing();
    }

    @Override
    public int getRoomStatus() {
        return LiveRoomInOneStaticCache.getRoomStatus();
    }

    @Override
    public boolean isRecording() {
        // This reads SessionState.isLive, a different flag from the isLiveOn that isLive and
        // setLive use.
        return SessionState.isLive();
    }
}
