/*
 * Runs the given else-block at once, passing it the stored Boolean.
 */
package com.zaltatro.common.utils

class ValueElseBranch(private val value: Boolean) : ConditionalElseBranch {
    override fun onElse(elseBlock: (Boolean) -> Unit) {
        elseBlock(value)
    }
}
