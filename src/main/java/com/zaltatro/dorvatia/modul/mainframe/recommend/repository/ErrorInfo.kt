/*
 * Immutable description of a failed load: network-error flag plus optional code and message.
 */
package com.zaltatro.dorvatia.modul.mainframe.recommend.repository

data class ErrorInfo(val isNetError: Boolean, val errorCode: Int?, val errorMessage: String?)
