/*
 * Reports dynamics interactions to StatisticsEvents and turns numeric page-source values into tag
 * strings and codes for those reports. Likes and comments share the success and cancel event ids
 * and are told apart by the label argument, "like#thumb_up" or "comment". buildStatParams flattens
 * an item into an escaped JSON string of its flags, ids and video info. getPageTag,
 * getPageSourceTag and getSourceCode each use their own numbering, so the same int can give
 * different results in each.
 */
package com.zaltatro.allinone.watch.dynamic.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

public class DynamicsStatistics {

    /**
     * Used as the label that separates comment events from like events, not as an event id.
     */
    public static final String EVENT_COMMENT = "comment";
    public static final String EVENT_LIKE_SUCCESS = "fx_dynamics_interactive_success";
    public static final String EVENT_LIKE_CANCEL = "fx_dynamics_interactive_cancel";
    public static final String EVENT_REPORT_CLICK = "fx_dynamics_more_report_click";
    public static final String EVENT_REPORT_SUCCESS = "fx_dynamics_more_report_success";


    //点赞成功
    public static void trackLikeSuccess(Context context, String dynamicId, String pagetag) {
        StatisticsEvents.onEvent(context, EVENT_LIKE_SUCCESS, dynamicId, "like#thumb_up", pagetag);
    }

    //评论成功
    public static void trackCommentSuccess(Context context, String dynamicId, String pagetag) {
        // Same event id as trackLikeSuccess; only the label differs.
        StatisticsEvents.onEvent(context, EVENT_LIKE_SUCCESS, dynamicId, EVENT_COMMENT, pagetag);
    }

    //@点击
    public static void onEventAt(Context context) {
        // Sends an empty dynamic id and no pagetag, so this record is not tied to any one dynamic.
        StatisticsEvents.onEvent(context, EVENT_LIKE_SUCCESS, "", "at");
    }

    //点赞取消
    public static void trackLikeCancel(Context context, String dynamicId, String pagetag) {
        StatisticsEvents.onEvent(context, EVENT_LIKE_CANCEL, dynamicId, "like#thumb_up", pagetag);
    }

    //评论取消
    public static void trackCommentCancel(Context context, String dynamicId, String pagetag) {
        // Same event id as trackLikeCancel, told apart only by the comment label.
        StatisticsEvents.onEvent(context, EVENT_LIKE_CANCEL, dynamicId, EVENT_COMMENT, pagetag);

    }

    //统计参数
    public static String buildStatParams(DynamicsDetailEntity.DynamicsItem item) {
        // A null item gives "", not an empty JSON object.
        if (item != null) {
            int videoType = -1;
            String videoId = "-1";
            // Without timeMachineVideo, video_id stays "-1" and video_type -1, so both keys are
            // always present.
            if (item.timeMachineVideo != null) {
                videoType = item.timeMachineVideo.videoType;
                videoId = item.timeMachineVideo.videoId;
            }
            // "come" is isFromPush plus one, for example isFromPush 0 gives come 1; the map is
            // returned in ParamBuilder's escaped JSON form.
            return ParamBuilder.create()
                    .put("top", item.isTop)
                    .put("hot", item.isHot).put("dynamics_id", item.id)
                    .put("kugou_id", item.kugouId)
                    .put("dynamics_type", item.contentType)
                    .put("come", item.isFromPush + 1)
                    .put("video_id", videoId)
                    .put("video_type", videoType)
                    .toEscapedJson();
        }
        return "";
    }

    //统计举报按钮点击
    public static void trackReportClick(Context context, String reason) {
        StatisticsEvents.onEvent(context, EVENT_REPORT_CLICK, reason);
    }

    //统计举报成功按钮
    public static void trackReportSuccess(Context context, String reason) {
        StatisticsEvents.onEvent(context, EVENT_REPORT_SUCCESS, reason);
    }

    /**
     * Maps a page source to the pagetag passed to the track methods; several values share a tag,
     * for example 3, 5 and 17 all give "mine", and any unlisted value gives "none".
     */
    public static String getPageTag(int pageSource) {
        String result;
        switch (pageSource) {
            case 1:
            case 2:
                result = "followed_list";
                break;
            case 4:
            case 18:
            case 22:
                result = "selfinfo";
                break;
            case 9:
                result = "topic";
                break;
            case 3:
            case 17:
            case 5:
                result = "mine";
                break;
            case 10:
            case 19:
                result = "room";
                break;
            case 8:
                result = "detail";
                break;
            case 26:
                result = "square_dynamics";
                break;
            default:
                result = "none";
                break;
        }
        return result;
    }

    /**
     * Uses a different numbering from getPageTag: 3 gives "followed_list" here but "mine" there,
     * and unlisted values give "none".
     */
    public static String getPageSourceTag(int pageSource) {
        String result;
        switch (pageSource) {
            case 1:
                result = "hot_1";
                break;
            case 2:
                result = "hot_2";
                break;
            case 3:
                result = "followed_list";
                break;
            case 9:
            case 14:
            case 16:
                result = "selfinfo";
                break;
            case 12:
            case 22:
                result = "topic";
                break;
            case 10:
            case 11:
            case 13:
            case 15:
                result = "mine";
                break;
            case 7:
                result = "chosen";
                break;
            case 6:
                result = "haokan";
                break;
            case 4:
            case 5:
                result = "room";
                break;
            case 21:
                result = "hmbg_search";
                break;
            case 8:
                result = "hmbg_video_label";
                break;
            case 17:
            case 18:
            case 19:
            case 20:
                result = "playback";
                break;
            case 23:
                result = "square_dynamics";
                break;
            default:
                result = "none";
                break;
        }
        return result;
    }

    /**
     * Converts a getPageSourceTag value into another numbering; for many inputs the tags agree,
     * for example getPageSourceTag(10) is "mine", getSourceCode(10) is 3 and getPageTag(3) is also
     * "mine". Unlisted inputs give 0.
     */
    public static int getSourceCode(int source) {
        int code = 0;
        switch (source) {

            case 1:
            case 2:
            case 6:
                // Values 1, 2 and 6 give 14, which getPageTag does not list, so it maps to "none".
                code = 14;
                break;
            case 3:
                code = 1;
                break;
            case 4:
                code = 10;
                break;
            case 5:
                code = 19;
                break;
            case 9:
                code = 4;
                break;
            case 10:
                code = 3;
                break;
            case 11:
                code = 5;
                break;
            case 12:
            case 22:
                code = 9;
                break;
            case 13:
                code = 17;
                break;
            case 14:
                code = 18;
                break;
            case 17:
            case 18:
            case 19:
            case 20:
                // Sources 17 to 20 all give 20, which getPageTag also does not list, so they map
                // to "none".
                code = 20;
                break;
            case 23:
                code = 26;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }
}
