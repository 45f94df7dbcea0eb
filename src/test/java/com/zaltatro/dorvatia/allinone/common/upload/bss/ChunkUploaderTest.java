/*
 * Splits a 700000-byte file into upload parts with ChunkUploader. It checks part numbers, sizes
 * and progress percent, and that the parts joined together equal the file. The first size follows
 * the active network, set here to connected Wi-Fi. After each part, next() records a start and end
 * time and calls adjustChunkSize, so that part's duration sets the next part's size. readNextChunk
 * returns null once the file is used up.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * The parts of a chunked upload (BssUploader2): the first part sized by the network, each next
 * one grown or shrunk by how long the last took, a short tail merged into the last part, and the
 * parts together the whole file.
 */
@RunWith(RobolectricTestRunner.class)
public class ChunkUploaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Reads one part and appends its bytes to the running copy. It then fakes the duration,
     * starting at 10000 ms and ending tookMs later, before the size is adjusted for the next read.
     */
    private ChunkUploader.ChunkData next(ChunkUploader uploader, ByteArrayOutputStream all, long tookMs) throws Exception {
        ChunkUploader.ChunkData chunk = uploader.readNextChunk();
        all.write(chunk.data);
        uploader.setStartTime(10_000L);
        uploader.recordEndTime(10_000L + tookMs);
        uploader.adjustChunkSize();
        return chunk;
    }

    @Test
    public void partsFollowTheSpeedAndMakeUpTheWholeFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        byte[] content = new byte[700_000];
        // A fixed seed keeps the file contents the same across runs.
        new Random(7).nextBytes(content);
        File file = temp.newFile("video.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }

        ChunkUploader uploader = new ChunkUploader(context, file.getPath(), content.length);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        ChunkUploader.ChunkData first = next(uploader, all, 1_000);
        assertEquals(1, first.partNumber);
        // On Wi-Fi the first part is 102400 bytes; 102400 of 700000 is about 14.6 percent,
        // reported as 15.
        assertEquals(102_400, first.data.length);
        assertEquals(15, first.percent);
        // Fast: twice as big. Slow (3.5 s): three quarters.
        assertEquals(204_800, next(uploader, all, 3_500).data.length);
        assertEquals(153_600, next(uploader, all, 1_000).data.length);
        ChunkUploader.ChunkData last = next(uploader, all, 1_000);
        assertEquals(4, last.partNumber);
        // The parts so far total 102400 + 204800 + 153600 = 460800 bytes, so the remaining 239200
        // bytes form part 4 and bring progress to 100.
        assertEquals(239_200, last.data.length);
        assertEquals(100, last.percent);
        // Nothing is left after the last part.
        assertNull(uploader.readNextChunk());
        assertArrayEquals(content, all.toByteArray());
    }
}
