package com.zaltatro.android.common.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.common.base.PageHelper;

/**
 * Base of the kuqun activities: knows whether it is alive or paused, and shows a progress dialog
 * and toasts for its pages.
 */
public abstract class AbsBaseActivity extends com.zaltatro.common.base.AbsFrameworkActivity {

    private ProgressDialog progressDialog;
    private boolean paused;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Whether the activity takes the volume keys itself instead of leaving them to the system.
     */
    protected boolean handlesVolumeKeys() {
        return false;
    }

    /**
     * The stack of pages the activity shows, or null for an activity that keeps none (framework
     * activities answer their page helper).
     */
    public PageHelper getFragmentStack() {
        return null;
    }

    public boolean isAlive() {
        return !destroyed && !isFinishing();
    }

    public boolean isPaused() {
        return paused;
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialog(boolean cancelable) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
