/*
 * Robolectric tests for the sort page hosted in the container activity. The shared EmotionManager
 * singleton is seeded with tabs 1, 2, 3 and restored afterwards. The test object registers on
 * EventBus to record each EmotionChangedEvent. The title's subtitle view acts as the sort/done
 * toggle: the first click starts sorting and the second finishes. drag() calls the list's private
 * drop listener directly. The assertions compare tab ids both in the manager's memory and as read
 * back by a fresh manager.
 */
package com.zaltatro.android.kuqun.emotion.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.kuqun.app.main.YSContainerActivity;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.EmotionChangedEvent;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.yusheng.allinone.adapter.AdapterDelegateProvider;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The emotion panel's sort page, as the panel's top bar opens it in the group room's container page:
 * "sort" lets the user drag the tabs, "done" gives the manager the new order (saved, and the panels
 * told with an EmotionChangedEvent) and closes the page; an unchanged order is not saved.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionSortFragmentTest {

    /**
     * Filled by onEvent; tearDown unregisters so that events posted after a test do not land here.
     */
    private final List<EmotionChangedEvent> changes = new ArrayList<>();
    private ActivityController<YSContainerActivity> controller;
    /**
     * The singleton's panels as they were before the test, put back in tearDown so one test's
     * order cannot leak into another.
     */
    private List<EmotionTab> before;

    /**
     * EventBus finds this public method by its name and event type when register(this) runs.
     */
    public void onEvent(EmotionChangedEvent event) {
        changes.add(event);
    }

    @Before
    public void setUp() {
        TestHost.install();
        // The group room part's adapters and the page framework's host, as the app's start registers them.
        AdapterDelegateProvider.INSTANCE.getDelegate();
        // With the immediate scheduler, the save that "done" starts on io has finished by the time
        // the clicks return.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
        before = EmotionManager.getInstance().getPannels();
        // A resizable copy, unlike the fixed-size list that Arrays.asList returns; the starting
        // order is ids 1, 2, 3.
        EmotionManager.getInstance().setPannels(new ArrayList<>(Arrays.asList(
                new EmotionTab(1, "a", 0), new EmotionTab(2, "b", 0), new EmotionTab(3, "c", 0))));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        EmotionManager.getInstance().setPannels(before);
        RxJavaHooks.reset();
    }

    private EmotionSortFragment open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YSContainerActivity.class)
                .putExtra("key_fragment_class_name", EmotionSortFragment.class.getName());
        controller = Robolectric.buildActivity(YSContainerActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // Throws instead of returning null, so a page that fails to show stops the test here
        // rather than at a later null dereference.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EmotionSortFragment) {
                return (EmotionSortFragment) fragment;
            }
        }
        throw new AssertionError("the sort page is not shown");
    }

    /**
     * Turns tabs into their ids; compared through Arrays.toString, a failed assertion prints both
     * orders.
     */
    private static int[] ids(List<EmotionTab> tabs) {
        int[] ids = new int[tabs.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = tabs.get(i).getId();
        }
        return ids;
    }

    /** Drops the row at from onto to, as the list does when the user lets a dragged row go. */
    private static void drag(DragSortListView list, int from, int to) throws Exception {
        // Reads the private dropListener field by reflection, because the test has no real touch
        // drag; drop(from, to) is the call the list makes when a dragged row is released.
        Field field = DragSortListView.class.getDeclaredField("dropListener");
        field.setAccessible(true);
        ((DragSortListView.DropListener) field.get(list)).drop(from, to);
    }

    private static boolean closed(EmotionSortFragment page) {
        // Any one of these four states counts as closed: the fragment being removed, no longer
        // added, detached from its activity, or in an activity that is finishing.
        return page.isRemoving() || !page.isAdded() || page.getActivity() == null || page.getActivity().isFinishing();
    }

    @Test
    public void aNewOrderIsSavedAndToldAndThePageCloses() throws Exception {
        EmotionSortFragment page = open();
        DragSortListView list = page.getView().findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());

        // The first click turns on sorting, so the drop that follows is accepted as a reorder.
        page.getTitleDelegate().getSubTitleView().performClick();
        // Moving row 2 (tab 3) to row 0 turns 1, 2, 3 into 3, 1, 2.
        drag(list, 2, 0);
        page.getTitleDelegate().getSubTitleView().performClick();
        // Runs the close and any other main-thread work that the "done" click posted.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.toString(new int[]{3, 1, 2}), Arrays.toString(ids(EmotionManager.getInstance().getPannels())));
        // A fresh manager reads the stored order, which shows the new order was saved and not only
        // held in memory.
        assertEquals(Arrays.toString(new int[]{3, 1, 2}), Arrays.toString(ids(new EmotionManager().getCachedPannels())));
        // Exactly one change event for one finished sort.
        assertEquals(1, changes.size());
        assertTrue("the page closes", closed(page));
    }

    @Test
    public void anUnchangedOrderIsNotSavedButThePageCloses() throws Exception {
        EmotionSortFragment page = open();

        // Starts and finishes sorting with no drop in between.
        page.getTitleDelegate().getSubTitleView().performClick();
        page.getTitleDelegate().getSubTitleView().performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.toString(new int[]{1, 2, 3}), Arrays.toString(ids(EmotionManager.getInstance().getPannels())));
        // An unchanged order posts no EmotionChangedEvent.
        assertEquals(0, changes.size());
        assertTrue("the page closes", closed(page));
    }
}
