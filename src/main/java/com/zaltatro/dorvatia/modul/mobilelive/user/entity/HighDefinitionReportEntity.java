/*
 * Plain data holder that groups a report into three sections: device details in Mobile, beauty and
 * filter settings in BeautyInfo, and stream parameters in LiveInfo. Every value is held as a
 * String, including numeric-looking ones such as bitrate and fps, and nothing here fills or checks
 * them. The three section fields start null until a caller assigns them.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class HighDefinitionReportEntity implements BaseEntity {

    public HighDefinitionReportEntity.Mobile mobile;

    public BeautyInfo beautyInfo;

    public LiveInfo liveInfo;

    public static class Mobile implements BaseEntity {
        public String deviceName;
        public String appVersion;
        public String platform;
    }

    /**
     * Only filterType/filterValue and faceType/faceTypeVal pair a type with its value; each other
     * field holds a single setting value as text.
     */
    public static class BeautyInfo implements BaseEntity {
        public String falingwen;
        public String biliang;
        public String meibai;
        public String runbai;
        public String bijian;
        public String xiaba;
        public String zhailian;
        public String liangyan;
        public String suolian;
        public String meiju;
        public String quangu;
        public String changbi;
        public String zuixing;
        public String heiyanquan;
        public String mopi;
        public String shoushen;
        public String yanjiao;
        public String meijiao;
        public String xuelian;
        public String zengliang;
        public String shoubi;
        public String yanju;
        public String vlian;
        public String shoulian;
        public String baiya;
        public String zuibagaodu;
        public String fenneng;
        public String secai;
        public String fuzhi;
        public String biyi;
        public String dayan;
        public String etou;
        public String hegu;
        public String maihuang;
        public String shoujian;
        public String xiaolian;
        public String weixiao;
        public String xiaozui;
        public String qingxi;
        public String filterType;
        public String filterValue;
        public String faceType;
        public String faceTypeVal;
    }

    public static class LiveInfo implements BaseEntity {
        public String liveHeight;
        public String bitrate;
        public String fps;
        public String liveContent;
        public String kfd;
        public String liveWidth;
        /**
         * livePlatform is the only field in the file with a default, so it reads android unless it
         * is overwritten.
         */
        public String livePlatform = "android";
    }
}
