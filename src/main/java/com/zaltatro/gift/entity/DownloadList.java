/*
 * Plain holder of a resource list, version, domains and sequence numbers; nothing checks the
 * fields, so each may be null or zero.
 */
package com.zaltatro.gift.entity;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import java.util.List;

/**
 * 大礼物动画资源列表（服务端下发，本地按业务保存为 JSON）：资源项、最大版本、下载域名与备用域名，
 * 以及缓存序号（序号不大于 coreCacheSeqNo 的资源为核心缓存）
 */
public class DownloadList {
    public List<AnimationDownloadItem> bigGiftList;
    public long maxVersion;
    public String domain;
    public List<String> domainBackupList;
    public int cacheSeqNo;
    public int coreCacheSeqNo;
}
