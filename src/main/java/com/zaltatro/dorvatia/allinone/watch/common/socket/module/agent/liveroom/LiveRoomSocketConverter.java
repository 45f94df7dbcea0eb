/*
 * Turns live-room socket packets into app-side message objects. A packet is handled only when it
 * is a SocketResponse. The runtime type of its content, TankGameBody or ChatMsgBody, picks one of
 * two command switches, and the response command number picks a private converter. That converter
 * parses the protobuf or JSON bytes in the body's content field and copies fields into an entity.
 * Some commands go to an ExtraSocketHandler taken from FactoryProvider, and the music-guess
 * commands go to MusicGuessSocketConverter. No exception leaves convert, so callers get either an
 * object to type-check or null.
 */
package com.zaltatro.dorvatia.allinone.watch.common.socket.module.agent.liveroom;

import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.nano.IntimacyGame;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketPacket;
import com.zaltatro.dorvatia.allinone.base.fasocket.service.response.SocketResponse;
import com.zaltatro.dorvatia.allinone.common.log.AppLogger;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.AllSetCeremonyProto.AllSetCeremonyBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChallengeProto.ChallengeOrderCreatedBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChallengeProto.ChallengeOrderFinishedBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChallengeProto.ChallengeRefundBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChallengeProto.ChallengeStartOrEndBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChatMsgProto.ChatMsgBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChatMsgProto.ChatRiskBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.ChatMsgProto.ChatSourceBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.CommonChatProto.CommonChatBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.DanceOrderProto.DanceBossEnterBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.DanceOrderProto.DanceOrderStatusBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.DanceOrderProto.DanceStartOrEndBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.EnterRoomProto.EnterRoomContentBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.GiftSendProto.GiftReceiveBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.GiftSendProto.GiftSendBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.MonsterSocketProto.MonsterSocketBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.MusicPkCallRewardProto.MusicPkCallRewardBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.MusicPkCallRewardProto.MusicPkCallRewardVoBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.OldFriendRecallProto.OldFriendRecallBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.RewardUpdateProto.RewardUpdateBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.RoomDanceProto.RoomDanceCreatedBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.RoomDanceProto.RoomDanceRefundBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.RoomDanceProto.RoomDanceRemindWaitBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.RoomDanceProto.RoomDanceScoreBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.RoomDanceProto.RoomDanceStartOrEndBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.SenderInfoProto.SenderInfoBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.StarGameChangeProto.StarGameChangeBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankDetailBody;
import com.zaltatro.dorvatia.allinone.common.socket.entity.proto.TankGameProto.TankGameBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.SocketConverter;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ChallengeOrderCreatedEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ChallengeOrderFinishedEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ChallengeRefundEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ChallengeStartOrEndEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DanceBossEnterSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DanceOrderStatusChangeEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.DanceStartOrEndServiceSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.EnterRoomMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.GiftSendMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.OldFriendRecallEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RewardUpdateEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceCreatedEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceRefundEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceRemindWaitEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceScoreEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.RoomDanceStartOrEndEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.ShooterCriticalBuffMsg;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.TankGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ClanPkQuickProto.ClanPkQuickBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.IntiGameChatProto.IntiGameChatBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.LuckyNumProto.LuckyNumBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.LuckyNumProto.PrizeTriggerBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MobileChatProto.ComplainBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MobileChatProto.MobileChatBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MultiPkChangeRoundProto.MultiPkChangeRoundBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MultiPkLoseToWinProto.MultiPkLoseToWinBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MultiPkQueryTeamProto.MultiPkQueryTeamBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkEndBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkExcludeErrorBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkKitAddBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkRebornBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkRemindAnswerBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkRoundBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkSendCallBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.MusicPkProto.MusicPkUseKitBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ShooterBuffProto;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ShooterBuffProto.RiseUpBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.ShooterBuffProto.ShooterPrizeBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.TankGameInfoProto.TankDetailInfoBody;
import com.zaltatro.dorvatia.allinone.watch.common.socket.entity.proto.TankGameInfoProto.TankGameInfoBody;
import com.zaltatro.dorvatia.allinone.watch.gift.agent.GiftReceiveInfo;
import com.zaltatro.dorvatia.allinone.watch.intimacygame.chat.IntiGameChatEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.ChorusInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.ContentStyle;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.LinkStyles;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftProto.ContentStyleBody;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.TravelSendGiftProto.TravelSendGiftBody;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.resource.MusicPkConverter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPKResultInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkCallRewardInfoVO;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkEndInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkExcludeErrorNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkHelperUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkKitAddNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkPublicChatMsgInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRebornNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRemindAnswerNotice;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSendCallMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSimpleUserInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkUseKitNotice;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.AllSetCeremonyGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ClanPkQuickMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LuckyNumInfoMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileChatMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MonsterSocketMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MultiPkChangeRoundEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MultiPkLoseToWinEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MultiPkQueryTeamEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MusicGuessChatTipsMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.NotMoneyHeadlineEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PrizeTriggerMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.StarGameChangeMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.TextList;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CommonChatContentMsg;
import com.zaltatro.dorvatia.allinone.watch.musicguess.MusicGuessSocketConverter;
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessGameStatusChangeEntity;
import com.zaltatro.dorvatia.allinone.watch.musicguess.entity.MusicGuessH5ContentEntity;
import com.zaltatro.dorvatia.proto.socket.live.entity.msg.headline.NotMoneyHeadlineProto.NotMoneyHeadlineBody;
import com.zaltatro.dorvatia.proto.socket.live.entity.msg.headline.NotMoneyHeadlineProto.TextListBody;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One instance can convert any number of packets in turn. Its only state is the Gson instance and
 * the extra handler, both set once in the constructor. Each call builds fresh result objects. The
 * return type is Object because the command decides the concrete class, so callers must test with
 * instanceof or cast by command.
 */
public class LiveRoomSocketConverter implements SocketConverter {
    /**
     * Shared decoder for JSON payloads. It is used when a body's contentType is 0 in the
     * enter-room, chat and star-game converters, and always by the chorus converter.
     */
    private Gson gson;
    /**
     * Receives the commands from 400103 to 400111 except 400108. It may be null, in which case
     * each of those commands converts to null and is not handled anywhere else.
     */
    private ExtraSocketHandler extHandler;

    /**
     * The handler is looked up once here and not again later, so a handler registered with
     * FactoryProvider after this converter is built is never seen by this instance.
     */
    public LiveRoomSocketConverter() {
        this.gson = new Gson();
        this.extHandler = FactoryProvider.getInstance().getSocketAgent();
    }

    /**
     * Public entry point. Any Throwable from convertInner or the converters it calls is caught,
     * logged to both AppLogger and Logger, and turned into null. A malformed packet therefore
     * never breaks the socket reading loop that calls this.
     */
    @Override
    public Object convert(SocketPacket packet) {
        // obj is never assigned, so the catch branch below always returns null.
        Object obj = null;
        try {
            return convertInner(packet);
        } catch (Throwable e) {
            // The exception is logged twice, under the socket tag of AppLogger and through Logger.
            // Removing either one drops that log channel for conversion failures.
            AppLogger.d("socket", "LiveRoomSocketConverter", "Convert, convertInner error: " + e);
            Logger.log("LiveRoomSocketConverter", "convert error:" + e);
            return obj;
        }
    }

    /**
     * Dispatches by content type first and by command second. The same command number can mean
     * different things in the two switches: 501 with a TankGameBody becomes a chat message, while
     * 501 with a ChatMsgBody falls to that switch's default and gives null.
     */
    private Object convertInner(SocketPacket packet) {
        // Plain SocketPackets that are not responses carry no command to dispatch on, so they are
        // logged and dropped with null.
        if (!(packet instanceof SocketResponse)) {
            AppLogger.d("socket", "LiveRoomSocketConverter", "ConvertInner, unexpected response: " + packet);
            return null;
        }
        SocketResponse response = (SocketResponse) packet;
        // The decoded body object decides which switch runs. Content of any other type reaches the
        // final return null without being inspected.
        Object content = response.getContent();
        int cmd;
        // For TankGameBody the command is read from the response with getCmd, not from the body's
        // own cmd field. The body's cmd is copied into several results later, but it is never used
        // to route.
        if (content instanceof TankGameBody) {
            TankGameBody body = (TankGameBody) content;
            cmd = response.getCmd();
            // Each case returns directly, so there is no fall-through except where case labels are
            // stacked. Unknown commands reach default and yield null rather than an error.
            switch (cmd) {
                case 201:
                    return toEnterRoomMsg(body);
                case 501:
                    return toMobileChatMsg(body);
                case 601:
                    // The response is passed along with the body so the gift converter can copy
                    // the request number from the response header, which the body does not carry.
                    return toGiftSendMsg(response, body);
                case 300205:
                    // Chorus data is always decoded as JSON, whatever contentType the body
                    // reports.
                    return toChorus(body);
                case 302315:
                    return toMonsterSocket(body);
                case 302316:
                    return toShooterCriticalBuff(body);
                case 302607:
                    return toClanPkQuick(body);
                case 303901:
                    return toRewardUpdate(body);
                case 304005:
                    return toDanceBossEnter(body);
                case 304008:
                    return toDanceStartOrEndService(body);
                case 304009:
                    return toDanceOrderStatusChange(body);
                case 400001:
                    return toAllSetCeremonyGift(body);
                // Commands 400004 and 400005 share one converter, so the resulting entity does not
                // record which of the two arrived. Its biz field is the only distinguishing value
                // carried over.
                case 400004:
                case 400005:
                    return toNotMoneyHeadline(body);
                case 400101:
                    return toLuckyNumInfo(body);
                case 400102:
                    return toPrizeTrigger(body);
                // From here to 400111 (400108 has no case) the body is handed to the extra handler
                // untouched. Whatever that handler returns, including null, is the result.
                case 400103:
                    return this.extHandler != null ? this.extHandler.convertCmd400103(body) : null;
                case 400104:
                    return this.extHandler != null ? this.extHandler.convertCmd400104(body) : null;
                case 400105:
                    return this.extHandler != null ? this.extHandler.convertCmd400105(body) : null;
                case 400106:
                    return this.extHandler != null ? this.extHandler.convertCmd400106(body) : null;
                case 400107:
                    return this.extHandler != null ? this.extHandler.convertCmd400107(body) : null;
                case 400109:
                    return this.extHandler != null ? this.extHandler.convertCmd400109(body) : null;
                case 400110:
                    return this.extHandler != null ? this.extHandler.convertCmd400110(body) : null;
                case 400111:
                    return this.extHandler != null ? this.extHandler.convertCmd400111(body) : null;
                case 400112:
                    return toTankGameInfo(body);
                // Three commands share the common-chat converter. As with the headline pair, the
                // exact command number is not stored in the result.
                case 400301:
                case 400302:
                case 400303:
                    return toCommonChatMsg(body);
                case 400304:
                    return toOldFriendRecall(body);
                // Three commands share the travel-gift converter, which keeps the key, biz and
                // jumpRoomId fields that arrive in the body.
                case 400307:
                case 400308:
                case 400309:
                    return toTravelSendGift(body);
                case 400401:
                    return toChallengeStartOrEnd(body);
                case 400402:
                    return toChallengeRefund(body);
                case 400403:
                    return toChallengeOrderCreated(body);
                case 400404:
                    return toChallengeOrderFinished(body);
                case 400406:
                    return toRoomDanceStartOrEnd(body);
                case 400407:
                    return toRoomDanceRefund(body);
                case 400408:
                    return toRoomDanceCreated(body);
                case 400409:
                    return toRoomDanceRemindWait(body);
                case 400410:
                    return toRoomDanceScore(body);
                case 400601:
                    return toStarGameChange(body);
                case 400701:
                    return toMultiPkChangeRound(body);
                case 400702:
                    return toMultiPkLoseToWin(body);
                case 400703:
                    return toMultiPkQueryTeam(body);
                // Commands 401001 and 401002 return the parsed protobuf bodies themselves, not app
                // entities. Callers then read proto fields directly.
                case 401001:
                    return toMusicPkCallRewardVo(body);
                case 401002:
                    return toMusicPkCallRewardInfo(body);
                case 401401:
                    return toIntiGameChat(body);
                case 401601:
                    return toMusicPkInfo(body);
                case 401602:
                    return toMusicPkRoundInfo(body);
                case 401603:
                    return toMusicPkEndInfo(body);
                case 401604:
                    return toMusicPkPublicChatMsg(body);
                case 401605:
                    return toMusicPkResultInfo(body);
                case 401607:
                    return toMusicPkExcludeErrorNotice(body);
                case 401608:
                    return toMusicPkRebornNotice(body);
                case 401609:
                    return toMusicPkRemindAnswerNotice(body);
                case 401610:
                    return toMusicPkUseKitNotice(body);
                // The five music-guess commands from 401611 to 401615 are converted by
                // MusicGuessSocketConverter from the raw TankGameBody.
                case 401611:
                    return toMusicGuessChatTips(body);
                case 401612:
                    return toMusicGuessChatTipsAlt(body);
                case 401613:
                    return toMusicGuessStatusChange(body);
                case 401614:
                    return toMusicGuessH5Content(body);
                case 401615:
                    return toMusicGuessH5ContentAlt(body);
                case 401617:
                    return toMusicPkKitAddNotice(body);
                case 401618:
                    return toMusicPkSendCallMsg(body);
                // The largest command number in this switch. It returns the parsed proto for
                // intimacy-game tips.
                case 6010001:
                    return toIntimacyGameTips(body);
                // Any command not listed, including 400108 and 401606, gives null.
                default:
                    return null;
            }
        } else if (content instanceof ChatMsgBody) {
            ChatMsgBody msg = (ChatMsgBody) content;
            cmd = response.getCmd();
            switch (cmd) {
                case 400305:
                    return toMobileChatMsg(msg);
                case 400306:
                    // This calls the ChatMsgBody overload of toGiftSendMsg. That overload also
                    // copies the source block, which the TankGameBody overload does not.
                    return toGiftSendMsg(response, msg);
                default:
                    return null;
            }
        }
        // Reached for content that is neither TankGameBody nor ChatMsgBody, for example a null
        // content.
        return null;
    }

    /**
     * Parses the game-chat proto from the body bytes into an IntiGameChatEntity. Parse errors are
     * printed and turn into null. Empty strings are not copied, so the entity keeps whatever
     * defaults its own constructor gives content and subContent.
     */
    private IntiGameChatEntity toIntiGameChat(TankGameBody tankGameBody) {
        try {
            IntiGameChatBody body = IntiGameChatBody.parseFrom(tankGameBody.content);
            if (body != null) {
                IntiGameChatEntity entity = new IntiGameChatEntity();
                // TextUtils.isEmpty is true for null as well as "". A body with content "" leaves
                // the entity's content as it was at construction.
                if (!TextUtils.isEmpty(body.content)) {
                    entity.setContent(body.content);
                }
                int i;
                // Picture URLs are appended to the list that getPicUrls returns, in array order.
                // With picUrls ["a","b"] the list gains "a" then "b" after anything it already
                // held. A missing or empty array adds nothing.
                if (body.picUrls != null && body.picUrls.length > 0) {
                    for (i = 0; i < body.picUrls.length; i++) {
                        entity.getPicUrls().add(body.picUrls[i]);
                    }
                }
                if (!TextUtils.isEmpty(body.subContent)) {
                    entity.setSubContent(body.subContent);
                }
                // The id and type are copied without checks, so proto defaults such as 0 pass
                // through unchanged.
                entity.setKugouId(body.kugouId);
                entity.setType(body.type);
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Music-PK start data is parsed as MusicPkProto.MusicPk, and the mapping to MusicPkInfo is
     * left to MusicPkConverter. A null body or any exception from parsing or mapping gives null.
     */
    private MusicPkInfo toMusicPkInfo(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            return MusicPkConverter.convertMusicPk(MusicPkProto.MusicPk.parseFrom(body.content));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A round body without its nested round message returns null before MusicPkConverter is
     * called, so convertRound is only given a present round.
     */
    private MusicPkRoundInfo toMusicPkRoundInfo(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkRoundBody musicPkRoundBody = MusicPkRoundBody.parseFrom(body.content);
            if (musicPkRoundBody == null || musicPkRoundBody.round == null) {
                return null;
            }
            return MusicPkConverter.convertRound(musicPkRoundBody.round);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The pkId comes from the parsed payload, but the time comes from the outer TankGameBody
     * envelope, not from the payload. The end notice is therefore stamped with the socket message
     * time.
     */
    private MusicPkEndInfo toMusicPkEndInfo(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            return new MusicPkEndInfo(MusicPkEndBody.parseFrom(body.content).pkId, body.time);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Public chat messages inside a music PK are parsed as MusicPkProto.PublicChatMsg and mapped
     * by MusicPkConverter. Any failure gives null.
     */
    private MusicPkPublicChatMsgInfo toMusicPkPublicChatMsg(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            return MusicPkConverter.convertPublicChatMsg(MusicPkProto.PublicChatMsg.parseFrom(body.content));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Result data is parsed as MusicPkProto.ResultInfo and mapped by
     * MusicPkConverter.convertResult. A null body or a parse or mapping exception gives null.
     */
    private MusicPKResultInfo toMusicPkResultInfo(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            return MusicPkConverter.convertResult(MusicPkProto.ResultInfo.parseFrom(body.content));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the exclude-error notice. The sender's nickname and logo go into the notice twice: as
     * plain constructor arguments and wrapped in a MusicPkHelperUserInfo passed as the last
     * argument. Consumers may read either form, so both must stay in step when fields change.
     */
    private MusicPkExcludeErrorNotice toMusicPkExcludeErrorNotice(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkExcludeErrorBody musicPkExcludeErrorBody = MusicPkExcludeErrorBody.parseFrom(body.content);
            if (musicPkExcludeErrorBody != null) {
                // The helper user info holds only logo and nickname. No other user field is set on
                // it here.
                MusicPkHelperUserInfo musicPkHelperUserInfo = new MusicPkHelperUserInfo();
                musicPkHelperUserInfo.setUserLogo(musicPkExcludeErrorBody.userLogo);
                musicPkHelperUserInfo.setNickName(musicPkExcludeErrorBody.nickName);
                // Constructor arguments are positional, so reordering them silently swaps values
                // of the same type, such as the String fields nickName, userLogo, desc and picUrl.
                return new MusicPkExcludeErrorNotice(musicPkExcludeErrorBody.nickName, musicPkExcludeErrorBody.userLogo, musicPkExcludeErrorBody.desc, musicPkExcludeErrorBody.picUrl, musicPkExcludeErrorBody.roundId, musicPkExcludeErrorBody.chatMsg, musicPkExcludeErrorBody.answerType, musicPkExcludeErrorBody.excludeOption, musicPkExcludeErrorBody.excludeContentSeqList, musicPkExcludeErrorBody.starKugouId, musicPkExcludeErrorBody.serverTime, musicPkExcludeErrorBody.excludeStatus, musicPkHelperUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as the exclude-error notice. Nickname and logo are passed both directly and
     * inside a MusicPkHelperUserInfo, and rebornStatus takes the place of the exclude fields.
     */
    private MusicPkRebornNotice toMusicPkRebornNotice(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkRebornBody musicPkRebornBody = MusicPkRebornBody.parseFrom(body.content);
            if (musicPkRebornBody != null) {
                MusicPkHelperUserInfo musicPkHelperUserInfo = new MusicPkHelperUserInfo();
                musicPkHelperUserInfo.setUserLogo(musicPkRebornBody.userLogo);
                musicPkHelperUserInfo.setNickName(musicPkRebornBody.nickName);
                return new MusicPkRebornNotice(musicPkRebornBody.nickName, musicPkRebornBody.userLogo, musicPkRebornBody.desc, musicPkRebornBody.picUrl, musicPkRebornBody.roundId, musicPkRebornBody.chatMsg, musicPkRebornBody.starKugouId, musicPkRebornBody.serverTime, musicPkRebornBody.rebornStatus, musicPkHelperUserInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the remind-answer notice with a null logo list first. The list is then filled from
     * the proto array only when that array has at least one entry. With no logos the notice keeps
     * null rather than an empty list.
     */
    private MusicPkRemindAnswerNotice toMusicPkRemindAnswerNotice(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkRemindAnswerBody musicPkRemindAnswerBody = MusicPkRemindAnswerBody.parseFrom(body.content);
            if (musicPkRemindAnswerBody != null) {
                MusicPkRemindAnswerNotice musicPkRemindAnswerNotice = new MusicPkRemindAnswerNotice(musicPkRemindAnswerBody.questionId, musicPkRemindAnswerBody.roundId, musicPkRemindAnswerBody.answerType, musicPkRemindAnswerBody.userAnswer, musicPkRemindAnswerBody.remindCount, musicPkRemindAnswerBody.serverTime, musicPkRemindAnswerBody.remindType, musicPkRemindAnswerBody.userKugouId, null, musicPkRemindAnswerBody.burstLightCount);
                if (musicPkRemindAnswerBody.userLogoList != null && musicPkRemindAnswerBody.userLogoList.length > 0) {
                    // Arrays.asList gives a fixed-size list backed by the proto array, so code
                    // that later tries to add or remove logos from this list would throw.
                    musicPkRemindAnswerNotice.setUserLogoList(Arrays.asList(musicPkRemindAnswerBody.userLogoList));
                }
                return musicPkRemindAnswerNotice;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Turns a send-call message into MusicPkSendCallMsg. The nested currentValue proto, when
     * present, becomes a MusicPkCallRewardInfoVO, and all six of its fields are copied in
     * constructor order.
     */
    private MusicPkSendCallMsg toMusicPkSendCallMsg(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkSendCallBody musicPkSendCallBody = MusicPkSendCallBody.parseFrom(body.content);
            if (musicPkSendCallBody != null) {
                // The reward value starts as null and is only set when currentValue is present.
                MusicPkSendCallMsg musicPkSendCallMsg = new MusicPkSendCallMsg(musicPkSendCallBody.addCallVaule, null, musicPkSendCallBody.kugouId);
                if (musicPkSendCallBody.currentValue != null) {
                    // Fields are taken in the order kitName, nextValue, totalValue, currentValue,
                    // coin, hasMore. The nested proto's own currentValue field is distinct from
                    // the outer message's currentValue, which is the whole nested block.
                    musicPkSendCallMsg.setCurrentValue(new MusicPkCallRewardInfoVO(musicPkSendCallBody.currentValue.kitName, musicPkSendCallBody.currentValue.nextValue, musicPkSendCallBody.currentValue.totalValue, musicPkSendCallBody.currentValue.currentValue, musicPkSendCallBody.currentValue.coin, musicPkSendCallBody.currentValue.hasMore));
                }
                return musicPkSendCallMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the kit-add notice with a null contributor first. A MusicPkSimpleUserInfo is attached
     * only when the proto carries contributionUserInfo, so callers must allow a notice without a
     * contributor.
     */
    private MusicPkKitAddNotice toMusicPkKitAddNotice(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkKitAddBody musicPkKitAddBody = MusicPkKitAddBody.parseFrom(body.content);
            if (musicPkKitAddBody != null) {
                MusicPkKitAddNotice musicPkKitAddNotice = new MusicPkKitAddNotice(musicPkKitAddBody.pkId, musicPkKitAddBody.starKugouId, musicPkKitAddBody.kitType, musicPkKitAddBody.name, musicPkKitAddBody.chatMsg, musicPkKitAddBody.serverTime, musicPkKitAddBody.remainBuyCount, musicPkKitAddBody.addType, null, musicPkKitAddBody.iconUrl);
                if (musicPkKitAddBody.contributionUserInfo != null) {
                    // Copies kugouId, nickName, userLogo, contributionValue and userId of the
                    // contributor, in that constructor order.
                    musicPkKitAddNotice.setContributionUserInfo(new MusicPkSimpleUserInfo(musicPkKitAddBody.contributionUserInfo.kugouId, musicPkKitAddBody.contributionUserInfo.nickName, musicPkKitAddBody.contributionUserInfo.userLogo, musicPkKitAddBody.contributionUserInfo.contributionValue, musicPkKitAddBody.contributionUserInfo.userId));
                }
                return musicPkKitAddNotice;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Use-kit notices map one-to-one from the proto. The notice constructor takes eleven
     * positional values, so any change to it must keep this argument order.
     */
    private MusicPkUseKitNotice toMusicPkUseKitNotice(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            MusicPkUseKitBody musicPkUseKitBody = MusicPkUseKitBody.parseFrom(body.content);
            if (musicPkUseKitBody != null) {
                // showTips is boxed to match the notice constructor.
                return new MusicPkUseKitNotice(musicPkUseKitBody.roundId, musicPkUseKitBody.chatMsg, musicPkUseKitBody.type, musicPkUseKitBody.name, musicPkUseKitBody.starKugouId, musicPkUseKitBody.serverTime, Boolean.valueOf(musicPkUseKitBody.showTips), musicPkUseKitBody.nickName, musicPkUseKitBody.userLogo, musicPkUseKitBody.picUrl, musicPkUseKitBody.desc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the non-money headline entity. The proto's repeated fields (images, contents,
     * bgColors, borderColors) become lists through Arrays.asList, and each textList entry becomes
     * a TextList carrying only bold and color. Any exception inside is printed and yields null.
     */
    private NotMoneyHeadlineEntity toNotMoneyHeadline(TankGameBody body) {
        if (body == null) {
            return null;
        }
        try {
            NotMoneyHeadlineBody notMoneyHeadlineBody = NotMoneyHeadlineBody.parseFrom(body.content);
            if (notMoneyHeadlineBody != null) {
                NotMoneyHeadlineEntity notMoneyHeadlineEntity = new NotMoneyHeadlineEntity();
                notMoneyHeadlineEntity.setId(notMoneyHeadlineBody.id);
                notMoneyHeadlineEntity.setBiz(notMoneyHeadlineBody.biz);
                // Each Arrays.asList result is a fixed-size view over the proto array and keeps
                // its order. For example, images ["x","y"] gives a two-element list ["x","y"].
                notMoneyHeadlineEntity.setImageList(Arrays.asList(notMoneyHeadlineBody.images));
                notMoneyHeadlineEntity.setContents(Arrays.asList(notMoneyHeadlineBody.contents));
                notMoneyHeadlineEntity.setBgColor(Arrays.asList(notMoneyHeadlineBody.bgColors));
                notMoneyHeadlineEntity.setBorderColor(Arrays.asList(notMoneyHeadlineBody.borderColors));
                notMoneyHeadlineEntity.setLink(notMoneyHeadlineBody.link);
                notMoneyHeadlineEntity.setTemplate(notMoneyHeadlineBody.template);
                notMoneyHeadlineEntity.setCurrentTime(notMoneyHeadlineBody.currentTime);
                notMoneyHeadlineEntity.setShowTime(notMoneyHeadlineBody.showTime);
                notMoneyHeadlineEntity.setExpireTime(notMoneyHeadlineBody.expireTime);
                // liveMap is assigned as is, so the entity and the proto share the same map
                // object.
                notMoneyHeadlineEntity.setLiveMap(notMoneyHeadlineBody.liveMap);
                // Text styles are rebuilt in order, one TextList per element. Three TextListBody
                // entries give three TextList objects with the same bold and color values, and no
                // other field of the body is copied.
                TextListBody[] textListBodies = notMoneyHeadlineBody.textList;
                List<TextList> textList = new ArrayList<>();
                for (TextListBody textListBody : textListBodies) {
                    TextList textList1 = new TextList();
                    textList1.setBold(textListBody.bold);
                    textList1.setColor(textListBody.color);
                    textList.add(textList1);
                }
                notMoneyHeadlineEntity.setTextList(textList);
                return notMoneyHeadlineEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a travel-gift body to TravelSendGiftEntity. The link style is read without a null
     * check, so a body without linkStyle throws inside the try, and the Throwable catch turns that
     * into null. The same catch covers a null body.
     */
    private TravelSendGiftEntity toTravelSendGift(TankGameBody body) {
        try {
            TravelSendGiftBody travelSendGiftBody = TravelSendGiftBody.parseFrom(body.content);
            // LinkStyles takes boxed values, so the boolean bold and the int linkType and fontSize
            // are wrapped with valueOf. The other five arguments are Strings copied straight from
            // the link style.
            LinkStyles linkStyles = new LinkStyles(travelSendGiftBody.linkStyle.link, travelSendGiftBody.linkStyle.linkContent, Boolean.valueOf(travelSendGiftBody.linkStyle.bold), travelSendGiftBody.linkStyle.color, Integer.valueOf(travelSendGiftBody.linkStyle.linkType), travelSendGiftBody.linkStyle.bgTopColor, travelSendGiftBody.linkStyle.bgBottomColor, Integer.valueOf(travelSendGiftBody.linkStyle.fontSize));
            ArrayList<ContentStyle> contentStyles = new ArrayList<>();
            for (ContentStyleBody styleBody : travelSendGiftBody.contentStyles) {
                // The order of contentStyles is kept. bold and fontSize are boxed because the
                // constructor takes object types.
                contentStyles.add(new ContentStyle(styleBody.content, Boolean.valueOf(styleBody.bold), styleBody.lightColor, styleBody.darkColor, Integer.valueOf(styleBody.fontSize)));
            }
            // images and extraJson are passed through as they are, and jumpRoomId and clickType
            // are boxed to match the entity constructor.
            return new TravelSendGiftEntity(travelSendGiftBody.biz, travelSendGiftBody.key, Integer.valueOf(travelSendGiftBody.jumpRoomId), linkStyles, Integer.valueOf(travelSendGiftBody.clickType), contentStyles, travelSendGiftBody.images, travelSendGiftBody.extraJson);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the tank game header fields and, when present, the nested tank detail. A message
     * without tankInfo still returns an entity, with tankInfo left at whatever the entity sets by
     * default.
     */
    private TankGameInfoEntity toTankGameInfo(TankGameBody body) {
        try {
            TankGameInfoBody tankGameInfoBody = TankGameInfoBody.parseFrom(body.content);
            TankGameInfoEntity entity = new TankGameInfoEntity();
            entity.systime = tankGameInfoBody.systime;
            entity.pkId = tankGameInfoBody.pkId;
            entity.timeAt = tankGameInfoBody.timeAt;
            entity.kgId = tankGameInfoBody.kgId;
            // The detail is copied field by field into a new TankDetailInfo rather than kept as
            // the proto, so later changes to the proto object do not reach the entity.
            TankDetailInfoBody tankInfo = tankGameInfoBody.tankInfo;
            if (tankInfo != null) {
                TankGameInfoEntity.TankDetailInfo tankDetailInfo = new TankGameInfoEntity.TankDetailInfo();
                tankDetailInfo.tankId = tankInfo.tankId;
                tankDetailInfo.x = tankInfo.x;
                tankDetailInfo.y = tankInfo.y;
                tankDetailInfo.tankAngle = tankInfo.tankAngle;
                tankDetailInfo.gunAngle = tankInfo.gunAngle;
                tankDetailInfo.horizontal = tankInfo.horizontal;
                tankDetailInfo.force = tankInfo.force;
                entity.tankInfo = tankDetailInfo;
            }
            return entity;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The intimacy game tips of 6010001 go out as the proto itself, which its delegates read.
     */
    private IntimacyGame.IntimacyGameTips toIntimacyGameTips(TankGameBody body) {
        // Returns the parsed proto without wrapping. A parse exception is printed and gives null.
        try {
            return IntimacyGame.IntimacyGameTips.parseFrom(body.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the parsed MusicPkCallRewardVoBody itself, so the caller sees proto field names and
     * types directly.
     */
    private MusicPkCallRewardVoBody toMusicPkCallRewardVo(TankGameBody body) {
        try {
            return MusicPkCallRewardVoBody.parseFrom(body.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the call-reward value converter, but it parses the MusicPkCallRewardBody message for
     * command 401002.
     */
    private MusicPkCallRewardBody toMusicPkCallRewardInfo(TankGameBody body) {
        try {
            return MusicPkCallRewardBody.parseFrom(body.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a dance score. The order id arrives as a string and is turned into a long with
     * Long.parseLong: "123" gives 123, while "" or "abc" throws NumberFormatException. That
     * exception is caught here, printed, and the method returns null.
     */
    private RoomDanceScoreEntity toRoomDanceScore(TankGameBody body) {
        try {
            RoomDanceScoreBody roomDanceScoreBody = RoomDanceScoreBody.parseFrom(body.content);
            if (roomDanceScoreBody != null) {
                RoomDanceScoreEntity roomDanceScoreEntity = new RoomDanceScoreEntity();
                roomDanceScoreEntity.orderId = Long.parseLong(roomDanceScoreBody.orderId);
                roomDanceScoreEntity.kugouId = roomDanceScoreBody.kugouId;
                roomDanceScoreEntity.starKugouId = roomDanceScoreBody.starKugouId;
                roomDanceScoreEntity.nickName = roomDanceScoreBody.nickName;
                roomDanceScoreEntity.score = roomDanceScoreBody.score;
                roomDanceScoreEntity.remark = roomDanceScoreBody.remark;
                return roomDanceScoreEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the score and start-or-end converters, this copies orderId as it arrives, with no
     * string-to-long parsing. A change to the order id type must be handled separately in each
     * dance converter.
     */
    private RoomDanceRemindWaitEntity toRoomDanceRemindWait(TankGameBody body) {
        try {
            RoomDanceRemindWaitBody roomDanceRemindWaitBody = RoomDanceRemindWaitBody.parseFrom(body.content);
            if (roomDanceRemindWaitBody != null) {
                RoomDanceRemindWaitEntity roomDanceRemindWaitEntity = new RoomDanceRemindWaitEntity();
                roomDanceRemindWaitEntity.orderId = roomDanceRemindWaitBody.orderId;
                roomDanceRemindWaitEntity.kugouId = roomDanceRemindWaitBody.kugouId;
                roomDanceRemindWaitEntity.starKugouId = roomDanceRemindWaitBody.starKugouId;
                roomDanceRemindWaitEntity.remark = roomDanceRemindWaitBody.remark;
                roomDanceRemindWaitEntity.rewardCoin = roomDanceRemindWaitBody.rewardCoin;
                return roomDanceRemindWaitEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created-order messages copy seven fields directly. The orderId is taken as is, the same as
     * in the remind-wait converter.
     */
    private RoomDanceCreatedEntity toRoomDanceCreated(TankGameBody body) {
        try {
            RoomDanceCreatedBody roomDanceCreatedBody = RoomDanceCreatedBody.parseFrom(body.content);
            if (roomDanceCreatedBody != null) {
                RoomDanceCreatedEntity roomDanceCreatedEntity = new RoomDanceCreatedEntity();
                roomDanceCreatedEntity.orderId = roomDanceCreatedBody.orderId;
                roomDanceCreatedEntity.kugouId = roomDanceCreatedBody.kugouId;
                roomDanceCreatedEntity.starKugouId = roomDanceCreatedBody.starKugouId;
                roomDanceCreatedEntity.remark = roomDanceCreatedBody.remark;
                roomDanceCreatedEntity.rewardCoin = roomDanceCreatedBody.rewardCoin;
                roomDanceCreatedEntity.richLevel = roomDanceCreatedBody.richLevel;
                roomDanceCreatedEntity.nickName = roomDanceCreatedBody.nickName;
                return roomDanceCreatedEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The entity is created before parsing, but it is discarded if parsing throws, so callers only
     * see fully copied entities or null. Twelve fields are copied one to one, with no null checks
     * on strings.
     */
    private AllSetCeremonyGiftEntity toAllSetCeremonyGift(TankGameBody body) {
        try {
            AllSetCeremonyGiftEntity allSetCeremonyGiftEntity = new AllSetCeremonyGiftEntity();
            AllSetCeremonyBody allSetCeremonyBody = AllSetCeremonyBody.parseFrom(body.content);
            allSetCeremonyGiftEntity.senderName = allSetCeremonyBody.senderName;
            allSetCeremonyGiftEntity.receiverName = allSetCeremonyBody.receiverName;
            allSetCeremonyGiftEntity.giftName = allSetCeremonyBody.giftName;
            allSetCeremonyGiftEntity.giftId = allSetCeremonyBody.giftId;
            allSetCeremonyGiftEntity.giftImg = allSetCeremonyBody.giftImg;
            allSetCeremonyGiftEntity.giftNum = allSetCeremonyBody.giftNum;
            allSetCeremonyGiftEntity.addTime = allSetCeremonyBody.addTime;
            allSetCeremonyGiftEntity.showSeconds = allSetCeremonyBody.showSeconds;
            allSetCeremonyGiftEntity.roomId = allSetCeremonyBody.roomId;
            allSetCeremonyGiftEntity.backgroundPic = allSetCeremonyBody.backgroundPic;
            allSetCeremonyGiftEntity.appBackgroundPic = allSetCeremonyBody.appBackgroundPic;
            allSetCeremonyGiftEntity.coinValue = allSetCeremonyBody.coinValue;
            return allSetCeremonyGiftEntity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Refund messages copy both userMsg and starMsg, so the caller can show a different text
     * depending on which side it is on. The orderId is not parsed here.
     */
    private RoomDanceRefundEntity toRoomDanceRefund(TankGameBody body) {
        try {
            RoomDanceRefundBody refundBody = RoomDanceRefundBody.parseFrom(body.content);
            if (refundBody != null) {
                RoomDanceRefundEntity entity = new RoomDanceRefundEntity();
                entity.orderId = refundBody.orderId;
                entity.kugouId = refundBody.kugouId;
                entity.starKugouId = refundBody.starKugouId;
                entity.type = refundBody.type;
                entity.userMsg = refundBody.userMsg;
                entity.starMsg = refundBody.starMsg;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Start-or-end messages parse orderId from a string, like the score converter. A non-numeric
     * id makes the whole message null, even though the other fields parsed correctly.
     */
    private RoomDanceStartOrEndEntity toRoomDanceStartOrEnd(TankGameBody body) {
        try {
            RoomDanceStartOrEndBody roomDanceStartOrEndBody = RoomDanceStartOrEndBody.parseFrom(body.content);
            if (roomDanceStartOrEndBody != null) {
                RoomDanceStartOrEndEntity roomDanceStartOrEndEntity = new RoomDanceStartOrEndEntity();
                roomDanceStartOrEndEntity.orderId = Long.parseLong(roomDanceStartOrEndBody.orderId);
                roomDanceStartOrEndEntity.kugouId = roomDanceStartOrEndBody.kugouId;
                roomDanceStartOrEndEntity.nickName = roomDanceStartOrEndBody.nickName;
                roomDanceStartOrEndEntity.userLogo = roomDanceStartOrEndBody.userLogo;
                roomDanceStartOrEndEntity.starKugouId = roomDanceStartOrEndBody.starKugouId;
                roomDanceStartOrEndEntity.status = roomDanceStartOrEndBody.status;
                roomDanceStartOrEndEntity.type = roomDanceStartOrEndBody.type;
                roomDanceStartOrEndEntity.remark = roomDanceStartOrEndBody.remark;
                roomDanceStartOrEndEntity.richLevel = roomDanceStartOrEndBody.richLevel;
                roomDanceStartOrEndEntity.userId = roomDanceStartOrEndBody.userId;
                roomDanceStartOrEndEntity.rewardCoin = roomDanceStartOrEndBody.rewardCoin;
                return roomDanceStartOrEndEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Commands 401611 and 401612 both produce MusicGuessChatTipsMsg, but through different
     * MusicGuessSocketConverter methods, so the same result class can be filled in two ways.
     */
    private MusicGuessChatTipsMsg toMusicGuessChatTips(TankGameBody body) {
        return MusicGuessSocketConverter.convertToChatTipsMsg(body);
    }

    private MusicGuessChatTipsMsg toMusicGuessChatTipsAlt(TankGameBody body) {
        return MusicGuessSocketConverter.convertToTypedChatTipsMsg(body);
    }

    /**
     * The game status change for command 401613 is decoded by MusicGuessSocketConverter. Its null
     * and error handling lives there, not here.
     */
    private MusicGuessGameStatusChangeEntity toMusicGuessStatusChange(TankGameBody body) {
        return MusicGuessSocketConverter.convertToGameStatusChangeEntity(body);
    }

    /**
     * Commands 401614 and 401615 both produce MusicGuessH5ContentEntity. The first uses
     * convertToAllStationMsg and the second uses convertToRoomMsg.
     */
    private MusicGuessH5ContentEntity toMusicGuessH5Content(TankGameBody body) {
        return MusicGuessSocketConverter.convertToAllStationMsg(body);
    }

    private MusicGuessH5ContentEntity toMusicGuessH5ContentAlt(TankGameBody body) {
        return MusicGuessSocketConverter.convertToRoomMsg(body);
    }

    /**
     * The result depends on the body's contentType. 0 decodes JSON into a new StarGameChangeMsg
     * that replaces the one created first. 1 parses protobuf and copies cid, gameId, gameName and
     * the id into the created message. Any other value returns the created message with no fields
     * set.
     */
    private StarGameChangeMsg toStarGameChange(TankGameBody body) {
        try {
            StarGameChangeMsg starGameChangeMsg = new StarGameChangeMsg();
            // contentType 0: JSON payload, 1: protobuf payload
            if (body.contentType == 0) {
                // The bytes are decoded as UTF-8 before Gson parses them. The checked
                // UnsupportedEncodingException is handled by the surrounding catch, which returns
                // null.
                starGameChangeMsg = this.gson.fromJson(new String(body.content, "utf-8"), StarGameChangeMsg.class);
            } else if (body.contentType == 1) {
                StarGameChangeBody starGameChangeBody = StarGameChangeBody.parseFrom(body.content);
                starGameChangeMsg.setCid(starGameChangeBody.cid);
                starGameChangeMsg.setGameId(starGameChangeBody.gameId);
                starGameChangeMsg.setGameName(starGameChangeBody.gameName);
                starGameChangeMsg.setKugouId(starGameChangeBody.kugouId);
            }
            return starGameChangeMsg;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dance-order status changes copy type, msg and rewardId with no conversion.
     */
    private DanceOrderStatusChangeEntity toDanceOrderStatusChange(TankGameBody body) {
        try {
            DanceOrderStatusBody danceOrderStatusBody = DanceOrderStatusBody.parseFrom(body.content);
            if (danceOrderStatusBody != null) {
                DanceOrderStatusChangeEntity entity = new DanceOrderStatusChangeEntity();
                entity.type = danceOrderStatusBody.type;
                entity.msg = danceOrderStatusBody.msg;
                entity.rewardId = danceOrderStatusBody.rewardId;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both ids are parsed from strings. If either one is empty or not numeric, the whole result is
     * null, even when the other id parsed correctly.
     */
    private DanceBossEnterSocketEntity toDanceBossEnter(TankGameBody body) {
        try {
            DanceBossEnterBody danceBossEnterBody = DanceBossEnterBody.parseFrom(body.content);
            if (danceBossEnterBody != null) {
                DanceBossEnterSocketEntity entity = new DanceBossEnterSocketEntity();
                entity.rewardId = Long.parseLong(danceBossEnterBody.rewardId);
                entity.userKugouId = Long.parseLong(danceBossEnterBody.userKugouId);
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Two string ids, kugouId and rewardId, are parsed to long before the string fields are
     * copied. A failure on either one gives null instead of a partial entity.
     */
    private DanceStartOrEndServiceSocketEntity toDanceStartOrEndService(TankGameBody body) {
        try {
            DanceStartOrEndBody danceStartOrEndBody = DanceStartOrEndBody.parseFrom(body.content);
            if (danceStartOrEndBody != null) {
                DanceStartOrEndServiceSocketEntity entity = new DanceStartOrEndServiceSocketEntity();
                entity.kugouId = Long.parseLong(danceStartOrEndBody.kugouId);
                entity.rewardId = Long.parseLong(danceStartOrEndBody.rewardId);
                entity.starNickName = danceStartOrEndBody.starNickName;
                entity.status = danceStartOrEndBody.status;
                entity.type = danceStartOrEndBody.type;
                entity.userLogo = danceStartOrEndBody.userLogo;
                entity.userNickName = danceStartOrEndBody.userNickName;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reward updates parse kugouId and rewardId from strings, like the dance-boss converter.
     * tabIds is assigned as is, so the entity shares that value with the proto.
     */
    private RewardUpdateEntity toRewardUpdate(TankGameBody body) {
        try {
            RewardUpdateBody rewardUpdateBody = RewardUpdateBody.parseFrom(body.content);
            if (rewardUpdateBody != null) {
                RewardUpdateEntity entity = new RewardUpdateEntity();
                entity.kugouId = Long.parseLong(rewardUpdateBody.kugouId);
                entity.rewardId = Long.parseLong(rewardUpdateBody.rewardId);
                entity.rewardType = rewardUpdateBody.rewardType;
                entity.msgType = rewardUpdateBody.msgType;
                entity.tabIds = rewardUpdateBody.tabIds;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the enter-room message from a TankGameBody. The numeric header ids are turned into
     * strings with String.valueOf, so 1001 becomes "1001". The sender info is converted only when
     * present. Content is decoded by contentType: 0 is JSON and 1 is protobuf. Any Throwable from
     * decoding throws away the whole message, header included, and returns null without logging.
     */
    private EnterRoomMsg toEnterRoomMsg(TankGameBody body) {
        EnterRoomMsg entity = new EnterRoomMsg();
        entity.cmd = body.cmd;
        // String.valueOf on a number never yields null, so these id fields are always set, even
        // when the proto left them at 0.
        entity.roomid = String.valueOf(body.roomId);
        entity.senderid = String.valueOf(body.senderId);
        entity.receiverid = String.valueOf(body.receiverId);
        entity.senderkugouid = String.valueOf(body.senderKugouId);
        entity.time = body.time;
        entity.setGid(String.valueOf(body.gid));
        entity.setRpt(body.rpt);
        entity.extByteString = body.extByteString;
        if (body.senderInfo != null) {
            entity.sinfo = toEnterRoomSInfo(body.senderInfo);
        }
        try {
            // A contentType other than 0 or 1 leaves content unset but still returns the message,
            // so consumers must handle a message with no content.
            if (body.contentType == 0) {
                entity.content = this.gson.fromJson(new String(body.content, "utf-8"), EnterRoomMsg.Content.class);
            } else if (body.contentType == 1) {
                entity.content = toEnterRoomContent(EnterRoomContentBody.parseFrom(body.content));
            }
            return entity;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Copies the five sender fields this message uses: svipl, svip, ck, skname and bt. A null
     * input still returns a new, empty SInfo rather than null.
     */
    private EnterRoomMsg.SInfo toEnterRoomSInfo(SenderInfoBody senderInfoBody) {
        EnterRoomMsg.SInfo sInfo = new EnterRoomMsg.SInfo();
        if (senderInfoBody != null) {
            sInfo.svipl = senderInfoBody.svipl;
            sInfo.svip = senderInfoBody.svip;
            sInfo.ck = senderInfoBody.ck;
            sInfo.skname = senderInfoBody.skname;
            sInfo.bt = senderInfoBody.bt;
        }
        return sInfo;
    }

    /**
     * Copies seven content fields one to one. A null input gives an empty Content instead of null,
     * so the result is never null.
     */
    private EnterRoomMsg.Content toEnterRoomContent(EnterRoomContentBody contentBody) {
        EnterRoomMsg.Content content = new EnterRoomMsg.Content();
        if (contentBody != null) {
            content.nickname = contentBody.nickname;
            content.richlevel = contentBody.richlevel;
            content.userid = contentBody.userid;
            content.referer = contentBody.referer;
            content.wellcomes = contentBody.wellcomes;
            content.img = contentBody.img;
            content.location = contentBody.location;
        }
        return content;
    }

    /**
     * Builds a chat message from a ChatMsgBody. The header ids become strings, the sender info,
     * risk and source blocks are converted when present, and the content is decoded by contentType
     * as in the enter-room converter. A decoding failure returns null for the whole message. This
     * overload differs from the TankGameBody one only by also copying source.
     */
    public MobileChatMsg toMobileChatMsg(ChatMsgBody body) {
        MobileChatMsg entity = new MobileChatMsg();
        entity.cmd = body.cmd;
        entity.roomid = String.valueOf(body.roomId);
        entity.senderid = String.valueOf(body.senderId);
        entity.receiverid = String.valueOf(body.receiverId);
        entity.time = body.time;
        entity.senderkugouid = String.valueOf(body.senderKugouId);
        entity.receiverkugouid = String.valueOf(body.receiverKugouId);
        entity.setGid(String.valueOf(body.gid));
        entity.setRpt(body.rpt);
        entity.extByteString = body.extByteString;
        if (body.senderInfo != null) {
            entity.sinfo = toMobileChatSInfo(body.senderInfo);
        }
        if (body.risk != null) {
            // body.risk here is a ChatRiskBody, so the ChatRiskBody overload of toChatRisk is the
            // one called.
            entity.risk = toChatRisk(body.risk);
        }
        if (body.source != null) {
            entity.source = toChatSource(body.source);
        }
        try {
            if (body.contentType == 0) {
                entity.content = this.gson.fromJson(new String(body.content, "utf-8"), MobileChatMsg.Content.class);
            } else if (body.contentType == 1) {
                entity.content = toMobileChatContent(MobileChatBody.parseFrom(body.content));
            }
            return entity;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Same mapping as the ChatMsgBody overload, minus the source block. Here body.risk has type
     * TankDetailBody, so the compiler picks the TankDetailBody overload of toChatRisk. Both
     * overloads read the same three risk fields.
     */
    public MobileChatMsg toMobileChatMsg(TankGameBody body) {
        MobileChatMsg entity = new MobileChatMsg();
        entity.cmd = body.cmd;
        entity.roomid = String.valueOf(body.roomId);
        entity.senderid = String.valueOf(body.senderId);
        entity.receiverid = String.valueOf(body.receiverId);
        entity.time = body.time;
        entity.senderkugouid = String.valueOf(body.senderKugouId);
        entity.receiverkugouid = String.valueOf(body.receiverKugouId);
        entity.setGid(String.valueOf(body.gid));
        entity.setRpt(body.rpt);
        entity.extByteString = body.extByteString;
        if (body.senderInfo != null) {
            entity.sinfo = toMobileChatSInfo(body.senderInfo);
        }
        if (body.risk != null) {
            entity.risk = toChatRisk(body.risk);
        }
        try {
            // 0 means JSON and 1 means protobuf. The JSON path decodes the bytes as UTF-8 first.
            // Any failure in either path ends in the Throwable catch, which returns null.
            if (body.contentType == 0) {
                entity.content = this.gson.fromJson(new String(body.content, "utf-8"), MobileChatMsg.Content.class);
            } else if (body.contentType == 1) {
                entity.content = toMobileChatContent(MobileChatBody.parseFrom(body.content));
            }
            return entity;
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Writes into msg.content without creating it here, so MonsterSocketMsg must create content
     * itself. If content were null, the resulting NullPointerException would be caught and the
     * method would return null. The room id and cmd come from the outer envelope, not from the
     * monster payload.
     */
    private MonsterSocketMsg toMonsterSocket(TankGameBody tankGameBody) {
        try {
            MonsterSocketBody body = MonsterSocketBody.parseFrom(tankGameBody.content);
            if (body != null) {
                MonsterSocketMsg msg = new MonsterSocketMsg();
                String gameName = body.gameName;
                long kugouId = body.kugouId;
                int count = body.count;
                int[] monsterList = body.monsterList;
                msg.content.gameName = gameName;
                msg.content.count = count;
                msg.content.kugouId = kugouId;
                // The int array is assigned by reference, so the message and the parsed proto
                // share the same monsterList array.
                msg.content.monsterList = monsterList;
                msg.roomid = String.valueOf(tankGameBody.roomId);
                msg.cmd = tankGameBody.cmd;
                return msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Quick clan PK data is copied field by field. Note that the entity field keeps the spelling
     * propertion, which has to match any code reading it.
     */
    private ClanPkQuickMsg toClanPkQuick(TankGameBody body) {
        try {
            ClanPkQuickBody quickBody = ClanPkQuickBody.parseFrom(body.content);
            if (quickBody != null) {
                ClanPkQuickMsg msg = new ClanPkQuickMsg();
                msg.starKugouId = quickBody.starKugouId;
                msg.appointStartTime = quickBody.appointStartTime;
                msg.appointEndTime = quickBody.appointEndTime;
                msg.nowTime = quickBody.nowTime;
                msg.propertion = quickBody.propertion;
                msg.appointVote = quickBody.appointVote;
                msg.vote = quickBody.vote;
                return msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Round changes carry both sides. The red and blue ids and their win flags are copied
     * separately, along with the two stay times that control how long each tip is shown.
     */
    private MultiPkChangeRoundEntity toMultiPkChangeRound(TankGameBody body) {
        try {
            MultiPkChangeRoundBody changeRoundBody = MultiPkChangeRoundBody.parseFrom(body.content);
            if (changeRoundBody != null) {
                MultiPkChangeRoundEntity entity = new MultiPkChangeRoundEntity();
                entity.currentRound = changeRoundBody.currentRound;
                entity.redKid = changeRoundBody.redKid;
                entity.redWinFlag = changeRoundBody.redWinFlag;
                entity.blueKid = changeRoundBody.blueKid;
                entity.blueWinFlag = changeRoundBody.blueWinFlag;
                entity.winTipsStayTime = changeRoundBody.winTipsStayTime;
                entity.nextRoundTipsStayTime = changeRoundBody.nextRoundTipsStayTime;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chorus data is always decoded as JSON from UTF-8 bytes. A null body returns null without
     * parsing. The ChorusInfoEntity created first is replaced by Gson's result, so only the
     * decoded object is returned.
     */
    private ChorusInfoEntity toChorus(TankGameBody body) {
        ChorusInfoEntity entity = null;
        if (body != null) {
            try {
                entity = new ChorusInfoEntity();
                entity = this.gson.fromJson(new String(body.content, "utf-8"), ChorusInfoEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return entity;
    }

    /**
     * Lose-to-win notices copy only the clan id, name and logo.
     */
    private MultiPkLoseToWinEntity toMultiPkLoseToWin(TankGameBody body) {
        try {
            MultiPkLoseToWinBody loseToWinBody = MultiPkLoseToWinBody.parseFrom(body.content);
            if (loseToWinBody != null) {
                MultiPkLoseToWinEntity entity = new MultiPkLoseToWinEntity();
                entity.clanId = loseToWinBody.clanId;
                entity.clanName = loseToWinBody.clanName;
                entity.clanLogo = loseToWinBody.clanLogo;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only queryStatus is copied. A parse failure gives null, not an entity with a default status.
     */
    private MultiPkQueryTeamEntity toMultiPkQueryTeam(TankGameBody body) {
        try {
            MultiPkQueryTeamBody queryTeamBody = MultiPkQueryTeamBody.parseFrom(body.content);
            if (queryTeamBody != null) {
                MultiPkQueryTeamEntity entity = new MultiPkQueryTeamEntity();
                entity.queryStatus = queryTeamBody.queryStatus;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The room id comes from the outer envelope and the payload supplies kugouId and addNum.
     * Content is created here, so the result always has a non-null content.
     */
    private LuckyNumInfoMsg toLuckyNumInfo(TankGameBody body) {
        try {
            LuckyNumBody luckyNumBody = LuckyNumBody.parseFrom(body.content);
            if (luckyNumBody != null) {
                LuckyNumInfoMsg luckyNumInfoMsg = new LuckyNumInfoMsg();
                luckyNumInfoMsg.roomid = body.roomId;
                luckyNumInfoMsg.content = new LuckyNumInfoMsg.Content();
                luckyNumInfoMsg.content.kugouId = luckyNumBody.kugouId;
                luckyNumInfoMsg.content.addNum = luckyNumBody.addNum;
                return luckyNumInfoMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Built like the lucky-number message: the room id comes from the envelope, a fresh Content is
     * created, and the payload supplies the id and roundId.
     */
    private PrizeTriggerMsg toPrizeTrigger(TankGameBody body) {
        try {
            PrizeTriggerBody prizeTriggerBody = PrizeTriggerBody.parseFrom(body.content);
            if (prizeTriggerBody != null) {
                PrizeTriggerMsg prizeTriggerMsg = new PrizeTriggerMsg();
                prizeTriggerMsg.roomid = body.roomId;
                prizeTriggerMsg.content = new PrizeTriggerMsg.Content();
                prizeTriggerMsg.content.kugouId = prizeTriggerBody.kugouId;
                prizeTriggerMsg.content.roundId = prizeTriggerBody.roundId;
                return prizeTriggerMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Common-chat payloads are copied field by field, including images and template. No field is
     * changed or checked on the way.
     */
    private CommonChatContentMsg toCommonChatMsg(TankGameBody body) {
        try {
            CommonChatBody commonChatBody = CommonChatBody.parseFrom(body.content);
            if (commonChatBody != null) {
                CommonChatContentMsg commonChatContentMsg = new CommonChatContentMsg();
                commonChatContentMsg.key = commonChatBody.key;
                commonChatContentMsg.jumpRoomId = commonChatBody.jumpRoomId;
                commonChatContentMsg.clickType = commonChatBody.clickType;
                commonChatContentMsg.url = commonChatBody.url;
                commonChatContentMsg.useCommonParams = commonChatBody.useCommonParams;
                commonChatContentMsg.template = commonChatBody.template;
                commonChatContentMsg.images = commonChatBody.images;
                commonChatContentMsg.giftId = commonChatBody.giftId;
                commonChatContentMsg.colorStyle = commonChatBody.colorStyle;
                commonChatContentMsg.starName = commonChatBody.starName;
                return commonChatContentMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the critical-buff message. prizeList is always a new list, empty when the proto has
     * no prizes, so consumers can iterate it without a null check. Null prize entries are skipped,
     * so three entries with one null give two PrizeInfo objects. riseUpInfo is set only when the
     * proto has it.
     */
    private ShooterCriticalBuffMsg toShooterCriticalBuff(TankGameBody body) {
        try {
            ShooterBuffProto shooterBuffProto = ShooterBuffProto.parseFrom(body.content);
            if (shooterBuffProto != null) {
                ShooterCriticalBuffMsg shooterCriticalBuffMsg = new ShooterCriticalBuffMsg();
                shooterCriticalBuffMsg.userId = shooterBuffProto.userId;
                shooterCriticalBuffMsg.userName = shooterBuffProto.userName;
                shooterCriticalBuffMsg.starId = shooterBuffProto.starId;
                shooterCriticalBuffMsg.starName = shooterBuffProto.starName;
                shooterCriticalBuffMsg.roomId = shooterBuffProto.roomId;
                shooterCriticalBuffMsg.total = shooterBuffProto.total;
                shooterCriticalBuffMsg.gameName = shooterBuffProto.gameName;
                shooterCriticalBuffMsg.prizeList = new ArrayList<>();
                ShooterPrizeBody[] prizes = shooterBuffProto.prizeList;
                if (prizes != null) {
                    for (ShooterPrizeBody prize : prizes) {
                        if (prize != null) {
                            // Each prize keeps its name, image and number in proto order. Nothing
                            // else from the prize is copied.
                            shooterCriticalBuffMsg.prizeList.add(new ShooterCriticalBuffMsg.PrizeInfo(prize.prizeName, prize.prizeImage, prize.prizeNum));
                        }
                    }
                }
                RiseUpBody riseUp = shooterBuffProto.riseUpInfo;
                if (riseUp != null) {
                    shooterCriticalBuffMsg.riseUpInfo = new ShooterCriticalBuffMsg.RiseUpInfo();
                    shooterCriticalBuffMsg.riseUpInfo.level = riseUp.level;
                    shooterCriticalBuffMsg.riseUpInfo.target = riseUp.target;
                    shooterCriticalBuffMsg.riseUpInfo.current = riseUp.current;
                }
                return shooterCriticalBuffMsg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The chat variant of sender info copies eight fields, more than the enter-room variant,
     * including logo, sex, ckid and ckimg. It returns an empty SInfo for null input.
     */
    private MobileChatMsg.SInfo toMobileChatSInfo(SenderInfoBody senderInfoBody) {
        MobileChatMsg.SInfo sInfo = new MobileChatMsg.SInfo();
        if (senderInfoBody != null) {
            sInfo.svipl = senderInfoBody.svipl;
            sInfo.svip = senderInfoBody.svip;
            sInfo.logo = senderInfoBody.logo;
            sInfo.sex = senderInfoBody.sex;
            sInfo.ck = senderInfoBody.ck;
            sInfo.ckid = senderInfoBody.ckid;
            sInfo.ckimg = senderInfoBody.ckimg;
            sInfo.skname = senderInfoBody.skname;
        }
        return sInfo;
    }

    /**
     * Unlike the sender-info converters, this returns null for a null input. Callers keep the null
     * check in front anyway.
     */
    private MobileChatMsg.Source toChatSource(ChatSourceBody sourceBody) {
        if (sourceBody != null) {
            return new MobileChatMsg.Source(sourceBody.sourceType, sourceBody.sourceName);
        }
        return null;
    }

    /**
     * Overload for chat bodies. It maps riskLevel, riskType and riskMsg into MobileChatMsg.Risk
     * and returns null for a null input.
     */
    private MobileChatMsg.Risk toChatRisk(ChatRiskBody ChatRiskBody) {
        if (ChatRiskBody != null) {
            return new MobileChatMsg.Risk(ChatRiskBody.riskLevel, ChatRiskBody.riskType, ChatRiskBody.riskMsg);
        }
        return null;
    }

    /**
     * Overload chosen when the risk block comes from a TankGameBody, whose risk field has type
     * TankDetailBody. The same three fields are read, so both overloads build the same Risk.
     */
    private MobileChatMsg.Risk toChatRisk(TankDetailBody ChatRiskBody) {
        if (ChatRiskBody != null) {
            return new MobileChatMsg.Risk(ChatRiskBody.riskLevel, ChatRiskBody.riskType, ChatRiskBody.riskMsg);
        }
        return null;
    }

    /**
     * Copies the chat content fields one to one. The nested complain block is rebuilt as a
     * MobileChatMsg.Complain only when present. A null body still returns an empty Content.
     */
    private MobileChatMsg.Content toMobileChatContent(MobileChatBody mobileChatBody) {
        MobileChatMsg.Content content = new MobileChatMsg.Content();
        if (mobileChatBody != null) {
            content.chatmsg = mobileChatBody.chatmsg;
            content.receiverid = mobileChatBody.receiverid;
            content.receiverkugouid = mobileChatBody.receiverkugouid;
            content.receivername = mobileChatBody.receivername;
            content.receiverrichlevel = mobileChatBody.receiverrichlevel;
            content.senderid = mobileChatBody.senderid;
            content.senderkugouid = mobileChatBody.senderkugouid;
            content.sendername = mobileChatBody.sendername;
            content.senderrichlevel = mobileChatBody.senderrichlevel;
            content.issecrect = mobileChatBody.issecrect;
            content.mac = mobileChatBody.mac;
            content.seq = mobileChatBody.seq;
            content.sex = mobileChatBody.sex;
            content.age = mobileChatBody.age;
            content.senderLogo = mobileChatBody.senderLogo;
            ComplainBody complain = mobileChatBody.complain;
            if (complain != null) {
                content.complain = new MobileChatMsg.Complain();
                content.complain.msg = complain.msg;
                content.complain.url = complain.url;
            }
        }
        return content;
    }

    /**
     * Always returns an entity. If parsing fails with InvalidProtocolBufferNanoException, the
     * error is printed and the entity comes back with content left at its default. Other
     * exceptions are not caught here and go up to convert, which returns null.
     */
    private OldFriendRecallEntity toOldFriendRecall(TankGameBody body) {
        OldFriendRecallEntity entity = new OldFriendRecallEntity();
        try {
            entity.content = OldFriendRecallBody.parseFrom(body.content).content;
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Challenge start-or-end messages parse orderId from a string and copy the other fourteen
     * fields directly. A non-numeric orderId makes the result null.
     */
    private ChallengeStartOrEndEntity toChallengeStartOrEnd(TankGameBody body) {
        try {
            ChallengeStartOrEndBody challengeStartOrEndBody = ChallengeStartOrEndBody.parseFrom(body.content);
            if (challengeStartOrEndBody != null) {
                ChallengeStartOrEndEntity challengeStartOrEndEntity = new ChallengeStartOrEndEntity();
                challengeStartOrEndEntity.orderId = Long.parseLong(challengeStartOrEndBody.orderId);
                challengeStartOrEndEntity.kugouId = challengeStartOrEndBody.kugouId;
                challengeStartOrEndEntity.nickName = challengeStartOrEndBody.nickName;
                challengeStartOrEndEntity.userLogo = challengeStartOrEndBody.userLogo;
                challengeStartOrEndEntity.starKugouId = challengeStartOrEndBody.starKugouId;
                challengeStartOrEndEntity.status = challengeStartOrEndBody.status;
                challengeStartOrEndEntity.type = challengeStartOrEndBody.type;
                challengeStartOrEndEntity.prepareTimeCount = challengeStartOrEndBody.prepareTimeCount;
                challengeStartOrEndEntity.playTimeCount = challengeStartOrEndBody.playTimeCount;
                challengeStartOrEndEntity.playType = challengeStartOrEndBody.playType;
                challengeStartOrEndEntity.title = challengeStartOrEndBody.title;
                challengeStartOrEndEntity.remark = challengeStartOrEndBody.remark;
                challengeStartOrEndEntity.richLevel = challengeStartOrEndBody.richLevel;
                challengeStartOrEndEntity.isLight = challengeStartOrEndBody.isLight;
                challengeStartOrEndEntity.userId = challengeStartOrEndBody.userId;
                return challengeStartOrEndEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Challenge refunds mirror the dance refund mapping. The one difference is that orderId is
     * parsed to long here, so an id like "42" becomes 42.
     */
    private ChallengeRefundEntity toChallengeRefund(TankGameBody body) {
        try {
            ChallengeRefundBody challengeRefundBody = ChallengeRefundBody.parseFrom(body.content);
            if (challengeRefundBody != null) {
                ChallengeRefundEntity challengeRefundEntity = new ChallengeRefundEntity();
                challengeRefundEntity.orderId = Long.parseLong(challengeRefundBody.orderId);
                challengeRefundEntity.kugouId = challengeRefundBody.kugouId;
                challengeRefundEntity.starKugouId = challengeRefundBody.starKugouId;
                challengeRefundEntity.type = challengeRefundBody.type;
                challengeRefundEntity.userMsg = challengeRefundBody.userMsg;
                challengeRefundEntity.starMsg = challengeRefundBody.starMsg;
                return challengeRefundEntity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created challenge orders parse the string orderId to long and copy the other fields. A
     * failed parse of the id gives null for the whole message.
     */
    private ChallengeOrderCreatedEntity toChallengeOrderCreated(TankGameBody body) {
        try {
            ChallengeOrderCreatedBody challengeOrderCreatedBody = ChallengeOrderCreatedBody.parseFrom(body.content);
            if (challengeOrderCreatedBody != null) {
                ChallengeOrderCreatedEntity entity = new ChallengeOrderCreatedEntity();
                entity.orderId = Long.parseLong(challengeOrderCreatedBody.orderId);
                entity.kugouId = challengeOrderCreatedBody.kugouId;
                entity.starKugouId = challengeOrderCreatedBody.starKugouId;
                entity.title = challengeOrderCreatedBody.title;
                entity.remark = challengeOrderCreatedBody.remark;
                entity.coin = challengeOrderCreatedBody.coin;
                entity.richLevel = challengeOrderCreatedBody.richLevel;
                entity.nickName = challengeOrderCreatedBody.nickName;
                entity.timeCount = challengeOrderCreatedBody.timeCount;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Finished challenge orders copy six fields after parsing orderId. Like the other challenge
     * converters, a bad id gives null.
     */
    private ChallengeOrderFinishedEntity toChallengeOrderFinished(TankGameBody body) {
        try {
            ChallengeOrderFinishedBody challengeOrderFinishedBody = ChallengeOrderFinishedBody.parseFrom(body.content);
            if (challengeOrderFinishedBody != null) {
                ChallengeOrderFinishedEntity entity = new ChallengeOrderFinishedEntity();
                entity.orderId = Long.parseLong(challengeOrderFinishedBody.orderId);
                entity.kugouId = challengeOrderFinishedBody.kugouId;
                entity.starKugouId = challengeOrderFinishedBody.starKugouId;
                entity.nickName = challengeOrderFinishedBody.nickName;
                entity.title = challengeOrderFinishedBody.title;
                entity.type = challengeOrderFinishedBody.type;
                return entity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a gift message from a ChatMsgBody: the envelope fields first, then every gift field
     * from the parsed GiftSendBody. hasError separates the two ways to reach null. An exception
     * logs "fail to parse". A null parse result logs "gift content is null". Only this overload
     * copies the source block, to both the message and its content.
     */
    private Object toGiftSendMsg(SocketResponse response, ChatMsgBody body) {
        boolean hasError = false;
        try {
            GiftSendBody giftSendBody = GiftSendBody.parseFrom(body.content);
            if (giftSendBody != null) {
                GiftSendMsg giftSendMsg = new GiftSendMsg();
                giftSendMsg.cmd = body.cmd;
                giftSendMsg.roomid = String.valueOf(body.roomId);
                giftSendMsg.senderkugouid = String.valueOf(body.senderKugouId);
                giftSendMsg.senderid = String.valueOf(body.senderId);
                giftSendMsg.receiverkugouid = String.valueOf(body.receiverKugouId);
                giftSendMsg.receiverid = String.valueOf(body.receiverId);
                giftSendMsg.time = body.time;
                giftSendMsg.extByteString = body.extByteString;
                giftSendMsg.setGid(String.valueOf(body.gid));
                giftSendMsg.setRpt(body.rpt);
                if (body.source != null) {
                    giftSendMsg.source = toChatSource(body.source);
                }
                // The request number is copied only when the response carries a non-empty one, so
                // a gift pushed by the server without a request leaves it unset.
                if (response != null && !TextUtils.isEmpty(response.getFxReqNo())) {
                    giftSendMsg.setFxReqNo(response.getFxReqNo());
                }
                giftSendMsg.content = new GiftSendMsg.Content();
                giftSendMsg.content.actionId = String.valueOf(giftSendBody.actionId);
                giftSendMsg.content.giftid = giftSendBody.giftId;
                giftSendMsg.content.giftname = giftSendBody.giftName;
                giftSendMsg.content.num = giftSendBody.num;
                giftSendMsg.content.price = giftSendBody.price;
                giftSendMsg.content.giftUrl = giftSendBody.giftUrl;
                giftSendMsg.content.giftMobileUrl = giftSendBody.giftMobileUrl;
                giftSendMsg.content.image = giftSendBody.image;
                giftSendMsg.content.mobileImage = giftSendBody.mobileImage;
                giftSendMsg.content.isVideoGift = giftSendBody.isVideoGift;
                giftSendMsg.content.specialType = giftSendBody.specialType;
                giftSendMsg.content.roomid = giftSendBody.roomId;
                giftSendMsg.content.senderid = giftSendBody.senderId;
                giftSendMsg.content.senderkgid = giftSendBody.senderKgId;
                giftSendMsg.content.sendername = giftSendBody.senderName;
                giftSendMsg.content.userLogo = giftSendBody.userLogo;
                giftSendMsg.content.senderrichlevel = giftSendBody.senderRichLevel;
                giftSendMsg.content.receiverid = giftSendBody.receiverId;
                giftSendMsg.content.receivername = giftSendBody.receiverName;
                giftSendMsg.content.receiverkgid = giftSendBody.receiverKgId;
                // The receiver rich level is stored as a string here, while the sender rich level
                // is copied unchanged.
                giftSendMsg.content.receiverrichlevel = String.valueOf(giftSendBody.receiverRichLevel);
                giftSendMsg.content.happyObj = giftSendBody.happyObj;
                giftSendMsg.content.happyType = giftSendBody.happyType;
                giftSendMsg.content.comboLevel = giftSendBody.comboLevel;
                giftSendMsg.content.comboSum = giftSendBody.comboSum;
                giftSendMsg.content.comboId = giftSendBody.comboId;
                giftSendMsg.content.comboLevelV2 = giftSendBody.comboLevelV2;
                giftSendMsg.content.comboIdV2 = giftSendBody.comboIdV2;
                giftSendMsg.content.comboSumV2 = giftSendBody.comboSumV2;
                giftSendMsg.content.rdiffExp = giftSendBody.rdiffExp;
                giftSendMsg.content.sdiffExp = giftSendBody.sdiffExp;
                giftSendMsg.content.starvipLevel = giftSendBody.starvipLevel;
                giftSendMsg.content.starvipType = giftSendBody.starvipType;
                giftSendMsg.content.rlight = giftSendBody.rlight;
                giftSendMsg.content.slight = giftSendBody.slight;
                giftSendMsg.content.shape = giftSendBody.shape;
                giftSendMsg.content.showInNewVer = giftSendBody.showInNewVer;
                giftSendMsg.content.mysticStatus = giftSendBody.mysticStatus;
                giftSendMsg.content.allinLevel = giftSendBody.allinLevel;
                giftSendMsg.content.eventFrom = giftSendBody.eventFrom;
                giftSendMsg.content.type = giftSendBody.type;
                giftSendMsg.content.tip = giftSendBody.tip;
                giftSendMsg.content.token = giftSendBody.token;
                giftSendMsg.content.isBoxGift = giftSendBody.isBoxGift;
                String temp = giftSendBody.boxDetailId;
                // An empty or null boxDetailId gives 0. Otherwise it is parsed, so "42" becomes
                // 42. A non-numeric value throws NumberFormatException, which the catch below logs
                // as a parse failure, and the gift is dropped as null.
                giftSendMsg.content.boxDetailId = TextUtils.isEmpty(temp) ? 0 : Long.parseLong(temp);
                giftSendMsg.content.noCombo = giftSendBody.noCombo;
                giftSendMsg.content.showUp = giftSendBody.showUp;
                giftSendMsg.content.duration = giftSendBody.duration;
                giftSendMsg.content.receiverUserLogo = giftSendBody.receiverUserLogo;
                giftSendMsg.content.giftEffectType = giftSendBody.giftEffectType;
                giftSendMsg.content.extJsonDataString = giftSendBody.extJsonDataString;
                giftSendMsg.content.starname = giftSendBody.starName;
                giftSendMsg.content.extSocket = giftSendBody.extSocket;
                giftSendMsg.content.videoUrl = giftSendBody.videoUrl;
                giftSendMsg.content.verticalVideoUrl = giftSendBody.verticalVideoUrl;
                giftSendMsg.content.multiVideoUrls = giftSendBody.multiVideoUrls;
                giftSendMsg.content.extResource = giftSendBody.extResource;
                giftSendMsg.content.isPk = giftSendBody.isPk;
                giftSendMsg.content.isFullShow = giftSendBody.isFullShow;
                giftSendMsg.content.kingName = giftSendBody.kingName;
                giftSendMsg.content.luckyToken = giftSendBody.luckyToken;
                giftSendMsg.content.burstClick = giftSendBody.burstClick;
                giftSendMsg.content.letterFlag = giftSendBody.letterFlag;
                giftSendMsg.content.letterContent = giftSendBody.letterContent;
                giftSendMsg.content.makeId = giftSendBody.makeId;
                giftSendMsg.content.bizType = giftSendBody.bizType;
                giftSendMsg.content.carNum = giftSendBody.carNum;
                // The receive list becomes null, not an empty list, when the proto has no
                // receivers.
                giftSendMsg.content.receiveList = toGiftReceiveList(giftSendBody.receiveList);
                giftSendMsg.content.realGlobalId = giftSendBody.realGlobalId;
                giftSendMsg.content.effectId = giftSendBody.effectId;
                // a gift effect brings its own image, which replaces the default ones
                if (giftSendMsg.content.effectId > 0 && !TextUtils.isEmpty(giftSendBody.effectImage)) {
                    giftSendMsg.content.image = giftSendBody.effectImage;
                    giftSendMsg.content.mobileImage = giftSendBody.effectImage;
                }
                giftSendMsg.content.weekGalleryChief = giftSendBody.weekGalleryChief;
                // tags becomes null when the proto array is absent or empty.
                giftSendMsg.content.tags = toIntList(giftSendBody.tags);
                if (body.source != null) {
                    // The source is set on the content as well as on the message, so readers of
                    // either object see it.
                    giftSendMsg.content.source = toChatSource(body.source);
                }
                return giftSendMsg;
            }
        } catch (Exception e) {
            AppLogger.d("socket", "LiveRoomSocketConverter", "ConvertToSendGiftMsg, fail to parse: " + e);
            e.printStackTrace();
            hasError = true;
        }
        // hasError is still false here only when parsing returned null without throwing, so this
        // log marks an empty gift payload, not a parse error.
        if (!hasError) {
            AppLogger.d("socket", "LiveRoomSocketConverter", "ConvertToSendGiftMsg, gift content is null");
        }
        return null;
    }

    /**
     * Same mapping as the ChatMsgBody overload, with the same request-number, boxDetailId,
     * effect-image and logging rules. A TankGameBody carries no source block here, so neither the
     * message nor its content gets a source.
     */
    private Object toGiftSendMsg(SocketResponse response, TankGameBody body) {
        boolean hasError = false;
        try {
            GiftSendBody giftSendBody = GiftSendBody.parseFrom(body.content);
            if (giftSendBody != null) {
                GiftSendMsg giftSendMsg = new GiftSendMsg();
                giftSendMsg.cmd = body.cmd;
                giftSendMsg.roomid = String.valueOf(body.roomId);
                giftSendMsg.senderkugouid = String.valueOf(body.senderKugouId);
                giftSendMsg.senderid = String.valueOf(body.senderId);
                giftSendMsg.receiverkugouid = String.valueOf(body.receiverKugouId);
                giftSendMsg.receiverid = String.valueOf(body.receiverId);
                giftSendMsg.time = body.time;
                giftSendMsg.extByteString = body.extByteString;
                giftSendMsg.setGid(String.valueOf(body.gid));
                giftSendMsg.setRpt(body.rpt);
                if (response != null && !TextUtils.isEmpty(response.getFxReqNo())) {
                    giftSendMsg.setFxReqNo(response.getFxReqNo());
                }
                giftSendMsg.content = new GiftSendMsg.Content();
                giftSendMsg.content.actionId = String.valueOf(giftSendBody.actionId);
                giftSendMsg.content.giftid = giftSendBody.giftId;
                giftSendMsg.content.giftname = giftSendBody.giftName;
                giftSendMsg.content.num = giftSendBody.num;
                giftSendMsg.content.price = giftSendBody.price;
                giftSendMsg.content.giftUrl = giftSendBody.giftUrl;
                giftSendMsg.content.giftMobileUrl = giftSendBody.giftMobileUrl;
                giftSendMsg.content.image = giftSendBody.image;
                giftSendMsg.content.mobileImage = giftSendBody.mobileImage;
                giftSendMsg.content.isVideoGift = giftSendBody.isVideoGift;
                giftSendMsg.content.specialType = giftSendBody.specialType;
                giftSendMsg.content.roomid = giftSendBody.roomId;
                giftSendMsg.content.senderid = giftSendBody.senderId;
                giftSendMsg.content.senderkgid = giftSendBody.senderKgId;
                giftSendMsg.content.sendername = giftSendBody.senderName;
                giftSendMsg.content.userLogo = giftSendBody.userLogo;
                giftSendMsg.content.senderrichlevel = giftSendBody.senderRichLevel;
                giftSendMsg.content.receiverid = giftSendBody.receiverId;
                giftSendMsg.content.receivername = giftSendBody.receiverName;
                giftSendMsg.content.receiverkgid = giftSendBody.receiverKgId;
                giftSendMsg.content.receiverrichlevel = String.valueOf(giftSendBody.receiverRichLevel);
                giftSendMsg.content.happyObj = giftSendBody.happyObj;
                giftSendMsg.content.happyType = giftSendBody.happyType;
                giftSendMsg.content.comboLevel = giftSendBody.comboLevel;
                giftSendMsg.content.comboSum = giftSendBody.comboSum;
                giftSendMsg.content.comboId = giftSendBody.comboId;
                giftSendMsg.content.comboLevelV2 = giftSendBody.comboLevelV2;
                giftSendMsg.content.comboIdV2 = giftSendBody.comboIdV2;
                giftSendMsg.content.comboSumV2 = giftSendBody.comboSumV2;
                giftSendMsg.content.rdiffExp = giftSendBody.rdiffExp;
                giftSendMsg.content.sdiffExp = giftSendBody.sdiffExp;
                giftSendMsg.content.starvipLevel = giftSendBody.starvipLevel;
                giftSendMsg.content.starvipType = giftSendBody.starvipType;
                giftSendMsg.content.rlight = giftSendBody.rlight;
                giftSendMsg.content.slight = giftSendBody.slight;
                giftSendMsg.content.shape = giftSendBody.shape;
                giftSendMsg.content.showInNewVer = giftSendBody.showInNewVer;
                giftSendMsg.content.mysticStatus = giftSendBody.mysticStatus;
                giftSendMsg.content.allinLevel = giftSendBody.allinLevel;
                giftSendMsg.content.eventFrom = giftSendBody.eventFrom;
                giftSendMsg.content.type = giftSendBody.type;
                giftSendMsg.content.tip = giftSendBody.tip;
                giftSendMsg.content.token = giftSendBody.token;
                giftSendMsg.content.isBoxGift = giftSendBody.isBoxGift;
                String temp = giftSendBody.boxDetailId;
                // Same rule as the other overload: empty gives 0, digits are parsed, and anything
                // else throws and drops the whole gift.
                giftSendMsg.content.boxDetailId = TextUtils.isEmpty(temp) ? 0 : Long.parseLong(temp);
                giftSendMsg.content.noCombo = giftSendBody.noCombo;
                giftSendMsg.content.showUp = giftSendBody.showUp;
                giftSendMsg.content.duration = giftSendBody.duration;
                giftSendMsg.content.receiverUserLogo = giftSendBody.receiverUserLogo;
                giftSendMsg.content.giftEffectType = giftSendBody.giftEffectType;
                giftSendMsg.content.extJsonDataString = giftSendBody.extJsonDataString;
                giftSendMsg.content.starname = giftSendBody.starName;
                giftSendMsg.content.extSocket = giftSendBody.extSocket;
                giftSendMsg.content.videoUrl = giftSendBody.videoUrl;
                giftSendMsg.content.verticalVideoUrl = giftSendBody.verticalVideoUrl;
                giftSendMsg.content.multiVideoUrls = giftSendBody.multiVideoUrls;
                giftSendMsg.content.extResource = giftSendBody.extResource;
                giftSendMsg.content.isPk = giftSendBody.isPk;
                giftSendMsg.content.isFullShow = giftSendBody.isFullShow;
                giftSendMsg.content.kingName = giftSendBody.kingName;
                giftSendMsg.content.luckyToken = giftSendBody.luckyToken;
                giftSendMsg.content.burstClick = giftSendBody.burstClick;
                giftSendMsg.content.letterFlag = giftSendBody.letterFlag;
                giftSendMsg.content.letterContent = giftSendBody.letterContent;
                giftSendMsg.content.makeId = giftSendBody.makeId;
                giftSendMsg.content.bizType = giftSendBody.bizType;
                giftSendMsg.content.carNum = giftSendBody.carNum;
                giftSendMsg.content.receiveList = toGiftReceiveList(giftSendBody.receiveList);
                giftSendMsg.content.realGlobalId = giftSendBody.realGlobalId;
                giftSendMsg.content.effectId = giftSendBody.effectId;
                // a gift effect brings its own image, which replaces the default ones
                if (giftSendMsg.content.effectId > 0 && !TextUtils.isEmpty(giftSendBody.effectImage)) {
                    giftSendMsg.content.image = giftSendBody.effectImage;
                    giftSendMsg.content.mobileImage = giftSendBody.effectImage;
                }
                giftSendMsg.content.weekGalleryChief = giftSendBody.weekGalleryChief;
                giftSendMsg.content.tags = toIntList(giftSendBody.tags);
                return giftSendMsg;
            }
        } catch (Exception e) {
            AppLogger.d("socket", "LiveRoomSocketConverter", "ConvertToSendGiftMsg, fail to parse: " + e);
            e.printStackTrace();
            hasError = true;
        }
        // Reached without an error only when parsing gave null, so the "gift content is null" log
        // is kept apart from the parse-failure log.
        if (!hasError) {
            AppLogger.d("socket", "LiveRoomSocketConverter", "ConvertToSendGiftMsg, gift content is null");
        }
        return null;
    }

    /**
     * Boxes each int into an Integer list in the same order, so [4, 9] gives [4, 9]. A null or
     * zero-length array gives null rather than an empty list, and callers of the gift converters
     * see that null in tags.
     */
    private List<Integer> toIntList(int[] intIds) {
        if (intIds == null || intIds.length <= 0) {
            return null;
        }
        List<Integer> result = new ArrayList<>();
        for (Integer valueOf : intIds) {
            if (valueOf != null) {
                result.add(Integer.valueOf(valueOf.intValue()));
            }
        }
        return result;
    }

    /**
     * Copies kid, uid and num of each receiver into a GiftReceiveInfo, keeping array order and
     * skipping null entries. Three entries with one null give a list of two. A null or empty array
     * gives null.
     */
    private List<GiftReceiveInfo> toGiftReceiveList(GiftReceiveBody[] receiveBodies) {
        if (receiveBodies == null || receiveBodies.length <= 0) {
            return null;
        }
        List<GiftReceiveInfo> result = new ArrayList<>();
        for (GiftReceiveBody body : receiveBodies) {
            if (body != null) {
                GiftReceiveInfo info = new GiftReceiveInfo();
                info.kid = body.kid;
                info.uid = body.uid;
                info.num = body.num;
                result.add(info);
            }
        }
        return result;
    }
}
