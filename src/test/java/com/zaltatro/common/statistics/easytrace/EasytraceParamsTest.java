/*
 * build joins pairs in order, keeps repeated keys, skips null values and makes =, & and newline in
 * a value spaces, so x=y&z plus newline becomes x y z and a space.
 */
package com.zaltatro.common.statistics.easytrace;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EasytraceParamsTest {

    @Test
    public void pairsJoinInOrderWithValuesEscapedSoTheStringSplitsBack() {
        EasytraceParams params = new EasytraceParams();
        assertEquals("", params.build());
        params.put("a", "x=y&z\n");
        params.put("skipped", null);
        params.putInt("n", 3);
        params.put("n", 4L);
        assertEquals("a=x y z &n=3&n=4", params.build());
    }
}
