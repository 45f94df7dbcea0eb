package com.zaltatro.dorvatia.allinone.watch.yinsuda

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * Reply of the login: the session token and user id, and the server times (seconds) whose
 * difference expire − timestamp is the session lifetime.
 */
class YinsudaLoginEntity : BaseEntity {
    var data: DataEntity? = null

    class DataEntity : BaseEntity {
        var token: String? = null
        var userid: String? = null
        var timestamp = 0L
        var expire = 0L

        override fun toString(): String = "DataEntity(userid=$userid, timestamp=$timestamp, expire=$expire)"
    }

    override fun toString(): String = "YinsudaLoginEntity(data=$data)"
}
