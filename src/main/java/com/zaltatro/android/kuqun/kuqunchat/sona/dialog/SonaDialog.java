/*
 * Gives a dialog type the dismiss, show and click listener roles together with a submit call that
 * takes a JSON object and a result callback, plus a reset call; the constructor takes the host
 * activity.
 */
package com.zaltatro.android.kuqun.kuqunchat.sona.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import org.json.JSONObject;

public class SonaDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {


    public SonaDialog(Activity activityDelegate) {
    }

    public interface ResultCallback {
    }

    public void submit(JSONObject jsonObject, ResultCallback resultCallback) {
    }

    public void reset() {
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View view) {

    }
}
