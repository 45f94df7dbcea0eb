/*
 * Posts a main-page change event; LiveBaseApi declares a separate
 * postMainPageChangeEventAboutHome.
 */
package com.zaltatro.dorvatia.liveapi.mainpage;

public interface MainPageApi {

    void postMainPageChangeEventFromMe();

}
