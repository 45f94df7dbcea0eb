package com.zaltatro.android.app.config;

import com.zaltatro.common.config.ConfigKey;

/**
 * 详细的配置项 {@link com.zaltatro.common.config.ConfigKeys}
 */
public interface ConfigKeys extends com.zaltatro.common.config.ConfigKeys {

    /**
     * 群聊微信分享的配置文本 urlstr
     */
    public static final ConfigKey a = new ConfigKey("kuqun.share.wx.f.url");

    /**
     * 群聊微信分享的配置文本 urlstr
     */
    public static final ConfigKey b = new ConfigKey("kuqun.share.wx.url");

    /**
     * 群聊新浪分享的配置文本 urlstr
     */
    public static final ConfigKey c = new ConfigKey("kuqun.share.sina.url");

    /**
     * 群聊QQ分享的配置文本 urlstr
     */
    public static final ConfigKey d = new ConfigKey("kuqun.share.qq.url");

    /**
     * 群聊QQ空间分享的配置文本 urlstr
     */
    public static final ConfigKey e = new ConfigKey("kuqun.share.qq.zone.url");

    /**
     * 酷群歌曲付费开关
     */
    public static final ConfigKey f = new ConfigKey(
            "listen.switchparam.kugroup_allow_fee_songs");

    /**
     * 复合搜索歌曲配置
     */
    public static final ConfigKey g = new ConfigKey(
            "listen.searchmodule.complex.song");

    /**
     * 酷群添加歌曲付费开关
     */
    public static final ConfigKey h = new ConfigKey(
            "listen.switchparam.kugroup_allow_fee_songs_add");

    /**
     * 酷群电台付费开关
     */
    public static final ConfigKey i = new ConfigKey(
            "listen.switchparam.kugroup_allow_fee_songs_dj");

    /**
     * 酷群 隐藏酷币余额功能
     */
    public static final ConfigKey j = new ConfigKey(
            "listen.switchparam.kugroup_hide_kcoin_balance");

    /**
     * 登录聊天室 locationstr
     */
    public static final ConfigKey k = new ConfigKey(
            "listen.kugroup3.member.login_chat");

    /**
     * 入群接口 locationstr
     */
    public static final ConfigKey l = new ConfigKey(
            "listen.kugroup3.member.join");

    /**
     * 允许入群接口 locationstr
     */
    public static final ConfigKey m = new ConfigKey(
            "listen.kugroup3.group.allow_join");

    /**
     * 拒绝会员入群接口 locationstr
     */
    public static final ConfigKey n = new ConfigKey(
            "listen.kugroup3.group.reject_join");

    /**
     * 酷群改名成什么 locationstr
     */
    public static final ConfigKey o = new ConfigKey(
            "listen.otherparam.kugroup_pro_name");

    /**
     * 聊天室消息通知开关
     */
    public static final ConfigKey p = new ConfigKey(
            "listen.switchparam.chat_msg_notification");

    public static final ConfigKey q = new ConfigKey(
            "listen.kugroup2.otherparam.kuqun_qq");

    /**
     * 聊天关键字过滤 locationstr
     */
    public static final ConfigKey r = new ConfigKey(
            "listen.filter.keyword.check_v2");

    /**
     * 群举报 locationstr
     */
    public static final ConfigKey s = new ConfigKey(
            "listen.kugroup3.report.group");

    public static final ConfigKey t = new ConfigKey(
            "listen.kugroup2.payment.free_reactive");

    /**
     * 离线消息配置 locationstr
     */
    public static final ConfigKey u = new ConfigKey(
            "show.mobile_msg.msgtag_v3.history");

    /**
     * 离线消息批量配置 locationstr
     */
    public static final ConfigKey v = new ConfigKey(
            "show.mobile_msg.msgtag_v3.batch_history");

    /**
     * Wi-Fi 下续传开关
     */
    public static final ConfigKey w = new ConfigKey(
            "listen.switchparam.switch_to_wifi_resume_download");

    /**
     * 绑定信息 locationstr
     */
    public static final ConfigKey x = new ConfigKey(
            "listen.usermodule.url.get_bind");

    public static final ConfigKey y = new ConfigKey(
            "listen.kugroup3.group.set_snapshot");

    public static final ConfigKey z = new ConfigKey(
            "listen.kugroup3.radio.list");

    /**
     * 黑名单新增接口 locationstr
     */
    public static final ConfigKey A = new ConfigKey(
            "listen.kugroup3.blacklist.add_member");

    /**
     * 编辑公告 locationstr
     */
    public static final ConfigKey B = new ConfigKey(
            "listen.kugroup3.group.edit_billboard");

    /**
     * 贡献榜
     */
    public static final ConfigKey C = new ConfigKey("listen.kugroup3.rank.fans");

    /**
     * 活跃榜
     */
    public static final ConfigKey D = new ConfigKey(
            "listen.kugroup3.rank.groups");

    public static final ConfigKey E = new ConfigKey(
            "listen.kugroup3.member.exit");

    /**
     * 群基本信息修改 locationstr
     */
    public static final ConfigKey F = new ConfigKey(
            "listen.kugroup3.group.update");

    /**
     * 群简介信息 locationstr
     */
    public static final ConfigKey G = new ConfigKey(
            "listen.kugroup3.fx.group.detail_intro");

    /**
     * 礼物贡献榜 locationstr
     */
    public static final ConfigKey H = new ConfigKey(
            "listen.kugroup3.fx.gift.contri");

    /**
     * 黑名单移除 locationstr
     */
    public static final ConfigKey I = new ConfigKey(
            "listen.kugroup3.blacklist.remove_member");

    /**
     * 聊天消息 locationstr
     */
    public static final ConfigKey J = new ConfigKey(
            "listen.kugroup3.group.chating_info");

    /**
     * 群成员信息 locationstr
     */
    public static final ConfigKey K = new ConfigKey(
            "listen.kugroup3.group.member_info");

    /**
     * 礼物配置信息列表 locationstr
     */
    public static final ConfigKey L = new ConfigKey(
            "listen.kugroup3.gift.pannels");

    /**
     * 礼物动画开关 locationstr
     */
    public static final ConfigKey M = new ConfigKey(
            "ys.config.gift_anim_switch");

    /**
     * 礼物动画等待开关 locationstr
     */
    public static final ConfigKey N = new ConfigKey(
            "ys.config.gift_anim_wait_switch");

    /**
     * 退出聊天室 locationstr
     */
    public static final ConfigKey O = new ConfigKey(
            "listen.kugroup3.member.logout_chat");

    /**
     * 消除嘉宾身份 locationstr
     */
    public static final ConfigKey P = new ConfigKey(
            "listen.kugroup3.group.remove_guest");

    /**
     * 消除用户 locationstr
     */
    public static final ConfigKey Q = new ConfigKey(
            "listen.kugroup3.group.remove_member");
    /**
     * 群状态信息 locationstr
     */
    public static final ConfigKey R = new ConfigKey(
            "listen.kugroup3.fx.group.state_info");

    /**
     * 邀请好友普通酷群 locationstr
     */
    public static final ConfigKey S = new ConfigKey(
            "listen.kugroup3.group.get_friends");

    /** 修改昵称 */
    public static final ConfigKey T = new ConfigKey(
            "listen.kugroup3.member.edit_nickname");

    /** 添加管理员 */
    public static final ConfigKey U = new ConfigKey(
            "listen.kugroup3.group.add_manager");

    /** 删除管理员 */
    public static final ConfigKey V = new ConfigKey(
            "listen.kugroup3.group.remove_manager");

    /** 切换聊天模式 */
    public static final ConfigKey W = new ConfigKey(
            "listen.kugroup3.group.edit_in_mode");

    /** 聊天设置 */
    public static final ConfigKey X = new ConfigKey(
            "listen.kugroup3.group.chat_settings");

    /** 关注的直播间列表 */
    public static final ConfigKey Y = new ConfigKey(
            "listen.kugroup3.find.follow_lives");

    public static final ConfigKey Z = new ConfigKey(
            "listen.kugroup3.search.adcode");

    public static final ConfigKey aa = new ConfigKey(
            "listen.kugroup3.fx.radio.quku");

    public static final ConfigKey ab = new ConfigKey(
            "listen.kugroup3.fx.search.keyword");
    public static final ConfigKey ac = new ConfigKey(
            "listen.kugroup2.search.home");

    /** 酷狗直播搜索热词配置 */
    public static final ConfigKey ad = new ConfigKey(
            "listen.kugroup.fx.hotword.index");

    public static final ConfigKey ae = new ConfigKey(
            "listen.kugroup3.member.setting");

    public static final ConfigKey af = new ConfigKey(
            "listen.ugc.partyserviceconfig.getplayhomepage.config");

    public static final ConfigKey ag = new ConfigKey(
            "listen.ugc.partyserviceconfig.getticketlist");
    /** 判断ugc是否需要签约 */
    public static final ConfigKey ah = new ConfigKey(
            "listen.ugc.kugroup.stateless.ugc.getcontract");

    /** 进行签约 */
    public static final ConfigKey ai = new ConfigKey(
            "listen.ugc.kugroup.stateless.ugc.signcontract");

    /** 获取直播类型列表 */
    public static final ConfigKey aj = new ConfigKey(
            "listen.ugc.kugroup.stateless.live.getcategories");

    /** 获取直播标题 */
    public static final ConfigKey ak = new ConfigKey(
            "listen.ugc.kugroup.stateless.live.getlivetitle");

    /** 判断ugc是否已授权 */
    public static final ConfigKey al = new ConfigKey(
            "listen.ugc.kugroup.stateless.ugc.getauthrisklist");

    /** 获取好友直播列表 */
    public static final ConfigKey am = new ConfigKey(
            "listen.ugc.kugroup.stateless.home.getfriendonlinelist");
    public static final ConfigKey an = new ConfigKey(
            "listen.ugc.slidebar.kugroup.stateless.home.tab");
    public static final ConfigKey ao = new ConfigKey(
            "listen.url.upload_auth");
    public static final ConfigKey ap = new ConfigKey(
            "listen.switchparam.kugroup_poll_nostream");

    public static final ConfigKey aq = new ConfigKey(
            "listen.kuqun.im.switch_down_level");

    /** 同意入群申请的接口地址 */
    public static final ConfigKey groupAllowJoin = new ConfigKey("listen.kuqun.group_allow_join");

    /** 拒绝入群申请的接口地址 */
    public static final ConfigKey groupRejectJoin = new ConfigKey("listen.kuqun.group_reject_join");

    /** 歌曲搜索联想词的接口地址 */
    public static final ConfigKey searchHint = new ConfigKey("listen.searchmodule.hint");

}
