/*
 * Holds a status area whose root contains an icon and a label, and switches between showing the
 * icon, showing the label, or hiding everything. Each show method makes the root visible with
 * exactly one child, so callers never set the children's visibility themselves.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;

public class StatusViewHolder {
    private final View root;
    private final View icon;
    private final TextView label;

    public StatusViewHolder(View root) {
        this.root = root;
        icon = root.findViewById(KuqunResources.IdRes.status_icon);
        label = root.findViewById(KuqunResources.IdRes.status_label);
    }

    public View getRoot() {
        return root;
    }

    public void showIcon() {
        root.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);
        label.setVisibility(View.GONE);
    }

    public void showLabel() {
        root.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
        label.setVisibility(View.VISIBLE);
        // The label color is reapplied on every showLabel call.
        label.setTextColor(Color.parseColor("#7fffffff"));
    }

    public void hide() {
        root.setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        label.setVisibility(View.GONE);
    }

    public void setBackground(Drawable drawable) {
        LevelStyleHelper.setBackgroundCompat(root, drawable);
    }

    /**
     * Only the icon receives clicks; the label and the root get no listener here.
     */
    public void setIconClickListener(View.OnClickListener listener) {
        icon.setOnClickListener(listener);
    }
}
