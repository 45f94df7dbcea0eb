package com.zaltatro.dorvatia.modul.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatTabFragment;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The my-messages page: the chat tabs, messages first and friends beside it. */
@RunWith(RobolectricTestRunner.class)
public class MineMessageActivityTest {

    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void thePageShowsTheMessagesAndFriendsTabs() {
        MineMessageActivity page = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment tabs = page.getSupportFragmentManager().findFragmentByTag("MINE_MESSAGE_CENTER_FRAGMENT_TAG");
        assertTrue(tabs instanceof ChatTabFragment);
        List<String> pages = new ArrayList<>();
        for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
            pages.add(child.getClass().getSimpleName());
        }
        assertEquals("[MessageCenterFragment, ChatContractFragment]", pages.toString());
    }
}
