package com.zaltatro.dorvatia.modul.signin.ui;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.dorvatia.modul.signin.entity.NewSignResultEntity;

/**
 * Shows the result of a sign-in prize claim while its activity is still usable.
 */
public class SignPrizeDialog extends Dialog {
    private final Activity activity;
    private NewSignResultEntity result;

    public SignPrizeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void show(NewSignResultEntity result) {
        if (result == null || activity.isFinishing()) {
            return;
        }
        this.result = result;
        show();
    }
}
