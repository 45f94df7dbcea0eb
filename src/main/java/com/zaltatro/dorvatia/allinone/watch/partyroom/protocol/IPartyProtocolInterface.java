/*
 * Declares the party-room request calls that PartyProtocol and PartyProtocol2 supply
 * (PartyProtocolFactory hands out either as this type), plus default methods named for what the
 * screens ask for. Each default only forwards to one abstract request method, often reordering,
 * widening or converting its arguments, so the abstract method and its implementation decide the
 * endpoint and fields; several defaults are plain aliases of one another. Methods with a Class<?
 * extends Activity> argument tie the request to that page for cancelling, and passing null ties it
 * to none. The nested annotations are source-only holders of constant sets.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.OfficeSpaceApplyRoom;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.OfficeSpaceConfig;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.OfficeSpaceGetStatus;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrCommonGameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewDrawGiftEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftGuestStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrViewGiftStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.PrVipGuideInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RoleRightEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.UserRoomRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 派对房协议层接口定义
 */
public interface IPartyProtocolInterface {

    /**
     * Generic request shapes: slot names such as actionType, long1, string1 and param1 say nothing
     * about the value, so the default methods below show which real value fills each slot.
     * getContributionList is the default that reaches this one.
     */
    public void requestPartyAction(final int roomId, final int actionType, final int request, final int version,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyActionPage(final int roomId, final int actionType, final int request, final int version,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> clsTag);

    /**
     * requestRoomList reuses these slots: list type in roomId, page index in actionType, page size
     * in request and the tab flag in isOpen, with no page key.
     */
    public void requestPartyToggle(final int roomId, final int actionType, final int request, final boolean isOpen,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * requestMic and assignHost both reach this: their operation or type goes in roomId, the seat
     * location in actionType and the room id in long1.
     */
    public void requestPartyLongAction(final int roomId, final int actionType, final long long1,
            ResponseCallback callback);

    /**
     * requestTipInfo reaches this callback-only form.
     */
    public void requestPartyCallback(NetworkCallbacks.BaseStringCallback callback);

    /**
     * The four certification defaults all reach this form, so they send the same request.
     */
    public void requestPartyCallbackPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> clsTag);

    /**
     * acceptRelation puts the room id here, its relation first id in actionType and the target
     * user id in long1.
     */
    public void requestPartyLongCallback(final int roomId, final int actionType, final long long1,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * respondMicInvite puts its invite type in roomId and its answer in actionType.
     */
    public void requestPartyQuery(final int roomId, final int actionType,
            ResponseCallback callback);

    public void requestPartyIntPairActionPage(final int roomId, final int actionType,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyRoomActionPage(final int actionType, final long roomId, final int param1, final int param2,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyIntLongAction(final int actionType, final long long1,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntAction(final int actionType, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyStringCallback(final int actionType, final String string1,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyLongStringAction(final int actionType, final long long1, final String string1,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyStringsAction(final int roomId, final String string1, String string2, final int actionType,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * updateRoomInfo fills these in order: room id, name, cover, notice, host id list, then the
     * skin dress id in memberId and the mic layout id in long1.
     */
    public void requestPartyMemberList(final int roomId, final String list1, final String list2,
            final String list3, final List<Long> list4, final long memberId, final long long1,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * setExposureState passes its on/off type as actionType and its room ids as this array,
     * without a page key.
     */
    public void requestPartyIntArray(final int actionType, final Integer[] params,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * getMicLocation passes a room id into micPos.
     */
    public void requestMicLocation(final int micPos,
            ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> callback);

    public void requestPartyLongIntAction(final long around, final int actionType,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * applyMic widens its int room id into long1, puts the seat location in long2 and the apply
     * type in actionType.
     */
    public void requestPartyLongPair(final long long1, long long2, final int actionType,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyLongPairCallback(final long long1, final long long2,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * Also declared near the end with a ResponseCallback; the callback's declared type picks the
     * overload, and a concrete implementation must supply both. requestGiftStatus and
     * requestGiftGuestStatus are paired the same way.
     */
    public void requestDrawGift(final long around, NetworkCallbacks.EntityCallback<PrViewDrawGiftEntity> callback);

    public void requestPartyLongActionPage(final long around, NetworkCallbacks.BaseStringCallback callback,
            Class<? extends Activity> cls);

    public void requestGiftGuestStatus(NetworkCallbacks.EntityCallback<PrViewGiftGuestStatusEntity> callback);

    public void requestGiftStatus(int type, NetworkCallbacks.EntityCallback<PrViewGiftStatusEntity> callback);

    /**
     * openBox reaches this with the box id as decimal text; the callback comes before string1
     * here.
     */
    public void requestPartyCallbackStringPage(NetworkCallbacks.BaseStringCallback callback,
            final String string1, final Class<? extends Activity> cls);

    public void requestUserRoomRole(final ResponseCallback<PhpRetEntity<UserRoomRoleEntity>> callback);

    public void requestPartyIntActionPage(final int actionType,
            NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyLongParamsAction(final int actionType, final long long1, final int param,
            final long long2, ResponseCallback callback);

    public void requestPartyCallbackLongPage(NetworkCallbacks.BaseStringCallback callback, final long long1,
            final Class<? extends Activity> cls);

    /**
     * requestShareInfo passes the share target's id as string1.
     */
    public void requestPartyStringPage(final String string1, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyStringsCallbackPage(final String string1, final String string2, final String string3, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyBooleanAction(final boolean b, final NetworkCallbacks.BaseStringCallback callback);

    /**
     * cancelMicApply puts the room id in param1 and the apply type in param2.
     */
    public void requestPartyIntPairPage(final int param1, final int param2, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestRoleRight(final int roomId, final ResponseCallback<PhpRetEntity<RoleRightEntity>> callback);

    public void requestPartyIntCallback(final int param, final NetworkCallbacks.BaseStringCallback callback);

    /**
     * getMicTips and requestMicTips both reach this with the room id as param.
     */
    public void requestPartyIntCallbackPage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    /**
     * bindDevice and requestMicDevice both reach this with the room id and device id, so they send
     * the same request.
     */
    public void requestPartyIntStringPage(final int param, final String string,
            final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntLongCallback(final int param1, final long param2, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyLongPairAction(final long param1, final long param2, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyLongCallbackPage(final long param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyLongStringPage(final long param, final String string,
            final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    /**
     * sendInvite fills param, string1 and string2 with the target user id, the invite content and
     * the share URL.
     */
    public void requestPartyLongStringsPage(final long param, final String string1, final String string2,
            final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyStringQueryPage(final String string, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyStatus(final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyStatusPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    /**
     * The office-space methods take the page class first and the callback last, the reverse of the
     * Page methods above; getOffRoomStatus, requestOffRoomStatus and the share report request(...)
     * route to them.
     */
    public void requestOfficeSpaceConfig(final Class<? extends Activity> cls, final NetworkCallbacks.EntityCallback<OfficeSpaceConfig> callback);

    public void requestOfficeSpaceStatus(final Class<? extends Activity> cls, final long param, final NetworkCallbacks.EntityCallback<OfficeSpaceGetStatus> callback);

    public void requestOfficeSpaceApply(final Class<? extends Activity> cls, final NetworkCallbacks.EntityCallback<OfficeSpaceApplyRoom> callback);

    public void requestOfficeSpaceAction(final Class<? extends Activity> cls, final long param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestOfficeSpaceQuery(final Class<? extends Activity> cls, final NetworkCallbacks.EntityCallback callback);

    public void requestOfficeSpaceCallback(final Class<? extends Activity> cls, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntLongQuery(final int param1, final long param2, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntQuery(final int param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntQueryPage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyLongQueryPage(final long param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyConfig(final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyConfigPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntPairCallbackPage(final int param1, final int param2, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntPairQueryPage(final int param1, final int param2, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntUpdate(final int param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntUpdatePage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyInfo(final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyInfoPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntSetting(final int param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntSettingPage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyDetail(final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyDetailPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntReport(final int param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntReportPage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyDataPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntCommand(final int param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntCommandPage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyRecordPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntStatePage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyResultPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    /**
     * A null cancelKey binds the request to no activity.
     */
    
    public void requestPartyIntActionWithPage(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * getMicApplyList passes its arguments in their own order; queryApplyList swaps the first two.
     */
    public void requestPartyActionWithPage(int roomId, int types, int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * clearApplyQueue reaches this with its source id in roomId and its list type in types.
     */
    public void requestPartyCallbackWithPage(int roomId, int types, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * handleMicApply reorders its arguments into room id, user id, list type, state.
     */
    public void requestPartyLongActionWithPage(int roomId, long kid, int type, int status, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * Both requestApplyCount overloads end here; the one-argument form passes a null cancelKey.
     */
    public void requestPartyCallbackPageB(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyIntPairCallbackC(int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyCallbackPageC(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * requestPartyProfit sends its month key here with a null cancelKey; requestLiveProfit does
     * the same through requestPartyCallbackPageD.
     */
    public void requestPartyStringCallbackB(String content, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyCallbackPageD(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyCallbackPageE(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyIntActionPageC(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyCallbackPageF(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyCallbackPageG(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyStringCallbackWithPage(int roomId, String content, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestRankEntranceSetting(int memberId, NetworkCallbacks.BaseStringCallback callback);

    public void requestRemainMicInformCount(int roomId, NetworkCallbacks.BaseStringCallback callback);

    public void requestInformFans(int roomId, NetworkCallbacks.BaseStringCallback callback);

    public void requestRoomSkinList(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void sendEmotion(int roomId, int emotionType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * A second requestPartyConfig, taking a room id and cancelKey, alongside the callback-only one
     * declared above.
     */
    public void requestPartyConfig(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void requestPartyIntActionPageF(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    public void sendVipCard(NetworkCallbacks.BaseStringCallback callback, long toKugouId, Class<? extends Activity> cancelKey);

    public void requestPartyIntActionD(int roomId, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntActionPageG(int status, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activity);

    public void requestPartyCallbackPageH(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activity);

    public void requestPartyLongActionPageC(long roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> activity);

    /**
     * ResponseCallback overloads of the three gift calls declared earlier with EntityCallback;
     * requestGuestStatus uses this form of requestGiftGuestStatus.
     */
    public void requestGiftStatus(int types, NetworkCallbacks.ResponseCallback<PrViewGiftStatusEntity> callback);

    public void requestGiftGuestStatus(NetworkCallbacks.ResponseCallback<PrViewGiftGuestStatusEntity> callback);

    public void requestDrawGift(long orderId, NetworkCallbacks.ResponseCallback<PrViewDrawGiftEntity> callback);

    public void requestPartyIntActionE(int roomId, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyCallbackB(NetworkCallbacks.BaseStringCallback callback);

    /**
     * Slots in order: action or right id, user id, seat position, room id. Five defaults reach it,
     * and operateMic fills the last three from the current user, seat and room.
     */
    public void requestPartyDoubleLongQuery(int type, long kugouId, int position, long id, ResponseCallback callback);

    public void requestPartyIntActionF(int roomId, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyLongCallbackByInt(int type, long kugouId, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntActionG(int roomId, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyCallbackC(NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyCallbackD(NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntLongActionC(int roomId, long kugouId, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyCallbackE(NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyStringAction(int roomId, long id, String string, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntActionPageH(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey);

    /**
     * SOURCE retention keeps these annotations out of the compiled class; their fields are
     * implicitly public static final, so the values are reachable as plain constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {

        int TYPE_MINE = 1; // 个人列表
        int TYPE_MY_HOSTED = 2; // 代开列表

        int TYPE_IN_GAME = 3; // 对战中列表
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EmotionType {

        int TYPE_DICE = 0; // 抛骰子

        int TYPE_RPS = 1; // 石头剪刀布
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerType {
        int TYPE_ACCEPT = 1;
        int TYPE_REJECT = 2;
    }

    /**
     * Invite types are Strings, not ints, matching inviteUser's String parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InviteType {
        String TYPE_MIC = "1";
        String TYPE_GUEST = "2";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface GiftInfoRequestType {
        int TYPE_OTHERS = 0;
        int TYPE_ENTER_ROOM = 1;
        int TYPE_COUNT_DOWN_FINISH = 2;
        /** 放弃首次赠送的资格 */
        int TYPE_GIVE_UP_FIRST_GIFT = 3;
    }

    /**
     * fetchVipGuideInfo passes its layout type as param; the callback comes first and the page
     * class last.
     */
    public void requestVipGuideInfo(NetworkCallbacks.ObjectCallback<PrVipGuideInfoEntity> callback, int param, Class<? extends Activity> activityClass);

    /**
     * Public like every interface method, even without the modifier.
     */
    void requestCommonGameInfo(NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity> callback, Class<? extends Activity> activityClass);

    // ---- The calls the party room screens make, each on the endpoint it names ----

    /** Token for joining the mic stream of the room. */
    default void requestMicToken(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Only the room id and page key are passed on.
        requestPartyIntActionWithPage(roomId, callback, cancelKey);
    }

    default void getMicApplyList(int roomId, int applyType, int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyActionWithPage(roomId, applyType, pageIndex, pageSize, callback, cancelKey);
    }

    /** The apply list of the given type in the room (scene) sceneId. */
    default void queryApplyList(int listType, int sceneId, int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Example of the swap: queryApplyList(3, 900, 1, 20, …) sends roomId 900, types 3, page
        // index 1, page size 20.
        requestPartyActionWithPage(sceneId, listType, pageIndex, pageSize, callback, cancelKey);
    }

    /** Clears the mic applications of the given type in the room sourceId. */
    default void clearApplyQueue(int listType, int sourceId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackWithPage(sourceId, listType, callback, cancelKey);
    }

    /** Answers the mic application of kugouId (state: accept or reject) in the room sourceId. */
    default void handleMicApply(int listType, long kugouId, int sourceId, int state, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Example: handleMicApply(2, 100L, 7, 1, …) sends roomId 7, kid 100, type 2, status 1.
        requestPartyLongActionWithPage(sourceId, kugouId, listType, state, callback, cancelKey);
    }

    default void applyMic(int roomId, long location, int applyType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyLongPair(roomId, location, applyType, callback, cancelKey);
    }

    default void cancelMicApply(int roomId, int applyType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Unlike applyMic, no seat location is sent, so the cancel names only the room and the
        // apply type.
        requestPartyIntPairPage(roomId, applyType, callback, cancelKey);
    }

    /** Whether the user passed the real-name check needed to go on the mic. */
    default void getCertificationStatus(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // This and the next three defaults are interchangeable; each sends the same
        // callback-and-page request.
        requestPartyCallbackPage(callback, cancelKey);
    }

    default void queryCertification(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPage(callback, cancelKey);
    }

    default void queryCertificationStatus(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPage(callback, cancelKey);
    }

    default void requestCertificationStatus(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPage(callback, cancelKey);
    }

    /** The mic tips (extra mic info) of the room. */
    default void getMicTips(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyIntCallbackPage(roomId, callback, cancelKey);
    }

    default void requestMicTips(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyIntCallbackPage(roomId, callback, cancelKey);
    }

    /** A page of the user's friends to invite. */
    default void getInvitePersons(int pageIndex, int pageSize, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyIntPairCallbackC(pageIndex, pageSize, callback, cancelKey);
    }

    default void fetchWish(long relationId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // fetchWish and reportWish share the relation id as their first value; reportWish adds the
        // wish text.
        requestPartyLongActionPage(relationId, callback, cancelKey);
    }

    default void reportWish(long relationId, String wish, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyLongStringPage(relationId, wish, callback, cancelKey);
    }

    default void getShareContent(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPageC(callback, cancelKey);
    }

    /** Reports that the room was shared to shareKugouId. */
    default void requestShareInfo(String shareKugouId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // The target id is a String here, not a long as in most user-id parameters.
        requestPartyStringPage(shareKugouId, callback, cancelKey);
    }

    default void sendInvite(long kugouId, String content, String shareUrl, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyLongStringsPage(kugouId, content, shareUrl, callback, cancelKey);
    }

    /** Progress of the crown play in the current room. */
    default void requestPlayProgress(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPageE(callback, cancelKey);
    }

    default void fetchCrownList(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // The room id is the only value; requestPlayProgress above passes none.
        requestPartyIntActionPageC(roomId, callback, cancelKey);
    }

    default void requestExposure(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // requestExposure and getExposureInfo are aliases of one request.
        requestPartyCallbackPageG(callback, cancelKey);
    }

    default void getExposureInfo(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPageG(callback, cancelKey);
    }

    /** Turns the exposure (heating) of the given rooms on or off. */
    default void setExposureState(int type, Integer[] roomIds, NetworkCallbacks.BaseStringCallback callback) {
        // No page key, so this call is tied to no page; the array is passed on as the same object.
        requestPartyIntArray(type, roomIds, callback);
    }

    default void reportMicState(int roomId, String data, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // The mic state goes on as one String, unparsed and unchecked here.
        requestPartyStringCallbackWithPage(roomId, data, callback, cancelKey);
    }

    default void getRemainMicInformCount(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // This and sendMicInform take only a room id and no page key.
        requestRemainMicInformCount(roomId, callback);
    }

    /** Tells the fans that the star is on the mic. */
    default void sendMicInform(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestInformFans(roomId, callback);
    }

    default void fetchCommonGameInfo(NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity> callback, Class<? extends Activity> cancelKey) {
        // fetchCommonGameInfo and queryCommonGameInfo are the same call.
        requestCommonGameInfo(callback, cancelKey);
    }

    default void queryCommonGameInfo(NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity> callback, Class<? extends Activity> cancelKey) {
        requestCommonGameInfo(callback, cancelKey);
    }

    default void fetchGameBizState(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // fetchGameBizState and queryGameBizState both send the room id through the same request.
        requestPartyIntActionPageF(roomId, callback, cancelKey);
    }

    default void queryGameBizState(int roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyIntActionPageF(roomId, callback, cancelKey);
    }

    default void getGiftWall(long kugouId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyLongCallbackPage(kugouId, callback, cancelKey);
    }

    default void fetchVipGuideInfo(NetworkCallbacks.ObjectCallback<PrVipGuideInfoEntity> callback, int layoutType, Class<? extends Activity> cancelKey) {
        requestVipGuideInfo(callback, layoutType, cancelKey);
    }

    default void getMicLocation(int roomId, ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> callback) {
        requestMicLocation(roomId, callback);
    }

    default void requestAudienceCount(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyIntActionD(roomId, callback);
    }

    /** Whether the star's room is an off room (backyard). */
    default void getOffRoomStatus(Class<? extends Activity> cancelKey, NetworkCallbacks.BaseStringCallback callback) {
        // Both off-room aliases take the page key before the callback, following
        // requestOfficeSpaceCallback.
        requestOfficeSpaceCallback(cancelKey, callback);
    }

    default void requestOffRoomStatus(Class<? extends Activity> cancelKey, NetworkCallbacks.BaseStringCallback callback) {
        requestOfficeSpaceCallback(cancelKey, callback);
    }

    /** Open (privacy) status of the off room. */
    default void requestPrivacyStatus(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPageH(callback, cancelKey);
    }

    default void setPrivacyStatus(int status, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // The status int goes through as is; nothing here limits its values.
        requestPartyIntActionPageG(status, callback, cancelKey);
    }

    default void checkEnterLimit(long roomId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // This room id is a long, while most other calls here take an int room id.
        requestPartyLongActionPageC(roomId, callback, cancelKey);
    }

    default void requestRoomList(int listType, int pageIndex, int pageSize, boolean isYsTab, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyToggle(listType, pageIndex, pageSize, isYsTab, callback);
    }

    default void requestMicUsers(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyIntActionE(roomId, callback);
    }

    default void requestTipInfo(NetworkCallbacks.BaseStringCallback callback) {
        requestPartyCallback(callback);
    }

    default void requestWeekGifts(NetworkCallbacks.BaseStringCallback callback) {
        requestPartyCallbackB(callback);
    }

    /** Takes, leaves or changes a mic seat (operation) at location. */
    default void requestMic(long roomId, int location, int operation, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyLongAction(operation, location, roomId, callback);
    }

    /** Makes the seat at location the host seat (type 1). */
    default void assignHost(int type, int location, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyLongAction(type, location, roomId, callback);
    }

    /** Applies a mic right (type) to kugouId on the seat at location. */
    default void requestMicRight(int type, long kugouId, int location, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        // requestMicRight, sendDownMicRequest, sendMicAction and operateMicRight pass the same
        // arguments in the same order, so they send identical requests under different names.
        requestPartyDoubleLongQuery(type, kugouId, location, roomId, callback);
    }

    default void sendDownMicRequest(int type, long kugouId, int location, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyDoubleLongQuery(type, kugouId, location, roomId, callback);
    }

    default void sendMicAction(int action, long kugouId, int location, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyDoubleLongQuery(action, kugouId, location, roomId, callback);
    }

    default void getRoomInfo(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        // getRoomInfo and requestRoomInfo are aliases.
        requestPartyIntActionF(roomId, callback);
    }

    default void requestRoomInfo(int roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyIntActionF(roomId, callback);
    }

    default void respondMicInvite(int type, int answer, ResponseCallback callback) {
        // requestPartyQuery takes a ResponseCallback, so this default takes one too, unlike its
        // neighbours.
        requestPartyQuery(type, answer, callback);
    }

    default void getAudienceList(int roomId, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyIntLongCallback(roomId, kugouId, callback);
    }

    /** The user data of targetKugouId as kugouId sees it (shown on the mic seat). */
    default void getMicLocationExtraInfo(long kugouId, long targetKugouId, NetworkCallbacks.BaseStringCallback callback) {
        // The viewer's id goes first and the viewed user's id second; swapping them asks about the
        // other user's view.
        requestPartyLongPairCallback(kugouId, targetKugouId, callback);
    }

    default void requestRoomStatus(NetworkCallbacks.BaseStringCallback callback) {
        requestPartyCallbackE(callback);
    }

    default void requestQuickRoom(NetworkCallbacks.BaseStringCallback callback) {
        requestPartyCallbackD(callback);
    }

    default void requestPlayingGames(boolean isGameTab, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyBooleanAction(isGameTab, callback);
    }

    default void acceptRelation(int roomId, int relationFirstId, long toKugouId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyLongCallback(roomId, relationFirstId, toKugouId, callback);
    }

    /** The relation requests (relation gifts) sent to toKugouId in the room, as a list. */
    default void fetchRelationRequests(int roomId, long toKugouId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyIntLongActionC(roomId, toKugouId, callback);
    }

    /** The contribution ranking of the room: round type, page. */
    default void getContributionList(int roomId, int roundType, int page, int pageSize, NetworkCallbacks.BaseStringCallback callback) {
        // page lands in request and pageSize in version, e.g. getContributionList(5, 1, 2, 20, …)
        // sends roomId 5, actionType 1, request 2, version 20.
        requestPartyAction(roomId, roundType, page, pageSize, callback);
    }

    /** Invites kugouId to the mic (inviteType) in the room. */
    default void inviteUser(int roomId, long kugouId, String inviteType, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyStringAction(roomId, kugouId, inviteType, callback);
    }

    default void bindDevice(int roomId, String deviceId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyIntStringPage(roomId, deviceId, callback, cancelKey);
    }

    default void requestMicDevice(int roomId, String deviceId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyIntStringPage(roomId, deviceId, callback, cancelKey);
    }

    /** Number of mic applications waiting in the current room. */
    default void requestApplyCount(NetworkCallbacks.BaseStringCallback callback) {
        // Passes null as the page key, so the request is tied to no page.
        requestApplyCount(callback, null);
    }

    /** Same, cancelled with the requests of the given page. */
    default void requestApplyCount(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPageB(callback, cancelKey);
    }

    /**
     * The user's own mic operation (operation, e.g. open/close mic) on the seat the user holds in
     * the current room. micRightType is the right of the room's mic type (1 audio, 2 video); the
     * micOperate request carries no field for it.
     */
    default void operateMic(int operation, int micRightType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Seat, user and room are read when the call is made; with no seat held the location falls
        // back to 0, e.g. a user on seat 3 sends (operation, own id, 3, current room id).
        MicLocationInfoEntity.LocationListBean mine = PartyRoomHelper2.getMyLocation();
        requestPartyDoubleLongQuery(operation, GlobalUser.getKugouId(), mine != null ? mine.getLocation() : 0, LiveRoomInOneStaticCache.getRoomId3(), callback);
    }

    /** The boxes of the current room (the hour-rank box among them), as a list. */
    default void requestBoxes(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        requestPartyCallbackPageF(callback, cancelKey);
    }

    /** Opens the box boxId of the current room; its award is told by socket (304715). */
    default void openBox(long boxId, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // String.valueOf turns the box id into decimal text, e.g. 42 becomes "42".
        requestPartyCallbackStringPage(callback, String.valueOf(boxId), cancelKey);
    }

    default void operateMicRight(int rightId, long kugouId, int location, long roomId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyDoubleLongQuery(rightId, kugouId, location, roomId, callback);
    }

    /** The user's bean income from party rooms in the month monthKey. */
    default void requestPartyProfit(String monthKey, NetworkCallbacks.BaseStringCallback callback) {
        // The month key goes through unchanged; the null page key ties this request to no page.
        requestPartyStringCallbackB(monthKey, callback, null);
    }

    /** The star's bean income from live shows this month. */
    default void requestLiveProfit(NetworkCallbacks.BaseStringCallback callback) {
        requestPartyCallbackPageD(callback, null);
    }

    default void requestGuestStatus(NetworkCallbacks.ResponseCallback<PrViewGiftGuestStatusEntity> callback) {
        // Uses the ResponseCallback overload of requestGiftGuestStatus, not the EntityCallback
        // one.
        requestGiftGuestStatus(callback);
    }

    /** Reports that the party room was shared to the friend friendId. */
    default void request(Class<? extends Activity> cancelKey, long friendId, NetworkCallbacks.BaseStringCallback callback) {
        // The page key comes first here, as requestOfficeSpaceAction expects.
        requestOfficeSpaceAction(cancelKey, friendId, callback);
    }

    /** Sends the emoticon emotionType to the room (sendEmotion). */
    default void sendEmoticon(int roomId, int emotionType, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        sendEmotion(roomId, emotionType, callback, cancelKey);
    }

    /** Applies for a party room with its name, cover and notice (applyPartyRoom). */
    default void applyRoom(String roomName, String coverUrl, String notice, NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cancelKey) {
        // Name, cover and notice fill string1 to string3 in that order.
        requestPartyStringsCallbackPage(roomName, coverUrl, notice, callback, cancelKey);
    }

    /** Saves the room's name, cover, notice, hosts, skin and mic layout (saveRoomInfo). */
    default void updateRoomInfo(int roomId, String roomName, String coverUrl, String notice, List<Long> mcKugouIds, long skinDressId, long micLayoutId, NetworkCallbacks.BaseStringCallback callback) {
        requestPartyMemberList(roomId, roomName, coverUrl, notice, mcKugouIds, skinDressId, micLayoutId, callback);
    }
}
