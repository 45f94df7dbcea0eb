/*
 * Takes an else-block that an implementation may run with a Boolean value.
 */
package com.zaltatro.common.utils

interface ConditionalElseBranch {
    fun onElse(elseBlock: (Boolean) -> Unit)
}
