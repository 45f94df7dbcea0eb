package com.zaltatro.ktv.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The coin and bean names of the group chat's texts (KuqunUtilsCommon): taken from the currency
 * config only when it is complete, else the default names stay.
 */
@RunWith(RobolectricTestRunner.class)
public class KCoinUtilTest {

    private static final String FULL = "{\"coinName\":\"金币\",\"beanName\":\"银豆\",\"size_27\":\"u27\","
            + "\"size_33\":\"u33\",\"size_38\":\"u38\",\"size_40\":\"u40\",\"size_160\":\"u160\"}";

    @After
    public void tearDown() {
        KCoinUtil.applyCoinText(null);
    }

    @Test
    public void aCompleteConfigRenamesCoinsAndBeansAndAnIncompleteOneKeepsTheDefaults() {
        KCoinUtil.applyCoinText(FULL);
        assertEquals("送出100金币", KCoinUtil.replaceCoinName("送出100唱币"));
        assertEquals("得到5银豆", KCoinUtil.replaceBeanName("得到5唱豆"));

        // One empty icon rejects the whole config.
        KCoinUtil.applyCoinText(FULL.replace("\"u40\"", "\"\""));
        assertEquals("得到5唱豆", KCoinUtil.replaceBeanName("得到5唱豆"));
        assertEquals("送出100唱币", KCoinUtil.replaceCoinName("送出100唱币"));

        KCoinUtil.applyCoinText("{broken");
        assertEquals("唱币", KCoinUtil.replaceCoinName("唱币"));
        assertEquals(null, KCoinUtil.replaceCoinName(null));
    }
}
