/*
 * Holds the views of one fans row and forwards taps to up to four callbacks, passing the position
 * from the last bindData. editMode and followButtonShown change the row only when bindData runs
 * next, so they must be set before binding. The button's click handler, however, reads editMode
 * and the bound bean at the moment of the click. ClickThrottle gates both click listeners.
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
import com.zaltatro.dorvatia.allinone.watch.information.entity.FansInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One row of the fans list (fx_follow_list_item): avatar, nickname, fan count and the action
 * button. A tap on the row is the first action (open the fan). The button follows a fan not yet
 * followed (second action), opens the menu for a followed one (first action at the row) and, in
 * edit mode, removes the fan (second action at the row). The button shows only where the list
 * allows following.
 */
public class FansItemHolder {

    private final View rootView;
    private final ImageView avatarView;
    private final TextView nameText;
    private final SkinSecondaryIconText actionText;
    private final TextView descText;

    /**
     * Stays -1 until bindData runs, so a tap before binding reports position -1.
     */
    private int position = -1;
    /**
     * Kept so the button's click handler can check isFollow at click time instead of relying on
     * the label.
     */
    private FansInfo bean;
    private boolean editMode;
    /**
     * Defaults to false, so the button stays hidden unless the list turns it on before binding.
     */
    private boolean followButtonShown;

    private Function2<View, Integer, Unit> onFirstActionClick;
    private Function2<View, Integer, Unit> onSecondActionClick;
    private Function2<View, Integer, Unit> onFirstActionAtClick;
    private Function2<View, Integer, Unit> onSecondActionAtClick;

    public FansItemHolder(View view) {
        rootView = view;
        avatarView = (ImageView) view.findViewById(R.id.avatar_image);
        nameText = (TextView) view.findViewById(R.id.name_text);
        actionText = (SkinSecondaryIconText) view.findViewById(R.id.icon_text);
        descText = (TextView) view.findViewById(R.id.desc_text);
        // The row tap does not check bean, so it fires even for a row bound with null.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.canClick()) {
                    invoke(onFirstActionClick, v);
                }
            }
        });
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The throttle is asked first. A row bound with null ignores button taps.
                if (!ClickThrottle.canClick() || bean == null) {
                    return;
                }
                // Edit mode takes precedence over follow state; for example, with editMode true
                // and isFollow 1, the tap goes to onSecondActionAtClick.
                if (editMode) {
                    invoke(onSecondActionAtClick, v);
                } else if (bean.isFollow == 1) {
                    invoke(onFirstActionAtClick, v);
                } else {
                    invoke(onSecondActionClick, v);
                }
            }
        });
    }

    /**
     * A callback that was never set is skipped. The position passed is the one from the latest
     * bindData.
     */
    private void invoke(Function2<View, Integer, Unit> action, View view) {
        if (action != null) {
            action.invoke(view, position);
        }
    }

    public void setOnFirstActionClick(Function2<View, Integer, Unit> action) {
        this.onFirstActionClick = action;
    }

    public void setOnSecondActionClick(Function2<View, Integer, Unit> action) {
        this.onSecondActionClick = action;
    }

    public void setOnFirstActionAtClick(Function2<View, Integer, Unit> action) {
        this.onFirstActionAtClick = action;
    }

    public void setOnSecondActionAtClick(Function2<View, Integer, Unit> action) {
        this.onSecondActionAtClick = action;
    }

    /**
     * Only changes the button's visibility at the next bindData.
     */
    public void setFollowButtonShown(boolean shown) {
        this.followButtonShown = shown;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void bindData(int position, FansInfo bean) {
        this.position = position;
        this.bean = bean;
        // A null bean keeps whatever the views showed from the previous binding, although position
        // and bean are updated.
        if (bean == null) {
            return;
        }
        // The logo URL is first normalized, then sized to 100x100, and the default avatar shows
        // until the image loads.
        ImageLoader.with2(rootView.getContext())
                .load(ImageUrlHelper.getSizedUrl(ImageUrlUtils.formatUrl(bean.getUserLogo()), "100x100"))
                .placeholder(AppResources.DrawableRes.default_avatar)
                .into(avatarView);
        nameText.setText(bean.getNickname());
        // Shows the fan count after a fixed label.
        descText.setText("粉丝 " + bean.fansCount);
        // A GONE button takes no space and receives no taps.
        if (!followButtonShown) {
            actionText.setVisibility(View.GONE);
            return;
        }
        actionText.setVisibility(View.VISIBLE);
        // The label follows the same branch order as the click handler (edit mode, then followed,
        // then not followed), so the two must be changed together.
        actionText.setText(editMode ? "移除" : (bean.isFollow == 1 ? "已关注" : "关注"));
    }
}
