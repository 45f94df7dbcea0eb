/*
 * Group id with a mutable Bundle, new per instance, and an empty label.
 */
package com.zaltatro.android.kuqun.officialchannel.jump

import android.os.Bundle

class GroupParams(val groupId: Int) {

    var bundle: Bundle = Bundle()

    var label: String = ""

}
