package com.zaltatro.dorvatia.allinone.common.upload.bss;

/**
 * What one upload to the cloud storage (BSS) needs: the local file, the bucket and the remote
 * name and folder it goes to, the upload options, and the values its APM report carries.
 */
public class BssUploadParams {
    /** The local file to upload. */
    public String filePath;
    /** The file's name, as the upload key request names it. */
    public String fileName;
    /** The file name extension sent with the upload. */
    public String extendName;
    /** The Content-Type of the uploaded body. */
    public String contentType;
    public String bucket;
    public String remoteName;
    public String remoteDir;
    /** Replace a remote file of the same name. */
    public boolean overwrite;
    /** A big file: it goes to the big-file upload address. */
    public boolean bigFile;
    /** Upload through the channel level the request was given, when it has one. */
    public boolean useChannelLevel;
    /** The upload needs the authority (key) request first. */
    public boolean needAuthority;
    /** The time limit of the whole upload, in the unit the upload's timeout takes. */
    public long timeout;
    /** The realtime2 value of the APM report. */
    public String apmRealtime2;
}
