/*
 * Binds a singer's name and level into plain TextViews built on the application context, then
 * reads back text, visibility, layout width and the right compound drawable. setNameAndLevelLabel
 * drives a two-view row and setNameWithLevelAndLive a single title view. Each is called twice on
 * the same views, to show that the second binding undoes what the first set.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingerNameBinderTest {

    @Test
    public void aSingerAnchorsRowShowsItsLevelAndAReusedRowOfAnotherRoomDropsIt() {
        Context context = RuntimeEnvironment.getApplication();
        SingerExtEntity singer = new SingerExtEntity();
        singer.setLevel(3);

        LinearLayout row = new LinearLayout(context);
        TextView name = new TextView(context);
        TextView level = new TextView(context);
        // The name starts at WRAP_CONTENT with weight 1, so the binder's change of its width to 0
        // can be seen.
        row.addView(name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 40, 1f));
        row.addView(level);
        SingerNameBinder.setNameAndLevelLabel(name, level, "Amy", true, singer);
        assertEquals("歌手Lv.3", level.getText().toString());
        assertEquals(View.VISIBLE, level.getVisibility());
        // In a LinearLayout, width 0 with weight 1 lets the name take the space left beside the
        // level label. The false call that follows puts the width back to WRAP_CONTENT.
        assertEquals(0, name.getLayoutParams().width);
        SingerNameBinder.setNameAndLevelLabel(name, level, "Bob", false, singer);
        assertEquals(View.GONE, level.getVisibility());
        assertEquals("Bob", name.getText().toString());
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, name.getLayoutParams().width);

        TextView title = new TextView(context);
        // With the last flag true, a prefix goes before the name and a drawable is set at index 2
        // of getCompoundDrawables, the right side.
        SingerNameBinder.setNameWithLevelAndLive(title, "Amy", true, singer, true);
        assertEquals("[新开播]Amy", title.getText().toString());
        assertNotNull(title.getCompoundDrawables()[2]);
        // A null name gives empty text, and a false flag removes the right drawable even though
        // the singer is still passed.
        SingerNameBinder.setNameWithLevelAndLive(title, null, true, singer, false);
        assertEquals("", title.getText().toString());
        assertNull(title.getCompoundDrawables()[2]);
    }
}
