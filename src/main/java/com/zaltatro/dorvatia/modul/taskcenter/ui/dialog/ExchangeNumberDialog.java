/*
 * Builds the whole dialog in code: a title with the gift name, a minus, count and plus row, a cost
 * line and a confirm button. The count lives in number, and every change goes through refresh,
 * which redraws both the count and the cost. Confirming only reports the count.
 */
package com.zaltatro.dorvatia.modul.taskcenter.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.taskcenter.entity.exchangegift.TaskGoldMallGiftEntity;

/**
 * Picks how many of a gold mall gift to exchange (from 1, with minus and plus) and shows what it
 * costs; the confirm button hands the number to the listener, which closes the dialog.
 */
public class ExchangeNumberDialog extends Dialog {

    public interface OnNumberSelectListener {
        void onNumberSelected(int exchangeNum);
    }

    private final TaskGoldMallGiftEntity gift;
    private final TextView numberView;
    private final TextView costView;
    private OnNumberSelectListener listener;
    /**
     * Starts at 1 and never drops below it; this class sets no upper bound.
     */
    private int number = 1;

    public ExchangeNumberDialog(Context context, TaskGoldMallGiftEntity gift) {
        super(context);
        this.gift = gift;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(gift != null ? gift.getName() : "");
        root.addView(title);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("-");
        numberView = new TextView(context);
        Button plus = new Button(context);
        plus.setText("+");
        row.addView(minus);
        row.addView(numberView);
        row.addView(plus);
        root.addView(row);
        costView = new TextView(context);
        root.addView(costView);
        Button confirm = new Button(context);
        confirm.setText("兑换");
        root.addView(confirm);
        setContentView(root);
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard keeps the count at 1 or more, so pressing minus at 1 does nothing.
                if (number > 1) {
                    number--;
                    refresh();
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no cap here.
                number++;
                refresh();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, pressing confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onNumberSelected(number);
                }
            }
        });
        // Draws the starting count and cost before the dialog is first shown.
        refresh();
    }

    private void refresh() {
        numberView.setText(String.valueOf(number));
        // Cost is the gift's gold times the count: a 50-gold gift taken 3 times shows 150. With no
        // gift it shows 0.
        costView.setText((gift != null ? gift.getGoldNum() * number : 0) + "金币");
    }

    public void setOnNumberSelectListener(OnNumberSelectListener listener) {
        this.listener = listener;
    }
}
