/*
 * Bridges a BeautyParamManager download callback to an RxJava subscriber. Success emits true and
 * failure emits false, and both then complete, so onError is never signalled.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import com.zaltatro.dorvatia.core.modul.starcard.beauty.BeautyParamManager

import rx.Subscriber

internal class ChoiceCallback(val subscriber: Subscriber<in Boolean?>) :
    BeautyParamManager.DownloadListener2 {
    override fun onSuccess() {
        subscriber.onNext(true)
        subscriber.onCompleted()
    }

    override fun onFail() {
        subscriber.onNext(false)
        subscriber.onCompleted()
    }
}
