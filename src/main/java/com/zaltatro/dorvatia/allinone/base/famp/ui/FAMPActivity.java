/*
 * Opens the full-screen page by setting its container layout, then, on first creation only, adding
 * a MiniProgramFragment to android.R.id.content, the frame the layout was set into. Every intent
 * extra reaches the fragment as its arguments, so the launch argument needs no separate unpacking
 * here.
 */
package com.zaltatro.dorvatia.allinone.base.famp.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.AppResources;

/**
 * 小程序全屏页面的宿主：以启动参数（"mp_launch_argument"）打开 MiniProgramFragment
 */
@PageInfoAnnotation(id = 641366784)
public class FAMPActivity extends MPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.mp_activity_container);
        // A recreated page gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            MiniProgramFragment fragment = new MiniProgramFragment();
            // A launch without extras gives the fragment null arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
