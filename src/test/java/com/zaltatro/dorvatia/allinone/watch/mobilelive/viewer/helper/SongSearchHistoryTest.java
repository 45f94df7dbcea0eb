package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.core.common.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The song search panel's history (SongSearchPanel saves its keywords joined by commas): kept
 * only for a signed-in user, read back as the keywords in order, and cleared on request.
 */
@RunWith(RobolectricTestRunner.class)
public class SongSearchHistoryTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        SessionState.setUserId(0);
        SessionState.setLoginTime(0);
    }

    @Test
    public void aSignedInUsersKeywordsComeBackInOrderUntilCleared() {
        SongSearchHistory history = SongSearchHistory.getInstance();
        history.addHistory("late,first");
        assertEquals(0, history.getHistory().size());

        SessionState.setUserId(4242L);
        SessionState.setLoginTime(1700000000L);
        assertEquals(0, history.getHistory().size());
        history.addHistory("newest,older,oldest");
        assertEquals(Arrays.asList("newest", "older", "oldest"), history.getHistory());

        SessionState.setUserId(0);
        assertEquals(0, history.getHistory().size());
        SessionState.setUserId(4242L);
        history.clearHistory();
        assertEquals(0, history.getHistory().size());
    }
}
