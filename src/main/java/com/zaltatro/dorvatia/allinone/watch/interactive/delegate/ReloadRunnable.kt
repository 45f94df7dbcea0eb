/*
 * Schedules the owner's rule check for the id in the shared ref, but only when rule checks are
 * enabled and no rule is showing. The id is read when the runnable runs.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import kotlin.jvm.internal.Ref

class ReloadRunnable internal constructor(
    private val ruleId: Ref.ObjectRef<Long?>,
    private val owner: InteractDelegate
) : Runnable {

    override fun run() {
        if (this.owner.isRuleCheckEnabled() && !this.owner.isRuleShowing()) {
            this.owner.scheduleRuleCheck(this.ruleId.element)
        }
    }
}
