package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * The header of the play square's game tab: its skeleton shows while the game classify bar
 * loads and goes once the games arrived.
 */
public class PlayTogetherHeaderDelegate extends Delegate {

    private View skeletonView;

    public PlayTogetherHeaderDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        skeletonView = view == null ? null : view.findViewById(R.id.play_together_header_skeleton);
    }

    public void showSkeleton() {
        if (skeletonView != null) {
            skeletonView.setVisibility(View.VISIBLE);
        }
    }

    public void onClassifyLoaded() {
        if (skeletonView != null) {
            skeletonView.setVisibility(View.GONE);
        }
    }

    public void release() {
        skeletonView = null;
        detachView();
    }
}
