/*
 * Feeds ApmRecords to the transaction, load-and-delay, delay-datetime, live-delay and
 * load-time-ratio processors and checks the string parameters each one writes. Each duration is
 * the difference between two named timestamps.
 */
package com.zaltatro.common.apm.auto.processor;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.apm.auto.store.model.ApmRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * How a finished APM measurement becomes report parameters (ApmRecordDispatcher runs the
 * processors of its key): the durations between its time points, and 0 for a span one of whose
 * ends was never marked.
 */
@RunWith(RobolectricTestRunner.class)
public class ApmProcessorsTest {

    /**
     * Puts the i-th value under the i-th of the six names and skips any value not above 0, so that
     * point stays unmarked; it also adds roomid 88.
     */
    private static ApmRecord record(long... pairs) {
        ApmRecord record = new ApmRecord("enter_room");
        String[] names = {"start", "end", "loadtime_start", "loadtime_end", "delay_start", "delay_end"};
        for (int i = 0; i < pairs.length; i++) {
            if (pairs[i] > 0) {
                record.getTimestamps().put(names[i], pairs[i]);
            }
        }
        record.getAttributes().put("roomid", "88");
        return record;
    }

    @Test
    public void aTransactionListsItsStepsInTimeOrderWithTheTimeOfEach() {
        // The timestamps go in out of time order, yet the output is sorted: stream comes 1250 −
        // 1000 = 250 after start, socket 350 later, end 300 later, and datetime is the 900 from
        // start to end.
        ApmRecord record = new ApmRecord("enter_room");
        record.getTimestamps().put("end", 1900L);
        record.getTimestamps().put("start", 1000L);
        record.getTimestamps().put("socket", 1600L);
        record.getTimestamps().put("stream", 1250L);
        Map<String, String> params = new TransactionProcessor().process(record, new HashMap<String, String>());
        assertEquals("start-stream(250)-socket(350)-end(300)", params.get("transaction"));
        assertEquals("900", params.get("datetime"));
    }

    @Test
    public void aSpanWithoutBothEndsCountsZero() {
        // load 1100..1500, delay started at 1200 but never ended
        Map<String, String> params = new LoadAndDelayProcessor().process(
                record(1000, 2000, 1100, 1500, 1200, 0), new HashMap<String, String>());
        // datetime is 2000 − 1000, loadtime is 1500 − 1100 = 400, delay is 0 because delay_end is
        // missing, and roomid is copied from the attributes.
        assertEquals("1000", params.get("datetime"));
        assertEquals("400", params.get("loadtime"));
        assertEquals("0", params.get("delay"));
        assertEquals("88", params.get("roomid"));

        // With no delay_start, the delay-datetime processor gives 0.
        assertEquals("0", new DelayDatetimeProcessor().process(record(1000, 2000, 0, 0, 0, 1300),
                new HashMap<String, String>()).get("datetime"));
        Map<String, String> live = new LiveDelayProcessor().process(record(1000, 2000, 0, 0, 1200, 1300),
                new HashMap<String, String>());
        // This processor puts the whole span, 2000 − 1000, under delay and the delay span, 1300 −
        // 1200, under datetime.
        assertEquals("1000", live.get("delay"));
        assertEquals("100", live.get("datetime"));

        ApmRecord ratio = record(1000, 1400);
        ratio.getAttributes().put("delay", "100");
        // The delay attribute divided by the 400-long span: 100 / 400 = 0.25.
        assertEquals("0.25", new LoadTimeRatioProcessor().process(ratio, new HashMap<String, String>()).get("datetime"));
    }
}
