package com.zaltatro.dorvatia.modul.msgcenter.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The content of a CommonRefreshFragment: it takes the fragment's arguments before the first load
 * and loads its data on request.
 */
public class RefreshView extends Delegate {
    private Bundle arguments;

    public RefreshView(Activity activity) {
        super(activity);
    }

    public void applyArguments(Bundle arguments) {
        this.arguments = arguments == null ? new Bundle() : new Bundle(arguments);
    }

    public void loadData() {
        if (isActivityUnavailable()) {
            return;
        }
        onInitData();
        markInitDataed();
    }
}
