/*
 * Exposes a prepare call whose body runs nothing and holds no state.
 */
package com.zaltatro.dorvatia.common.helper

object Placeholder {
    fun prepare(){
    }
}
