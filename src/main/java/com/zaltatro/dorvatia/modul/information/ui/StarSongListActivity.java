/*
 * Shows a star's song list. createIntent packs the star's ids and profile into extras through
 * StarSongListFragment.newArguments. onCreate hands those same extras to a new
 * StarSongListFragment, which it places in a container view built in code under a top bar.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.resource.ResourceIds;

/**
 * The full song list of a star, shown by a StarSongListFragment for the star of the intent.
 */
public class StarSongListActivity extends BaseUIActivity {

    public static Intent createIntent(Context context, long kugouId, long userId, int roomId,
                                      String nickName, String logo) {
        Intent intent = new Intent(context, StarSongListActivity.class);
        intent.putExtras(StarSongListFragment.newArguments(kugouId, userId, roomId, nickName, logo, false));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("Ta的单曲");
        FrameLayout container = new FrameLayout(this);
        // The fragment transaction finds its container by this id, so the view needs it before
        // replace can target it.
        container.setId(ResourceIds.ViewIds.fragmentContainer);
        setContentView(container);
        // Only on a first start: after a restore the fragment manager brings the old fragment
        // back, and replacing again would build a fresh copy over it.
        if (savedInstanceState == null) {
            StarSongListFragment fragment = new StarSongListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }
}
