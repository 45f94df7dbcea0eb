/*
 * Inflates a three-option selector. A click highlights the tapped option, greys the other two,
 * copies its text into a caller-supplied TextView and reports a mode to the listener. Modes are
 * not positional: tabOne sends 0, tabTwo sends 2 and tabThree sends 1.
 */
package com.zaltatro.dorvatia.modul.livehall.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.resources.ResourceIds;

public class TabSelector {
    /**
     * Read when each click fires, so it may be set before or after createView; while null, clicks
     * only update colors and text.
     */
    private OnTabSelectedListener listener;

    public interface OnTabSelectedListener {
        void onSelected(int mode);
    }

    /**
     * Each call inflates a fresh, unattached view bound to selectedView; the initial colors come
     * from the layout, since nothing is tinted until the first click.
     */
    public FrameLayout createView(Context context, final TextView selectedView) {
        FrameLayout rootView = (FrameLayout) LayoutInflater.from(context).inflate(ResourceIds.Layout.tabSelector, null);
        final TextView tabOne = rootView.findViewById(ResourceIds.ViewIds.tabOne);
        final TextView tabTwo = rootView.findViewById(ResourceIds.ViewIds.tabTwo);
        final TextView tabThree = rootView.findViewById(ResourceIds.ViewIds.tabThree);
        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabOne.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.highlightText));
                tabTwo.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.tabNormalText));
                tabThree.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.tabNormalText));
                selectedView.setText(tabOne.getText().toString());
                if (listener != null) {
                    listener.onSelected(0);
                }
            }
        });
        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabOne.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.tabNormalText));
                tabTwo.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.highlightText));
                tabThree.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.tabNormalText));
                selectedView.setText(tabTwo.getText().toString());
                if (listener != null) {
                    // tabTwo reports mode 2, not 1, so listeners must follow this mapping rather
                    // than tab order.
                    listener.onSelected(2);
                }
            }
        });
        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabOne.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.tabNormalText));
                tabTwo.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.tabNormalText));
                tabThree.setTextColor(ContextCompat.getColor(context, ResourceIds.Colors.highlightText));
                selectedView.setText(tabThree.getText().toString());
                if (listener != null) {
                    // tabThree reports mode 1, completing the 0, 2, 1 mapping across the three
                    // tabs.
                    listener.onSelected(1);
                }
            }
        });
        return rootView;
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
