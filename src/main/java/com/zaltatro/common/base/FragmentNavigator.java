package com.zaltatro.common.base;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltatro.common.app.AppContext;

/**
 * Opens pages (fragments) over the content of the activity on top, kept on its back stack, for
 * code that has no page at hand.
 */
public class FragmentNavigator {

    private static FragmentActivity topActivity() {
        Activity activity = AppContext.getTopActivity();
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            return (FragmentActivity) activity;
        }
        return null;
    }

    public static void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startFragment(fragmentClass, args, false);
    }

    /**
     * Opens the page on the top activity (the framework activities register themselves in
     * AppContext). With none open, the page opens in YSMainActivity, which reads it from
     * "fragment_class" and "fragment_bundle".
     */
    public static void startFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean animated) {
        FragmentActivity host = topActivity();
        if (fragmentClass == null) {
            return;
        }
        if (host == null) {
            android.content.Context context = AppContext.getContext();
            context.startActivity(new android.content.Intent(context, com.zaltatro.android.kuqun.app.main.YSMainActivity.class)
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("fragment_class", fragmentClass.getName())
                    .putExtra("fragment_bundle", args));
            return;
        }
        FragmentManager manager = host.getSupportFragmentManager();
        Fragment page = manager.getFragmentFactory().instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
        page.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        if (animated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.add(android.R.id.content, page, fragmentClass.getName())
                .addToBackStack(fragmentClass.getName())
                .commitAllowingStateLoss();
    }

    /** The page shown on top of the top activity's content; null without one. */
    public static Fragment getCurrentFragment() {
        FragmentActivity host = topActivity();
        return host != null ? host.getSupportFragmentManager().findFragmentById(android.R.id.content) : null;
    }
}
