/*
 * Keeps named stacks of weakly held activities and caps each one. push adds a page under an
 * identity; once that stack holds maxStackSize entries, it first finishes and drops the entry at
 * index 1, so the bottom page survives. remove drops a page from its identity's stack. Stacks are
 * created on first push and stay in the map.
 */
package com.zaltatro.common.utils

import android.app.Activity
import com.zaltatro.dorvatia.allinone.appresources.ResourceIds
import java.lang.ref.WeakReference

object ActivityStackManager {

    /**
     * Weak references let a finished activity be collected even while its entry is still listed.
     */
    private val activityStacks = HashMap<String, MutableList<WeakReference<Activity>>>()
    private var maxStackSize = 4

    /**
     * 将一个页面推入栈中（如果达到最大容量，则关闭底部第二个页面）
     *
     * @param page 待推入栈的页面
     * @param identity 栈标识（不同标识的页面将会出现在不同的栈中）
     */
    fun push(page: Activity?, identity: String?) {
        if (page != null && identity != null) {
            var activityStack = activityStacks[identity]
            if (activityStack == null) {
                activityStack = ArrayList()
                activityStacks[identity] = activityStack
            }

            // 如果达到最大容量
            if (activityStack!!.size >= maxStackSize) {
                // 关闭底部第二个页面
                page.overridePendingTransition(
                    ResourceIds.Anim.activityCloseAnim,
                    0)
                // With the cap of 4 and stack [A, B, C, D], pushing E finishes B and leaves [A, C,
                // D, E].
                val activity = activityStack!!.get(1)
                activityStack!!.removeAt(1)
                // The referent may already be gone, in which case nothing is finished.
                activity.get()?.finish()
            }

            activityStack!!.add(WeakReference(page))
        }
    }

    /**
     * 从栈中移除指定的页面
     *
     * @param page 待移除的页面
     * @param identity 栈标识
     */
    fun remove(page: Activity?, identity: String?) {
        if (page != null && identity != null) {
            val activityStack = activityStacks[identity]
            if (activityStack != null) {
                for (activity in activityStack) {
                    // Only the first matching entry is removed; the break stops iteration right
                    // after the removal, so the loop never advances over the changed list.
                    if (page == activity.get()) {
                        activityStack.remove(activity)
                        break
                    }
                }
            }
        }
    }
}
