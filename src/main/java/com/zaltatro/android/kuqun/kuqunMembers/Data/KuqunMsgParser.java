/*
 * Routes each batch of incoming group messages by its numeric msgtype to gift, skin, pendant,
 * container, heart-beat, battle, rank, live, wish and PK handlers. Most of these handlers check
 * the group id against GroupStatusManager and publish their results on the default EventBus. Type
 * 2002 carries a nested cmd that leads to tip, banner, self-notice, level-change and broadcast
 * handlers. Those handlers build TipMessage objects and pass them to showFormattedTip, which fills
 * in %s parameters, colors them, attaches a countdown and queues the tip in KuqunTipManager under
 * one shared lock. The level handlers also update the cached member in KuQunGroupMembersManager
 * before posting their tip.
 */
package com.zaltatro.android.kuqun.kuqunMembers.Data;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftCmdMessage;
import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.gift.wrapper.GiftHolder;
import com.zaltatro.android.kuqun.gift.wrapper.GiftSelection;
import com.zaltatro.android.kuqun.gift.wrapper.GiftState;
import com.zaltatro.android.kuqun.kuqunMembers.event.Notice;
import com.zaltatro.android.kuqun.kuqunMembers.event.Placeholder;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.MemberInfoMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager.TipMessage;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager.TipStyle;
import com.zaltatro.android.kuqun.kuqunchat.acrossbattle.AcrossBattleUtil;
import com.zaltatro.android.kuqun.kuqunchat.container.ContainerMsgEvent;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.event.MapEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.TipShowEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.MsgEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.IntFlagEvent;
import com.zaltatro.android.kuqun.kuqunchat.event.PendantEvent;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.surface.boxanim.GiftAnimUtils;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatDispatcher;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.HeartBeatManager2;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.message.HeartBeatActionMessage;
import com.zaltatro.android.kuqun.kuqunchat.heartbeat.message.HeartBeatSelectMessage;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.hotrank.RankPageData;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKMessageParser;
import com.zaltatro.android.kuqun.kuqunchat.work.WorkMessage;
import com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftCache;
import com.zaltatro.android.kuqun.main.mykuqun.setting.NobleSettingManager;
import com.zaltatro.android.kuqun.richlevel.YSNobleLevel;
import com.zaltatro.android.kuqun.richlevel.YSRichStarLevel;
import com.zaltatro.android.kuqun.richlevel.tips.KuqunWealthLevelTipInfo;
import com.zaltatro.android.kuqun.richlevel.tips.TipInfoHolder;
import com.zaltatro.android.kuqun.wish.model.WishPlaceholder;
import com.zaltatro.android.kuqun.wish.model.WishState;
import com.zaltatro.android.kuqun.wish.protocol.WishDetailData;
import com.zaltatro.common.msgcenter.MsgTypeRegistry;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.dorvatia.util.UrlUtil;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the only state held here is the lock; the data being changed lives
 * in the singletons these methods call.
 */
public class KuqunMsgParser {

    /**
     * Monitor shared by every showFormattedTip call, so that parameter substitution, countdown
     * attachment and the check-then-add on KuqunTipManager's showing state run as one step across
     * threads.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Handles the non-null entities in array order and returns true if at least one entity reached
     * the handled marker at the end of the loop body. Branches that end in continue (2180, 2181,
     * 2022 to 2025, 2015, 175, 2020, 2030, a 2010 for another group, and unknown types) do not
     * count. Some branches return true at once (heart-beat messages for another group, and battle,
     * rank or PK messages with an empty body), so entries after them in the same array are not
     * visited.
     */
    static boolean handleMsgEntities(MsgEntity[] entities){

        boolean success = false;

        for (MsgEntity msgEntity : entities){
            if (msgEntity == null) {
                continue;
            }
            // Gift sent, handled only for the current group. giftPos stays -1 unless getRType() is
            // 1. In that case the receiver's seat index is looked up and, in heart-beat mode, the
            // pairing state is updated before the GiftState event carries the position.
            if (msgEntity.msgtype == 164) {
                GiftMessage giftMessage = new GiftMessage(msgEntity.message);
                if (GroupStatusManager.getInstance().getGroupId() == giftMessage.getGroupId()) {
                    // The value applyGift returns decides whether the posted GiftState asks for
                    // the gift animation to start.
                    boolean needStartAnim = GroupStatusManager.getInstance().applyGift(giftMessage);
                    int giftPos = -1;
                    if (giftMessage.getRType() == 1) {
                        long receiverUserId = giftMessage.getRUserId();
                        int receiverSeatId = giftMessage.getSeatNum();
                        giftPos = KuQunGroupMembersManager.getInstance().findSeatIndex(giftMessage.getRUserId(), giftMessage.getSeatNum());
                        if (GroupStatusManager.getInstance().isHeartBeatMode()) {
                            // The pairs are re-sorted before the seat is selected. The dispatcher
                            // is refreshed only when the receiver is the current heart-beat user.
                            HeartBeatManager.instance.sortPairsFor(receiverUserId, receiverSeatId);
                            if (HeartBeatManager.instance.getCurrentUserId() == receiverUserId) {
                                HeartBeatManager.instance.getState().setSeatNum(receiverSeatId);
                                HeartBeatDispatcher.instance.refresh();
                            }
                        }
                    }
                    EventBus.getDefault().post(new GiftState(giftMessage, true, needStartAnim,giftPos));
                }
            } else if (msgEntity.msgtype == 166) {
                GiftMessage giftMessage = new GiftMessage(msgEntity.message);
                if (GroupStatusManager.getInstance().getGroupId() == giftMessage.getGroupId()) {
                    KuQunGroupMembersManager.getInstance().updateGiftHolder(giftMessage.getHolderUserId(), giftMessage.getHolderInfo());
                    EventBus.getDefault().post(new GiftHolder(giftMessage));
                }
            } else if (msgEntity.msgtype == 2021) {
                GiftAnimUtils.handleMessage(msgEntity.message);
            } else if (msgEntity.msgtype == 179) {// 皮肤更新
                if (!TextUtils.isEmpty(msgEntity.message)) {
                    try {
                        if (KgLog.isDebug()) {
                            KgLog.d("KuqunUpdateSkinInfo", "179消息：" + msgEntity.message);
                        }
                        JSONObject jsonObject = new JSONObject(msgEntity.message);
                        int status = jsonObject.optInt("status");
                        int backgroundId = jsonObject.optInt("background_id", 0);
                        if (status == 1) {
                            MapEvent mMapEvent = GroupStatusManager.getInstance().parseSkinInfo(
                                    jsonObject.optJSONObject("info"), backgroundId, "", 0, true);
                            if (mMapEvent != null) {
                                EventBus.getDefault().post(mMapEvent);
                            }
                        } else if (status == 0) {
                            if (KgLog.isDebug()) {
                                KgLog.d("KuqunUpdateSkinInfo", "非自定义皮肤下架 backgroundId：" + backgroundId + " \n当前的backgroundId："
                                        + GroupStatusManager.getInstance().getBackgroundId());
                            }
                            // 当前使用了皮肤背景时恢复默认背景
                            if (GroupStatusManager.getInstance().getBackgroundId() != -1) {
                                resetBackground();
                            }
                        }
                    } catch (Exception e) {
                        KgLog.printException(e);
                    }
                }
            } else if (msgEntity.msgtype == 2179) {// 2179换皮处理
                if (!TextUtils.isEmpty(msgEntity.message)) {
                    try {
                        if (KgLog.isDebug()) {
                            KgLog.d("KuqunUpdateSkinInfo", "2179消息：" + msgEntity.message);
                        }
                        JSONObject jsonObject = new JSONObject(msgEntity.message);
                        final int groupId = jsonObject.optInt("groupid");
                        if (GroupStatusManager.getInstance().getGroupId() == groupId) {
                            int status = jsonObject.optInt("status");
                            String skinid = jsonObject.optString("skid");
                            int skinType = jsonObject.optInt("skin_type");
                            if (status == 1) {
                                if (jsonObject.optJSONObject("info") != null) {
                                    MapEvent mMapEvent = GroupStatusManager.getInstance().parseSkinInfo(jsonObject.optJSONObject("info"), -1, skinid,
                                            skinType, true);
                                    if (mMapEvent != null) {
                                        EventBus.getDefault().post(mMapEvent);
                                    }
                                } else if (skinType == 0 && "".equals(skinid)) {
                                    resetBackground();
                                }
                            } else if (status == 0) {
                                if (KgLog.isDebug()) {
                                    KgLog.d("KuqunUpdateSkinInfo", "自定义皮肤下架 skinId：" + skinid + " \n当前的CustomBackgroundId："
                                            + GroupStatusManager.getInstance().getCustomBackgroundId());
                                }
                                // 当前使用了自定义皮肤时恢复默认背景
                                if (!TextUtils.isEmpty(GroupStatusManager.getInstance().getCustomBackgroundId())) {
                                    // The toast for reason 1 is shown only to the host, but the
                                    // reset runs for any reason while a custom background is set.
                                    if (jsonObject.optInt("reason") == 1) {
                                            if (KuQunGroupMembersManager.getInstance().isSelfHost()){
                                                AppContext.showToast(AppContext.getContext().getResources().getString(KuqunResources.StringRes.custom_skin_removed_tip));
                                            }
                                    }
                                    resetBackground();
                                }
                            }
                        }
                    } catch (Exception e) {
                        KgLog.printException(e);
                    }
                }
            } else if (msgEntity.msgtype == 180) {// 挂件数据
                if (!TextUtils.isEmpty(msgEntity.message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgEntity.message);
                        final int pendantNum = jsonObject.optInt("pendant_no");
                        String msgInfo = jsonObject.optString("msginfo", "");
                        EventBus.getDefault().post(new PendantEvent(true, pendantNum, msgInfo));
                    } catch (Exception e) {
                        KgLog.printException(e);
                    }
                }
            } else if (msgEntity.msgtype == 183) {// 通知配置信息
                if (!TextUtils.isEmpty(msgEntity.message)) {
                    // Only tags that are GFM topics for a different group are dropped. A tag that
                    // is not a GFM topic at all still reaches the container event.
                    if (MsgTypeRegistry.isGfmTopic(msgEntity.tag)
                            && !MsgTypeRegistry.isGfmTopicWithId(msgEntity.tag, GroupStatusManager.getInstance().getGroupId())) {
                        if (KgLog.isDebug()) {
                            KgLog.log("kqlog KuqunMsgParserUtil",
                                    "handleGfmMsg --- 收到不是当前群的消息:" + msgEntity.message);
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(msgEntity.message);

                            final long containerId = jsonObject.optLong("container_no");
                            String msgInfo = jsonObject.optString("msginfo", "");
                            EventBus.getDefault().post(new ContainerMsgEvent(containerId, msgInfo));
                        } catch (Exception e) {
                            KgLog.printException(e);
                        }
                    }
                }
            } else if (msgEntity.msgtype == 181) {
                TextUtils.isEmpty(msgEntity.message);
            } else if (msgEntity.msgtype == 2002) {
                if (!TextUtils.isEmpty(msgEntity.message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msgEntity.message);
                        int cmd = jsonObject.optInt("cmd");
                        if (cmd == 1){
                            com.zaltatro.android.kuqun.kuqunchat.headline.HeadlineManager.getInstance().handleGiftMessage(jsonObject.optJSONObject("info"), msgEntity.msgid);
                        } else if (cmd == 3) {// 普通提示消息
                            handleTipMessage(jsonObject);
                        } else if (cmd == 4) {// 自己被踢或者禁言屏蔽
                            handleSelfNotice(jsonObject);
                        }else if (cmd == 5){// banner提示消息
                            handleBannerTip(jsonObject);
                        }else if (cmd==6 && !KuqunUtils.isRichLevelEnabled()){//全局的实时财富等级变更
                            handleWealthLevelMsg(jsonObject);
                        } else if (cmd == 7) {
                            EventBus.getDefault().post(new WishPlaceholder());
                        } else if (cmd == 8) {// 全局的实时富星等级变更
                            if (KuqunUtils.isRichLevelEnabled()) {
                                handleRichLevelMsg(jsonObject);
                            }
                        } else if (cmd == 9) {// 全局的实时明星等级变更
                            if (KuqunUtils.isRichLevelEnabled()) {
                                handleStarLevelMsg(jsonObject);
                            }
                        } else if (cmd == 11) {// 全局实时贵族等级变更
                            if (KuqunUtils.isNobleEnabled() &&
                                    !TextUtils.isEmpty(msgEntity.message)) {
                                // The noble handler parses the raw message string again rather
                                // than taking the parsed JSONObject.
                                handleNobleLevelMsg(msgEntity.message);
                            }
                        }else if (cmd == 10) {// 主题活动数据

                            // The broadcast is shown only when both the activity switch and the
                            // user-notify switch are on.
                            if (com.zaltatro.android.kuqun.kuqunchat.themeactivity.ThemeActivityParser
                                    .isActivityEnabled() && com.zaltatro.android.kuqun.kuqunchat.themeactivity.ThemeActivityParser.isUserNotifyEnabled()) {
                                handleGlobalBroadcast(jsonObject);
                            }
                        } else if (cmd == 12) { // 特殊礼物广播
                            // 有开关时才解析
                            if (com.zaltatro.android.kuqun.ktvgift.config.SpecialGiftSwitch.isSpecialGiftEnabled()) {
                                // Passing 12 makes the broadcast show as a special-gift tip rather
                                // than the countdown-capable type 4 tip.
                                handleGlobalBroadcastOfType(jsonObject, 12);
                            }
                        }
                    } catch (Exception e) {
                        KgLog.printException(e);
                    }
                }
            } else if (msgEntity.msgtype == 2010) {//指定礼物选中消息
                final GiftCmdMessage giftCmdMsg = new GiftCmdMessage(msgEntity.message);
                if (GroupStatusManager.getInstance().getGroupId() != giftCmdMsg.getGroupId()) {
                    continue;
                }
                if (giftCmdMsg.getCmd() == 1) {
                    EventBus.getDefault().post(new GiftSelection(giftCmdMsg, true, giftCmdMsg.getGiftId()));
                } else if (giftCmdMsg.getCmd() == 2) {
                    EventBus.getDefault().post(new GiftSelection(giftCmdMsg, false, giftCmdMsg.getGiftId()));
                }
            } else if (msgEntity.msgtype == 2180) {
                // The body is parsed before the group check. The selection map is applied and the
                // dispatcher refreshed only in heart-beat mode.
                HeartBeatSelectMessage msg = new HeartBeatSelectMessage(msgEntity.message);
                if (isOtherGroupMsg(msgEntity)) {
                    if (KgLog.isDebug()) {
                        KgLog.e("kqlogh", "handleGfmMsg --- 非本群消息:" + msgEntity);
                    }
                    return true;
                }
                if (GroupStatusManager.getInstance().isHeartBeatMode()){
                    HeartBeatManager.instance.setUserValues(msg.getSelectMap());
                    HeartBeatDispatcher.instance.refresh();
                }
                continue;
            } else if (msgEntity.msgtype == 2181) {
                HeartBeatActionMessage msg = new HeartBeatActionMessage(msgEntity.message);
                if (isOtherGroupMsg(msgEntity)) {
                    if (KgLog.isDebug()) {
                        KgLog.e("kqlogh", "handleGfmMsg --- 非本群消息:" + msgEntity);
                    }
                    return true;
                }
                // Host actions are forwarded without checking heart-beat mode.
                HeartBeatManager2.instance.handleHostAction(msg);
                continue;
            } else if (msgEntity.msgtype == 2022) {
                if (TextUtils.isEmpty(msgEntity.message)) {
                    return true;
                }
                AcrossBattleUtil.INSTANCE.handleBattleRequestMsg(msgEntity.message);
                continue;
            } else if (msgEntity.msgtype == 2023) {
                if (TextUtils.isEmpty(msgEntity.message)) {
                    return true;
                }
                AcrossBattleUtil.INSTANCE.handleBattleMsg(msgEntity.message);
                continue;
            } else if (msgEntity.msgtype == 2024) {
                if (TextUtils.isEmpty(msgEntity.message)) {
                    return true;
                }
                AcrossBattleUtil.INSTANCE.handleGroupBattleInfo(msgEntity.message);
                continue;
            } else if (msgEntity.msgtype == 2025) {
                if (TextUtils.isEmpty(msgEntity.message)) {
                    return true;
                }
                AcrossBattleUtil.INSTANCE.handleSeatMute(msgEntity.message);
                continue;
            } else if (msgEntity.msgtype == 2015) {

                if (TextUtils.isEmpty(msgEntity.message)) {
                    return true;
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(msgEntity.message);
                    int roomId = jsonObject.optInt("groupid");
                    int hotNumber = jsonObject.optInt("heat");
                    int isTotalRank = jsonObject
                            .optInt("live_contrib") == 1 ? 1 : 0;
                    int onlineNumber = jsonObject.optInt("online_count", 0);
                    if (roomId == GroupStatusManager.getInstance().getGroupId()) {
                        if (isTotalRank == 0) {
                            RankPageData rankPageData = new RankPageData(roomId, hotNumber, false, null);
                            EventBus.getDefault().post(rankPageData);
                        } else {
                            EventBus.getDefault().post(new RankPageData(roomId, true, onlineNumber));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                continue;
            } else if (msgEntity.msgtype == 175) {
                final WorkMessage body = new WorkMessage(msgEntity.message);
                // Only work type 9 is acted on. The live is closed only when this user is the
                // host, GroupStatusManager exists, the group is live and the message names this
                // group. hasInstance is evaluated before the getInstance calls that come after it
                // in the same condition.
                if (body.isWorkType(9)) {
                    if (KgLog.isDebug()) {
                        KgLog.log("KuqunMsgParserUtil", "onGroupNewMsg_work --- 收到全局通知主播下播消息");
                    }
                    if (KuQunGroupMembersManager.getInstance().isSelfHost() // 如果自己是主播
                            && GroupStatusManager.hasInstance() // 如果自己的群内状态已经就绪
                            && !GroupStatusManager.getInstance().isNotLive()
                            && body.isGroup(GroupStatusManager.getInstance().getGroupId())) {
                        PlaybackServiceUtil.closeLive(false, 1);
                        EventBus.getDefault().post(new Placeholder());
                    }
                }
                continue;
            } else if (msgEntity.msgtype == 2020) {
                handleWishMsg(msgEntity.message);
                continue;
            } else if (msgEntity.msgtype == 2030) {
                if (TextUtils.isEmpty(msgEntity.message)) {
                    return true;
                }
                PKMessageParser.parseMessage(msgEntity.message);
                continue;
            } else {
                // 其余类型不计为已处理
                continue;
            }
            // Reached only by branches that neither continue nor return.
            success = true;
        }
        return success;
    }

    /**
     * A parsed GFM id of 0 is treated as unbound and accepted. For example, id 0 gives false, id 5
     * while in group 7 gives true, and id 7 in group 7 gives false.
     */
    private static boolean isOtherGroupMsg(MsgEntity msgEntity) {
        int bindedGroupId = MsgTypeRegistry.parseGfmId(
                msgEntity.tag);
        return bindedGroupId != 0 && bindedGroupId != GroupStatusManager.getInstance()
                .getGroupId();
    }

    public static void showTip(KuqunTipManager.TipMessage tipMsg, String content,
                               JSONArray paramArray) {

        // Uses ffffd254 as the default color for the substituted parameters.
        showFormattedTip(tipMsg, content, paramArray, "ffffd254");

    }

    /**
     * 包含参数实例化并展示的tip消息
     * @param tipMsg
     * @param content
     * @param paramArray
     * @param contentColor
     */
    public static void showFormattedTip(KuqunTipManager.TipMessage tipMsg, String content,
                               JSONArray paramArray, String contentColor) {
        synchronized (lock) {

            // indices[i] holds the start and end of the i-th substituted parameter in the final
            // text; it stays null when there are no parameters.
            int[][] indices = null;
            // 解析参数类型tip
            if (paramArray != null && paramArray.length() > 0) {
                indices = new int[paramArray.length()][2];
                for (int i = 0; i < paramArray.length(); i++) {
                    String param = paramArray.optString(i, "");
                    // Each parameter replaces the first remaining %s, and its start is read just
                    // before that replacement. For "A %s got %s" with ["Tom","Rose"], Tom spans 2
                    // to 5 and Rose spans 10 to 14, giving "A Tom got Rose". With more parameters
                    // than %s markers, indexOf returns -1 and that entry is skipped when styling.
                    indices[i][0] = content.indexOf("%s");
                    indices[i][1] = indices[i][0] + param.length();
                    // quoteReplacement makes any $ or backslash in the parameter literal instead
                    // of being read as a group reference.
                    content = content.replaceFirst("%s", Matcher.quoteReplacement(param));
                }
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(content);
            // Parameters get color and bold only when a content color is given; an empty color
            // leaves them as plain text.
            if (indices!=null && indices.length>0 && !TextUtils.isEmpty(contentColor)){
                int color= KuQunThemeColors.parseColorHex(contentColor,true);
                for (int i=0;i<indices.length;i++){
                    if (indices[i][0]>=0){
                        ssb.setSpan(new ForegroundColorSpan(color), indices[i][0], indices[i][1],
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new StyleSpan(Typeface.BOLD),indices[i][0],indices[i][1],
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            // content is passed after substitution, so any {countdown} index computed from it
            // matches the positions in the builder.
            attachCountdown(tipMsg, ssb, content, contentColor);
            // The showing state is read before the tip is added, so TipShowEvent is posted only
            // when no tip was showing beforehand. The lock keeps two callers from both seeing the
            // idle state.
            boolean isShowing = KuqunTipManager.getInstance().isTipShowing();
            KuqunTipManager.getInstance().addTip(tipMsg, ssb);
            if (!isShowing) {
                EventBus.getDefault().post(new TipShowEvent());
            }
        }
    }

    /**
     * 给消息添加倒计时
     * @param tipMsg
     * @param spannableStringBuilder
     * @param oriContent
     * @param contentColor
     */
    private static void attachCountdown(KuqunTipManager.TipMessage tipMsg,
                                        SpannableStringBuilder spannableStringBuilder, String oriContent, String
                                                contentColor){
        //是否包含倒计时
        if (tipMsg.getType() == 4 && tipMsg.getShowDuration() > 0){
            // Only type 4 tips, the type used for global broadcasts other than special gifts, with
            // a positive duration get a countdown. The duration is divided by 1000 with integer
            // division, so 12500 becomes 12.
            long time = tipMsg.getShowDuration();
            time = time/1000;
            if (oriContent.contains("{countdown}")){
                //处理本地倒计时相关的
                SpannableStringBuilder full = new SpannableStringBuilder(spannableStringBuilder);
                KuqunTipManager.TipContent tipContent = new KuqunTipManager.TipContent(full, oriContent, contentColor);
                tipMsg.setTipContent(tipContent);
                replaceCountdown(spannableStringBuilder, oriContent, time, contentColor);
            }
        }
    }

    /**
     * 替换/添加倒计时
     * @param spannableStringBuilder
     * @param str
     * @param time
     * @param contentColor
     */
    public static void replaceCountdown(SpannableStringBuilder spannableStringBuilder,String str,long time,
                                  String contentColor){
        //{countdown} 11个字素长度
        String content = time + "s";
        // str must have the same text as the builder, because the placeholder index found in str
        // is applied to the builder. For time 12, "12s" replaces the 11 characters of {countdown},
        // and start to start+3 is colored and bolded. Without a placeholder the builder is left
        // unchanged.
        int start = str.indexOf("{countdown}");
        int end = start + 11;
        int finalIndex = start + content.length();
        try {
            if (start >= 0){
                spannableStringBuilder.replace(start, end, content);
                int color= KuQunThemeColors.parseColorHex(contentColor,true);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, finalIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),start,finalIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理普通提示消息
     * @param jsonObject
     */
    private static void handleTipMessage(JSONObject jsonObject) {
        // Requires info with non-empty content. Missing colors fall back to text FFFFFF,
        // background EA2ACD and parameter color ffffd254. A special-gift image from
        // SpecialGiftCache replaces gift_img when one is returned. The result is shown as a type 1
        // tip.
        JSONObject info = jsonObject.optJSONObject("info");
        if (info != null) {
            String content = info.optString("content");
            if (!TextUtils.isEmpty(content)) {
                String textColorStr = KuqunUtils.formatColor(
                        info.optString("normal_color"));
                String contentColor = KuqunUtils.formatColor(info.optString("fill_color"));
                String bgColorStr = KuqunUtils.formatColor(
                        info.optString("back_color"));

                int tipsType = info.optInt("type");
                //特殊礼物单独处理icon
                String specialIcon = SpecialGiftCache.INSTANCE.getGiftImage(info);
                String tipsImg= TextUtils.isEmpty(specialIcon)?info.optString("gift_img"):specialIcon;
                int groupid = info.optInt("groupid");
                boolean isFromMyAgent = info.optInt("is_target") == 1;
                JSONArray tipsParams = info.optJSONArray("data");
                showFormattedTip(new TipMessage(1).setGroupId(groupid)
                                .setTextColor(TextUtils.isEmpty(textColorStr) ? "FFFFFF" : textColorStr)
                                .setBackColor(TextUtils.isEmpty(bgColorStr) ? "EA2ACD" : bgColorStr).setTarget(isFromMyAgent)
                                .setMsgType(tipsType).setImage(tipsImg),
                        content, tipsParams, TextUtils.isEmpty(contentColor) ? "ffffd254" : contentColor);
            }
        }
    }

    /**
     * Acts only when memberid equals the logged-in user. It leaves the current group, then posts a
     * UI message built from a fresh MsgEntity with a fixed msgtype and the notice content as its
     * text.
     */
    private static void handleSelfNotice(final JSONObject jsonObject) {
        JSONObject info = jsonObject.optJSONObject("info");
        if (info != null && info.optLong("memberid") == UserInfoHelper.getUserId()) {
            PlaybackServiceUtil.exitGroup(GroupStatusManager.getInstance().getGroupId());
            String noticeContent = info.optString("content");
            KuqunMsgEntityForUI mKuqunMsgEntityForUI = new KuqunMsgEntityForUI(new MsgEntity());
            mKuqunMsgEntityForUI.msgtype = 2147483638;
            mKuqunMsgEntityForUI.message = noticeContent;
            EventBus.getDefault().post(new MsgEvent(mKuqunMsgEntityForUI));
        }
    }

    /**
     * 处理banner提示消息
     * @param jsonObject
     */
    private static void handleBannerTip(JSONObject jsonObject){
        // Returns without showing anything if content is empty or back_color formats to empty.
        // type is offset by 100, so type 2 becomes msgType 102. An empty fill_color reaches
        // showFormattedTip as is, so the parameters stay unstyled.
        JSONObject info = jsonObject.optJSONObject("info");
        if (info != null) {

            String content = info.optString("content");//提示内容
            if (TextUtils.isEmpty(content)){
                return;
            }
            String backColor = KuqunUtils.formatColor(
                    info.optString("back_color"));//背景颜色
            if (TextUtils.isEmpty(backColor)) {
                return;
            }
            int type = info.optInt("type") + 100;
            String image = info.optString("img");
            String linkUrl = info.optString("link_url");
            int groupId = info.optInt("groupid");
            boolean isTarget = info.optInt("is_target") == 1;
            String textColor = KuqunUtils.formatColor(
                    info.optString("normal_color"));//内容字体颜色
            String contentColor = KuqunUtils.formatColor(info.optString("fill_color"));//变量颜色
            JSONObject behavior = info.optJSONObject("behavior");
            JSONArray tipsParams = info.optJSONArray("data");
            TipMessage tipMessage = new TipMessage(3).setMsgType(type).setImage(image).setGroupId(groupId)
                    .setLinkUrl(linkUrl).setTarget(isTarget).setBackColor(backColor).setTextColor(textColor);
            if (behavior != null){
                String styleText = behavior.optString("content");
                String styleTextColor = KuqunUtils.formatColor(behavior.optString("content_color"));
                // back_direction is passed through as given, or 0 when missing.
                int directionFromRightToLeft = behavior.optInt("back_direction");
                JSONArray backColors = behavior.optJSONArray("back_color");
                // The gradient style is kept only when the text, the text color and at least one
                // background color are present and every background color formats to a non-empty
                // value. A single bad color drops the whole style, but the banner is still shown.
                boolean valid = true;
                ArrayList<String> list = new ArrayList<>();
                if (backColors != null && backColors.length() > 0) {
                    for (int i = 0; i < backColors.length(); i++) {
                        String temp = KuqunUtils.formatColor(backColors.optString(i));
                        if (!TextUtils.isEmpty(temp)) {
                            list.add(temp);
                        } else {
                            valid = false;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(styleText) && !TextUtils.isEmpty(styleTextColor) && valid && ListUtils.isNotEmpty(list)){
                    int size = list.size();
                    int mColors[] = new int[list.size()];
                    for (int i = 0; i < size; i++) {
                        mColors[i] = KuQunThemeColors.parseColorHex(list.get(i), true);
                    }
                    TipStyle tipStyle = new TipStyle(styleText,mColors,
                            KuQunThemeColors.parseColorHex(styleTextColor,true),directionFromRightToLeft);
                    tipMessage.setTipStyle(tipStyle);
                }
            }
            showFormattedTip(tipMessage, content, tipsParams, contentColor);
        }
    }

    /**
     * 恢复房间资源从当前皮肤到普通房间的背景设置
     */
    private static void resetBackground() {
        // Skin info is released first, then exactly one refresh path runs. Heart-beat and chorus
        // modes post their own chat URL event; otherwise an IntFlagEvent(3, false) is posted.
        GroupStatusManager.getInstance().releaseSkinInfo();

        if (GroupStatusManager.getInstance().isHeartBeatMode()) {
            HeartBeatManager2.instance.postChatUrlEvent();
        } else if (GroupStatusManager.getInstance().isChorusMode()) {
            KtvChorusHelper.INSTANCE.postChatUrlEvent();
        } else {
            EventBus.getDefault().post(new IntFlagEvent(3, false));
        }
    }

    /**
     * 处理财富等级消息
     * @param jsonObject
     */
    private static void handleWealthLevelMsg(JSONObject jsonObject){
        // Returns early on an unparsable or invalid tip. The member cache is updated only when
        // members are loaded, the user is cached and the level differs, so a repeated message
        // posts Notice only once.
        KuqunWealthLevelTipInfo tipInfo = KuqunWealthLevelTipInfo.parseWealthTip(jsonObject);
        if (tipInfo == null || !tipInfo.isValid()){
            return;
        }
        if (KuQunGroupMembersManager.isLoaded() && KuQunGroupMembersManager.getInstance().getAllMembers() != null) {
            KuQunMember member = KuQunGroupMembersManager.getInstance().getMemberCache().get(tipInfo.getUserId());
            if (member != null && member.getWealthLevel() != tipInfo.getWealthLevel()) {
                KuQunGroupMembersManager.updateWealthLevel(tipInfo.getUserId(), tipInfo.getWealthLevel());
                EventBus.getDefault().post(Notice.withLevel(tipInfo.getUserId(), tipInfo.getWealthLevel()));
            }
        }
        if (KgLog.isDebug()) {
            KgLog.d("KuqunWealthLevelMsg", "2002的全局财富等级升级 userId:" + tipInfo.getUserId() + "wealthLevel:" + tipInfo.getWealthLevel() + " tipsImg:" + tipInfo.getImgUrl());
        }
        // The cache update above still happens for levels above 24. Only the tip is skipped, so
        // level 25 updates the member but posts no TipInfoHolder.
        if (tipInfo.getWealthLevel() > 24){
            if (KgLog.isDebug()) {
                KgLog.d("KuqunWealthLevelMsg", "等级太高了，暂时不支持");
            }
            return;
        }
        EventBus.getDefault().post(new TipInfoHolder(tipInfo));
    }

    /**
     * 处理心愿单消息
     * @param msg
     */
    private static void handleWishMsg(String msg) {
        // Messages for another group, or with a cmd other than 1 or 2, are dropped. cmd 1 needs a
        // non-empty info array and posts the whole gift list. cmd 2 needs an info object and posts
        // the gift id, the count and, when present, the help rank list. Gson maps the JSON arrays
        // directly to the typed lists.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int roomID = jsonObject.optInt("groupid");
            if (roomID != GroupStatusManager.getInstance().getGroupId()) {
                return;
            }
            int cmd = jsonObject.optInt("cmd");
            if (cmd == 1) { // 心愿单全列表
                JSONArray info = jsonObject.optJSONArray("info");
                if (info == null || info.length() == 0) {
                    return;
                }
                List<WishDetailData.WishGift> list = new Gson().fromJson(info.toString(),
                        new TypeToken<ArrayList<WishDetailData.WishGift>>() {}.getType());
                WishState wishState = new WishState(cmd);
                wishState.setGifts(list);
                EventBus.getDefault().post(wishState);
            } else if (cmd == 2) { // 陌生人帮心愿
                JSONObject info = jsonObject.optJSONObject("info");
                if (info == null) {
                    return;
                }
                WishState wishState = new WishState(cmd);
                wishState.setGiftId(info.optInt("gift_id"));
                wishState.setGiftNums(info.optInt("gift_nums"));
                JSONArray rankArray = info.optJSONArray("rank");
                if (rankArray != null && rankArray.length() > 0) {
                    List<WishDetailData.HelpRank> rankList = new Gson().fromJson(rankArray.toString(),
                            new TypeToken<ArrayList<WishDetailData.HelpRank>>() {}.getType());
                    wishState.setHelpRanks(rankList);
                }
                EventBus.getDefault().post(wishState);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理贵族等级消息
     * @param msgEntity
     */
    private static void handleNobleLevelMsg(String msgEntity){
        MemberInfoMessage msg =new MemberInfoMessage(msgEntity);
        if (!TextUtils.isEmpty(msg.nickName)) {
            // The nickname is URL-decoded before it goes into the tip info.
            msg.nickName = UrlUtil.decode(msg.nickName);
        }
        KuqunWealthLevelTipInfo tipInfo = new KuqunWealthLevelTipInfo(msg, 3);
        if (!tipInfo.isValid()){
            return;
        }
        if (KuQunGroupMembersManager.isLoaded() && KuQunGroupMembersManager.getInstance().getAllMembers() != null) {
            KuQunMember member = KuQunGroupMembersManager.getInstance().getMemberCache().get(tipInfo.getUserId());
            if (member != null) {
                YSNobleLevel nobleLevelBean = member.getNobleLevelBean();
                // When the cached noble level differs from the message level, the cache is updated
                // and a notice is posted with the member's noble bean.
                if (nobleLevelBean.getNobleLevel() != tipInfo.getWealthLevel()) {
                    KuQunGroupMembersManager.updateNobleLevel(tipInfo.getNobleChangedMsg());
                    EventBus.getDefault()
                            .post(Notice.withNobleLevel(msg.kgId, nobleLevelBean));
                }
            }
        }
        if (KgLog.isDebug()) {
            KgLog.d("handleNobleLevelMsg", "2002的全局贵族等级升级 userId:" + tipInfo.getUserId() +
                    "Level:" + tipInfo.getWealthLevel() + " tipsImg:" + tipInfo.getImgUrl());
        }
        // 若消息体中的userid和自身一致，则更新本地贵族信息
        if (msg.kgId == UserInfoHelper.getUserId()) {
            NobleSettingManager.INSTANCE.updateNobleLevelAndName(msg.level, msg.name);
        }
        // The tip is posted for every valid message, whether or not the member was cached or the
        // level changed.
        EventBus.getDefault().post(new TipInfoHolder(tipInfo));
    }

    /**
     * 处理财富等级消息
     * @param jsonObject
     */
    private static void handleRichLevelMsg(JSONObject jsonObject){
        // Follows the same flow as the wealth handler but has no level cap. The member's current
        // active value is carried unchanged into the cache update and the notice.
        KuqunWealthLevelTipInfo tipInfo = KuqunWealthLevelTipInfo.parseRichTip(jsonObject);
        if (tipInfo == null || !tipInfo.isValid()){
            return;
        }
        if (KuQunGroupMembersManager.isLoaded() && KuQunGroupMembersManager.getInstance().getAllMembers() != null) {
            KuQunMember member = KuQunGroupMembersManager.getInstance().getMemberCache().get(tipInfo.getUserId());
            if (member != null) {
                YSRichStarLevel richStarLevel = member.getRichLevelBean();
                if (richStarLevel.getRichLevel() != tipInfo.getWealthLevel()) {
                    KuQunGroupMembersManager.updateRichLevel(tipInfo.getUserId(), tipInfo.getWealthLevel(), richStarLevel.getActive());
                    EventBus.getDefault().post(Notice.withDurationAndRank(tipInfo.getUserId(), tipInfo.getWealthLevel(), richStarLevel.getActive()));
                }
            }
        }
        if (KgLog.isDebug()) {
            KgLog.d("handleRichLevelMsg", "2002的全局财富等级升级 userId:" + tipInfo.getUserId() +
                    "Level:" + tipInfo.getWealthLevel() + " tipsImg:" + tipInfo.getImgUrl());
        }
        EventBus.getDefault().post(new TipInfoHolder(tipInfo));
    }

    /**
     * 处理明星等级变更消息
     * @param jsonObject
     */
    private static void handleStarLevelMsg(JSONObject jsonObject){
        KuqunWealthLevelTipInfo tipInfo = KuqunWealthLevelTipInfo.parseStarTip(jsonObject);
        if (tipInfo == null || !tipInfo.isValid()){
            return;
        }
        if (KuQunGroupMembersManager.isLoaded() && KuQunGroupMembersManager.getInstance().getAllMembers() != null) {
            KuQunMember member = KuQunGroupMembersManager.getInstance().getMemberCache().get(tipInfo.getUserId());
            if (member != null) {
                // The star level is read from the member's rich level bean, and only that value is
                // replaced in the cache.
                if (member.getRichLevelBean().getStarLevel() != tipInfo.getWealthLevel()) {
                    KuQunGroupMembersManager.updateStarLevel(tipInfo.getUserId(), tipInfo.getWealthLevel());
                    EventBus.getDefault().post(Notice.withTier(tipInfo.getUserId(), tipInfo.getWealthLevel()));
                }
            }
        }
        if (KgLog.isDebug()) {
            KgLog.d("handleStarLevelMsg", "2002的全局明星等级升级 userId:" + tipInfo.getUserId() +
                    "Level:" + tipInfo.getWealthLevel() + " tipsImg:" + tipInfo.getImgUrl());
        }
        EventBus.getDefault().post(new TipInfoHolder(tipInfo));
    }

    /**
     * 主题活动广播
     *
     * @param jsonObject
     */
    public static void handleGlobalBroadcast(JSONObject jsonObject) {
        // Theme-activity broadcasts use type -1, which leads to the type 4 tip that can carry a
        // countdown.
        handleGlobalBroadcastOfType(jsonObject, -1);
    }

    /**
     * 主题活动及特殊礼物广播
     *
     * @param jsonObject
     * @param type : -1：主题活动 12：特殊礼物
     */
    public static void handleGlobalBroadcastOfType(JSONObject jsonObject, int type) {
        // Shows at most one item. Null items, items rejected by handleShowType and expired items
        // are skipped; the first remaining item is shown and the loop ends. An item with empty
        // content or an empty back color ends the whole method, so later items are not tried.
        if (KgLog.isDebug()) {
            KgLog.d("handleGlobalThemeActivityMsg", jsonObject.toString());
        }
        JSONObject info = jsonObject.optJSONObject("info");
        if (info == null) {
            return;
        }
        JSONArray broadcastList = info.optJSONArray("broadcastList");
        if (broadcastList != null && broadcastList.length() != 0) {
            long server_time = info.optLong("server_time");
            for (int index = 0; index < broadcastList.length(); index++) {
                JSONObject jsonObjectTmp = broadcastList.optJSONObject(index);
                if (jsonObjectTmp == null) {
                    continue;

                }
                if (!handleShowType(jsonObjectTmp)) {
                    continue;
                }
                String content = jsonObjectTmp.optString("content");
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                String backColor = KuqunUtils.formatColor(
                        jsonObjectTmp.optString("back_color"));//背景颜色
                if (TextUtils.isEmpty(backColor)) {
                    return;
                }

                long showEndTime = jsonObjectTmp.optLong("show_end_time");
                // delta is the remaining show time. For example, server_time 1000 and
                // show_end_time 6000 give 5000, which becomes the show duration and, for a type 4
                // tip containing {countdown}, a "5s" countdown.
                long delta = showEndTime - server_time;
                if (delta <= 0) {
                    // 已超过展示时间，抛弃掉
                    continue;
                }
                int giftId = jsonObjectTmp.optInt("gift_id");
                String msgId = jsonObjectTmp.optString("msg_id");
                String linkUrl = jsonObjectTmp.optString("link_url");
                String image = jsonObjectTmp.optString("gift_img");
                int groupId = jsonObjectTmp.optInt("groupid");
                boolean isTarget = jsonObjectTmp.optInt("is_target") == 1;
                String textColor = KuqunUtils.formatColor(
                        jsonObjectTmp.optString("normal_color"));//内容字体颜色
                String contentColor = KuqunUtils.formatColor(jsonObjectTmp.optString("fill_color"));//变量颜色
                JSONArray tipsParams = jsonObjectTmp.optJSONArray("data");
                JSONObject behavior = jsonObjectTmp.optJSONObject("behavior");

                int tipsType;
                int seatType;
                // type为12时按特殊礼物广播展示
                if (type == 12) {
                    tipsType = 5;
                    seatType = 2147483643;
                } else {
                    tipsType = 4;
                    seatType = 2147483644;
                }
                TipMessage tipMessage = new TipMessage(tipsType).setMsgType(seatType).setImage(image).setGroupId(groupId)
                        .setTarget(isTarget).setBackColor(backColor).setTextColor(textColor).setGlobal();
                if (delta > 0) {
                    tipMessage.setShowDuration(delta);
                }
                // 礼物id
                if (giftId > 0) {
                    tipMessage.setGiftId(giftId);
                }
                if (!TextUtils.isEmpty(msgId)) {
                    tipMessage.setMsgId(msgId);
                }
                // h5地址
                if (!TextUtils.isEmpty(linkUrl)) {
                    tipMessage.setLinkUrl(linkUrl);
                }
                // Applies the same all-or-nothing background color check as the banner handler.
                if (behavior != null) {
                    String styleText = behavior.optString("content");
                    String styleTextColor = KuqunUtils.formatColor(behavior.optString("content_color"));
                    int directionFromRightToLeft = behavior.optInt("back_direction");
                    JSONArray backColors = behavior.optJSONArray("back_color");
                    boolean valid = true;
                    ArrayList<String> list = new ArrayList<>();
                    if (backColors != null && backColors.length() > 0) {
                        for (int i = 0; i < backColors.length(); i++) {
                            String temp = KuqunUtils.formatColor(backColors.optString(i));
                            if (!TextUtils.isEmpty(temp)) {
                                list.add(temp);
                            } else {
                                valid = false;
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(styleText) && !TextUtils.isEmpty(styleTextColor) && valid && ListUtils.isNotEmpty(list)) {
                        int size = list.size();
                        int mColors[] = new int[list.size()];
                        for (int i = 0; i < size; i++) {
                            mColors[i] = KuQunThemeColors.parseColorHex(list.get(i), true);
                        }
                        TipStyle tipStyle = new TipStyle(styleText, mColors,
                                KuQunThemeColors.parseColorHex(styleTextColor, true), directionFromRightToLeft);
                        tipMessage.setTipStyle(tipStyle);
                    }
                }
                showFormattedTip(tipMessage, content, tipsParams, contentColor);
                // 接受到一条数据就结束了
                break;
            }
        }
    }

    /**
     * showType 1 所有房间显示、2 白名单房间显示、3 黑名单房间显示
     * @param tempJsonObject
     * @return
     */
    private static boolean handleShowType(JSONObject tempJsonObject){
        // showType 1 always shows. Type 2 shows only if the include list contains the current
        // group id; with no match it falls through and returns false. Type 3 hides only if the
        // exclude list contains the current group id, and shows when that list is missing or
        // empty. Any other value, including a missing field read as 0, returns false. Ids of 0 or
        // below never match.
        int showType = tempJsonObject.optInt("showType");
        if (showType == 1) {
            if (KgLog.isDebug()) {
                KgLog.d("handleGlobalThemeActivityMsg", "所有房间都要展示这个消息");
            }
            return true;
        } else if (showType == 2) {
            JSONArray includeGroupids = tempJsonObject.optJSONArray("include_groupids");
            if (includeGroupids != null && includeGroupids.length() > 0) {
                for (int j = 0; j < includeGroupids.length(); j++) {
                    int groupId = includeGroupids.optInt(j);
                    // 当id大于0且等于当前房间id才处理
                    if (groupId > 0 && groupId == GroupStatusManager.getInstance().getGroupId()) {
                        if (KgLog.isDebug()) {
                            KgLog.d("handleGlobalThemeActivityMsg", "这条数据在当前直播间要展示");
                        }
                        return true;
                    }
                }
            }
        }
        //黑名单
        if (showType == 3) {
            JSONArray excludeGroupIds = tempJsonObject.optJSONArray("exclude_groupids");
            if (excludeGroupIds == null || excludeGroupIds.length() <= 0) {
                // 空黑名单时全部展示
                return true;
            }
            for (int j = 0; j < excludeGroupIds.length(); j++) {
                int groupId = excludeGroupIds.optInt(j);
                // 当id大于0且等于当前房间id才忽略
                if (groupId > 0 &&
                        groupId == GroupStatusManager.getInstance().getGroupId()) {
                    if (KgLog.isDebug()) {
                        KgLog.d("handleGlobalThemeActivityMsg", "这条数据在当前直播间被忽略掉");
                    }
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
