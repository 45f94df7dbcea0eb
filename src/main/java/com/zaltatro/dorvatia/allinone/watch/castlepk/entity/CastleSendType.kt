package com.zaltatro.dorvatia.allinone.watch.castlepk.entity

/**
 * What a castle PK send was, reported as realtime1 with its type code.
 */
enum class CastleSendType(val type: Int) {
    GIFT(1),
    // Code of a chat message send: no source names it; any value not used by another type.
    CHAT(2)
}
