/*
 * Opens pages through the router and checks that the launched container activity shows the right
 * fragment with a real view tree. open() starts a fragment page from a throwaway caller activity
 * and takes the intent Robolectric recorded. It asserts that the intent targets
 * FxFragmentContainerActivity2, builds that activity from it and reads the fragment placed in
 * android.R.id.content. Two tests pick the fragment through the extra_fragment extra; the third
 * goes through ChatNavigator and FxChatContainerActivity instead. setUp fills the static holders,
 * the router table and the main SDK that the pages read, and tearDown nulls the holders again.
 */
package com.zaltatro.dorvatia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.aisong.AiSongRecordFragment;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.sdk.mainimpl.MainSdkImpl;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.ChatEnterParams;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.helper.IJumpSource;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.navigation.ChatNavigator;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.MessageCenterFragment;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.ui.PrivateChatFragment;
import com.zaltatro.dorvatia.common.base.FxApplication;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.modul.dynamics.ui.FxFragmentContainerActivity2;
import com.zaltatro.dorvatia.modul.msgcenter.ui.FxChatContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * Fragment pages open through the router's container page (route 505466330): the extras name the
 * fragment, FxFragmentContainerActivity2 shows it, and its layout holds the views it looks up.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentPageRouteTest {

    /**
     * Writes FxApplication's private static sContext by reflection; null clears it.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The pages read the host through AppFacade, the device id through the application that
        // FxApplication keeps; the router reads its table as FxApplication's start has it do.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        FARouterManager.getInstance().init();
        // The chat page's panels come from the main SDK, which the start registers.
        MainSdkImpl.register();
    }

    @After
    public void tearDown() throws Exception {
        setAppContext(null);
        // Both holders are static, so leaving the application in them would carry it into later
        // tests.
        AppContextHolder.init(null);
    }

    private static Fragment open(Bundle extras) {
        // setup() takes the caller through create, start and resume so that it can start
        // activities.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationController.startFragmentPage(caller, extras);
        // Robolectric does not launch the started activity. The intent is only recorded on the
        // caller's shadow, and it is taken from there here.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(FxFragmentContainerActivity2.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent gives the container the extras, including the fragment
        // class name.
        FragmentActivity page = Robolectric.buildActivity(FxFragmentContainerActivity2.class, started).setup().get();
        // The container is expected to add the fragment to android.R.id.content; null here means
        // no fragment was added there.
        Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertNotNull(shown);
        // A non-null view shows that the fragment's view was created while the activity was set
        // up.
        assertNotNull(shown.getView());
        return shown;
    }

    @Test
    public void theAiSongPageOpensWithItsAgreementCheck() {
        // As AppRouter opens page type 1092.
        Bundle extras = new Bundle();
        extras.putBoolean("extra_enable_slide", false);
        extras.putInt("fragment_id", R.id.fa_container);
        extras.putBoolean("extra_hide_topbar", true);
        extras.putString("extra_fragment", AiSongRecordFragment.class.getName());

        Fragment shown = open(extras);

        assertTrue(shown instanceof AiSongRecordFragment);
        // The checkbox lookup proves the inflated layout is the one that holds fa_aisong_checkBox.
        // A different layout would give null and fail the instanceof check.
        assertTrue(shown.requireView().findViewById(R.id.fa_aisong_checkBox) instanceof CheckBox);
    }

    @Test
    public void theStrangerMessagesPageBindsItsList() {
        // As the message centre opens the stranger greetings (DorvatiaRouter.jumpFragmentActivity).
        Bundle extras = new Bundle();
        extras.putString("extra_fragment", MessageCenterFragment.class.getName());
        extras.putString("extra_title", "陌生人招呼");
        extras.putBoolean("is_fans", false);

        Fragment shown = open(extras);

        RecyclerView list = shown.requireView().findViewById(R.id.recycler_view);
        // A set adapter shows the fragment bound its list during creation, not just inflated it.
        assertNotNull(list.getAdapter());
    }

    @Test
    public void openingAChatShowsThePrivateChatInTheChatContainer() {
        // From the message centre (full screen) and from a live room (the half-screen chat).
        for (int source : new int[]{0, IJumpSource.LIVEROOM}) {
            ChatEnterParams params = new ChatEnterParams();
            params.kugouId = 4242L;
            params.nickname = "someone";
            params.source = source;
            // A fresh caller on each pass, so getNextStartedActivity sees only this pass's intent.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

            ChatNavigator.openChat(caller, params);

            Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
            assertEquals(FxChatContainerActivity.class.getName(), started.getComponent().getClassName());
            FragmentActivity page = Robolectric.buildActivity(FxChatContainerActivity.class, started).setup().get();
            Fragment shown = page.getSupportFragmentManager().findFragmentById(android.R.id.content);
            assertTrue(shown instanceof PrivateChatFragment);
            // Finding send_button as a TextView shows that the chat layout was inflated.
            assertTrue(shown.requireView().findViewById(R.id.send_button) instanceof TextView);
        }
    }
}
