package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.watch.playtogether.fragment.PlaySquarePageFragment;

/**
 * The play square as a page of its own (route 648925488), opened when the main frame shows no
 * play-game tab: the play square page with the opener's extras (from_source, game_code) as its
 * arguments.
 */
public class MPSquarePageActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the old page back itself.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, PlaySquarePageFragment.class.getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
