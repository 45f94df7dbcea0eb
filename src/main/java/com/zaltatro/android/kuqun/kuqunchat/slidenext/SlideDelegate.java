/*
 * Drives a horizontally looping pager of chat rooms in which one KuQunChatFragment is hosted,
 * while the other pages hold a cover image of their room. SlideDelegate reads the launch bundle,
 * loads the room list from SlideNextManager into MainAdapter, forwards lifecycle, key and keyboard
 * events to the chat fragment, and decides whether paging is allowed. MainAdapter maps pager
 * positions onto the list with one wrap-around page at each end. When a new page becomes primary,
 * it enters that room and then moves the chat fragment's view into that page. PageHandler lifts
 * the touch block that page selection and room switching set. init must run before the pager is
 * used, and onDestroySlide releases the pager and unregisters from the event bus.
 */
package com.zaltatro.android.kuqun.kuqunchat.slidenext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.transition.TransitionSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.kuqun.KuqunChatEntry;
import com.zaltatro.android.kuqun.KuqunStatData;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.eventbus.BusRegistry;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.ChatStateListener;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.widget.ControlScrollViewPager;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.normal.helper.KanBiListPageHelper;
import com.zaltatro.android.kuqun.player.helper.YSEnterRoomTracker;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageTransformation;
import com.zaltatro.dorvatia.media.ILiveRoomListEntity;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.transform.BlurTransform;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bridge between the hosting SlideKuqunFragment, the looping pager and the chat fragment; it also
 * answers the pager's callbacks and listens to the chat fragment's state.
 */
public class SlideDelegate implements SlideCallback, ChatStateListener {
    /**
     * Package-private because MainAdapter adds this instance to the fragment manager when no
     * fragment with the chat tag exists yet.
     */
    KuQunChatFragment chatFragment;
    private String source;
    private int jumpMainpageOnExit;
    private int exitJump;
    /**
     * A value of 1 turns sliding off: the list is cut down to the current group, and canSlide()
     * stays false.
     */
    private int cannotSlide;
    private ControlScrollViewPager slideViewPager;
    /**
     * Created in the constructor. Its data decides both the page count and whether paging is
     * enabled, since a count above 3 means at least two rooms.
     */
    private final MainAdapter adapter;
    private final SlideKuqunFragment slideFragment;
    /**
     * With value 2, refreshed tab lists are posted as SlideListLoadedEvent. With any non-zero
     * value, a switched-to room that asks for it posts a SelectRoomEvent.
     */
    private int selectRoomWhenBack;
    /**
     * Shared with MainAdapter, which removes and reschedules its what-1 message around room
     * switching.
     */
    private PageHandler handler;
    /**
     * Caps tryLoadMore at one attempt until resetSlideState or a new group bundle clears it.
     */
    private int retryCount;
    /**
     * Set when enterNextRoom moves the pager, and reported by isNeedSelect until resetSlideState
     * clears it.
     */
    private boolean enterRoomPending;
    private boolean needRefresh;
    private boolean keyboardShowing;
    /**
     * Gates onGroupListRefreshed: only while this is true does a refreshed list move straight to
     * the next room. enterNextRoom and a new group bundle set it back to false.
     */
    private boolean firstLoad;
    private String bundleKey;
    /**
     * Becomes true on the first scroll callback with a non-zero offset, and is reported by
     * isCanSlide.
     */
    private boolean pageScrolled;

    /**
     * Only builds the objects; nothing is bound to the pager until init runs. The delegate
     * registers as the chat fragment's state listener so that onLayoutChanged and onReleased reach
     * it.
     */
    public SlideDelegate(SlideKuqunFragment slideFragment, View view) {
        this.slideFragment = slideFragment;
        slideViewPager = (ControlScrollViewPager) view.findViewById(R.id.slide_view_pager);
        chatFragment = new KuQunChatFragment();
        chatFragment.addStateListener(this);
        adapter = new MainAdapter(this.slideFragment.getChildFragmentManager(),
                this.slideFragment.getHostContext(), this, slideViewPager);
        handler = new PageHandler();
    }

    /**
     * 群切换时回调
     */
    public void onArgsChanged(Bundle bundle) {
        // A bundle counts as empty when it is null, has no entries or has no group id under
        // "grouid". Such a bundle still reaches the chat fragment below but leaves the list and
        // the pager alone.
        boolean isEmpty = bundle == null || bundle.size() == 0
                || bundle.getInt("grouid", -1) == -1;
        //正常切换群，才更新adapter 和 slideViewPager
        if (!isEmpty) {
            // Passing init as true resets the per-group flags but keeps exitJump and bundleKey
            // from the first bundle.
            initFromBundle(bundle, true);
            adapter.notifyDataSetChanged();
            // Merged into the existing arguments instead of replacing them, so keys the new bundle
            // lacks keep their old values.
            chatFragment.getArguments().putAll(bundle);
        }
        //只要fragment创建完了才会调用onNewBundle
        if (chatFragment.isActivityCreated()) {
            chatFragment.onNewBundle(bundle);
        }
        if (!isEmpty) {
            // Allows the one-time recommendation tip in switchPage to appear again for the new
            // group.
            canAutoUpdate = true;
            slideViewPager.setPagingEnabled(adapter.getCount() > 3);
            // Position 1 is the first real room; position 0 is the wrap-around copy of the last
            // one.
            slideViewPager.setCurrentItem(1, false);
        }
    }

    public void init() {
        BusRegistry.register2(getClass().getClassLoader(), getClass().getName(), this);
        Bundle bundle = slideFragment.getArguments();
        // Passing init as false is the only path that stores exitJump and bundleKey, so later
        // bundles do not change them.
        initFromBundle(bundle, false);
        chatFragment.setHostActivity((AbsFrameworkActivity) slideFragment.getActivity());
        // The fragment's arguments start from the slide fragment's bundle; onArgsChanged later
        // merges new group bundles into them.
        chatFragment.setArguments(bundle);
        if (!AppRuntime.isDorvatiaApp()) {
            chatFragment.preInit();
        }
        slideViewPager.setAdapter(adapter);
        // Keeps one page alive on each side of the current one, which is all the wrap-around and
        // neighbour covers need.
        slideViewPager.setOffscreenPageLimit(1);
        slideViewPager.setPagingEnabled(adapter.getCount() > 3);
        slideViewPager.setCurrentItem(1, false);
        // The listener is added after the first setCurrentItem, so moving to position 1 here does
        // not reach onPageSelected and does not block touch.
        slideViewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Copies the launch options out of the bundle and loads the adapter with either a single-room
     * list or the shared list from SlideNextManager. init is false for the first bundle and true
     * for each later group switch.
     */
    private void initFromBundle(Bundle bundle, boolean init) {
        int groupId = bundle.getInt("grouid", -1);
        cannotSlide = bundle.getInt("bundle_group_cannot_slide", 0);
        jumpMainpageOnExit = bundle.getInt("kuqun_new_frome_jump_mainpage_when_exit");
        source = bundle.getString("source", "");
        String bundle_key = bundle.getString("", "ys_001");
        selectRoomWhenBack = bundle.getInt("selectroom_when_back", 0);
        // Values that must outlive group switches are stored only on the first call; the flags
        // reset under init are per-group state.
        if (!init) {
            exitJump = jumpMainpageOnExit;
            bundleKey = bundle_key;
        }
        if (init) {
            pageScrolled = false;
            needRefresh = false;
            firstLoad = false;
            retryCount = 0;
        }
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("torahlog SlideDelegate", "init - :" + (cannotSlide == 1 ? "全局关闭侧滑" : "全局开启侧滑"));
        }
        // With sliding off, the adapter holds one bean carrying only the group id. With loop
        // disabled, its pages get no cover image.
        if (cannotSlide == 1) {
            List<MiniChildBean> list = new ArrayList<>();
            MiniChildBean airDropBean = new MiniChildBean();
            airDropBean.groupId = groupId;
            list.add(airDropBean);
            adapter.setLoopEnabled(false);
            adapter.updateData(list);
        } else {
            // The listener is replaced on every call, so only the latest closure receives page
            // loads.
            SlideNextManager.getInstance().setCurrentGroupId(groupId, init);
            SlideNextManager.getInstance().setListener(new SlideNextManager.PageLoadListener() {
                @Override
                public void onPageLoaded(boolean updateTablist, int currentListPage, boolean isCanLoadMore, List<MiniChildBean> list) {
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logDebugWithTag("torahlog SlideDelegate", "侧滑切群，加载完数据 - list:" + list + ",updateTablist = " + updateTablist);
                    }
                    // The copy posted to the event bus is kept separate from the list handed to
                    // the adapter.
                    if (updateTablist && selectRoomWhenBack == 2 && list != null) {
                        if (KgLog.isDebugLoggable) {
                            KgLog.logDebugWithTag("connect-page", String.format("上下滑请求成功，回调给首页currentListPage=%d isCanLoadMore=%b list.size=%d", currentListPage, isCanLoadMore, list.size()));
                        }
                        EventBus.getDefault().post(new SlideListLoadedEvent(currentListPage, isCanLoadMore, new ArrayList<MiniChildBean>(list)));
                    }
                    // When the anchor is online, the adapter is updated at once; otherwise the
                    // update is posted to the pager's queue and skipped for a null or empty list.
                    // updateTablist chooses between updateData, which rebinds existing pages by
                    // their positions, and setDataAndRefresh, which keeps each page's room and
                    // renumbers its position.
                    if (chatFragment.isAnchorOnline) {
                        int currentItem = slideViewPager.getCurrentItem();
                        if (updateTablist) {
                            adapter.updateData(list);
                        } else {
                            adapter.setDataAndRefresh(list);
                        }
                        adapter.notifyDataSetChanged();
                        slideViewPager.setPagingEnabled(canSlide());
                        if (KgLog.isLogEnabled()) {
                            KgLog.logInfoDual("slideViewPager.", "old getCurrentItem = " + currentItem + ", new getCurrentItem = " + slideViewPager.getCurrentItem() + ", updateTablist = " + updateTablist);
                        }
                    } else {
                        // A delay of 0 still runs only after the current message has finished.
                        slideViewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int currentItem = slideViewPager.getCurrentItem();
                                if (list != null && list.size() != 0) {
                                    if (updateTablist) {
                                        adapter.updateData(list);
                                    } else {
                                        adapter.setDataAndRefresh(list);
                                    }
                                    adapter.notifyDataSetChanged();
                                    slideViewPager.setPagingEnabled(canSlide());
                                    if (KgLog.isLogEnabled()) {
                                        KgLog.logInfoDual("slideViewPager.", "old getCurrentItem = " + currentItem + ", new getCurrentItem = " + slideViewPager.getCurrentItem() + ", updateTablist = " + updateTablist);
                                    }
                                }
                            }
                        }, 0);
                    }
                    // A refreshed tab list either advances to the next room or is remembered
                    // through needRefresh.
                    if (updateTablist) {
                        onGroupListRefreshed();
                    }
                }
            });
            // With loop enabled, placeholder pages load blurred cover images.
            adapter.setLoopEnabled(true);
            adapter.updateData(SlideNextManager.getInstance().getGroupList());
        }

    }

    /**
     * Handles SlideEnableEvent on the main thread. The conditions of canSlide() apply on top of
     * the event's own flag, so an event cannot enable paging while sliding is off or fewer than
     * two rooms are loaded.
     */
    public void onEventMainThread(SlideEnableEvent event) {
        boolean canSlide = event.enabled && cannotSlide != 1 && chatFragment.isSlideAllowed() && adapter.getCount() > 3;
        if (slideViewPager != null) {
            slideViewPager.setPagingEnabled(canSlide);
            // applyNow also calls the pager's immediate setter, in addition to the normal one.
            if (event.applyNow) {
                slideViewPager.setPagingEnabledNow(canSlide);
            }
        }
    }

    /**
     * Returns false without forwarding while the chat fragment is not alive.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (chatFragment.isAlive()) {
            return chatFragment.onKeyDown(keyCode, event);
        }
        return false;
    }


    /**
     * Once the fragment's activity exists, the resume is forwarded directly and the first-resume
     * retry is disarmed.
     */
    public void onResumeSlide() {
        if (chatFragment.isActivityCreated()) {
            chatFragment.onFragmentResume();
            firstPageSelected = false;
        } else {
            // Only the first resume that arrives before the activity exists gets a retry. A
            // runnable on the main-thread handler later checks whether the fragment has resumed,
            // and forwards onFragmentResume only then.
            if (firstPageSelected) {
                firstPageSelected = false;
                //第一次回到群聊页，有可能 activity没有创建完，这里进行补救
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (chatFragment.isResumed()) {//说明补救回来了
                            if (KgLog.isDebugEnabled()) {
                                KgLog.logWarn("torahlog SlideDelegate", "run - 补救回来了:");
                            }
                            chatFragment.onFragmentResume();
                        } else {//没补救回来
                            if (KgLog.isDebugEnabled()) {
                                KgLog.logWarn("torahlog SlideDelegate", "run - 没补救回来:");
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Dropped unless the chat fragment is alive.
     */
    public void onKeyboardChanged(boolean open) {
        if (chatFragment.isAlive()) {
            chatFragment.onKeyboardChanged(open);
        }
    }

    public void setScrollEnabled(boolean enabled) {
        chatFragment.setScrollEnabled(enabled);
    }

    /**
     * Pause, start and stop are forwarded only after the fragment's activity has been created, so
     * calls that arrive earlier are lost.
     */
    public void onPauseSlide() {
        if (chatFragment.isActivityCreated()) {
            chatFragment.onFragmentPause();
        }
    }

    /**
     * Called when the slide page goes away: the pager is released and this object is unregistered
     * from the default EventBus.
     */
    public void onDestroySlide() {
        slideViewPager.release();
        EventBus.getDefault().unregister(this);
        //退出群聊页后重置成0。不排除
        SlideNextManager.getInstance().updateExcludedGroup(0, 0);
    }

    public void onStartSlide() {
        if (chatFragment.isActivityCreated()) {
            chatFragment.onSlideStart();
        }
    }

    public void onStopSlide() {
        if (chatFragment.isActivityCreated()) {
            chatFragment.onSlideStop();
        }
    }


    @Override
    public boolean isCanSlide() {
        // Reports whether any page scroll with a non-zero offset has happened since the last group
        // bundle.
        return pageScrolled;
    }

    /**
     * Before the fragment's activity exists, left slides are allowed and right slides are not.
     */
    public boolean canSlideLeft() {
        if (chatFragment.isActivityCreated()) {
            return chatFragment.canSlideLeft();
        }
        return true;
    }

    public boolean canSlideRight() {
        if (chatFragment.isActivityCreated()) {
            return chatFragment.canSlideRight();
        }
        return false;
    }

    /**
     * At least two rooms are needed. getCount returns 3 for zero or one room and size plus two
     * otherwise, so two rooms give 4.
     */
    public boolean canSlide() {
        return cannotSlide != 1 && chatFragment != null && chatFragment.isSlideAllowed() && adapter.getCount() > 3;
    }


    /**
     * The room's layout changed: whether the pager may slide is worked out again.
     */
    @Override
    public void onLayoutChanged(int oldLayoutType, int newLayoutType) {
        if (slideViewPager != null) {
            slideViewPager.setPagingEnabled(canSlide());
        }
    }

    /**
     * The chat fragment is gone: a pending touch unblock no longer applies.
     */
    @Override
    public void onReleased() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignored when the chat fragment is missing or not alive.
     */
    public void setCurrentPage(int currentPage) {
        if (chatFragment != null && chatFragment.isAlive()) {
            chatFragment.setCurrentPage(currentPage);
        }
    }

    /**
     * Updated only by setKeyboardShowing, which skips the update in the Dorvatia app.
     */
    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    public int getJumpMainpageOnExit() {
        return jumpMainpageOnExit;
    }

    @Override
    public boolean isScrollLocked() {
        // Returns the pager's paging-enabled flag as it currently stands.
        return slideViewPager.isPagingEnabled();
    }

    /**
     * Called after a refreshed tab list arrives.
     */
    private void onGroupListRefreshed() {
        if (firstLoad) {
            enterNextRoom();
        } else {
            needRefresh = true;
        }
    }


    @Override
    public boolean tryLoadMore() {
        // Example: the first call raises retryCount to 1 and tries enterNextRoom. A second call
        // returns false until resetSlideState sets the count back to 0.
        if (retryCount >= 1) {
            return false;
        }
        ++retryCount;
        return enterNextRoom();
    }

    /**
     * True from the moment enterNextRoom moves the pager until resetSlideState clears it.
     */
    @Override
    public boolean isNeedSelect() {
        return enterRoomPending;
    }


    /**
     * Always reports success.
     */
    @Override
    public boolean resetSlideState() {
        enterRoomPending = false;
        retryCount = 0;
        return true;
    }

    /**
     * Value captured from the first bundle in initFromBundle.
     */
    @Override
    public String getBundleKey() {
        return bundleKey;
    }

    @Override
    public void setKeyboardShowing(boolean visible) {
        // In the Dorvatia app the call is ignored, so keyboardShowing keeps its last value.
        if (AppRuntime.isDorvatiaApp()) {
            return;
        }
        keyboardShowing = visible;
        // The listener is called only while the slide fragment is alive; any exception it throws
        // is printed and swallowed.
        if (slideFragment != null && slideFragment.isAlive() && slideFragment.getKeyboardListener() != null) {
            try {
                slideFragment.getKeyboardListener().onKeyboardVisibilityChanged(slideFragment, visible);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves the pager one page in the adapter's last scroll direction and returns true. Returns
     * false when fewer than two rooms are loaded. The page change then makes MainAdapter enter
     * that room.
     */
    private boolean enterNextRoom() {
        firstLoad = false;
        boolean canSlide = adapter.getCount() > 3;
        if (canSlide) {
            enterRoomPending = true;
            YSEnterRoomTracker.trackPosition("3");
            adapter.gotoNextPage(slideViewPager.getCurrentItem());
            return true;
        }
        return false;
    }

    /**
     * Builds statistics data from the bean and asks KuqunChatEntry to enter the room using the
     * slide fragment's activity; the result arrives through the callback.
     */
    private void enterRoom(MiniChildBean childBean, KuqunChatEntry.EnterRoomCallback enterRoomCallback) {
        KuqunStatData.StatDataBuilder builder = new KuqunStatData.StatDataBuilder()
                .setEventType(childBean.groupId)//群id
                .setTimestamp(childBean.targetKugouId)
                .setLabel("/直播间左右侧滑")
                .setGroupId(-1)
                .setValue(0)
                .setSubType(getEnterSource())//来源
                .setEnabled(childBean.room_type == 1);
        // Records the entry attempt before it is scheduled.
        YSEnterRoomTracker.trackEnterRoom(childBean.groupId, true);
        KuqunChatEntry.scheduleEnterRoom(slideFragment.getActivity(), builder.build(),
                2000, enterRoomCallback);
    }

    /**
     * Returns 11 only when the first bundle's exit-jump value was 4 and the current one is 4 or
     * 11. For example, a first value of 4 with a current value of 11 gives 11, while a first value
     * of 11 gives 0.
     */
    private int getEnterSource() {
        if (exitJump != 4) {
            return 0;
        }
        if (jumpMainpageOnExit == 4
                || jumpMainpageOnExit == 11) {
            return 11;
        }

        return 0;
    }

    /**
     * Cleared by onResumeSlide, so only the first resume can schedule the late-resume retry.
     */
    boolean firstPageSelected = true;
    /**
     * Set to true by onArgsChanged and cleared once the recommendation tip is shown, so the tip
     * appears at most once per group bundle.
     */
    boolean canAutoUpdate = true;

    /**
     * Tracks drag progress to pause or resume the chat fragment and to record the direction, and
     * blocks touch briefly after each selection.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The adapter's position is the last primary page, while ViewPager reports position as
            // the first of the pages currently on screen.
            int currentPosition = adapter.getPosition();
            boolean isSelected = false;
            // Example: with primary page 2, position 1 at offset 0.3 means page 1 fills 70 percent
            // of the screen, so isSelected is true and direction becomes -1.
            if (position == currentPosition - 1) {
                isSelected = positionOffset < 0.5f;
                adapter.setDirection(-1);
            } else if (position == currentPosition) {
                isSelected = positionOffset > 0.5f;
                if (positionOffset > 0) {
                    adapter.setDirection(1);
                }
            } else if (position == currentPosition + 1) {
                isSelected = true;
            }
            if (positionOffset > 0) {
                pageScrolled = true;
            }
            // When the drag passes the midpoint and the anchor is online, the fragment is told a
            // slide started and is paused. When it is not past the midpoint and the anchor is
            // offline, the fragment is resumed, but only while the host is resumed.
            if (chatFragment.isActivityCreated()) {
                if (isSelected && chatFragment.isAnchorOnline) {
                    chatFragment.onSlideStart();
                    chatFragment.onFragmentPause();
                } else if (!isSelected && !chatFragment.isAnchorOnline) {
                    if (slideFragment.hostResumed) {//滑动是onPause回来的，需要补救回来
                        chatFragment.onFragmentResume();
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlog SlideDelegate", "onPageSelected - position:" + position);
            }

            // Touch stays blocked for 1000 ms after each selection. Removing message 1 first means
            // a quick series of selections restarts the timer from the last one.
            slideViewPager.setBlockTouch(true);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 1000);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("torahlog SlideDelegate", "onPageScrollStateChanged - state:" + state);
            }
            // Only SCROLL_STATE_DRAGGING counts as sliding; settling and idle both report false.
            SlideNextManager.getInstance().setSliding(state == ViewPager.SCROLL_STATE_DRAGGING);

        }
    };

    /**
     * Pager adapter for a looping list: pager position p shows data index (size + p - 1) % size,
     * and positions 0 and getCount()-1 are copies that finishUpdate replaces with the real pages.
     * With 3 rooms there are 5 positions, and positions 0 to 4 map to indices 2, 0, 1, 2, 0. One
     * page holds the chat fragment's view; the others hold a cover and trade places with it on a
     * switch.
     */
    public static class MainAdapter extends PagerAdapter {

        /**
         * Begun lazily in instantiateItem and committed in finishUpdate, following PagerAdapter's
         * start/finish update cycle.
         */
        protected FragmentTransaction fragmentTransaction = null;

        /**
         * The page last passed to setPrimaryItem. The first one is only recorded; later changes
         * may trigger a room switch.
         */
        protected Object primaryItem = null;

        private final FragmentManager fragmentManager;
        /**
         * Synchronized wrapper; each replacement clears it and then adds the new list.
         */
        private final List<MiniChildBean> data = Collections.synchronizedList(new ArrayList<MiniChildBean>());
        /**
         * Every page currently in the container: instantiateItem adds to it, destroyItem removes
         * from it, and both data setters rewrite these views' tags.
         */
        private final List<View> usedViews = new ArrayList<>();
        private final SlideDelegate slideDelegate;
        private final ControlScrollViewPager viewPager;
        /**
         * True until the chat fragment has been placed; from then on every new page is a
         * placeholder.
         */
        private boolean firstInit = true;
        /**
         * Consecutive failed switches that moved on to another room. Reset on success and when the
         * stay-put limit is reached.
         */
        private int failCount = 0;
        /**
         * Last position passed to setPrimaryItem, read by the scroll listener.
         */
        private int position;
        /**
         * -1 toward lower positions, 1 toward higher ones, and 0 until the first scroll. Set by
         * SlideDelegate's scroll listener.
         */
        private int direction;
        private final Context context;
        /**
         * Set while a live-room-list switch is in progress, so that another setPrimaryItem returns
         * early. switchPage clears it at the end of a switch.
         */
        private boolean switching;


        /**
         * Gradient drawable used as the placeholder, error and fallback image for every cover
         * load.
         */
        Drawable placeholder;

        /**
         * Set from SlideDelegate. While false, covers are not loaded and placeholder pages show no
         * image.
         */
        private boolean loopEnabled;
        /**
         * Built on the first swap and reused afterwards.
         */
        private Transition transition;

        public MainAdapter(FragmentManager fm,
                           Context context,
                           SlideDelegate slideDelegate,
                           ControlScrollViewPager viewPager) {
            this.fragmentManager = fm;
            this.context = context;
            this.slideDelegate = slideDelegate;
            this.viewPager = viewPager;
            placeholder = KuQunThemeColors.createDefaultGradientDrawable();
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }


        public int getPosition() {
            return position;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // Commits with state loss allowed and then executes pending transactions
            // synchronously, so the chat fragment is added now instead of on a later main-loop
            // pass.
            if (fragmentTransaction != null) {
                fragmentTransaction.commitAllowingStateLoss();
                fragmentTransaction = null;
                long startTime = System.currentTimeMillis();
                fragmentManager.executePendingTransactions();
                long endTime = System.currentTimeMillis();
                long timeSpan = endTime - startTime;
                if (KgLog.isDebugEnabled()) {
                    KgLog.logDebugWithTag("torahlog", " MainAdapter.finishUpdate --花费时间:" + timeSpan);

                }

            }

            // Wrap-around: landing on a copy page jumps, without animation, to the real page
            // showing the same room. With 3 rooms and 5 positions, position 0 jumps to 3 and
            // position 4 jumps to 1.
            int position = viewPager.getCurrentItem();
            if (data.size() > 1) {
                if (position == 0) {
                    int positionToJumpTo = data.size();
                    viewPager.setCurrentItem(positionToJumpTo, false);
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logDebugWithTag("torahlog MainAdapter", "finishUpdate 1 - position:" + positionToJumpTo + " data:" + data.size());
                    }

                } else if (position == getCount() - 1) {
                    viewPager.setCurrentItem(1, false);
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logDebugWithTag("torahlog MainAdapter", "finishUpdate 2 - position:1 data :" + data.size());
                    }

                }
            }
        }

        @Override
        public int getCount() {
            // Never fewer than 3 pages, so even a single room has the two wrap copies; 3 rooms
            // give 5.
            if (data.size() <= 1)
                return 3;
            return data.size() + 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example: with 3 rooms, position 0 gives (3 + 0 - 1) % 3 = 2, the last room, and
            // position 4 gives 0, the first.
            int index = (data.size() + position - 1) % data.size();
            //第一次进来position == 1 走Fragment的分支，其他情况走占位的FrameLayout
            if (1 != position && getCount() != 1 || !firstInit) {
                FrameLayout frameLayout = new FrameLayout(context);
                // Each page container gets an id offset by its position, so the fragment
                // transaction can name its container; setDataAndRefresh renumbers these ids.
                frameLayout.setId(0x7f000001 + position);
                MiniChildBean childBean = data.get(index);

                frameLayout.addView(createPlaceholderView(childBean), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                // setPrimaryItem, showErrorAndStay and the data setters later read back these bean
                // and position tags.
                frameLayout.setTag(R.id.slide_item_bean, childBean);
                frameLayout.setTag(R.id.slide_item_position, position);
                container.addView(frameLayout);
                usedViews.add(frameLayout);
                if (KgLog.isDebugEnabled()) {
                    KgLog.logDebugWithTag("MainAdapter", "instantiateItem - position:" + position
                            + " realPosition:" + index + "\n childBean:" + childBean + ", 在uesedViews view中的位置 = " + usedViews.indexOf(frameLayout) + ", uesedViews.size = " + usedViews.size());
                }
                return frameLayout;
            }
            firstInit = false;
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setId(0x7f000001 + position);
            // The transaction is shared by every item created in the same update and is committed
            // in finishUpdate.
            if (fragmentTransaction == null) {
                fragmentTransaction = fragmentManager.beginTransaction();
            }
            // An existing fragment with this tag is reattached, instead of adding the delegate's
            // instance a second time.
            Fragment childFragment = fragmentManager.findFragmentByTag("kuqunchatfragment");
            if (childFragment != null) {
                fragmentTransaction.attach(childFragment);
            } else {
                childFragment = slideDelegate.chatFragment;
                fragmentTransaction.add(frameLayout.getId(), childFragment, "kuqunchatfragment");
            }
            ((BaseFragment) childFragment).markAsChild();
            MiniChildBean childBean = data.get(index);
            frameLayout.setTag(R.id.slide_item_bean, childBean);
            frameLayout.setTag(R.id.slide_item_position, position);
            container.addView(frameLayout);
            usedViews.add(frameLayout);
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("MainAdapter", "首个 instantiateItem - position:"
                        + position + " realPosition:" + index
                        + "\n childBean:" + childBean
                        + ", 在uesedViews view中的位置 = " + usedViews.indexOf(frameLayout) + ", uesedViews.size = " + usedViews.size());
            }
            return frameLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logDebugWithTag("MainAdapter", "destroyItem - position:" + position);
            }
            // Only FrameLayout pages are removed and forgotten; anything else is only logged.
            if (object instanceof FrameLayout) {
                container.removeView((FrameLayout) object);
                usedViews.remove(object);
            } else {
                if (KgLog.isDebugEnabled()) {
                    KgLog.logWarn("MainAdapter", "destroyItem -非FrameLayout position:" + position);
                }
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, final Object object) {
            // Stored before any checks, so the scroll listener sees the new page even when no
            // switch follows.
            this.position = position;
            if (object != this.primaryItem) {
                // The first primary page is only recorded; no room switch happens for it.
                if (this.primaryItem == null) {
                    this.primaryItem = object;
                    return;
                }
                if (KgLog.isDebugEnabled()) {
                    KgLog.logDebugWithTag("torahlog MainAdapter", "setPrimaryItem - position:" + position + " object" + object);
                }
                // The wrap copies at 0 and getCount()-1 are skipped, because finishUpdate moves
                // the pager to their real pages, which then become primary. The getCount() == 1
                // case never occurs.
                boolean needSwitchPage = position != getCount() - 1 && position != 0 || getCount() == 1;
                if (object instanceof FrameLayout && needSwitchPage) {
                    FrameLayout frameLayout = (FrameLayout) object;
                    KuQunChatFragment chatFragment = (KuQunChatFragment) fragmentManager.findFragmentByTag("kuqunchatfragment");
                    if (chatFragment != null) {
                        ILiveRoomListEntity liveRoomListEntity = chatFragment.getLiveRoomListEntity();
                        // A live room list with a current entry and slide switching enabled
                        // chooses the next room itself; otherwise the room comes from the page's
                        // bean tag.
                        if (liveRoomListEntity != null && liveRoomListEntity.getCurrent() != null && AdapterManager.getFactory().getLiveRoomSwitcher().isSlideSwitchEnabled()) {
                            // Returning here leaves primaryItem unchanged, so the same page counts
                            // as new on the next call.
                            if (switching) {
                                return;
                            }
                            switching = true;
                            // Moves the list forward when the last drag direction was 1, and
                            // backward otherwise.
                            liveRoomListEntity.switchPosition(direction == 1);
                            liveRoomListEntity.restInit();
                            // Only a current entry with room cast 200 in a list of more than one
                            // room is switched inside this pager; other entries are opened through
                            // the business adapter.
                            if (liveRoomListEntity.getCurrent() != null
                                    && liveRoomListEntity.getCurrent().getRoomCast() == 200
                                    && liveRoomListEntity.getmLiveRoomLists() != null
                                    && liveRoomListEntity.getmLiveRoomLists().size() > 1) {
                                MiniChildBean miniChildBean = new MiniChildBean();
                                miniChildBean.groupId = liveRoomListEntity.getCurrent().getGroupId();
                                miniChildBean.targetKugouId = liveRoomListEntity.getCurrent().getKugouId();
                                switchPage(miniChildBean, chatFragment, frameLayout, position);
                            } else {
                                AdapterManager.getFactory().getBussinessAdapter().openLiveRoom(liveRoomListEntity, direction, context);
                            }
                        } else {
                            MiniChildBean childBean = (MiniChildBean) frameLayout.getTag(R.id.slide_item_bean);
                            switchPage(childBean, chatFragment, frameLayout, position);
                        }
                    } else {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logWarn("torahlog MainAdapter", "setPrimaryItem - fragment为空");
                        }
                    }
                }
            }
            this.primaryItem = object;

        }

        /**
         * Makes childBean the shown room. For the group GroupStatusManager already holds, it only
         * moves the fragment's view. A different group is entered asynchronously: on success the
         * fragment gets the new room bundle and its view moves into frameLayout; on failure the
         * pager either stays or moves on to another room.
         */
        private void switchPage(final MiniChildBean childBean, final KuQunChatFragment chatFragment, final FrameLayout frameLayout, final int position) {
            if (chatFragment != null) {
                // SlideNextManager is told of the new group before the entry result is known.
                SlideNextManager.getInstance().setCurrentGroupId(childBean.groupId, false);
                if (GroupStatusManager.getInstance().getGroupId() == childBean.groupId) {
                    View oldView = chatFragment.getView();
                    if (oldView != null) {
                        swapLayout(frameLayout, chatFragment, oldView, oldView != null ? (FrameLayout) oldView.getParent() : null);
                    }
                    if (KgLog.isDebugEnabled()) {
                        KgLog.logDebugWithTag("torahlog MainAdapter", "setPrimaryItem - 同一个群：" + oldView);
                    }
                    switching = false;
                } else {
                    if (NetworkUtils.isNetworkAvailableWithContext(context)) {//有网的情况下，才进行切换逻辑
                        // Captured because the scroll listener may change direction before the
                        // callback runs.
                        final int currentDirection = direction;
                        // A pending unblock is cancelled, so touch stays blocked until the entry
                        // result arrives.
                        slideDelegate.handler.removeMessages(1);
                        viewPager.setBlockTouch(true);
                        slideDelegate.enterRoom(childBean, new KuqunChatEntry.EnterRoomCallback() {
                            @Override
                            public void onEnterRoomResult(KuqunChatEntry.EnterRoomParams params) {
                                // Touch is unblocked 1000 ms after the result, whatever the result
                                // is.
                                slideDelegate.handler.sendEmptyMessageDelayed(1, 1000);
                                // A result that arrives after the fragment is gone is ignored.
                                if (chatFragment.isAlive()) {
                                    // Result code 1 is success. The room bundle is built from the
                                    // params and extended with list-page tracking data and, when
                                    // positive, the room and captain ids.
                                    if (params.resultCode == 1) {
                                        failCount = 0;
                                        params.outerLiveMode = childBean.live_mode;
                                        params.extraText = "15";
                                        Bundle bundle = KuqunChatEntry.buildRoomBundle(params);
                                        String listPageBiJson = KanBiListPageHelper.buildListPageJson(childBean, position, chatFragment.kanBiEnterHelper.enterSource, "");
                                        if (!TextUtils.isEmpty(listPageBiJson)) {
                                            bundle.putString("kan_list_page_enter_bi_json", listPageBiJson);
                                        }
                                        if (childBean.fxRoomId > 0) {
                                            KuqunStatData.putRoomId(bundle, childBean.fxRoomId);
                                        }
                                        if (childBean.captain > 0) {
                                            KuqunStatData.putCaptainId(bundle, childBean.captain);
                                        }
                                        View oldView = chatFragment.getView();
                                        // Without a view there is nothing to move, so only the
                                        // switching flag is cleared.
                                        if (oldView == null) {
                                            switching = false;
                                            return;
                                        }
                                        FrameLayout oldParent = (FrameLayout) oldView.getParent();
                                        // The direction label sent with the statistics event
                                        // depends on whether the captured direction was positive.
                                        BiTraceSender.sendBiEvent(new IndexedEvent(KuqunStatEvents.statEvent14131)
                                                .setExtra(currentDirection > 0 ? "左滑" : "右滑"));
                                        if (chatFragment.getLiveRoomListEntity() != null) {
                                            bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);
                                            LiveRoomEntityCache.put(chatFragment.getLiveRoomListEntity());
                                        }
                                        // The new values are merged into the fragment's arguments,
                                        // and the whole merged bundle is passed on, not only the
                                        // new keys.
                                        chatFragment.getArguments().putAll(bundle);
                                        chatFragment.onNewBundle(chatFragment.getArguments());
                                        if (slideDelegate.canAutoUpdate && childBean.isNotifyNewData()) {
                                            slideDelegate.canAutoUpdate = false;
                                            chatFragment.showRecommendTip("为你推荐更多房间");
                                        }
                                        swapLayout(frameLayout, chatFragment, oldView, oldParent);
                                        // Each switched-to room that asks for it posts its group
                                        // id whenever selectRoomWhenBack is non-zero.
                                        if (slideDelegate.selectRoomWhenBack != 0
                                                && childBean.isNeedSelectWhenBack()) {
                                            EventBus.getDefault().post(new SelectRoomEvent(childBean.groupId));
                                        }
                                        switching = false;
                                    } else {
                                        YSEnterRoomTracker.trackPosition("2");//进入直播间失败
                                        if (KgLog.isDebugEnabled()) {
                                            KgLog.logWarn("torahlog MainAdapter", "onResult - resultCode:" + params.resultCode);
                                        }
                                        // Result -1, and a failure that finds failCount at 3,
                                        // leave the pager on the page that holds the fragment
                                        // view; showErrorAndStay needs that view to exist.
                                        if (params.resultCode == -1) {//网络错误，无法滑动
                                            showErrorAndStay(chatFragment, "网络连接错误");
                                        } else if (failCount >= 3) {
                                            // Example: failures that find failCount at 0, 1 and 2
                                            // each move on and count up; the next failure finds 3,
                                            // resets the count and stays.
                                            failCount = 0;
                                            showErrorAndStay(chatFragment, "多次切换失败，已经回到原直播间");
                                        } else {//失败的其他原因，切换下一个
                                            // Result 6 with a message shows that message; other
                                            // failures show a generic toast. Both then move on to
                                            // another room.
                                            if (params.resultCode == 6 && !TextUtils.isEmpty(params.message)) {
                                                slideDelegate.slideFragment.showToast(params.message);
                                            } else {
                                                slideDelegate.slideFragment.showToast("直播间状态异常，自动切换");
                                            }
                                            View currentView = chatFragment.getView();
                                            // Without a fragment view the pager is not moved.
                                            if (currentView == null) return;
                                            FrameLayout currentParent = (FrameLayout) currentView.getParent();
                                            if (currentParent != null) {
                                                // Example with 3 rooms (count 5): position 3 going
                                                // right gives 4, which is getCount()-1, so it
                                                // becomes 4 - 3 = 1. Position 1 going left gives 0,
                                                // which becomes 0 + 3 = 3.
                                                int gotoPositon = position + currentDirection;
                                                if (gotoPositon <= 0) {//向左滑
                                                    gotoPositon = gotoPositon + data.size();
                                                }
                                                if (gotoPositon >= getCount() - 1) {//向右滑
                                                    gotoPositon = gotoPositon - data.size();
                                                }
                                                if (KgLog.isDebugEnabled()) {
                                                    KgLog.logDebugWithTag("torahlog MainAdapter", "onResult - position:" + position + " cureDirection:" + currentDirection + " gotoPositon:" + gotoPositon + " getCount:" + getCount());
                                                }
                                                failCount++;
                                                // Changing the page makes the pager call
                                                // setPrimaryItem for the new page, which then tries
                                                // that room in turn.
                                                viewPager.setCurrentItem(gotoPositon, false);
                                            }
                                        }
                                        switching = false;
                                    }
                                }
                            }
                        });
                    } else {
                        // Without a network, no entry is attempted and the pager returns to the
                        // fragment's page.
                        showErrorAndStay(chatFragment, "无网络连接");
                        switching = false;
                    }
                }
            } else {
                if (KgLog.isDebugEnabled()) {
                    KgLog.logWarn("torahlog MainAdapter", "setPrimaryItem - fragment为空");
                }
            }
        }

        /**
         * Uses the same wrap arithmetic as the failure path, with the current direction field.
         * With direction 0, the target is the given position itself.
         */
        private void gotoNextPage(int position) {

            int gotoPositon = position + direction;
            if (gotoPositon <= 0) {
                gotoPositon = gotoPositon + data.size();
            }
            if (gotoPositon >= getCount() - 1) {
                gotoPositon = gotoPositon - data.size();
            }
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("torahlog MainAdapter", "gotoNextPage切换到下一个页面\n 当前position:" + position + " 方向:" + direction + " gotoPositon:" + gotoPositon + " getCount:" + getCount());
            }
            viewPager.setCurrentItem(gotoPositon, false);
        }

        /**
         * Snaps the pager back to the page tagged on the chat fragment view's parent. The fragment
         * must have a view at this point.
         */
        private void showErrorAndStay(KuQunChatFragment chatFragment, String content) {
            slideDelegate.slideFragment.showToast(content);
            FrameLayout currentParent = (FrameLayout) chatFragment.getView().getParent();
            if (currentParent != null) {
                int position = (int) currentParent.getTag(R.id.slide_item_position);
                viewPager.setCurrentItem(position, false);
            }
        }

        /**
         * Moves the chat fragment's view from oldParent into frameLayout with an auto transition,
         * then puts a cover of oldParent's bean into oldParent. When both are the same page, the
         * view is simply re-added and no cover is made.
         */
        private void swapLayout(final FrameLayout frameLayout, KuQunChatFragment chatFragment, View oldView, FrameLayout oldParent) {
            if (oldParent != null) {
                // Emptying the old page first detaches the view, which must have no parent before
                // addView.
                oldParent.removeAllViews();
            }
            if (transition == null) {
                transition = new AutoTransition().setOrdering(TransitionSet.ORDERING_TOGETHER);
            }
            LevelStyleHelper.beginTransition(frameLayout, transition);
            frameLayout.removeAllViews();
            frameLayout.addView(oldView);
            // Resumes the fragment only when it is alive and the anchor is offline, mirroring the
            // resume in the scroll listener.
            if (chatFragment.isAlive() && !chatFragment.isAnchorOnline) {
                chatFragment.onFragmentResume();
            }
            if (oldParent != null && oldParent != frameLayout) {
                oldParent.addView(createPlaceholderView((MiniChildBean) oldParent.getTag(R.id.slide_item_bean)), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Returns the cover view; its id is how updateData finds it later. Covers load blurred
         * through ImageLoader only in loop mode, and a null bean gets the placeholder drawable.
         */
        private ImageView createPlaceholderView(MiniChildBean childBean) {
            ImageView imageView = new ImageView(context);
            imageView.setId(R.id.slide_item_cover);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (loopEnabled) {
                if (childBean != null) {
                    ImageLoader.with2(context)
                            .buildRequest(childBean.imgUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .fallback(placeholder)
                            .transform(new ImageTransformation[]{new BlurTransform(context, 10, 0).setStretch(false)})
                            .into(imageView);
                } else {
                    imageView.setImageDrawable(placeholder);
                }
            }

            return imageView;
        }

        /**
         * Replaces the list but keeps each page's room. Each page's position tag and id are
         * renumbered to where its bean sits in the new list, and the pager then moves to the new
         * position of the page that was current.
         */
        public void setDataAndRefresh(List<MiniChildBean> list) {
            data.clear();
            data.addAll(list);
            int currentPositionOnPage = -1;
            // An empty list returns before the pages are touched or the adapter is notified.
            if (data.size() == 0) {
                return;
            }
            try {
                for (View usedView : usedViews) {
                    if (usedView instanceof FrameLayout) {
                        FrameLayout childContainer = (FrameLayout) usedView;
                        Object item = childContainer.getTag(R.id.slide_item_bean);
                        if (item instanceof MiniChildBean) {
                            // A bean missing from the new list gives -1 here.
                            int dataPositon = list.indexOf((MiniChildBean) childContainer.getTag(R.id.slide_item_bean));
                            // Inverse of instantiateItem's mapping. Example with 3 rooms: index 0
                            // gives 1, index 2 gives 0 (the wrap copy), and a missing bean (-1)
                            // also gives 0.
                            int realPosition = (data.size() + dataPositon + 1) % data.size();
                            int oldPosition = (int) childContainer.getTag(R.id.slide_item_position);
                            // The first page whose old position is the current item supplies the
                            // position to return to.
                            if (oldPosition == viewPager.getCurrentItem() && currentPositionOnPage < 0) {
                                currentPositionOnPage = realPosition;
                            }
                            if (KgLog.isLogEnabled()) {
                                KgLog.logInfoDual("MainAdapter", "在 new datas 位置:  " + dataPositon + ", new position = " + realPosition + ", old Positon = " + oldPosition + ", newPositionOnViewPage =  " + currentPositionOnPage);
                            }
                            childContainer.setId(0x7f000001 + realPosition);
                            childContainer.setTag(R.id.slide_item_position, realPosition);
                        }
                    }
                }
                // getItemPosition is not overridden, and PagerAdapter's default reports existing
                // pages as unchanged, so they are not recreated here.
                notifyDataSetChanged();
                if (currentPositionOnPage >= 0) {
                    viewPager.setCurrentItem(currentPositionOnPage, false);
                }
            } catch (Exception e) {
                if (KgLog.isLogEnabled()) {
                    KgLog.logException(e);
                }
            }
        }

        /**
         * Replaces the list but keeps each page's position. The bean at that position's index is
         * bound to the page, and its cover is reloaded only when the bean changed, a cover view
         * exists and loop mode is on. Example with 3 rooms: the page tagged 4 gets index (4 + 3 -
         * 1) % 3 = 0.
         */
        public void updateData(List<MiniChildBean> list) {
            data.clear();
            data.addAll(list);


            for (View usedView : usedViews) {
                int positon = (int) usedView.getTag(R.id.slide_item_position);
                int dataPositon = (positon + list.size() - 1) % list.size();
                MiniChildBean itemData = list.get(dataPositon);
                ImageView imageView = (ImageView) usedView.findViewById(R.id.slide_item_cover);
                Object oldData = usedView.getTag(R.id.slide_item_bean);
                // The bean's equals decides whether the image is requested again.
                boolean needReload = !itemData.equals(oldData) && imageView != null && loopEnabled;
                if (needReload) {
                    ImageLoader.with2(context)
                            .buildRequest(itemData.imgUrl)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .fallback(placeholder)
                            .transform(new ImageTransformation[]{new BlurTransform(context, 15, 0).setStretch(false)})
                            .into(imageView);
                }
                usedView.setTag(R.id.slide_item_bean, itemData);
            }
            if (KgLog.isDebugEnabled()) {
                KgLog.logInfoDual("torahlog MainAdapter", "更新数据 - 新数据:" + data.size() + " 当前view数" + usedViews.size());
            }
        }

        /**
         * Affects only covers created or rebound after the call; existing images stay as they are.
         */
        public void setLoopEnabled(boolean enabled) {
            loopEnabled = enabled;
        }

    }

    /**
     * Main-looper handler that acts only on what 1, which lifts the pager's touch block. That
     * message is removed and rescheduled around page selection and room entry, and onReleased
     * clears everything queued here.
     */
    public class PageHandler extends Handler {

        public PageHandler() {
            // Bound to the main looper, so the touch block is lifted on the UI thread whichever
            // thread sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                slideViewPager.setBlockTouch(false);
            }
        }
    }
}
