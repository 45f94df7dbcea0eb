/*
 * Checks that EntryFunctionHelper reads the bombcat game name from the app config, and that the
 * fruit party name counts as a special game once that value is set. TestHost is installed before
 * each test. The config entry is removed afterwards so the value does not reach other tests.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.common.config.AppConfig;
import com.zaltatro.common.config.ConfigValue;
import com.zaltatro.dorvatia.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The room's entry bar (EntryFunctionHelper): the game entries named by the config open as games.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryFunctionHelperTest {

    @Before
    public void setUp() {
        TestHost.install();
    }

    @After
    public void tearDown() {
        AppConfig.getInstance().getValueMap().remove(KuqunConfigKeys.bombcatGameName);
    }

    @Test
    public void theFruitPartyEntryIsAGameWhenTheConfigNamesTheBombcatGame() {
        // The value is put straight into AppConfig's value map, where the helper reads it back.
        AppConfig.getInstance().getValueMap().put(KuqunConfigKeys.bombcatGameName, new ConfigValue("catGame"));
        assertEquals("catGame", EntryFunctionHelper.getBombcatName());
        assertEquals("fruitParty", EntryFunctionHelper.getFruitPartyName());
        assertTrue(EntryFunctionHelper.isSpecialGame("fruitParty"));
    }
}
