/*
 * Routes seat and hat messages from the message center to a LinkLivePresenter. handleSeatMessage
 * parses a HatEventMessage and acts only on event 3 with event_val 1 for the group
 * GroupStatusManager currently holds. It updates the member's hat and then the presenter on the
 * main thread. onSeatPositionChanged, in live mode 3, applies a seat flag change to the cached
 * seat info and then hands the seat to the presenter on the main thread. Both read and write
 * shared state through the KuQunGroupMembersManager and GroupStatusManager singletons.
 */
package com.zaltatro.android.kuqun.kuqunchat.m;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.event.IdCountEvent;
import com.zaltatro.android.kuqun.kuqunchat.linklive.LinkLivePresenter;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.KgLog;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SeatMessageHandler {


    /**
     * Returns GroupStatusManager's current group id, or 0 when there is no instance. The caller
     * compares it with the message's group id.
     */
    private static int getSelfSeatIndex(){
        GroupStatusManager groupStatusManager = GroupStatusManager.getInstance();
        if(groupStatusManager!=null){
            return groupStatusManager.getGroupId();
        }
        return  0;
    }

    public static void handleSeatMessage(MsgEntity msgEntity, final LinkLivePresenter presenter){
        // Empty messages are ignored. A groupid of 0 or less, a different group, or event 1 or 2
        // also end here without effect.
        if(!TextUtils.isEmpty(msgEntity.message)) {
            final HatEventMessage hatEventMessage = new HatEventMessage(msgEntity.message);
            if (hatEventMessage.groupId > 0) {
                // 只处理与自身 groupid 一致的消息
                if (hatEventMessage.groupId == getSelfSeatIndex()) {
                    if (hatEventMessage.event == 2) {
                        // 不处理
                    } else if (hatEventMessage.event == 1) {
                        // 不处理
                    } else if (hatEventMessage.event == 3) {
                        dispatchSeatUpdate(hatEventMessage, presenter);
                    }
                }
            }
        }
    }

    private static void dispatchSeatUpdate(final HatEventMessage hatEventMessage, final LinkLivePresenter presenter) {
        if (hatEventMessage.event == 3 && hatEventMessage.eventValue == 1) {
            // Observable.just with observeOn moves the updates onto the Android main thread.
            // Errors thrown there go to ErrorLoggingAction.
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    KuQunGroupMembersManager.getInstance().setMemberHat(hatEventMessage.userId, hatEventMessage.gifUrl, hatEventMessage.hatUrl);
                    // The link anchor receives the whole hats list, which may be null when the
                    // message had none. Everyone else gets only the single seat event with num,
                    // userId and gifUrl.
                    if(GroupStatusManager.getInstance().isLinkAnchor()){
                        KuQunGroupMembersManager.getInstance().setHatItems(hatEventMessage.hats);
                        presenter.onHatListUpdate(hatEventMessage.hats);
                    }else{
                        presenter.onLinkSeatEvent(hatEventMessage.num, hatEventMessage.userId, hatEventMessage.gifUrl);
                    }
                }
            }, new ErrorLoggingAction());
        }
    }

    public static void onSeatPositionChanged(int flagType, int flagValue, int seat, final LinkLivePresenter presenter) {
        if(KgLog.isLogEnabled()){
            KgLog.logDebugWithTag("torahlog","座位信息变化:"+flagType+" "+flagValue+" "+seat);
        }
        //连麦模式3
        if (GroupStatusManager.getInstance().isLiveMode3()) {
            // Seats arrive 1-based: seat 1 maps to index 0, and seat 0 gives -1, which the
            // main-thread step skips.
            final int seatIndex = seat - 1;
            final KuQunMultiLiveSeatInfo info = KuQunGroupMembersManager.getInstance().getSeatInfo(seatIndex);
            if(info!=null){
                // The flag is applied on the calling thread, before the main-thread refresh is
                // scheduled, so the presenter receives the updated info.
                info.applyFlag(flagType, flagValue);
                if(flagType == 1){
                    // flagType 1 also broadcasts the value with the seat's member id. For example,
                    // flagValue 5 on seat 2 posts an IdCountEvent for the member at index 1 with
                    // 5.
                    EventBus.getDefault().post(new IdCountEvent(info.getMemberId(), flagValue));
                }
            }
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(String s) {
                    if(seatIndex>=0){
                        notifySeatMember(seatIndex, presenter);
                    }
                }
            });
        }
    }

    // 把指定座位的信息交给 presenter 刷新
    private static void notifySeatMember(int seatIndex, LinkLivePresenter presenter) {
        //连麦模式3
        if (GroupStatusManager.getInstance().isLiveMode3()) {
            // The mode is checked again on the main thread, so a switch out of live mode 3 between
            // scheduling and running drops the refresh. A seat with no info is also skipped.
            final KuQunMultiLiveSeatInfo info = KuQunGroupMembersManager.getInstance().getSeatInfo(seatIndex);
            if(info!=null){
                presenter.updateSeatInfo(seatIndex, info);
            }
        }
    }
}
