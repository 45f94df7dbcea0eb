package com.zaltatro.dorvatia.modul.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.TestHost;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.image.glide4.Glide4Engine;
import com.zaltatro.dorvatia.modul.video.entity.VideoEntity;
import com.zaltatro.dorvatia.modul.video.widget.VideoSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages of the video tab's pager, built as RecommendVideoFragment builds them for a video:
 * each binds its player panel (the player, its controller and, on the play pages, the right bar).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayPagesTest {

    @Before
    public void setUp() {
        // The pages read the host through AppFacade and load the cover through the image loader.
        TestHost.install();
        ImageLoader.setEngine(new Glide4Engine(RuntimeEnvironment.getApplication()));
    }

    private static Fragment show(Fragment page, VideoEntity video) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(VideoPlayFragment2.ARG_VIDEO, video);
        bundle.putInt(VideoPlayFragment2.ARG_FROM, 0);
        bundle.putInt("KEY_PAGE_INDEX", 0);
        page.setArguments(bundle);
        // Started, not resumed: the page binds its views without becoming the visible page, whose
        // play info request would go to the network.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static VideoEntity video(int recommendType, int videoType) {
        VideoEntity video = new VideoEntity();
        video.recommendType = recommendType;
        video.videoType = videoType;
        return video;
    }

    @Test
    public void theVideoAndHandPickPagesBindTheirPlayerControllerAndRightBar() {
        for (Fragment page : new Fragment[]{show(new VideoPlayFragment(), video(1, 1)), show(new HandPickVideoPlayFragment(), video(1, 0))}) {
            assertTrue(page.requireView().findViewById(R.id.fa_mv_play_controller).findViewById(R.id.fa_mv_controller_seekbar) instanceof VideoSeekBar);
            assertTrue(page.requireView().findViewById(R.id.fa_right_bar_like_image) instanceof ImageView);
        }
    }

    @Test
    public void theAiPageBindsItsPlayerAndEntranceDelegates() {
        Fragment page = show(new VideoAiFragment(), video(3, 0));

        assertNotNull(page.requireView().findViewById(R.id.fa_mv_play_controller).findViewById(R.id.fa_mv_controller_play_btn));
    }

    @Test
    public void aVideoPageWhoseViewIsMadeAgainShowsTheAuthorOnTheNewView() {
        VideoEntity video = video(1, 1);
        video.video = new VideoEntity.Video();
        video.starInfo = new VideoEntity.StarInfo();
        video.starInfo.nickName = "甲";
        Fragment page = show(new VideoPlayFragment(), video);
        // Detached and attached again, as a page back from the back stack: the view is made anew.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();

        assertEquals("甲", ((TextView) page.requireView().findViewById(R.id.fx_video_user_name)).getText().toString());
    }
}
