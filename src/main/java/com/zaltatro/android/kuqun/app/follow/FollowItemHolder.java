package com.zaltatro.android.kuqun.app.follow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;

public class FollowItemHolder {

    public ImageView avatarView;
    public TextView nameText;
    public SkinSecondaryIconText iconText;
    public TextView descText;
    public View divider;

    public FollowItemHolder(View entry) {
        avatarView = (ImageView) entry.findViewById(KuqunResources.IdRes.avatar_image);
        nameText = (TextView) entry.findViewById(KuqunResources.IdRes.name_text);
        iconText = (SkinSecondaryIconText) entry.findViewById(KuqunResources.IdRes.icon_text);
        descText = (TextView) entry.findViewById(KuqunResources.IdRes.desc_text);
        divider = entry.findViewById(KuqunResources.IdRes.divider);

        if (iconText != null) {
            iconText.refreshSkin();
        }
    }

}
