package com.zaltatro.dorvatia.allinone.common.helper;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The length cap of input fields such as the live title (VideoLivePrepareDelegate): text past the
 * cap is cut, a full field takes nothing more, and a character outside ASCII counts as two ASCII.
 */
@RunWith(RobolectricTestRunner.class)
public class TextLengthFilterTest {

    private static EditText field(int max) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.setFilters(new InputFilter[] {new TextLengthFilter(max)});
        return field;
    }

    @Test
    public void textPastTheCapIsCutAndAFullFieldTakesNothingMore() {
        EditText title = field(4);
        title.setText("abcdefghij");
        assertEquals("abcdefgh", title.getText().toString());
        title.append("x");
        assertEquals("abcdefgh", title.getText().toString());

        EditText chinese = field(4);
        chinese.setText("你好世界啊");
        assertEquals("你好世界", chinese.getText().toString());
        // Replacing a selection frees its room first.
        chinese.getText().replace(0, 1, "我");
        assertEquals("我好世界", chinese.getText().toString());
    }
}
