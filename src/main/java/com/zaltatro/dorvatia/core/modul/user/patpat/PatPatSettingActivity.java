/*
 * Builds a column with an input and a save button in code, then fills the input first from
 * PatManager's cached setting and then from queryPatSetting's answer, which is also written back
 * to that cache. Saving trims the input, ignores empty text and sends it through savePatContent.
 * On success the page sets result 1 and finishes; on failure it shows the server's message as a
 * toast. Every callback checks isFinishing, so a page that is closing neither updates its views
 * nor sets a result.
 */
package com.zaltatro.dorvatia.core.modul.user.patpat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatRequest;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatSettingEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.pat.PatSettingResponse;

/**
 * The user's own pat text (route 244927622, opened for result from the profile editor): shows the
 * saved text, and saves an edited one; a saved text goes to review, which the caller hears as
 * result 1.
 */
public class PatPatSettingActivity extends BaseUIActivity {

    private EditText contentInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarVisible(true);
        // The title comes from PatManager's description, not from a fixed string.
        setTitle(PatManager.getInstance().getDescription());
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 12dp is converted to pixels for the screen's density.
        int padding = DisplayUtils.dp2px(this, 12);
        column.setPadding(padding, padding, padding, padding);
        contentInput = new EditText(this);
        column.addView(contentInput);
        Button saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        column.addView(saveButton);
        setContentView(column);
        // The cached text shows at once; the server's answer replaces it.
        showSetting(PatManager.getInstance().getSetting());
        new PatRequest().queryPatSetting(new NetworkCallbacks.ResponseCallback<PatSettingResponse>() {
            @Override
            public void onSuccess(PatSettingResponse response) {
                // A null response or a closing page skips both the input update and the cache
                // write.
                if (response == null || isFinishing()) {
                    return;
                }
                showSetting(response.patVO);
                // The cache is written so the next opening shows this text at once.
                PatManager.getInstance().saveSetting(PatPatSettingActivity.this, response.patVO);
            }

            // A failed query leaves the cached text in place, with no message.
            @Override
            public void onFail(Integer errorCode, String errorMessage) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /** A default setting (none set yet) leaves the input empty. */
    private void showSetting(PatSettingEntity setting) {
        // Only isDefault 1 is skipped; a default answer arriving after cached text leaves that
        // text in the input.
        if (setting != null && setting.isDefault != 1) {
            contentInput.setText(setting.content);
        }
    }

    private void save() {
        // Trimming makes whitespace-only input count as empty, so it is never sent; "  hi " is
        // sent as "hi".
        final String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        new PatRequest().savePatContent(content, new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (isFinishing()) {
                    return;
                }
                // The caller gets 1 only after a successful save; backing out leaves the
                // activity's default result.
                setResult(1);
                finish();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                // A failure without a message shows nothing, and the page stays open to try again.
                if (!isFinishing() && !TextUtils.isEmpty(errorMessage)) {
                    FxToast.show(PatPatSettingActivity.this, errorMessage);
                }
            }

            // Network errors are silent; the page stays open with the typed text.
            @Override
            public void onNetworkError() {
            }
        });
    }
}
