/*
 * Runtime-retained annotation that marks Int values as link-mic failure steps: phone binding,
 * real-name check, microphone permission, and other server reasons.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.event

@Retention(AnnotationRetention.RUNTIME)
annotation class LinkMicFailStep {

    companion object {

        /**
         * 手机绑定验证
         */
        const val PHONE_BIND_CHECK = 1

        /**
         * 实名认证
         */
        const val REAL_NAME_CHECK = 2

        /**
         * 麦克风权限
         */
        const val PERMISSION_CHECK = 3

        /**
         * 其他服务端原因
         */
        const val SERVER_CHECK = 4

    }

}
