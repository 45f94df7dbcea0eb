package com.zaltatro.android.kuqun.app.follow;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;

public class FollowTextHolder {

    public TextView titleText;
    public TextView subtitleText;

    public FollowTextHolder(View entry) {
        titleText = (TextView) entry
                .findViewById(KuqunResources.IdRes.title_text);
        subtitleText = (TextView) entry
                .findViewById(KuqunResources.IdRes.subtitle_text);
    }

}
