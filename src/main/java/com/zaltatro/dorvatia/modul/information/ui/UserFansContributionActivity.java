package com.zaltatro.dorvatia.modul.information.ui;

import android.os.Bundle;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;

/**
 * 贡献榜: the fans who contributed most to a user (KEY_USER_ID), shown by
 * {@link UserFansContributionPanel}.
 */
@PageInfoAnnotation(id = 951166762)
public class UserFansContributionActivity extends BaseUIActivity {

    private long targetUserId;
    private UserFansContributionPanel panel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setTitle("贡献榜");
        // Read before the panel is made: the panel takes the user from this page.
        targetUserId = getIntent().getLongExtra("KEY_USER_ID", 0L);
        panel = new UserFansContributionPanel(this);
        setContentView(panel.createView(getLayoutInflater(), null));
    }

    public long getTargetUserId() {
        return targetUserId;
    }
}
