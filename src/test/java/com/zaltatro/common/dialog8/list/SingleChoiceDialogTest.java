/*
 * Shows a SingleChoiceDialog with two choices and checks that its listView sits inside the dialog
 * window's decor view and is shown.
 */
package com.zaltatro.common.dialog8.list;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The choice list that the dialog inflates is put into the dialog, so its rows can be seen. */
@RunWith(RobolectricTestRunner.class)
public class SingleChoiceDialogTest {

    @Test
    public void theChoiceListIsPartOfTheShownDialog() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SingleChoiceDialog dialog = new SingleChoiceDialog(page,
                new CharSequence[]{"one", "two"}, null, 1);
        dialog.show();

        View root = dialog.getWindow().getDecorView();
        View list = dialog.listView;
        View parent = list;
        // Climbs the parent chain, ending at the decor view if the list is inside it, or at null
        // once a parent is not a View.
        while (parent != null && parent != root) {
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        assertNotNull("the list is not in the dialog", parent);
        // isShown also requires every ancestor to be visible, not just attached.
        assertTrue(list.isShown());
    }
}
