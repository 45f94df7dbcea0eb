/*
 * Hosts the song-choose screen: it shows the top bar and sets the layout with the keyboard closed.
 * It then places a SongSquareChooseFragment, built from the launching intent's extras, into the
 * container view.
 */
package com.zaltatro.dorvatia.allinone.watch.songsquare.choosesong;

import android.os.Bundle;
import android.view.WindowManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;

/**
 * 点歌上墙选歌页面
 */
@PageInfoAnnotation(id = 171179394)
public class SongSquareChooseActivity extends BaseUIActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(ResourceIds.LayoutRes.song_square_choose_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        SongSquareChooseFragment fragment = SongSquareChooseFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(ResourceIds.IdRes.song_square_choose_container, fragment).commit();
    }
}
