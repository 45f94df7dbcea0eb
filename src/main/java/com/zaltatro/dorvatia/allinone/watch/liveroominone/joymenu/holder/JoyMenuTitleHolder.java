/*
 * Binds a group header row: it sets the title text, gives headers below the first row an 11dp top
 * margin, and gives the first row none. A null entity or empty title leaves the row untouched.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuConfigEntity;

public class JoyMenuTitleHolder extends JoyMenuBaseHolder {
    public JoyMenuTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(JoyMenuConfigEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.title)) {
            return;
        }
        TextView title = (TextView) itemView.findViewById(R.id.joy_menu_group_title);
        title.setText(entity.title);
        // Position decides spacing: each header below the top row gets 11dp. The zero reset in the
        // else branch removes that margin when a recycled view lands at position 0.
        if (getLayoutPosition() > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
            if (lp != null) {
                lp.topMargin = DisplayUtils.dp2px(itemView.getContext(), 11.0f);
            }
        } else if (title.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) title.getLayoutParams()).topMargin = 0;
        }
    }
}
