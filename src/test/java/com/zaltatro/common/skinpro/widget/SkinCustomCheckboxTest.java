/*
 * Checks that SkinCustomCheckbox tints its button drawable with the skin colour of its current
 * checked state.
 */
package com.zaltatro.common.skinpro.widget;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinCustomCheckboxTest {

    @Test
    public void eachDrawableTakesItsOwnStateColour() {
        SkinCustomCheckbox box = new SkinCustomCheckbox(RuntimeEnvironment.getApplication());

        // The unchecked box starts with the COMMON_WIDGET colour filter and checking it swaps in
        // the BASIC_WIDGET one, both taken from SkinManager2 so the test follows the current
        // skin's colours.
        int checked = SkinManager2.getInstance().getColor(YSSkinColorType.BASIC_WIDGET);
        int unchecked = SkinManager2.getInstance().getColor(YSSkinColorType.COMMON_WIDGET);
        assertEquals(SkinManager2.getColorFilter(unchecked), box.getButtonDrawable().getColorFilter());
        box.setChecked(true);
        assertEquals(SkinManager2.getColorFilter(checked), box.getButtonDrawable().getColorFilter());
    }
}
