/*
 * Holds the fields shared by diversion parameters: the source user id, the entry scene, and the
 * flags that DiversionFunctionDelegate reads to gate an action.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.diversion

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

import java.io.Serializable

abstract class BaseDiversionParams : BaseEntity, Serializable {

    /**
     * 导流来源的用户ID
     */
    var diversionFromKugouId: Long = 0

    /**
     * 进来的场景来源
     */
    var diversionEntryFromKg: String = ""

    var checkLogin: Boolean = false
    var checkLoginFinally: Boolean = false
    var checkAccount: Boolean = false

    var checkPortrait: Boolean = false

    /**
     * Turns on all three login-related checks at once; checkPortrait is left unchanged.
     */
    fun enableCheckLoginState() {
        checkLogin = true
        checkLoginFinally = true
        checkAccount = true
    }
}
