/*
 * Checks NegativeReportHelper.updateNegativeReportState, which sets flags on a CategoryConfig from
 * one card, two ints, the server switch and the session. setUp turns enable_negative_report on
 * through ConfigHelper's static config and signs a user in with an id and a login time; tearDown
 * clears all three. Every test therefore starts signed in with the switch on and changes one
 * condition at a time.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.category.entity.UnlikeEntity;
import com.zaltatro.dorvatia.core.common.base.config.ConfigHelper;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.category.entity.CategoryConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The home list's "not interested" entry (HomeListAdapter binds each card through it): shown only
 * on the card the viewer long-pressed, for a signed-in viewer, when the server switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class NegativeReportHelperTest {

    private static void setConfig(JSONObject config) throws Exception {
        Field field = ConfigHelper.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, config);
    }

    /**
     * One default UnlikeEntity is enough to count as a card with reasons. A roomId of 0 stands for
     * a card without a room.
     */
    private static CategoryBaseInfo card(int roomId, boolean withReasons) {
        CategoryBaseInfo info = new CategoryBaseInfo();
        info.setRoomId(roomId);
        if (withReasons) {
            info.setUnlike(Collections.singletonList(new UnlikeEntity()));
        }
        return info;
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        JSONObject config = new JSONObject();
        config.put(FAConstantKey.enable_negative_report.getKey(), 1);
        setConfig(config);
        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
    }

    @After
    public void tearDown() throws Exception {
        setConfig(null);
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void onlyTheLongPressedCardOfARoomShowsTheEntryWithItsReasons() {
        CategoryConfig config = new CategoryConfig();
        // The entry shows only when the last two ints match: 3 and 3 shows it, while 3 and 4 in
        // the next call hides it.
        NegativeReportHelper.updateNegativeReportState(card(88, true), config, 3, 3);
        assertTrue(config.isShowNegativeReport());
        // The card has reasons to pick from: the full entry, not the simple one.
        assertFalse(config.isSimpleNegativeMode());

        // The same config is reused, so this call must clear the flag the previous call set, not
        // merely leave it alone.
        NegativeReportHelper.updateNegativeReportState(card(88, true), config, 3, 4);
        assertFalse(config.isShowNegativeReport());
        // Room id 0 hides the entry even when the two ints match.
        NegativeReportHelper.updateNegativeReportState(card(0, true), config, 3, 3);
        assertFalse(config.isShowNegativeReport());

        // A card without reasons switches the list to the simple entry.
        CategoryConfig plain = new CategoryConfig();
        // A fresh config keeps the flags from the earlier calls out of this check.
        NegativeReportHelper.updateNegativeReportState(card(88, false), plain, 3, 3);
        assertTrue(plain.isSimpleNegativeMode());
    }

    @Test
    public void aSignedOutViewerOrAnOffSwitchGetsNoEntry() throws Exception {
        SessionState.setUserId(0);
        // Only the user id is zeroed; the login time set in setUp stays.
        CategoryConfig config = new CategoryConfig();
        NegativeReportHelper.updateNegativeReportState(card(88, true), config, 3, 3);
        assertFalse(config.isShowNegativeReport());

        SessionState.setUserId(4242L);
        // The key is removed rather than set to 0, so a missing key must also count as off.
        setConfig(new JSONObject());
        NegativeReportHelper.updateNegativeReportState(card(88, true), config, 3, 3);
        assertFalse(config.isShowNegativeReport());
        // With a null card and the switch off, reportNegativeSilently returns false rather than
        // throwing.
        assertFalse(NegativeReportHelper.reportNegativeSilently(null));
    }
}
