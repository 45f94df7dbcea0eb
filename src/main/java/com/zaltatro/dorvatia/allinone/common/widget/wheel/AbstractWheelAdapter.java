/*
 * Holds the list of DataSetObservers that register with the adapter. Subclasses call the notify
 * methods when their items change or become invalid.
 */
package com.zaltatro.dorvatia.allinone.common.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the data set observers of a wheel adapter and tells them about changes.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /**
     * Created on the first register and null until then, which is why each method checks for null.
     */
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        // Duplicates are not filtered; an observer added twice is notified twice.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (observers != null) {
            // Iterates over a copy, so an observer can unregister inside its callback without a
            // ConcurrentModificationException.
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }

    protected void notifyDataInvalidatedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : new ArrayList<>(observers)) {
                observer.onInvalidated();
            }
        }
    }
}
