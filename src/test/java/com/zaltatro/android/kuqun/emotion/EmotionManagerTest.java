/*
 * Tests EmotionManager's storing and reloading of the tab order, and EmotionJsonParser's reading
 * of the server's tab list. setUp installs the test host and replaces RxJava's io scheduler with
 * the immediate one, so work scheduled on io finishes before the calling method returns. tearDown
 * undoes the hook.
 */
package com.zaltatro.android.kuqun.emotion;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.emotion.request.EmotionJsonParser;
import com.zaltatro.android.kuqun.emotion.top.EmotionTab;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Scheduler;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The emotion panel's tabs: the order the user sorts them into (EmotionSortFragment saves it) is
 * stored and read back by the next load, and the server's tab list is parsed in its own order.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionManagerTest {

    /**
     * Each tab's version is its id times ten, so tab 3 carries version 30, which the read-back
     * checks.
     */
    private static EmotionTab tab(int id, String name, String image) {
        EmotionTab tab = new EmotionTab(id, name, 0);
        tab.setImageUrl(image);
        tab.setVersion(id * 10);
        return tab;
    }

    @Before
    public void setUp() {
        TestHost.install();
        // Returning Schedulers.immediate() for every io request makes the save run synchronously
        // inside savePannelData.
        RxJavaHooks.setOnIOScheduler(new Func1<Scheduler, Scheduler>() {
            @Override
            public Scheduler call(Scheduler scheduler) {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers, so other tests do not inherit the synchronous io
        // hook.
        RxJavaHooks.reset();
    }

    @Test
    public void theSortedTabsAreSavedAndReadBackInTheirOrder() {
        EmotionManager manager = new EmotionManager();
        manager.setPannels(Arrays.asList(tab(3, "c", "img3"), tab(0, "default", ""), tab(1, "a", "img1")));
        manager.savePannelData(true);

        // A second, fresh manager reads the stored data, so the order 3, 0, 1 comes from the saved
        // copy and not from the first manager's memory.
        List<EmotionTab> cached = new EmotionManager().getCachedPannels();
        assertEquals(3, cached.size());
        assertEquals(3, cached.get(0).getId());
        assertEquals("c", cached.get(0).getName());
        assertEquals("img3", cached.get(0).getImageUrl());
        assertEquals(30, cached.get(0).getVersion());
        assertEquals(0, cached.get(1).getId());
        assertEquals(1, cached.get(2).getId());

        // Setting an empty list leaves the three saved tabs in place, as the size check that
        // follows asserts.
        manager.setPannels(new ArrayList<EmotionTab>());
        assertEquals(3, manager.getPannels().size());
    }

    @Test
    public void theServersTabListIsParsedInOrderAndBadAnswersGiveNoTabs() {
        // The bare 7 in the array is not an object and yields no tab, so three entries give two
        // tabs. img_s, not icon, becomes the image url. The second tab has only tabid, so its name
        // defaults to "".
        List<EmotionTab> tabs = EmotionJsonParser.parsePannels("{\"pannels\":[{\"tabid\":5,\"name\":\"x\","
                + "\"icon\":\"i\",\"img_s\":\"s\",\"ver\":2,\"wealth_level\":3,\"rich_grade\":4},7,{\"tabid\":6}]}");
        assertEquals(2, tabs.size());
        assertEquals(5, tabs.get(0).getId());
        assertEquals("s", tabs.get(0).getImageUrl());
        assertEquals(3, tabs.get(0).getWealthLevel());
        assertEquals(4, tabs.get(0).getRichGrade());
        assertEquals(6, tabs.get(1).getId());
        assertEquals("", tabs.get(1).getName());
        // Text that is not JSON, and null, both give an empty list rather than null.
        assertEquals(0, EmotionJsonParser.parsePannels("not json").size());
        assertEquals(0, EmotionJsonParser.parsePannels(null).size());
    }
}
