package com.zaltatro.dorvatia.modul.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.blacklist.BlacklistDelegate;
import com.zaltatro.dorvatia.allinone.watch.blacklist.BlacklistView;
import com.zaltatro.dorvatia.resources.ResourceIds;

@PageInfoAnnotation(id = 659450414)
public class BlacklistActivity extends BaseUIActivity implements BlacklistView {
    private BlacklistDelegate presenter;
    private TextView topRightView;
    private boolean editMode = false;
    public static int TYPE_NONE = 0;
    public static int TYPE_BLACKLIST = 1;
    public static int TYPE_WHITELIST = 2;
    public static String EXTRA_TYPE_KEY = "KEY_BLACKLIST_TYPE";
    private int blacklistType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        setContentView(ResourceIds.Layout.blacklistActivity);
        this.blacklistType = getIntent().getIntExtra(EXTRA_TYPE_KEY, TYPE_WHITELIST);
        updateTitle();
        loadUserId();
        initPresenter();
    }

    private void updateTitle() {
        String title = "";
        int type = this.blacklistType;
        if (type == TYPE_BLACKLIST) {
            title = "";
        } else if (type != TYPE_WHITELIST && type == TYPE_NONE) {
            title = "";
        }
        setTitle(title);
    }

    private void initPresenter() {
        BlacklistDelegate blacklistDelegate = new BlacklistDelegate(asBaseActivity(), this.blacklistType, this);
        this.presenter = blacklistDelegate;
        View rootView = findViewById(ResourceIds.Id.blacklistRoot);
        blacklistDelegate.bindView(rootView);
    }

    private void loadUserId() {
        TextView textView = new TextView(this);
        this.topRightView = textView;
        textView.setTextColor(getResources().getColor(ResourceIds.Color.topRightText));
        this.topRightView.setPadding(0, 0, DisplayUtils.dpToPx(this, 15.0f), 0);
        this.topRightView.setTextSize(14.0f);
        this.topRightView.setText("");
        this.topRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isClickAllowed()) {
                    return;
                }
                BlacklistActivity.this.toggleEditMode();
            }
        });
        setTopRightView(this.topRightView);
        this.topRightView.setVisibility(View.GONE);
    }

    private void toggleEditMode() {
        this.editMode = !this.editMode;
        this.topRightView.setText(this.editMode ? "" : "");
        BlacklistDelegate blacklistDelegate = this.presenter;
        if (blacklistDelegate != null) {
            blacklistDelegate.setManageMode(this.editMode);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BlacklistDelegate blacklistDelegate = this.presenter;
        if (blacklistDelegate != null) {
            blacklistDelegate.markStopped();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BlacklistDelegate blacklistDelegate = this.presenter;
        if (blacklistDelegate != null) {
            blacklistDelegate.markStarted();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BlacklistDelegate blacklistDelegate = this.presenter;
        if (blacklistDelegate != null) {
            blacklistDelegate.destroy();
        }
    }

    @Override
    public void resetEditState() {
        if (!isFinishing() && this.topRightView != null) {
            this.editMode = false;
            this.topRightView.setText("");
        }
    }

    @Override
    public void setTopRightVisible(boolean visible) {
        TextView textView = this.topRightView;
        if (textView != null) {
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
