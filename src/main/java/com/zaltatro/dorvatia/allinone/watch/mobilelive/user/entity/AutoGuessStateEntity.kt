package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * The star's auto-guess option as the guess service answers it (query and set); null when the
 * answer leaves it out.
 */
class AutoGuessStateEntity : BaseEntity {
    var autoGuess: Boolean? = null
}
