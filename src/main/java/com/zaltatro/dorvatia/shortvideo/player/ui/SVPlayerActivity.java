package com.zaltatro.dorvatia.shortvideo.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.core.config.PlayerConfig;
import com.zaltatro.dorvatia.shortvideo.player.core.controller.PlayerController;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusListCache;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频播放页：竖向翻页，每页一个 SVPlayerFragment，各页共用本页的 PlayerController
 */
public class SVPlayerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private final ArrayList<OpusInfo> opusList = new ArrayList<>();
    private PlayerController playerController;
    private VerticalViewPager viewPager;
    private PlayerPagerAdapter adapter;
    private Bundle extras;

    /**
     * Opens the player on the list; the list goes through OpusListCache, the bundle (key.from,
     * key.position, ...) through the intent.
     */
    public static void start(Context context, Bundle bundle, List opusList) {
        if (context == null) {
            return;
        }
        OpusListCache.clearOpusList();
        OpusListCache.setOpusList(opusList);
        Intent intent = new Intent(context, SVPlayerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as start, from a list page's activity. */
    public static void launch(Activity activity, Bundle bundle, ArrayList opusList) {
        start(activity, bundle, opusList);
    }

    public PlayerController getPlayerController() {
        return playerController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        for (Object item : OpusListCache.getOpusList()) {
            if (item instanceof OpusInfo) {
                opusList.add((OpusInfo) item);
            }
        }
        if (opusList.isEmpty()) {
            finish();
            return;
        }

        playerController = new PlayerController(new PlayerConfig(this, null));
        VideoPlayer player = playerController.getModule(VideoPlayer.class);
        if (player != null) {
            player.setFrom(extras.getInt("key.from", -1));
        }

        viewPager = new VerticalViewPager(this);
        viewPager.setId(R.id.fx_sv_player_viewpager);
        setContentView(viewPager);
        adapter = new PlayerPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        int position = extras.getInt("key.position", 0);
        if (position < 0 || position >= opusList.size()) {
            position = 0;
        }
        viewPager.setCurrentItem(position, false);
        final int first = position;
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyPageSelected(first);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(final int position) {
        Fragment fragment = adapter.getFragment(position);
        if (fragment instanceof SVPlayerFragment) {
            ((SVPlayerFragment) fragment).onPageSelected(position);
        }
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                notifyPageSelected(position);
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Hides every player page but the one at position, then shows that one. */
    private void notifyPageSelected(int position) {
        if (adapter == null || isFinishing()) {
            return;
        }
        Fragment current = adapter.getFragment(position);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SVPlayerFragment && fragment != current && !fragment.isDetached()) {
                ((SVPlayerFragment) fragment).onPageVisible(false);
            }
        }
        if (current instanceof SVPlayerFragment) {
            ((SVPlayerFragment) current).onPageVisible(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            OpusListCache.clearOpusList();
        }
    }

    private class PlayerPagerAdapter extends TabFragmentPagerAdapter {

        PlayerPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment createFragment(int position) {
            if (position >= opusList.size()) {
                return null;
            }
            Bundle args = new Bundle(extras);
            args.putParcelable("video.fragment.player.info", opusList.get(position));
            args.putInt("video.fragment.index", position);
            SVPlayerFragment fragment = new SVPlayerFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return opusList.size();
        }
    }
}
