package com.zaltatro.android.kuqun.richlevel.detail

import com.zaltatro.android.kuqun.richlevel.detail.bean.KuqunWealthPrivilegeBean

class DetailContract {

    interface DetailView {

        /**
         * 属性显示
         *
         * @param levelGroup 当前等级组别
         * @param levelStar  当前等级
         * @param needs      升级所需贡献值
         * @param full       满值
         * @param progress   升级进度
         */
        fun showLevelProgress(levelGroup: Int, levelStar: Int, needs: Int?, full: Int?, progress: Int?)

        /**
         * 加载等级特权数据，特权列表
         *
         * @param privileges 特权列表
         */
        fun showPrivileges(privileges: List<KuqunWealthPrivilegeBean>)

        /**
         * 特权简介
         *
         * @param title 简介标题
         * @param content 简介内容
         */
        fun showIntro(title: String, content: String)

        /**
         * 数据请求成功
         */
        fun onLoadSuccess()

        /**
         * 数据请求失败
         */
        fun onLoadFailed()
    }
}
