/*
 * Opens the my-messages page under Robolectric after pointing the static application contexts at
 * the test application. One test checks which fragments sit in the tab fragment and in what order.
 * The other stores a conversation in MsgStore, signs in and polls the looper until the
 * conversation row is drawn, then checks its texts and that their colours are not fully
 * transparent. tearDown resets the image engine, the sign-in, the repository and both contexts,
 * because they are process-wide.
 */
package com.zaltatro.dorvatia.modul.msgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.ChatTabFragment;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.repository.MsgCenterRepository;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.push.groupinfo.db.MsgStore;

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
import java.util.Collections;
import java.util.List;

/** The my-messages page: the chat tabs, messages first and friends beside it. */
@RunWith(RobolectricTestRunner.class)
public class MineMessageActivityTest {

    /**
     * FxApplication keeps its context in a private static field, which is set by reflection here
     * and set back to null in tearDown.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        // AppContextHolder is a second static holder and is set to the same application.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        ImageLoader.setEngine(null);
        // Resets the user to 0 with an empty token, so later tests start signed out.
        SessionState.setLoginInfo(0, "");
        // The repository is a singleton, so messages loaded here would otherwise remain for the
        // next test.
        MsgCenterRepository.getInstance().clear();
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void thePageShowsTheMessagesAndFriendsTabs() {
        MineMessageActivity page = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The tab fragment is found by the tag the page adds it under.
        Fragment tabs = page.getSupportFragmentManager().findFragmentByTag("MINE_MESSAGE_CENTER_FRAGMENT_TAG");
        assertTrue(tabs instanceof ChatTabFragment);
        List<String> pages = new ArrayList<>();
        // The names are collected in the child fragment manager's order, so the check covers both
        // which fragments exist and their order.
        for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
            pages.add(child.getClass().getSimpleName());
        }
        assertEquals("[MessageCenterFragment, ChatContractFragment]", pages.toString());
    }

    @Test
    public void aConversationsNameAndLastMessageAreDrawnInAVisibleColour() {
        // Clears the MsgStore singleton so the getInstance call below builds a new store on the
        // test application.
        org.robolectric.util.ReflectionHelpers.setStaticField(MsgStore.class, "instance", null);
        MsgCenterRepository.getInstance().clear();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
        MainSdkImpl.register();
        // The signed-in id 10086 matches myuid and the first part of the tag.
        SessionState.setLoginInfo(10086L, "token-10086");
        MsgEntity stored = new MsgEntity();
        // The tag joins the signed-in id and the other user's id, 10086 and 3001.
        stored.tag = "10086_3001";
        stored.uid = 3001;
        stored.myuid = 10086;
        stored.msgid = 1;
        stored.addtime = 1700000000;
        // The JSON's nickname and content become the row's name and subtitle.
        stored.message = "{\"nickname\":\"晴天\",\"content\":\"明天一起听歌吗\"}";
        MsgStore.getInstance(RuntimeEnvironment.getApplication()).insertAll(Collections.singletonList(stored));
        MineMessageActivity page = Robolectric.buildActivity(MineMessageActivity.class).setup().get();
        RecyclerView list = null;
        // Loading is asynchronous, so the test polls up to 50 times at 100 ms each (5 s) until the
        // list exists and has a child; if it never does, the lookups below fail.
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            list = page.findViewById(R.id.recycler_view);
        }
        View row = list.getChildAt(0);
        TextView name = row.findViewById(R.id.conversation_nickname);
        TextView last = row.findViewById(R.id.conversation_subtitle);
        assertEquals("晴天", name.getText().toString());
        assertEquals("明天一起听歌吗", last.getText().toString());
        // The unsigned shift by 24 leaves the alpha byte, so 0xFF000000 gives 255 rather than a
        // negative number; above 0 means the colour is not fully transparent.
        assertTrue(name.getCurrentTextColor() >>> 24 > 0);
        assertTrue(last.getCurrentTextColor() >>> 24 > 0);
    }
}
