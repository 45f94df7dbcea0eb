/*
 * Mostly filled from the server's JSON, while the two transient fields hold local load state. Its
 * methods derive views of that data: the entrance checks scan entranceTypes, getLayoutType picks
 * the star's or the viewer's layout, getSdkInfo supplies an empty object when none came, and
 * isSlideWidget needs a non-empty slide list.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import com.zaltatro.android.kuqun.kuqunchat.miniprogram.protocol.entity.MPLayoutTypeEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.MPWebWidgetDelegate;

import java.util.List;

/**
 * 房间内正在运行的一个小程序：基本信息、入口形式（悬浮框 FLOAT_FRAME / 网页挂件 WEB_VIEW）、
 * 布局，以及悬浮框、轮播和网页挂件的配置
 */
public class MPRunningEntity implements BaseEntity {

    /**
     * Matched against entranceTypes by hasEntrance with an exact, case-sensitive comparison.
     */
    public static final String ENTRANCE_FLOAT_FRAME = "FLOAT_FRAME";
    public static final String ENTRANCE_WEB_VIEW = "WEB_VIEW";

    public String miniAppId;
    public String appName;
    public String logo;
    /** 入口形式，FLOAT_FRAME / WEB_VIEW */
    public String[] entranceTypes;
    /** 是否由用户自己开启 */
    public boolean selfStart;
    /** 0 主播模式，1 用户模式 */
    public int appMode;
    /** 视频预加载状态 */
    public int videoLoadStatus;
    /** 由主播端打开 */
    public boolean star;
    /** 调试中的小程序，不随列表更新移除 */
    public boolean devDebug;
    /** 强制隐藏悬浮框 */
    public boolean forceHide;
    public MPLayoutTypeEntity layout;
    public SdkInfo sdkInfo;
    public FloatFrame floatFrame;
    public Slide slide;
    public WebView webview;

    /** 网页挂件是否已加载完成（本地状态） */
    public transient boolean hasLoaded;
    /**
     * Local listener, transient like hasLoaded.
     */
    public transient MPWebWidgetDelegate.LoadListener mOnLoadListener;

    /** 小程序运行所需的SDK版本 */
    public static class SdkInfo implements BaseEntity {
        public String minVersion;
        /** 版本不满足时的提示 */
        public String errorMsg;
    }

    public static class FloatFrame implements BaseEntity {
        /** 1 竞猜内容 */
        public int contentType;
        public String image;
        public String title;
        public String subTitle;
    }

    public static class Slide implements BaseEntity {
        public List<MPFloatFrameSlideEntity> items;
        /** 轮播间隔（毫秒） */
        public long interval;
    }

    public static class WebView implements BaseEntity {
        /** 1 可拖动 */
        public int allowMove;

        public boolean isAllowMove() {
            return allowMove == 1;
        }
    }

    public boolean isStar() {
        return star;
    }

    public MPLayoutTypeEntity getLayout() {
        return layout;
    }

    /** The app layout for this side (the star's when opened by the star); 0 without a layout. */
    public int getLayoutType() {
        // Without a layout the result is 0. Otherwise star true with starAppLayout 2 gives 2, and
        // star false gives appLayout.
        if (layout == null) {
            return 0;
        }
        return star ? layout.starAppLayout : layout.appLayout;
    }

    /** Never null: an empty SdkInfo when none was sent. */
    public SdkInfo getSdkInfo() {
        // Creates and keeps an empty SdkInfo on the first call, so later calls return that same
        // object with its fields still null.
        if (sdkInfo == null) {
            sdkInfo = new SdkInfo();
        }
        return sdkInfo;
    }

    public boolean isFrameType() {
        return hasEntrance(ENTRANCE_FLOAT_FRAME);
    }

    public boolean isWebViewType() {
        return hasEntrance(ENTRANCE_WEB_VIEW);
    }

    /** A floating frame that rotates through slides. */
    public boolean isSlideWidget() {
        // A null slide, null items or an empty list make this false; a single item is enough for
        // true.
        return slide != null && slide.items != null && !slide.items.isEmpty();
    }

    private boolean hasEntrance(String type) {
        // A null array means neither entrance type.
        if (entranceTypes == null) {
            return false;
        }
        for (String entrance : entranceTypes) {
            // Calling equals on type keeps a null array element from throwing. For example,
            // {"WEB_VIEW"} makes isWebViewType true and isFrameType false.
            if (type.equals(entrance)) {
                return true;
            }
        }
        return false;
    }
}
