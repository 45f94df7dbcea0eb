package com.zaltatro.android.kuqun.kuqunchat.event

class TypeEvent(val type: Int) {
    companion object {

        @JvmStatic
        fun createDefault(): TypeEvent {
            return TypeEvent(1)
        }

        /** Same as createDefault: a new event of type 1. */
        @JvmStatic
        fun getDefault(): TypeEvent = createDefault()
    }
}
