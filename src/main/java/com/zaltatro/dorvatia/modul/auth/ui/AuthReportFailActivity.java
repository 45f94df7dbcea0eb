/*
 * Shows a fixed failure screen whose confirm button only closes the activity; the top bar is made
 * visible before the layout is set.
 */
package com.zaltatro.dorvatia.modul.auth.ui;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

@PageInfoAnnotation(id = 973134642)
public class AuthReportFailActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_auth_report_fail_activity);

        findViewById2(R.id.fx_btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Replaces the default transition with a slide in and out from the bottom.
     */
    @Override
    public void applyActivityAnimation() {
        overridePendingTransition(R.anim.fx_slide_bottom_in, R.anim.fx_slide_bottom_out);
    }
}
