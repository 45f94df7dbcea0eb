/*
 * start hands the opus list over through the static OpusListCache and the extras through the
 * intent; onCreate reads both back. onCreate gives the controller's VideoPlayer a leading slice of
 * the list, builds a root holding a VerticalViewPager, then creates the pager presenter and the
 * components. Lifecycle callbacks go to every component in the order they were added, and
 * visibility goes to the list presenter. Bus events reach onEventMainThread, which passes them on
 * to the effect layer and the list presenter. onDestroy tears the components down.
 */
package com.zaltatro.dorvatia.shortvideo.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.entity.OpusInfo;
import com.zaltatro.dorvatia.shortvideo.player.component.DownloadEntryComponent;
import com.zaltatro.dorvatia.shortvideo.player.component.DynamicEffectComponent;
import com.zaltatro.dorvatia.shortvideo.player.component.PlayerComponent;
import com.zaltatro.dorvatia.shortvideo.player.component.PlayerListPresenter;
import com.zaltatro.dorvatia.shortvideo.player.core.config.PlayerConfig;
import com.zaltatro.dorvatia.shortvideo.player.core.controller.PlayerController;
import com.zaltatro.dorvatia.shortvideo.player.pager.VideoPagerPresenter;
import com.zaltatro.dorvatia.shortvideo.player.support.OpusListCache;
import com.zaltatro.dorvatia.shortvideo.player.view.PlayerEvent;
import com.zaltatro.dorvatia.shortvideo.player.view.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 短视频播放页：竖向翻页，每页一个 SVPlayerFragment，各页共用本页的 PlayerController。The pager
 * (VideoPagerPresenter) shows the VideoPlayer module's list, PlayerListPresenter feeds it and loads
 * further pages; the page's PlayerEvents reach them through the EventBus.
 */
public class SVPlayerActivity extends BaseActivity {

    /** The player event of the floating heart at the event's point (sent by the like delegate). */
    private static final int EVENT_FLOATING_HEART = 301;

    /**
     * These fields stay null when onCreate finishes early on an empty cache, so each later
     * callback checks them before use.
     */
    private PlayerController playerController;
    private VideoPagerPresenter pagerPresenter;
    private PlayerListPresenter listPresenter;
    private DynamicEffectComponent effectComponent;
    /**
     * The order of this list is the order in which onInit, onResume, onPause and onDestroy reach
     * the components.
     */
    private final List<PlayerComponent> components = new ArrayList<>();

    /**
     * Opens the player on the list; the list goes through OpusListCache, the bundle (key.from,
     * key.position, ...) through the intent.
     */
    public static void start(Context context, Bundle bundle, List opusList) {
        // With a null context nothing happens, and the cache keeps its previous contents.
        if (context == null) {
            return;
        }
        // The cache is cleared before it is set, so a previous list is never mixed into the new
        // one.
        OpusListCache.clearOpusList();
        OpusListCache.setOpusList(opusList);
        Intent intent = new Intent(context, SVPlayerActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // A context that is not an activity can only start an activity in a new task.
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
        // Missing extras are replaced by an empty bundle, so every read below falls back to its
        // default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        List cached = OpusListCache.getOpusList();
        // With no cached list there is nothing to play, so the page closes before anything is
        // built.
        if (cached.isEmpty()) {
            finish();
            return;
        }
        int position = extras.getInt("key.position", 0);
        // An out-of-range position falls back to the first opus.
        if (position < 0 || position >= cached.size()) {
            position = 0;
        }

        playerController = new PlayerController(new PlayerConfig(this, null));
        VideoPlayer player = playerController.getModule(VideoPlayer.class);
        player.setFrom(extras.getInt("key.from", -1));
        // The player starts with the pages up to the opened opus; PlayerListLoader adds the rest
        // of the opened list page by page.
        int pageSize = Math.max(1, player.getPageSize());
        // This rounds up to the end of the page that holds the position. For example, with a page
        // size of 10 and position 23: 23/10 = 2, and (2+1)*10 = 30, so a 25-item list gives held =
        // 25. Math.max(1, ...) keeps a zero page size from dividing by zero.
        int held = Math.min(cached.size(), (position / pageSize + 1) * pageSize);
        // subList is only a view of the cached list, so it is copied into a list the player owns.
        player.setOpusList(new ArrayList<OpusInfo>(cached.subList(0, held)));
        player.setCurrentIndex(position);

        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.fx_sv_player_activity_root);
        VerticalViewPager viewPager = new VerticalViewPager(this);
        viewPager.setId(R.id.fx_sv_player_viewpager);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The views are set before the presenters and components below are created.
        setContentView(root);

        pagerPresenter = new VideoPagerPresenter(playerController.getPlayerContext());
        listPresenter = new PlayerListPresenter(playerController, pagerPresenter, extras.getBoolean("KEY_IS_SHOW_LIVEROOM", true));
        effectComponent = new DynamicEffectComponent(playerController);
        components.add(listPresenter);
        components.add(effectComponent);
        components.add(new DownloadEntryComponent(playerController));
        for (PlayerComponent component : components) {
            component.onInit();
        }
        // The list presenter starts feeding the pager only after every component has been
        // initialised.
        listPresenter.onListInit();

        // setCurrentItem reports no selection for the page the pager starts on.
        final int first = position;
        // The post makes this run after the current frame's work. It is skipped if the page began
        // finishing in the meantime.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && pagerPresenter != null) {
                    pagerPresenter.onPageSelected(first);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PlayerComponent component : components) {
            component.onResume();
        }
        if (listPresenter != null) {
            listPresenter.onVisibleChanged(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (PlayerComponent component : components) {
            component.onPause();
        }
        if (listPresenter != null) {
            listPresenter.onVisibleChanged(false);
        }
    }

    /** The page's player events: the heart is drawn by the effect layer, the list hears all. */
    public void onEventMainThread(PlayerEvent event) {
        if (event == null || playerController == null || isFinishing()) {
            return;
        }
        // The floating-heart event goes to the effect layer and is still passed on to the list
        // presenter, like every other event. The second argument is always 0.
        if (event.what == EVENT_FLOATING_HEART && effectComponent != null) {
            effectComponent.playDynamicEffect(event.point);
        }
        if (listPresenter != null) {
            listPresenter.onPlayerEvent(event.what, 0, event.obj);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (PlayerComponent component : components) {
            component.onDestroy();
        }
        // Clearing the list means a later lifecycle call reaches no component that has already
        // been destroyed.
        components.clear();
        if (effectComponent != null) {
            effectComponent.releaseDynamicEffect();
        }
        // isFinishing is false when the activity is destroyed only to be recreated, so the cache
        // is kept for the new instance's onCreate.
        if (isFinishing()) {
            OpusListCache.clearOpusList();
        }
    }
}
