/*
 * Checks the static helpers of LikeStarResources. A combo count becomes one image name per digit,
 * and a count past five digits is clamped to 99999. setIcons with an empty list leaves the held
 * icons in place until clearIcons drops them.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity.LikeStarIconEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LikeStarResourcesTest {

    @Test
    public void aComboCountIsDrawnFromOneDigitImageADigitMostSignificantFirst() {
        // 305 splits into 3, 0 and 5, and each digit becomes a two-digit suffix on the same name
        // prefix.
        assertEquals(Arrays.asList("fa_live_room_like_anim_03", "fa_live_room_like_anim_00",
                "fa_live_room_like_anim_05"), LikeStarResources.buildAnimNames(305));
    }

    @Test
    public void countsAboveFiveDigitsShowAsNinetyNineThousandNineHundredNinetyNine() {
        // 120000 has six digits, so it clamps to five nines.
        assertEquals(Arrays.asList(9, 9, 9, 9, 9), LikeStarResources.splitDigits(120000));
    }

    @Test
    public void anEmptyIconListFromTheServerKeepsTheSkinIconsAlreadyShown() {
        LikeStarIconEntity icon = new Gson().fromJson("{\"url\":\"http://icon/a.png\"}", LikeStarIconEntity.class);
        LikeStarResources.setIcons(Collections.singletonList(icon));

        LikeStarResources.setIcons(Collections.<LikeStarIconEntity>emptyList());

        // Only one icon is held, so the random pick can only be that one.
        assertEquals("http://icon/a.png", LikeStarResources.randomIconUrl());
        LikeStarResources.clearIcons();
        assertFalse(LikeStarResources.hasIcons());
    }
}
