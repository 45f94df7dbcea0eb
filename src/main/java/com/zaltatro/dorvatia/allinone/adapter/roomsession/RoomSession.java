/*
 * Declares a user and room session contract. One side is navigation from a Context or Activity:
 * starting intents, opening rooms, URLs and login or room dialogs, and requesting a permission
 * with the answer returned through ResultCallback. The other side is account fields read through
 * getters, with setters for only some of them: setBalance and setCoin exist, but points, fans and
 * follow counts have only getters. getUserEntity exposes the whole UserProfile.
 */
package com.zaltatro.dorvatia.allinone.adapter.roomsession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;

public interface RoomSession {
    void openForResult(Activity activity, Intent data, int resultCode, String extra);

    /**
     * LoginPrompt declares no methods, so any object implementing it can be passed as the prompt.
     */
    void openLoginDialog(Activity activity, LoginPrompt prompt, String message);

    void startIntent(Context context, Intent intent, String extra);

    void runWhenReady(Context context, Runnable task);

    void showRoomDialog(Context context, StartCallback callback);

    void logout(Context context);

    void openRoom(Context context, long roomId, String extra);

    /**
     * Same arguments as openRoom plus a TextCallback that receives a string.
     */
    void openRoomWithCallback(Context context, long roomId, String extra, TextCallback callback);

    void openUrl(Context context, String url);

    /**
     * The outcome arrives through ResultCallback, which has both a code-only method and a
     * code-with-message method.
     */
    void requestPermission(Context context, String permission, int requestCode, ResultCallback callback);

    boolean isLive();

    void setLive(boolean isLive);

    int getLevelValue();

    /**
     * Balance and coin are doubles, while points, stars, score and level are ints.
     */
    double getBalance();

    void setBalance(double balance);

    void setLevel(int level);

    double getCoin();

    int getScore();

    void setVip(boolean isVip);

    boolean isAdmin();

    int getPoints();

    int getStars();

    String getSignature();

    long getUserId();

    void setCoin(double coin);

    long getKgId();

    /** Whether the user is a signed star (the profile's isSign). */
    boolean isSigned();

    /** The user's session token. */
    String getToken();

    /**
     * setRank has no matching getter here.
     */
    void setRank(int rank);

    int getFollowCount();

    UserProfile getUserEntity();

    void setScore(int score);

    long getRoomId();

    int getFansCount();

    void setStars(int stars);

    String getNickname();

    boolean isBanned();

    boolean isOwner();

    String getAvatarUrl();

    boolean isMuted();

    boolean isFollowing();

    int getRoomStatus();

    boolean isRecording();

    interface TextCallback {
        void onText(String text);
    }

    interface ResultCallback {
        void onResultWithMessage(int code, String message);

        void onResult(int code);
    }

    interface StartCallback {
        void onStart(String title, int type, String roomName);
    }

    interface LoginPrompt {
    }
}
