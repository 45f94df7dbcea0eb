/*
 * Supplies the multi-mic overlay content for the layout helper, reusing an overlay already in the
 * container or inflating a new one on demand.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

public class MultiMicViewUILayerHelper extends MultiMicBaseUILayerHelper {

    public MultiMicViewUILayerHelper(Activity activity, ViewGroup container,
            boolean fullScreen, LiveRoomHost liveMedia, boolean initNow) {
        super(activity, container, fullScreen, liveMedia, initNow);
    }

    @Override
    public void initView(boolean initNow) {
        overlayView = container.findViewById(R.id.fx_mobile_multi_mic_container);
        if (overlayView == null && initNow) {
            overlayView = LayoutInflater.from(activity)
                    .inflate(R.layout.fx_mobile_multi_mic_viewer_layout, container, false);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(overlayView, lp);
        }
    }

}
