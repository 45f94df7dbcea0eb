/*
 * Contract for an object that reports the current user's profile, login state, star user id,
 * status and level, can refresh them, accepts a star tag, and also handles Handler messages.
 */
package com.zaltatro.dorvatia.allinone.common.user;

import android.os.Handler;

import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;

public interface UserStateCallback extends Handler.Callback {
    UserProfile getUserProfile();

    boolean isLoggedIn();

    void refresh();

    void setStarTag(StarTag starTag);

    long getStarUserId();

    int getStatus();

    int getLevel();
}
