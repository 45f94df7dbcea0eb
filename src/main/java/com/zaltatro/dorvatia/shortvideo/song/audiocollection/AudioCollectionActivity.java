/*
 * Shows an audio's collection page. It reads the AudioEntity from the intent extras and stores it
 * in the shared AudioCollectionModel of an AudioCollectionDelegate, then inflates the layout and
 * fills a ViewPager with one fragment per entry from AudioCollectionTabs.createTabs(). The
 * delegate gets onCreate before any view exists, and gets onViewCreated only after the pager's
 * adapter and first page are set. Fragments reach the same delegate through getPageController.
 * Resume, pause and destroy are forwarded to the delegate behind a null check, because onCreate
 * can finish the activity before the delegate exists.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.shortvideo.song.controller.PageController;
import com.zaltatro.dorvatia.shortvideo.song.controller.PageControllerProvider;
import com.zaltatro.dorvatia.shortvideo.song.entity.AudioEntity;
import com.zaltatro.dorvatia.shortvideo.song.entity.FragClassifyEntity;
import com.zaltatro.dorvatia.shortvideo.song.helper.AudioCollectionTabs;
import com.zaltatro.dorvatia.shortvideo.song.model.AudioCollectionModel;

import java.util.List;

/**
 * 音乐合集页（路由 135986665，由 ApplicationController.openAudioCollectionEntity 打开）：头部展示
 * 音频信息，下方按 AudioCollectionTabs 的顺序分页。页内的 presenter 与各分页共用本页的
 * AudioCollectionDelegate，分页通过 PageControllerProvider 取得它。
 */
public class AudioCollectionActivity extends BaseActivity implements PageControllerProvider {

    /**
     * Key of the Parcelable AudioEntity in the extras; without it the page finishes at once.
     */
    public static final String KEY_AUDIO_ENTITY = "key.audio.entity";
    /** the tab to open first (the caller's jumpedSegment) */
    public static final String KEY_FROM = "key.audio.collection.from";
    /**
     * Not read in this class; it still reaches the tabs, because every page receives a copy of the
     * extras.
     */
    public static final String KEY_SOURCE_TYPE = "key.audio.collection.sourcetype";

    /**
     * Titles by tab position; getPageTitle returns null for any position from 3 on, so a fourth
     * tab would have no title.
     */
    private static final int[] TAB_TITLES = {
            R.string.sv_audio_collection_tab_collection,
            R.string.sv_audio_collection_tab_classify,
            R.string.sv_audio_collection_tab_classify_list
    };

    /**
     * Stays null when onCreate finishes early for lack of an audio, which is why the lifecycle
     * methods check it.
     */
    private AudioCollectionDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        AudioEntity audio = extras != null ? (AudioEntity) extras.getParcelable(KEY_AUDIO_ENTITY) : null;
        // Every tab reads the audio from the shared model, so the page cannot open without one.
        if (audio == null) {
            finish();
            return;
        }

        // The header presenter acts only when its flag is set; this page shows the header.
        delegate = new AudioCollectionDelegate(this, true);
        // The audio is put in the model before delegate.onCreate(), so it is already there when
        // the modules get their onCreate call.
        delegate.getComponent(AudioCollectionModel.class).setAudio(audio);
        delegate.onCreate();

        View root = getLayoutInflater().inflate(R.layout.side_sv_audio_collection_activity, null);
        setContentView(root);

        final List<FragClassifyEntity> tabs = AudioCollectionTabs.createTabs();
        // A copy of the extras, so each tab gets the audio entity and the other keys as its
        // arguments.
        final Bundle args = new Bundle(extras);
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.sv_view_pager);
        // A limit equal to the tab count keeps every page alive. With 3 tabs, no fragment is torn
        // down when the user switches pages.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabs, args));
        // extras cannot be null here, because the audio was read from it. For example, from = 2
        // with 3 tabs opens the third page without animation, while 0, a negative value or 3
        // leaves the first page showing.
        int from = extras.getInt(KEY_FROM, 0);
        if (from > 0 && from < tabs.size()) {
            viewPager.setCurrentItem(from, false);
        }

        // The header binds its views (tab strip included) and reports its height (event 1512).
        delegate.onViewCreated(root);
    }

    @Override
    public PageController getPageController() {
        // Null if the page finished early in onCreate, so callers must be ready for that.
        return delegate;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The activity's own teardown runs first; the delegate then destroys its modules and drops
        // the shared models.
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    /** One page per tab entry; each page gets a copy of the page's extras as its arguments. */
    private class TabAdapter extends FragmentPagerAdapter {
        private final List<FragClassifyEntity> tabs;
        private final Bundle args;

        TabAdapter(FragmentManager fm, List<FragClassifyEntity> tabs, Bundle args) {
            super(fm);
            this.tabs = tabs;
            this.args = args;
        }

        @Override
        public Fragment getItem(int position) {
            // The tab's class is instantiated by name, so each tab fragment needs a public
            // no-argument constructor.
            Fragment fragment = Fragment.instantiate(AudioCollectionActivity.this,
                    tabs.get(position).getFragClass().getName());
            // Each page gets its own Bundle, so keys one page adds to its arguments do not show up
            // in another's.
            fragment.setArguments(new Bundle(args));
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the tab list, not TAB_TITLES.
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position < TAB_TITLES.length ? getString(TAB_TITLES[position]) : null;
        }
    }
}
