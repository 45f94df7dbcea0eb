/*
 * Opened through the router with the current plate name in its extras; onCreate pre-fills the edit
 * field and puts the cursor at the end. submit trims the input, rejects an empty name with a
 * toast, and sends the name through SetGuardPlateProtocol. The submitting flag blocks a second
 * request while one is in flight, and every one of the three outcomes clears it. On success an
 * event with the name and state 1 is posted and the page closes. On failure the page only shows a
 * toast and keeps the text for another try. Every callback checks isFinishing first, so a page
 * that is closing shows nothing and posts nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.SetGuardPlateProtocol;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardPlateChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.guardplate.entity.GuardPlateEntity;
import com.zaltatro.dorvatia.router.FARouterManager;

/**
 * Sets the guard plate (team name) of the signed-in star: the current name is shown for editing,
 * and a submitted name goes to review (state 1), which the guard pages learn through
 * GuardPlateChangeEvent.
 */
@PageInfoAnnotation(id = 828183755)
public class SetGuardPlateActivity extends BaseUIActivity {

    /**
     * The extra key shared by start and onCreate: start writes it into the router bundle and
     * onCreate reads it from the intent.
     */
    private static final String KEY_PLATE_NAME = "plateName";

    private EditText nameEdit;
    /**
     * True while a request is in flight.
     */
    private boolean submitting;

    public static void start(Activity activity, GuardPlateEntity plate) {
        if (activity == null) {
            return;
        }
        Bundle args = new Bundle();
        // A null plate opens the page with an empty field.
        args.putString(KEY_PLATE_NAME, plate != null ? plate.plateName : "");
        // The router is called with the same id as this class's PageInfoAnnotation.
        FARouterManager.getInstance().startActivity(activity, 828183755, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_activity_set_guard_plate);
        setTopBarVisible(true);
        setTitle("设置团称");
        nameEdit = findViewById(R.id.set_guard_plate_edit);
        String plateName = getIntent().getStringExtra(KEY_PLATE_NAME);
        if (!TextUtils.isEmpty(plateName)) {
            nameEdit.setText(plateName);
            // Puts the cursor after the existing name so typing continues at the end.
            nameEdit.setSelection(nameEdit.length());
        }
        findViewById(R.id.set_guard_plate_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The name is trimmed, so a name of only spaces counts as empty.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            FxToast.show(this, "请输入团称");
            return;
        }
        // The empty check comes first, so its toast still shows while a request is pending.
        if (submitting) {
            return;
        }
        submitting = true;
        new SetGuardPlateProtocol(this).request(name, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String response) {
                // The flag is cleared before the isFinishing check, so it is reset in every
                // outcome.
                submitting = false;
                if (isFinishing()) {
                    return;
                }
                // State 1 marks the name as under review for the listeners of the event.
                EventBus2.getDefault().post(new GuardPlateChangeEvent(name, 1));
                FxToast.show(SetGuardPlateActivity.this, "已提交审核");
                finish();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                submitting = false;
                if (isFinishing()) {
                    return;
                }
                FxToast.show(SetGuardPlateActivity.this, TextUtils.isEmpty(errorMessage) ? "提交失败，请稍后再试" : errorMessage);
            }

            @Override
            public void onNetworkError() {
                submitting = false;
                if (isFinishing()) {
                    return;
                }
                FxToast.show(SetGuardPlateActivity.this, "当前没有网络，请检查网络设置");
            }
        });
    }
}
