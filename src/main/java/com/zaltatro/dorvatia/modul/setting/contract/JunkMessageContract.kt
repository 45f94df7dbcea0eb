/*
 * Defines the presenter and view pair for the junk message list: the view receives a page of
 * entries with paging flags, a list clear, or an error message.
 */
package com.zaltatro.dorvatia.modul.setting.contract

import com.zaltatro.dorvatia.allinone.common.frame.BasePresenter
import com.zaltatro.dorvatia.allinone.common.frame.BaseView
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.JunkMsgBoxUIEntity

class JunkMessageContract {

    interface Presenter : BasePresenter

    interface View2 : BaseView<Presenter> {
        /**
         * isRefresh makes the view replace its data instead of appending it, and noMore says no
         * further page follows.
         */
        fun showList(entityList: List<JunkMsgBoxUIEntity>, noMore:Boolean, isRefresh: Boolean)
        fun clearList(entityList: List<JunkMsgBoxUIEntity>)
        fun showError(msg: String)
    }

}
