/*
 * Builds a plain vertical page in code: a single-line name field capped at MAX_NAME_LENGTH
 * characters and an OK button. A tap sends the trimmed name through
 * StarDiamondKingNameProtocol.modifyName. The button stays disabled while a request is out.
 * Success answers RESULT_OK and closes, while a failure or network error enables it again so the
 * star can retry.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.StarDiamondKingNameProtocol;

/**
 * The star renames its diamond king: the new name is entered and sent; the page closes once the
 * server took it.
 */
public class StarDiamondKingModifyActivity extends BaseUIActivity {

    private static final int MAX_NAME_LENGTH = 10;

    private EditText nameInput;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        nameInput.setSingleLine(true);
        // The filter counts characters as typed, so leading or trailing spaces use up the limit of
        // 10 even though save trims them.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        saveButton = new Button(this);
        saveButton.setText(android.R.string.ok);
        root.addView(nameInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(saveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String name = nameInput.getText().toString().trim();
        // A blank or all-space entry sends nothing and leaves the button enabled.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // Disabled before the request so repeated taps can't send the name twice.
        saveButton.setEnabled(false);
        new StarDiamondKingNameProtocol(this).modifyName(name, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                // Callbacks may arrive after the page began closing; then nothing is changed.
                if (isFinishing()) {
                    return;
                }
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Integer code, String msg) {
                if (isFinishing()) {
                    return;
                }
                saveButton.setEnabled(true);
                // The server message is shown only when there is one; an empty one just re-enables
                // the button.
                if (!TextUtils.isEmpty(msg)) {
                    FxToast.show(StarDiamondKingModifyActivity.this, msg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isFinishing()) {
                    saveButton.setEnabled(true);
                }
            }
        });
    }
}
