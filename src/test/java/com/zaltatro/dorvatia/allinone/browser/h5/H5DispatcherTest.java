/*
 * Checks how H5Dispatcher routes commands by number. A primary handler runs before the main
 * handler for the same command, the fallback takes commands with no main handler, and delivery
 * waits for the main looper.
 */
package com.zaltatro.dorvatia.allinone.browser.h5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class H5DispatcherTest {

    private final List<String> heard = new ArrayList<>();

    private H5CommandHandler handler(final String name) {
        return command -> heard.add(name + command.getCmd());
    }

    private void dispatch(H5Dispatcher dispatcher, int cmd) {
        H5Command command = new H5Command();
        command.setCmd(cmd);
        dispatcher.dispatch(command);
    }

    @Test
    public void primarySeesEveryCommandAndFallbackOnlyWhatNoMainHandlerTakes() {
        H5Dispatcher dispatcher = new H5Dispatcher()
                .register(handler("main"), 1, 2)
                .registerPrimary(handler("primary"), 1)
                .registerFallback(handler("fallback"));

        dispatch(dispatcher, 1);
        dispatch(dispatcher, 3);
        dispatcher.unregister(2);
        // After unregister(2), command 2 has no main handler, so the fallback gets it; a null
        // command is ignored.
        dispatch(dispatcher, 2);
        dispatcher.dispatch(null);
        // Nothing has run yet, because dispatch only posts the work to the main looper.
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("primary1", "main1", "fallback3", "fallback2"), heard);

        heard.clear();
        dispatch(dispatcher, 1);
        // cancelPending drops the posted delivery of command 1 before the looper runs it.
        dispatcher.cancelPending();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, heard.size());
    }
}
