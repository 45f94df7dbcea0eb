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
 * 充值类型选项：图标和文字，点击时回调当前类型
 */
public class RechargeItemView extends LinearLayout {
    private ImageView icon;
    private TextView label;
    private int type;
    private OnTypeSelectedListener listener;

    public RechargeItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(ResourceIds.layout.fx_recharge_top_tab, this, true);
        icon = (ImageView) findViewById(ResourceIds.id.fx_tab_icon);
        label = (TextView) findViewById(ResourceIds.id.fx_tab_text);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTypeSelected(type);
                }
            }
        });
    }

    public void setListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;

        switch (type) {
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
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }
}
