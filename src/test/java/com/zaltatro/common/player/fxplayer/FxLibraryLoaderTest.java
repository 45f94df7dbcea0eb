package com.zaltatro.common.player.fxplayer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.mic.MicPusherUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Without the player's native libraries (as on a JVM), loadLibrary answers false and the calls it
 * guards fall back instead of reaching native code: the pusher clock is the system clock, the
 * key decryptor gives no key, and the quality report of a mic session ends quietly.
 */
@RunWith(RobolectricTestRunner.class)
public class FxLibraryLoaderTest {

    @Test
    public void withoutTheNativeLibrariesTheGuardedCallsFallBack() {
        assertFalse(FxLibraryLoader.loadLibrary());

        long before = System.currentTimeMillis();
        long clock = PusherUtil.getCTime();
        assertTrue(clock >= before && clock <= System.currentTimeMillis());

        assertNull(MicPusherUtil.zegoDecrypt(new byte[]{0x0a, 0x0b}));
        MicPusherUtil.stopReport(true);
        // A second try loads again and answers the same.
        assertFalse(FxLibraryLoader.loadLibrary());
    }
}
