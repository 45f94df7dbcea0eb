/*
 * Lists the scenes from which a mini-program can be opened, each with an integer code, and
 * converts a code back to its scene. Codes 0 to 17 cover live-room and app entry points and 100 to
 * 103 the mini-program tool groups; fromScene maps each code explicitly and sends any unknown code
 * to UNDEFINE.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity

enum class MPSceneType(val scene: Int) {
        //未定义：1.系统调用未传场景；2.未改动原有的调用
        UNDEFINE(0),
        //直播间-万人场
        LIVE_ROOM_WAN(1),
        //直播间-悬浮窗
        LIVE_ROOM_SUSPEND(2),
        //直播间-公屏消息
        LIVE_ROOM_PUBLIC_CHAT(3),
        //直播间-自定义消息 小部件 H5 要求
        LIVE_ROOM_WIDGET(4),
        //直播间-自定义消息 非小部件
        LIVE_ROOM_NORMAL_WIDGET(5),
        //直播间-内嵌网页
        LIVE_ROOM_WEB_VIEW(6),
        //直播间-邀请泡泡
        LIVE_ROOM_INVITE_BUBBLE(7),
        //直播间-IM留言
        LIVE_ROOM_IM(8),
        // 直播间-侧边栏
        LIVE_ROOM_SIDE_BAR(9),
        //我的消息
        MY_MESSAGE(10),
        //直播间-才艺飞屏
        LIVE_ROOM_ART(11),
        //首页头条
        MAIN_HEAD_LINE(12),
        //搜索问题
        SEARCH(13),
        //APP启动页面
        SPLASH_SCREEN(14),
        //一起玩入口
        PLAY_TOGETHER(15),
        //游戏广场
        PLAY_SQUARE(16),
        //小程序-跳转房间打开
        MP_JUMP_ROOM_OPEN_MP(17),

        //小程序-推荐
        MP_RECOMMEND(100),
        //小程序-互动工具
        INTERACT_TOOLS(101),
        //小程序-主播工具
        STAR_TOOLS(102),
        //小程序-活动工具
        ACTIVITY_TOOLS(103)
        /**
         * The semicolon ends the constant list so the companion object can follow it.
         */
        ;

companion object {
        /**
         * The mapping is an explicit when rather than a search over values(), so a new constant
         * must be added here too, or fromScene returns UNDEFINE for its code. For example, 17
         * yields MP_JUMP_ROOM_OPEN_MP, while 18 or -1 fall through to UNDEFINE, the same result as
         * 0.
         */
        fun fromScene(scene: Int): MPSceneType {
                return when (scene) {
                        0 -> UNDEFINE
                        1 -> LIVE_ROOM_WAN
                        2 -> LIVE_ROOM_SUSPEND
                        3 -> LIVE_ROOM_PUBLIC_CHAT
                        4 -> LIVE_ROOM_WIDGET
                        5 -> LIVE_ROOM_NORMAL_WIDGET
                        6 -> LIVE_ROOM_WEB_VIEW
                        7 -> LIVE_ROOM_INVITE_BUBBLE
                        8 -> LIVE_ROOM_IM
                        9 -> LIVE_ROOM_SIDE_BAR
                        10 -> MY_MESSAGE
                        11 -> LIVE_ROOM_ART
                        12 -> MAIN_HEAD_LINE
                        13 -> SEARCH
                        14 -> SPLASH_SCREEN
                        15 -> PLAY_TOGETHER
                        16 -> PLAY_SQUARE
                        17 -> MP_JUMP_ROOM_OPEN_MP
                        100 -> MP_RECOMMEND
                        101 -> INTERACT_TOOLS
                        102 -> STAR_TOOLS
                        103 -> ACTIVITY_TOOLS
                        else -> UNDEFINE
                }
        }
}
}
