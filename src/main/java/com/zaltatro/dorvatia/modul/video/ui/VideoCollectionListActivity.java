package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * The video list of a collection, opened from the collection dialog: one VideoListFragment, full
 * screen under the status bar, with the extras of the route (start kugou id, collection, cached
 * page and position) as its arguments.
 */
@PageInfoAnnotation(id = 199834591)
public class VideoCollectionListActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintEnabled(false);
        super.onCreate(savedInstanceState);
        setTopBarVisible(false);
        setStatusBarImmersive(true);
        setContentView(R.layout.fx_video_collection_list_activity);
        if (savedInstanceState == null) {
            VideoListFragment fragment = VideoListFragment.newInstance();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fx_video_collection_list_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
