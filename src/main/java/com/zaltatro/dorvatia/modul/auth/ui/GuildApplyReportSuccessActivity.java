/*
 * Confirms a submitted guild application using the clan name passed in the intent. createIntent is
 * the matching way to start the page, since it stores the name under the same "clan_name" key that
 * onCreate reads. onCreate sets the title, hides the second tip and formats the clan name into the
 * first tip. The confirm button closes the page, and a statistics event is recorded each time the
 * page is created.
 */
package com.zaltatro.dorvatia.modul.auth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;

@PageInfoAnnotation(id = 481368212)
public class GuildApplyReportSuccessActivity extends BaseUIActivity {

    private String clanName;

    /**
     * Callers should use this so the extra key matches the one read in onCreate.
     */
    public static Intent createIntent(Context context, String clanName) {
        Intent intent = new Intent(context, GuildApplyReportSuccessActivity.class);
        intent.putExtra("clan_name", clanName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(R.layout.fx_guild_check_success_activity);
        setTitle("申请提交成功");
        // INVISIBLE, unlike GONE, keeps the tip's space in the layout.
        findView(R.id.tips_2).setVisibility(View.INVISIBLE);
        findViewById2(R.id.fx_btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clanName = getIntent().getStringExtra("clan_name");

        SpannableStringBuilder style = new SpannableStringBuilder();
        // getString formats clanName into the resource text; if the extra is missing, the name is
        // formatted as "null".
        style.append(getString(R.string.fx_auth_guild_apply_successed_message, clanName));
        ((TextView) findView(R.id.tips_1)).setText(style);

        // Logged on every onCreate, so recreating the activity records the event again.
        StatisticsEvents.onEvent(this, "fx_show_aduited_page");
    }

    @Override
    public void applyActivityAnimation() {
        overridePendingTransition(R.anim.fx_slide_bottom_in, R.anim.fx_slide_bottom_out);
    }
}
