package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.callback.PkRankListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DataBundleEvent;

public class PkRankDelegate extends ResettableMediaDelegate implements PkRankListener {
    public PkRankDelegate(Activity activity, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
    }

    @Override
    public void bindView(View rootView) {

    }

    @Override
    public void showPkRank(String url) {
        if (StringUtils2.isEmpty((CharSequence) url)) {
            return;
        }
        int height = (int) (DisplayUtils.getScreenHeight(activity.getApplicationContext()) * 0.53f);
        Bundle data = new Bundle();
        data.putInt("tab_width", -1);
        data.putInt("tab_height", height);
        data.putString("pk_rank_url", url);
        EventBus2.getDefault().post(new DataBundleEvent(111, true, data));
    }

    @Override
    public void onDestroy2() {

    }

    @Override
    public Delegate getDelegate() {
        return this;
    }
}
