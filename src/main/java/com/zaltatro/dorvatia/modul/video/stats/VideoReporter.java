/*
 * Sends short-video statistics events through StatisticsEvents, each with an event key and
 * parameters serialized by ParamBuilder.toEscapedJson. Most click and show reports take a page id
 * plus two JSON strings. One holds the video fields passed in, and one comes from
 * buildDynamicsParams with the dynamic id, star id and dynamic type read from the VideoEntity.
 * When an entity reports hasReplaceId, the video_id value is blanked, but the dynamics fields are
 * still sent.
 */
package com.zaltatro.dorvatia.modul.video.stats;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.modul.mainframe.helper.ShortVideoTabHelper;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.shortvideo.utils.QualityUtils;

public class VideoReporter {

    public static void reportMoreActionsShow(final Context context, String videoId,String kugouId,String StarUserType){
        // interact_type carries the StarUserType argument unchanged.
        StatisticsEvents.onEvent(context,"fx_shortvideo_moreactions_show", ParamBuilder.create()
                .put("video_id",videoId)
                .put("kugou_id",kugouId)
                .put("interact_type",StarUserType)
                .toEscapedJson());
    }
    public static void reportShareSuccess(final Context context, String type){
        StatisticsEvents.onEvent(context,"fx_shortvideo_share_success", ParamBuilder.create()
                .put("share_type",type)
                .toEscapedJson());
    }

    /**
     * Sends "1" when msgChange is true and "0" otherwise, as a plain string parameter rather than
     * JSON.
     */
    public static void reportMsgClick(final Context context, boolean msgChange) {
        String param ="0";
        if(msgChange){
            param = "1";
        }
        StatisticsEvents.onEvent(context, "fx_shortvideo_msg_click",param);
    }
    /**
     * Uses the same flag mapping under the message-center event key.
     */
    public static void reportInteractiveMsgClick(final Context context, boolean msgChange) {
        String param ="0";
        if(msgChange){
            param = "1";
        }
        StatisticsEvents.onEvent(context, "fx_msgcenter_InteractiveMsg_click",param);
    }

    /**
     * Blanks video_id for entities with a replacement id. A null entity keeps the given id and
     * produces an empty dynamics object.
     */
    public static void reportInteractCancelClick(Context context,String ptpId,String videoId,String kugouId,String StarUserType,VideoEntity video){
        if(video !=null){
            if(video.hasReplaceId()){
                videoId = "";
            }
        }
        StatisticsEvents.onEvent(context,"fx_shortvideo_interactCancel_click",ptpId,ParamBuilder.create()
                .put("video_id",videoId)
                .put("kugou_id",kugouId)
                .put("click_type",StarUserType)
                .toEscapedJson(),buildDynamicsParams(video).toEscapedJson()
        );
    }
    public static void reportInteractClick(Context context,String ptpId,String videoId,String kugouId,String StarUserType ,VideoEntity video){
        if(video !=null){
            if(video.hasReplaceId()){
                videoId = "";
            }
        }
        StatisticsEvents.onEvent(context,"fx_shortvideo_interact_click",ptpId,ParamBuilder.create()
                .put("video_id",videoId)
                .put("kugou_id",kugouId)
                .put("click_type",StarUserType)
                .toEscapedJson(),buildDynamicsParams(video).toEscapedJson()
        );
    }

    /**
     * Returns a new builder on each call so callers can append keys such as is_collection; if the
     * entity, its video or its starInfo is null, the builder is empty.
     */
    public static ParamBuilder buildDynamicsParams(VideoEntity video){
        if(video == null || video.video == null || video.starInfo == null){
            return ParamBuilder.create();
        }
        return ParamBuilder.create()
                .put("dynamics_id", video.video.dynamicId)
                .put("kugou_id", video.starInfo.kugouId)
                .put("dynamics_type", video.video.dynamicType);
    }

    public static void reportAvatarClick(Context context,String ptpId,String videoId,String kugouId,String StarUserType,VideoEntity video,int btnType){
        if(video !=null){
            if(video.hasReplaceId()){
                videoId = "";
            }
        }
        // StarUserType is written under video_idx here. is_collection is "1" when btnType is 1 and
        // "2" for any other value, such as 0.
        StatisticsEvents.onEvent(context,"fx_shortvideo_avatar_click",ptpId,ParamBuilder.create()
                .put("video_id",videoId)
                .put("kugou_id",kugouId)
                .put("video_idx",StarUserType)
                .toEscapedJson(),buildDynamicsParams(video)
                .put("is_collection", btnType == 1 ? "1" : "2")
                .toEscapedJson()
        );
    }
    public static void reportKeyInteractClick(Context context,String ptpId,String
            videoId,String kugouId,String StarUserType,String kaibo, VideoEntity entity,int btnType){
        if(entity !=null){
            if(entity.hasReplaceId()){
                videoId = "";
            }
        }
        // StarUserType goes into both dynamics_type and interact_type, and kaibo into
        // enterroom_type.
        StatisticsEvents.onEvent(context,"fx_shortvideo_keyInteract_click",ptpId,ParamBuilder.create()
                        .put("video_id",videoId)
                        .put("kugou_id",kugouId)
                        .put("dynamics_type",StarUserType)
                        .put("interact_type",StarUserType)
                        .put("enterroom_type",kaibo)
                        .toEscapedJson(),
                buildDynamicsParams(entity)
                        .put("is_collection", btnType == 1 ? "1" : "2")
                        .toEscapedJson()
        );
    }
    public static void reportEnterRoomShow(Context context,String ptpId,String videoId,String kugouId,String StarUserType,VideoEntity video){
        if(video !=null){
            if(video.hasReplaceId()){
                videoId = "";
            }
        }
        // Here the enter-room type is taken from StarUserType.
        StatisticsEvents.onEvent(context, "fx_shortvideo_enterroom_show", ptpId, ParamBuilder.create()
                .put("video_id", videoId)
                .put("kugou_id",kugouId)
                .put("enterroom_type",StarUserType)
                .toEscapedJson(),buildDynamicsParams(video).toEscapedJson());
    }

    public static void reportCollectionShow(final Context context, String dynamicId,String kugouId,String type,String dynamicType){
        // Passes null for the two middle arguments, so only the JSON with dynamic_id, star id,
        // dynamic_type and the is_collection value is sent.
        StatisticsEvents.onEvent(context,"fx_shortvideo_collection_show",null,null, ParamBuilder.create()
                .put("dynamic_id",dynamicId)
                .put("kugou_id",kugouId)
                .put("dynamic_type",dynamicType)
                .put("is_collection",type)
                .toEscapedJson());
    }
    public static void reportCollectionClick(final Context context, String dynamicId,String kugouId,String type,String dynamicType){
        StatisticsEvents.onEvent(context,"fx_shortvideo_collection_click",null,null, ParamBuilder.create()
                .put("dynamic_id",dynamicId)
                .put("kugou_id",kugouId)
                .put("dynamic_type",dynamicType)
                .put("is_collection",type)
                .toEscapedJson());
    }

    public static void reportVideoCardShow(final Context context, String ptc, VideoEntity video, int videoScheme, int videoFormat){
        String videoId = "";
        String videoType = "";
        String kugouId = "";
        // videoId, star id and type stay empty strings when the entity or its parts are null.
        if(video !=null) {
            if (video.video != null) {
                videoId = video.video.shortVideoId;
                //动态类型：由视频类型与主播直播状态决定
                if(video.video.videoType == 0){
                    // For videoType 0, a star with liveStatus 1 gives "1" and any other status
                    // gives "5"; a missing starInfo also gives "1". videoType 1 gives "4", and
                    // every other value gives "0".
                    videoType = video.starInfo != null && video.starInfo.liveStatus != 1 ? "5" : "1";
                } else if(video.video.videoType == 1){
                    videoType = "4";
                }else {
                    videoType = "0";
                }
            }
            if (video.starInfo != null) {
                kugouId = String.valueOf(video.starInfo.kugouId);
            }
            // Applied after shortVideoId is read, so the blank overrides it.
            if(video.hasReplaceId()){
                videoId = "";
            }
        }
        // Scheme and format codes are converted through QualityUtils before being added to the
        // dynamics JSON.
        StatisticsEvents.onEvent(context,"fx_shortvideo_videoCard_show",ptc,ParamBuilder.create()
                .put("video_id",videoId)
                .put("kugou_id",kugouId)
                .put("dynamics_type",videoType)
                .toEscapedJson(),
                buildDynamicsParams(video)
                        .put("video_scheme", QualityUtils.INSTANCE.qualityWayToCode(videoScheme))
                        .put("video_format", QualityUtils.INSTANCE.urlSourceToParam(videoFormat))
                        .toEscapedJson()
        );
        // When ShortVideoTabHelper.isHit() is true, a second event is also sent with the device id
        // and the user id from GlobalUser.
        if(ShortVideoTabHelper.isHit()){
            StatisticsEvents.onEvent(context,"fx_shortvideo_videoCard_test_show", ParamBuilder.create()
                    .put("id", AppFacade.getFxDeviceId())
                    .put("kid", GlobalUser.getKugouId())
                    .toEscapedJson());
        }
    }

    /**
     * Derives the same fields as reportVideoCardShow. It does not blank the id for replacement-id
     * entities and sends only one JSON string.
     */
    public static void reportTabClickShare(final Context context, String ptc, VideoEntity video){
        String videoId = "";
        String videoType = "";
        String kugouId = "";
        if(video !=null) {
            if (video.video != null) {
                videoId = video.video.shortVideoId;
                //动态类型：由视频类型与主播直播状态决定
                if(video.video.videoType == 0){
                    videoType = video.starInfo != null && video.starInfo.liveStatus != 1 ? "5" : "1";
                } else if(video.video.videoType == 1){
                    videoType = "4";
                }else {
                    videoType = "0";
                }
            }
            if (video.starInfo != null) {
                kugouId = String.valueOf(video.starInfo.kugouId);
            }
        }
        StatisticsEvents.onEvent(context,"fx_shortvideo_tab_click_share",ptc,ParamBuilder.create()
                .put("video_id",videoId)
                .put("kugou_id",kugouId)
                .put("dynamics_type",videoType)
                .toEscapedJson()
        );
    }
}
