package com.zaltatro.dorvatia.allinone.watch.partyroom.protocol;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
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

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 派对房协议层接口定义
 */
public interface IPartyProtocolInterface {

    /**
     * Both PartyProtocol and PartyProtocol2 implement this, as handed out by PartyProtocolFactory,
     * so callers should stay on the interface. The final modifiers on parameters here bind no
     * implementation.
     */
    public void requestPartyAction(final int roomId, final int actionType, final int request, final int version,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * Same arguments as requestPartyAction plus an Activity class. Most methods taking a Class<?
     * extends Activity> are *Page pairs of a method without it.
     */
    public void requestPartyActionPage(final int roomId, final int actionType, final int request, final int version,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> clsTag);

    public void requestPartyToggle(final int roomId, final int actionType, final int request, final boolean isOpen,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * Takes a raw ResponseCallback rather than a BaseStringCallback, as do requestPartyQuery and
     * requestPartyLongParamsAction. The response type is not fixed by this signature.
     */
    public void requestPartyLongAction(final int roomId, final int actionType, final long long1,
            ResponseCallback callback);

    /**
     * The no-argument variant takes only a callback; requestPartyCallbackPage adds the Activity
     * class.
     */
    public void requestPartyCallback(NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyCallbackPage(NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> clsTag);

    public void requestPartyLongCallback(final int roomId, final int actionType, final long long1,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyQuery(final int roomId, final int actionType,
            ResponseCallback callback);

    public void requestPartyIntPairActionPage(final int roomId, final int actionType,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    /**
     * Here roomId is a long and comes after actionType, while most other methods take an int
     * roomId first.
     */
    public void requestPartyRoomActionPage(final int actionType, final long roomId, final int param1, final int param2,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyIntLongAction(final int actionType, final long long1,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntAction(final int actionType, NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyStringCallback(final int actionType, final String string1,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyLongStringAction(final int actionType, final long long1, final String string1,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * actionType comes after the two strings here, unlike the methods that put it first or second.
     */
    public void requestPartyStringsAction(final int roomId, final String string1, String string2, final int actionType,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyMemberList(final int roomId, final String list1, final String list2,
            final String list3, final List<Long> list4, final long memberId, final long long1,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntArray(final int actionType, final Integer[] params,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * Typed callback: the result arrives as a PhpRetEntity wrapping the entity, unlike the string
     * callbacks elsewhere.
     */
    public void requestMicLocation(final int micPos,
            ResponseCallback<PhpRetEntity<MicLocationInfoEntity>> callback);

    public void requestPartyLongIntAction(final long around, final int actionType,
            NetworkCallbacks.BaseStringCallback callback);

    /**
     * Argument order is long1, long2, actionType, then callback. requestPartyLongPairCallback
     * takes the same two longs without an action type.
     */
    public void requestPartyLongPair(final long long1, long long2, final int actionType,
            NetworkCallbacks.BaseStringCallback callback, Class<? extends Activity> cls);

    public void requestPartyLongPairCallback(final long long1, final long long2,
            NetworkCallbacks.BaseStringCallback callback);

    public void requestDrawGift(final long around, NetworkCallbacks.EntityCallback<PrViewDrawGiftEntity> callback);

    public void requestPartyLongActionPage(final long around, NetworkCallbacks.BaseStringCallback callback,
            Class<? extends Activity> cls);

    public void requestGiftGuestStatus(NetworkCallbacks.EntityCallback<PrViewGiftGuestStatusEntity> callback);

    public void requestGiftStatus(int type, NetworkCallbacks.EntityCallback<PrViewGiftStatusEntity> callback);

    public void requestPartyCallbackStringPage(NetworkCallbacks.BaseStringCallback callback,
            final String string1, final Class<? extends Activity> cls);

    /**
     * Takes no room id, unlike requestRoleRight, which takes an int roomId with the same
     * PhpRetEntity wrapping.
     */
    public void requestUserRoomRole(final ResponseCallback<PhpRetEntity<UserRoomRoleEntity>> callback);

    public void requestPartyIntActionPage(final int actionType,
            NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyLongParamsAction(final int actionType, final long long1, final int param,
            final long long2, ResponseCallback callback);

    public void requestPartyCallbackLongPage(NetworkCallbacks.BaseStringCallback callback, final long long1,
            final Class<? extends Activity> cls);

    public void requestPartyStringPage(final String string1, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyStringsCallbackPage(final String string1, final String string2, final String string3, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyBooleanAction(final boolean b, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntPairPage(final int param1, final int param2, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestRoleRight(final int roomId, final ResponseCallback<PhpRetEntity<RoleRightEntity>> callback);

    public void requestPartyIntCallback(final int param, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyIntCallbackPage(final int param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntStringPage(final int param, final String string,
            final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyIntLongCallback(final int param1, final long param2, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyLongPairAction(final long param1, final long param2, final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyLongCallbackPage(final long param, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyLongStringPage(final long param, final String string,
            final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyLongStringsPage(final long param, final String string1, final String string2,
            final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyStringQueryPage(final String string, final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    public void requestPartyStatus(final NetworkCallbacks.BaseStringCallback callback);

    public void requestPartyStatusPage(final NetworkCallbacks.BaseStringCallback callback, final Class<? extends Activity> cls);

    /**
     * Office space methods take the Activity class first, not last as in the party *Page methods.
     */
    public void requestOfficeSpaceConfig(final Class<? extends Activity> cls, final NetworkCallbacks.EntityCallback<OfficeSpaceConfig> callback);

    public void requestOfficeSpaceStatus(final Class<? extends Activity> cls, final long param, final NetworkCallbacks.EntityCallback<OfficeSpaceGetStatus> callback);

    public void requestOfficeSpaceApply(final Class<? extends Activity> cls, final NetworkCallbacks.EntityCallback<OfficeSpaceApplyRoom> callback);

    public void requestOfficeSpaceAction(final Class<? extends Activity> cls, final long param, final NetworkCallbacks.BaseStringCallback callback);

    /**
     * Raw EntityCallback: no entity type is fixed, unlike the other office space calls.
     */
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
     * SOURCE retention means these annotations do not reach the class files and only mark intent
     * in source. The nested constants remain ordinary compile-time values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType {

        /**
         * Starts at 1; no list type uses 0.
         */
        int TYPE_MINE = 1; // 个人列表
        int TYPE_MY_HOSTED = 2; // 代开列表

        int TYPE_IN_GAME = 3; // 对战中列表
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EmotionType {

        /**
         * Zero-based, unlike ListType and AnswerType, which start at 1.
         */
        int TYPE_DICE = 0; // 抛骰子

        int TYPE_RPS = 1; // 石头剪刀布
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerType {
        int TYPE_ACCEPT = 1;
        int TYPE_REJECT = 2;
    }

    /**
     * String constants, not ints: "1" here does not equal an int 1 in comparisons or JSON.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InviteType {
        String TYPE_MIC = "1";
        String TYPE_GUEST = "2";
    }

    /**
     * Values run from 0 to 3. TYPE_OTHERS is 0, so an int field left at its default matches it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GiftInfoRequestType {
        int TYPE_OTHERS = 0;
        int TYPE_ENTER_ROOM = 1;
        int TYPE_COUNT_DOWN_FINISH = 2;
        /** 放弃首次赠送的资格 */
        int TYPE_GIVE_UP_FIRST_GIFT = 3;
    }

    /**
     * The callback comes first here and the Activity class last, with the int between them.
     */
    public void requestVipGuideInfo(NetworkCallbacks.ObjectCallback<PrVipGuideInfoEntity> callback, int param, Class<? extends Activity> activityClass);

    /**
     * Declared without public, but interface methods are public anyway.
     */
    void requestCommonGameInfo(NetworkCallbacks.ObjectCallback<PrCommonGameInfoEntity> callback, Class<? extends Activity> activityClass);
}
