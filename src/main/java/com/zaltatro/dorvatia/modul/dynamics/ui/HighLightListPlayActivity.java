package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.graphics.PointF;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFullScreenFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * Plays a list of highlight videos full screen: the list comes through DynamicsListCache and the
 * intent names the index to start at; the page is the dynamics full-screen player.
 */
@PageInfoAnnotation(id = 166585953)
public class HighLightListPlayActivity extends BaseUIActivity {
    private static final String TAG_PLAYER = "highlight_player";

    private DynamicsFullScreenFragment playerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        playerFragment = (DynamicsFullScreenFragment) getSupportFragmentManager().findFragmentByTag(TAG_PLAYER);
        if (playerFragment == null) {
            FullScreenActivityParams params = new FullScreenActivityParams();
            params.setCurrentIndex(getIntent().getIntExtra("key_extra_dynamici_list_index", 0));
            Bundle args = new Bundle();
            args.putParcelable(DynamicsFullScreenFragment.KEY_PARAMS, params);
            playerFragment = new DynamicsFullScreenFragment();
            playerFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), playerFragment, TAG_PLAYER).commitAllowingStateLoss();
        }
    }

    /** The like animation of a double tap at point. */
    public void showLikeAnimation(PointF point) {
        if (playerFragment != null) {
            playerFragment.dispatchTouchPoint(point);
        }
    }
}
