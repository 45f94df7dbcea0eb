/*
 * Base fragment for the cartoon pages. It inflates the subclass layout, attaches the view model
 * shared by the activity, and then lets the subclass build its views. It also turns the pause,
 * resume and hidden-change callbacks into two hooks: onFirstShow and updatePreview. Subclasses
 * talk to their host through postMessage. That method defers the work through ThreadUtils, then
 * hands the Message to whichever of the activity or parent fragment implements Handler.Callback.
 */
package com.zaltatro.dorvatia.modul.mobilelive.cartoon.pages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.helper.CartoonHelper;
import com.zaltatro.dorvatia.modul.mobilelive.cartoon.viewmodel.CartoonViewModel;

public abstract class BaseCartoonFragment extends BaseFragment {
    /**
     * False after onPause and at creation, true after onResume. onResume uses it to decide whether
     * to call onFirstShow.
     */
    private boolean resumed;
    protected View rootView;
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    public final String tag = getClass().getSimpleName();
    protected CartoonViewModel viewModel;

    /**
     * Hook run after every pause, resume and hidden change, so a subclass can start or stop work
     * based on its visibility. It does nothing by default.
     */
    protected void updatePreview() {
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    public boolean shouldInterceptBack() {
        return false;
    }

    /** Called on the first resume after the fragment was paused or created. */
    protected void onFirstShow() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view model is attached before initViews, so subclasses can already use viewModel
        // while they set up views.
        initViewModel();
        initViews();
    }

    protected void initViewModel() {
        // The view model is scoped to the activity, so every cartoon fragment in the same activity
        // gets the same CartoonViewModel instance and can pass data such as the captured bitmap
        // through it.
        this.viewModel = ViewModelProviders.of(getActivity()).get(CartoonViewModel.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        CartoonHelper.log(this, ": onPause");
        // The flag is cleared before updatePreview runs, so the hook sees the paused state and the
        // next onResume calls onFirstShow again.
        this.resumed = false;
        updatePreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        CartoonHelper.log(this, ": onStop");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        CartoonHelper.log(this, "onHiddenChanged hidden = " + hidden);
        // INVISIBLE: the hidden view keeps its layout space.
        this.rootView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        updatePreview();
    }

    @Override
    public void onStart() {
        super.onStart();
        CartoonHelper.log(this, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        CartoonHelper.log(this, "onResume, isResume = " + this.resumed);
        // This fires on the first resume after creation and after every pause, not only once per
        // fragment.
        if (!this.resumed) {
            onFirstShow();
        }
        this.resumed = true;
        updatePreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CartoonHelper.log(this, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CartoonHelper.log(this, "onDetach");
    }

    /** A message for postMessage: what names the action, obj carries its argument. */
    public static Message obtainMessageWithObj(int what, Object obj) {
        // Message.obtain reuses an instance from the global message pool rather than allocating a
        // new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }

    protected void postMessage(final Message msg) {
        // Dispatch is deferred through ThreadUtils, so the host check in dispatchMessage is made
        // when the runnable runs, not when the message is posted.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                BaseCartoonFragment.this.dispatchMessage(msg);
            }
        });
    }

    /** Forwards the message to the hosting activity, or else to the parent fragment. */
    private void dispatchMessage(Message msg) {
        // If the host became invalid between posting and running, the message is dropped silently.
        if (isHostInvalid()) {
            return;
        }
        // The activity takes priority over the parent fragment. If neither implements
        // Handler.Callback, the message is dropped.
        if (getActivity() instanceof Handler.Callback) {
            ((Handler.Callback) getActivity()).handleMessage(msg);
        } else if (getParentFragment() instanceof Handler.Callback) {
            ((Handler.Callback) getParentFragment()).handleMessage(msg);
        }
    }
}
