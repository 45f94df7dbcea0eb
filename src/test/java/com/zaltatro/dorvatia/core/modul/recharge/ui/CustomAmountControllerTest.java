/*
 * Builds by hand the four views that the controller binds by id, inside a plain LinearLayout,
 * instead of inflating a layout. The test then drives the input field and the confirm button and
 * records each onConfirm call. Only onConfirm is recorded; the focus and text callbacks stay
 * empty.
 */
package com.zaltatro.dorvatia.core.modul.recharge.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.res.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The recharge page's own-amount input: at most six digits, no leading zero, and the confirm
 * button hands the amount to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomAmountControllerTest {

    @Test
    public void theAmountTakesAtMostSixDigitsWithoutALeadingZeroAndIsConfirmedByTheButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        View close = new View(activity);
        close.setId(ResourceIds.id.keyboard_close);
        View tip = new View(activity);
        tip.setId(ResourceIds.id.custom_amount_tip);
        View confirm = new View(activity);
        confirm.setId(ResourceIds.id.confirm_button);
        EditText input = new EditText(activity);
        input.setId(ResourceIds.id.amount_input);
        root.addView(close);
        root.addView(tip);
        root.addView(confirm);
        root.addView(input);
        // Setting the root as content attaches the views to the activity's window before the
        // controller binds them.
        activity.setContentView(root, new FrameLayout.LayoutParams(-1, -1));

        CustomAmountController controller = new CustomAmountController(activity, false);
        // bindView looks the views up inside root, so every id has to be set before this call.
        controller.bindView(root);
        List<String> confirmed = new ArrayList<>();
        controller.setListener(new CustomAmountController.AmountInputListener() {
            @Override
            public void onFocusChanged(View v, boolean hasFocus) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onConfirm(boolean hasCloseKeyboard, String inputAmount) {
                confirmed.add(hasCloseKeyboard + " " + inputAmount);
            }
        });

        // Typing "12345" and then "678" would make eight digits, but only the first six are kept,
        // so the amount is "123456".
        input.setText("12345");
        input.append("678");
        assertEquals("123456", controller.getAmount());
        // Once six digits are in, another append changes nothing.
        input.append("9");
        assertEquals("123456", controller.getAmount());

        // A leading zero clears the whole value: "05" gives "", not "5".
        controller.setAmount("05");
        assertEquals("", controller.getAmount());

        controller.setAmount("300");
        // The confirm button reports hasCloseKeyboard as true together with the amount, so exactly
        // one entry, "true 300", is recorded.
        confirm.performClick();
        assertEquals("[true 300]", confirmed.toString());
    }
}
