/*
 * Holds the streamer's cover state: a single fallback image path, an optional list of cover
 * images, the audit status as a string code, timing values, and the flashExitRatio settings.
 * getImgUrl prefers the first entry of imgList and falls back to imgPath, so a list entry
 * overrides the single path whenever it yields a non-empty URL. The audit constants are string
 * codes to compare with auditStatus, and the fromType constants mark where the data came from.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.CoverImgListEntity;

import java.util.ArrayList;
import java.util.List;

public class StarLiveCoverInfoRobotEntrance implements BaseEntity {
    /**
     * 审核状态：0表示在审核中；-1表示审核失败；1表示审核通过。
     */
    public static final String AUDITING = "0"; // 审核中
    public static final String AUDIT_FAIL = "-1"; // 审核失败
    public static final String AUDIT_PASS = "1"; // 审核成功
    public static final int TYPE_FROM_LIVE_HELPER = 1;
    public static final int TYPE_FROM_OPTIONAL_TAG = 2;
    private String imgPath = "";// 用户唯一一张封面图
    private String auditStatus = "";// 状态
    private String auditRefuseReason = "";// 审核失败的原因
    private long serverTime;
    private int waitSeconds;
    public int flashExitRatioSwitch; // 极速率退出开关
    public String flashExitRatioTip = "";
    public String lastCheckedCover = ""; // 上次选择的封面
    public int flashExitRatioStatus; // 极速率功能状态
    public int fromType; // 1=来源开播助手，2=来源optional_tag接口
    public List<CoverImgListEntity> imgList = new ArrayList<>();

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgList(List<CoverImgListEntity> imgList) {
        this.imgList = imgList;
    }

    public List<CoverImgListEntity> getImgList() {
        return imgList;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditRefuseReason() {
        return auditRefuseReason;
    }

    public void setAuditRefuseReason(String auditRefuseReason) {
        this.auditRefuseReason = auditRefuseReason;
    }

    /**
     * 是否显示两张封面
     */
    public boolean isShowTwoCover() {
        // True only when there are at least two images; for example, a list with one image gives
        // false.
        return !CollectionUtils.isEmpty(imgList) && imgList.size() >= 2;
    }

    /**
     * 根据封面序号获取封面的url
     *
     * @param index 封面数组中的索引， 0, 1
     */
    public String getCoverUrl(int index) {
        // The index lookup, including any out-of-range handling, is delegated to
        // CoverImgListEntity.getCoverUrl.
        return CoverImgListEntity.getCoverUrl(imgList, index);
    }

    /**
     * 获取封面图片链接，没有封面列表时使用imgPath
     */
    public String getImgUrl() {
        String coverUrl = getCoverUrl(0);
        // A null or empty URL from the list falls through to imgPath, which starts as an empty
        // string.
        if (!TextUtils.isEmpty(coverUrl)) {
			return coverUrl;
		}
        return imgPath;
    }
}
