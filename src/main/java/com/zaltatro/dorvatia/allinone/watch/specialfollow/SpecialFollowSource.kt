package com.zaltatro.dorvatia.allinone.watch.specialfollow

/**
 * 特别关注来源
 */
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
annotation class SpecialFollowSource {
    companion object{
        const val SOURCE_USER_INFO = "user_info"

        const val SOURCE_HALF_USER = "half_user"

        const val SOURCE_CHAT_GUIDE = "chat_guide"

        const val SOURCE_MANAGE_LIST = "manage_list"

        const val SOURCE_MY_FOLLOW_ALL = "my_follow_all"

        const val SOURCE_MY_FOLLOW_STAR = "my_follow_star"

        const val SOURCE_MY_FOLLOW_SINGER = "my_follow_singer"

        const val SOURCE_MY_FOLLOW_NORMAL = "my_follow_normal"
    }
}
