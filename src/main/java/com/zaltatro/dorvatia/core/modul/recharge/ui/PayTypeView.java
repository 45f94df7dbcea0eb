package com.zaltatro.dorvatia.core.modul.recharge.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.resource.ResourceIds;

/**
 * One pay-type button of the recharge page: icon and name of its type (0, 1 or 2), the tip of
 * its activity and whether it is the selected one. A tap hands the type and tip to the listener.
 */
public class PayTypeView extends LinearLayout {

    public interface PayTypeViewListener {
        /** The button of payType was tapped; msg is its tip (may be null). */
        void onPayTypeClick(View view, int payType, String msg);

        /** The button of payType became the selected one without a tap. */
        void onSelectedChanged(int payType);
    }

    private final ImageView icon;
    private final TextView label;
    private int payType = -1;
    private String tips;
    private PayTypeViewListener listener;

    public PayTypeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(ResourceIds.layout.fx_recharge_top_tab, this, true);
        icon = (ImageView) findViewById(ResourceIds.id.fx_tab_icon);
        label = (TextView) findViewById(ResourceIds.id.fx_tab_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayTypeClick(PayTypeView.this, payType, tips);
                }
            }
        });
    }

    public void setListener(PayTypeViewListener listener) {
        this.listener = listener;
    }

    /** Shows the type with its tip; a selected button tells the listener. */
    public void bindPayType(int payType, boolean selected, String tips) {
        this.payType = payType;
        this.tips = tips;
        switch (payType) {
            case 0:
                icon.setImageResource(ResourceIds.drawable.fx_recharge_tab_icon_0);
                label.setText(ResourceIds.string.fx_recharge_tab_text_0);
                setBackgroundResource(ResourceIds.drawable.fx_recharge_tab_bg_0);
                break;
            case 1:
                icon.setImageResource(ResourceIds.drawable.fx_recharge_tab_icon_1);
                label.setText(ResourceIds.string.fx_recharge_tab_text_1);
                setBackgroundResource(ResourceIds.drawable.fx_recharge_tab_bg_1);
                break;
        }
        setSelected(selected);
        if (selected && listener != null) {
            listener.onSelectedChanged(payType);
        }
    }

    public int getPayType() {
        return payType;
    }

    public String getTips() {
        return tips;
    }

    /** Selected when it is the button of payType, else not selected. */
    public void updateSelected(int payType) {
        setSelected(this.payType == payType);
    }

    /** Selects this button when it is the one of payType; true then. */
    public boolean selectIfMatch(int payType) {
        if (this.payType != payType) {
            return false;
        }
        setSelected(true);
        if (listener != null) {
            listener.onSelectedChanged(payType);
        }
        return true;
    }

    /** Unselects this button when it is the one of payType. */
    public void unselectIfMatch(int payType) {
        if (this.payType == payType) {
            setSelected(false);
        }
    }
}
