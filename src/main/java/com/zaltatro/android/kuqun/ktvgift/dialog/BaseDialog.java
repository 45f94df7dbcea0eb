/*
 * Base for dialogs whose content view comes from a subclass's createContentView, built once in the
 * constructor with either the plain inflater or one re-parented to the host Activity. toggleShow
 * is the entry point for showing: on first show it applies full-screen-width, wrap-height,
 * bottom-gravity window attributes and an optional animation, and on later calls while already
 * visible it only calls onShowAgain. The show and dismiss listeners route into the onShown and
 * onDismissed hooks. The static confirmed flag is one value shared by every instance, not per
 * dialog.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.dorvatia.utils.ReflectUtils2;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.base.NavigationBarCompat;

public abstract class BaseDialog extends Dialog {

    /**
     * Theme used by the one- and two-argument constructors.
     */
    private static final int defaultTheme = KuqunResources.StyleRes.t;
    /** How the last confirm dialog was answered: true for its positive button. */
    private static volatile boolean confirmed;
    /**
     * Set by createContentView inside the constructor, which runs before any subclass field
     * initializer or constructor body, so that method must not rely on subclass fields.
     */
    protected View contentView;

    protected int screenWidth;
    protected Window window;
    protected Context context;

    public BaseDialog(Context context) {
        this(context, true);
    }

    public static void setConfirmed(boolean value) {
        confirmed = value;
    }

    public static boolean isConfirmed() {
        return confirmed;
    }

    public BaseDialog(Context context, boolean isCleanShow) {
        this(context, isCleanShow, defaultTheme);
    }

    public BaseDialog(Context context, boolean isCleanShow, int theme) {
        super(context, theme);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // isCleanShow true keeps the inflater from the passed context; false swaps in the wrapped
        // one, which falls back to this same inflater if wrapping fails.
        inflater = isCleanShow ? inflater : wrapInflater(inflater);
        contentView = createContentView(inflater);
        setContentView(contentView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 设置宽 高
        setCanceledOnTouchOutside(true);// 弹窗是否可以被触摸区域外取消
        // Stored once here and reused by applyWindowParams as the window width on every show.
        screenWidth = wm.getDefaultDisplay().getWidth();

        // 窗体对象
        window = getWindow();

        setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                onShown();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on each attach, so the translucent navigation setting is reapplied whenever the
        // window is attached again.
        NavigationBarCompat.enableTranslucentNavigation(getWindow());
    }

    /**
     * Returns true when the dialog was shown or was already showing; any exception from showing is
     * logged and reported as false instead of propagating.
     */
    public boolean toggleShow() {
        try {
            if (isShowing())
                onShowAgain();
            else {
                applyWindowParams();
                super.show();
            }
            return true;
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
            return false;
        }
    }

    /**
     * Public so callers can re-apply the layout; toggleShow calls it before each first show so
     * subclass overrides of shouldAnimate and getAnimationStyle take effect.
     */
    public void applyWindowParams() {
        WindowManager.LayoutParams lp = window.getAttributes();

        // 设置动画type
        if (shouldAnimate())
            lp.windowAnimations = getAnimationStyle();
        lp.width = screenWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // 设置显示位置在底部
        window.setGravity(Gravity.BOTTOM);
    }

    protected int getAnimationStyle() {
        return KuqunResources.StyleRes.o;
    }

    /**
     * 已显示时再次调用 toggleShow 时回调，默认什么都不处理
     */
    public void onShowAgain() {
    }

    protected void onShown() {
    }

    protected void onDismissed() {
    }

    protected boolean shouldAnimate() {
        return true;
    }

    /**
     * getContext here is the dialog's themed wrapper, so its base context is used when it is a
     * ContextThemeWrapper. A non-Activity context makes the cast throw, and that or any reflection
     * failure returns the inflater unchanged. The cloned inflater needs its existing factory
     * cleared because LayoutInflater.setFactory refuses a second factory, after which the Activity
     * is installed as the factory.
     */
    public LayoutInflater wrapInflater(LayoutInflater clsnInflater) {
        try {
            Context context = getContext();

            Activity contexta;
            if (context instanceof ContextThemeWrapper) {
                contexta = (Activity) ((ContextThemeWrapper) context).getBaseContext();
            } else {
                contexta = (Activity) context;
            }
            LayoutInflater clonedInflater = clsnInflater.cloneInContext(contexta);
            // 清掉 mFactory，才能重新 setFactory
            ReflectUtils2.wrap(clonedInflater).setField("mFactory", null);
            clonedInflater.setFactory(contexta);
            return clonedInflater;
        } catch (Exception e) {
            return clsnInflater;
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);

}
