/*
 * Carries a single h5Url string, empty by default, as a BaseEntity.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.protocol

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class H5UrlEntity : BaseEntity {
    var h5Url = ""
}
