/*
 * Runtime-retained annotation whose companion holds the certificate level numbers 0 through 4; the
 * properties can be read anywhere but set only inside the companion.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.certificate

@Retention(AnnotationRetention.RUNTIME)
annotation class CertificateLevel {
    companion object {
        var minLevel = 0
            private set
        var level1 = 1
            private set
        var level2 = 2
            private set
        var level3 = 3
            private set
        var maxLevel = 4
            private set

        /**
         * Function forms of the bounds, giving 0 here and 4 below.
         */
        fun minLevel(): Int = minLevel

        fun maxLevel(): Int = maxLevel

        /** The level of a certificate whose data names none: the lowest. */
        fun defaultLevel(): Int = minLevel
    }
}
