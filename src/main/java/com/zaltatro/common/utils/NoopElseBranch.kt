/*
 * Ignores the given else-block, so the block never runs.
 */
package com.zaltatro.common.utils

class NoopElseBranch(private val value: Boolean) : ConditionalElseBranch {
    override fun onElse(elseBlock: (Boolean) -> Unit) {
        // no-op
    }
}
