package com.zaltatro.dorvatia.core.modul.user.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The real-name page of a user whose certification is under way: it shows the state passed in
 * KEY_AUTH_STATUS (0 not certified, 1 manual review running, 2 certified).
 */
public class RealNameAuthFragment extends Fragment {

    private static final String[] STATUS_TEXTS = {"未认证", "实名认证人工审核中，请耐心等待", "已认证"};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int status = getArguments() != null ? getArguments().getInt("KEY_AUTH_STATUS", 0) : 0;
        TextView statusText = new TextView(inflater.getContext());
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statusText.setText(STATUS_TEXTS[status >= 0 && status < STATUS_TEXTS.length ? status : 0]);
        return statusText;
    }
}
