package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.customlottery;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.righttoppendant.RightTopPendantDelegate;

/**
 * Row of the custom lottery pendant shown to the star in the right-top pendant list: shows the node's text, and shows it again when
 * the pendant is refreshed. The row's first TextView shows it; a row without one gets one.
 */
public class CustomLotteryStarHolder {

    public final View itemView;
    private final TextView textView;

    public CustomLotteryStarHolder(View itemView) {
        this.itemView = itemView;
        this.textView = findOrAddText(itemView);
    }

    private static TextView findOrAddText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView) {
                    return (TextView) group.getChildAt(i);
                }
            }
            TextView text = new TextView(view.getContext());
            text.setGravity(Gravity.CENTER);
            group.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return text;
        }
        return null;
    }

    public void bind(RightTopPendantDelegate.PendantNode node) {
        if (textView != null && node != null) {
            textView.setText(node.showText);
        }
    }

    public void update(RightTopPendantDelegate.PendantNode pendant) {
        bind(pendant);
    }
}
