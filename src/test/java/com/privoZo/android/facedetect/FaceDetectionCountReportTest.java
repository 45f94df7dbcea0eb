/*
 * Checks how FaceDetection counts frames by request id and reports them through the callback given
 * to init while the engine libraries cannot load. The @Before makes every library load fail and
 * clears AIReport's shared count, so each test starts from zero. releaseNet flushes the counts as
 * one upload; a second flush, after the counts were cleared, uploads null.
 */
package com.privoZo.android.facedetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.privoZo.android.aicore.AIReport;
import com.privoZo.android.aicore.ErrCode;
import com.privoZo.android.aicore.LoadLibs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectionCountReportTest {

    private final List<Map<String, String>> uploads = new ArrayList<>();

    @Before
    public void engineLibrariesMissing() {
        // Answering false for every library set leaves the engine unloaded, so forward refuses
        // each frame.
        LoadLibs.setAiLoadLibsCallBack(names -> false);
        AIReport.clearReqCount();
    }

    private FaceDetection detection() {
        FaceAttribute.FaceAttr info = new FaceAttribute.FaceAttr();
        info.reqID = 13;
        FaceDetection detection = new FaceDetection();
        detection.init("models", info, uploads::add);
        // A long interval, so within these tests only releaseNet produces an upload.
        detection.setTimeInterval(60_000);
        return detection;
    }

    @Test
    public void framesRefusedWithoutEngineAreStillCountedAndFlushedOnRelease() {
        FaceDetection detection = detection();
        int ret = detection.forward(new byte[12], 2, 2, 3, (Object) null);
        detection.forward(new byte[12], 2, 2, 3, (Object) null);
        detection.releaseNet();
        assertEquals(ErrCode.ERR_OF_HAS_BEEN_RELEASED.code, ret);
        assertEquals(1, uploads.size());
        // Refused frames still count: reqID 13 maps to 2, one for each forward call.
        assertEquals("{\"13\":2}", uploads.get(0).get("p1"));
    }

    @Test
    public void countsAreClearedAfterAnUploadSoTheNextFlushCarriesNothing() {
        FaceDetection detection = detection();
        detection.forward(new byte[12], 2, 2, 3, (Object) null);
        detection.releaseNet();
        detection.releaseNet();
        assertEquals(2, uploads.size());
        assertNull(uploads.get(1));
    }
}
