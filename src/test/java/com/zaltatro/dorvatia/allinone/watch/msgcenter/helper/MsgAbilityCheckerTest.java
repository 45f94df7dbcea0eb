package com.zaltatro.dorvatia.allinone.watch.msgcenter.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app is its own host (factory id FAAppProvider.DORVATIA): a private message is not refused as restricted. */
@RunWith(RobolectricTestRunner.class)
public class MsgAbilityCheckerTest {

    @Test
    public void theAppItselfIsNotInRestrictedMode() {
        TestHost.install();
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(MsgAbilityChecker.isRestricted(chat));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
