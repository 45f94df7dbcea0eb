package com.zaltatro.dorvatia.allinone.watch.castlepk.entity

/**
 * What a castle PK send was, reported as realtime1 with its type code.
 */
enum class CastleSendType(val type: Int) {
    GIFT(1)
}
