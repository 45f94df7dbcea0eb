/*
 * Base activity that adds a shared progress dialog, screen-transition overrides, lifecycle logging
 * and a resumed flag. All progress show and dismiss calls are posted through runOnUiThread, so
 * they may come from any thread. The dialog is created lazily on first show and reused after that.
 * onResume calls the onResumeDeferred hook unless shouldDeferResume returns true. onDestroy
 * dismisses the dialog and quits workerThread if a subclass has set it.
 */
package com.zaltatro.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.HandlerThread;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.common.base.graymode.AbsGrayModeActivity;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.ProgressDialogView;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;

public class AbsFrameworkActivity extends AbsGrayModeActivity {
    /**
     * Created on the first show call and reused after that, so every show call reconfigures this
     * same instance.
     */
    protected ProgressDialogView progressDialog;
    /**
     * Never created in this class; if a subclass assigns it, onDestroy quits it and clears the
     * field.
     */
    protected HandlerThread workerThread;

    /**
     * 创建时的字体缩放比例
     */
    private float fontScale;
    private boolean autoResumeEnabled = true;
    /**
     * Set to true at the end of onResume and cleared in both onPause and onStop.
     */
    private boolean resumed = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and compared in onDestroy with the then-current
        // configuration, to see whether the user changed the font scale while the page was open.
        fontScale = getResources().getConfiguration().fontScale;

        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("AbsFrameworkActivity ActivityLifeCycle", "onCreate " + this);
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload forces the DecorView to exist right after the content is
        // set.
        applyWindowDecor();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyWindowDecor();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyWindowDecor();
    }

    private void applyWindowDecor() {
        Window window = getWindow();
        if (window != null) {
            // 确保 DecorView 已创建
            window.getDecorView();
        }
    }

    private void showProgressInternal(boolean modal, boolean cancel, String message,
                                      int threeBounceColor, int gravity, DialogInterface.OnKeyListener onKeyListener,
                                      DialogInterface.OnDismissListener onDismissListener) {
        // Passes a null animation message, so only the plain message is shown.
        showProgressFull(modal, cancel, message, null, threeBounceColor, gravity, onKeyListener, onDismissListener);
    }

    private void showProgressFull(final boolean modal, final boolean cancel, final String message,
                                  final String animationMessage, final int threeBounceColor, final int gravity,
                                  final DialogInterface.OnKeyListener onKeyListener,
                                  final DialogInterface.OnDismissListener onDismissListener) {
        // The block runs at once on the UI thread, or is posted there from any other thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialogView(AbsFrameworkActivity.this);
                }

                progressDialog.setCancelable(modal);
                progressDialog.setCanceledOnTouchOutside(cancel);
                progressDialog.setMessages(message,
                        animationMessage);
                // Listeners are replaced on every call, so a call with null listeners clears the
                // listeners set by an earlier call.
                progressDialog.setOnKeyListener(onKeyListener);
                progressDialog.setOnDismissListener(onDismissListener);
                progressDialog.setGravityType(gravity);
                progressDialog.setThreeBounceColor(threeBounceColor);

                // Skipped while the activity is finishing. A dialog that is already showing only
                // has its settings updated, so repeated calls never stack dialogs.
                if (!isFinishing()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                // Runs even when the dialog was not shown, forcing every TextView in the dialog to
                // the same size.
                View view = progressDialog.getWindow().getDecorView();
                setTextSizeRecursive(view);
            }
        });
    }


    /**
     * 递归设置字体大小。
     *
     * @param view view
     */
    protected void setTextSizeRecursive(View view) {
        // Walks the tree depth-first. Each ViewGroup is recursed into, and each TextView leaf,
        // subclasses included, is set to 12sp; other views are left as they are.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                setTextSizeRecursive(viewGroup.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
        }
    }


    //弹出进度条
    public void showProgress(boolean modal, boolean cancel, String message,
                             DialogInterface.OnKeyListener onKeyListener, DialogInterface.OnDismissListener onDismissListener) {
        // This overload supplies its own fixed bounce-colour and gravity values; callers choose
        // only the flags, message and listeners.
        showProgressInternal(modal, cancel, message, 211241755, 4,
                onKeyListener, onDismissListener);
    }

    @Deprecated
    public void showDefaultProgress() {
        // Modal, not cancelled by an outside touch, with the default message and no listeners.
        showProgress(true, false, getString(KuqunResources.StringRes.defaultProgressMessage), null, null);
    }

    @Deprecated
    public void showDefaultProgress(boolean cancel) {
        showProgress(true, cancel, getString(KuqunResources.StringRes.defaultProgressMessage), null, null);
    }

    public void showProgressDialog(final int show_text, final int gravity_verHor) {
        // show_text is passed in the bounce-colour slot and gravity_verHor in the gravity slot,
        // along with the default message.
        showProgressInternal(true, false, getString(KuqunResources.StringRes.defaultProgressMessage), show_text, gravity_verHor,
                null, null);
    }

    public void showProgressDialog(final int show_text, final int gravity_verHor, boolean cancel) {
        showProgressInternal(true, cancel, getString(KuqunResources.StringRes.defaultProgressMessage), show_text, gravity_verHor,
                null, null);
    }

    //显示进度条，自定义文案
    public void showProgressDialogWithMessage(final int show_text, final int gravity_verHor,
                                              boolean cancel, String message) {
        showProgressInternal(true, cancel, (message), show_text, gravity_verHor, null, null);
    }

    //取消进度条
    public void dismissProgress() {
        if (KgLog.debugEnabled) {
            KgLog.logDefault("torahlogloading");
        }
        // Posted to the UI thread like the show calls, so a dismiss issued right after a show runs
        // after it. Exceptions thrown by dismiss are logged, not thrown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        try {
                            if (KgLog.debugEnabled) {
                                KgLog.logDebugWithTag("torahlogloading", "dismissProgressDialog real ");
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            KgLog.logThrowable("torahlogloading", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 进度条是否正在显示
     */
    public boolean isProgressShowing() {
        // Returns false before the dialog has ever been created.
        if (progressDialog != null) {
            return progressDialog.isShowing();
        } else {
            return false;
        }
    }


    /**
     * Holds only one listener; setting a new one replaces the old. It receives each result after
     * super.onActivityResult has run.
     */
    ActivityResultListener resultListener = null;

    public void setResultListener(ActivityResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("AbsFrameworkActivity ActivityLifeCycle", "onResume " + this);
        }

        super.onResume();

        // By default the hook runs inside onResume. A subclass that returns true from
        // shouldDeferResume must call onResumeDeferred itself.
        if (!shouldDeferResume()) {
            onResumeDeferred();
        }

        // Set only after the hook, so isActivityResumed still returns false while onResumeDeferred
        // runs from here.
        resumed = true;
    }

    public boolean isActivityResumed() {
        return resumed;
    }


    /**
     * @see {@link #onResume}
     */
    protected void onResumeDeferred() {
    }

    /**
     * 是否需要对 onResume 进行缓调用。
     */
    protected boolean shouldDeferResume() {
        return false;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so code reached from the pause callbacks already sees the
        // page as not resumed.
        resumed = false;
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("AbsFrameworkActivity ActivityLifeCycle", "onPause " + this);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("AbsFrameworkActivity ActivityLifeCycle", "onStop " + this);
        }
        resumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("AbsFrameworkActivity ActivityLifeCycle", "onStart " + this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (KgLog.isLogEnabled()) {
            KgLog.logVerbose("AbsFrameworkActivity ActivityLifeCycle", "onDestroy " + this);
        }

        // 获得用户改变的字体设置
        Configuration config = getResources().getConfiguration();
        if (KgLog.debugEnabled) {
            KgLog.logInfoDual("StatisticsBI onDestroy", getClass().getName());
        }
        // Only logs, and only for that one class name when the font scale at creation still
        // matches the current one.
        if (getClass().getName().equals("com.zaltatro.android.app.MediaActivity") && this.fontScale == config.fontScale) {
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual("StatisticsBI onDestroy", "开始发送数据");
            }
        }
        //防止资源泄露
        dismissProgress();
        // The progress dismiss above is posted to the UI thread; the worker thread is stopped
        // right away.
        if(null != workerThread){
            workerThread.quit();
            workerThread = null;
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
        // The transition is overridden after the start call, so it applies to the activity just
        // launched.
        applyTransitionOverride(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        applyTransitionOverride(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Any exception from the start, such as ActivityNotFoundException, is swallowed, and in
        // that case no transition override is applied.
        try {
            super.startActivityForResult(intent, requestCode);
            applyTransitionOverride(intent);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    /**
     * Loads the target class through a context of the target package and checks whether it
     * implements NonFullScreenPage. Any failure counts as full-screen: an implicit intent has no
     * component, so the NullPointerException is caught and the default enter animation is used.
     */
    public void applyTransitionOverride(Intent intent) {
        boolean isNonFullScreenPage;
        try {
            String targetPackageName = intent.getComponent().getPackageName();
            Context targetContext = createPackageContext(targetPackageName, CONTEXT_INCLUDE_CODE | CONTEXT_IGNORE_SECURITY);
            ClassLoader targetClassLoader = targetContext.getClassLoader();
            isNonFullScreenPage = NonFullScreenPage.class.isAssignableFrom(targetClassLoader.loadClass(intent.getComponent().getClassName()));
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            isNonFullScreenPage = false;
        }
        if (!isNonFullScreenPage) {// 目标页面不是 NonFullScreenPage 时才替换进入动画
            overridePendingTransition(KuqunResources.AnimRes.startEnter, KuqunResources.AnimRes.startExit);
        }
    }

    @Override
    public void finish() {
        // Set before super.finish so the closing animation goes with this finish.
        overridePendingTransition(KuqunResources.AnimRes.finishEnter, KuqunResources.AnimRes.finishExit);
        super.finish();
    }

    public TitleBar getTitleBar() {
        // Subclasses with a title bar override this; the base activity has none.
        return null;
    }

    /**
     * The context dialogs of this page are built on: the parent activity when this one is embedded
     * in another, else this activity.
     */
    public Context getDialogContext() {
        android.app.Activity parent = getParent();
        return parent != null ? parent : this;
    }
}
