/*
 * Hosts a single fragment whose class name comes from the key_fragment_class_name extra of the
 * launching intent. onCreate attaches the container layout before the base setup and adds a
 * placeholder fragment. On a fresh start it checks the class and shows it with all intent extras
 * as arguments, and any failure finishes the activity. Closing plays a custom exit animation.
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
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.base.MenuHost;
import com.zaltatro.common.base.TitleBar;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.ContainerLayout;

@PageInfoAnnotation(id = 322771558)
public class YSContainerActivity extends FrameworkActivity implements ActivityHost {
    private AbsBaseFragment contentFragment;

    private boolean backgroundApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        new ContainerLayout(getHostContext()).attachActivity(this);
        super.onCreate(savedInstanceState);

        contentFragment = new AbsBaseFragment();
        getPageHelper().addFragment(contentFragment, getContainerId());

        // Runs only on a fresh start; after recreation from saved state, no fragment is launched
        // here.
        if (savedInstanceState == null) {
            try {

                Intent intent = getIntent();
                String clsName = intent.getStringExtra("key_fragment_class_name");


                // A throwaway instance is built only to check that the class is a BaseFragment;
                // any other fragment closes the activity.
                Fragment fragment = (Fragment) Class.forName(clsName).newInstance();
                if (!(fragment instanceof BaseFragment)) {
                    finish();
                    return;
                }

                Class clazz = Class.forName(clsName);
                Bundle bundle = intent.getExtras();


                // The whole extras bundle, class name included, becomes the fragment's arguments.
                showFragment(null, clazz, bundle, true, true, true, false);
            } catch (Throwable e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The flag makes the dark background apply only once, on the first fragment attached,
        // which may be the placeholder.
        if (!backgroundApplied) {
            getContentLayout().setBackgroundColor(Color.parseColor("#1E2026"));
            backgroundApplied = true;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(KuqunResources.AnimRes.kuqun_finish_enter, KuqunResources.AnimRes.kuqun_finish_exit);
    }

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    @Override
    public MenuHost getMenuHost() {
        return null;
    }
}
