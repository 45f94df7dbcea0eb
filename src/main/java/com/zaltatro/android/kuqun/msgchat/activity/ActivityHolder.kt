/*
 * Implements ActivityEventListener around an Activity reference supplied at construction.
 */
package com.zaltatro.android.kuqun.msgchat.activity

import android.app.Activity

import com.zaltatro.common.base.ActivityEventListener

class ActivityHolder(private val activity: Activity) : ActivityEventListener {

    override fun onActivityEvent() {

    }

}
