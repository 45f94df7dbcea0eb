package com.zaltatro.dorvatia2.allinone.watch.search.entity

/**
 * @Describe：搜索结果 主播信息实体类（继承星耀主播实体）
 */
class SearchAnchorEntity : StarEntity() {

    /**
     * 是否展示反馈入口
     */
    var isShowFeedBackEntrance = false

    /**
     * 控制主播信息是否展示
     */
    var isShowAnchorInfo = true
}
