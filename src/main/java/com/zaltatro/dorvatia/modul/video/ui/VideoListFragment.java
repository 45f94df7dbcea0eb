/*
 * Shows a vertical, swipeable feed of videos with one child fragment per entry, seeded from
 * VideoListCache and extended page by page from the network. readArguments fills the list and the
 * seen-ID set, initViewPager builds the pager, and initRefreshHelper either shows the cached list
 * at the saved position or starts a load. VideoRefreshHelper turns each page request into
 * requestVideos, whose callback passes results to onVideosLoaded; that method filters duplicates,
 * replaces or appends to videos, and rebuilds or notifies the adapter. The videos list is shared
 * by the adapter, the refresh helper and the collection dialog, and event-bus handlers use it for
 * reloads, deletions, touch effects and the collection menu.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.helper.TouchEffectHelper;
import com.zaltatro.allinone.watch.dynamic.helper.LikeAnimManager;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.TabFragmentPagerAdapter;
import com.zaltatro.dorvatia.allinone.common.widget.VerticalViewPager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mainframe.ui.BaseMainFrameFragment;
import com.zaltatro.dorvatia.modul.video.delegate.ViewerUtils;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.entity.VideoResultEnity;
import com.zaltatro.dorvatia.modul.video.message.VideoDeletedEvent;
import com.zaltatro.dorvatia.modul.video.message.VideoPointEvent;
import com.zaltatro.dorvatia.modul.video.message.VideoRefreshEvent;
import com.zaltatro.dorvatia.modul.video.message.VideoStateChangeEvent;
import com.zaltatro.dorvatia.modul.video.protocol.VideoRequester;
import com.zaltatro.dorvatia.modul.video.stats.ViewedVideoFilter;
import com.zaltatro.dorvatia.modul.video.stats.VideoListCache;
import com.zaltatro.dorvatia.modul.video.stats.VideoReportParams;
import com.zaltatro.shortvideo.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@PageInfoAnnotation(id = 183983314)
public class VideoListFragment extends BaseMainFrameFragment implements DynamicCallback {
    /**
     * Vertical pager whose items are the child fragments built by VideoPagerAdapter.
     */
    private VerticalViewPager viewPager;
    /**
     * Backing list read live by the adapter, the refresh helper and the dialog; readArguments may
     * replace the reference with the cached list, and every change is followed by
     * notifyDataSetChanged or a new adapter.
     */
    private List<VideoEntity> videos = new ArrayList<>();
    // 已经展示的视频ID
    protected List<String> shortVideoIds = new ArrayList<>();
    /**
     * Replaced by a fresh instance whenever the list is reset or shrinks, so pages are rebuilt
     * from scratch rather than updated in place.
     */
    private VideoPagerAdapter pagerAdapter;
    private VideoRefreshHelper refreshHelper;
    /**
     * Set by requestVideos and cleared in every callback, so a request made while another is in
     * flight is dropped, including a refresh during a next-page load.
     */
    private boolean isLoading;
    /**
     * Draws the tap-like animation at touch points; reset on every page change.
     */
    private TouchEffectHelper dynamicHelper;
    private VideoEntity.VideoCollections videoCollections;// 选集
    private VideoCollectionDialog popupWindow;// 选集菜单
    /**
     * Comes from the arguments at first, then from the server's hasNextPage == 1; it drives the
     * end toast, the preloading and hasMore.
     */
    private boolean hasNextPage;
    /**
     * True means the end-of-list toast may show; cleared once it shows and set again when
     * scrolling goes idle, so each drag past the end toasts at most once.
     */
    private boolean endToastShown = true;
    /**
     * True only while the scroll state is DRAGGING, so settling or programmatic moves never raise
     * the end toast.
     */
    private boolean isDragging;

    /**
     * Sent with every page request and handed to the collection dialog.
     */
    private long startKugouId;
    // 合辑id
    private long collectionId;
    // 合辑名称
    private String collectionTitle;
    /**
     * Page number of the cached list, handed to the refresh helper so the next load continues
     * after it.
     */
    private int currentPage;
    /**
     * Attached to every loaded entry in onVideosLoaded, replacing whatever the server sent.
     */
    private VideoEntity.StarInfo starInfo;
    /**
     * Initial pager item used only when a cached list is shown.
     */
    private int currentPosition;

    /**
     * Argument keys read by readArguments; callers building the bundle must use these constants,
     * as the string values differ from the field names.
     */
    public static String START_KUGOU_ID_KEY = "START_KUGOU_ID";
    public static String COLLECTION_KEY = "VIDE0_COLLECTION";
    public static String HAS_NEXT_PAGE_KEY = "HAS_NEXT_PAGE";
    public static String CURRENT_PAGE_KEY = "CURRENT_PAGE";
    public static String STAR_INFO_KEY = "STAR_INFO";
    public static String CURRENT_POSITION_KEY = "CURRENT_POSITION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fx_main_video_list_fragment, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No adapter exists yet, so getCurrentFragment returns null and only the base class sees
        // this call.
        setTabSelected(true);

        // Order matters: readArguments sets videos before the adapter reads its count, and
        // initViewPager creates viewPager before initRefreshHelper sets its adapter and position.
        readArguments();
        initViewPager(view);
        initRefreshHelper(view);
        initDynamicHelper(view);
    }

    /**
     * No arguments are set, so readArguments keeps the empty list and the first page is fetched
     * from the network.
     */
    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        return fragment;
    }

    /**
     * The list is taken from VideoListCache rather than from the bundle. The seen-ID set is
     * rebuilt from whatever list results, skipping null entries and entries without a video.
     */
    private void readArguments() {
        if (getArguments() != null) {
            startKugouId = getArguments().getLong(START_KUGOU_ID_KEY);
            videoCollections = getArguments().getParcelable(COLLECTION_KEY);
            if (videoCollections != null) {
                collectionId = videoCollections.collectionId;
                collectionTitle = videoCollections.title;
            }
            videos = VideoListCache.INSTANCE.getVideoList();
            hasNextPage = getArguments().getBoolean(HAS_NEXT_PAGE_KEY);
            currentPage = getArguments().getInt(CURRENT_PAGE_KEY);
            starInfo = getArguments().getParcelable(STAR_INFO_KEY);
            currentPosition = getArguments().getInt(CURRENT_POSITION_KEY);
        }
        // Clearing first keeps IDs from piling up if this runs again.
        shortVideoIds.clear();
        if (videos != null && !videos.isEmpty()) {
            for (VideoEntity video : videos) {
                if (video != null && video.video != null)
                    shortVideoIds.add(video.video.shortVideoId);
            }
        }
    }

    /**
     * Both layout ids point at the same pull-to-refresh view, and error views are turned off so a
     * failed load keeps the list on screen.
     */
    private void initRefreshHelper(View view) {
        refreshHelper = new VideoRefreshHelper(getActivity());
        refreshHelper.setRefreshEnabled(true);
        refreshHelper.setLoadMoreEnabled(true);
        refreshHelper.setRefreshLayoutId(R.id.fa_common_pulltorefresh_layout);
        refreshHelper.setContentLayoutId(R.id.fa_common_pulltorefresh_layout);
        refreshHelper.getStatusView().setEmptyText("暂无数据");
        refreshHelper.getStatusView().setEmptyImage(R.drawable.fa_pub_img_status_emptypeople);
        refreshHelper.setShowLoading(false);
        refreshHelper.setShowErrorView(false);
        refreshHelper.init(view, 877521111);
        // An empty list starts a first-page load; otherwise the cached list is shown at the saved
        // item and the helper is told how many items exist, so it treats the data as loaded.
        if (CollectionUtils.isEmpty(videos)) {
            refreshHelper.loadData(true);
        } else {
            // With restoredPage set, the next-page request continues after the cached page; for
            // example, with page 3 restored, a request for page 2 becomes page 4.
            refreshHelper.setCurrentPage(currentPage);
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);
            if (refreshHelper != null)
                refreshHelper.onDataLoaded(videos.size(), false, System.currentTimeMillis());
            refreshHelper.showContent();
        }
        // The pull gesture is turned off; refreshes come only from refresh() or
        // VideoStateChangeEvent.
        refreshHelper.getRefreshLayout().setEnabled(false);
    }

    protected void initViewPager(View view) {
        viewPager = (VerticalViewPager) findView(view, R.id.fa_vertical_view_pager);
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The toast fires only on the last item with no further page while the user is
                // dragging and the offset is still zero, meaning the pager cannot move further;
                // for example, with 5 videos at index 4, dragging up shows it once.
                if (!hasNextPage && viewPager.getCurrentItem() == videos.size() - 1 && positionOffsetPixels == 0 && (isDragging) && endToastShown) {
                    AppLog.debug("VideoListFragment", "已经到底了，去直播间逛逛吧 ");
                    endToastShown = false;
                    FxToast.show(mActivity, "到底啦！去直播间逛逛吧~", 0);
                }
                // 首页向下拖动
                if (position == 0 && positionOffsetPixels > 200) {
                    // The 200-pixel threshold is checked on every scroll callback with no flag, so
                    // the call repeats for as long as the first page is dragged past it.
                    ViewerUtils.handleFirstPageDrag(getContext());
                }
            }

            @Override
            public void onPageSelected(final int position) {
                if (dynamicHelper != null)
                    dynamicHelper.reset();
                // Posting defers the lookup to a later message, so fragments created for this page
                // change are likely in place before selectFragment searches for them.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        selectFragment(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    endToastShown = true;
                }
                // Recomputed on every state change, so it is false again as soon as the pager
                // settles or goes idle.
                isDragging = (state == ViewPager.SCROLL_STATE_DRAGGING);
                // 接近末尾时预加载下一页
                if (!hasNextPage || viewPager.getCurrentItem() < videos.size() - 2 || refreshHelper == null) {
                    return;
                }
                AppLog.debug("MAIN_VIDEO_COLLECTION_LIST", "start to load next page");
                refreshHelper.loadNextPage(true);
            }
        });
    }

    /**
     * Every child BaseVideoPlayFragment other than the one at position is told it is hidden, and
     * only then is the selected one shown. A non-BaseVideoPlayFragment at the position makes the
     * cast throw, and the catch absorbs it.
     */
    private void selectFragment(int position) {
        try {
            Fragment fragment = pagerAdapter.findFragment(position);
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments == null || fragments.isEmpty()) {
                return;
            }
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                if (f == null || f.isDetached()) {
                    continue;
                }
                if (f instanceof BaseVideoPlayFragment) {
                    // Identity comparison, so only the exact instance found by the adapter counts
                    // as shown.
                    boolean show = (f == fragment);
                    if (!show) {
                        BaseVideoPlayFragment baseVideoPlayFragment = (BaseVideoPlayFragment) f;
                        baseVideoPlayFragment.onPageVisible(false);
                    }
                }
            }
            if (fragment != null) {
                BaseVideoPlayFragment baseVideoPlayFragment = (BaseVideoPlayFragment) fragment;
                baseVideoPlayFragment.onPageVisible(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setTabSelected(boolean isPageSelected) {
        super.setTabSelected(isPageSelected);
        dispatchTabFocus(isPageSelected);
    }

    private Fragment getCurrentFragment() {
        Fragment f = null;
        if (pagerAdapter != null && viewPager != null) {
            f = pagerAdapter.findFragment(viewPager.getCurrentItem());
        }
        return f;
    }

    private void dispatchTabFocus(boolean onTabFocusChange) {
        Fragment current = getCurrentFragment();
        if (current instanceof BaseVideoPlayFragment) {
            ((BaseVideoPlayFragment) current).onTabFocusChange(onTabFocusChange);
        }
    }

    /**
     * Works in place on the incoming batch and adds each kept ID to shortVideoIds, so duplicates
     * within one batch are also dropped; with ids {a} and batch [a, b, b], the result is [b].
     * Entries with no video are kept unchanged.
     */
    private void filterDuplicates(List<VideoEntity> list) {
        for (Iterator<VideoEntity> iterator = list.iterator(); iterator.hasNext(); ) {
            VideoEntity video = iterator.next();
            // The followed flag is copied before any filtering, so even entries that are later
            // removed get the copy.
            if (video != null && video.starInfo != null) {
                video.starInfo.fromFollowed = video.starInfo.followed;
            }
            if (video == null || video.video == null) {
                continue;
            }
            if (shortVideoIds.contains(video.video.shortVideoId)) {
                // 去重
                iterator.remove();
                AppLog.debug("MAIN_VIDEO_COLLECTION_LIST", "已经有此短视频，过滤掉！");
            } else if (ViewedVideoFilter.getInstance().getViewedIds().contains(video.video.shortVideoId)) {
                // 以看过的视频过滤
                iterator.remove();
                AppLog.debug("MAIN_VIDEO_COLLECTION_LIST", "已经观看过该视频，过滤掉！");
            } else {
                shortVideoIds.add(video.video.shortVideoId);
            }
        }
    }

    /**
     * The first pass prepares entries: playback entries without a shortVideoId borrow their
     * dynamicId and set hasReplaceId to 1, so deduplication and deletion can still match them by
     * ID.
     */
    private void onVideosLoaded(VideoResultEnity resultEnity, ListPageBase.PageRequest request) {
        if (resultEnity != null && (!CollectionUtils.isEmpty(resultEnity.list))) {
            for (VideoEntity dynamicEntity : resultEnity.list) {
                if (dynamicEntity.video == null) {
                    continue;
                }
                dynamicEntity.starInfo = starInfo;
                if (dynamicEntity.isPlayBackType() && TextUtils.isEmpty(dynamicEntity.video.shortVideoId)) {
                    dynamicEntity.video.shortVideoId = dynamicEntity.video.dynamicId;
                    dynamicEntity.video.hasReplaceId = 1;
                }
            }
        }

        // An empty refresh clears the list and installs an empty adapter. An empty next page keeps
        // the list, and a null result then leaves hasNextPage as it was.
        if (resultEnity == null || CollectionUtils.isEmpty(resultEnity.list)) {
            if (request.isRefresh()) {
                shortVideoIds.clear();
                videos.clear();
                hasNextPage = false;
                pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            }
            if (resultEnity != null) {
                hasNextPage = (resultEnity.hasNextPage == 1);
            }
        } else {
            // IDs are cleared before filtering so a refresh is checked only against itself and the
            // viewed set, not against the list it replaces.
            if (request.isRefresh()) {
                videos.clear();
                shortVideoIds.clear();
                filterDuplicates(resultEnity.list);
                hasNextPage = (resultEnity.hasNextPage == 1);
                this.videos.addAll(resultEnity.list);
                pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
                viewPager.setAdapter(pagerAdapter);
            } else {
                // Appending plus notifyDataSetChanged keeps the current page; only a refresh
                // resets the pager.
                filterDuplicates(resultEnity.list);
                hasNextPage = (resultEnity.hasNextPage == 1);
                this.videos.addAll(resultEnity.list);
                pagerAdapter.notifyDataSetChanged();
            }
        }

        // 更新选集列表
        if (popupWindow != null && popupWindow.isShowing()) {
            // Keeps an open collection dialog in step with the newly loaded list.
            popupWindow.setVideoList(videos, hasNextPage);
        }
        // Reports the total list size, not the batch size.
        if (refreshHelper != null)
            refreshHelper.onDataLoaded(videos.size(), false, System.currentTimeMillis());
    }

    /**
     * Created at most once, and only when the root view is a ViewGroup it can attach to.
     */
    private void initDynamicHelper(View view) {
        if (dynamicHelper == null) {
            if (view instanceof ViewGroup) {
                dynamicHelper = new LikeAnimManager();
                dynamicHelper.attach((ViewGroup) view);
            }
        }
    }

    /**
     * This event only opens the collection dialog; it reloads nothing.
     */
    public void onEventMainThread(VideoRefreshEvent event) {
        if (isHostInvalid())
            return;
        if (event == null)
            return;
        // 显示菜单
        showFilterPopup();
    }


    /**
     * Any state change triggers a full reload through the refresh helper, which resets the list in
     * onVideosLoaded.
     */
    public void onEventMainThread(VideoStateChangeEvent event) {
        if (isHostInvalid())
            return;
        if (event == null)
            return;
        if (refreshHelper != null)
            refreshHelper.refresh(true, true);
    }


    // 手势事件
    public void onEventMainThread(VideoPointEvent pointEvent) {
        // Touch points are drawn only while this fragment's activity is on top and its tab is
        // selected.
        if (isHostInvalid())
            return;
        if (pointEvent == null || pointEvent.point == null)
            return;
        if (isActiveTab()) {
            // 分发事件
            dispatchTouchPoint(pointEvent.point);
        }
    }


    // 删除短视频
    public void onEventMainThread(VideoDeletedEvent event) {
        // Deletions are handled only while the tab is selected, and only the first entry with a
        // matching shortVideoId is removed. The ID stays in shortVideoIds, so later pages cannot
        // bring it back.
        if (event == null || event.getVideoEntity() == null)
            return;
        if (isHostInvalid()) {
            return;
        }
        if (!isTabSelected())
            return;
        boolean removeSucc = false;
        // The position is read before removal; for example, deleting the last of 5 videos while on
        // index 4 leaves 4 videos and moves the position to 3.
        int currentPosition = viewPager.getCurrentItem();
        Iterator<VideoEntity> dIterator = videos.iterator();
        while (dIterator.hasNext()) {
            VideoEntity dynamicEntity = dIterator.next();
            if (dynamicEntity != null && dynamicEntity.video.shortVideoId.equals(event.getVideoEntity().video.shortVideoId)) {
                dIterator.remove();
                removeSucc = true;
                break;
            }
        }
        if (!removeSucc)
            return;
        // 更新当前position
        if (currentPosition >= videos.size()) {
            currentPosition = videos.size() - 1;
        }
        AppLog.debug("MAIN_VIDEO_COLLECTION_LIST", "index :  " + currentPosition);
        // Runs before the size check, so the adapter sees the shorter list even when it becomes
        // empty.
        pagerAdapter.notifyDataSetChanged();
        if (videos.size() == 0) {
            // 如果删除以后数据集为空，显示空页
            refreshHelper.onDataLoaded(0, false, System.currentTimeMillis());
        } else {
            // A new adapter rebuilds every page from the changed list, and Math.max keeps the item
            // at zero or above.
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(Math.max(0, currentPosition));
        }
    }

    private boolean isActiveTab() {
        // Both checks must hold: the fragment's activity must be the top one and this tab must be
        // selected.
        return (AppFacade.getTopActivity() == getActivity() && isTabSelected());
    }

    private void dispatchTouchPoint(PointF point) {
        if (dynamicHelper != null && point != null) {
            dynamicHelper.showAt(point.x, point.y);
        }
    }

    /**
     * The dialog is created once with pageListener and reused, and each showing starts at the
     * current item.
     */
    private void showFilterPopup() {
        if (popupWindow == null) {
            popupWindow = new VideoCollectionDialog(getActivity(), pageListener);
        }
        popupWindow.showCollection(viewPager.getCurrentItem(), startKugouId, starInfo, videoCollections);
    }

    private void dismissFilterPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Callbacks from the collection dialog: selecting an item clamps it to the list, so with 8
     * videos a request for 12 goes to 7 and one for -3 goes to 0; the dialog closes before the
     * pager moves.
     */
    private VideoPageListener pageListener = new VideoPageListener() {
        @Override
        public void onPageSelected4(int position) {
            if (position < 0) {
                position = 0;
            }
            if (position >= videos.size()) {
                position = videos.size() - 1;
            }
            dismissFilterPopup();
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onLoadNextPage() {
            // Same gate as the scroll preload: nothing happens when the server said there is no
            // further page.
            if (!hasNextPage || refreshHelper == null)
                return;
            AppLog.debug("MAIN_VIDEO_COLLECTION_LIST", "start to load next page");
            refreshHelper.loadNextPage(true);
        }
    };

    /**
     * Also resets the shared report parameters, so the next screen does not inherit them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dynamicHelper != null) {
            dynamicHelper.release();
        }
        VideoReportParams.resetParams();
    }

    /**
     * Each callback clears isLoading before checking the host, so a reply that arrives after the
     * fragment is gone still unblocks later requests.
     */
    private void requestVideos(final ListPageBase.PageRequest request) {
        if (isLoading)
            return;
        isLoading = true;
        NetworkCallbacks.ObjectCallback callback = new NetworkCallbacks.ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity entity) {
                onResult((VideoResultEnity) entity);
            }

            public void onResult(VideoResultEnity resultEnity) {
                isLoading = false;
                if (isHostInvalid()) {
                    return;
                }
                onVideosLoaded(resultEnity, request);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                isLoading = false;
                if (isHostInvalid())
                    return;
                refreshHelper.onLoadFail(false, errorCode, message);
                // A toast is shown only when videos are already on screen; with an empty list the
                // helper's status handling is all the user sees.
                if (!CollectionUtils.isEmpty(videos) && (!StringUtil.isEmpty(message))) {
                    FxToast.show(mActivity,
                            message, 0);
                }
            }

            @Override
            public void onNetworkError() {
                isLoading = false;
                if (isHostInvalid())
                    return;
                refreshHelper.showNetworkError();
                // The network toast appears only for a refresh over an existing list, not for a
                // failed next page.
                if (!CollectionUtils.isEmpty(videos) && request.isRefresh()) {
                    FxToast.showRes(mActivity, R.string.no_network_tips, 0);
                }
            }
        };
        // The page number comes from the request, which VideoRefreshHelper may have shifted after
        // the restored page.
        new VideoRequester().requestVideos(getActivity(), request.getPage(), startKugouId, collectionId, callback);
    }

    /**
     * Implemented by pageListener and handed to VideoCollectionDialog, which uses it to jump to an
     * item or to ask for more data.
     */
    public interface VideoPageListener {
        void onPageSelected4(int position);

        void onLoadNextPage();
    }

    /**
     * Reads the outer videos field on every call, so the count follows the list without copying
     * it.
     */
    class VideoPagerAdapter extends TabFragmentPagerAdapter {

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions past the end return null instead of throwing.
            if (videos == null || position >= videos.size())
                return null;
            Fragment fragment = createFragment(videos.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public Parcelable saveState() {
            // An empty bundle replaces whatever the base adapter would save.
            return new Bundle();
        }

        /**
         * The page type is chosen by recommendType: 2 gives a room page, 3 an AI page, and 1 or a
         * playback entry a player picked by videoType (1 gives VideoPlayFragment, any other value
         * HandPickVideoPlayFragment). Anything else gets VideoDefaultFragment, so recommendType 0
         * on a playback entry with videoType 2 gives HandPickVideoPlayFragment.
         */
        protected Fragment createFragment(VideoEntity video) {
            if (video == null)
                return null;

            Fragment fragment;
            if (video.recommendType == 2) {
                fragment = new VideoRoomFragment();
            } else if (video.recommendType == 3) {
                fragment = new VideoAiFragment();
            } else if (video.recommendType == 1 || video.isPlayBackType()) {
                if (video.videoType == 1) {
                    fragment = new VideoPlayFragment();
                } else {
                    fragment = new HandPickVideoPlayFragment();
                }
            } else {
                fragment = new VideoDefaultFragment();
            }

            // Every page type gets the same argument keys, taken from VideoPlayFragment2, with
            // from set to 1.
            Bundle bundle = new Bundle();
            bundle.putParcelable(VideoPlayFragment2.ARG_VIDEO, video);
            bundle.putInt(VideoPlayFragment2.ARG_FROM, 1);
            bundle.putString(VideoPlayFragment2.ARG_COLLECTION_TITLE, collectionTitle);
            // 带上分类参数
            Bundle activityIntent = getArguments();
            // The classification tab is forwarded only if this fragment's own arguments carry it.
            if (activityIntent != null && activityIntent.containsKey("KEY_CLASSIFY_TAB")) {
                bundle.putParcelable("KEY_CLASSIFY_TAB", activityIntent.getParcelable("KEY_CLASSIFY_TAB"));
            }
            fragment.setArguments(bundle);
            return fragment;
        }
    }


    /**
     * Bridges the base paging logic to requestVideos, and reads hasMore and isDataEmpty from the
     * outer fields, so its view of the data always matches what onVideosLoaded left behind.
     */
    private class VideoRefreshHelper extends ListPageBase {
        private boolean showErrorView = true;
        /** The page number restored with the cached videos; the next page loaded follows it. */
        private int restoredPage;

        public VideoRefreshHelper(Activity activity) {
            super(activity, true, 10, 1);

        }

        /** Whether a failed load shows the error view; when off the list stays shown. */
        public void setShowErrorView(boolean show) {
            this.showErrorView = show;
        }

        public void setCurrentPage(int page) {
            this.restoredPage = page;
        }

        @Override
        public PageRequest createPageRequest(boolean isRefresh, int page) {
            // A refresh starts over; a next page follows the restored page until a load sets it.
            if (isRefresh) {
                restoredPage = 0;
            } else if (page <= restoredPage) {
                page = restoredPage + 1;
            }
            return super.createPageRequest(isRefresh, page);
        }

        /**
         * All three error hooks share the showErrorView switch and fall back to showing content.
         */
        @Override
        protected void showError() {
            if (showErrorView) super.showError();
            else showContent();
        }

        @Override
        protected void showError(String msg) {
            if (showErrorView) super.showError(msg);
            else showContent();
        }

        @Override
        protected void showNetworkError(String msg) {
            if (showErrorView) super.showNetworkError(msg);
            else showContent();
        }

        @Override
        protected void requestPage(PageRequest request) {
            // The page id is set before every request and matches getPageId.
            setPageId(183983314);
            VideoListFragment.this.requestVideos(request);
        }

        @Override
        public void loadData(boolean z) {
            super.loadData(z);
        }

        @Override
        public void refresh(boolean z, boolean reset) {
            super.refresh(z, reset);
        }

        @Override
        public boolean hasMore() {
            return VideoListFragment.this.hasNextPage;
        }

        @Override
        protected boolean isDataEmpty() {
            return CollectionUtils.isEmpty(VideoListFragment.this.videos);
        }

        @Override
        protected void onLoadFinished() {
            super.onLoadFinished();
            if (isRefreshing()) {
            }
        }

        @Override
        public void showContent() {
            super.showContent();
        }

    }

    public int getPageId() {
        // Same value as the class annotation and the id set in requestPage.
        return 183983314;
    }

    @Override
    public void refresh() {
        // Ignored while a load runs. An empty list starts a first-page load; otherwise the refresh
        // goes to the layout's autoRefresh.
        if (refreshHelper != null && refreshHelper.getRefreshLayout() != null) {
            if (!refreshHelper.isLoading()) {
                if (CollectionUtils.isEmpty(videos))
                    refreshHelper.loadData(true);
                else
                    refreshHelper.getRefreshLayout().autoRefresh();
            }
        }
    }
}
