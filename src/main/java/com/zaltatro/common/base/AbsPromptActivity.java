/*
 * Activity base class with toast helpers that all funnel through one shared Toast field on the UI
 * thread. Each helper reuses the existing toast unless ToastUtils is disabled or none exists yet,
 * then sets the icon, duration and text and shows it. The gravity variants build the toast with
 * ToastFactory instead and drop it after showing, so gravity never carries over to later toasts.
 * Every exception inside a helper is ignored, so a failed toast never reaches the caller.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastFactory;

/**
 * 带有基本Toast提示功能等的Activity基类
 */
public abstract class AbsPromptActivity extends AbsFrameworkActivity {

    /**
     * Set to this activity in onCreate, so the icon-toast helpers that read its resources must not
     * be called before onCreate.
     */
    protected Context hostContext;
    protected Context appContext;
    private boolean dismissed = false;
    /**
     * Shared by all the helpers. When ToastUtils.isEnabled() is false, a new toast is built on
     * every call; otherwise the last one is reused and its text replaced.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        appContext = getApplicationContext();
    }

    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ToastUtils.isEnabled() || toast == null) {
                        toast = ToastUtils.createCenterToast(getApplicationContext());
                    }
                    // Clears any icon left by an earlier showToastWithIcon, because the toast
                    // instance is reused.
                    setToastIcon(toast, null);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setText(message);
                    toast.show();
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        });
    }

    public void showErrorToast(String errorMessage) {
        // Loads the drawable with the single-argument getDrawable and shows it with a short
        // duration.
        showToastWithIcon(hostContext.getResources().getDrawable(
                KuqunResources.DrawableRes.toastErrorIcon), errorMessage, Toast.LENGTH_SHORT);
    }

    public void showSuccessToast(String msg) {
        showToastWithIcon(
                hostContext.getResources().getDrawable(
                        KuqunResources.DrawableRes.toastSuccessIcon), msg,
                Toast.LENGTH_SHORT);
    }

    /**
     * The only helper that lets the caller pick the duration and icon; showErrorToast and
     * showSuccessToast both go through it.
     */
    public void showToastWithIcon(final Drawable drawable, final String message, final int duration) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if(!ToastUtils.isEnabled() || toast == null) {
                        toast = ToastUtils.createCenterToast(getApplicationContext());
                    }
                    setToastIcon(toast, drawable);
                    toast.setDuration(duration);
                    toast.setText(message);
                    toast.show();
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        });
    }


    public void showToast(final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if(!ToastUtils.isEnabled() || toast == null) {
                        toast = ToastUtils.createCenterToast(getApplicationContext());
                    }
                    setToastIcon(toast, null);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setText(resId);
                    toast.show();
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        });
    }

    /**
     * Returns early for toasts without a custom view. Otherwise it expects a TextView with
     * android.R.id.message in the toast's view. The bounds are set to the drawable's minimum size
     * because setCompoundDrawables draws with the bounds already set; a null drawable removes the
     * left icon.
     */
    private static void setToastIcon(Toast toast, Drawable drawable) {
        if (toast.getView() == null) {
            return;
        }
        TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    public void showToast(final CharSequence message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!ToastUtils.isEnabled() || toast == null) {
                        toast = ToastUtils.createCenterToast(getApplicationContext());
                    }
                    setToastIcon(toast, null);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setText(message);
                    toast.show();
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        });
    }

    public void showToastWithGravity(final int resId, final int gravity, final int xOffset, final int yOffset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ToastUtils.isEnabled() || toast == null) {
                        // Built with ToastFactory instead of the centered toast. The shared toast
                        // is dropped after showing, so later show calls build a centered one.
                        toast = ToastFactory.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    }
                    setToastIcon(toast, null);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(gravity, xOffset, yOffset);
                    toast.setText(resId);
                    toast.show();
                    toast = null;
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        });
    }

    /**
     * Same as the resource-id variant above, but with direct text. The toast is again cleared
     * after showing so the gravity does not carry over.
     */
    public void showToastWithGravity(final CharSequence text, final int gravity, final int xOffset, final int yOffset) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ToastUtils.isEnabled() || toast == null) {
                        toast = ToastFactory.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                    }
                    setToastIcon(toast, null);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setGravity(gravity, xOffset, yOffset);
                    toast.setText(text);
                    toast.show();
                    toast = null;
                } catch (Exception e) {
                    KgLog.ignoreThrowable(e);
                }
            }
        });
    }
}
