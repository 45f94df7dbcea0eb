package com.zaltatro.android.kuqun.officialchannel

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 明星详细信息
 *
 * @property vip          是否vip
 * @property kugouId      明星酷狗Id
 * @property nickName     昵称
 * @property richLevel    富豪等级
 * @property roomId       房间id
 * @property starLevel    明星等级
 * @property userId       用户id
 * @property userLogo     用户logo
 * @property userName     用户名
 * @property vipLevel     会员等级
 */
data class StarInfo(var userId: Int,
                    var userName: String,
                    var kugouId: Long,
                    var nickName: String,
                    var userLogo: String,
                    var starLevel: Int,
                    var richLevel: Int,
                    var vipLevel: Int,
                    var vip: Boolean) : BaseEntity {

    /**
     * 房间id
     */
    var roomId: Int = 0
}
