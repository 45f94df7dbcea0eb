/*
 * Holds the headline data: a carousel of Content items plus list-level settings such as interval,
 * type and refresh flags. Each Content carries text, images and colours, an optional JumpParam for
 * where a tap leads, and a linked SongColumnEntity.Content for song items. Content's slideType
 * setter keeps that linked entry in step. Every type check is a plain comparison of an integer
 * code.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.modul.mainframe.headline.base.BaseBannerEntity

/**
 * 相关实体类
 */
open class HeadlineEntity: BaseEntity {

    // 内容列表
    var list: MutableList<Content>? = ArrayList(0)
    // 是否通过网络刷新
    var refreshByNet = false
    // 刷新时布局的position
    var refreshPosition = -1
    // 轮播间隔
    var interval = 30
    // 类型
    var headlineType = TYPE_COMMON
    // 要否状态转换刷新
    var refreshByStateChange = false

    // 添加列表
    fun addContent(content: List<Content>){
        // A null list is first replaced with an empty one, so content added after list was set to
        // null is still kept. New items are appended, never merged, so duplicates stay.
        if (list == null){
            list = ArrayList(0)
        }
        list?.apply {
            addAll(content)
        }
    }

    /**
     * This reads only the list-level headlineType. Each Content has its own headlineType and its
     * own isCommonType, and nothing here links the two.
     */
    val isCommonType: Boolean
        get() {
            return headlineType == TYPE_COMMON
        }

    val isSongType: Boolean
        get() {
            return headlineType == TYPE_SONG
        }

    /**
     * These codes are shared by the list-level and per-item headlineType fields. Any other value
     * makes both isCommonType and isSongType false.
     */
    companion object {
        /**
         * 普通类型
         */
        const val TYPE_COMMON = 0

        /**
         * 歌单类型
         */
        const val TYPE_SONG = 1
    }

    /**
     * 头条内容
     */
    class Content : BaseBannerEntity() {

        // 业务ID
        var bizId: Long = 0L
        var biz: Int = 0
        // 事件类型
        var eventType: Int = 0
        // 结束时间
        var endTime: Long = 0L
        // 业务结束时间
        var bizEndTime: Long = 0L
        // 房间ID
        var roomId: Int = 0
        // 模板ID（1.游戏类 2.话题类）
        var templateType: Int = 0
        // 用户点击后跳转的样式 1 mini程序 2 H5
        var jumpType = 0
        // 进入房间来源
        var enterRoomSource = 0
        // 剩余时间
        var remainTime = 10
        // 标题
        var title: String? = ""
        // 副标题
        var subTitle: String? = ""
        // 背景图
        var backgroundImg: String? = ""
        // 背景动图
        var backgroundGif: String? = ""
        // 图标
        var imgs: List<String>? = ArrayList(0)
        // 副图标
        var subImgs: List<String>? = ArrayList(0)
        // 背景图
        var bgPic: String? = ""
        // 背景色
        var bgColor: String? = ""
        // 渐变色
        var gradientColor: List<String>? = ArrayList(0)
        // 视频
        var video: String? = ""
        // 标题颜色
        var titleColor: String? = ""
        // 副标题颜色
        var subTitleColor: String? = ""
        // 滑动类型（默认1），同步到歌单信息
        var slideType: Int = 1
            set(value) {
                // This keeps the linked song entry's slideType in step. If songContentEntity is
                // null the copy is skipped, and an entry attached later keeps its own value until
                // slideType is set again.
                field = value
                songContentEntity?.slideType = value
            }

        // 跳转参数
        var jumpParam: JumpParam?=null
        //歌单信息
        var songContentEntity: SongColumnEntity.Content? = null
        // 头条类型
        var headlineType: Int = TYPE_COMMON

        //游戏类型
        val isGameType: Boolean
            get() {
                // The game and topic checks cannot both be true. Any other templateType, including
                // the default 0, makes both false.
                return templateType == 1
            }

        //话题类型
        val isTopicType: Boolean
            get() {
                return templateType == 2
            }

        // H5内跳转
        val isJumpWithH5: Boolean
            get() {
                // These three checks read Content.jumpType, not jumpParam.jumpType. With the
                // default 0, all three are false.
                return jumpType == 2
            }

        //mini游戏APP跳转
        val isJumpWithMiniApp: Boolean
            get() {
                return jumpType == 1
            }

        // H5跳转
        val isJumpH5Page: Boolean
            get() {
                return jumpType == 3
            }

        // 普通类型
        val isCommonType: Boolean
            get() {
                return headlineType == TYPE_COMMON
            }

        // 歌单类型
        val isSongType: Boolean
            get() {
                return headlineType == TYPE_SONG
            }
    }

    /**
     * 跳转参数
     */
    class JumpParam : BaseEntity {

        // 跳转类型
        var jumpType = 0
        // 跳转链接
        var link: String? = ""
        // 小程序模式
        var miniAppMode = 0
        // miniAppId
        var miniAppId: String? = ""
        // 歌手列表
        var stars: MutableList<StarsInfo>? = mutableListOf()
        // 1：酷群主播,0：星群主播
        var roomType: Int = 0
        // 酷群主播随意跳转标识
        var randomEnter: Int = 0

        val isLivingOfKuqun: Boolean
            get() {
                return roomType == 1
            }

        // 房间跳转
        val isJumpRoom: Boolean
            get() {
                // Unlike Content, JumpParam treats the default jumpType of 0 as a room jump, so a
                // fresh JumpParam reports isJumpRoom true.
                return jumpType == 0
            }

        // 快应用跳转
        val isJumpWithMiniApp: Boolean
            get() {
                return jumpType == 1
            }

        // H5 内跳转
        val isJumpWithH5: Boolean
            get() {
                return jumpType == 2
            }

        // H5跳转
        val isJumpH5Page: Boolean
            get() {
                return jumpType == 3
            }

        // 酷群主播随意跳转
        val isRandomRoom: Boolean
            get() {
                return randomEnter == 1
            }
    }

    /**
     * Each entry in JumpParam.stars is one of these. recomJson is kept as a raw string and is not
     * parsed here.
     */
    class StarsInfo : BaseEntity {

        // 歌手Id
        var kugouId: Long = 0
        // 房间ID
        var roomId: Long = 0
        // 推荐原因
        var recomJson: String = ""

    }

}
