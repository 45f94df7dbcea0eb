/*
 * Builds the speeder panel in code: a title, one radio button per speeder, and a buy button.
 * bindData sets the star, the renew flag and the default pick. buy sends the pick through
 * StarFanProtocol, disables the button while the request runs, and on success reports ACTION_DONE
 * to the listener. release makes later network answers do nothing.
 */
package com.zaltatro.dorvatia.modul.starfan.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.starfan.protocol.StarFanProtocol;

import org.json.JSONObject;

/**
 * The speeder panel of a star: the user picks a speeder (1x to 3x faster star-fan value) and opens
 * it, or renews the one that is on. A done purchase reports action 1 to the listener; a tap
 * outside the panel dismisses it when it is cancelable.
 */
public class SpeederView {
    /**
     * The value passed to onAction after a successful purchase.
     */
    private static final int ACTION_DONE = 1;
    /**
     * The speeders offered. Each button is tagged with its value, and bindData and buy find the
     * speeder through that tag.
     */
    private static final int[] SPEEDERS = {1, 2, 3};

    public interface Listener {
        void onAction(int msg);

        void onDismiss();
    }

    private final Activity activity;
    private final LinearLayout root;
    private final TextView titleView;
    private final RadioGroup speederGroup;
    private final Button buyButton;
    private Listener listener;
    private boolean cancelable = true;
    private boolean released;
    private long starKugouId;
    private boolean renew;

    public SpeederView(Activity activity) {
        this.activity = activity;
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(activity);
        root.addView(titleView);
        speederGroup = new RadioGroup(activity);
        for (int speeder : SPEEDERS) {
            RadioButton button = new RadioButton(activity);
            // RadioGroup checks and reports buttons by id, so each button needs its own id.
            button.setId(View.generateViewId());
            button.setTag(speeder);
            button.setText(speeder + "倍加速");
            speederGroup.addView(button);
        }
        root.addView(speederGroup);
        buyButton = new Button(activity);
        root.addView(buyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy();
            }
        });
        // The panel does not remove itself here; it only asks the listener, and only while
        // cancelable is set.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable && listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public View getView() {
        return root;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Shows the panel for the star, with defaultSpeeder picked (none when it is not offered). */
    public void bindData(long starKugouId, int defaultSpeeder, boolean renew, String starName) {
        this.starKugouId = starKugouId;
        this.renew = renew;
        titleView.setText(starName);
        buyButton.setText(renew ? "续费" : "开通");
        // Tags are Integers, so defaultSpeeder is boxed before comparing. A value of 2 checks the
        // second button; a value with no matching tag, such as 0, checks no button in this call.
        for (int i = 0; i < speederGroup.getChildCount(); i++) {
            View child = speederGroup.getChildAt(i);
            if (Integer.valueOf(defaultSpeeder).equals(child.getTag())) {
                speederGroup.check(child.getId());
            }
        }
    }

    private void buy() {
        // With nothing checked the group returns -1 as the checked id, findViewById finds nothing,
        // and the user is asked to pick.
        View checked = speederGroup.findViewById(speederGroup.getCheckedRadioButtonId());
        if (checked == null) {
            FxToast.show(activity, "请选择加速器");
            return;
        }
        // Disabled while the request runs so a second tap cannot send another purchase. Each
        // outcome turns it back on unless the view was released.
        buyButton.setEnabled(false);
        new StarFanProtocol(activity).buySpeeder(starKugouId, (Integer) checked.getTag(), renew, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // After release, success is ignored and the listener is not called.
                if (released) {
                    return;
                }
                buyButton.setEnabled(true);
                if (listener != null) {
                    listener.onAction(ACTION_DONE);
                }
            }

            @Override
            public void onNetworkError() {
                if (!released) {
                    buyButton.setEnabled(true);
                    FxToast.show(activity, "网络异常");
                }
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (!released) {
                    buyButton.setEnabled(true);
                    FxToast.show(activity, msg);
                }
            }
        });
    }

    /**
     * Requests already sent still finish, but their answers reach neither the button nor a
     * listener.
     */
    public void release() {
        released = true;
        listener = null;
    }
}
