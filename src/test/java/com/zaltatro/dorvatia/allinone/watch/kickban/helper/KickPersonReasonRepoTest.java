/*
 * Checks KickPersonReasonRepo's singleton when there are no server reasons. It returns five
 * default KickReasonItems, the first of type 1 and the last of type 0. Changing the selection on a
 * returned list does not carry over to the next getReasons call.
 */
package com.zaltatro.dorvatia.allinone.watch.kickban.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickReasonItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KickPersonReasonRepoTest {

    @Test
    public void withoutServerReasonsTheKickDialogOffersTheFiveDefaultsWithTheFirstPreselectedEachTime() {
        List<KickReasonItem> reasons = KickPersonReasonRepo.getInstance().getReasons();
        assertEquals(5, reasons.size());
        assertEquals(1, reasons.get(0).getType());
        assertEquals(0, reasons.get(4).getType());
        assertTrue(reasons.get(0).isSelected());

        reasons.get(0).setSelected(false);
        reasons.get(3).setSelected(true);
        // After the selection edits on the earlier list, a fresh call again has item 0 selected
        // and item 3 unselected.
        reasons = KickPersonReasonRepo.getInstance().getReasons();
        assertEquals(5, reasons.size());
        assertTrue(reasons.get(0).isSelected());
        assertFalse(reasons.get(3).isSelected());
    }
}
