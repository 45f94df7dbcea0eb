/*
 * Sends profile-page statistics events through StatisticsEvents and keeps static state shared
 * across calls: the last shown profile, the viewer's role code and the current tab code.
 * reportProfileShow sets the profile and role, setRole and reportProfileShowWithRole change only
 * the role, setTab sets the tab, and reset clears the profile and tab and restores the Guest role.
 * Later reports depend on that state: getRole returns "" and reportSongListClick sends nothing
 * until a profile has been shown, and reportVideoPlayDuration sends nothing while no tab is set.
 * The fields are plain statics with no synchronization.
 */
package com.zaltatro.dorvatia.allinone.watch.user;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.SeparatedJoiner;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.MvBiHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class UserInfoStaticsUtil {
    /**
     * Set only by reportProfileShow and cleared by reset. Its null check decides getRole's result,
     * whether reportSongListClick reports, and the default highlight source.
     */
    private static UserProfile userInfo;
    /**
     * Starts as the Guest code "2" and is read directly by the report methods, while getRole hides
     * it until a profile is shown.
     */
    private static String role = Role.Guest;
    /**
     * Stays null until setTab is called, and reportVideoPlayDuration is skipped while it is null.
     */
    private static String tab;

    /**
     * A null profile sends nothing and leaves the state unchanged. Otherwise p1 is
     * role#status#normal and p3 is order plus one, so order 0 is sent as "1".
     */
    public static void reportProfileShow(UserProfile profile, boolean host, int order) {
        if (profile == null) {
            return;
        }
        userInfo = profile;
        role = toRoleCode(host);
        Map<String, String> params = buildAidParams(profile.getUserId());
        String p1 = buildNormalParams(role);
        params.put("p1", p1);
        // 1: 无直播间, 2: 普通直播间, 3: 虚拟歌手直播间
        String p2 = "1";
        // p2 stays "1" unless the room id is above zero. It becomes "3" only when singer info
        // exists and marks a virtual singer, and "2" otherwise.
        if (profile.getRoomId() > 0) {
            p2 = (profile.getSingerInfo() != null && profile.getSingerInfo().isVSinger()) ? "3" : "2";
        }
        params.put("p2", p2);
        params.put("p3", String.valueOf(order + 1));//位置从1开始
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_profilepg_show", params);

        MvBiHelper.setSource("1");

    }

    /**
     * Sends the same event as reportProfileShow, but p1 ends in "banned", p2 and p3 are empty and
     * there is no aid. userInfo is not set, so getRole still returns "" if no profile was shown.
     */
    public static void reportProfileShowWithRole(boolean host) {
        role = toRoleCode(host);
        String p1 = buildBannedParams(role);
        Map<String, String> params = new HashMap<>();
        params.put("p1", p1);
        params.put("p2", "");
        params.put("p3", "");

        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_profilepg_show", params);

        MvBiHelper.setSource("1");
    }


    public static void setRole(boolean host) {
        role = toRoleCode(host);
    }

    /**
     * Returns "" while no profile is stored, even after setRole has changed role.
     */
    public static String getRole() {
        if (userInfo == null) {
            return "";
        } else {
            return role;
        }
    }

    /**
     * Also sets the MvBiHelper source to "3", where the profile-show reports set it to "1".
     */
    public static void reset() {
        userInfo = null;
        role = Role.Guest;

        MvBiHelper.setSource("3");

        tab = null;
    }

    /**
     * Positions 0, 1 and 2 map to the Music, ShortVideo and Dynamic codes "1", "2" and "3". Any
     * other position, including 3 and 4, maps to Other "0".
     */
    public static void setTab(int position) {
        switch (position) {
            case 0:
                tab = Tab.Music;
                break;
            case 1:
                tab = Tab.ShortVideo;
                break;
            case 2:
                tab = Tab.Dynamic;
                break;
            default:
                tab = Tab.Other;
                break;
        }
    }

    /**
     * Positions 0 to 3 pick an event that is then sent with role#status#normal. Position 4 sends
     * only the radio click key, and any other position sends nothing.
     */
    public static void reportTabClick(int position) {
        String event;
        switch (position) {
            case 0:
                event = "fx_profilepg_musictab_click";
                break;
            case 1:
                event = "fx_profilepg_videotab_click";
                break;
            case 2:
                event = "fx_profilepg_feedtab_click";
                break;
            case 3:
                event = "fx_profilepg_infotab_click";
                break;
            case 4:
                // There is no break here, so case 4 falls into default and returns before the
                // shared event below.
                StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_profile_radio_click.getKey());
            default:
                return;
        }
        String p = buildNormalParams(UserInfoStaticsUtil.role);
        StatisticsEvents.onEvent(AppFacade.getApplication(), event, p);
    }


    /**
     * A song of the profile's song list was played. The event id is a local one (its own name in
     * lower case): the statistics server's id appears nowhere in the code.
     */
    public static void onSongClick() {
        StatisticsEvents.onEvent(AppFacade.getApplication(), "profile_song_click", buildNormalParams(UserInfoStaticsUtil.role));
    }

    /**
     * p1 comes from buildNormalParams with no arguments, so it is the status string alone. p2 is
     * "1" when followed and "2" otherwise, and the next two methods build the same shape.
     */
    public static void reportFocusButtonShow(boolean followed, long dstUser) {
        final Map<String, String> param = buildAidParams(dstUser);
        final String p1 = buildNormalParams();
        param.put("p1", p1);
        final String p2 = followed ? "1" : "2";
        param.put("p2", p2);
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_userinfopage_focus_btn_show", param);
    }

    public static void reportShortVideoFlowClick(boolean followed, long dstUser) {
        final Map<String, String> param = buildAidParams(dstUser);
        final String p1 = buildNormalParams();
        param.put("p1", p1);
        final String p2 = followed ? "1" : "2";
        param.put("p2", p2);
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx3_short_video_personal_page_flow_click", param);
    }

    public static void reportShortVideoFlowClickSuccess(boolean followed, long dstUser) {
        final Map<String, String> param = buildAidParams(dstUser);
        final String p1 = buildNormalParams();
        param.put("p1", p1);
        final String p2 = followed ? "1" : "2";
        param.put("p2", p2);
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx3_short_video_personal_page_flow_click_success", param);
    }

    /**
     * Picks the unfollow event when notFollow is true and the follow event otherwise, and keys the
     * event by rid instead of aid.
     */
    public static void reportOfflineStudioFollowClick(boolean notFollow, final int rid) {
        String event = notFollow ? "fx_offlinestudio_unfollow_btn_click_success" : "fx_offlinestudio_follow_btn_click_success";
        final Map<String, String> param = buildRidParams(rid);
        final String p1 = buildNormalParams();
        param.put("p1", p1);
        StatisticsEvents.onEvent(AppFacade.getApplication(), event, param);
    }

    public static void reportSongListClick() {
        if (userInfo == null) {
            return;
        }
        Map<String, String> params = buildAidParams(userInfo.getUserId());
        String p1 = buildNormalParams(role);
        params.put("p1", p1);
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_profilepg_songlist_click", params);
    }

    /**
     * An empty source, including HighLightSource.None, becomes User "1" when a profile is stored
     * and Other "2" when none is. p1 is then source#status#normal.
     */
    public static void reportHighMomentShow(final long userId, @HighLightSource String source) {
        if (TextUtils.isEmpty(source)) {
            if (userInfo != null) {
                source = HighLightSource.User;
            } else {
                source = HighLightSource.Other;
            }
        }
        final Map<String, String> param = buildAidParams(userId);
        String p1 = buildNormalParams(source);
        param.put("p1", p1);
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_highmoment_show", param);
    }

    /**
     * p1 and place go to onEvent as separate values, and place is sent unchanged, without the plus
     * one used for order.
     */
    public static void reportProfileShare(final int place) {
        String p1 = buildNormalParams(role);
        StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_profile_share_success", p1, String.valueOf(place));
    }

    /**
     * Uses the raw role field, not getRole. durationMS is truncated to whole seconds, so 2500 is
     * sent as "2" and 999 as "0", while zero or negative durations send nothing. The two joined
     * values are role#status#tab and type#id#source#timePos.
     */
    public static void reportVideoPlayDuration(@Video String type, String id, long durationMS, @HighLightSource String source, final long timePos) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        if (durationMS > 0) {
            if (TextUtils.isEmpty(source)) {
                if (userInfo != null) {
                    source = HighLightSource.User;
                } else {
                    source = HighLightSource.Other;
                }
            }

            StatisticsEvents.onEvent(AppFacade.getApplication(), "fx_profilepg_video_play_dur",
                    SeparatedJoiner.of("#")
                            .append(role)
                            .append(FAConstant.getOfflineShowUserInfoStatus())
                            .append(tab)
                            .build(),
                    SeparatedJoiner.of("#")
                            .append(type)
                            .append(id)
                            .append(source)
                            .append(timePos)
                            .build(),
                    String.valueOf(durationMS / 1000));
        }
    }

    private static Map<String, String> buildAidParams(long aid) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("aid", String.valueOf(aid));
        return map;
    }

    private static Map<String, String> buildRidParams(int rid) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("rid", String.valueOf(rid));
        return map;
    }

    /**
     * With no arguments, or an explicit null array, this returns the offline-show status alone.
     * Otherwise it joins the arguments, the status and "normal" with "#", so ("1") gives "1#" plus
     * the status plus "#normal".
     */
    private static String buildNormalParams(final String... params) {
        final String statu = String.valueOf(FAConstant.getOfflineShowUserInfoStatus());
        if (params == null || params.length == 0) {
            return statu;
        }
        final SeparatedJoiner joiner = SeparatedJoiner.of("#").appendAll(params);
        joiner.append(statu);
        joiner.append("normal");
        return joiner.build();
    }

    /**
     * Same shape as buildNormalParams, but the last part is "banned".
     */
    private static String buildBannedParams(final String... params) {
        final String statu = String.valueOf(FAConstant.getOfflineShowUserInfoStatus());
        if (params == null || params.length == 0) {
            return statu;
        }
        final SeparatedJoiner joiner = SeparatedJoiner.of("#").appendAll(params);
        joiner.append(statu);
        joiner.append("banned");
        return joiner.build();
    }

    /**
     * true gives the Host code "1" and false gives the Guest code "2".
     */
    public static String toRoleCode(boolean isMe) {
        return isMe ? Role.Host : Role.Guest;
    }

    /**
     * These are the type codes for reportVideoPlayDuration. With SOURCE retention the annotation
     * is gone after compiling, and the values are plain strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Video {
        String Mv = "1";
        String ShortVideo = "2";
        String HighLight = "3";
        String Other = "4";
    }

    /**
     * These are the codes setTab stores. Other is "0", not the next number in sequence.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Tab {
        String Music = "1";
        String ShortVideo = "2";
        String Dynamic = "3";
        String Other = "0";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Role {
        String Host = "1";
        String Guest = "2";
    }


    /**
     * None is the empty string, so the report methods treat it as unspecified and replace it with
     * User or Other.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HighLightSource {
        String User = "1";
        String Other = "2";
        String GameHistory = "3";
        String GameLive = "4";
        String SearchGame = "5";
        String None = "";
    }
}
