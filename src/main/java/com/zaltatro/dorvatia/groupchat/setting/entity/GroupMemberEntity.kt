/*
 * A group member: the shared fan profile plus a role code and a local selection flag.
 */
package com.zaltatro.dorvatia.groupchat.setting.entity

class GroupMemberEntity : BaseFansInfo() {

    @Retention(AnnotationRetention.SOURCE)
    annotation class RoleType {
        companion object {
            const val TYPE_HOST = 1
            const val TYPE_MANAGER = 2
            const val TYPE_NORMAL = 3
        }
    }

    /**
     * Hosts count as managers too: role 1 or 2 gives true, and 3 or any unknown value gives false.
     */
    val isManager: Boolean
        get() = role == RoleType.TYPE_MANAGER || role == RoleType.TYPE_HOST

    val isHost: Boolean
        get() = role == RoleType.TYPE_HOST

    var role: Int = RoleType.TYPE_NORMAL
    var mSelected: Boolean = false
}
