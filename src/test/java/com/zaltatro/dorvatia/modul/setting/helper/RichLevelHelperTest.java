/*
 * Tests the rich-value privacy switch of PrivacyOtherSettingActivity against a fake server, whose
 * next answer each test sets. The page shows the server's switch value, and a tap sends
 * setPrivacySetting. The helper's value changes only when the server answers code 0; a refusal
 * turns the switch back. newProcess resets the helper's two statics so the next read comes from
 * storage, which is how each test checks that a choice survives a restart.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.widget.Switch;
import com.zaltatro.dorvatia.FakeServer;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.setting.ui.PrivacyOtherSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The privacy setting "show my rich value": the page shows the server's value and keeps the user's choice. */
@RunWith(RobolectricTestRunner.class)
public class RichLevelHelperTest {

    private final FakeServer server = new FakeServer();

    /** A new process: the stored value has not been read yet. */
    private static void newProcess() throws Exception {
        // Marking the value as not yet read makes the next getShowRichValue load it again; the
        // value itself is set back to true, the default.
        Field initialized = RichLevelHelper.class.getDeclaredField("richProgressInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field value = RichLevelHelper.class.getDeclaredField("showRichValue");
        value.setAccessible(true);
        value.set(null, true);
    }

    @Before
    public void setUp() throws Exception {
        server.install();
        newProcess();
    }

    @After
    public void tearDown() throws Exception {
        server.uninstall();
        newProcess();
    }

    /**
     * Wraps data in the envelope that counts as success, with code 0.
     */
    private String ok(String data) {
        return "{\"code\":0,\"msg\":\"\",\"data\":" + data + ",\"times\":1}";
    }

    @Test
    public void thePageShowsTheServersChoiceAndATapThatTheServerAcceptsIsKeptAcrossARestart() throws Exception {
        server.answer = ok("{\"richProgressSwitch\":false}");
        PrivacyOtherSettingActivity page = Robolectric.buildActivity(PrivacyOtherSettingActivity.class).setup().get();
        server.settle();
        Switch richSwitch = page.findViewById(R.id.fx_setting_privacy_rich_value_switch_btn);
        assertFalse(richSwitch.isChecked());
        assertFalse(RichLevelHelper.getShowRichValue());

        server.answer = ok("{}");
        // Remembers how many requests were sent before the tap, so the check below looks at the
        // request the tap caused.
        int before = server.sent.size();
        richSwitch.setChecked(true);
        server.settle();
        assertTrue(server.sent.get(before).url().toString().contains("setPrivacySetting"));
        assertTrue(RichLevelHelper.getShowRichValue());

        newProcess();
        assertTrue(RichLevelHelper.getShowRichValue());
    }

    @Test
    public void aTapThatTheServerRefusesTurnsTheSwitchBackAndKeepsTheStoredChoice() throws Exception {
        server.answer = ok("{\"richProgressSwitch\":true}");
        PrivacyOtherSettingActivity page = Robolectric.buildActivity(PrivacyOtherSettingActivity.class).setup().get();
        server.settle();
        Switch richSwitch = page.findViewById(R.id.fx_setting_privacy_rich_value_switch_btn);
        assertTrue(richSwitch.isChecked());

        // A non-zero code makes the server refuse the change, so the switch must return to
        // checked.
        server.answer = "{\"code\":100000,\"msg\":\"busy\",\"data\":null,\"times\":1}";
        richSwitch.setChecked(false);
        server.settle();
        assertTrue(richSwitch.isChecked());
        newProcess();
        assertTrue(RichLevelHelper.getShowRichValue());
    }

    @Test
    public void aValueIsReadOnceWithShowingAsTheDefaultAndASavedChoiceSurvivesARestart() throws Exception {
        // Nothing has been stored yet in this test, so the first read gives the default, true.
        assertTrue(RichLevelHelper.getShowRichValue());
        RichLevelHelper.setShowRichValue(false);
        assertFalse(RichLevelHelper.getShowRichValue());
        newProcess();
        assertFalse(RichLevelHelper.getShowRichValue());
    }
}
