package com.zaltatro.dorvatia.allinone.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Frees what the system keeps of an activity after onDestroy: the InputMethodManager holds the
 * last focused views (mCurRootView, mServedView, mNextServedView) and so leaks the activity.
 * Each field is cleared only while it still points into this activity.
 */
public class ActivityCleaner {

    private static final String[] IMM_FIELDS = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

    private ActivityCleaner() {
    }

    public static void release(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Throwable e) {
            return;
        }
        if (imm == null) {
            return;
        }
        for (String name : IMM_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View) {
                    Context context = ((View) value).getContext();
                    if (context == activity) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable ignored) {
                // The field is absent on this release.
            }
        }
    }
}
