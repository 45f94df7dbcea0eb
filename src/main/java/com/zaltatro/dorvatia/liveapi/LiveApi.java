/*
 * Hands the live module's service interfaces to the rest of the app. Each static getter returns
 * the instance stored in LiveApiHolder's package-level fields, and throws IllegalStateException
 * while that field is still null. LiveApiHolder's setters must therefore run before any getter is
 * called, and a later setter call changes what the matching getter returns from then on.
 * createInstance is a separate helper that builds an object from a class name by reflection.
 */
package com.zaltatro.dorvatia.liveapi;

import com.zaltatro.dorvatia.liveapi.account.AccountApi;
import com.zaltatro.dorvatia.liveapi.group.LiveGroupApi;
import com.zaltatro.dorvatia.liveapi.shortvideo.ShortVideoApi;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartApi;
import com.zaltatro.dorvatia.liveapi.publish.DynamicApi;
import com.zaltatro.dorvatia.liveapi.information.UserInfoPickupApi;
import com.zaltatro.dorvatia.liveapi.mainpage.MainPageApi;
import com.zaltatro.dorvatia.liveapi.navigation.NavigationApi;

/**
 * 直播模块对外部提供的服务都在这里
 */

public class LiveApi {
    /**
     * 通过类名反射创建实例
     */
    public static <T> T createInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            // The cast to T is unchecked and erased, so a class of the wrong type fails with
            // ClassCastException where the caller assigns the result, not inside this try block.
            return (T) clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(className + "not found");
        }
    }

    /**
     * Reads the field filled by LiveApiHolder.setGroupApi. The null check turns a call made before
     * registration into an immediate IllegalStateException rather than a later
     * NullPointerException.
     */
    public static LiveGroupApi getGroupApi() {
        if (LiveApiHolder.groupApi == null) {
            throw new IllegalStateException("liveGroupApi == null");
        }

        return LiveApiHolder.groupApi;
    }

    public static LiveStartApi getStartApi() {
        if (LiveApiHolder.startApi == null) {
            throw new IllegalStateException("liveStartApi == null");
        }

        return LiveApiHolder.startApi;
    }

    public static AccountApi getAccountApi() {
        if (LiveApiHolder.accountApi == null) {
            throw new IllegalStateException("liveStartApi == null");

        }

        return LiveApiHolder.accountApi;
    }

    public static ShortVideoApi getSvApi() {
        if (LiveApiHolder.svApi == null) {
            throw new IllegalStateException("liveSVApi == null");
        }

        return LiveApiHolder.svApi;
    }

    public static DynamicApi getDynamicApi() {
        if (LiveApiHolder.dynamicApi == null) {
            throw new IllegalStateException("liveDynamicApi == null");

        }

        return LiveApiHolder.dynamicApi;
    }

    public static UserInfoPickupApi getInformationApi() {
        if (LiveApiHolder.informationApi == null) {
            throw new IllegalStateException("liveInformationApi == null");
        }

        return LiveApiHolder.informationApi;
    }

    public static MainPageApi getMainPageApi() {
        if (LiveApiHolder.mainPageApi == null) {
            throw new IllegalStateException("liveInformationApi == null");

        }

        return LiveApiHolder.mainPageApi;
    }

    public static NavigationApi getNavigationApi() {
        if (LiveApiHolder.navigationApi == null) {
            throw new IllegalStateException("liveYsApi == null");
        }

        return LiveApiHolder.navigationApi;
    }


}
