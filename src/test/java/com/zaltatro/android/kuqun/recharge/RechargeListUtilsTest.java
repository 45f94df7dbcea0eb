/*
 * Checks RechargeListUtils.getBonusDescription over four panels, each with an amount, a spec and a
 * text.
 */
package com.zaltatro.android.kuqun.recharge;

import static org.junit.Assert.assertEquals;

import com.zaltatro.android.kuqun.recharge.bean.RechargePannelBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RechargeListUtilsTest {

    private static RechargePannelBean pannel(long rmb, int spec, String text) {
        RechargePannelBean bean = new RechargePannelBean();
        bean.setRmb(rmb);
        bean.setSpec(spec);
        bean.setText(text);
        return bean;
    }

    private final List<RechargePannelBean> pannels = Arrays.asList(
            pannel(6, 1, "first6"), pannel(30, 1, "first30"), pannel(100, 2, "big100"), pannel(10, 0, "plain"));

    @Test
    public void theBonusNamesTheHighestReachedFirstAndLargeRechargeOnce() {
        // Worked case at 120 with true: the spec 2 panel at 100 is reached, giving "big100", and
        // the highest spec 1 panel reached is 30, giving "first30"; the 6 panel and the spec 0
        // panel are not named.
        assertEquals("说明：额外获得big100first30", RechargeListUtils.getBonusDescription(pannels, true, 120));
        assertEquals("说明：额外获得big100", RechargeListUtils.getBonusDescription(pannels, false, 120));
        // Nothing is reached at 5, so the result is an empty string without the "说明：" prefix.
        assertEquals("", RechargeListUtils.getBonusDescription(pannels, true, 5));
    }
}
