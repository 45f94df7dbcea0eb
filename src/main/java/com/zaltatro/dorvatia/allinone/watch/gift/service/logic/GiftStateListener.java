package com.zaltatro.dorvatia.allinone.watch.gift.service.logic;

/**
 * 关注礼物状态的页面，由 AnimationDownloadManager 弱引用持有
 */
public interface GiftStateListener {
}
