/*
 * Base contract for the view callbacks: bind to an Android View and expose a Delegate.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.callback;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

public interface ViewCallback {

    void bindView(View view);

    Delegate getDelegate();

}
