/*
 * Interface through which the countdown reports formatted remaining time, early expiry and normal
 * finish.
 */
package com.zaltatro.android.kuqun.kuqunchat.listengift

interface ListenRewardCallback {
    fun onTimeUpdate(formatString: String)
    fun onRewardExpired()
    fun onCountdownFinished()
}
