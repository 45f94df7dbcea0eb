/*
 * Holds the payload of a prize push: two player objects, a list of reward results, the rule id, a
 * redirect link, a push category, and four message formats split between self/other and normal/big
 * rewards. Every field is nullable, so readers must handle a missing value for any of them.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

data class InteractPrizePushContent(val splayerVo: IgSPlayerVo?,
                                    val uplayerVo: IgUPlayerVo?,
                                    val rewardResults: Array<IgRewardResult>?,
                                    val ruleId: Long?,
                                    val rewardRedirectLink: String?,
                                    val rewardPushCategory: Int?,
                                    val selfNomalRewardMsgFmt: String?,
                                    val otherNomalRewardMsgFmt: String?,
                                    val selfBigRewardMsgFmt: String?,
                                    val otherBigRewardMsgFmt: String?) : BaseEntity
