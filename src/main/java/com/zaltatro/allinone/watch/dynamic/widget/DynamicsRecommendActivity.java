/*
 * Hosts the hot dynamics list in a plain FrameLayout, adding a DynamicsFragment once and keeping
 * it across recreation; an intent title turns the top bar on.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

/**
 * The hot dynamics page that DynamicsRouter.startDynamicsActivity opens (from a dynamic's hot tag,
 * DynamicsRouter.Source.HOT_SECONDARY_PAGE): the hot list of DynamicsFragment (type 2), titled with
 * "key_activity_title" when the caller gives one.
 */
@PageInfoAnnotation(id = 797320197)
public class DynamicsRecommendActivity extends BaseUIActivity {
    /**
     * Tag used to find the list fragment again after the activity is recreated.
     */
    private static final String TAG_LIST = "dynamics_hot_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("key_activity_title");
        if (!TextUtils.isEmpty(title)) {
            setTopBarVisible(true);
            setTitle(title);
        }
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets a restored fragment find its container again after recreation.
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        // The fragment manager restores an earlier list on recreate, so a new one is added only
        // when none is found by tag.
        if (getSupportFragmentManager().findFragmentByTag(TAG_LIST) == null) {
            Bundle args = new Bundle();
            args.putBoolean("is_host", false);
            // The list is loaded with the current user's id from GlobalUser, not as host, and with
            // list type 2.
            args.putLong("kugouid", GlobalUser.getKugouId());
            args.putInt("type", 2);
            DynamicsFragment fragment = new DynamicsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, TAG_LIST).commitAllowingStateLoss();
        }
    }
}
