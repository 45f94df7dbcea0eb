/*
 * Shows one category's live rooms as a vertical pager in which every page is a LiveRoomFragment
 * child. A MainLiveRoomDataPageDelegate owns the room list, and the nested adapter reads counts
 * and rooms straight from it. The delegate reports back through the PageView callbacks
 * onPageRefreshed, onRoomsLoaded and onError, which switch the state view between loading, error,
 * empty and hidden. Page changes decide which child gets the tab-selected flag, trigger load-more
 * on the last page and mark rooms as exposed. Event handlers clear or remove rooms and then call
 * refreshAdapter, which notifies the pager and posts a focus pass.
 */
package com.zaltatro.dorvatia.modul.mainframe;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.common.view.corner.CornerView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ViewerRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorItem;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.allinone.widget.PagePreloadListener;
import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;
import com.zaltatro.dorvatia.modul.mainframe.event.MainLiveRoomStatusEvent;
import com.zaltatro.dorvatia.modul.mainframe.event.TimestampEvent;
import com.zaltatro.dorvatia.modul.mainframe.helper.TabStateCallback;
import com.zaltatro.dorvatia.modul.mainframe.presenter.MainLiveRoomDataPageDelegate;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.LiveRoomFragment;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainLiveRoomTabStateView;

import java.util.Iterator;
import java.util.List;

/**
 * The same id 459454314 is passed to stateView.showErrorStyle in onPageRefreshed.
 */
@PageInfoAnnotation(id = 459454314)
public class LiveRoomTabFragment extends BaseMainFrameFragment implements MainLiveRoomDataPageDelegate.PageView {
    /**
     * Used in log lines; setClassifyTab appends the category name on each call, so a second call
     * would add the name twice.
     */
    public String tag = "MainLiveRoomTabFragment";
    /**
     * Read from the arguments in onCreate; its cId goes into each room page's arguments as a
     * string.
     */
    private ClassifyTabEntity classifyTab2;
    private MainLiveRoomDataPageDelegate dataDelegate;
    private MainLiveRoomTabStateView stateView;
    private VerticalViewPager viewPager;
    private TabPagerAdapter adapter;
    private boolean needsRefresh;
    /**
     * Starts true, so the first non-empty room list re-attaches the adapter to the pager.
     * onPageRefreshed sets it back to true whenever the adapter is empty.
     */
    private boolean adapterPending = true;
    /**
     * Stays -1 until the first onPageSelected, so no previous page is deselected on the first
     * selection.
     */
    private int currentPosition = -1;

    /**
     * Pages map one to one onto the delegate's rooms; every method reads the live list, so a
     * change shows only after notifyDataSetChanged.
     */
    class TabPagerAdapter extends TabFragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Runs after each notifyDataSetChanged: zero rooms shows the empty-category message,
            // any other count hides the state view.
            registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (stateView != null) {
                        if (dataDelegate != null && dataDelegate.getRoomCount() == 0) {
                            stateView.showError(true, null, R.drawable.fa_pub_img_status_nowords, "当前分类暂无主播");
                        } else {
                            stateView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        /**
         * If super returns something other than a Bundle, or null, the cast or the put throws and
         * the catch returns super's result unchanged.
         */
        @Override
        public Parcelable saveState() {
            try {
                Bundle bundle = (Bundle) super.saveState();
                // Do not keep the saved states of the room fragments
                bundle.putParcelableArray("states", null);
                // Keys beginning with "f" are also removed, so no per-page entries survive in the
                // saved adapter state and pages are rebuilt from the room list.
                Iterator<String> it = bundle.keySet().iterator();
                while (it != null && it.hasNext()) {
                    String key = it.next();
                    if (key != null && key.startsWith("f")) {
                        it.remove();
                    }
                }
                return bundle;
            } catch (Exception exception) {
                return super.saveState();
            }
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            // Past the end of the list, or before the delegate exists, this returns null.
            // getArguments() is never null here because buildRoomFragment always sets a bundle.
            if (dataDelegate != null && position < dataDelegate.getRoomCount()) {
                fragment = buildRoomFragment(dataDelegate.getRoomAt(position));
                fragment.getArguments().putInt("KEY_PAGE_INDEX", position);
                if (classifyTab2 != null) {
                    fragment.getArguments().putString("ARGS_CID", String.valueOf(classifyTab2.getcId()));
                }
                fragment.getArguments().putParcelable("ARGS_ON_ENTER_ROOM", dataDelegate.getEnterRoomHandler());
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            if (dataDelegate != null && object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                Bundle arguments = fragment.getArguments();
                if (arguments != null) {
                    // A missing room id reads as 0, which is then looked up like any other id.
                    long roomId = arguments.getLong("ARGS_ROOM_ID");
                    int index = dataDelegate.indexOfRoom(roomId);
                    if (index >= 0 && fragment.getUserVisibleHint()) {
                        return index;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public String getFragmentTag(int position) {
            // Position 0 always keeps the base tag. Later positions with a positive room id use a
            // tag tied to the room rather than the index, e.g. roomId 8812 gives "fragment8812".
            if (position > 0 && dataDelegate != null && position < dataDelegate.getRoomCount()) {
                CategoryBaseInfo classifyParentTabEntity = dataDelegate.getRoomAt(position);
                if (classifyParentTabEntity != null && classifyParentTabEntity.roomId > 0) {
                    return "fragment" + classifyParentTabEntity.roomId;
                }
            }
            return super.getFragmentTag(position);
        }

        @Override
        public int getCount() {
            return (dataDelegate != null) ? dataDelegate.getRoomCount() : 0;
        }

        /**
         * Anchor items and home rooms each add their own fields, and only home rooms add a
         * distance. Any other subtype carries just the room id and the id set at the end.
         */
        Fragment buildRoomFragment(CategoryBaseInfo categoryBaseInfo) {
            Fragment roomFragment = new com.zaltatro.dorvatia.modul.mainframe.ui.LiveRoomFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("ARGS_ROOM_ID", categoryBaseInfo.roomId);
            if (categoryBaseInfo instanceof CategoryAnchorItem) {
                bundle.putString("ARGS_NICK_NAME", ((CategoryAnchorItem) categoryBaseInfo).getNickName());
                bundle.putLong("ARGS_USER_ID", ((CategoryAnchorItem) categoryBaseInfo).getUserId());
                bundle.putString("ARGS_USER_LOGO", ((CategoryAnchorItem) categoryBaseInfo).getUserLogo());
                bundle.putString("ARGS_IMG_PATH", ((CategoryAnchorItem) categoryBaseInfo).getImgPath());
            } else if (categoryBaseInfo instanceof HomeRoom) {
                bundle.putString("ARGS_NICK_NAME", ((HomeRoom) categoryBaseInfo).getNickName());
                bundle.putLong("ARGS_USER_ID", ((HomeRoom) categoryBaseInfo).getUserId());
                bundle.putDouble("ARGS_DISTANCE", ((HomeRoom) categoryBaseInfo).getDistanceMeters());
                bundle.putString("ARGS_USER_LOGO", ((HomeRoom) categoryBaseInfo).userLogo);
                bundle.putString("ARGS_IMG_PATH", ((HomeRoom) categoryBaseInfo).getImgPath());
            }
            bundle.putLong("ARGS_KUGOU_ID", categoryBaseInfo.kugouId);
            roomFragment.setArguments(bundle);
            return roomFragment;
        }

        /**
         * Each page fills 95% of the pager, leaving the next page's edge in view. The layout
         * listener also reads this value to size the state view's margin.
         */
        @Override
        public float getPageWidth(int i) {
            return 0.95f;
        }
    }

    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The clearing must happen before super.onCreate, which is where the saved child fragments
        // would be read.
        if (savedInstanceState != null) {
            // Child fragments are not restored from the saved state
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The tab may be null; classifyTab2 then stays null and no cId is added to room pages.
            ClassifyTabEntity tab = args.getParcelable("KEY_CLASSIFY_TAB");
            this.classifyTab2 = tab;
            if (tab != null) {
                setClassifyTab(tab);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_live_room_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must exist first: the delegate may call back into stateView and adapter as
        // soon as it is created.
        initViews(view);
        initDataDelegate();
    }

    private void initDataDelegate() {
        this.dataDelegate = new MainLiveRoomDataPageDelegate(this);
        // A hidden tab does not load here; setTabSelected or onResume start the first refresh
        // while the list is empty.
        if (isFragmentVisible()) {
            this.dataDelegate.refreshData(true);
        }
    }

    private void initViews(View rootView) {
        ((CornerView) rootView.findViewById(R.id.fx_main_live_room_tab_container)).setCornerRadius(DisplayUtils.dip2px(getContext(), 10.0F));
        this.stateView = (MainLiveRoomTabStateView) rootView.findViewById(R.id.main_live_room_tab_view_state);
        this.stateView.setCornerRadius(DisplayUtils.dip2px(getContext(), 10.0F));
        // Uses the child fragment manager, so room pages live inside this fragment and show up in
        // dispatchFragmentFocus.
        this.adapter = new TabPagerAdapter(getChildFragmentManager());
        this.viewPager = (VerticalViewPager) rootView.findViewById(R.id.main_live_room_tab_view_pager);
        this.viewPager.setAdapter(this.adapter);
        // Keeps one page on each side alive next to the current one.
        this.viewPager.setOffscreenPageLimit(1);
        this.viewPager.setCurrentItem(0);
        // The bottom inset equals the MainFrameActivity root view's layout height, and it is 0
        // under any other activity.
        int tabHeight = 0;
        if (getActivity() instanceof MainFrameActivity) {
            tabHeight = ((MainFrameActivity) getActivity()).getRootView().getLayoutParams().height;
        }
        this.viewPager.setPadding(0, 0, 0, tabHeight);
        // With clipping off, pages still draw inside the bottom padding area instead of being cut
        // off at it.
        this.viewPager.setClipToPadding(false);
        this.viewPager.setPageMargin(DisplayUtils.dip2px(getContext(), 10.0F));
        final int padding = tabHeight;
        this.viewPager.setOnPageChangeListener(new PagePreloadListener() {
            @Override
            public void onPagePreLoadCanceled(int position) {
                LiveRoomFragment fragment = getRoomFragment(position);
                if (fragment != null) {
                    fragment.stopPlayer();
                }
            }

            @Override
            public void onPagePreLoad(int position) {
                LiveRoomFragment fragment = getRoomFragment(position);
                if (fragment != null) {
                    fragment.loadRoom(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                AppLog.debug(tag, "onPageSelected position:" + position);
                // Focus is dispatched by the pager's current item, so only one child ends up
                // selected.
                LiveRoomTabFragment.this.refreshCurrentFocus();
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    FxToast.show(getContext(), "网络连接失败，请检查", 1, 1);
                } else if (position > LiveRoomTabFragment.this.adapter.getCount() - 2 && LiveRoomTabFragment.this.dataDelegate.hasMore()) {
                    LiveRoomTabFragment.this.dataDelegate.loadMore(true);
                }
                // The previously selected page is deselected before the new one is selected, so
                // two pages never play as selected at once.
                if (currentPosition >= 0 && position != currentPosition) {
                    LiveRoomFragment fragment = getRoomFragment(currentPosition);
                    if (fragment != null) {
                        fragment.setTabSelected(false);
                    }
                }
                LiveRoomFragment fragment = getRoomFragment(position);
                if (fragment != null) {
                    fragment.setTabSelected(true);
                }
                if (dataDelegate != null) {
                    dataDelegate.markRoomExposed(position);
                }
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                AppLog.debug("OnPagePreloadListener", "onPageScrollStateChanged state:" + state);
                // Once scrolling settles (state 0) with exactly one room, a full refresh is posted
                // to run after this callback returns.
                if (state == 0 && dataDelegate.getRoomCount() == 1) {
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            dataDelegate.refreshData(true);
                        }
                    });
                }
            }
        });
        // The bottom margin is computed only while it is still 0, so after it is set it is never
        // recomputed.
        this.viewPager.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keep the state view clear of the next page's visible edge and the bottom bar
                if (((ViewGroup.MarginLayoutParams)stateView.getLayoutParams()).bottomMargin == 0) {
                    ((ViewGroup.MarginLayoutParams)stateView.getLayoutParams()).bottomMargin = (int)(viewPager.getClientHeight()*(1 - adapter.getPageWidth(0))) + padding;
                    stateView.requestLayout();
                }
            }
        });
    }

    /**
     * Returns null when the adapter holds no fragment there or it is not a LiveRoomFragment.
     */
    public LiveRoomFragment getRoomFragment(int position) {
        Fragment fragment = adapter.getFragment(position);
        if (fragment instanceof LiveRoomFragment) {
            return (LiveRoomFragment) fragment;
        }
        return null;
    }

    @Override
    public void onPageRefreshed() {
        AppLog.debug(tag, "onLoadStart position:" + pageIndex);
        if (stateView != null) {
            stateView.showErrorStyle(459454314);
        }
        if (adapter != null && adapter.getCount() == 0) {
            if (stateView != null) {
                stateView.showLoading();
            }
            adapterPending = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.debug(tag, "onDestroyView position:" + pageIndex);
        if (dataDelegate != null) {
            dataDelegate.onDestroy();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.debug(tag, "onAttach position:" + pageIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppLog.debug(tag, "onDetach position:" + pageIndex);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug(tag, "onPause position:" + pageIndex);
    }

    @Override
    public void onResume() {
        boolean canShow = visible;
        super.onResume();
        // Coming back with an empty list on a visible tab starts a refresh.
        if (isFragmentVisible() && dataDelegate != null && dataDelegate.getRoomCount() == 0) {
            dataDelegate.refreshData(true);
        }
        AppLog.debug(tag, "onResume position:" + pageIndex);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLog.debug(tag, "onStart position:" + pageIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.debug(tag, "onStop position:" + pageIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.debug(tag, "onDestroy position:" + pageIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        AppLog.debug(tag, "onAttach position:" + pageIndex);
    }

    @Override
    public void setClassifyTab(ClassifyTabEntity classifyTab) {
        super.setClassifyTab(classifyTab);
        if (classifyTab != null) {
            this.tag += classifyTab.getcName();
        }
    }

    @Override
    public void setTabSelected(boolean z) {
        ErrorLogger.log(this.tag, "onTabFocusChange mFocused = " + visible + ", hasFocuse = " + z + ", parentFocuse = " + isParentVisible());
        boolean selected = z & isParentVisible();
        if (visible != selected) {
            super.setTabSelected(selected);
            // Selecting focuses the pager's current page; deselecting passes -1 to clear focus
            // from the children.
            if (this.viewPager != null) {
                if (selected) {
                    refreshCurrentFocus();
                } else {
                    dispatchFragmentFocus(-1);
                }
            }
            // An empty list loads when the tab is selected, and auto refresh stays on only while
            // it is selected.
            if (dataDelegate != null) {
                if (selected && dataDelegate.getRoomCount() == 0) {
                    dataDelegate.refreshData(true);
                }
                dataDelegate.setAutoRefresh(selected);
            }
        }
    }

    /**
     * Gives every attached child that implements TabStateCallback a flag, and only the child at
     * the position receives true. With -1, no child normally matches, so all receive false; any
     * exception is printed and ignored.
     */
    private void dispatchFragmentFocus(int position) {
        if (this.adapter != null && this.viewPager != null) {
            try {
                Fragment fragment = this.getRoomFragment(position);
                List<Fragment> fragments = this.getChildFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (int size = 0; size < fragments.size(); size++) {
                        Fragment item = fragments.get(size);
                        if (item != null && !item.isDetached() && item instanceof TabStateCallback) {
                            boolean isSelected = item == fragment;
                            ((TabStateCallback) item).setTabSelected(isSelected);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRoomsLoaded(List<CategoryBaseInfo> infos) {
        if (infos != null && !isHostInvalid() && adapter != null) {
            if (!infos.isEmpty()) {
                // The adapter is re-set only once per pending cycle, which resets the pager after
                // the empty or loading phase.
                if (adapterPending) {
                    viewPager.setAdapter(adapter);
                    adapterPending = false;
                }
                refreshAdapter();
                AppLog.debug(tag, "onRequestedSuccess " + adapter.getCount());
                if (dataDelegate != null) {
                    // The page the pager shows after the update is counted as exposed right away,
                    // because no onPageSelected may follow.
                    dataDelegate.markRoomExposed(getCurrentPosition());
                }
            }
            if (stateView != null && dataDelegate.getRoomCount() == 0) {
                stateView.showError(true, null, R.drawable.fa_pub_img_status_nowords, "当前分类暂无主播");
            } else {
                stateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(int errorCode, String s) {
        if (stateView != null && dataDelegate.getRoomCount() == 0) {
            int code = errorCode;
            // Code -2 shows the location-authorization prompt, whose button retries at once. Every
            // other code shows the network message, whose button checks the network before
            // retrying.
            if (code == -2) {
                stateView.showError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dataDelegate.refreshData(true);
                    }
                }, R.drawable.fa_pub_img_status_noposition, "开启地理位置授权后才能查看附近直播", "开启授权");
            } else {
                stateView.showError(false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            FxToast.show(getContext(), "网络连接失败，请检查", 1, 1);
                        } else {
                            dataDelegate.refreshData(true);
                        }
                    }
                }, R.drawable.fa_pub_img_status_disconnet, "网络连接失败，请检查", "点击重试");
            }
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isViewAlive() {
        // The data delegate drops its answers once the host is gone or the view was destroyed.
        return !isHostInvalid() && getView() != null;
    }

    @Override
    public int getCurrentPosition() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * The event's timestamp is used as a room id: if it matches a room, that room is removed from
     * the list.
     */
    public void onEventMainThread(TimestampEvent event) {
        if (event == null) {
            return;
        }
        scrollToRoom(event.timestamp);
    }

    public void onEventMainThread(MainLiveRoomStatusEvent event) {
        if (event == null) {
            return;
        }
        AppLog.debug(tag, "MainLiveRoomStatusEvent:" + event.toString());
        // Status 1 is ignored, and rooms already exposed are left alone. Only status 0 removes the
        // room; other statuses do nothing.
        if (event.status == 1) {
            return;
        }
        if (dataDelegate == null || dataDelegate.isRoomExposed(event.roomId)) {
            return;
        }
        if (event.status == 0) {
            scrollToRoom((long) event.roomId);
        }
    }

    /**
     * Takes the room out of the delegate's list, giving the current pager index, then refreshes.
     * getItemPosition then moves or rebuilds the pages.
     */
    private void scrollToRoom(long roomId) {
        if (viewPager == null || adapter == null || dataDelegate == null) {
            return;
        }
        int roomIndex = dataDelegate.indexOfRoom(roomId);
        // A room not in the list (-1) leaves everything as it is.
        if (roomIndex == -1) {
            return;
        }
        dataDelegate.removeRoom(roomIndex, viewPager.getCurrentItem());
        refreshAdapter();
    }

    /**
     * A single shared Runnable; each refreshAdapter call posts it again.
     */
    Runnable refreshTask = () -> runDeferredRefresh();

    private void runDeferredRefresh() {
        refreshCurrentFocus();
    }

    /**
     * The notify comes first, and the focus pass is posted after it, so focus is dispatched once
     * the pager has applied the change to its pages.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ThreadUtils.post(refreshTask);
    }

    private void refreshCurrentFocus() {
        if (viewPager != null) {
            dispatchFragmentFocus(viewPager.getCurrentItem());
        }
    }

    /**
     * The list is cleared and notified at once, so the observer shows the empty state. The reload
     * starts now only if the tab is visible.
     */
    public void onEventMainThread(ViewerRefreshEvent event) {
        if (dataDelegate == null) {
            return;
        }
        dataDelegate.clearAll();
        refreshAdapter();
        if (isFragmentVisible()) {
            dataDelegate.refreshData(true);
        } else {
            needsRefresh = true;
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        super.onEventMainThread(event);
        if (event != null) {
            if (event.code == 260 || event.code == 257) {
                if (dataDelegate != null) {
                    dataDelegate.clearAll();
                }
                refreshAdapter();
                if (dataDelegate != null && dataDelegate.getRoomCount() == 0) {
                    // The posted reload checks visibility and the resumed state again when it
                    // runs, because either may have changed by then.
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFragmentVisible() && isResumed()) {
                                dataDelegate.refreshData(true);
                            }
                        }
                    });
                }
            }
        }
    }
}
