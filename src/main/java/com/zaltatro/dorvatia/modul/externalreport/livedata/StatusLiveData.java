package com.zaltatro.dorvatia.modul.externalreport.livedata;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData for the status of a request. The status may be set from the thread the request answers
 * on: off the main thread the value is posted to it.
 */
public class StatusLiveData<T> extends MutableLiveData<T> {

    @Override
    public void setValue(T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }
}
