/*
 * The strings default to empty. originIndex and isSelect are set locally, and labelData stays null
 * when no badge is sent.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 玩一玩广场的一个游戏分类：游戏 id 和编码、名称、图标、角标，以及在原始列表里的位置和是否选中
 */
public class MPSquareClassifyItem implements BaseEntity {
    public String gameId = "";
    public String gameCode = "";
    public String tabName = "";
    public String tabStaticImg = "";
    /** 在服务端下发列表里的位置，用于上报 */
    public int originIndex;
    /** 本地选中态 */
    public boolean isSelect;
    public LabelData labelData;

    /**
     * 分类角标：labelType 2 新，3 热；labelStaticPic 为角标图片
     */
    public static class LabelData implements BaseEntity {
        public int labelType;
        /**
         * Starts empty, so a badge sent without a picture reads as empty, not null.
         */
        public String labelStaticPic = "";
    }
}
