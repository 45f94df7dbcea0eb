package com.zaltatro.gift.entity;

/**
 * One platform (business) that downloads gift resources: its id, the token and business id of
 * its main and its backup resource service, and how much disk its resources may take.
 */
public class GiftDownloadPlatformInfo {
    public int platformId;
    public String mainapplyToken;
    public String mainbusinessId;
    public String backapplyToken;
    public String backbusinessId;
    /** Bytes the platform's resources may take on disk. */
    public long maxDirSize;
    /** How long (ms) an unused resource is kept before it counts as expired; no limit unless set. */
    public long cacheTime = Long.MAX_VALUE;
}
