package com.zaltatro.android.kuqun.kuqunchat.ktvroom.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.entity.ConsoleLiveSetting;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.control.event.SettingChangeEvent;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The KTV room's console (YsKtvControlDelegate) and the playlist's volume bar (PlaybackDialog):
 * the singer's settings and the music volume are kept per account and come back the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class KtvControlHelperTest {

    public static class Receiver {
        final List<SettingChangeEvent> events = new ArrayList<>();

        public void onEvent(SettingChangeEvent event) {
            events.add(event);
        }
    }

    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() {
        // The group module's preferences reach the app context through the host.
        TestHost.install();
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
        SessionState.setUserId(0);
    }

    @Test
    public void theSingersConsoleSettingIsToldToTheRoomAndComesBackNextTime() {
        SessionState.setUserId(610001L);
        // Nothing kept yet: a middle voice volume with ear monitoring on.
        ConsoleLiveSetting first = KtvControlHelper.Companion.loadConsoleSetting();
        assertEquals(50, first.getVoiceVolume());
        assertTrue(first.getEarBack());

        ConsoleLiveSetting setting = new ConsoleLiveSetting();
        setting.setVoiceVolume(80);
        setting.setEarBack(false);
        KtvControlHelper.Companion.postSettingChanged(2, 3, setting);
        assertEquals(1, receiver.events.size());
        assertSame(setting, receiver.events.get(0).getSetting());
        assertEquals(3, receiver.events.get(0).getChangeType());

        ConsoleLiveSetting again = KtvControlHelper.Companion.loadConsoleSetting();
        assertEquals(80, again.getVoiceVolume());
        assertFalse(again.getEarBack());

        // Another account on the same phone has its own console.
        SessionState.setUserId(610002L);
        assertEquals(50, KtvControlHelper.Companion.loadConsoleSetting().getVoiceVolume());
    }

    @Test
    public void theMusicVolumeIsKeptOnlyWhenTheUserSetsIt() {
        SessionState.setUserId(620001L);
        assertEquals(50, KtvControlHelper.Companion.getDefaultVolume());
        KtvControlHelper.Companion.applyVolume(70, true);
        assertEquals(70, KtvControlHelper.Companion.getDefaultVolume());
        KtvControlHelper.Companion.applyVolume(20, false);
        assertEquals(70, KtvControlHelper.Companion.getDefaultVolume());

        // 0..100 maps onto the player's -5..5.
        assertEquals(-5f, KtvControlHelper.Companion.toGain(0), 0f);
        assertEquals(0f, KtvControlHelper.Companion.toGain(50), 0f);
        assertEquals(5f, KtvControlHelper.Companion.toGain(150), 0f);
    }
}
