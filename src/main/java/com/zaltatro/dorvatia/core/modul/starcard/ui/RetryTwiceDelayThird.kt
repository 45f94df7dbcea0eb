/*
 * retryWhen handler that allows two delayed retries. The first and second errors each resubscribe
 * after one second, and a third error is not retried because take(2) has already ended the stream.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import java.util.concurrent.TimeUnit

import rx.Observable
import rx.functions.Func1

internal object RetryTwiceDelayThird : Func1<Observable<out Throwable>, Observable<out Throwable>> {
    override fun call(errors: Observable<out Throwable>): Observable<out Throwable> {
        return retryWithDelay(errors)
    }

    fun retryWithDelay(errors: Observable<out Throwable>): Observable<out Throwable> =
        errors.take(2).delay(1000, TimeUnit.MILLISECONDS)
}
