package com.zaltatro.dorvatia.modul.information.highlight;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The bottom bar of the published highlight list: "删除" deletes the selected videos and the
 * switch of the automatic publishing of new highlights (its label follows setAuthorized). The bar's
 * buttons are made by initView in the container the delegate is attached to.
 */
public class BottomPublishDelegate extends Delegate {

    public interface OnActionListener {
        void onDeleteClick(View view);

        void onAuthorizeClick(View view);
    }

    private OnActionListener listener;
    private TextView deleteButton;
    private TextView authorizeButton;
    private boolean authorized;

    public BottomPublishDelegate(Activity activity) {
        super(activity);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /** Builds the bar's buttons in the attached container (once). */
    public void initView() {
        if (!(view instanceof ViewGroup) || deleteButton != null) {
            return;
        }
        ViewGroup container = (ViewGroup) view;
        deleteButton = PublishBarViews.addButton(container, "删除");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v);
                }
            }
        });
        authorizeButton = PublishBarViews.addButton(container, "");
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAuthorizeClick(v);
                }
            }
        });
        updateAuthorizeText();
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
        updateAuthorizeText();
    }

    private void updateAuthorizeText() {
        if (authorizeButton != null) {
            authorizeButton.setText(PublishBarViews.authorizeText(authorized));
        }
    }

    /** The buttons of the publish bars: equal-width text buttons in a row. */
    static class PublishBarViews {

        static TextView addButton(ViewGroup container, String text) {
            TextView button = new TextView(container.getContext());
            button.setText(text);
            button.setTextSize(14f);
            button.setTextColor(Color.parseColor("#FF333333"));
            button.setGravity(Gravity.CENTER);
            container.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            return button;
        }

        static String authorizeText(boolean authorized) {
            return authorized ? "关闭自动发布" : "开启自动发布";
        }
    }
}
