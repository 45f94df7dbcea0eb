/*
 * Hosts a fragment named by the intent's fragment_class extra, with fragment_bundle as its
 * arguments, but does not show it straight away. onCreate wraps both in a FragmentLauncher and
 * hands it to PlaybackServiceUtil.runWhenBound, which decides when run is called, and the launcher
 * is kept in pendingLaunch. The dark background is applied only when a SlideKuqunFragment
 * attaches. Closing plays a custom exit animation.
 */
package com.zaltatro.android.kuqun.app.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zaltatro.android.app.ActivityHost;
import com.zaltatro.android.app.FrameworkActivity;
import com.zaltatro.android.common.activity.AbsBaseFragment;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.slidenext.SlideKuqunFragment;
import com.zaltatro.common.base.MenuHost;
import com.zaltatro.common.base.TitleBar;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

@PageInfoAnnotation(id = 322771557)
public class YSMainActivity extends FrameworkActivity implements ActivityHost {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ContainerLayout(getHostContext()).attachActivity(this);
        super.onCreate(savedInstanceState);
        getPageHelper().addFragment(new AbsBaseFragment(), getContainerId());

        // Runs only on a fresh start, so a recreated activity does not queue another launch.
        if (savedInstanceState == null) {
            try {
                Intent intent = getIntent();
                String fragClassName = intent.getStringExtra("fragment_class");
                Bundle bundle = intent.getBundleExtra("fragment_bundle");

                pendingLaunch = new FragmentLauncher(fragClassName, bundle);

                PlaybackServiceUtil.runWhenBound(pendingLaunch);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(KuqunResources.AnimRes.kuqun_finish_enter, KuqunResources.AnimRes.kuqun_finish_exit);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // No flag guards this, so each SlideKuqunFragment attach sets the color again.
        if (fragment instanceof SlideKuqunFragment) {
            getContentLayout().setBackgroundColor(Color.parseColor("#1E2026"));
        }
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    @Override
    public MenuHost getMenuHost() {
        return null;
    }


    /**
     * An inner class, so run calls showFragment and finish on this activity.
     */
    class FragmentLauncher implements Runnable {

        String fragmentClassName;
        Bundle arguments;

        public FragmentLauncher(String fragmentClassName, Bundle arguments) {
            this.fragmentClassName = fragmentClassName;
            this.arguments = arguments;
        }

        @Override
        public void run() {
            try {
                Class clazz = Class.forName(fragmentClassName);
                showFragment(null, clazz, arguments, false, true, true, false);
            } catch (ClassNotFoundException e) {
                finish();
                e.printStackTrace();
            }

        }
    }

    /**
     * Holds a reference to the queued launcher after onCreate.
     */
    Runnable pendingLaunch;

}
