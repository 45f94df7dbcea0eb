/*
 * Lazily supplies one cached implementation each of the business, user, share and bitmap
 * interfaces used by this module. Each getter returns the stored instance once set. Otherwise,
 * when the AppRuntime check is false, it loads a fixed implementation class by name and builds it
 * with its no-argument constructor. When that check is true nothing is loaded, and a null field
 * throws IllegalStateException. Every reflection failure, including a class of the wrong type, is
 * rethrown as IllegalStateException naming the class path.
 */
package com.zaltatro.dorvatia.allinone.adapter.api;

import com.zaltatro.dorvatia.allinone.AppRuntime;

/**
 * @desc 当前模块所需接口服务获取
 */

public class ModuleApiProvider {

    /**
     * Private with no setter in this class, so it is filled only by the reflective load below and
     * then kept for every later call.
     */
    private static BusinessApi businessApi;

    public static BusinessApi getBusinessApi() {
        if (businessApi == null) {
            if (AppRuntime.isKugouApp()) {
                throw new IllegalStateException("businessApi in ModuleApiProvider is null");
            }
            String interfaceImpClassPath = "com.zaltatro.dorvatia.allinone.common.base.BusinessApiImpl";
            try {
                Class<?> cls = Class.forName(interfaceImpClassPath);
                // newInstance needs an accessible no-argument constructor, and the cast fails if
                // the class does not implement BusinessApi; both end up in the catch below.
                businessApi = (BusinessApi) cls.newInstance();
            } catch (Exception e) {
                // Every failure cause gets this one message, the path followed directly by the
                // text.
                throw new IllegalStateException(interfaceImpClassPath + "not found");
            }
        }
        return businessApi;
    }

    private static UserApi userApi;

    public static UserApi getUserApi() {
        if (userApi == null) {
            if (AppRuntime.isKugouApp()) {
                throw new IllegalStateException("userApi in ModuleApiProvider is null");
            }
            String interfaceImpClassPath = "com.zaltatro.dorvatia.allinone.common.global.UserApiImpl";
            try {
                Class<?> cls = Class.forName(interfaceImpClassPath);
                userApi = (UserApi) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(interfaceImpClassPath + "not found");
            }
        }
        return userApi;
    }

    private static ShareApi shareApi;

    public static ShareApi getShareApi() {
        if (shareApi == null) {
            if (AppRuntime.isKugouApp()) {
                throw new IllegalStateException("shareApi in ModuleApiProvider is null");
            }
            String interfaceImpClassPath = "com.zaltatro.dorvatia.allinone.watch.common.share.ShareApiImpl";
            try {
                Class<?> cls = Class.forName(interfaceImpClassPath);
                shareApi = (ShareApi) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(interfaceImpClassPath + "not found");
            }
        }
        return shareApi;
    }

    private static BitmapApi imageApi;

    public static BitmapApi getImageApi() {
        if (imageApi == null) {
            if (AppRuntime.isKugouApp()) {
                throw new IllegalStateException("imageApi in ModuleApiProvider is null");
            }

            String interfaceImpClassPath = "com.zaltatro.dorvatia.modul.image.ImageApiImpl";
            try {
                Class<?> cls = Class.forName(interfaceImpClassPath);
                imageApi = (BitmapApi) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(interfaceImpClassPath + "not found");
            }
        }
        return imageApi;
    }
}
