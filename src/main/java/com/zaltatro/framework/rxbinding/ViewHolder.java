package com.zaltatro.framework.rxbinding;

import android.view.View;

/**
 * Class of the view holder
 *
 * @param <T> Generic type of view
 */
public abstract class ViewHolder<T extends View> {

    private T view;

    public T getView() {
        return view;
    }

}
