/*
 * Opens the live-room ranking dialog and passes room messages into it. The constructor registers
 * the delegate on EventBus2 at most once. onEventMainThread hands each MessageHolder's message to
 * the base class's handleMessage. destroy unregisters the delegate, so destroy must run to release
 * the bus subscription.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.MessageHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.GiftNamingManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.starlight.ui.LiveRoomRankingDialog;

public class RankingDialogDelegate extends RankingDialogBase {

    private int rankType;

    public RankingDialogDelegate(FragmentActivity activity, LiveRoomHost liveRoomHost, int type) {
        super(activity, liveRoomHost, type);
        if(!EventBus2.getInstance().isRegistered(this)){
            EventBus2.getInstance().register(this);
        }
        this.rankType = type;
    }

    @Override
    protected LiveRoomRankingDialog createRankingModel() {
        LiveRoomRankingDialog model;
        // Type 1 takes the room id from MobileLiveStaticCache and the user identity from
        // GlobalUser, passing 1 as the fifth argument. Any other type uses
        // LiveRoomInOneStaticCache for both and passes 0.
        if (rankType == 1) {
            model = LiveRoomRankingDialog.newInstance(MobileLiveStaticCache.getRoomId(), GlobalUser
                    .getKugouId(), GlobalUser
                            .getUserId(), GlobalUser
                                    .getNickName(), 1, 0);
        } else {
            model = LiveRoomRankingDialog.newInstance(LiveRoomInOneStaticCache.getRoomId(),
                    LiveRoomInOneStaticCache.getKugouId(), LiveRoomInOneStaticCache.getUserId(),
                    LiveRoomInOneStaticCache.getNickName(), 0, 0);
        }
        return model;
    }

    public void onRankingResult(int rankListType, int index, Bundle params) {
        // After the dialog is shown, rank info for gift naming is reloaded.
        showRankingDialog(rankListType, index,"RankingDialogDelegate", 0, 0, params);
        GiftNamingManager.getInstance().loadRankInfo();
    }


    /**
     * Null holders are ignored.
     */
    public void onEventMainThread(MessageHolder messageHolder) {
        if (messageHolder != null) {
            handleMessage(messageHolder.message);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if(EventBus2.getInstance().isRegistered(this)){
            EventBus2.getInstance().unregister(this);
        }
    }

}
