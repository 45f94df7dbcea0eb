/*
 * Parses a list of sampling rules into ApmSampleConfig and reads back the rate for each data type.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

import static org.junit.Assert.assertEquals;

import com.zaltatro.dorvatia.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApmSampleConfigTest {

    @Test
    public void aDataTypesOwnRateAppliesInsideItsWindowElseTheGlobalRateAndWithoutRulesNothingIsSampled() {
        TestHost.install();
        ApmSampleConfig config = ApmSampleConfig.getInstance();
        config.parseConfig("[{\"id\":\"all\",\"sample\":20},"
                + "{\"id\":\"3\",\"sample\":50,\"start_time\":0,\"end_time\":0},"
                + "{\"id\":\"4\",\"sample\":70,\"start_time\":0,\"end_time\":1000},"
                + "{\"id\":\"6\",\"sample\":-1},{\"id\":\"seven\",\"sample\":5}]");
        // Type 3's 0/0 window counts as no window, so its own rate of 50 applies. Type 4's window
        // of 0 to 1000 does not apply, type 6's -1 falls back, and type 9 has no rule, so each of
        // these gets the all rate of 20.
        assertEquals(50, config.getSample(3));
        assertEquals(20, config.getSample(4));
        assertEquals(20, config.getSample(6));
        assertEquals(20, config.getSample(9));

        config.parseConfig("not json");
        // Unparsable input drops every earlier rule, which leaves -1.
        assertEquals(-1, config.getSample(3));
    }
}
