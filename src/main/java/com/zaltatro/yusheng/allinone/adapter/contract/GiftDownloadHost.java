package com.zaltatro.yusheng.allinone.adapter.contract;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IAnimationDownloadListener;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.GiftDownloadFilter;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import java.util.List;

/**
 * 礼物动画下载接口
 * 礼物表现等素材下载统一接口；platformId 区分各业务的素材平台
 */
public interface GiftDownloadHost {

    /** 注册素材平台 */
    void initPlatform(int platformId, GiftDownloadPlatformInfo platformInfo, GiftDownloadFilter filter);

    /** 是否允许下载 */
    void setCheckingEnabled(boolean enabled);

    /** 预下载该平台的素材 */
    void requestResource(int platformId);

    /** 停止该平台的下载任务 */
    void releaseAnim(int platformId);

    /** 动画素材是否已就绪 */
    boolean isAnimReady(int resId, int platformId);

    /** 查询素材，不存在时可要求插入下载 */
    boolean insertDownload(int resId, boolean forceDownloadIfNotExist, int platformId);

    /** 是否正在下载 */
    boolean isDownloading(int resId, int platformId);

    /** 获取动画下载项 */
    AnimationDownloadItem getAnimItem(int resId, int platformId);

    /** 获取下载列表 */
    List<AnimationDownloadItem> getAnimList(int platformId);

    /** 删除动画素材 */
    void deleteAnim(long resId, int platformId);

    /** 获取动画下载目录 */
    String getAnimPath();

    /** 添加动画下载监听器 */
    void addListener(IAnimationDownloadListener listener);

    /** 移除动画下载监听器 */
    void removeListener(IAnimationDownloadListener listener);
}
