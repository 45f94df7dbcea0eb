/*
 * Shows a vertically swiped pager of dynamics items, each page a DynamicsVideoFragment built from
 * one shared dataList. The list is seeded from saved state, the arguments or DynamicsListCache,
 * and DynamicsListLoader extends it through onLoadSuccess and onLoadFail. A new load starts
 * whenever the current page is within two items of the end. Views are built lazily by initViews on
 * the first resumeVideo, and the isPaused flag pairs each resumeVideo with one pauseVideo, which
 * switch program playback and time reporting. Event-bus handlers edit the same list for deletions,
 * follow state, top flags and feedback reloads.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.zaltatro.allinone.watch.dynamic.config.DynamicFlagConfig;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicsListLoader;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.event.TouchPointEvent;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicTimeReportHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsListCache;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsVideoPreloader;
import com.zaltatro.allinone.watch.dynamic.helper.LikeAnimManager;
import com.zaltatro.allinone.watch.dynamic.helper.TouchEffectHelper;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.helper.fullscreen.FullscreenCallback;
import com.zaltatro.dorvatia.allinone.common.helper.fullscreen.FullscreenHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.BaseHttpRequest;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SVLightModeHelper;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.floating.bussiness.FALiveFloatManager;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.DynamicsFeedbackEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ErrorCodeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StringMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ProgramPlayHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.OpenStarInfoEntity;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.utils.HandlerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tab fragment that also receives loader callbacks and star-info callbacks. Most of its state is
 * kept in plain fields that the lifecycle methods, the pager listener and the event handlers all
 * read and write on the main thread.
 */
@PageInfoAnnotation(id = 739788518)
public class DynamicsFullScreenFragment extends BaseTabFragment implements AndroidFragmentApplication.Callbacks, DynamicsListLoader.LoadCallback, ITabStyle, StarInfoListener {
    /**
     * Bundle keys handed to each page fragment. FRAGMENT_TAG carries the item parcel, KEY_FROM
     * carries the source, KEY_POSITION carries the page index and KEY_ADD_PADDING carries the
     * padding flag.
     */
    public static String FRAGMENT_TAG = "FRAGMENT_DYNAMIC";
    public static String KEY_ACTION = "KEY_DYNAMICS_LIST_FULL_SCREEN_ACTION";
    public static String KEY_ADD_PADDING = "KEY_DYNAMICS_LIST_FULL_SCREEN_ADD_PADDING";
    public static String KEY_FROM = "KEY_DYNAMICS_LIST_FULL_SCREEN_FROM";
    public static String KEY_PARAMS = "KEY_DYNAMICS_LIST_FULL_SCREEN_PARAMS";
    public static String KEY_PHOTO_INDEX = "KEY_DYNAMICS_LIST_FULL_SCREEN_PHOTO_INDEX";
    public static String KEY_POSITION = "KEY_DYNAMICS_LIST_FULL_SCREEN_POSITION";
    /**
     * KEY_RESTORE_DATA and KEY_PARAMS are written by onSaveInstanceState and read by
     * parseArguments. They are read from either the saved state or the original arguments, so both
     * bundles share this layout.
     */
    public static String KEY_RESTORE_DATA = "KEY_DYNAMICS_LIST_FULL_SCREEN_RESTORE_DATA";
    /**
     * Gates onStarInfoChanged. It is cleared once a star-info change is handled and set back to
     * true in onPause, unless the caller passes checkPlayIdle.
     */
    private boolean canShowStarInfo = true;
    /**
     * The single backing list. DynamicsListLoader receives this same instance, and the adapter's
     * count is its size, so every change must be followed by notifyDataSetChanged or a new
     * adapter.
     */
    private ArrayList<DynamicsDetailEntity.DynamicsItem> dataList = new ArrayList<>();
    private DynamicsListLoader dataLoader;
    private int page;
    private DynamicsPagerAdapter pagerAdapter;
    /**
     * Counts consecutive empty results. retryLoad allows at most two retries, and onDataLoaded
     * sets it back to 0.
     */
    private int retryCount;
    /**
     * Shows the mobile-network toast at most once for this fragment, because it clears
     * networkTipEnabled. The sticky broadcast delivered at registration is skipped, since
     * initViews already checks the network itself.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DynamicsFullScreenFragment.this.viewInitialized && !DynamicsFullScreenFragment.this.isHostInvalid()
                    && !isInitialStickyBroadcast() && DynamicsFullScreenFragment.this.networkTipEnabled
                    && NetworkUtils.isMobileNetwork() && !BaseHttpRequest.getStaticRequestProtocol().isProxyMode()) {
                FxToast.showShort(DorvatiaRouter.getApplication(), R.string.fx_mobile_network_tip);
                DynamicsFullScreenFragment.this.networkTipEnabled = false;
            }
        }
    };
    private FollowLockWidget followDialog;
    private View floatButton;
    private LoadMoreHelper loadMoreHelper;
    private OnListEmptyListener emptyListener;
    private View rootView;
    private VerticalViewPager viewPager;
    /**
     * Set only in initViews. Most handlers return early while it is false, so data loaded before
     * the view exists only fills dataList.
     */
    private boolean viewInitialized;
    /**
     * Allows only one loader request at a time. onLoadSuccess and onLoadFail clear it.
     */
    private boolean isLoading;
    /**
     * Becomes false when the loader keeps returning nothing after the retries. loadMore then
     * refuses to load until the retry click sets it back to true.
     */
    private boolean hasMore = true;
    private boolean networkTipEnabled = true;
    /**
     * Starts as true so the first resumeVideo runs. resumeVideo and pauseVideo each return early
     * if the state already matches, which stops double starts and double reports.
     */
    private boolean isPaused = true;
    /**
     * The action and viewPhotoIndex from params are delivered only to the first page created at
     * currentIndex (see hasSentAction).
     */
    private int action;
    /**
     * Posted 300 ms after initViews and removed in onDestroyView, so the fullscreen helper is not
     * started for a view that is already gone.
     */
    private Runnable loadFragmentsRunnable = new Runnable() {
        @Override
        public void run() {
            DynamicsFullScreenFragment.this.startFullScreenHelper();
        }
    };
    private TouchEffectHelper touchHelper;
    private String TAG = "DynamicsFull";
    private int source = 0;
    private FullScreenActivityParams params = null;
    private boolean hasSentAction = false;
    private int viewPhotoIndex = 0;
    private boolean addBottomPadding = false;
    private final int preloadCount = 20;
    /**
     * Registered on the parent fragment manager in onCreate, with recursion enabled, and removed
     * in onDestroy. It only clears saved state when the fragment being saved is this one, which
     * matches the adapter's empty saveState.
     */
    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            // Drop the saved child fragment state so pages are rebuilt from the data list.
            if (f == DynamicsFullScreenFragment.this) {
                outState.putParcelable("android:support:fragments", null);
                outState.putParcelable("android:fragments", null);
            }
        }
    };
    /**
     * Clamped to the range 0 to size-1 in parseArguments, and to 0 when the list is empty. It is
     * refreshed from the pager on save, and the adapter uses it to pick the page that receives the
     * initial action.
     */
    private int currentIndex;
    private FullscreenHelper fullScreenHelper;

    /**
     * Notified when a clear-load returns nothing, when deletions empty the list, and when the
     * float button is clicked.
     */
    public interface OnListEmptyListener {
        void onEmpty();
    }

    /**
     * Saved state takes priority over the arguments. initData can start a load before any view
     * exists. The activity-stack push here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.zaltatro.common.utils.ActivityStackManager.INSTANCE.push(getActivity(), getClass().getName());
        Bundle arguments = getArguments();
        if (savedInstanceState != null) {
            arguments = savedInstanceState;
        }
        initData(arguments);
        registerLifecycleCallbacks();
    }

    /**
     * Saves at most 20 items around the current page. Example: 50 items at index 30 give the range
     * 20 to 40 and a saved index of 10. At index 45 the range is 35 to 50 and the saved index is
     * again 10.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VerticalViewPager verticalViewPager = this.viewPager;
        if (verticalViewPager != null) {
            this.currentIndex = verticalViewPager.getCurrentItem();
        }
        ArrayList<DynamicsDetailEntity.DynamicsItem> list = new ArrayList<>();
        int curIndex = 0;
        ArrayList<DynamicsDetailEntity.DynamicsItem> arrayList = this.dataList;
        if (arrayList != null) {
            // Only keep the items around the current position to limit the saved state size.
            if (arrayList.size() > 20) {
                int start = Math.max(this.currentIndex - 10, 0);
                int end = Math.min(this.currentIndex + 10, this.dataList.size());
                list.addAll(this.dataList.subList(start, end));
                curIndex = this.currentIndex - start;
                if (curIndex < 0) {
                    curIndex = 0;
                }
            } else {
                list.addAll(this.dataList);
                curIndex = this.currentIndex;
            }
        }
        outState.putParcelableArrayList(KEY_RESTORE_DATA, list);
        FullScreenActivityParams fullScreenActivityParams = this.params;
        if (fullScreenActivityParams != null) {
            // params carries the trimmed index together with source and page, so parseArguments on
            // restore lands on the same item inside the shortened list.
            fullScreenActivityParams.reset(curIndex, this.source, this.page);
            outState.putParcelable(KEY_PARAMS, this.params);
        }
    }

    /**
     * Only inflates and keeps rootView. The pager and helpers are built later by initViews, which
     * is reached through resumeVideo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(this.TAG, "onCreateView: ");
        View inflate = inflater.inflate(R.layout.fx_dynamics_full_screen_fragment, container, false);
        this.rootView = inflate;
        return inflate;
    }

    /**
     * Loads when the current index is within two of the end. Example: with 10 items this happens
     * at index 8 or later; an empty list gives a threshold of -2, so it always loads.
     */
    private void initData(Bundle bundle) {
        parseArguments(bundle);
        if (this.currentIndex >= this.dataList.size() - 2) {
            loadMore(false);
        }
    }

    /**
     * Resets list, index and loading state before reading, so it works for both a fresh start and
     * a restore.
     */
    private void parseArguments(Bundle bundle) {
        this.dataList.clear();
        this.currentIndex = 0;
        this.isLoading = false;
        if (bundle != null) {
            ArrayList<DynamicsDetailEntity.DynamicsItem> arrayList = bundle.getParcelableArrayList(KEY_RESTORE_DATA);
            // Without restored items, the list cached by the opener is used, and the cache is
            // cleared so it is read only once.
            if (arrayList == null || arrayList.size() == 0) {
                arrayList = DynamicsListCache.getList();
                DynamicsListCache.setList(null);
            }
            if (arrayList != null) {
                this.dataList.addAll(arrayList);
            }
            FullScreenActivityParams fullScreenActivityParams = (FullScreenActivityParams) bundle.getParcelable(KEY_PARAMS);
            this.params = fullScreenActivityParams;
            if (fullScreenActivityParams == null) {
                this.params = new FullScreenActivityParams();
            }
            int i = this.params.getCurrentIndex();
            this.currentIndex = i;
            // Clamps into the list. For an empty list, size-1 is -1, and the next check raises it
            // to 0.
            if (i >= this.dataList.size()) {
                this.currentIndex = this.dataList.size() - 1;
            }
            if (this.currentIndex < 0) {
                this.currentIndex = 0;
            }
            this.source = this.params.getSource();
            this.page = this.params.getPage();
            this.action = this.params.getAction();
            this.viewPhotoIndex = this.params.getViewPhotoIndex();
            this.addBottomPadding = this.params.isAddBottomPadding();
        }
        // Every source except 7 starts as the selected tab, so onResume can resume playback
        // without a tab switch.
        if (this.source != 7) {
            this.tabSelected = true;
        }
    }

    /**
     * Runs once, and only after onCreateView has stored rootView. The pager must exist before
     * loading starts, because onLoadSuccess then refreshes the adapter.
     */
    private void initViews() {
        if (this.viewInitialized) {
            return;
        }
        View view = this.rootView;
        if (view == null) {
            return;
        }
        this.viewInitialized = true;
        initViewPager();
        initFloatButton();
        initLoadMore();
        registerNetworkReceiver();
        // The touch effect is created only when the flag is on and the root is a ViewGroup.
        // Otherwise touchHelper stays null and dispatchTouchPoint does nothing.
        if (DynamicFlagConfig.isEnabled() && (view instanceof ViewGroup)) {
            LikeAnimManager likeAnimManager = new LikeAnimManager();
            this.touchHelper = likeAnimManager;
            likeAnimManager.attach((ViewGroup) view);
        }
        if (this.networkTipEnabled && NetworkUtils.isMobileNetwork() && !BaseHttpRequest.getStaticRequestProtocol().isProxyMode()) {
            FxToast.showShort(DorvatiaRouter.getApplication(), R.string.fx_mobile_network_tip);
            this.networkTipEnabled = false;
        }
        // With an empty list, the float button is shown and hasMore is reset so the load is not
        // refused. The helper's requestPage is overridden to call loadMore(false).
        if (this.currentIndex >= this.dataList.size() - 2) {
            if (CollectionUtils.isEmpty(this.dataList)) {
                this.hasMore = true;
                setFloatButtonVisible(true);
            }
            LoadMoreHelper loadMoreHelper = this.loadMoreHelper;
            if (loadMoreHelper != null) {
                loadMoreHelper.load(true);
            }
        }
        HandlerUtils.postDelayed(this.loadFragmentsRunnable, 300L);
    }

    /**
     * Removes the delayed fullscreen start so it cannot run after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HandlerUtils.removeCallbacks(this.loadFragmentsRunnable);
    }

    public void setOnEmptyListener(OnListEmptyListener listener) {
        this.emptyListener = listener;
    }

    private void initViewPager() {
        this.viewPager = (VerticalViewPager) this.rootView.findViewById(R.id.fx_dynamics_view_pager);
        DynamicsPagerAdapter dynamicsPagerAdapter = new DynamicsPagerAdapter(getChildFragmentManager());
        this.pagerAdapter = dynamicsPagerAdapter;
        this.viewPager.setAdapter(dynamicsPagerAdapter);
        this.viewPager.setCurrentItem(this.currentIndex);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                // Every scroll-state change rechecks the two-from-end threshold. Example: with 12
                // items, reaching index 10 triggers loadMore.
                if (DynamicsFullScreenFragment.this.hasMore && DynamicsFullScreenFragment.this.viewPager.getCurrentItem() >= DynamicsFullScreenFragment.this.dataList.size() - 2) {
                    loadMore(false);
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // Clears any touch effect left over from the previous page.
                if (DynamicsFullScreenFragment.this.touchHelper != null) {
                    DynamicsFullScreenFragment.this.touchHelper.reset();
                }
                // Defers onPageChanged to a later message-loop pass instead of running it inside
                // the pager callback.
                DynamicsFullScreenFragment.this.viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        DynamicsFullScreenFragment.this.onPageChanged(position);
                    }
                });
            }

            @Override
            public void onPageScrolled(int i, float f, int i1) {
            }
        });
    }

    /**
     * Creates a fresh page fragment from dataList for each position.
     */
    class DynamicsPagerAdapter extends TabFragmentPagerAdapter {
        public DynamicsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment createFragment(int position) {
            // Returns null for positions past the list. getCount bounds requests to the list size.
            if (DynamicsFullScreenFragment.this.dataList == null || position >= DynamicsFullScreenFragment.this.dataList.size()) {
                return null;
            }
            DynamicsVideoFragment fullVideoFragment = new DynamicsVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(DynamicsFullScreenFragment.FRAGMENT_TAG, (Parcelable) DynamicsFullScreenFragment.this.dataList.get(position));
            bundle.putInt(DynamicsFullScreenFragment.KEY_FROM, DynamicsFullScreenFragment.this.source);
            bundle.putInt(DynamicsFullScreenFragment.KEY_POSITION, position);
            bundle.putBoolean(DynamicsFullScreenFragment.KEY_ADD_PADDING, DynamicsFullScreenFragment.this.addBottomPadding);
            // The initial action and photo index apply only to the first opened page.
            if (position == DynamicsFullScreenFragment.this.currentIndex && !DynamicsFullScreenFragment.this.hasSentAction) {
                // Set before the bundle is filled, so a page recreated later at the same position
                // does not receive the action again.
                DynamicsFullScreenFragment.this.hasSentAction = true;
                bundle.putInt(DynamicsFullScreenFragment.KEY_ACTION, DynamicsFullScreenFragment.this.action);
                bundle.putInt(DynamicsFullScreenFragment.KEY_PHOTO_INDEX, DynamicsFullScreenFragment.this.viewPhotoIndex);
            }
            fullVideoFragment.setArguments(bundle);
            return fullVideoFragment;
        }

        @Override
        public int getCount() {
            return DynamicsFullScreenFragment.this.dataList != null ? DynamicsFullScreenFragment.this.dataList.size() : 0;
        }

        /**
         * Returns an empty Bundle so the pager keeps no page state, just as the lifecycle callback
         * drops child fragment state.
         */
        @Override
        public Parcelable saveState() {
            return new Bundle();
        }
    }

    /**
     * Marks exactly the fragment the adapter holds for the index as selected and all other page
     * fragments as unselected. Program playback is paused only until a video item has been seen
     * once. Any exception is printed and ignored.
     */
    private void onPageChanged(int index) {
        try {
            if (!this.shortVideoPlayed) {
                playVideoIfNeeded(index);
            }
            Fragment fragment = this.pagerAdapter.getFragment(index);
            List<Fragment> fList = getChildFragmentManager().getFragments();
            if (fList != null && !fList.isEmpty()) {
                for (int i = 0; i < fList.size(); i++) {
                    Fragment f = fList.get(i);
                    if (f != null && !f.isDetached() && (f instanceof BaseDynamicsPageFragment)) {
                        ((BaseDynamicsPageFragment) f).setPageSelected(f == fragment);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The float button exists only for the full-screen source type, so setFloatButtonVisible does
     * nothing otherwise. Clicks are throttled to one per second and forwarded to emptyListener.
     */
    private void initFloatButton() {
        if (!isFullScreenType()) {
            return;
        }
        this.floatButton = findView(this.rootView, R.id.fx_dynamics_float_button);
        this.floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.tryAcquire1000ms() && DynamicsFullScreenFragment.this.emptyListener != null) {
                    DynamicsFullScreenFragment.this.emptyListener.onEmpty();
                }
            }
        });
        ViewGroup.LayoutParams layoutParams = this.floatButton.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // The top margin is the status bar height. When that height is reported as 0 or less,
            // 35 dp converted to pixels is used instead.
            int topBarHeight = DisplayUtils.getStatusBarHeight(getContext());
            if (topBarHeight <= 0) {
                topBarHeight = DisplayUtils.dip2px(getContext(), 35.0f);
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = topBarHeight;
            this.floatButton.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * List-page helper used only for its loading and error views and its retry flow. Refresh is
     * off, and each page request becomes a loadMore on the outer fragment.
     */
    private final class LoadMoreHelper extends ListPageBase {
        public LoadMoreHelper(Activity activity) {
            super(activity);
            setRefreshEnabled(false);
        }

        @Override
        protected void requestPage(ListPageBase.PageRequest pageRequest) {
            DynamicsFullScreenFragment.this.loadMore(false);
        }

        /**
         * onLoadFail uses this to choose between a full error view (empty list) and a toast.
         */
        @Override
        protected boolean isDataEmpty() {
            return CollectionUtils.isEmpty(DynamicsFullScreenFragment.this.dataList);
        }

        void showLoadingView(boolean visible) {
            if (visible) {
                showLoading();
            } else {
                showContent();
            }
        }
    }

    /**
     * Must run after initViewPager, because it attaches to rootView and starts with the loading
     * view hidden. The loading text is set to an empty string.
     */
    private void initLoadMore() {
        this.loadMoreHelper = new LoadMoreHelper(getActivity());
        this.loadMoreHelper.setStatusRootId(R.id.fx_dynamics_loading_container);
        this.loadMoreHelper.setShowLoading(true);
        this.loadMoreHelper.attachView(this.rootView, 427307831);
        this.loadMoreHelper.showLoadingView(false);
        LoadingStatusHelper statusHelper = this.loadMoreHelper.getStatusHelper();
        FACommonLoadingView loadingView = statusHelper.getLoadingView();
        if (loadingView != null) {
            loadingView.setText("");
        }
        // The retry click is throttled to 500 ms and ignored while a load is running. It resets
        // hasMore so loadMore is not refused after the list was exhausted.
        statusHelper.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                if (DynamicsFullScreenFragment.this.isLoading) {
                    return;
                }
                DynamicsFullScreenFragment.this.hasMore = true;
                if (DynamicsFullScreenFragment.this.loadMoreHelper != null) {
                    DynamicsFullScreenFragment.this.loadMoreHelper.load(true);
                }
            }
        });
    }

    /**
     * Returns null until initViewPager has run. Otherwise it returns the adapter's fragment for
     * the pager's current item.
     */
    private Fragment getCurrentFragment() {
        if (this.pagerAdapter == null || this.viewPager == null) {
            return null;
        }
        return this.pagerAdapter.getFragment(this.viewPager.getCurrentItem());
    }

    /**
     * Registration failures are ignored. The receiver is unregistered in onDestroy only when
     * viewInitialized is true, which matches registration inside initViews.
     */
    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        try {
            getActivity().registerReceiver(this.networkReceiver, intentFilter);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing for a null point or when no touch effect was created.
     */
    public void dispatchTouchPoint(PointF point) {
        TouchEffectHelper touchEffectHelper;
        if (point != null && (touchEffectHelper = this.touchHelper) != null) {
            touchEffectHelper.showAt(point.x, point.y);
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            getActivity().unregisterReceiver(this.networkReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reuses one helper, and it is started again on every call. Fullscreen changes are forwarded
     * to the current page if that page implements Handler.Callback, as message 17 carrying the two
     * values.
     */
    private void startFullScreenHelper() {
        if (this.fullScreenHelper == null) {
            this.fullScreenHelper = new FullscreenHelper();
        }
        this.fullScreenHelper.start(getActivity(), new FullscreenCallback() {
            @Override
            public void onChanged(int i, int i1) {
                super.onChanged(i, i1);
                Fragment currentFragment = DynamicsFullScreenFragment.this.getCurrentFragment();
                if (currentFragment instanceof Handler.Callback) {
                    ((Handler.Callback) currentFragment).handleMessage(com.zaltatro.dorvatia.allinone.common.base.Delegate.obtainMessage(17, i, i1));
                }
            }
        });
    }

    private void stopFullScreenHelper() {
        FullscreenHelper fullscreenHelper = this.fullScreenHelper;
        if (fullscreenHelper != null) {
            fullscreenHelper.stop();
        }
    }

    /**
     * Reports false when no page exists or the current page is not a BaseDynamicsPageFragment.
     */
    public boolean isCurrentPlaying() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof BaseDynamicsPageFragment) {
            return ((BaseDynamicsPageFragment) currentFragment).isPlaying();
        }
        return false;
    }

    /**
     * The stack entry, the fullscreen helper and the lifecycle callbacks are always released. The
     * receiver, the touch effect and the follow dialog belong to initViews and later calls, so
     * they are released only when views were initialized.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(this.TAG, "onDestroy: ");
        com.zaltatro.common.utils.ActivityStackManager.INSTANCE.remove(getActivity(), getClass().getName());
        stopFullScreenHelper();
        unregisterLifecycleCallbacks();
        if (!this.viewInitialized) {
            return;
        }
        unregisterNetworkReceiver();
        TouchEffectHelper touchEffectHelper = this.touchHelper;
        if (touchEffectHelper != null) {
            touchEffectHelper.release();
        }
        onDismiss();
    }

    /**
     * Called from onCreate. Recursion lets the callback see saves of nested fragments, though it
     * acts only on this fragment. Failures are ignored.
     */
    public void registerLifecycleCallbacks() {
        try {
            if (getFragmentManager() != null) {
                getFragmentManager().registerFragmentLifecycleCallbacks(this.lifecycleCallbacks, true);
            }
        } catch (Exception ignored) {
        }
    }

    public void unregisterLifecycleCallbacks() {
        try {
            if (getFragmentManager() != null) {
                getFragmentManager().unregisterFragmentLifecycleCallbacks(this.lifecycleCallbacks);
            }
        } catch (Exception ignored) {
        }
    }

    private void setFloatButtonVisible(boolean visible) {
        View view = this.floatButton;
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showLoading() {
        setLoadingVisible(true);
    }

    private void hideLoading() {
        setLoadingVisible(false);
    }

    private void setLoadingVisible(boolean visible) {
        LoadMoreHelper loadMoreHelper = this.loadMoreHelper;
        if (loadMoreHelper != null) {
            loadMoreHelper.showLoadingView(visible);
        }
    }

    /**
     * Source 8 is the only type with a float button.
     */
    private boolean isFullScreenType() {
        return this.source == 8;
    }

    /**
     * Reports the loaded count to the helper. Once the list has items, the float button that
     * invites leaving an empty list is hidden.
     */
    private void onDataLoaded(int count) {
        this.retryCount = 0;
        LoadMoreHelper loadMoreHelper = this.loadMoreHelper;
        if (loadMoreHelper != null) {
            loadMoreHelper.onLoadSuccess(count, false, System.currentTimeMillis());
        }
        if (!CollectionUtils.isEmpty(this.dataList)) {
            setFloatButtonVisible(false);
        }
    }

    private boolean retryLoad() {
        return retryLoad(false);
    }

    /**
     * Example: the first empty result sets retryCount to 1 and loads again, the second sets it to
     * 2, and the third returns false so the caller treats the list as exhausted. The spinner is
     * shown only while the list is still empty.
     */
    private boolean retryLoad(boolean clear) {
        if (this.retryCount >= 2) {
            return false;
        }
        this.retryCount++;
        if (CollectionUtils.isEmpty(this.dataList)) {
            showLoading();
        }
        loadMore(clear);
        return true;
    }

    /**
     * Starts at most one request. The loader is created lazily with this dataList and params. When
     * nothing more can be loaded, it only hides a spinner that a retry or feedback reload may have
     * shown.
     */
    private void loadMore(boolean clear) {
        if (!this.isLoading && this.hasMore) {
            this.isLoading = true;
            if (this.dataLoader == null) {
                this.dataLoader = new DynamicsListLoader(this.dataList, this.params, this);
            }
            this.dataLoader.load(clear);
            return;
        }
        if (!this.hasMore) {
            hideLoading();
        }
    }

    /**
     * Returns without touching state if the host is gone.
     */
    @Override
    public void onLoadSuccess(List<DynamicsDetailEntity.DynamicsItem> data, boolean clear) {
        if (isHostInvalid()) {
            return;
        }
        this.isLoading = false;
        if (data == null || data.size() == 0) {
            // An empty result retries with the same clear flag. Once retries are used up, hasMore
            // turns false; a clear-load then calls emptyListener, and an append only reports a
            // count of 0.
            if (retryLoad(clear)) {
                return;
            }
            this.hasMore = false;
            if (this.viewInitialized) {
                if (clear) {
                    OnListEmptyListener onListEmptyListener = this.emptyListener;
                    if (onListEmptyListener != null) {
                        onListEmptyListener.onEmpty();
                        return;
                    }
                    return;
                }
                onDataLoaded(0);
                return;
            }
            return;
        }
        if (clear) {
            this.dataList.clear();
        }
        // When the list is empty before appending, the first item's video is preloaded so the
        // first page can start sooner.
        if (this.dataList.size() == 0) {
            DynamicsDetailEntity.DynamicsItem firstItem = data.get(0);
            String videoUrl = getVideoUrl(firstItem);
            AppLog.debug("DynamicsVideo", "start pre-------------: " + videoUrl);
            if (AppLog.isLoggable()) {
                AppLog.debug("test_sv", "start pre-------------: " + videoUrl);
            }
            DynamicsVideoPreloader.getInstance().preload(videoUrl);
        }
        // Null items are skipped, and realDataIndex records each item's position in dataList.
        // Example: 10 existing items plus 3 new ones get indices 10, 11 and 12.
        for (DynamicsDetailEntity.DynamicsItem item : data) {
            if (item != null) {
                item.realDataIndex = this.dataList.size();
                this.dataList.add(item);
            }
        }
        if (this.viewInitialized) {
            hideLoading();
            this.pagerAdapter.notifyDataSetChanged();
            // After a clear-load, a new adapter replaces the old one so the pager drops pages
            // built from the discarded list.
            if (clear && this.viewPager != null) {
                DynamicsPagerAdapter dynamicsPagerAdapter = new DynamicsPagerAdapter(getChildFragmentManager());
                this.pagerAdapter = dynamicsPagerAdapter;
                this.viewPager.setAdapter(dynamicsPagerAdapter);
            }
            onDataLoaded(data.size());
        }
    }

    /**
     * Picks the URL by content type: 3 uses the short-video link at index 0; 5 uses the horizontal
     * URL and falls back to the vertical one; 10 uses the time-machine video. Other types use the
     * excellent or highlight video, or return null when neither applies.
     */
    private String getVideoUrl(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) {
            return "";
        }
        boolean isSVType = item.contentType == 3;
        if (isSVType && item.shortVideoEntity != null) {
            return item.shortVideoEntity.getSVPlayerLink(0);
        }
        if (item.contentType == 5 && item.highDetail != null) {
            String url = item.highDetail.horizontalVideoUrl;
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
            return item.highDetail.verticalVideoUrl;
        } else if (item.contentType == 10 && item.timeMachineVideo != null) {
            return item.timeMachineVideo.videoUrl;
        } else {
            if (item.isExcellentVideo()) {
                return item.excellentVideo.videoUrl;
            }
            if (item.isHighLightScenseVideo()) {
                return item.highlightVideo.videoUrl;
            }
            return null;
        }
    }

    /**
     * Clears isLoading even when the host or views are gone, so later loads are not blocked. With
     * an empty list, the helper shows its error view with code -1. Otherwise a toast shows the
     * message, or the default load-failed text when the message is empty.
     */
    @Override
    public void onLoadFail(String msg) {
        this.isLoading = false;
        if (isHostInvalid() || !this.viewInitialized) {
            return;
        }
        hideLoading();
        LoadMoreHelper loadMoreHelper = this.loadMoreHelper;
        if (loadMoreHelper != null && loadMoreHelper.isDataEmpty()) {
            loadMoreHelper.onLoadFail(false, -1, msg);
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getActivity().getString(R.string.fx_load_failed);
        }
        FxToast.show(DorvatiaRouter.getApplication(), msg, 0, 0);
    }

    /**
     * Tab focus drives playback. Selecting resumes, deselecting pauses and turns light mode on,
     * and the focus state is passed to the current page.
     */
    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        Log.d(this.TAG, "onTabFocusChange: " + selected);
        if (selected) {
            resumeVideo();
        } else {
            pauseVideo();
        }
        SVLightModeHelper.setLightMode(getActivity(), !selected);
        setCurrentFragmentFocus(selected);
    }

    /**
     * Starts the fullscreen helper each time the fragment becomes visible.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            startFullScreenHelper();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(this.TAG, "onPause: ");
        pauseVideo();
        // Lets the next star-info change show the follow dialog again after the page returns.
        this.canShowStarInfo = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(this.TAG, "onResume: isUserVisible=" + getUserVisibleHint() + ",isTabFocus=" + this.tabSelected);
        // Resumes only when the fragment is visible to the user and is the selected tab. A hidden
        // tab stays paused until setTabSelected(true).
        if (getUserVisibleHint() && this.tabSelected) {
            resumeVideo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(this.TAG, "setUserVisibleHint: " + isVisibleToUser);
    }

    private void setCurrentFragmentFocus(boolean focus) {
        Fragment f = getCurrentFragment();
        if (f instanceof BaseDynamicsPageFragment) {
            ((BaseDynamicsPageFragment) f).setTabFocus(focus);
        }
    }

    /**
     * Builds the views on first use, stops the floating window for source "15", and passes the
     * current page to playVideoIfNeeded. It also checks whether another page should be loaded. The
     * time-report timer started here is closed by pauseVideo.
     */
    private void resumeVideo() {
        if (!this.isPaused) {
            return;
        }
        startFullScreenHelper();
        StatisticsEvents.onEvent(getActivity(), "fx_dynamic_tab_select_show");
        Log.d(this.TAG, "handleResume: ");
        this.isPaused = false;
        initViews();
        FALiveFloatManager.getInstance().stopFloatingBySource(getActivity(), "15");
        if (this.viewPager != null) {
            int index = this.viewPager.getCurrentItem();
            playVideoIfNeeded(index);
            if (this.hasMore && index >= this.dataList.size() - 2) {
                loadMore(false);
            }
        }
        DynamicTimeReportHelper.INSTANCE.startTimer(FullScreenActivityParams.changeFullSourceToDynamicType(this.source), -1L, -1L);
    }

    /**
     * Once true, onPageChanged no longer pauses program playback on each page change. resumeVideo
     * still does.
     */
    private boolean shortVideoPlayed = false;

    /**
     * Does not start the video. It pauses program playback when the item at the position is a
     * video item.
     */
    private void playVideoIfNeeded(int currentPosition) {
        if (isVideoItem(currentPosition)) {
            ProgramPlayHelper.getInstance().pauseProgram();
            shortVideoPlayed = true;
        }
    }

    /**
     * Out-of-range positions and null items count as non-video. Types 11 and 13 count as video
     * alongside isVideo().
     */
    private boolean isVideoItem(int currentPosition) {
        if (this.dataList == null || this.dataList.size() <= currentPosition) {
            return false;
        }
        DynamicsDetailEntity.DynamicsItem item = this.dataList.get(currentPosition);
        return (item == null || (!item.isVideo() && item.contentType != 13 && item.contentType != 11)) ? false : true;
    }

    /**
     * Resumes program playback and reports the time measured since resumeVideo started the timer.
     */
    private void pauseVideo() {
        if (this.isPaused) {
            return;
        }
        this.isPaused = true;
        ProgramPlayHelper.getInstance().resumeProgram();
        DynamicTimeReportHelper.INSTANCE.reportEvent(FullScreenActivityParams.changeFullSourceToDynamicType(this.source));
        Log.d(this.TAG, "handlePause: ");
    }

    @Override
    public void onStarInfoChanged(boolean checkPlayIdle, DynamicsDetailEntity.StarInfo starInfo) {
        // checkPlayIdle bypasses the once-per-pause gate. The gate is cleared even when starInfo
        // is null.
        if (!checkPlayIdle && !this.canShowStarInfo) {
            return;
        }
        this.canShowStarInfo = false;
        DynamicsDetailEntity.StarInfo info = starInfo;
        if (info != null) {
            if (this.followDialog == null) {
                this.followDialog = new FollowLockWidget();
            }
            // One dialog instance is reused, and no second one is opened while it is showing.
            if (this.followDialog.isShowing()) {
                return;
            }
            OpenStarInfoEntity entity = new OpenStarInfoEntity();
            entity.starKugouId = info.kugouId;
            entity.starUserId = info.userId;
            entity.starRoomId = (int) info.roomId;
            entity.starLogo = info.userLogo;
            entity.starNickName = info.nickName;
            // Passes 0 for sources 4, 5 and 17 and 1 otherwise. The label is "dynamics" for
            // sources 4 and 14 and "playback" otherwise.
            int source = !isFromStarSource() ? 1 : 0;
            this.followDialog.show(getActivity(), entity, source, (this.source == 4 || this.source == 14) ? "dynamics" : "playback");
        }
    }

    private boolean isFromStarSource() {
        return this.source == 4 || this.source == 5 || this.source == 17;
    }

    @Override
    public void onDismiss() {
        FollowLockWidget followLockWidget = this.followDialog;
        if (followLockWidget != null) {
            followLockWidget.dismiss();
        }
    }

    /**
     * Removes every item whose id equals the event content and keeps the view on the same item
     * where possible. Example: ids a, b, c, d at index 2 (c); removing b moves the index to 1,
     * still on c. Removing c itself moves it to 1, so b is shown.
     */
    public void onEventMainThread(StringMessageEvent event) {
        if (this.viewInitialized && isCurrentVisibleTab() && !TextUtils.isEmpty(event.content) && this.dataList != null && !isHostInvalid() && this.viewPager != null) {
            Iterator<DynamicsDetailEntity.DynamicsItem> it = this.dataList.iterator();
            int currentIdx = this.viewPager.getCurrentItem();
            int currentIdx2 = -1;
            while (it.hasNext()) {
                DynamicsDetailEntity.DynamicsItem data = it.next();
                int currentIdx3 = currentIdx2 + 1;
                if (data != null && event.content.equals(data.id)) {
                    it.remove();
                    if (currentIdx3 <= currentIdx) {
                        currentIdx--;
                        currentIdx3--;
                    }
                }
                currentIdx2 = currentIdx3;
            }
            // An emptied list goes to emptyListener. Otherwise a new adapter rebuilds the pages
            // and the adjusted index is restored, with a floor of 0.
            this.pagerAdapter.notifyDataSetChanged();
            if (this.dataList.size() == 0) {
                OnListEmptyListener onListEmptyListener = this.emptyListener;
                if (onListEmptyListener != null) {
                    onListEmptyListener.onEmpty();
                    return;
                }
                return;
            }
            DynamicsPagerAdapter dynamicsPagerAdapter = new DynamicsPagerAdapter(getChildFragmentManager());
            this.pagerAdapter = dynamicsPagerAdapter;
            this.viewPager.setAdapter(dynamicsPagerAdapter);
            this.viewPager.setCurrentItem(Math.max(0, currentIdx));
        }
    }

    /**
     * Updates the followed flag on every item whose star matches by user id or kugou id. Only
     * positive ids are compared, and action 1 means followed while any other value means not
     * followed.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (isHostInvalid() || event == null) {
            return;
        }
        ArrayList<DynamicsDetailEntity.DynamicsItem> arrayList = this.dataList;
        if (arrayList == null) {
            return;
        }
        Iterator<DynamicsDetailEntity.DynamicsItem> it = arrayList.iterator();
        while (it.hasNext()) {
            DynamicsDetailEntity.DynamicsItem item = it.next();
            if (item != null && item.starInfo != null
                    && ((event.userId > 0 && event.userId == item.starInfo.userId) || (event.kugouId > 0 && event.kugouId == item.starInfo.kugouId))) {
                item.followed = event.action == 1;
            }
        }
    }

    /**
     * Only sources 4, 14, 17 and 19 react, and only to event code 257.
     */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (isHostInvalid() || event == null) {
            return;
        }
        if ((this.source == 4 || this.source == 14 || this.source == 17 || this.source == 19) && event.code == 257) {
            followAuthor();
        }
    }

    /**
     * Checks follow status for the first item's star, but only when logged in and that star is not
     * the current user. The request is tied to the host activity's class. Failures and network
     * errors are ignored.
     */
    private void followAuthor() {
        if (this.dataList != null && !this.dataList.isEmpty() && this.dataList.get(0) != null && this.dataList.get(0).starInfo != null) {
            long userId = this.dataList.get(0).starInfo.userId;
            if (GlobalUser.isLogin() && GlobalUser.getUserId() != userId) {
                FollowRequest followRequest = new FollowRequest(getActivity()) {
                    @Override
                    public Class<? extends Activity> cancelWhenActivityDestroy() {
                        if (DynamicsFullScreenFragment.this.getActivity() != null) {
                            return (Class<? extends Activity>) DynamicsFullScreenFragment.this.getActivity().getClass();
                        }
                        return super.cancelWhenActivityDestroy();
                    }
                };
                followRequest.requestFollowStatus(userId, new com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback<FollowEntity>() {
                    @Override
                    public void onSuccess(FollowEntity entity) {
                        handleFollowEntity(entity);
                    }

                    // Applies the one status to every item that has star info, regardless of which
                    // star it names.
                    public void handleFollowEntity(FollowEntity response) {
                        boolean followed = response.isFollow == 1;
                        Iterator<DynamicsDetailEntity.DynamicsItem> it = DynamicsFullScreenFragment.this.dataList.iterator();
                        while (it.hasNext()) {
                            DynamicsDetailEntity.DynamicsItem item = it.next();
                            if (item != null && item.starInfo != null) {
                                item.followed = followed;
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            }
        }
    }

    /**
     * Only sources 4, 9, 10, 13 and 14 react. The event message is matched against item ids, and
     * code 0 sets isTop to 1 while any other code sets it to 0.
     */
    public void onEventMainThread(ErrorCodeEvent event) {
        if (event == null || TextUtils.isEmpty(event.message) || isHostInvalid()) {
            return;
        }
        if (this.source != 10 && this.source != 9 && this.source != 13 && this.source != 14 && this.source != 4) {
            return;
        }
        ArrayList<DynamicsDetailEntity.DynamicsItem> arrayList = this.dataList;
        if (arrayList == null || arrayList.size() <= 0) {
            return;
        }
        Iterator<DynamicsDetailEntity.DynamicsItem> it = this.dataList.iterator();
        while (it.hasNext()) {
            DynamicsDetailEntity.DynamicsItem item = it.next();
            if (event.message.equals(item.id)) {
                item.isTop = event.code == 0 ? 1 : 0;
            }
        }
    }

    /**
     * Reloads from scratch with a spinner. If the result is non-empty, the clear path in
     * onLoadSuccess replaces the list and the adapter.
     */
    public void onEventMainThread(DynamicsFeedbackEvent event) {
        if (!this.viewInitialized || isHostInvalid() || event == null || !isCurrentVisibleTab()) {
            return;
        }
        showLoading();
        loadMore(true);
    }

    /**
     * Forwards a touch point to the touch effect only while this tab is visible in the top
     * activity.
     */
    public void onEventMainThread(TouchPointEvent event) {
        if (!this.viewInitialized || isHostInvalid() || event == null || event.point == null || !isCurrentVisibleTab()) {
            return;
        }
        dispatchTouchPoint(event.point);
    }

    /**
     * True only when the host activity is the top activity and this tab is selected.
     */
    private boolean isCurrentVisibleTab() {
        return AppFacade.getTopActivity() == getActivity() && this.tabSelected;
    }

    @Override
    public int getStyle() {
        return 1;
    }

    @Override
    public void exit() {
    }
}
