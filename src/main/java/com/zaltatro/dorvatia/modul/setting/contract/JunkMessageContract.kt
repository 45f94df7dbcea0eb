package com.zaltatro.dorvatia.modul.setting.contract

import com.zaltatro.dorvatia.allinone.common.frame.IPresenter
import com.zaltatro.dorvatia.allinone.common.frame.IView
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.JunkMsgBoxUIEntity

class JunkMessageContract {

    interface Presenter : IPresenter

    interface View2 : IView<Presenter> {
        /**
         * noMore marks the last page, and isRefresh makes the view replace the shown list instead
         * of appending to it.
         */
        fun showList(entityList: List<JunkMsgBoxUIEntity>, noMore:Boolean, isRefresh: Boolean)
        fun clearList(entityList: List<JunkMsgBoxUIEntity>)
        fun showError(msg: String)
    }

}
