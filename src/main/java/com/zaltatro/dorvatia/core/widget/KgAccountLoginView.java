/*
 * Inflates a login row into itself and turns a tap anywhere on the row into a call on a
 * LoginClickListener.
 */
package com.zaltatro.dorvatia.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;

public class KgAccountLoginView extends LinearLayout {
    private LoginClickListener clickListener;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView loginView;
    public KgAccountLoginView(Context context) {
        super(context);
        initView();
    }

    public KgAccountLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KgAccountLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Adds the layout's children to this LinearLayout so that the lookups below can find them;
        // each constructor runs this once.
        inflate(getContext(), R.layout.fx_kgaccount_login_layout, this);
        avatarView = findViewById(R.id.fx_kg_account_userlogo);
        nicknameView = findViewById(R.id.fx_kg_account_nickname);
        loginView = findViewById(R.id.fx_kg_account_login);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set, or after it is set to null, are ignored.
                if (clickListener != null){
                    clickListener.onLoginClick();
                }
            }
        });
    }

    public void setLoginClickListener(LoginClickListener listener) {
        // Replaces any earlier listener, since only one is held.
        this.clickListener = listener;
    }

    public interface LoginClickListener{
        void onLoginClick();
    }

}
