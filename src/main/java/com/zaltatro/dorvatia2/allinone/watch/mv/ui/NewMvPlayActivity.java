package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.watch.mv.data.MvListCache;

/**
 * The MV play screen (route 116851165): shows the MV detail page of the MV at key_mv_position
 * of the list the opener left in MvListCache, with key_mv_type as the detail page's type.
 * Without an MV at that position it closes.
 */
public class NewMvPlayActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("key_mv_position", 0);
        if (position < 0 || position >= MvListCache.videoIds.size()) {
            finish();
            return;
        }
        // After a restore the fragment manager brings the old page back itself.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("key_mv_id", MvListCache.videoIds.get(position));
            args.putInt("key_mv_type", getIntent().getIntExtra("key_mv_type", 0));
            Fragment fragment = Fragment.instantiate(this, MvDetailFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
