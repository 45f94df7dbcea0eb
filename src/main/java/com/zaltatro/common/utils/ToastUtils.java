/*
 * The show methods route short and long toasts through KuqunFacade, passing the context as an
 * Activity when it is one and null otherwise. createCenterToast builds a centered, styled Toast
 * through ToastFactory. The resource-id variants resolve the text with context.getString first, so
 * they need a non-null context. createCenterToast must run on the main thread.
 */
package com.zaltatro.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.utils.toast.ToastFactory;

public class ToastUtils {
    public static void showToastById(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void show(Context context, int resId) {
        showToastById(context, resId);
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        if (context instanceof Activity) {
            KuqunFacade.showToast((Activity) context, (CharSequence) msg);
        } else {
            KuqunFacade.showToast((Activity) null, (CharSequence) msg);
        }
    }

    /**
     * 显示一个消息（时间较长）
     */
    public static void showLongToast(Context context, String msg) {
        if (context instanceof Activity) {
            KuqunFacade.showLongToast((Activity) context, msg);
        } else {
            KuqunFacade.showLongToast(null, msg);
        }
    }

    public static void showLongToastById(Context context, int resId) {
        showLongToast(context, context.getString(resId));
    }

    /**
     * 显示一个消息
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * 显示一个消息（时间较长）
     *
     * @param context 上下文
     * @param msg     消息内容
     */
    public static void showLongMessage(Context context, String msg) {
        showLongToast(context, msg);
    }


    public static void showLoadFailToast(Context context, String errmsg) {
        // An empty or null errmsg is replaced by the fixed load-failure text.
        showMessage(context, TextUtils.isEmpty(errmsg) ? "加载失败，请稍后重试" : errmsg);
    }

    public static boolean isEnabled() {
        return false;
    }

    //居中显示
    public static Toast createCenterToast(Context context) {
        // Returns null off the main thread or for a null context, so callers must check for null
        // before showing the toast.
        if (!isMainThread() || context == null) {
            return null;
        }

        Toast toast = ToastFactory.makeToast(context, /* 占位用 */"", 1);
        toast.setGravity(Gravity.CENTER, 0, 0);

        View view = toast.getView();
        if (view == null) {
            // A toast with no view comes back with only the center gravity applied; a view without
            // the android.R.id.message TextView makes the method return null instead.
            return toast;
        }

        view.setBackgroundResource(KuqunResources.DrawableRes.toast_bg);

        TextView textView = (TextView) view.findViewById(android.R.id.message);
        if (textView == null) {
            return null;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        //  白色字体
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);

        //  圆角矩形背景
        GradientDrawable toastGd = new GradientDrawable();
        //灰色背景
        toastGd.setColor(Color.parseColor("#CC000000"));
        // The 3dp corner radius, 18dp horizontal and 8dp vertical padding and 7dp drawable padding
        // are converted to pixels with SystemUtils.dpToPx for the given context.
        toastGd.setCornerRadius(SystemUtils.dpToPx(context, 3));
        textView.setBackgroundDrawable(toastGd);
        textView.setPadding(SystemUtils.dpToPx(context, 18), SystemUtils.dpToPx(context, 8)
                , SystemUtils.dpToPx(context, 18), SystemUtils.dpToPx(context, 8));
        textView.setCompoundDrawablePadding(SystemUtils.dpToPx(context, 7));
        return toast;
    }

    //判断当前线程是否是主线程
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
