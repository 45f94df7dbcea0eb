/*
 * Holds the string keys the order-song feature uses to report click and show events, such as
 * search, recommendations, the blogger tab and time list, and the haoting button. The fields are
 * public static but not final, so any code can reassign them.
 */
package com.zaltatro.dorvatia.allinone.watch.music.helper;

public class OrderSongStatKeys {
    //点击弹起list
    public static String firstBounceClick = "fx_ordersong_firstbounce_click";
    //搜索推荐列表展示
    public static String searchRecommendShow = "fx_ordersong_search_recommend_show";
    //主播点歌tab展示
    public static String bloggerSongTabShow = "fx_ordersong_Bloggersongtab_show";
    /**
     * Flow bounce event keys: this show key pairs with the click key below, and the two differ
     * only in their suffix.
     */
    public static String flowBounceShow = "fx_ordersong_flow_bounce_show";
    public static String flowBounceClick = "fx_ordersong_flow_bounce_click";
    //主播时刻弹框展示
    public static String bloggerTimeListShow = "fx_ordersong_Bloggertimelist_show";
    //主播时刻列表点击
    public static String bloggerTimeListClick = "fx_ordersong_Bloggertimelist_click";
    //搜索弹层搜索词点击
    public static String searchRecommendClick = "fx_ordersong_search_recommend_click";
    //点歌搜索点击
    public static String searchClick = "fx_ordersong_search_click";
    //跟唱中好听按钮点击
    public static String songingHaotingClick = "fx_ordersong_songing_haoting_click";
    //好听按钮在跟唱场景出现
    public static String songingHaotingShow = "fx_ordersong_songing_haoting_show";
}
