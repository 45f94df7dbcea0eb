/*
 * Feeds ActionClickListener one View whose id is switched to each of the three button ids in turn.
 * It checks that the matching callbacks run in that order.
 */
package com.zaltatro.android.kuqun.kuqunchat.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.zaltatro.android.kuqun.KuqunResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A tap on each of the three buttons reaches the listener's matching action. */
@RunWith(RobolectricTestRunner.class)
public class ActionClickListenerTest {

    @Test
    public void eachButtonReachesItsAction() {
        // Each callback appends its digit, so "123" shows both which actions ran and in what
        // order.
        final StringBuilder actions = new StringBuilder();
        ActionClickListener clicks = new ActionClickListener(new ActionClickListener.ActionListener() {
            @Override
            public void onFirstAction() {
                actions.append("1");
            }

            @Override
            public void onSecondAction() {
                actions.append("2");
            }

            @Override
            public void onThirdAction() {
                actions.append("3");
            }
        });
        // One View is reused, with its id changed before each onClick call.
        View button = new View(RuntimeEnvironment.getApplication());
        // bottom_button1, bottom_button2 and button_third are expected to reach the first, second
        // and third action.
        for (int id : new int[]{KuqunResources.id.bottom_button1, KuqunResources.id.bottom_button2, KuqunResources.id.button_third}) {
            button.setId(id);
            clicks.onClick(button);
        }
        assertEquals("123", actions.toString());
    }
}
