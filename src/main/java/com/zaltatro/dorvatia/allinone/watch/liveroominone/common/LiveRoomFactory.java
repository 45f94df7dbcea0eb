/*
 * Decides which delegate class backs each viewer room role; the class is marked deprecated. Only
 * createRoomHelper and createPlatformController look at their inputs: the first follows the
 * continuous-gift V2 switch and the second follows the room type. The other methods ignore
 * roomType and always build the same class. Each call constructs a new instance from the given
 * activity and helper.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.common;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SuperLikeController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.ContinuousSendGiftDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.ContinuousSendGiftDelegate2;
import com.zaltatro.dorvatia.allinone.watch.liveroom.ui.RandomNicknameDialog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.GiftPanelLifecycle;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomFlagCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.RoomLifecycleCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.CountdownView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.LiveRoomViewerDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MobileRoomFlagDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ViewerLifecycleDelegate;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

@Deprecated
public final class LiveRoomFactory {
    public static GiftPanelLifecycle createRoomController(LiveRoomType roomType, Activity activity, LiveViewerHelper helper) {
        return new LiveRoomViewerDelegate(activity, helper);
    }

    public static SuperLikeController createRoomHelper(LiveRoomType roomType, Activity activity, LiveViewerHelper liveViewerHelper) {
        // With the continuous-gift V2 switch on, the V2 delegate is built; otherwise the original
        // one is.
        if (FAConstant.isContinueGiftVersionV2()) {
            return new ContinuousSendGiftDelegate2(activity, liveViewerHelper);
        }
        return new ContinuousSendGiftDelegate(activity, liveViewerHelper);
    }

    public static RoomLifecycleCallback createViewController(LiveRoomType roomType, Activity activity, LiveViewerHelper liveViewerHelper) {
        return new ViewerLifecycleDelegate(activity, liveViewerHelper);
    }

    public static RoomFlagCallback createPlatformController(LiveRoomType roomType, Activity activity, LiveViewerHelper liveViewerHelper) {
        // Only PC rooms get CountdownView; MOBILE, any other type and null all get
        // MobileRoomFlagDelegate.
        if (roomType == LiveRoomType.PC) {
            return new CountdownView(activity, liveViewerHelper);
        }
        return new MobileRoomFlagDelegate(activity, liveViewerHelper);
    }

    /**
     * A RandomNicknameDialog is built for the DialogMediaDelegate role, which is why this method
     * needs a FragmentActivity.
     */
    public static DialogMediaDelegate createMediaController(LiveRoomType roomType, FragmentActivity activity, LiveViewerHelper helper) {
        return new RandomNicknameDialog(activity, helper);
    }
}
