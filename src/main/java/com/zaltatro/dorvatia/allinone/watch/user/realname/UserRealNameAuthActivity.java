/*
 * Shows the real-name prompt built in code: start() passes scene, result code and description as
 * extras, and onCreate reads them into fields and lays out the text and two buttons. The auth
 * button marks the step as started and opens the authentication. Each later onResume asks
 * UserRealNameAuthStatus again until a pass arrives. Leaving by button or back press goes through
 * leave(), and every exit funnels through end(), which posts the finish event and closes the page.
 */
package com.zaltatro.dorvatia.allinone.watch.user.realname;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * The real-name step a page asks for when the user has not passed real-name authentication
 * (UserRealNameAuthStatus gave resultCode with desc). "去认证" opens the authentication; back on
 * this page the status is checked again and a pass closes it (RealNameAuthFinishEvent success).
 * Leaving without passing ends the step unsuccessfully and, in the live room (scene 1), closes
 * the room too (UserRealNameEvent type 0).
 */
public class UserRealNameAuthActivity extends BaseActivity {
    private static final String KEY_SCENE = "key_scene";
    private static final String KEY_RESULT_CODE = "key_result_code";
    private static final String KEY_DESC = "key_desc";

    private int scene;
    private int resultCode;
    /**
     * Set only by the auth button, so the first resume after onCreate sends no status request.
     */
    private boolean authStarted;
    /**
     * Blocks a second request while one is pending; both callbacks clear it, so a failed check is
     * retried on the next resume.
     */
    private boolean checking;
    /**
     * Makes end() run once: for example, a pass followed by a back press posts a single
     * RealNameAuthFinishEvent.
     */
    private boolean finished;

    public static void start(Activity activity, int scene, int resultCode, String desc) {
        // A finishing caller starts nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, UserRealNameAuthActivity.class);
        intent.putExtra(KEY_SCENE, scene);
        intent.putExtra(KEY_RESULT_CODE, resultCode);
        intent.putExtra(KEY_DESC, desc);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras default to 0. Scene 0 means leaving posts no UserRealNameEvent, and
        // result code 0 is the same value as UserRealNameAuthStatus.RESULT_OK.
        scene = intent.getIntExtra(KEY_SCENE, 0);
        resultCode = intent.getIntExtra(KEY_RESULT_CODE, 0);
        String desc = intent.getStringExtra(KEY_DESC);

        int padding = DisplayUtils.dip2px(this, 24.0f);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        TextView descView = new TextView(this);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        descView.setGravity(Gravity.CENTER);
        descView.setText(TextUtils.isEmpty(desc) ? "请先完成实名认证" : desc);
        root.addView(descView);

        TextView authButton = createButton("去认证");
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before opening the authentication so that returning to this page triggers
                // the check in onResume.
                authStarted = true;
                ApplicationController.startRealNameAuth(UserRealNameAuthActivity.this, false, 1, "", "liveroom");
            }
        });
        root.addView(authButton);

        TextView leaveButton = createButton("暂不认证");
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        root.addView(leaveButton);
        setContentView(root);
    }

    private TextView createButton(String text) {
        TextView button = new TextView(this);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(this, 200.0f), DisplayUtils.dip2px(this, 44.0f));
        lp.topMargin = DisplayUtils.dip2px(this, 16.0f);
        button.setLayoutParams(lp);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the authentication: a pass closes the step.
        if (authStarted && !checking && !finished) {
            checking = true;
            UserRealNameAuthStatus.check(this, scene, new UserRealNameAuthStatus.Callback() {
                @Override
                public void onResult(int code, String desc) {
                    checking = false;
                    // Kept so that a later leave() reports the latest server code in
                    // UserRealNameEvent.
                    resultCode = code;
                    if (code == UserRealNameAuthStatus.RESULT_OK) {
                        end(true);
                    }
                }

                @Override
                public void onError() {
                    checking = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; finishing happens in end(), so a back press posts the same events
        // as the leave button.
        leave();
    }

    private void leave() {
        // In the live room the close event is posted before end(false), so the room hears it
        // before the finish event.
        if (scene == 1) {
            EventBus2.getDefault().post(new UserRealNameEvent(0, resultCode));
        }
        end(false);
    }

    private void end(boolean success) {
        if (finished) {
            return;
        }
        finished = true;
        EventBus2.getDefault().post(new RealNameAuthFinishEvent(scene, success));
        finish();
    }
}
