/*
 * Entity holding one nullable string setting, which starts as an empty string rather than null.
 */
package com.zaltatro.dorvatia.allinone.watch.musicguess.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class MusicGuessConfigEntity : BaseEntity {
    /**
     * 声音包Url
     */
    var musicSoundZipUrl: String? = ""
}
