/*
 * Lays out a 100-wide UserCenterHobbyLayout that holds four 60-by-20 children. Two children cannot
 * share a row, since 120 exceeds 100, so each child takes its own row and the fourth starts at 3 ×
 * 20 = 60.
 */
package com.zaltatro.android.userCenter.newest.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The hobby flow layout is as tall as the rows its children are laid out in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterHobbyLayoutTest {

    @Test
    public void fourChildrenThatFitOneARowMeasureFourRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterHobbyLayout layout = new UserCenterHobbyLayout(activity);
        for (int i = 0; i < 4; i++) {
            layout.addView(new View(activity), new UserCenterHobbyLayout.LayoutParams(60, 20));
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getTop is set only by a layout pass, so measuring alone would not be enough.
        layout.layout(0, 0, 100, layout.getMeasuredHeight());

        assertEquals(60, layout.getChildAt(3).getTop());
        // Four rows of 20 give 80, with no space between them.
        assertEquals(80, layout.getMeasuredHeight());
    }
}
