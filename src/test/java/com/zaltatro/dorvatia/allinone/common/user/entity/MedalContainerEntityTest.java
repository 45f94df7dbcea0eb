/*
 * Sorts medals by light level with LightedMedalComparator and counts the lit ones. Input levels
 * 0,2,1,0,1,2 come out as 1,1,2,2,0,0, so level 1 comes first, then 2, then 0. The count is 2, the
 * number of medals at level 1.
 */
package com.zaltatro.dorvatia.allinone.common.user.entity;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedalContainerEntityTest {

    @Test
    public void litMedalsComeFirstThenHalfLitThenDarkAndOnlyLitOnesCount() {
        List<MedalEntity> medals = new ArrayList<>();
        for (int light : new int[]{0, 2, 1, 0, 1, 2}) {
            MedalEntity medal = new MedalEntity();
            medal.medallight = light;
            medals.add(medal);
        }
        Collections.sort(medals, new MedalContainerEntity.LightedMedalComparator());
        StringBuilder order = new StringBuilder();
        for (MedalEntity medal : medals) {
            order.append(medal.medallight);
        }
        assertEquals("112200", order.toString());
        assertEquals(2, MedalContainerEntity.getLightedMedalCount(medals));
    }
}
