/*
 * Shares the video list and its id set between loading and the pager adapter, which builds one
 * play page per entry. loadPage numbers every request with requestSeq, so only the newest answer
 * is applied and older ones are dropped. onVideosLoaded filters the new page and then either
 * builds a new adapter (refresh) or notifies the current one. Page selection is posted to the
 * pager and ends in selectPage, which hides every other play page before showing the chosen one.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.widget.TabReselectListener;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.entity.VideoResultEnity;
import com.zaltatro.dorvatia.modul.video.stats.ViewedVideoFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The recommend tab of the video page (MainVideoFragment): the recommended videos in a vertical
 * pager, one play page each. Pages load as the user nears the end; videos already listed or
 * already viewed are left out. Only the page on screen is told it is visible, and the play pages
 * play only while this tab is selected (BaseVideoPlayFragment asks isTabSelected).
 */
public class RecommendVideoFragment extends BaseMainFrameFragment implements DynamicCallback, TabReselectListener {

    /** The videos of a page of this feed; a page holds PAGE_SIZE of them. */
    protected static final int PAGE_SIZE = 10;
    private static final String URL_RECOMMEND = "http://api.example/mfx-shortvideo/video/recommend/list";
    private static final FxConfigKey KEY_RECOMMEND = new FxConfigKey("SHORT_VIDEO_RECOMMEND_LIST");

    /**
     * videos and videoIds are cleared together on refresh, so videoIds always holds the ids of the
     * listed entries that have one.
     */
    private final List<VideoEntity> videos = new ArrayList<>();
    private final Set<String> videoIds = new HashSet<>();
    private VerticalViewPager viewPager;
    private VideoPagerAdapter pagerAdapter;
    /**
     * The number of the last page applied; it changes only on success, so a failed next-page load
     * asks for the same number again.
     */
    private int page;
    /**
     * True at first so paging can start; a refresh ignores it and resets it from the answer.
     */
    private boolean hasNextPage = true;
    private boolean loading;
    /**
     * Raised by one per request; an answer carrying an older number is stale.
     */
    private int requestSeq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_main_video_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (VerticalViewPager) view.findViewById(R.id.fa_vertical_view_pager);
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Posted so the pager has created the page of the new position before the lookup.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        selectPage(position);
                    }
                });
                // Two videos before the end the next page is asked for.
                if (position >= videos.size() - 2) {
                    // With 10 videos, selecting position 8 or 9 asks for the next page; loadPage
                    // drops the call while one is loading or when no further page exists.
                    loadPage(false);
                }
            }
        });
        // The first load is a refresh, which also puts a new adapter in place.
        loadPage(true);
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        // Only the page on screen hears of the tab focus change; selectPage has already hidden the
        // others.
        Fragment current = currentPage();
        if (current instanceof BaseVideoPlayFragment) {
            ((BaseVideoPlayFragment) current).onTabFocusChange(selected);
        }
    }

    @Override
    public void onTabReselected() {
        onRefreshRequest();
    }

    @Override
    public void onRefreshRequest() {
        loadPage(true);
    }

    /** Asks for the first page anew (refresh) or for the page after the last one. */
    protected void loadPage(final boolean refresh) {
        // A refresh goes out even while another load runs; a next-page load needs no load in
        // flight and a further page.
        if ((loading && !refresh) || (!refresh && !hasNextPage)) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        // A refresh always asks for page 1; otherwise, after page 2 was applied, page 3 is asked
        // for.
        final int requestPage = refresh ? 1 : page + 1;
        request(requestPage, new NetworkCallbacks.ObjectCallback<VideoResultEnity>() {
            @Override
            public void onSuccess(VideoResultEnity result) {
                // A stale answer leaves loading as it is, since the newer request still owns it.
                if (seq != requestSeq) {
                    return;
                }
                // Cleared before the host check, so loading never stays set once the newest answer
                // has come back.
                loading = false;
                if (isHostInvalid()) {
                    return;
                }
                page = requestPage;
                onVideosLoaded(result, refresh);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                // A failure moves no page number and keeps the list, so the next attempt repeats
                // the same page.
                if (seq == requestSeq) {
                    loading = false;
                }
            }

            @Override
            public void onNetworkError() {
                if (seq == requestSeq) {
                    loading = false;
                }
            }
        });
    }

    /** The request of one page of this tab's videos. */
    protected void request(int page, NetworkCallbacks.ObjectCallback<VideoResultEnity> callback) {
        HttpClientFactory.newDefaultClient().url(URL_RECOMMEND)
                .configKey(KEY_RECOMMEND)
                .param("page", page)
                .param("pageSize", PAGE_SIZE)
                .get()
                .execute(callback);
    }

    private void onVideosLoaded(VideoResultEnity result, boolean refresh) {
        // A null answer or list counts as an empty page with no next page, which ends paging until
        // a refresh.
        List<VideoEntity> list = result != null && result.list != null ? result.list : new ArrayList<VideoEntity>();
        hasNextPage = result != null && result.hasNextPage == 1;
        if (refresh) {
            videos.clear();
            videoIds.clear();
        }
        for (Iterator<VideoEntity> it = list.iterator(); it.hasNext(); ) {
            VideoEntity video = it.next();
            String id = video == null || video.video == null ? null : video.video.shortVideoId;
            // Drops entries already listed or already viewed. An entry without an id passes at
            // most once per refresh, because null itself is stored in videoIds.
            if (video == null || videoIds.contains(id) || ViewedVideoFilter.getInstance().getViewedIds().contains(id)) {
                it.remove();
            } else {
                videoIds.add(id);
            }
        }
        // Filtering can leave fewer than PAGE_SIZE entries, or none; an empty page adds no pages,
        // and the next page is asked for only on a later selection near the end.
        videos.addAll(list);
        if (refresh) {
            // A new adapter rebuilds every page from the new list.
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            if (!CollectionUtils.isEmpty(videos)) {
                // setAdapter does not report the first item to the page change listener, so page 0
                // is shown here once its fragment exists.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        selectPage(0);
                    }
                });
            }
        } else {
            // Appending keeps the existing pages; the new count comes from getCount.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private Fragment currentPage() {
        // Null until the view and its adapter exist.
        return pagerAdapter == null || viewPager == null ? null : pagerAdapter.findFragment(viewPager.getCurrentItem());
    }

    /** The other pages are told they are hidden before the selected one is told it is visible. */
    private void selectPage(int position) {
        if (isHostInvalid() || pagerAdapter == null) {
            return;
        }
        Fragment selected = pagerAdapter.findFragment(position);
        for (Fragment f : getChildFragmentManager().getFragments()) {
            // Pages that are already hidden are told again; detached pages are skipped.
            if (f instanceof BaseVideoPlayFragment && f != selected && !f.isDetached()) {
                ((BaseVideoPlayFragment) f).onPageVisible(false);
            }
        }
        if (selected instanceof BaseVideoPlayFragment) {
            ((BaseVideoPlayFragment) selected).onPageVisible(true);
        }
    }

    private class VideoPagerAdapter extends TabFragmentPagerAdapter {

        VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        /** The play page is chosen as in VideoListFragment: by recommendType, then videoType. */
        @Override
        public Fragment createFragment(int position) {
            // A position past the list yields no page.
            if (position >= videos.size()) {
                return null;
            }
            VideoEntity video = videos.get(position);
            Fragment fragment;
            // For example, recommendType 0 on a video that is not a playback gets
            // VideoDefaultFragment.
            if (video.recommendType == 2) {
                fragment = new VideoRoomFragment();
            } else if (video.recommendType == 3) {
                fragment = new VideoAiFragment();
            } else if (video.recommendType == 1 || video.isPlayBackType()) {
                fragment = video.videoType == 1 ? new VideoPlayFragment() : new HandPickVideoPlayFragment();
            } else {
                fragment = new VideoDefaultFragment();
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(VideoPlayFragment2.ARG_VIDEO, video);
            // This feed always passes ARG_FROM 0 and the page's own position as KEY_PAGE_INDEX.
            bundle.putInt(VideoPlayFragment2.ARG_FROM, 0);
            bundle.putInt("KEY_PAGE_INDEX", position);
            Bundle args = getArguments();
            // The classify tab goes to the page only when this fragment was given one in its
            // arguments.
            if (args != null && args.containsKey("KEY_CLASSIFY_TAB")) {
                bundle.putParcelable("KEY_CLASSIFY_TAB", args.getParcelable("KEY_CLASSIFY_TAB"));
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
