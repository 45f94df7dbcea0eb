package com.zaltatro.dorvatia.modul.information.highlight;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomView;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;

/**
 * The entrance to a user's info pickup in a room: attached to its view, it shows the view (not on a
 * weak network), hands a click to the action and hides again when dismissed or when its duration
 * runs out. After the action the user's state is refreshed.
 */
public class UserInfoPickupDelegate implements RoomView {
    private final Activity activity;
    private final boolean isWeakNet;
    private final UserStateCallback userStateCallback;
    private final RoomView.RoomViewAction action;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private View entranceView;
    private long duration;
    private boolean showing;
    private long accountId;

    public UserInfoPickupDelegate(Activity activity, boolean isWeakNet, UserStateCallback userStateCallback, RoomView.RoomViewAction action) {
        this.activity = activity;
        this.isWeakNet = isWeakNet;
        this.userStateCallback = userStateCallback;
        this.action = action;
    }

    @Override
    public void attachView(View view) {
        entranceView = view;
        if (view == null || isWeakNet || activity.isFinishing()) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.perform();
                }
                if (userStateCallback != null) {
                    userStateCallback.refresh();
                }
                dismiss();
            }
        });
        view.setVisibility(View.VISIBLE);
        showing = true;
        scheduleDismiss();
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        showing = false;
        if (entranceView != null) {
            entranceView.setOnClickListener(null);
            entranceView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        if (showing) {
            scheduleDismiss();
        }
    }

    @Override
    public void bindAccountId(long accountId) {
        // The entrance belongs to one account's page: binding another account hides a shown one.
        if (this.accountId != 0 && this.accountId != accountId && showing) {
            dismiss();
        }
        this.accountId = accountId;
    }

    private void scheduleDismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (duration > 0) {
            handler.postDelayed(dismissRunnable, duration);
        }
    }
}
