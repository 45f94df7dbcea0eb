/*
 * One entry in a video cover list, marked by type as either a normal item or the bottom row, with
 * a string-coded audit status and an optional tag that supplies colors. Each audit helper compares
 * auditStatus with one code, so any value other than 0, 1 or 2, including the empty default, makes
 * all three false.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import android.graphics.Color;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class VideoCoverItemEntity implements BaseEntity {
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_BOTTOM = 2;
    public int type = TYPE_ITEM;
    /**
     * Starts null; callers need a null check before reading the tag's colors.
     */
    public VideoCoverTagEntity tag;
    public String videoId = ""; // 视频id
    public String videoUrl = ""; // 视频地址
    public String imgUrl = ""; // 封面图地址
    public String status = "";
    public String createTime = ""; // 创建时间
    public String videoSize = ""; // 视频大小
    public String duration = ""; // 时长
    public String auditStatus = ""; // 视频审核状态（1=成功，0=审核中，2=驳回）

    /**
     * 成功
     */
    public boolean isAuditSuccess() {
        return "1".equalsIgnoreCase(auditStatus);
    }

    /**
     * 审核中
     */
    public boolean isAuditDoing() {
        return "0".equalsIgnoreCase(auditStatus);
    }

    /**
     * 失败
     */
    public boolean isAuditFail() {
        return "2".equalsIgnoreCase(auditStatus);
    }


    /**
     * 视频标签
     */
    public static class VideoCoverTagEntity implements BaseEntity {
        public String tagName = "";
        public String tagColor = ""; // 标签背景颜色值
        public String fontColor = ""; // 标签文字颜色值

        private static final int DEFAULT_TAG_COLOR = 0xFFCCCCCC;
        private static final int DEFAULT_FONT_COLOR = 0xFFFFFFFF;

        public int getTagColor() {
            // Color.parseColor throws on a missing or malformed value; the catch turns that into
            // DEFAULT_TAG_COLOR so the caller always gets a usable color int.
            try {
                return Color.parseColor(tagColor);
            } catch (Exception e) {
                return DEFAULT_TAG_COLOR;
            }
        }

        public int getFontColor() {
            // Same fallback pattern with DEFAULT_FONT_COLOR, so a bad font color string does not
            // throw to the caller.
            try {
                return Color.parseColor(fontColor);
            } catch (Exception e) {
                return DEFAULT_FONT_COLOR;
            }
        }

    }

}
