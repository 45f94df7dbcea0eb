package com.zaltatro.dorvatia.modul.absstar.ui;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * The way into a virtual star's live (opened when the virtual-star live is set up): the star is
 * dressed first, beginning with the choice of the figure's type, whose page this one opens with
 * its own extras before it closes.
 */
public class AbsStarDecorateActivity extends BaseUIActivity {

    /** Router id of AbsInventedStarTypeActivity, the figure type choice. */
    private static final int PAGE_STAR_TYPE = 721966554;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        FARouterManager.getInstance().startActivity(this, PAGE_STAR_TYPE, extras);
        finish();
    }
}
