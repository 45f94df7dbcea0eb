/*
 * Drives a star's subscribe entry view. bind shows or hides the entry, and a tap opens one
 * SubscribeForecastDialog for the bound star. Appointment changes made in that dialog are posted
 * on EventBus2 as AppointInfo. The dialog is created on the first tap and reused after that, and
 * release destroys it and removes the click listener.
 */
package com.zaltatro.dorvatia.callbackstar.subscribe;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity;
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches;
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.SubscribeForecastDialog;

/**
 * The subscribe entry of a star's profile: shown while the profile's subscribe switch is on and a
 * star is bound; a tap opens the star's forecast list, where the user subscribes. An appointment
 * changed there is posted as an AppointInfo, so other screens (and the profile) rebind.
 */
public class SubscribeViewHelper {

    private final Activity activity;
    private final View entryView;
    private SubscribeForecastDialog forecastDialog;
    private UserProfile star;

    public SubscribeViewHelper(Activity activity, View entryView) {
        this.activity = activity;
        this.entryView = entryView;
        if (entryView != null) {
            // The click listener is set once here; with a null entryView, bind and release leave
            // the view alone.
            entryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openForecasts();
                }
            });
        }
    }

    public void bind(UserProfile star) {
        this.star = star;
        if (entryView != null) {
            // Hidden when no star is bound or the switch is off; the switch is read again on each
            // bind.
            boolean show = star != null && SubscribeSwitches.isUserInfoEnabled();
            entryView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void openForecasts() {
        // A tap before a star is bound, or after the activity started finishing, does nothing.
        if (star == null || activity == null || activity.isFinishing()) {
            return;
        }
        if (forecastDialog == null) {
            forecastDialog = new SubscribeForecastDialog(activity, null, false);
            forecastDialog.setListener(new SubscribeForecastDialog.AppointChangeListener() {
                @Override
                public void onAppointChanged(long kugouId, LiveForecastListEntity.LiveForecastEntity forecast, int position) {
                    // Changes that come without a forecast entity are not posted; the posted info
                    // takes the forecast's isAppoint and appointId.
                    if (forecast != null) {
                        EventBus2.getDefault().post(new AppointInfo(true, kugouId, forecast.isAppoint, forecast.appointId));
                    }
                }
            });
        }
        // Each tap shows the dialog for the star bound at that moment, so rebinding to another
        // star is picked up on the next tap.
        forecastDialog.show(star.getKugouId(), star.getRoomId(), star.getNickName(), star.getUserLogo(),
                SubscribeForecastDialog.Companion.getTypeNormal());
    }

    public void release() {
        if (forecastDialog != null) {
            forecastDialog.destroy();
            forecastDialog = null;
        }
        if (entryView != null) {
            entryView.setOnClickListener(null);
        }
    }
}
