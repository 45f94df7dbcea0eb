/*
 * A single Robolectric test builds EmotionContainerPage on the application context and feeds it
 * ten emotions. It then checks that the container view shows the pager and indicator, hides the
 * loading view, and remains the same view object.
 */
package com.zaltatro.android.kuqun.emotion.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.top.EmotionContainerPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * An emotion tab page builds its container from ltf_kuqun_emotion_container and shows the data it
 * is given as pages with a page indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionContainerPageTest {

    @Test
    public void dataOfTwoPagesShowsPagerAndIndicator() {
        // Built on the application context alone, with null and 0 as the other two arguments.
        EmotionContainerPage page = new EmotionContainerPage(RuntimeEnvironment.getApplication(), null, 0);
        View container = page.getView();
        List<EmotionInfo> emotions = new ArrayList<>();
        // Ten emotions with ids 1 to 10; since they make exactly two pages, each page holds
        // between five and nine of them.
        for (int i = 0; i < 10; i++) {
            EmotionInfo info = new EmotionInfo();
            info.setEmoId(i + 1);
            emotions.add(info);
        }
        page.setData(emotions);

        ViewPager pager = container.findViewById(R.id.ltf_kuqun_emotion_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, container.findViewById(R.id.ltf_kuqun_emotion_indicator).getVisibility());
        // Once data is set, the loading view is gone, not merely invisible.
        assertEquals(View.GONE, container.findViewById(R.id.ltf_kuqun_emotion_loading).getVisibility());
        // setData fills the existing container and does not build a new view.
        assertSame(container, page.getView());
    }
}
