/*
 * Shows a mute button whose icon follows the shared OrientationDelegate.isMuted flag. A click does
 * not change mute state itself: it posts a DynamicPlayEvent asking for the opposite of the current
 * flag, and whoever handles it updates the flag and calls setMuteIcon. In landscape the click is
 * refused with a toast.
 */
package com.zaltatro.dorvatia.modul.dynamics.delegate;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.allinone.watch.dynamic.event.DynamicPlayEvent;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.OrientationUtils;
import com.zaltatro.dorvatia.resource.ResourceIds;

public class MuteButtonDelegate extends Delegate {

    public MuteButtonDelegate(Activity activity) {
        super(activity);
    }

    private ImageView muteButton;
    private View rootView;

    /**
     * The icon comes from the shared static flag, so a newly bound view matches the current mute
     * state.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            this.rootView = view;
            initMuteButton(view);
            setMuteIcon(OrientationDelegate.isMuted);
        }
    }

    public void setButtonVisibility(int visibility) {
        if (muteButton != null) {
            muteButton.setVisibility(visibility);
        }
    }

    private void initMuteButton(View view) {
        muteButton = (ImageView) view.findViewById(ResourceIds.ViewIds.muteButton);
        muteButton.setVisibility(View.VISIBLE);

        if (muteButton != null) {
            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks after the activity is gone, or within the ClickThrottle window, are
                    // dropped.
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    if (OrientationUtils.isLandscape(activity)) {
                        FxToast.show((Context) getActivity7(), ResourceIds.StringIds.muteUnavailable, 0);
                        return;
                    } else {
                        // Only the request is posted. The icon changes when setMuteIcon is called
                        // with the new state.
                        EventBus2.getInstance().post(new DynamicPlayEvent(!OrientationDelegate.isMuted));
                    }

                }
            });
        }
    }

    /**
     * Does nothing until a button is bound, or after the activity is gone.
     */
    public void setMuteIcon(boolean muted) {
        if (muteButton == null || isActivityUnavailable()) {
            return;
        }

        if (muted) {
            muteButton.setImageResource(ResourceIds.TabIconRes.muteOnIcon);
        } else {
            muteButton.setImageResource(ResourceIds.TabIconRes.muteOffIcon);
        }
    }
}
