/*
 * Clears the session and runs the "getRoomId" handler from LiveWebIpcProvider's command table with
 * an empty Bundle, checking that the result carries 0 under "result".
 */
package com.zaltatro.dorvatia.common.base.livebase;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.web.ipc.entity.IpcResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web bridge's "getRoomId" command, asked by a page while no one is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWebIpcProviderTest {

    @Test
    public void aPageAskingForTheRoomIdWhileLoggedOutGetsZero() {
        TestHost.install();
        // Cleared after TestHost.install, so no earlier login remains when the handler runs.
        SessionState.clearSession();
        IpcResult result = new LiveWebIpcProvider().getCommandHandlers().get("getRoomId")
                .execute(new Bundle(), null, null);
        // The default of -1 tells a missing key from a stored 0, so the assert needs the handler
        // to write 0 itself.
        assertEquals(0L, result.getData().getLong("result", -1L));
    }
}
