package com.zaltatro.common.config;

/**
 * Keys of the server configuration read through BaseConfig. The share, fee, chat-room, report,
 * bind and gift-animation keys are the ones com.zaltatro.android.app.config.ConfigKeys lists
 * under short names.
 */
public interface ConfigKeys {

    /**
     * 配置缓存文件的版本号
     */
    ConfigKey CURSOR_ID = new ConfigKey("sinceid");

    /**
     * 配置缓存文件所属渠道
     */
    ConfigKey CHANNEL_ID = new ConfigKey("channelid");

    /**
     * APM 采样率
     */
    ConfigKey APM_SAMPLE_KEY = new ConfigKey("listen.apm.sample_rate");

    /**
     * APM 额外采样配置
     */
    ConfigKey APM_SAMPLE_EXTRA_KEY = new ConfigKey("listen.apm.sample_rate_extra");

    /**
     * 群聊微信朋友圈分享的配置文本 urlstr
     */
    ConfigKey wxCircleShareUrl = new ConfigKey("kuqun.share.wx.f.url");

    /**
     * 群聊微信分享的配置文本 urlstr
     */
    ConfigKey wxShareUrl = new ConfigKey("kuqun.share.wx.url");

    /**
     * 群聊新浪分享的配置文本 urlstr
     */
    ConfigKey sinaShareUrl = new ConfigKey("kuqun.share.sina.url");

    /**
     * 群聊QQ分享的配置文本 urlstr
     */
    ConfigKey qqShareUrl = new ConfigKey("kuqun.share.qq.url");

    /**
     * 群聊QQ空间分享的配置文本 urlstr
     */
    ConfigKey qqZoneShareUrl = new ConfigKey("kuqun.share.qq.zone.url");

    /**
     * 酷群歌曲付费开关
     */
    ConfigKey allowFeeSongs = new ConfigKey("listen.switchparam.kugroup_allow_fee_songs");

    /**
     * 酷群添加歌曲付费开关
     */
    ConfigKey allowFeeSongsAdd = new ConfigKey("listen.switchparam.kugroup_allow_fee_songs_add");

    /**
     * 酷群电台付费开关
     */
    ConfigKey allowFeeSongsDj = new ConfigKey("listen.switchparam.kugroup_allow_fee_songs_dj");

    /**
     * 登录聊天室
     */
    ConfigKey loginChat = new ConfigKey("listen.kugroup3.member.login_chat");

    /**
     * 入群接口
     */
    ConfigKey memberJoin = new ConfigKey("listen.kugroup3.member.join");

    /**
     * 酷群改名成什么
     */
    ConfigKey proName = new ConfigKey("listen.otherparam.kugroup_pro_name");

    /**
     * 聊天关键字过滤
     */
    ConfigKey filterKeywordCheck = new ConfigKey("listen.filter.keyword.check_v2");

    /**
     * 群举报
     */
    ConfigKey reportGroup = new ConfigKey("listen.kugroup3.report.group");

    /**
     * 离线消息
     */
    ConfigKey MSG_TAG_HISTORY = new ConfigKey("show.mobile_msg.msgtag_v3.history");

    /**
     * 绑定信息
     */
    ConfigKey bindUrl = new ConfigKey("listen.usermodule.url.get_bind");

    /**
     * 群快照
     */
    ConfigKey setSnapshot = new ConfigKey("listen.kugroup3.group.set_snapshot");

    /**
     * 礼物动画开关
     */
    ConfigKey giftAnimSwitch = new ConfigKey("ys.config.gift_anim_switch");

    /**
     * 礼物动画等待开关
     */
    ConfigKey giftAnimWaitSwitch = new ConfigKey("ys.config.gift_anim_wait_switch");

    /**
     * 获取好友直播列表
     */
    ConfigKey getFriendOnlineList = new ConfigKey("listen.ugc.kugroup.stateless.home.getfriendonlinelist");

    /**
     * 侧边栏首页标签
     */
    ConfigKey slideBarHomeTab = new ConfigKey("listen.ugc.slidebar.kugroup.stateless.home.tab");

    /**
     * 拉黑并举报
     */
    ConfigKey BLACKLIST_REPORT = new ConfigKey("listen.kugroup3.blacklist.report");

    /**
     * 拉黑用户
     */
    ConfigKey BLACKLIST_USER = new ConfigKey("listen.kugroup3.blacklist.user");

    /**
     * 黑名单列表
     */
    ConfigKey BLACKLIST_USER_LIST = new ConfigKey("listen.kugroup3.blacklist.user_list");

    /**
     * 同行主播信息
     */
    ConfigKey FELLOW_STAR_INFO = new ConfigKey("listen.kugroup3.fellow.star_info");

    /**
     * 关注用户
     */
    ConfigKey FOLLOW_USER = new ConfigKey("listen.usermodule.url.follow_user");

    /**
     * 好友信息列表
     */
    ConfigKey FRIEND_INFO_LIST = new ConfigKey("listen.usermodule.url.friend_info_list");

    /**
     * 群消息发送
     */
    ConfigKey GROUP_MESSAGE_SEND = new ConfigKey("show.mobile_msg.group.send");

    /**
     * 群会话列表
     */
    ConfigKey GROUP_SURFACE = new ConfigKey("show.mobile_msg.group.surface");

    /**
     * 群消息同步
     */
    ConfigKey GROUP_SYNC = new ConfigKey("show.mobile_msg.group.sync");

    /**
     * 客态用户信息
     */
    ConfigKey GUEST_USER_INFO = new ConfigKey("listen.usermodule.url.guest_user_info");

    /**
     * 聊天图片上传
     */
    ConfigKey IMAGE_CHAT_MSG_UPLOAD_URL = new ConfigKey("show.mobile_msg.image.upload");

    /**
     * 申请开房
     */
    ConfigKey KUQUN_APPLY_ROOM_URL = new ConfigKey("listen.kugroup3.group.apply_room");

    /**
     * 酷群基础配置
     */
    ConfigKey KUQUN_BASE_CONFIG = new ConfigKey("listen.kugroup3.base.config");

    /**
     * 酷群礼物开关
     */
    ConfigKey KUQUN_GIFT_SWITCH = new ConfigKey("listen.switchparam.kugroup_gift");

    /**
     * 身份证实名认证
     */
    ConfigKey KUQUN_ID_CARD_AUTH_URL = new ConfigKey("listen.kugroup3.realname.idcard_auth");

    /**
     * 玩法检查
     */
    ConfigKey PLAY_CHECK = new ConfigKey("listen.kugroup3.play.check");

    /**
     * 玩法开关
     */
    ConfigKey PLAY_SWITCH = new ConfigKey("listen.kugroup3.play.switch");

    /**
     * 实名认证回调
     */
    ConfigKey REALNAME_AUTH_CALLBACK_URL = new ConfigKey("listen.kugroup3.realname.callback");

    /**
     * 财富等级资源地址
     */
    ConfigKey RICH_LEVEL_RESOURCE_BASE_URL = new ConfigKey("listen.kugroup3.richlevel.resource_base");

    /**
     * 主态用户信息
     */
    ConfigKey SELF_USER_INFO = new ConfigKey("listen.usermodule.url.self_user_info");

    /**
     * 消息发送
     */
    ConfigKey TAG_MESSAGE_SEND = new ConfigKey("show.mobile_msg.msgtag.send");

    /**
     * 关注列表
     */
    ConfigKey USER_FOLLOW_URL = new ConfigKey("listen.usermodule.url.user_follow");

    /**
     * 好友关系状态
     */
    ConfigKey USER_FRIEND_STATUS_URL = new ConfigKey("listen.usermodule.url.friend_status");

    /**
     * 用户列表
     */
    ConfigKey USER_LIST = new ConfigKey("listen.usermodule.url.user_list_v2");

    /**
     * 按用户 id 取用户列表
     */
    ConfigKey USER_LIST_BY_USERID_URL = new ConfigKey("listen.usermodule.url.user_list_by_userid");

    /**
     * 用户列表
     */
    ConfigKey USER_LIST_URL = new ConfigKey("listen.usermodule.url.user_list");

    /**
     * 用户主页列表
     */
    ConfigKey USER_PAGE_LIST_URL = new ConfigKey("listen.usermodule.url.user_page_list");

    /**
     * 用户相册
     */
    ConfigKey USER_PHOTO = new ConfigKey("listen.usermodule.url.user_photo");

    /**
     * 用户置顶照片
     */
    ConfigKey USER_TOP_PHOTOS_URL = new ConfigKey("listen.usermodule.url.user_top_photos");

    /**
     * 访客列表
     */
    ConfigKey VISITOR_LIST = new ConfigKey("listen.usermodule.url.visitor_list");

    /**
     * 扩展音轨参数
     */
    ConfigKey extendAudioTrackParam = new ConfigKey("listen.switchparam.extend_audio_track_param");

    /**
     * 我的用户信息
     */
    ConfigKey myUserInfoUrl = new ConfigKey("listen.usermodule.url.my_user_info");

    /**
     * 他人用户信息
     */
    ConfigKey otherUserInfoUrl = new ConfigKey("listen.usermodule.url.other_user_info");

    /**
     * 音质升级开关
     */
    ConfigKey qualityUpgradeSwitch = new ConfigKey("listen.switchparam.quality_upgrade");

    /**
     * 地区屏蔽
     */
    ConfigKey regionBlock = new ConfigKey("listen.switchparam.region_block");

    /**
     * 分享回调
     */
    ConfigKey shareCallbackUrl = new ConfigKey("kuqun.share.callback.url");

    /**
     * 歌手信息
     */
    ConfigKey singerInfoKey = new ConfigKey("listen.singermodule.url.singer_info");

    /**
     * 网页游戏开放配置
     */
    ConfigKey web_game_open_config = new ConfigKey("listen.kugroup3.web_game.open_config");
}
