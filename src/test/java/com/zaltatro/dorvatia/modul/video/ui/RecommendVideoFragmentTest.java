/*
 * Checks the sequence of page numbers RecommendVideoFragment asks for, using a subclass whose
 * request() records each page and its callback instead of sending anything. The test attaches the
 * subclass to a started host and answers the first request with an empty list that reports a next
 * page. It then asks for the next page and reselects the tab before answering it, so the recorded
 * pages show the refresh asking for page 1 again.
 */
package com.zaltatro.dorvatia.modul.video.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.entity.VideoResultEnity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video tab's feed: the pages it asks for as the viewer scrolls and refreshes. */
@RunWith(RobolectricTestRunner.class)
public class RecommendVideoFragmentTest {

    /** Answers nothing by itself; the test answers each request. */
    public static class Feed extends RecommendVideoFragment {
        final List<Integer> pages = new ArrayList<>();
        /**
         * Kept in the same order as pages, so index 0 is the callback of the first request.
         */
        final List<NetworkCallbacks.ObjectCallback<VideoResultEnity>> callbacks = new ArrayList<>();

        @Override
        protected void request(int page, NetworkCallbacks.ObjectCallback<VideoResultEnity> callback) {
            pages.add(page);
            callbacks.add(callback);
        }
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsAsksForTheFirstPageAgain() {
        TestHost.install();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        Feed feed = new Feed();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        VideoResultEnity first = new VideoResultEnity();
        first.list = new ArrayList<VideoEntity>();
        // hasNextPage of 1 tells the fragment there is more to load, so the following
        // loadPage(false) asks for page 2.
        first.hasNextPage = 1;
        feed.callbacks.get(0).onSuccess(first);

        // false asks for the next page, recorded as 2, instead of a refresh; its callback is never
        // answered.
        feed.loadPage(false);
        // The viewer reselects the tab before page 2 has come back.
        feed.onTabReselected();

        assertEquals(Arrays.asList(1, 2, 1), feed.pages);
    }
}
