/*
 * Screen-capture channel: share ignores its params and only posts a GiftController event carrying
 * a new CaptureEntity on EventBus2, leaving the rest to subscribers of that event.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.capture.entity.CaptureEntity;
import com.zaltatro.dorvatia.allinone.watch.capture.event.GiftController;

public class CaptureScreenShare extends BaseShareHandler {
    public CaptureScreenShare(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_share_capture_screen;
    }

    @Override
    public void share(Bundle params) {
        // Unlike the copy channels, this one makes no reportShare2 call.
        EventBus2.getInstance().post(new GiftController(1, new CaptureEntity()));
    }

    @Override
    public String getLabel() {
        return "截屏分享";
    }

    @Override
    public int getShareType() {
        return 11;
    }
}
