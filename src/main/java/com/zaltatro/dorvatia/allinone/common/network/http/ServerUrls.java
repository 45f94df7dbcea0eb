/*
 * Holds the base URLs for backend, upload, image, song, log and web services as static volatile
 * fields, each read through its own getter. Most of them are fixed literals or DefaultUrls
 * constants set at class initialisation. Only apiBase and serviceBase depend on the app type.
 */
package com.zaltatro.dorvatia.allinone.common.network.http;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls;

/**
 * Constants related to network request URLs.
 *
 */
public class ServerUrls {
    // api基地址 - 后端接口host
    private static volatile String apiBase = (AppRuntime.isPartnerApp() || AppRuntime.isSecondaryApp())
            ? "http://jxm0.example/" : "https://mo.example";
    /**
     * For a partner or secondary app, serviceBase and apiBase get the same host; other apps get
     * separate hosts.
     */
    private static volatile String serviceBase = (AppRuntime.isPartnerApp() || AppRuntime.isSecondaryApp())
            ? "http://jxm0.example/" : "https://service.example";
    // 上传地址
    private static volatile String uploadBase = "https://mo.example/upload";
    /**
     * This is copied from DefaultUrls once, when ServerUrls is initialised, and so is webBase.
     */
    private static volatile String imageBase = DefaultUrls.IMAGE_BASE;
    private static volatile String masBase = "http://mas.example";
    private static volatile String songBase = "https://song.example/mobilesong";
    private static volatile String songV3Base = "https://songv3.example/mobilesongV3";
    private static volatile String mpsBase = "https://mo.example/mfx/mps";
    private static volatile String mfxBase = "https://mo.example/mfx";
    private static volatile String webBase = DefaultUrls.WEB_BASE;

    // klv日志地址
    private static volatile String klvLogBase = "http://log.web.example/klv";
    /**
     * This shares its host with klvLogBase and differs only in the path.
     */
    private static volatile String fxahLogBase = "http://log.web.example/fxah";

    private static volatile String songAndroidBase = "https://service1.example/v/song/android";

    /**
     * The format takes one integer through %d.
     */
    private static volatile String imageUrlFormat = "http://s%d.img.example/";

    private static volatile boolean enabled = true;

    /**
     * The getters return the current field values with no fallback logic.
     */
    public static String getApiBase() {
        return apiBase;
    }

    public static String getServiceBase() {
        return serviceBase;
    }

    public static String getUploadBase() {
        return uploadBase;
    }

    public static String getImageBase() {
        return imageBase;
    }

    public static String getSongV3Base() {
        return songV3Base;
    }

    public static String getKlvLogBase() {
        return klvLogBase;
    }

    public static String getFxahLogBase() {
        return fxahLogBase;
    }

    public static String getWebBase() {
        return webBase;
    }

    public static String getSongAndroidBase() {
        return songAndroidBase;
    }

}
