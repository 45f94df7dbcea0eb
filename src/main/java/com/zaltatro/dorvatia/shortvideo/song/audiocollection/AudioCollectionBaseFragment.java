/*
 * Base fragment for a paged grid of audio results that loads its data lazily and drives animated
 * webp thumbnails. onCreateView inflates the layout once, calls the subclass initView and then
 * tryLoadData, which runs loadData only after the view exists and setUserVisibleHint has reported
 * the page visible. The scroll listener asks the subclass page controller for the next page and
 * shows a no-more-data toast once at the bottom. When scrolling settles it restarts the visible
 * animations and reports exposure. Lifecycle callbacks and visibility changes also start or stop
 * the animations through updateAnimations.
 */
package com.zaltatro.dorvatia.shortvideo.song.audiocollection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.refresh.TwoThirdsRefreshStrategy;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.shortvideo.song.adapter.GuessResultAdapter;
import com.zaltatro.dorvatia.shortvideo.stat.ExposureStatHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

@PageInfoAnnotation(id = 651378239)
public abstract class AudioCollectionBaseFragment extends BaseFragment {

    protected GuessResultAdapter adapter;
    /**
     * Set just before initView runs; updateAnimations returns at once until it is true.
     */
    protected boolean viewCreated;
    protected boolean userVisible;
    /**
     * Guards loadData so it runs once per fragment instance, however often visibility toggles.
     */
    protected boolean dataLoaded;
    protected FragmentHandler handler;
    /**
     * layoutManager, recyclerView and statHelper are not set in this class; the subclass must
     * assign them, with adapter, in initView, because the scroll listener and updateAnimations use
     * them without null checks.
     */
    protected FixGridLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    protected ExposureStatHelper statHelper;
    /**
     * Limits the end-of-list toast to once per arrival at the bottom; cleared when the list can
     * scroll down again.
     */
    private boolean noDataToastShown = false;
    /**
     * Cached so later onCreateView calls reuse the same root and initView runs only once.
     */
    private View rootView;
    /**
     * Counts onScrolled callbacks with vertical movement since the last idle state.
     */
    private int scrollCount = 0;
    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Runs on every state change, not only idle: a next page is requested when
            // TwoThirdsRefreshStrategy accepts the last visible position against the item count
            // and a next page exists.
            int itemCount = layoutManager.getItemCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (getPageController() != null &&
                    TwoThirdsRefreshStrategy.INSTANCE.canRefreshToNextPage(lastItem, itemCount, getPageController().hasNextPage())) {
                getPageController().loadNextPage(true);
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false at the bottom edge; with no next page the toast
                // shows once, and scrolling up again re-arms it.
                if (!AudioCollectionBaseFragment.this.recyclerView.canScrollVertically(1)) {
                    if (getPageController() != null && !getPageController().hasNextPage() && !noDataToastShown) {
                        noDataToastShown = true;
                        FxToast.show(getContext(), R.string.sv_common_has_no_data, 0);
                    }
                } else {
                    noDataToastShown = false;
                }
            }

            // During drag or fling the adapter is told scrolling is active and visible animations
            // stop; once idle they restart and the visible data is reported for exposure.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scrollCount = 0;
                adapter.setScrollIdle(true);

                updateAnimations(true);
                statHelper.reportExposure(adapter.getVisibleData());
            } else {
                adapter.setScrollIdle(false);
                updateAnimations(false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Horizontal-only movement is not counted.
            if (dy != 0) {
                scrollCount += 1;
            }
        }
    };

    /**
     * Holds the fragment weakly so queued messages don't keep a destroyed fragment alive; a
     * message with what == 1 replays updateAnimations(true).
     */
    public static class FragmentHandler extends Handler {
        private final WeakReference<AudioCollectionBaseFragment> fragmentRef;

        public FragmentHandler(AudioCollectionBaseFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AudioCollectionBaseFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == 1) {
                fragment.updateAnimations(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so onDestroy can clear its queue.
        handler = new FragmentHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume restarts the visible animations; pause below stops them.
        updateAnimations(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        updateAnimations(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached root without inflating, initializing or loading again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            viewCreated = true;
            initView(rootView, savedInstanceState);
            tryLoadData();
        }
        return rootView;
    }

    // Loads the data once, as soon as the view exists and the page is visible
    private void tryLoadData() {
        // Whichever of onCreateView or setUserVisibleHint(true) comes second triggers the load;
        // dataLoaded is set before loadData so a nested call cannot load twice.
        if (userVisible && viewCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible must be updated before tryLoadData reads it.
        userVisible = isVisibleToUser;
        updateAnimations(isVisibleToUser);
        tryLoadData();
    }

    // Starts or stops the webp animations of the visible items
    public void updateAnimations(boolean play) {
        if (!viewCreated) {
            return;
        }
        // Reads the manager from the RecyclerView rather than the field; it is null before one is
        // attached.
        FixGridLayoutManager layoutManager = (FixGridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // last is negative when nothing is laid out, e.g. an empty list. first can be negative
        // while last is not, so it is clamped: first -1 and last 3 scans positions 0 to 3.
        if (last < 0) {
            return;
        }
        if (first < 0) {
            first = 0;
        }
        if (first > last) {
            return;
        }

        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder != null && holder instanceof GuessResultAdapter.ItemViewHolder) {
                GuessResultAdapter.ItemViewHolder itemHolder = (GuessResultAdapter.ItemViewHolder) holder;
                // The WebpDrawable is kept on the item's anim view under the item-anim tag id;
                // items without one are skipped.
                if (itemHolder.animView.getTag(R.id.fx_sv_item_anim) != null) {
                    WebpDrawable animation = (WebpDrawable) itemHolder.animView.getTag(R.id.fx_sv_item_anim);
                    if (animation != null) {
                        if (play) {
                            // Running drawables are not restarted; a failing start is reported to
                            // Bugly and swallowed so the remaining items are still handled.
                            if (!animation.isRunning()) {
                                try {
                                    animation.start();
                                } catch (Exception e) {
                                    CrashReport.postCatchedException(e);
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            animation.stop();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // recyclerView stays null if no view was ever created.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        // A null token removes every pending message and callback of this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Called once with the freshly inflated root; must assign the fields the scroll listener and
     * updateAnimations use.
     */
    protected abstract void initView(View rootView, Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * Called at most once, from tryLoadData.
     */
    protected abstract void loadData();

    /**
     * May return null; the scroll listener then skips paging and the end-of-list toast.
     */
    public abstract ListPageBase getPageController();
}
