/*
 * Carries a group id plus a new Bundle and label per instance.
 */
package com.zaltatro.android.kuqun.officialchannel.jump

import android.os.Bundle

class GroupArgs(
        val groupId: Int
) {

    var bundle: Bundle = Bundle()

    var label: String = ""

}
