package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * @Description   音乐PK问题实体类
 */
data class MusicPKQuestion(
    // 轮次ID
    var roundId: String = "",
    // 问题ID
    var questionId: String = "",
    // 问题内容
    var content: String = "",
    // 问题描述
    var desc: String = "",
    // 助攻用户昵称
    var assistanceUserNickName: String = "",
    // 该问题对应的歌曲ID
    var mixSongId: Long = 0,
    // 歌曲hash
    var songHash: String = "",
    // 播放片段参数
    var playStartTime: Long = 0,
    var playEndTime: Long = 0,
    // 页面内容展示
    var showContent: Int = 0,
    // 是否是双倍题
    var doubleQuestion: Int = 0,
    // 本题基础分数
    var baseScore: Long = 0,
    // 答案字数
    var answerWordNum: Int = 0,
    // 每题的题型
    var answerType: Int? = 0,
    // 每题的选项列表
    var questionOptions: List<MusicPKQuestionOptions>? = null,
    // 排除选项
    var excludeOption: String = "",
    // 排除内容序号列表
    var excludeContentSeqList: IntArray? = null,

    // 题目类型
    var questionType: Int = 0
) : BaseEntity
