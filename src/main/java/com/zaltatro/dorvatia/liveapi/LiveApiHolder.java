/*
 * Keeps one implementation per live-module service in static fields that LiveApi reads. The fields
 * are package-private, so code outside this package can only write them through the setters. Each
 * setter overwrites the previous value without checks: registering twice keeps the last value, and
 * passing null makes the matching LiveApi getter throw again.
 */
package com.zaltatro.dorvatia.liveapi;

import com.zaltatro.dorvatia.liveapi.account.AccountApi;
import com.zaltatro.dorvatia.liveapi.group.LiveGroupApi;
import com.zaltatro.dorvatia.liveapi.information.UserInfoPickupApi;
import com.zaltatro.dorvatia.liveapi.mainpage.MainPageApi;
import com.zaltatro.dorvatia.liveapi.shortvideo.ShortVideoApi;
import com.zaltatro.dorvatia.liveapi.navigation.NavigationApi;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartApi;
import com.zaltatro.dorvatia.liveapi.publish.DynamicApi;

public class LiveApiHolder {
    /**
     * Stays null until setGroupApi runs, and each field below likewise waits for its own setter;
     * LiveApi's getters depend on that order.
     */
    static LiveGroupApi groupApi;
    static LiveStartApi startApi;
    static AccountApi accountApi;
    static ShortVideoApi svApi;
    static DynamicApi dynamicApi;
    static UserInfoPickupApi informationApi;
    static MainPageApi mainPageApi;
    static NavigationApi navigationApi;

    public static void setGroupApi(LiveGroupApi groupApi) {
        LiveApiHolder.groupApi = groupApi;
    }

    public static void setStartApi(LiveStartApi startApi) {
        LiveApiHolder.startApi = startApi;
    }

    public static void setAccountApi(AccountApi accountApi) {
        LiveApiHolder.accountApi = accountApi;
    }

    public static void setSvApi(ShortVideoApi svApi) {
        LiveApiHolder.svApi = svApi;
    }

    public static void setDynamicApi(DynamicApi dynamicApi) {
        LiveApiHolder.dynamicApi = dynamicApi;
    }

    public static void setInformationApi(UserInfoPickupApi informationApi) {
        LiveApiHolder.informationApi = informationApi;
    }

    public static void setMainPageApi(MainPageApi mainPageApi) {
        LiveApiHolder.mainPageApi = mainPageApi;
    }

    public static void setNavigationApi(NavigationApi navigationApi) {
        LiveApiHolder.navigationApi = navigationApi;
    }

}
