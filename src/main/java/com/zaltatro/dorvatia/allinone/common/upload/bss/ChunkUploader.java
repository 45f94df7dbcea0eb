/*
 * Splits a file into chunks that are read in order, sizing each next chunk from the timing of the
 * previous one. Per chunk, a caller sets the start time, reads with readNextChunk, sends, records
 * the end time, then calls adjustChunkSize before the next read. offset and partNumber advance
 * only inside readNextChunk. By default chunks are sized from an interval table; once
 * setNetworkLevel has been called, a network-level formula is used instead. Both modes clamp the
 * size and fold a small tail into the last chunk.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChunkUploader
{

    private final Context context;
    private final String filePath;
    private long lastInterval = 0;
    private long totalTransferred; //累计的分片上传耗时
    private long endTime = 0;
    private long startTime = 0;
    private long chunkSize = 0;
    /**
     * Bytes read so far, which is also where the next chunk starts. readNextChunk returns null
     * once offset reaches fileLength.
     */
    private long offset = 0;
    private long fileLength = 0;
    /**
     * Part numbers start at 1 and rise by one for each chunk returned.
     */
    private int partNumber = 1;
    private int speedFactor = 0;
    private boolean speedLimited = false;

    public ChunkUploader(Context context, String filePath, long fileLength)
    {
        this.context = context;
        this.filePath = filePath;
        this.fileLength = fileLength;
        // Never exceeds the file length, so a file smaller than the base size is read in one
        // chunk.
        this.chunkSize = limitChunkSize(fileLength);
    }

    public void setNetworkLevel(int networkLevel)
    {
        speedLimited = true;
        // Switches to speed-based sizing for good. The factor is level/8 rounded: level 20 gives
        // 2.5, which rounds to 3, and levels 0 to 3 give 0, which turns off the time correction.
        speedFactor = Math.round((float) networkLevel / 8);
    }

    /**
     * 按网络类型取初始分片大小
     */
    public long limitChunkSize(long fileLength)
    {
        // The default base is 102400 bytes. Network type 0 or 3 raises it to 524288 bytes, and
        // type 2 to 512000 bytes.
        long chunkSize = 1024 * 100;
        switch (NetworkUtils.getNetworkType(context))
        {
            case 0:
            case 3:
                chunkSize = 1024 * 512;
                break;
            case 2:
                chunkSize = 500 * 1024;
                break;
            default:
                break;
        }
        // A zero-length file gives a chunk size of 0.
        return Math.min(fileLength, chunkSize);
    }

    public void adjustChunkSize()
    {
        if (speedLimited)
        {
            // Speed mode ignores lastInterval and works directly from endTime minus startTime.
            this.chunkSize = computeSpeedChunkSize();
        } else
        {
            this.chunkSize = computeChunkSize(lastInterval, chunkSize, fileLength, offset);
        }
    }

    /**
     * 根据上传速度动态计算chunkSize
     */
    private long computeChunkSize(long interval, long chunkSize, long fileTotalLength, long upProgressLength)
    {
        long fixChunkSize = 0l;
        // With no recorded interval the size is kept, before clamping. Example: a 200 KiB size
        // with a 1200 ms interval doubles to 400 KiB, 3500 ms gives 150 KiB, and anything over
        // 4000 ms falls back to the network base size.
        if (interval <= 0)
        {
            fixChunkSize = chunkSize;
        } else
        {
            if (interval <= 1500)
            {
                fixChunkSize = chunkSize * 2;
            } else if (interval > 1500 && interval <= 2500)
            {

                fixChunkSize = (long) (chunkSize * 1.25);
            } else if (interval > 2500 && interval <= 3000)
            {

                fixChunkSize = chunkSize;
            } else if (interval > 3000 && interval <= 4000)
            {

                fixChunkSize = (long) (chunkSize * 0.75);
            } else if (interval > 4000)
            {

                fixChunkSize = limitChunkSize(fileTotalLength);
            }
        }
        // Keeps the size between 100 KiB and 2 MiB. Any value at or below 100 KiB becomes exactly
        // 100 KiB.
        if (fixChunkSize > 1024 * 1024 * 2)
        {
            fixChunkSize = 1024 * 1024 * 2;
        }
        if (fixChunkSize <= 1024 * 100)
        {
            fixChunkSize = 1024 * 100;
        }
        long newRemain = fileTotalLength - upProgressLength;//获取当前剩余的数据
        if (upProgressLength + fixChunkSize > fileTotalLength)
        {//如果当前位置+要发送的分段大小>文件实际大小
            fixChunkSize = newRemain;//下一次 分段大小取当前上传结束位置到文件末尾的大小 长度为实际剩余的长度
        }
        // Example: with 500 KiB remaining and a 400 KiB size, 100 KiB would be left, which is
        // below 200 KiB, so all 500 KiB go into one chunk. A last chunk can therefore exceed 2 MiB
        // by up to half.
        if ((newRemain - fixChunkSize) < (fixChunkSize * 0.5))
        {// 如果剩下的流量小于chunk的一半，则合并到同一个chunk
            fixChunkSize = newRemain;
        }
        return fixChunkSize;
    }

    /**
     * 根据上一分片的耗时和网络等级计算chunkSize
     */
    private long computeSpeedChunkSize()
    {

        // Zero or negative elapsed time counts as 0, which leaves the doubled size uncorrected.
        long takenTime = endTime - startTime;
        if (takenTime <= 0)
        {
            takenTime = 0;
        }
        // 用一个基础chunkSize去做修正
        long modifyResult = chunkSize + chunkSize - Math.round(speedFactor * takenTime / 1000.0F);
        long minChunkSize = limitChunkSize(fileLength);
        long maxChunkSize = 2048 * 1024;
        // The result is clamped between the network base size and 2 MiB. Example: size 102400,
        // factor 3 and 2000 ms give 204800 - 6 = 204794 bytes, which is inside the range.
        long resolvedSize = Math.max(Math.min(modifyResult, maxChunkSize), minChunkSize);
        long leftSize = fileLength - offset;
        long fixChunkSize = Math.min(resolvedSize, leftSize);
        // Same tail folding as computeChunkSize: a remainder under half a chunk is merged into
        // this chunk.
        if ((leftSize - fixChunkSize) < (fixChunkSize * 0.5))
        {// 如果剩下的流量小于chunk的一半，则合并到同一个chunk
            fixChunkSize = leftSize;
        }

        return fixChunkSize;
    }


    public static class ChunkData
    {
        int partNumber;
        int percent;
        byte[] data;
        boolean finished;
    }


    /**
     * Opens and closes the file on every call and reads from the stored offset. Calls must be made
     * one after another, because offset and partNumber are plain fields.
     */
    public ChunkData readNextChunk() throws IOException
    {
        RandomAccessFile randomAccessFile = new RandomAccessFile(this.filePath, "r");
        try
        {
            // Returns null once everything has been read, which is immediately for an empty file.
            if (!(offset < fileLength))
            {
                return null;
            }
            // Reads up to chunkSize bytes at offset. A null or empty read becomes an IOException
            // rather than a short chunk.
            byte[] bytes = IoUtils.readBytesAtOffset(randomAccessFile, offset, (int) chunkSize);
            if (bytes != null && bytes.length != 0)
            {
                offset += bytes.length;
                ChunkData chunkData = new ChunkData();
                chunkData.data = bytes;
                chunkData.partNumber = this.partNumber;
                // Measured after offset has advanced: with a 1000-byte file and offset now 250,
                // the percent is round(25.0) = 25.
                chunkData.percent = Math.round(offset * 100.0F / fileLength);
                ++this.partNumber;
                return chunkData;
            } else
            {
                throw new IOException("获取分片数据失败");
            }
        } finally
        {
            randomAccessFile.close();
        }
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public void recordEndTime(long endTime)
    {
        this.endTime = endTime;
        // In default mode this interval drives the next adjustChunkSize. Call setStartTime before
        // each chunk, or the previous start time is reused.
        lastInterval = endTime - startTime;
        totalTransferred += lastInterval;
    }
}
