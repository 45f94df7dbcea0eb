package com.zaltatro.android.kuqun.kuqunchat.guess.playing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.guess.playing.presenter.KuQunGuessGamePresenter;
import com.zaltatro.android.kuqun.kuqunchat.guess.playing.view.KuQunGuessSongPanelView;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

/**
 * A guess-song game played in the room (KuQunTopMenuDelegate hands the game messages to
 * KuQunGuessGamePresenter, which drives the guess panel): the 190 message starts the game's clock,
 * 3 seconds of countdown, then per question 8 seconds of listening and 4 of answering.
 */
@RunWith(RobolectricTestRunner.class)
public class KuQunGuessPlayingTest {

    private final TestScheduler clock = new TestScheduler();
    private KuQunGuessSongPanelView panel;
    private KuQunGuessGamePresenter presenter;

    @Before
    public void setUp() {
        TestHost.install();
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        panel = new KuQunGuessSongPanelView(RuntimeEnvironment.getApplication());
        presenter = new KuQunGuessGamePresenter(panel);
        // Two questions whose ids are the question bank's, not their numbers in the game.
        MsgEntity start = new MsgEntity();
        start.msgtype = 190;
        start.message = "{\"gameid\":\"g7\",\"memberid\":5,\"roomid\":9,\"needs\":1,\"questions\":["
                + "{\"id\":101,\"hash\":\"h1\",\"duration\":15000,\"answer\":1,\"options\":[{\"id\":1,\"name\":\"a\"},{\"id\":2,\"name\":\"b\"}]},"
                + "{\"id\":102,\"hash\":\"h2\",\"duration\":15000,\"answer\":2,\"options\":[{\"id\":1,\"name\":\"c\"},{\"id\":2,\"name\":\"d\"}]}]}";
        presenter.onMessage(start);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        presenter.release();
        RxJavaHooks.reset();
    }

    private void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theClockRunsIntoTheAnswerTimeOfEachQuestion() {
        // Second 11 is the first answer second of question 1, second 23 that of question 2, the
        // last one, which shows the time to the end instead.
        pass(12);
        assertNotNull(findText(panel, "请作答 3"));
        pass(12);
        assertNotNull(findText(panel, "第 2 题  已答对 0 题"));
        assertNotNull(findText(panel, "距结束 4 秒  已答对 0 题"));
    }

    @Test
    public void foldingAndOpeningThePanelDuringTheGameKeepsTheStartButtonHidden() {
        pass(5);
        findText(panel, "收起").performClick();
        findText(panel, "展开").performClick();
        assertEquals(View.GONE, findText(panel, "发起猜歌红包").getVisibility());
    }
}
