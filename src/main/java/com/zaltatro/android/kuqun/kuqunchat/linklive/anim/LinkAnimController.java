/*
 * Drives the seat voice animation inside a group's member layout. refreshAnim chooses start or
 * stop from the local role and the playback state, and setAnimPlaying applies that choice behind
 * live-state checks. playAnim sets a color level that later starts keep. The LiveAnimContainer is
 * looked up once in the constructor, and every method except clearAnim uses it without a null
 * check.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.anim;

import android.content.Context;
import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunRoles;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLiveCallbacks;
import com.zaltatro.android.kuqun.kuqunchat.surfaceview.LiveAnimContainer;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

/**
 * 连线语音动画
 */
public class LinkAnimController {
    private Context context;
    private LiveAnimContainer animContainer;
    private LinkLiveCallbacks.SeatCallback listener;

    /**
     * Set by playAnim and never cleared in this class. While it is false, each start first paints
     * the theme default background color.
     */
    private boolean animating = false;

    public LinkAnimController(Context context, LinkLiveCallbacks.SeatCallback listener, View groupMemberLayout) {
        this.context = context;
        this.listener = listener;
        this.animContainer = (LiveAnimContainer) groupMemberLayout.findViewById(KuqunResources.IdRes.group_anim_container);
    }

    /**
     * Example: with refresh true, a host role and playback playing, the animation starts. A
     * non-host with accompaniment and mix sound both off stops it. A missing role leaves the
     * animation as it is.
     */
    public void refreshAnim(boolean refresh) {
        KuQunRoles myRole = KuQunGroupMembersManager.getInstance().getRoleInfo();
        if (myRole == null) return;
        if (!refresh) setAnimPlaying(false);
        else if (KuQunRoles.isHostRole(myRole.role)) {
            if (PlaybackServiceUtil.isPlaying()) {
                setAnimPlaying(true);
            } else {
                setAnimPlaying(false);
            }
        } else {
            if (PlaybackServiceUtil.isAccompanyOn() || PlaybackServiceUtil.isMixSoundOn()) {
                setAnimPlaying(true);
            } else {
                setAnimPlaying(false);
            }
        }
    }

    /**
     * Stopping always happens, but starting needs canShowAnim. A start request during PK, in mode
     * 3 or with the mic disabled does nothing, and does not stop the animation either.
     */
    public void setAnimPlaying(boolean playing) {
        if (playing) {
            if (canShowAnim()) {
                // This runs only before any playAnim call, so a color level set there is not
                // overwritten by the default.
                if (!animating) {
                    animContainer.setColor(KuQunThemeColors.getDefaultBackgroundColor(context));
                }
                animContainer.start();
            }

        } else {
            //停止动画的模式
            animContainer.stop();
        }
    }

    /**
     * Looping is forced off when the group is not live, on page four, in PK, in an official room
     * or in live mode 3. A false request passes straight through.
     */
    public void setAnimEnabled(boolean animEnabled) {
        if (animEnabled) {
            if (GroupStatusManager.getInstance().isNotLive() || GroupStatusManager.getInstance().isPageFour()
                    || PKManager.isInPk() || YSChannelManager.OfficialChannelChecker.isOfficialRoom() || GroupStatusManager.getInstance().isLiveMode3()) {
                animEnabled = false;
            }
        }
        animContainer.setLooping(animEnabled);
    }

    public void playAnim(int animColorLevel) {
        animating = true;
        animContainer.setColor(animColorLevel);
    }

    public void setContainerVisible(boolean isVisible) {
        animContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void clearAnim() {
        if (animContainer != null) animContainer.release();
    }


    /**
     * Unlike setAnimEnabled, this also requires the seat callback to report the mic enabled, and
     * it does not check for an official room.
     */
    private boolean canShowAnim() {
        return !GroupStatusManager.getInstance().isNotLive() && !GroupStatusManager.getInstance().isPageFour() &&
                !GroupStatusManager.getInstance().isLiveMode3() &&
                !PKManager.isInPk() &&
                listener.isMicEnabled();
    }
}
