package com.zaltatro.yusheng.allinone.adapter.contract;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import java.util.List;

/**
 * 礼物动画下载接口
 * 礼物表现等素材下载统一接口
 */
public interface GiftDownloadHost {

    /** 开始下载 */
    void startDownload(int giftId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter);

    /** 取消下载任务 */
    void cancelDownload(int giftId);

    /** 移除动画下载监听器 */
    void removeListener(IAnimationDownloadListener listener);

    /** 更新下载进度 */
    void updateProgress(long currentSize, int giftId);

    /** 获取动画下载项 */
    AnimationDownloadItem getDownloadItem(int giftId, int giftType);

    /** 是否正在下载 */
    boolean isDownloading(int giftId, int giftType);

    /** 获取下载列表 */
    List<AnimationDownloadItem> listDownloads(int type);

    /** 添加动画下载监听器 */
    void addListener(IAnimationDownloadListener listener);

    /** 设置是否自动下载 */
    void setAutoDownload(boolean enabled);

    /** 检查礼物动画是否已是最新版本 */
    boolean checkGiftReady(int giftId, boolean force, int count);

    /** 获取动画下载目录 */
    String getDownloadDir();

    /** 删除动画 */
    void deleteGift(int giftId);
}
