/*
 * Saves two traces to the same cache file and reads the file back record by record, inflating
 * each, to check that both come out in order and unchanged.
 */
package com.zaltatro.common.statistics.dispatch;

import static org.junit.Assert.assertEquals;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

/**
 * The statistics cache (EasyTraceService writes traces it cannot send now; sendCacheFiles replays
 * them): each saved trace is appended as a record of its length and its zlib-compressed bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class BiFileSaverTest {

    /**
     * Clears the application held in AppContext's static field, before and after each test, so
     * none left by an earlier test's application is used here.
     */
    private static void resetAppContext() throws Exception {
        Field field = AppContext.class.getDeclaredField("sApplication");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        resetAppContext();
    }

    @After
    public void tearDown() throws Exception {
        resetAppContext();
    }

    /**
     * Decompresses one record with a zlib Inflater; a record cut short leaves the inflater wanting
     * input before it finishes, which fails the test instead of looping.
     */
    private static String inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && inflater.needsInput()) {
                throw new AssertionError("truncated record");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return out.toString("UTF-8");
    }

    @Test
    public void eachSavedTraceIsAppendedAsALengthAndItsCompressedText() throws Exception {
        // The first trace holds non-ASCII text and 300 x characters, so both UTF-8 multi-byte text
        // and a longer record must survive the round trip.
        String first = "a=1&b=直播&t=" + new String(new char[300]).replace('\0', 'x');
        BiFileSaver.saveContent(first, "statistics_utf81000.dat");
        BiFileSaver.saveContent("second", "statistics_utf81000.dat");

        File file = RuntimeEnvironment.getApplication().getFileStreamPath("statistics_utf81000.dat");
        List<String> records = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] header = new byte[4];
            // Each record opens with a four-byte length; the loop ends at end of file, when fewer
            // than four bytes arrive, and readFully fails on a record shorter than its length.
            while (in.read(header) == 4) {
                byte[] data = new byte[ByteUtils.bytesToInt(header)];
                in.readFully(data);
                records.add(inflate(data));
            }
        }
        assertEquals(2, records.size());
        assertEquals(first, records.get(0));
        assertEquals("second", records.get(1));
    }
}
