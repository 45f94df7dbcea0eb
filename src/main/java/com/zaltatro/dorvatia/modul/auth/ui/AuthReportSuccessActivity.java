/*
 * Shows a success screen after an auth report and adjusts its tips from intent extras. The top bar
 * is set visible before the layout is set, and the confirm button only closes the page. The
 * "source" extra is checked after the opus flag, so its texts win when both apply.
 */
package com.zaltatro.dorvatia.modul.auth.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

@PageInfoAnnotation(id = 251345597)
public class AuthReportSuccessActivity extends BaseUIActivity {


    private int sourceType = -1;
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_auth_report_success_activity);

        findViewById2(R.id.fx_btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tips1 = (TextView)findView(R.id.tips_1);
        TextView tips2 = (TextView)findView(R.id.tips_2);

        // Defaults to true, so the tips change only when the extra is explicitly false.
        boolean isHaveOpusId = getIntent().getBooleanExtra("is_have_opus_id",true);
        if(!isHaveOpusId){
            tips1.setText("自助认证通过");
            tips2.setVisibility(View.GONE);
        }
        sourceType = getIntent().getIntExtra("source",-1);
        message = getIntent().getStringExtra("msg");
        // With source 1, both tips are overwritten; if the opus flag already hid tips2, it gets
        // new text but stays hidden.
        if(1==sourceType){
            setTitle("提交成功");
            tips1.setText("你已提交身份资料人工审核，请耐心等待");
            tips2.setText("审核预计需要3个工作日");
        }
    }

    @Override
    public void applyActivityAnimation() {
        overridePendingTransition(R.anim.fx_slide_bottom_in, R.anim.fx_slide_bottom_out);
    }
}
