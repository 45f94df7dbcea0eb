/*
 * Holds the views of one follow row, binds an AllFollowInfo to them, and forwards row and button
 * taps to two callbacks with the bound position. Unlike the fans row, it keeps no reference to the
 * bound item, so a click depends only on the position. editMode only decides whether bindData
 * shows the button, so setEditMode must come before bindData.
 */
package com.zaltatro.dorvatia.modul.follow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.core.modul.information.entity.AllFollowInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One row of the follow list (fx_follow_list_item): avatar, nickname, live state and, in edit
 * mode, the unfollow button. A tap on the row is the first action (open the user), the button the
 * second.
 */
public class FollowItemHolder {

    private final View rootView;
    private final ImageView avatarView;
    private final TextView nameText;
    private final SkinSecondaryIconText actionText;
    private final TextView descText;

    /**
     * Stays -1 until bindData runs, so a tap before binding reports position -1.
     */
    private int position = -1;
    private boolean editMode;

    private Function2<View, Integer, Unit> onFirstActionClick;
    private Function2<View, Integer, Unit> onSecondActionClick;

    public FollowItemHolder(View view) {
        rootView = view;
        avatarView = (ImageView) view.findViewById(R.id.avatar_image);
        nameText = (TextView) view.findViewById(R.id.name_text);
        actionText = (SkinSecondaryIconText) view.findViewById(R.id.icon_text);
        descText = (TextView) view.findViewById(R.id.desc_text);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle is asked before the null check, and a callback that was never set
                // is skipped.
                if (ClickThrottle.canClick() && onFirstActionClick != null) {
                    onFirstActionClick.invoke(v, position);
                }
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button fires only while it is visible, which bindData allows only in edit
                // mode.
                if (ClickThrottle.canClick() && onSecondActionClick != null) {
                    onSecondActionClick.invoke(v, position);
                }
            }
        });
    }

    public void setOnFirstActionClick(Function2<View, Integer, Unit> action) {
        this.onFirstActionClick = action;
    }

    public void setOnSecondActionClick(Function2<View, Integer, Unit> action) {
        this.onSecondActionClick = action;
    }

    /**
     * Takes effect at the next bindData; a row that is already bound does not redraw.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void bindData(int position, AllFollowInfo bean) {
        this.position = position;
        // A null bean updates the position but leaves the previous binding's avatar and texts in
        // place.
        if (bean == null) {
            return;
        }
        ImageLoader.with2(rootView.getContext())
                .load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.formatUrl(bean.getUserLogo()), "100x100"))
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(avatarView);
        nameText.setText(bean.getNickname());
        // The empty string clears a live label left by an earlier binding of this row.
        descText.setText(bean.isLiving() ? "直播中" : "");
        // Outside edit mode the button is GONE, so it takes no space and no taps.
        actionText.setVisibility(editMode ? View.VISIBLE : View.GONE);
        actionText.setText("取消关注");
    }
}
