package com.zaltatro.android.kuqun.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.playlist.view.KuqunSongLayout;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

public class SongLayoutPagerAdapter extends PagerAdapter {

    private final ArrayList<KuqunSongLayout> songLayouts = new ArrayList();
    private final Context context;

    public SongLayoutPagerAdapter(DelegateFragment fragment, int createByType) {
        context = fragment.getHostContext();
        songLayouts.add((KuqunSongLayout) LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_song_page_first, null));
        songLayouts.add((KuqunSongLayout) LayoutInflater.from(context).inflate(KuqunResources.LayoutRes.kuqun_song_page_second, null));
        for (int i = 0; i < songLayouts.size(); i++) {
            songLayouts.get(i).setDelegate(fragment);
        }
    }

    @Override
    public int getCount() {
        return songLayouts.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View currentView;

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        KuqunSongLayout page = songLayouts.get(position);
        container.addView(page);
        return page;
    }

    public void updateTab(int type) {
        for (int i = 0; i < songLayouts.size(); i++) {
            KuqunSongLayout sl = songLayouts.get(i);
            sl.setSourceType(type);
        }
    }

    public void updateProgress(long progress) {
        for (int i = 0; i < songLayouts.size(); i++) {
            songLayouts.get(i).setSourceId(progress);
        }
    }

    public void updateState(int type) {
        for (int i = 0; i < songLayouts.size(); i++) {
            songLayouts.get(i).onPositionChanged(type);
        }
    }

    /**
     * 更新播放状态的
     *
     * @param state
     */
    public void updatePlaying(boolean state) {
        for (int i = 0; i < songLayouts.size(); i++) {
            songLayouts.get(i).onStateChanged(state);
        }
    }

    /**
     * 刷新所有的data
     */
    public void refreshAll() {
        for (int i = 0; i < songLayouts.size(); i++) {
            KuqunSongLayout sl = songLayouts.get(i);
            sl.loadData();
        }
    }

    public void releaseAll() {
        for (KuqunSongLayout sl : songLayouts) {
            sl.destroy();
        }
        songLayouts.clear();
        notifyDataSetChanged();
    }

    /**
     * 更新所有的
     *
     * @param sourceType
     * @param sourceId
     * @param state
     * @param isPlaying
     */
    void updateAll(int sourceType, long sourceId, int state, boolean isPlaying) {
        updateTab(sourceType);
        updateProgress(sourceId);
        updateState(state);
        updatePlaying(isPlaying);
        refreshAll();
    }

    void refreshLayouts() {
        if (ListUtils.isNotEmpty(songLayouts)) {
            for (KuqunSongLayout songLayout : songLayouts) {
                if (songLayout != null) {
                    songLayout.addSelectedToPlaylist();
                }
            }
        }
    }
}
