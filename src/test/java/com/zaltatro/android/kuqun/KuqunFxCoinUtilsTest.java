package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.stat.KuqunStatStore;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The group room's currency words: inside the live app the room's texts name the coin and the
 * bean as the base config says (KuqunUtilsCommon.getCoinString / getCoinValue), all from the
 * config or all the built-in names.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunFxCoinUtilsTest {

    /** A new process: the names have not been worked out yet. */
    private static void newProcess() throws Exception {
        for (String name : new String[]{"coinName", "beanName", "coinImageUrl"}) {
            Field field = KuqunFxCoinUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        TestHost.install();
        newProcess();
        KuqunFxCoinUtils.setFxCoinEnabled(true);
    }

    @After
    public void tearDown() throws Exception {
        KuqunStatStore.getInstance().setStarCurrency("");
        KuqunFxCoinUtils.setFxCoinEnabled(false);
        newProcess();
    }

    @Test
    public void theRoomsTextsNameTheCurrencyTheBaseConfigGives() {
        KuqunStatStore.getInstance().setStarCurrency(
                "{\"coinName\":\"Gold\",\"beanName\":\"Bean\",\"size_33\":\"https://img.example/gold33.png\"}");
        assertEquals("Send 10 Gold", KuqunUtilsCommon.getCoinString("Send 10 唱币"));
        assertEquals("Got 5 Bean, 6 Bean", KuqunUtilsCommon.getCoinValue("Got 5 唱豆, 6 唱豆"));
        assertEquals("https://img.example/gold33.png",
                KuqunFxCoinUtils.getFxImageUrl(KuqunFxCoinUtils.FX_IMAGE_SIZE.FX_IMAGE_SIZE_33));
        assertEquals("", KuqunFxCoinUtils.getFxImageUrl(48));
        assertEquals("no currency here", KuqunUtilsCommon.getCoinString("no currency here"));
    }

    @Test
    public void anIncompleteConfigGivesAllTheBuiltInNames() {
        KuqunStatStore.getInstance().setStarCurrency("{\"coinName\":\"Gold\",\"beanName\":\"\"}");
        assertEquals("10 星币", KuqunUtilsCommon.getCoinString("10 唱币"));
        assertEquals("5 星豆", KuqunUtilsCommon.getCoinValue("5 唱豆"));
    }
}
