/*
 * Resizes and re-places the dialog window each time the fold state changes, but only when a
 * subclass turns this on and the device is foldable. onCreate registers a listener with the
 * activity, and onDestroy removes that same listener. The listener passes the current
 * getDialogWidth, getDialogHeight and getDialogGravity values to applyWindowLayout.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

public class BaseFoldableDialogFragment extends DialogFragment {
    /**
     * Set only when onCreate registered it; null means onDestroy has nothing to unregister.
     */
    private FoldableHost.ScreenFoldListener foldListener;

    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFoldableEnabled returns false unless a subclass overrides it, so by default no
        // listener is registered.
        if (isFoldableEnabled() && DisplayUtils.isFoldableDevice()) {
            AppLog.debug("dev_fold", "BaseDialogFragment: onCreate: 注册折叠屏监听");
            foldListener = new FoldableHost.ScreenFoldListener() {
                @Override
                public void onScreenFoldChanged(Config config) {
                    if (getDialog() != null) {
                        Window window = getDialog().getWindow();
                        // Width and gravity are read again on every fold change, so the layout
                        // follows whether the screen is wide at that moment.
                        applyWindowLayout(window, getDialogWidth(), getDialogHeight(), getDialogGravity());
                    }
                }
            };

            FoldableListenerHelper.registerScreenFoldListener(getActivity(), foldListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (foldListener != null) {
            AppLog.debug("dev_fold", "BaseDialogFragment: onDestroy: 移除折叠屏监听");
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), foldListener);
        }
    }

    /**
     * 是否监听折叠屏变化并调整Dialog布局
     * @return
     */
    protected boolean isFoldableEnabled() {
        return false;
    }

    /**
     * 按指定宽高和位置调整弹窗布局
     *
     * @param window
     */
    protected void applyWindowLayout(Window window, int width, int height, int gravity) {
        // A finishing or destroyed activity, a missing window or missing attributes each leave the
        // layout as it was.
        if (isActivityUnavailable()) return;

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        if (params == null) {
            return;
        }

        params.width = width;
        params.height = height;
        params.gravity = gravity;
        window.setAttributes(params);
    }

    protected int getDialogWidth(){
        if (CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
            // Wide screens get half the screen width, truncated: a 1081 px screen gives (int)
            // 540.5 = 540.
            return (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.5f);
        } else {
            return DisplayUtils.getScreenWidth(getActivity());
        }
    }



    protected int getDialogGravity(){
        if(CoreProvider.getProvider().getScreenConfig().isWideScreen()) {
            // On wide screens the dialog is pinned to the bottom right corner instead of the
            // bottom centre.
            return Gravity.BOTTOM | Gravity.RIGHT;

        }else {
            return Gravity.BOTTOM;
        }
    }

    public boolean isActivityUnavailable(){
        if(getActivity() == null) return true;
        if(getActivity().isFinishing()) return true;
        // isDestroyed exists from API 17 (JELLY_BEAN_MR1); below that only the null and finishing
        // checks apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed();
    }
}
