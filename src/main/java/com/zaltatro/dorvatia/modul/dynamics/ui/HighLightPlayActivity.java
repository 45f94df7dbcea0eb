/*
 * Wraps the dynamic passed in the intent, with its star info if that came along, in a one-item
 * list, stores that list in DynamicsListCache and adds a DynamicsFullScreenFragment whose params
 * are left as constructed. An intent without the dynamic closes the page.
 */
package com.zaltatro.dorvatia.modul.dynamics.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsListCache;
import com.zaltatro.allinone.watch.dynamic.widget.DynamicsFullScreenFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.ArrayList;

/**
 * Plays one highlight video full screen (ApplicationController.openDynamicsHighlight): the intent
 * brings the dynamic and its star; the page is the dynamics full-screen player with that one item.
 */
@PageInfoAnnotation(id = 353037321)
public class HighLightPlayActivity extends BaseUIActivity {
    private static final String TAG_PLAYER = "highlight_player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        // On recreation the player is restored by its tag, so the cache is not refilled and no
        // second player is added.
        if (getSupportFragmentManager().findFragmentByTag(TAG_PLAYER) != null) {
            return;
        }
        DynamicsDetailEntity.DynamicsItem item = getIntent().getParcelableExtra("key_extra_dynamicitem");
        if (item == null) {
            finish();
            return;
        }
        DynamicsDetailEntity.StarInfo info = getIntent().getParcelableExtra("key_extra_dynamicitem_starinfo");
        // The separate star extra replaces the item's starInfo only when present; otherwise the
        // item keeps what it was parcelled with.
        if (info != null) {
            item.starInfo = info;
        }
        ArrayList<DynamicsDetailEntity.DynamicsItem> list = new ArrayList<>();
        list.add(item);
        // The list is stored before the fragment transaction is even built, so it is in place by
        // the time the fragment is added.
        DynamicsListCache.setList(list);
        Bundle args = new Bundle();
        args.putParcelable(DynamicsFullScreenFragment.KEY_PARAMS, new FullScreenActivityParams());
        DynamicsFullScreenFragment playerFragment = new DynamicsFullScreenFragment();
        playerFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(container.getId(), playerFragment, TAG_PLAYER).commitAllowingStateLoss();
    }
}
