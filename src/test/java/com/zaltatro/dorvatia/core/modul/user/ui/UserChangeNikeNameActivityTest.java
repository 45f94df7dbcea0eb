/*
 * Opens the nickname editor and taps confirm with a series of names, checking the toast for each
 * rejected name and, through a receiver on the default EventBus, that only the accepted name is
 * posted as a NicknameChangedEvent. The names are picked so each check fires in turn: empty, then
 * length, then character set. setUp registers the receiver after installing the host and contexts;
 * tearDown unregisters it so later tests do not feed it.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.viewer.NicknameChangedEvent;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.common.base.FxApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class UserChangeNikeNameActivityTest {

    /** Receives what the page posts. */
    public static class Receiver {
        final List<String> names = new ArrayList<>();

        /**
         * The bus finds this handler by its onEvent name and parameter type, so it must stay
         * public with that signature.
         */
        public void onEvent(NicknameChangedEvent event) {
            names.add(event.nickName);
        }
    }

    /**
     * One receiver per test instance, registered in setUp and unregistered in tearDown.
     */
    private final Receiver receiver = new Receiver();

    /**
     * Writes the private static sContext field of FxApplication by reflection; a null value clears
     * it.
     */
    private static void setAppContext(Object application) throws Exception {
        Field context = FxApplication.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, application);
    }

    @Before
    public void setUp() throws Exception {
        // The page reads the host through AppFacade, the device id through the application that
        // FxApplication keeps and the floating window state through the app context holder.
        TestHost.install();
        setAppContext(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(receiver);
        setAppContext(null);
        AppContextHolder.init(null);
    }

    @Test
    public void confirmPostsOnlyANameThatPassesTheRulesInTheirOrder() {
        UserChangeNikeNameActivity page = Robolectric.buildActivity(UserChangeNikeNameActivity.class).setup().get();
        FXInputEditText input = page.findViewById(R.id.nickNameInput);

        // An empty name fails the first check, so the empty-name message is the toast.
        input.setInputText("");
        page.findViewById(R.id.confirmButton).performClick();
        assertEquals(page.getString(R.string.nickNameEmpty), ShadowToast.getTextOfLatestToast());

        // A CJK character counts two: "小a" is 3 wide, inside 3..15, but "ab" is 2.
        input.setInputText("ab");
        page.findViewById(R.id.confirmButton).performClick();
        assertEquals(page.getString(R.string.nickNameLength), ShadowToast.getTextOfLatestToast());

        // "ab_cd" is 5 wide, inside the length range, so the underscore fails the character-set
        // check instead.
        input.setInputText("ab_cd");
        page.findViewById(R.id.confirmButton).performClick();
        assertEquals(page.getString(R.string.nickNameCharset), ShadowToast.getTextOfLatestToast());
        // None of the three rejected names reached the bus.
        assertTrue(receiver.names.isEmpty());

        // "小a" is 2 plus 1, exactly 3 wide, the lowest width allowed, and is posted.
        input.setInputText("小a");
        page.findViewById(R.id.confirmButton).performClick();
        assertEquals("[小a]", receiver.names.toString());
    }
}
