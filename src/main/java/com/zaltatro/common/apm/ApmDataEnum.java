/*
 * Defines a fixed catalogue of performance-statistic kinds. Each constant carries a numeric type
 * id, an optional tab number, flags for measuring load time and delay time, a flag for automatic
 * sending, a flag for automatic end time, and an optional pickup percent. newApmBean copies a
 * constant's settings into a fresh ApmDataBean, and that bean's key and type name come from its
 * custom key, its type id and the constant's identifier. getBeanDefaultKey builds a separate key
 * from the type id and tab. For Parcelable support, writeToParcel sends the type id and four
 * flags, and CREATOR finds the constant again by those same five values, falling back to
 * APM_ERROR.
 */
package com.zaltatro.common.apm;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * ApmDataEnum的属性， 1. TypeId，统计类型的id
 * 2.needStaticDelayTime，是否需要静态统计延迟时间，例如：可以用于开始请求接口到显示数据的静态统计，例如：点击搜索到列表显示的延迟
 * 3.needStaticLoadTime，是否需要静态统计读取数据的时间，例如，点击进入下一级列表，到列表内数据完全显示，这段读数据的时间
 * 4 autoSendStatic 描述是否自动上传统计信息
 * 5 needAutoSetEndTime 描述是否需要自动设置结束时间
 * 6 pickupPercent 拾取比例，默认为 -1
 */
public enum ApmDataEnum implements Parcelable {
    //------------------登录页-------------------------------------------------/
    APM_ERROR(0, false, false, false), //代表未找到枚举
    /**
     * Constants with four arguments go to the (type, load, delay, autoSend) constructor. That
     * constructor forces the automatic end-time flag to true and leaves the tab at 0, the small
     * flag false and the pickup percent at -1. Here load and delay are off and auto-send is on.
     */
    APM_STARTUP_APP(40193, false, false, true),
    APM_FORE_PROCESS_RESTART(40194, false, false, true),//前台进程重启
    /**
     * All three flags are true, so the constant sets mNeedStaticLoadTime, mNeedStaticDelayTime and
     * mAutoSendStatic. newApmBean therefore yields a bean with hasLoadTime, hasDelay, autoFinish
     * and computeTotal all true. Its default key is plain "40149" because the tab is 0.
     */
    APM_LOGIN(40149, true, true, true), // 登录耗时
    //------------------我的云-------------------------------------------------/
    APM_CLOUD_SYNC(40002, false, true, true),
    APM_CLOUD_FAV(41002, false, false, true), //云空间收藏_————new 41002
    APM_MY_CLOUD(41003, false, false, true),//我的云——new 41003

    //-------------------------------各页面数据读取-------------------------------/
    APM_SCAN(40003, false, false, true),
    APM_PLAY_NET(40004, false, false, true),
    APM_PLAY_LISTEN_PART(40033, false, false, true),
    //-----------------------------搜索--------------------------------------------/
    APM_SEACH_NET_SONG(41008, false, true, true),
    APM_SEACH_NET_MV(41009, false, true, true),
    APM_SEACH_NET_ALBUM(41010, false, true, true),
    APM_SEACH_NET_PLAYLIST(41011, false, true, true),
    APM_SEACH_NET_LYRIC(41012, false, true, true),
    //-------------------------------听——————------------------------------------------/
    APM_TING_VIPINFO_MAIN(41022, true, false, false, true),//音乐包界面首次成功加载
    APM_TING_MSGCENTER_MAIN(41023, false, false, false, true),//消息中心首次成功显示
    //播放页
    APM_TING_FULLSCREEN_PHOTO(40014, false, true, false, true),//全屏Gallery图片加载并显示
    APM_TING_ALUM_PHOTO(40015, false, true, false, true),//专辑轮播图广告图片显示
    APM_SONG_BUFFERING(40016, false, false, true),
    APM_SONG_DOWNLOAD_SPEED_FAILED(40022, false, false, false, true),
    APM_MV_DOWNLOAD_SPEED_FAILED(40023, false, false, false, true),
    APM_MV_FEE(40038, false, false, false, true),
    APM_KUQUN_BUFFERING(40025, false, false, true),//酷群播放卡顿
    APM_MV_BUFFERING(40017, false, false, true),
    APM_SONG_BUFFERING_COUNT(40018, false, false, true),
    APM_MV_BUFFERING_COUNT(40019, false, false, true),

    //发现页我（推荐＋朋友）
    APM_KUQUN_DISCOVERY(40143, false, true, true),

    //页酷群搜寻
    APM_KUQUN_SEARCH(41024, false, true, true), //搜索（全瓦）

    //听歌下载收费弹窗加载速度
    APM_LISTEN_DOWNLOAD_FEE_DIALOG(41034, false, false, false, true, 100),
    //获取检查购买接口(41041)
    APM_CHECK_PRIVILEGE_FEE_DIALOG(41041, false, false, false, true, 100),
    //充充钱界面成功显示(42223)
    APM_WALLET_RECHARGE(42223, false, false, false, true, 100),
    //代理侦测结果上传成功(42224)
    APM_KINGCARD_PROXY(42224, false, false, false, true),
    //------------------酷群-------------------------------------------------/
    APM_KUQUN_CATEGORY(42010, true, true, true), //酷群首页----酷群排行榜
    APM_KUQUN_MINE(42011, true, true, true),
    APM_KUQUN_CHAT(111177, true, true, true), //酷群聊天加载耗时
    //酷群分享成功
    APM_KUQUN_SHARE(111660, true, false, false, true),
    //MV播放歌手
    APM_MV_PLAY_SINGER(42123, false, false, false, true),
    //------------------vip -------------------------------------------------/
    APM_VIP_ORDER(42201, false, false, true, true, 100),//vip订单查询----new 42201
    //音乐包错误
    APM_VIP_MUSICPACKAGE_ERROR(42018, false, false, false, true, 100),
    //判断用户是否可使用现金券流程耗时
    APM_VIP_CAN_USED(42202, false, false, true, true, 100),
    //现金券支付流程耗时
    APM_VIP_PAY_FLOW(42203, false, false, true, true, 100),
    //酷币购买页错误
    APM_COIN_BUY_PAGE_ERROR(42220, false, false, false, true, 100),
    // Ting_SDK获取经纬度失败
    APM_TING_GET_LOCATION(42210, false, false, false, true),
    //酷群播放
    APM_KUQUN_PLAY(111178, false, false, true),
    //------------------听SDK内部------------------------------------------------/
    // ---------推荐页--------//
    APM_REC_RANK(42001, false, true, true), //推荐-排行榜
    APM_REC_SINGER(42002, false, false, false, true), //推荐-热门歌手
    APM_REC_PLAYLIST(42003, false, true, false, true), //推荐-热门歌单
    APM_REC_TAG(42004, false, true, true), //推荐-热门标签
    APM_REC_RADIO_TOPIC(42006, true, true, true),//电台节目--new 42006
    APM_REC_RADIO_ALL(42019, true, true, true),//电台nav---new 42019
    APM_REC_RADIO_VOLUME(42007, true, true, true),//电台节目期数切换--new 42007
    // ---------发现页---------//
    APM_TING_PLAYLIST(42101, true, true, false, true),//页歌单---new 42101
    APM_TING_ALBUM_LIST(42102, true, true, false, true), //专辑列表加载---new 42102
    APM_TING_SINGER_SONGLIST(42103, true, true, false, true), //发现-歌手歌曲列表耗时----new 42103
    APM_TING_RANK_SONGLIST(42112, true, true, false, true), //单个排行列表的耗时----new 42112
    APM_TING_SHARE_SINGLE_SONG(42104, true, false, false, true),//听sdk：发现页单歌曲分享
    APM_TING_SHARE_PLAYLIST(42105, true, false, false, true),//听sdk：发现页歌单分享
    APM_TING_ALBUMSTORE_ENTER_REC(42037, false, false, false, true),//进入推荐音乐包页(42037)
    APM_TING_ALBUMSTORE_ENTER_TOPSELL(42038, false, false, false, true),//记录用户进入音乐包商城热销榜页(42038)
    APM_TING_ALBUMSTORE_ENTER_BUYED(42039, false, false, false, true),//记录用户进入已购榜页(42039)
    APM_TING_SHARE_FLOWZONE(488888, true, false, false, true),//听sdk：流量专区分享
    APM_TING_SHARE_ALBUM(42106, true, false, false, true),//听sdk：发现页专辑分享
    APM_TING_SHARE_PAIHANGBANG(42107, true, false, false, true),//听sdk：发现页排行榜
    APM_TING_SHARE_LYRIC(42108, true, false, false, true),//听sdk：发现页歌词分享
    APM_TING_SHARE_SINGER(42109, true, false, false, true),//听sdk：发现页歌手分享
    APM_TING_SHARE_MV(42113, true, false, false, true),//听sdk：发现页MV分享

    //---------phone页--------//
    APM_ENTER_LOCAL_MUSIC(41001, false, false, true),//手机音乐 / 本地音乐
    APM_ENTER_DOWNLOAD_MANAGER(41004, false, false, true),//下载管理
    APM_ENTER_RECENT_PLAY(41005, false, false, true),//最近播放
    APM_ENTER_DISCOVERY(41006, true, true, false, true),//发现----new 41006
    APM_ENTER_GAME(41017, false, false, true), // 小游戏进入H5游戏平台
    APM_ENTER_MARKET(41018, false, false, true), //音乐超市
    APM_ENTER_MYFRIEND(41032, true, true, false, true),//我的朋友
    APM_ENTER_TRAFFIC_MONTH(41025, true, true, false, true),//流量包月----new 41025
    APM_ENTER_TIMER_CLOSE(41026, false, false, true), //定时关闭
    APM_ENTER_SOUND_EFFECT(41027, false, false, true), //音效
    APM_ENTER_IDENTIFY_SONG(41028, false, false, true), //听歌识曲 ---new 41028
    APM_ENTER_PERSONAL_HELLO(41029, false, false, true), //个性彩铃----new 41029
    APM_ENTER_SKIN(41030, true, true, false, true), //主页换肤 ----new 41030
    APM_ENTER_STORE(41031, true, true, false, true), //我的界面优惠券商城item入口-----new 41031
    APM_ENTER_MYFRIEND_CONCERN(42114, false, true, true), //朋友页关注标签耗时---new 42114
    APM_ENTER_MYFRIEND_FANS(42115, false, true, true), //朋友页粉丝标签耗时----new 42115
    APM_ENTER_MUSICUITL_PIC(42116, true, true, false, true),//音乐吧轮播图加载并显示----new 42116
    APM_ENTER_MUSICUITL_RUNNER(42117, false, false, true),//音乐吧流明
    APM_ENTER_MV_REC(42008, true, true, false, true),//MV推荐-----new 42008
    APM_MV_TO_PLAY(40006, false, false, false, true),
    APM_ENTER_MV_LIB(42009, false, true, false, true),//MV排行taball
    APM_ENITER_FM_PLAY(40005, false, false, true),//FM播放


    /**
     * Load false, delay true, automatic end time false and auto-send false. A bean built from it
     * has hasDelay set and neither autoFinish nor computeTotal.
     */
    APM_ENITER_LYRICS_LOAD(40010, false, true, false, false),
    APM_ENITER_HEAD_LOAD(40011, false, true, false, false),
    APM_TING_USER_HEAD_LOAD(40012, false, true, false, true),

    // 铃声
    APM_ENITER_RING_MAIN(41015, true, true, true), //铃声大首页
    APM_ENITER_COLOR_RING(41016, true, true, true), //彩色铃声----new 41016

    //音乐云同步----new 42145
    APM_MUSIC_CLOUD_SYN(42145, false, false, false, true),
    //音乐云上传歌单、音乐、云端缓存----new 42144
    APM_MUSIC_CLOUD_UPLOAD(42144, false, false, false, true),

    //---------------------------繁星-----------------------------------------------/
    //繁星首页视频播放打开速度新的使用ijk---new 43101 43001
    APM_FX_LOAD_VIDEO(43001, false, false, true),
    APM_FX_NEW_LOAD_VIDEO(43101, false, false, true),
    APM_FX_LOAD_MOBILE_VIDEO(43023, false, false, true),
    //繁星首页视频播放加载时间新的使用ijk---new 430194 430241 430242
    APM_FX_LOADING_VIDEO(430194, false, false, true),
    APM_FX_LOADING_MOBILE_VIDEO(430241, false, false, true),
    APM_FX_LOADING_MV_VIDEO(430242, false, false, true),
    //繁星MV视频缓存成功率 new 43028
    APM_FX_LOADING_MV_CACHE(43028, false, false, true),
    APM_FX_CHARGE(43025, false, false, true),
    //繁星聊天加载耗时----new 43002
    APM_FX_LOAD_CHAT(43002, false, false, true),
    //繁星socket加载耗时---new 43029
    APM_FX_LOAD_SOCKET(43029, false, false, true),
    //繁星视频流加载耗时---new 43030
    APM_FX_LOAD_VIDEO_STREAM(43030, false, false, true),
    //拉流卡顿率新的使用ijk---new 43031 43027
    APM_FX_LOAD_MV_VIDEO_STREAM(43031, false, false, true),
    /**
     * An int second argument followed by four booleans picks the constructor that also sets
     * mIsFxSmall. Traced: tab 0, small flag true, load false, delay false, auto-send true,
     * automatic end time forced true. Because the tab is 0, getBeanDefaultKey returns just
     * "43027".
     */
    APM_FX_LOAD_VIDEO_BLOCK(43027, 0, true, false, false, true),
    //进入明星馆首页耗时（成功数据展示）----new 43003
    APM_FX_ENTER_STAR_MAIN(43003, false, false, true),
    //进入点歌界面接口加载耗时---new 43004
    APM_FX_ENTER_DEMAND_SONG(43004, false, false, true),
    //礼物面板加载速度---new 43005
    APM_FX_SEND_GIFT(43005, false, false, true),
    //充值选择成功打开充值订单界面速度---new 43006
    APM_FX_RECHARGE_ORDER(43006, false, false, true),
    //充值界面加载速度---new 43026
    APM_FX_RECHARGE_LIST(43026, false, false, true),
    //进入繁星大厅速度---new 43007
    APM_FX_ENTER_LIVE_HALL(43007, false, false, true),
    //进入房间执行查询房间是否存在接口请求耗时---new 43036
    APM_FX_LIVE_HALL_ENTER_ROOM_STATUS(43036, false, false, true),
    //进入直播大厅各界面加载时长---new 43035
    APM_FX_ENTER_LIVE_HALL_TAB_BANNER(43035, 1, false, false, true),
    /**
     * The live-hall tab constants share type 43035 and identical flags, and differ only in mTab,
     * from 1 to 7. getBeanDefaultKey separates them as "43035_1" through "43035_7". The parcel
     * carries no tab, so any of them read back through CREATOR resolves to the first one declared,
     * the banner constant.
     */
    APM_FX_ENTER_LIVE_HALL_TAB_CLASSIFYMENE(43035, 2, false, false, true),
    APM_FX_ENTER_LIVE_HALL_TAB_CLASSIFY(43035, 3, false, false, true),
    APM_FX_ENTER_LIVE_HALL_TAB_FOCUS(43035, 4, false, false, true),
    APM_FX_ENTER_LIVE_HALL_TAB_CITY(43035, 5, false, false, true),
    APM_FX_ENTER_LIVE_HALL_TAB_HOT(43035, 6, false, false, true),
    APM_FX_ENTER_LIVE_HALL_TAB_PROVINCE(43035, 7, false, false, true),
    //进入mv首页速度---new 43008
    APM_FX_ENTER_MV_MAIN(43008, false, false, true),
    //点击观看mv到播放速度----new 43009
    APM_FX_ENTER_MV_PLAY(43009, false, false, true),
    //发现页加载总耗时----43010
    APM_FX_ENTER_MAIN(43010, false, true, true),
    //进入主页主播房间直播详情接口加载速度---new 43032
    APM_FX_LIVE_INFO(43032, false, false, true),
    //礼物列表加载速度---new 43033
    APM_FX_GIFT_LIST_LOAD(43033, false, false, true),
    /**
     * This constant has the same type id as APM_FX_GIFT_LIST_LOAD but tab 1, so its default key is
     * "43033_1" while the other's is "43033". Their flags also match, so after a parcel round trip
     * this constant comes back as APM_FX_GIFT_LIST_LOAD, declared just above.
     */
    APM_FX_STORAGE_GIFT_LIST_LOAD(43033, 1, false, false, true),
    //繁星登录接口加载耗时----new 43034
    APM_FX_LOGIN(43034, false, false, true),
    //粉丝列表接口 加载耗时---new 43044
    APM_FX_FANS_LIST(43044, false, false, true),
    //嵌套列表加载耗时---new 43045
    APM_FX_EMBED_LIST(43045, false, false, true),
    //封禁加载耗时---new 43046
    APM_FX_BAN_PLAYER(43046, false, false, true),
    //取消封禁加载耗时---new 43047
    APM_FX_CANCEL_BAN(43047, false, false, true),
    //抢麦序接口加载耗时----new 43043
    APM_FX_GET_ROBSEAT(43043, false, false, true),
    APM_FX_GET_ROBSEAT_LIST(43042, false, false, true),
    //socket连接信息加载耗时---new 43041
    APM_FX_GET_SOCKET_INFO(43041, false, false, true),
    APM_FX_GET_SOCKET_SCHEDULER(43068, false, false, true),
    //进房间成功拿到拉流地址的耗时---new 43040
    APM_FX_GET_ENTER_ROOM_INFO(43040, false, false, true),
    //主页分类选择成功界面跳转速度----new 43048
    APM_FX_HOME_PAGE_CLASSIFY(43048, false, false, true),
    //进入推荐大厅耗时---new 43049
    APM_FX_RECOMMEND_MAIN(43049, false, false, true),
    //进入推荐热门界面速度
    APM_FX_HOT_MIAN(43050, false, false, true),
    //热门详情展示速度
    APM_FX_HOME_PAGE_CURRENT_MUSIC(43051, false, false, true, true, 1.0f),
    //拉流卡顿次数，新的使用IJK---new 43055 43039
    APM_FX_STREAM_BLOCK_RATE_NEW(43055, false, false, false),
    /**
     * Four-argument form with auto-send off. The automatic end-time flag is still forced true, so
     * a bean from this constant has computeTotal set but not autoFinish.
     */
    APM_FX_STREAM_USER_BLOCK_RATE(43182, false, false, false),
    //房间的拉流成功率，新的使用IJK----new 43056
    APM_FX_ENTER_ROOM_COUNT(43056, false, false, false),
    //房间的拉流成功率，和新的使用IJK区分-----new 43070
    APM_FX_VIDEO_CORE_ENTER_ROOM_COUNT(43070, false, false, false),
    APM_FX_VIDEO_CORE_NEW_ENTER_ROOM_COUNT(43170, false, false, false),
    //房间拉流卡顿率，和新的使用IJK区分----new 43071
    APM_FX_VIDEO_CORE_VIDEO_BLOCK_RATE(43071, false, false, false),
    APM_FX_VIDEO_CORE_NEW_VIDEO_BLOCK_RATE(43171, false, false, false),
    //房间拉流卡顿率----43039
    APM_STREAM_BLOCK_RATE(43039, false, false, false),
    //房间拉流分辨率和new 43039区别----new 43072
    APM_FX_VIDEO_CORE_STREAM_RATE(43072, false, false, false),
    // 房间拉流分辨率总和----new 43074
    APM_FX_VIDEO_CORE_STREAM_RATE_NEW(43074, false, false, false),

    // PK成功率
    APM_ART_PK_ENTER_RATE(43200, false, false, true),
    // 打赏人次（到主播）
    APM_REAL_SING_SUPPORT_RATE(43201, false, false, true),
    // 打赏成功率（到主播）
    APM_REAL_SING_SUPPORT_SHOW_RATE(43202, false, false, true),

    //限制用户发言socket
    APM_SHOW_SOCKET(43058, false, false, true),
    //解禁用户发言socket
    APM_ALLOW_TALK_SOCKET(43059, false, false, true),
    //解禁用户发言返回socket
    APM_TALK_RETURN_SOCKET(43060, false, false, true),

    APM_FX_PLUGIN_LOAD(43061, false, false, true),

    APM_FX_MEDIA_PLUGIN_LOAD(43062, false, false, true),
    APM_FX_LOAD_MEDIA_DEX_AND_ENTER_ROOM(43063, false, false, false, true),
    APM_FX_LIVE_ROOM_UI_INIT_TIME(43064, false, false, false, true),
    APM_FX_LIVE_ROOM_LOADING(43065, false, false, false, true),
    /**
     * This constant shares type 43065 with APM_FX_LIVE_ROOM_LOADING. That one is built through the
     * five-boolean form with the automatic end-time flag false, while this one gets the flag
     * forced true. Because the flag sets differ, CREATOR can still tell the two apart.
     */
    APM_FX_GDX_GIFT_RES_LIST(43065, false, false, true),
    APM_FX_GDX_GIFT_RES_DOWNLOAD_UNZIP(43066, false, false, true),
    APM_FX_GDX_GIFT_RES_LOAD(43067, false, false, true),

    APM_FX_RECEIVER_RENDER_RESULT(43179, false, false, true),
    APM_FX_SENDER_RENDER_RESULT(43180, false, false, true),

    APM_FX_VERIFY_CODE_RATE(43181, false, false, false, true),
    APM_FX_ENTER_ROOM_FAIL(43199, false, false, false, true),

    APM_FX_DYNAMIC_PLUGIN_DOWNLOAD_RATE(43300, false, false, false, true),
    APM_FX_DYNAMIC_PLUGIN_LOAD_RATE(43301, false, false, false, true),

    //进入拍拍界面
    APM_FX_KAN_ENTER(43305, false, false, false, true),
    //关注列表
    APM_FX_KAN_FOCUS_TAB_RATE(43306, false, true, true),
    //同城列表
    APM_FX_KAN_CITYWIDE_TAB_RATE(43307, false, true, true),
    //附近列表
    APM_FX_KAN_NEARBY_TAB_RATE(43308, false, true, true),
    //其它列表
    APM_FX_KAN_OTHER_TAB_RATE(43309, false, true, true),
    //劫持校验成功率
    APM_FX_HIJECT_RATE(43076, false, false, false, true, 10),
    //插件load和启动页加载率
    APM_FX_PLUGIN_LOAD_AND_START_ACTIVITY_RATE(43327, false, false, false, true),
    //礼物特效文件cdn加载耗时
    APM_FX_SVGA_GIFT_RES_LOAD_TIME(43090, false, false, false, true),
    //礼物特效播放完成率
    APM_FX_SVGA_GIFT_PLAY_RATE(43091, false, false, false, true),
    //通过礼物特效资源文件成功率
    APM_FX_SVGA_GIFT_GET_BITMAP_NULL(43092, false, false, false, true),

    /**
     * Five-boolean form: load false, delay false, automatic end time true, auto-send true. The
     * result is the same flag set as the four-argument rows with auto-send on.
     */
    APM_FX_GET_PK_STATUS(43093, false, false, true, true),//发起pk倒计时等待接口----new 43093

    APM_FX_SHORT_MAIN_FOCUS(43094, false, false, true, true),
    APM_FX_SHORT_MAIN_RECOMMEND(43095, false, false, true, true),
    //加载失败率
    APM_FX_SHORT_VIDEO_WATCH_FAIL(43096, false, false, true, true, 20),
    //音频采集成功率
    APM_FX_SHORT_KAN_AUDIO_COLLECTION(43097, false, false, true, true, 20),
    /**
     * A sixth numeric argument picks the constructor that stores a pickup percent, and the int
     * literal 20 widens to 20.0f. The flags read load false, delay false, automatic end time true,
     * auto-send true.
     */
    APM_FX_SHORT_TING_AUDIO_COLLECTION(43098, false, false, true, true, 20),

    //拍拍首页(推荐 +关注)耗时
    APM_FX_KAN_RECOMMEND_TAB(42012, false, true, true),


    APM_KAN_FOLLOW_SHOW_FX_TAB(43203, false, false, true),

    APM_KAN_ENTER_ALL_TAB(42013, false, true, true),
    APM_KAN_ENTER_SHORT_VIDEO_TAB(42014, false, true, true),
    APM_KAN_ENTER_MV_TAB(42015, false, true, true),
    APM_KAN_ENTER_LIVE_TAB(42016, false, true, true),
    APM_KAN_ENTER_SHOW_TAB(42017, false, true, true),

    //自动登录检测、扫码登录
    APM_KTV_LOGIN(100323, false, false, false, true, 100),
    //搜索伴唱
    APM_KTV_SEARCH_ACCOMPANY(100324, false, false, false, true, 100),
    //下载伴唱
    APM_KTV_DOWNLOAD_ACCOMPANY(100375, true, true, false, true, 100),
    //上传录音
    APM_KTV_OPUS_UPLOAD(100376, true, true, false, true, 100),
    //伴唱歌词
    APM_KTV_ACCOMPANY_LYRIC(100342, false, false, false, true, 100),
    //充值金额ALL
    APM_KTV_RECHARGE_ALL(40148, false, false, false, true, 100),
    //播放作品缓冲
    APM_KTV_OPUS_PLAY_BUFFER(100345, false, false, false, true, 100),
    //播放伴唱 and 作品
    APM_KTV_OPUS_PLAY(100327, true, false, false, true, 100),
    APM_KTV_LBS_OPUS(100319, false, false, false, true, 100),
    APM_KTV_FRIEND_DYNAMIC(100306, false, false, false, true, 100),
    APM_KTV_SEND_GIFT(100308, false, false, false, true, 100),
    //作品合唱
    APM_KTV_OPUS_CHORUS(100354, false, false, false, true, 100),
    //听歌转唱
    APM_KTV_RECORD_FROM_TING(100346, false, false, false, true, 100),
    APM_KTV_PK_MAIN_PAGE(100347, false, false, false, true, 100),
    APM_KTV_PK_SONG_DETAIL(100348, false, false, false, true, 100),
    //评审页加载
    APM_KTV_JUDGE_MAIN_PAGE(100349, true, false, false, true, 100),
    //评审判断缓冲次数
    APM_KTV_JUDGE_SECOND_BUFFER(100350, false, false, false, true, 100),
    //评审投票
    APM_KTV_JUDGE_VOTE(100351, true, false, false, true, 100),
    APM_KTV_OPUS_ADD_COMMENT(100352, false, false, false, true, 100),
    APM_KTV_OPUS_PRAISE(100353, false, false, false, true, 100),
    APM_KTV_OPUS_INVITE(100355, false, false, false, true, 100),
    //酷K新贵
    APM_KTV_WEALTH(100358, false, false, false, true, 100),
    //酷K原唱列表
    APM_KTV_SINGER_LIST(100360, false, false, false, true, 100),
    APM_KTV_SINGER_SONG_LIST(100361, false, false, false, true, 100),
    APM_KTV_MAIN_SONG_PAGE(100362, false, false, false, true, 100),
    APM_KTV_HOT_SONG(100363, false, false, false, true, 100),
    APM_KTV_NEW_SONG(100364, false, false, false, true, 100),
    APM_KTV_THEME_SONG(100365, false, false, false, true, 100),
    APM_KTV_MY_OPUS(100366, false, false, false, true, 100),
    APM_KTV_OPUS_PRAISE_TAB(100367, false, false, false, true, 100),
    APM_KTV_OPUS_COMMENT_TAB(100368, false, false, false, true, 100),
    APM_KTV_MSG_PK(100369, false, false, false, true, 100),
    APM_KTV_MSG_JUDGE(100370, false, false, false, true, 100),
    APM_KTV_MSG_COMMENT(100371, false, false, false, true, 100),
    APM_KTV_MSG_FORWORD(100372, false, false, false, true, 100),
    APM_KTV_MSG_PRAISE(100373, false, false, false, true, 100),
    APM_KTV_MSG_ASSIS(100374, false, false, false, true, 100),
    //录制启动访问
    APM_KTV_RECORD_LAUNCH(100377, false, false, false, true, 100),
    //收音时间
    APM_KTV_RECORD_RECORD_TIME(100378, false, false, false, true, 100),
    //收音转码
    APM_KTV_RECORD_RECORD_CONVERT(100379, false, false, false, true, 100),
    //合成上传转码
    APM_KTV_RECORD_UPLOAD_CONVERT(100380, false, false, false, true, 100),
    //合成上传分块
    APM_KTV_RECORD_UPLOAD_BLOCKSIZE(100381, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_NEARBY(100382, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_SAMECITY(100383, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_RECOMMEND(100384, false, false, false, true, 100),
    //ktv sdk的dex加载
    APM_KTV_DEX_LOAD(100385, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_BANNER(100386, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_MATCH(100387, false, false, false, true, 100),
    APM_KTV_RECORD_HAS_ORIGINAL(100388, false, false, false, true, 100),
    APM_KTV_SONG_DETAIL_MONTH_LIST(100390, false, false, false, true, 100),
    APM_KTV_SONG_DETAIL_TOTAL_LIST(100391, false, false, false, true, 100),
    APM_KTV_SONG_DETAIL_CHORUS_LIST(100392, false, false, false, true, 100),
    APM_KTV_ZONE_FORWORD_LIST(100393, false, false, false, true, 100),
    APM_KTV_ZONE_ALBUM_LIST(100394, false, false, false, true, 100),
    APM_KTV_ACCOMPANY_REPLACE(100389, false, false, false, true, 100),
    APM_KTV_RECORD_SETTING_FONTSIZE(100397, false, false, false, true, 100),
    APM_KTV_RECORD_SETTING_LYRIC_TOP(100398, false, false, false, true, 100),
    APM_KTV_RECORD_SETTING_CLOSE_SCORE(100399, false, false, false, true, 100),
    APM_KTV_JOIN_PK_TYPE(100400, false, false, false, true, 100),
    APM_KTV_USER_STAY_IN_PAGE(100395, false, false, false, true, 100),
    APM_KTV_USER_STAY_IN_KTV(100396, false, false, false, true, 100),
    //直播--推流成功
    APM_KTV_LIVE_PUSH_STREAM(100402, false, false, false, true, 100),
    //直播--拉流成功
    APM_KTV_LIVE_PULL_STREAM(100403, false, false, false, true, 100),
    //直播--推流卡顿
    APM_KTV_LIVE_PUSH_STREAM_BUFF(100404, false, false, false, true, 20),
    //直播--拉流卡顿
    APM_KTV_LIVE_PULL_STREAM_BUFF(100405, false, false, false, true, 10),
    //直播--获取推流地址
    APM_KTV_LIVE_GET_PUSH_STREAM_ADDR(100407, false, false, false, true, 100),
    //直播--获取拉流地址
    APM_KTV_LIVE_GET_PULL_STREAM_ADDR(100408, false, false, false, true, 100),
    //直播--直播房间列表
    APM_KTV_LIVE_ROOM_LIST(100410, false, false, false, true, 100),
    //直播--创建房间
    APM_KTV_LIVE_CREATE_ROOM(100411, false, false, false, true, 100),
    //直播--聊天
    APM_KTV_LIVE_ROOM_CHAT(100406, false, false, false, true, 100),
    //直播--建立socket连接
    APM_KTV_LIVE_ROOM_SOCKET(100409, false, false, false, true, 100),
    APM_KTV_RECORD_HAS_SCORE(100412, false, false, false, true, 100),
    APM_KTV_LBS_NEARBY_TANG_INFO(100413, false, false, false, true, 100),
    APM_KTV_LBS_NEARBY_TANG_DYNAMIC(100414, false, false, false, true, 100),
    APM_KTV_LBS_NEARBY_PEOPLE(100415, false, false, false, true, 100),
    APM_KTV_LBS_NEARBY_DYNAMIC(100416, false, false, false, true, 100),
    //直播--推流失败
    APM_KTV_LIVE_PUSH_STREAM_ERROR(100417, false, false, false, true, 100),
    APM_KTV_MATCH_AUDITION_MAIN_PAGE(100418, false, false, false, true, 100),//比赛海选主页
    APM_KTV_AUDITION_MAIN_PAGE(100419, false, false, false, true, 100), //海选主页
    APM_KTV_AUDITION_VOTE_PAGE(100420, false, false, false, true, 100), //海选榜单投票加载
    APM_KTV_AUDITION_SECOND_BUFFER(100421, false, false, false, true, 100), //海选缓冲
    APM_KTV_AUDITION_VOTE(100422, false, false, false, true, 100), //海选投票
    APM_KTV_MATCH_SONG_SEARCH_PAGE(100423, false, false, false, true, 100),
    APM_KTV_MATCH_SONG_MENU_PAGE(100424, false, false, false, true, 100),
    APM_KTV_COVER_RECOMMEND(100425, false, false, false, true, 100),
    //K房--推流
    APM_KTV_KROOM_PUSH_STREAM(100801, false, false, false, true, 100),
    APM_KTV_KROOM_PUSH_STREAM_ERROR(100802, false, false, false, true, 100),
    /**
     * The pickup is 20 here and 10 on the pull-stream counterpart below. These rows otherwise
     * share the boolean pattern false, false, false, true, so only the type id and pickup percent
     * vary among them.
     */
    APM_KTV_KROOM_PUSH_STREAM_BUFF(100803, false, false, false, true, 20),
    //K房--拉流
    APM_KTV_KROOM_PULL_STREAM(100804, false, false, false, true, 100),
    APM_KTV_KROOM_PULL_STREAM_BUFF(100805, false, false, false, true, 10),
    APM_KTV_KROOM_GET_PUSH_STREAM_ADDR(100806, false, false, false, true, 100),
    APM_KTV_KROOM_GET_PULL_STREAM_ADDR(100807, false, false, false, true, 100),
    APM_KTV_KROOM_CENTER_CENTER_LIST(100808, false, false, false, true, 100),
    APM_KTV_KROOM_ROOM_CHAT(100809, false, false, false, true, 100),
    APM_KTV_KROOM_HEART_BREAK(100810, false, false, false, true, 100),
    APM_KTV_KROOM_MANAGE_MIC(100811, false, false, false, true, 100),
    APM_KTV_KROOM_MIC_ORDER_LIST(100812, false, false, false, true, 100),
    APM_KTV_KROOM_CREATE_ROOM(100813, false, false, false, true, 100),
    APM_KTV_KROOM_INVITE_FRIEND(100814, false, false, false, true, 100),
    APM_KTV_KROOM_SOCKET(100815, false, false, false, true, 100),
    //朋友界面小红点数字请求
    APM_KTV_FRIEND_UPDATE_NUM(100426, false, false, false, true, 100),
    //二号插件apk下载
    APM_KTV_SECOND_DEX_DOWNLOAD(100427, false, false, false, true, 100),
    //二号插件加载
    APM_KTV_SECOND_DEX_LOAD(100428, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_FOCUS_DYNAMIC(100429, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_FRIEND_DYNAMIC(100430, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_HOT_DYNAMIC(100431, false, false, false, true, 100),
    APM_KTV_HOMEPAGE_NEARBY_DYNAMIC(100432, false, false, false, true, 100),
    APM_KTV_BSS_UPLOAD_ERROR(100435, false, false, false, true, 100),
    //视频播放缓冲次数
    APM_KTV_VIDEO_BUFFER_COUNT(101007, false, false, false, true, 100),
    //视频播放缓冲时长
    APM_KTV_VIDEO_LOADING_BUFFERING(101008, false, false, false, true, 100),
    //视频首帧
    APM_KTV_VIDEO_FIRST_FRAME(101009, false, false, false, true, 100),
    APM_KTV_SAMECITY_WEALTH_DAY(100433, false, false, false, true, 100),
    APM_KTV_PLUGIN_DIFF(100434, false, false, false, true, 100),
    APM_KTV_LIVE_MY_FOCUS(100436, false, false, false, true, 100),
    //一键修音
    APM_KTV_ONE_KEY_TRIMMING(100438, false, false, false, true, 100),
    // 自动匹配伴奏
    APM_KTV_MATCH_ACCOMPANY(100437, false, false, false, true, 10),
    //上传作品音效设置失败
    APM_KTV_UPLOAD_AUDIO_EFFECT_SETUP_FAIL(100439, false, false, false, true, 100),
    //酷K-大礼物下载动画
    APM_KTV_BIG_GIFT_DOWNLOAD(100470, false, false, false, true, 100),
    //酷K-大礼物播放动画
    APM_KTV_BIG_GIFT_PLAY(100471, false, false, false, true, 100),
    //游戏-试玩点击下载
    APM_GAME_APK_DOWNLOAD(47001, false, false, false, true, 10),
    //游戏-进入试玩页
    APM_GAME_ENTER_H5(47002, false, false, false, true, 10),
    //游戏-进入首页游戏tab
    APM_GAME_ENTER_HOME_GAME(47003, false, false, false, true, 10),
    //游戏-游戏页分类切换
    APM_GAME_SWITCH_SORT(47004, false, false, false, true, 10),
    //游戏-进入首页游戏圈tab
    APM_GAME_ENTER_HOME_CIRCLE(47005, false, false, false, true, 10),
    //游戏-进入游戏详情页
    APM_GAME_ENTER_GAME_DETAIL(47006, false, false, false, true, 10),
    //游戏-进入纯文圈子详情页
    APM_GAME_ENTER_CIRCLE_DETAIL_NORMAL(47007, false, false, false, true, 10),
    //游戏-进入图集圈子详情页
    APM_GAME_ENTER_CIRCLE_DETAIL_PIC(47008, false, false, false, true, 10),
    //游戏-进入游戏H5页面
    APM_GAME_ENTER_GAME_WEB(47009, false, false, false, true, 10),
    //------------------闪屏--------------------------------------------------/
    APM_SHOW_SPLASH(40113, false, false, false, false),
    /**
     * Every flag is false under the five-boolean form: nothing is measured, there is no automatic
     * end time or automatic send, and the pickup percent stays -1.
     */
    APM_DOWNLOAD_SPLASH(40115, false, false, false, false),
    APM_QUERY_SPLASH(40114, false, false, false, false),
    //------------------文字链广告--------------------------------------------------/
    APM_TEXT_LINK(40112, false, false, false, false),
    //------------------搜索繁星弹窗--------------------------------------------------/
    APM_SEARCH_DORVATIA_POPDIALOG(40110, false, false, false, true),
    APM_PLAYFRAGMENT_DORVATIA_POPDIALOG(40111, false, false, false, true),
    //------------------下载弹窗广告--------------------------------------------------/
    APM_DOWNLOAD_DIALOG_AD_SHOW(42128, false, false, false, true),
    // 1.播放页广告协议请求
    APM_SONG_SEARCH_AD_QUERY_PROTOCOL(41042, false, false, false, true),
    // 2.播放页广告物料（图片／视频）下载
    APM_SONG_SEARCH_AD_DOWN_METERIAL(41043, false, false, false, true),
    // 3.点击搜索独立广告协议请求
    APM_SONG_SEARCH_AD_IMMEDIATELY_QUERY_PROTOCOL(41044, false, false, false, true),
    // 4.点击搜索独立广告物料（图片／视频）下载
    APM_SONG_SEARCH_AD_IMMEDIATELY_DOWN_METERIAL(41045, false, false, false, true),
    // 5.播放页广告展示时间
    APM_SONG_SEARCH_AD_SHOW(41046, false, false, false, true),
    // 1.协议请求耗时 2.图片验证码展示时间
    APM_LOGIN_VERIFY_CODE_SHOW(40030, false, true, false, false),
    //------------------繁星短视频----------------------------------------------------/
    // 1.网络卡顿次数
    APM_FX_SV_LOADING_BLOCK_COUNT(43086, 0, true, false, false, true),
    // 2.合计卡顿时长
    APM_FX_SV_LOADING_BUFFERING(43088, 0, true, false, false, true),
    // 3.视频首帧加载耗时
    APM_FX_SV_FIRST_LOAD(43075, 0, true, false, false, true),
    // 4.合计下载速度
    APM_FX_SV_LOADING_AVG_SPEED(43089, 0, true, false, false, true),
    // 5.视频上传总上行带宽
    APM_FX_SV_PUB_UPLOAD(43099, 0, true, false, false, true),
    // 6.视频上传平均上行带宽
    APM_FX_SV_PUB_UPLOAD_COUNT(43100, 0, true, false, false, true),
    // 7.视频上传任务
    APM_FX_SV_PUB_UPLOAD_TASK(43111, 0, true, false, false, true),

    //------------------播放failed-----------------------------------------------------/
    APM_PLAYER_CATON(40216, false, false, true), //播放器卡顿
    APM_LOADING_SWITCH_COLOR(40215, false, false, false, true), //Loading中换色盘
    //------------------拍拍ori-----------------------------------------------------/
    APM_BABU_VIDEO_LIST(101201, false, false, false, true, 100), //拍拍视频列表加载
    APM_BABU_VIDEO_PLAY(101202, false, false, false, true, 100), //拍拍视频播放
    APM_BABU_LIKE(101203, false, false, false, true, 100), //拍拍视频点赞
    APM_BABU_COMMENT(101204, false, false, false, true, 100), //拍拍视频评论
    APM_BABU_PLAYBACK(101205, false, false, false, true, 10), //拍拍录回放
    APM_BABU_LOGIN(101206, false, false, false, true, 100), //拍拍登录流程
    //------------------网络监控-----------------------------------------------------/
    APM_NET_MONITOR(42230, false, false, false, true),
    //------------------TING_BANNER-----------------------------------------------------/
    APM_QUERY_TING_AD_BANNER_PROTOCOL(42234, false, false, false, false), //协议请求
    APM_GET_TING_AD_BANNER_PIC(42235, false, false, false, false), //广告物料下载
    APM_SHOW_TING_AD_BANNER_PIC(42236, false, false, false, false), //广告展示
    //------------------POP广告图片----------------------------------------------------/
    APM_POP_AD_QUERY_PROTOCOL(42261, false, false, false, true), //pop广告协议请求
    APM_POP_VIDEO_DOWN(42262, false, false, false, true), //pop广告物料下载（图片／视频）
    APM_TING_BANNER_VIDEO_DOWN(42263, false, false, false, true), //ting_banner广告物料下载（图片／视频）
    //------------------评论广告图片---------------------------------------------------/
    APM_COMMENT_AD_QUERY_PROTOCOL(42251, false, false, false, true), //评论广告协议请求
    APM_GET_COMMENT_PIC_OR_VIDEO(42252, false, false, false, true), //评论广告物料下载（图片／视频）
    APM_SHOW_COMMENT_PIC_OR_VIDEO(42253, false, false, false, true),//评论广告展示
    //------------------用户头像------------------------------------------------------/
    APM_UPDATE_USER_AVATAR(110080, false, false, false, true),//更新用户头像
    //------------------蓝钻广告图片--------------once--------------------------------------/
    APM_QUERY_BLUE_AD(42238, false, false, false, false), //列表页蓝钻广告协议查询
    APM_QUERY_BLUE_AD_FOR_MSG_PUSH(42239, false, false, false, false), //消息中心推送查询协议
    APM_DAILY_BILL_AD_REQUEST(42243, false, false, false, true), //查看流水页面广告信息请求
    APM_DAILY_BILL_AD_FLOW(42244, true, false, false, true), //查看流水页面广告流程
    //------------------搜索页广告图片--------------once--------------------------------------/
    APM_SEARCH_BANNER_AD_QUERY_PROTOCOL(42248, false, false, false, true), //搜索页广告协议请求
    APM_GET_SEARCH_BANNER_BANNER_PIC(42249, false, false, false, true), //搜索页广告物料下载（图片／视频）
    APM_SHOW_SEARCH_BANNER_PIC(42250, false, false, false, true), //搜索页广告展示
    //------------------我的界面广告图片--------------------------------------------------------/
    APM_MINE_AD_REQUEST(42259, false, false, false, true), //我的界面广告协议请求
    APM_LAUNCH_2_FIRST_FRAME(42264, false, false, false, true), //启动到首帧
    APM_MINE_AD_SHOW(42260, false, false, false, true), //我的界面广告展示
    //------------------任务中心广告图片--------------------------------------------------------/
    APM_TASK_VIDEO_REQUEST(42269, false, false, false, true), //任务中心广告请求
    APM_TASK_VIDEO_PLAY(42270, false, false, false, true), //任务中心广告视频播放量
    //------------------酷群金币礼物/元宝商城页耗时--------------------------------------------------------/
    APM_KUQUN_LOAD_COMMON_GIFT_PANEL(40138, false, false, false, true), //加载普通礼物列表面板
    APM_STARBEANS_EXCHANGE_LOAD_TIME(110594, false, false, false, true), //星豆兑换界面加载耗时
    /**
     * This constant has the same type id and the same flags as APM_STARBEANS_EXCHANGE_LOAD_TIME.
     * Both give key "110594" from getBeanDefaultKey, and the parcel lookup returns the load-time
     * constant for either one. Only name(), and so getTypeName, tells them apart.
     */
    APM_STARBEANS_EXCHANGE_FAIL_RATE(110594, false, false, false, true), //星豆兑换界面加载失败率
    //------------------酷群小游戏--------------------------------------------------------/
    APM_KUQUN_GAME_H5_LOAD_TIME(111508, false, false, false, true),
    /**
     * The semicolon closes the constant list. CREATOR scans values() in declaration order and
     * returns the first match. Moving a constant above another with the same type id and flags
     * therefore changes which one a parcel resolves to.
     */
    APM_KUQUN_SEND_COMMON_GIFT(40140, false, false, false, true); //实际发送礼物网络请求
    /**
     * The statistic type id is not unique across constants; for example 43035, 43033, 43065 and
     * 110594 repeat. It identifies a constant only together with the tab or the flags.
     */
    private int mType;
    /**
     * The tab is 0 unless a tab constructor sets it. Only getBeanDefaultKey reads it, so it never
     * reaches the bean or the parcel.
     */
    private int mTab;
    /**
     * Only the constructor with two leading ints and four booleans sets this flag. It is exposed
     * through ismIsFxSmall and is neither written to the parcel nor copied into beans.
     */
    private boolean mIsFxSmall;
    /**
     * Every constructor takes the load-time flag before the delay-time flag. In a row (type, a, b,
     * ...), a therefore lands in mNeedStaticLoadTime and b lands here.
     */
    private boolean mNeedStaticDelayTime;
    private boolean mNeedStaticLoadTime;
    /**
     * newApmBean copies this into the bean's autoFinish flag, and writeToParcel sends it as the
     * third boolean.
     */
    private boolean mAutoSendStatic;
    /**
     * The four-argument and tab constructors force this to true; only the five- and six-boolean
     * forms can set it false. newApmBean copies it into computeTotal.
     */
    private boolean mNeedAutoSetEndTime;

    /**
     * The field initializer runs before each constructor body. So -1 survives in every constant
     * except those built with the trailing float argument.
     */
    private float mPickupPercent = -1;

    /**
     * Constructor for the small-flag rows. The second int is the tab, followed by the small flag,
     * load, delay and auto-send, and automatic end time is fixed to true.
     */
    ApmDataEnum(int Type, int Tab, boolean isFxSmall, boolean NeedStaticLoadTime, boolean NeedStaticDelayTime, boolean AutoSendStatic) {
        mType = Type;
        mTab = Tab;
        mIsFxSmall = isFxSmall;
        mNeedStaticLoadTime = NeedStaticLoadTime;
        mNeedStaticDelayTime = NeedStaticDelayTime;
        mAutoSendStatic = AutoSendStatic;
        mNeedAutoSetEndTime = true;
    }

    /**
     * Java chooses this over the five-boolean constructor when the second argument is an int
     * literal, as in the live-hall tab rows. mIsFxSmall keeps its default false.
     */
    ApmDataEnum(int Type, int Tab, boolean NeedStaticLoadTime, boolean NeedStaticDelayTime, boolean AutoSendStatic) {
        mType = Type;
        mTab = Tab;
        mNeedStaticLoadTime = NeedStaticLoadTime;
        mNeedStaticDelayTime = NeedStaticDelayTime;
        mAutoSendStatic = AutoSendStatic;
        mNeedAutoSetEndTime = true;
    }

    /**
     * The most common form. Tab stays 0, the small flag stays false, pickup stays -1, and
     * automatic end time is always on.
     */
    ApmDataEnum(int Type, boolean NeedStaticLoadTime, boolean NeedStaticDelayTime, boolean AutoSendStatic) {
        mType = Type;
        mNeedStaticLoadTime = NeedStaticLoadTime;
        mNeedStaticDelayTime = NeedStaticDelayTime;
        mAutoSendStatic = AutoSendStatic;
        mNeedAutoSetEndTime = true;
    }

    /**
     * Parameter order is load, delay, automatic end time, auto-send. The body assigns
     * mAutoSendStatic before mNeedAutoSetEndTime, but each field takes its own named argument. So
     * (x, false, false, true, false) means the end time is set automatically and there is no
     * automatic send.
     */
    ApmDataEnum(int Type, boolean NeedStaticLoadTime, boolean NeedStaticDelayTime, boolean NeedAutoSetEndTime, boolean AutoSendStatic) {
        mType = Type;
        mNeedStaticLoadTime = NeedStaticLoadTime;
        mNeedStaticDelayTime = NeedStaticDelayTime;
        mAutoSendStatic = AutoSendStatic;
        mNeedAutoSetEndTime = NeedAutoSetEndTime;
    }

    /**
     * Same flag order as the five-boolean form, plus a pickup percent; an integer literal here
     * widens to float. Java picks this over the small-flag constructor because the second argument
     * is a boolean, not an int.
     */
    ApmDataEnum(int Type, boolean NeedStaticLoadTime, boolean NeedStaticDelayTime, boolean NeedAutoSetEndTime, boolean AutoSendStatic, float pickUpPercent) {
        mType = Type;
        mNeedStaticLoadTime = NeedStaticLoadTime;
        mNeedStaticDelayTime = NeedStaticDelayTime;
        mAutoSendStatic = AutoSendStatic;
        mNeedAutoSetEndTime = NeedAutoSetEndTime;
        mPickupPercent = pickUpPercent;
    }

    public int getTypeId() {
        return mType;
    }

    public boolean needStaticDelayTime() {
        return mNeedStaticDelayTime;
    }

    public boolean needStaticLoadTime() {
        return mNeedStaticLoadTime;
    }

    public boolean isAutoSendStatic() {
        return mAutoSendStatic;
    }

    /**
     * Reports the automatic end-time flag. newApmBean stores it as computeTotal, and writeToParcel
     * sends it as the fourth boolean.
     */
    public boolean isAutoSetEndTime() {
        return mNeedAutoSetEndTime;
    }

    public boolean ismIsFxSmall() {
        return mIsFxSmall;
    }

    /**
     * Returns -1 for constants built without an explicit pickup percent.
     */
    public float getPickupPercent() {
        return mPickupPercent;
    }

    /**
     * Passes customKey and the constant to the private bean constructor, then copies six settings
     * from the constant; the tab and small flag are not copied. A null apmDataEnum gets through
     * the constructor but throws NullPointerException at getTypeId.
     */
    public static ApmDataBean newApmBean(ApmDataEnum apmDataEnum, String customKey) {
        ApmDataBean bean = new ApmDataBean(customKey, apmDataEnum);
        bean.type = apmDataEnum.getTypeId();
        bean.hasDelay = apmDataEnum.needStaticDelayTime();
        bean.hasLoadTime = apmDataEnum.needStaticLoadTime();
        bean.autoFinish = apmDataEnum.isAutoSendStatic();
        // The automatic end-time flag becomes computeTotal here, and the auto-send flag became
        // autoFinish on the line above; the names differ between the two types.
        bean.computeTotal = apmDataEnum.isAutoSetEndTime();
        bean.pickupPercent = apmDataEnum.getPickupPercent();
        return bean;
    }

    /**
     * Appends the tab after an underscore only when the tab is non-zero.
     * APM_FX_ENTER_LIVE_HALL_TAB_CITY gives "43035_5" and APM_LOGIN gives "40149". Unlike
     * ApmDataBean.getKey, this key keeps apart tab constants that share a type id.
     */
    public static String getBeanDefaultKey(ApmDataEnum apmDataEnum) {
        int type = apmDataEnum.getTypeId();
        return apmDataEnum.mTab != 0 ? String.valueOf(type) + "_" + String.valueOf(apmDataEnum.mTab) : String.valueOf(type);
    }

    /**
     * Because toString is overridden, logging or concatenating a constant prints its type id, four
     * flags and pickup percent, not its identifier, and the tab and small flag are left out.
     * name() and valueOf still use the identifier, which is why getTypeName calls name().
     */
    @Override
    public String toString() {
        return "mType " + getTypeId() + "; mNeedStaticDelayTime " + mNeedStaticDelayTime +
                "; mNeedStaticLoadTime " + mNeedStaticLoadTime + "; mAutoSendStatic " + mAutoSendStatic +
                "; mNeedAutoSetEndTime " + mNeedAutoSetEndTime + "; mPickupPercent " + mPickupPercent;
    }

    /**
     * Rebuilds a constant from the five values writeToParcel wrote, not from its name or ordinal.
     * The lookup therefore depends only on the type id and the four flags.
     */
    public static final Parcelable.Creator<ApmDataEnum> CREATOR = new Parcelable.Creator<ApmDataEnum>() {
        @Override
        public ApmDataEnum createFromParcel(Parcel source) {
            // values() returns a new array on each call, so every read pays for a copy plus a
            // linear scan over all constants.
            ApmDataEnum[] apmDataEnums = ApmDataEnum.values();
            int typeId = source.readInt();
            // Exactly four slots, matching the array writeToParcel writes. Parcel.readBooleanArray
            // expects the stored length to match, so adding a flag means changing both sides
            // together.
            boolean[] booleans = new boolean[4];
            source.readBooleanArray(booleans);
            // Returns the first constant in declaration order whose type id and flags all match.
            // For example, a parcel holding 43035 with flags (false, false, true, true) matches
            // APM_FX_ENTER_LIVE_HALL_TAB_BANNER before the other six tab constants.
            for (ApmDataEnum apmDataEnum : apmDataEnums) {
                if (apmDataEnum.getTypeId() == typeId
                        && booleans[0] == apmDataEnum.mNeedStaticDelayTime
                        && booleans[1] == apmDataEnum.mNeedStaticLoadTime
                        && booleans[2] == apmDataEnum.mAutoSendStatic
                        && booleans[3] == apmDataEnum.isAutoSetEndTime()) {
                    return apmDataEnum;
                }
            }
            // Unmatched data, such as a type id no constant carries, yields APM_ERROR rather than
            // null. Callers then receive a constant whose type id is 0.
            return APM_ERROR;
        }

        @Override
        public ApmDataEnum[] newArray(int size) {
            // Standard Parcelable array factory; every slot starts null.
            return new ApmDataEnum[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing written holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror CREATOR: the int type id first, then delay, load, auto-send and
        // automatic end time in that slot order. Tab, small flag and pickup percent are not
        // written.
        dest.writeInt(mType);
        dest.writeBooleanArray(new boolean[]{ mNeedStaticDelayTime, mNeedStaticLoadTime, mAutoSendStatic, mNeedAutoSetEndTime});
    }

    /**
     * Bean returned by newApmBean. Its constructor is private, so code outside the enclosing enum
     * gets instances only through newApmBean, which fills the inherited type, flag and pickup
     * fields after construction.
     */
    public static class ApmDataBean extends ApmBean {
        private String customKey;
        /**
         * Public, so callers can read which constant produced the bean. getTypeName dereferences
         * it, so it must stay non-null.
         */
        public ApmDataEnum apmDataEnum;

        private ApmDataBean(String customKey, ApmDataEnum apmDataEnum) {
            this.customKey = customKey;
            this.apmDataEnum = apmDataEnum;
        }


        /**
         * Prefers the custom key; a null or empty string falls through to the type id, and a
         * negative type yields null. A bean from newApmBean(APM_FX_ENTER_LIVE_HALL_TAB_CITY, null)
         * returns "43035", without the tab that getBeanDefaultKey would add. APM_ERROR gives "0".
         */
        public String getKey() {
            if (!TextUtils.isEmpty(customKey)) {
                return customKey;
            } else if (type >= 0) {
                return String.valueOf(type);
            }
            return null;
        }

        @Override
        protected String getTypeName() {
            // name() gives the identifier, for example "APM_LOGIN"; toString would give the field
            // dump instead.
            return apmDataEnum.name();
        }
    }
}
