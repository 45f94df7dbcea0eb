/*
 * Callback that reports a success flag with optional LinkUserData, which may be null.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.callback

import com.zaltatro.android.kuqun.kuqunchat.linklive.entity.LinkUserData

interface UserCallback {
    fun onUserResult(success: Boolean, data: LinkUserData?)
}
