/*
 * Mutable state of one upload. The BssUploader builders create it with the application context and
 * pass the same instance to the upload provider and to UploadReporter. The reporter reads its
 * host, upload id, authority, file size, MD5, retry flag, last part number and logs. Strings that
 * were never set stay null, numbers stay 0 and retry stays false.
 */
package com.zaltatro.dorvatia.allinone.common.upload.bss;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UploadRequest
{
    private final Context context;
    /**
     * getLogs returns this live list, not a copy, so callers can change the log. addLog appends in
     * call order.
     */
    private List<String> logs = new ArrayList<>();
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private BucketIndexResolver uploadChannel;
    private String authority;
    private String uploadHost;
    private String uploadId;
    private String fileMd5;
    private int lastPartNum;
    private long fileSize;
    private boolean retry;

    public UploadRequest(Context context)
    {
        this.context = context;
    }

    public void setChannel(BucketIndexResolver channel)
    {
        this.uploadChannel = channel;
    }

    public BucketIndexResolver getChannel()
    {
        return uploadChannel;
    }

    public void setAuthority(String auth)
    {
        this.authority = auth;
    }

    public void setUploadHost(String host)
    {
        this.uploadHost = host;
    }

    public void setLastPartNum(int num)
    {
        this.lastPartNum = num;
    }

    public int getLastPartNum()
    {
        return lastPartNum;
    }

    public void setUploadId(String uploadId)
    {
        this.uploadId = uploadId;
    }

    public String getAuthority()
    {
        return authority;
    }

    public String getUploadHost()
    {
        return uploadHost;
    }

    public void setFileMd5(String md5)
    {
        this.fileMd5 = md5;
    }

    public String getUploadId()
    {
        return uploadId;
    }

    public void addLog(String msg){
        logs.add(msg);
    }

    public Context getContext()
    {
        return context;
    }

    public void setRetry(boolean retry)
    {
        this.retry = retry;
    }

    public boolean isRetry()
    {
        return retry;
    }

    public void setFileSize(long size)
    {
        this.fileSize = size;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getFileMd5()
    {
        return fileMd5;
    }

    public List<String> getLogs(){
        return logs;
    }
}
