/*
 * Checks that PackPropListAdapter's selection follows the selected item when an item in front of
 * it is consumed.
 */
package com.zaltatro.android.kuqun.packprop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The pack prop grid: consuming items keeps the highlighted selection on the chosen item.
 */
@RunWith(RobolectricTestRunner.class)
public class PackPropListAdapterTest {

    private static PackagePropItem item(int id) {
        PackagePropItem item = new PackagePropItem();
        item.setId(id);
        // Each item holds one unit, so consuming one takes it out of the grid, which is what
        // shifts the later items.
        item.setProp_num(1);
        return item;
    }

    @Test
    public void consumingAnItemBeforeTheSelectionKeepsTheSelectedItem() {
        PackagePropItem first = item(1);
        PackagePropItem second = item(2);
        PackagePropItem third = item(3);
        PackPropListAdapter adapter = new PackPropListAdapter(RuntimeEnvironment.getApplication(), false);
        adapter.setData(Arrays.asList(first, second, third));
        adapter.setSelectedPosition(2);

        // consumeItem reports true when it has consumed the given item.
        assertTrue(adapter.consumeItem(first, 1, null, false));

        // Worked case: [1, 2, 3] with index 2 (item 3) selected; item 1 is removed, leaving [2,
        // 3], so item 3 is now at index 1.
        assertEquals(1, adapter.getSelectedPosition());
        assertSame(third, adapter.getSelectedItem());
    }
}
