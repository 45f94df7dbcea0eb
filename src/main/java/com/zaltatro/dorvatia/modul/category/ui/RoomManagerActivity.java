package com.zaltatro.dorvatia.modul.category.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.router.RouterProtocolManager;

/**
 * The room-manager screen (route 639712149). A star ("key_is_star") sees the managers of the own
 * room (route 839722452); anyone else sees the rooms he manages (route 539734173). The page is
 * looked up in the route table and gets this screen's extras as its arguments.
 */
public class RoomManagerActivity extends BaseUIActivity {

    public static final String KEY_IS_STAR = "key_is_star";

    private static final String ROUTE_STAR_ADMIN = "839722452";
    private static final String ROUTE_VIEWER_ADMIN = "539734173";
    private static final String FRAGMENT_TAG = "room_manager_page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id, so a page restored after a recreate finds its container again.
        container.setId(R.id.fragment_container);
        setContentView(container);
        boolean isStar = getIntent().getBooleanExtra(KEY_IS_STAR, false);
        setTitle(isStar ? "我的房管" : "我管理的直播间");
        // After a recreate the FragmentManager has restored the page already.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            return;
        }
        String className = RouterProtocolManager.map.get(isStar ? ROUTE_STAR_ADMIN : ROUTE_VIEWER_ADMIN);
        if (TextUtils.isEmpty(className)) {
            finish();
            return;
        }
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        Fragment page;
        try {
            page = Fragment.instantiate(this, className, args);
        } catch (Fragment.InstantiationException e) {
            // The route names a page this build does not have.
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), page, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }
}
