package com.zaltatro.android.kuqun.app.follow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunViewFactory;
import com.zaltatro.android.kuqun.widget.IWrapper;
import com.zaltatro.android.kuqun.widget.SkinAware;

public class FollowContainerHolder extends FollowItemHolder {

    public FrameLayout containerLayout;
    public View customView;
    public TextView tipText;
    public View extraView;

    public FollowContainerHolder(View entry, KuqunViewFactory viewFactory,
                                 IWrapper wrapper) {
        super(entry);

        containerLayout = (FrameLayout) entry
                .findViewById(KuqunResources.IdRes.container_layout);
        if (viewFactory != null) {
            customView = viewFactory.createView(entry.getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(params);
            containerLayout.addView(customView, 0);
            if (customView instanceof SkinAware) {
                ((SkinAware) customView).setSkinTarget(wrapper);
            }
        }

        tipText = (TextView) entry
                .findViewById(KuqunResources.IdRes.tip_text);
        extraView = entry
                .findViewById(KuqunResources.IdRes.extra_view);
    }

}
