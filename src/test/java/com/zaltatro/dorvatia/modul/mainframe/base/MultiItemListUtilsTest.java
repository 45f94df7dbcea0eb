/*
 * Checks how MultiItemListUtils numbers room items in a mixed list where any other entry, here a
 * String, breaks the rows. The layout helper writes each room as position/span index and each
 * other entry as a dash.
 */
package com.zaltatro.dorvatia.modul.mainframe.base;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiItemListUtilsTest {

    private static String layout(List<Object> data) {
        StringBuilder out = new StringBuilder();
        for (Object item : data) {
            if (item instanceof CategoryBaseInfo) {
                CategoryBaseInfo room = (CategoryBaseInfo) item;
                out.append(room.getItemPosition()).append('/').append(room.getItemSpanIndex()).append(' ');
            } else {
                out.append("- ");
            }
        }
        return out.toString().trim();
    }

    @Test
    public void removingARoomRenumbersTheRoomsAfterItAndRestartsTheRowAfterABanner() {
        List<Object> data = new ArrayList<Object>(Arrays.asList(new CategoryBaseInfo(), new CategoryBaseInfo(),
                "banner", new CategoryBaseInfo(), new CategoryBaseInfo(), new CategoryBaseInfo()));
        // Worked example with 2 columns: rooms 0 and 1 fill a row. The banner restarts the row, so
        // room 2 gets span 0 while its position keeps counting, giving "0/0 1/1 - 2/0 3/1 4/0".
        MultiItemListUtils.updateItemPositions(data, 0, 2);
        assertEquals("0/0 1/1 - 2/0 3/1 4/0", layout(data));

        MultiItemListUtils.removeItem(data, 0, 2);
        assertEquals("0/0 - 1/0 2/1 3/0", layout(data));

        // Index 9 is past the end of the five-item list and must not throw. Index 3 is the room
        // shown as "2/1", so the last room moves up to position 2, span 1.
        MultiItemListUtils.removeItem(data, 9, 2);
        MultiItemListUtils.removeItem(data, 3, 2);
        assertEquals("0/0 - 1/0 2/1", layout(data));
    }
}
