package com.zaltatro.android.kuqun.kuqunchat.linklive.doublelive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A compact seat head animates each member switch; a switch that comes while the previous one is
 * still running replaces it, so the seat ends up showing the latest member.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunLiveHeadRelativeLayoutTest {

    @Test
    public void aMemberTakingTheSeatWhileTheLastOneShrinksAwayStaysOnIt() {
        TestHost.install();
        KuqunLiveHeadRelativeLayout head = new KuqunLiveHeadRelativeLayout(RuntimeEnvironment.getApplication());
        head.setCompact(true);
        head.setMember(new KuQunMember(11), false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The seat is left and taken again before the leaving member has shrunk away.
        head.setMember(null, false, false);
        head.setMember(new KuQunMember(22), false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(22, head.getMemberId());
    }
}
