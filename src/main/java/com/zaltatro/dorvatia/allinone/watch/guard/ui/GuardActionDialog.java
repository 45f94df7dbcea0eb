/*
 * Builds its view tree in code: a padded vertical layout holding the title, content and button
 * text views. The dialog can be reused, because showWithEntity records the entity and refills the
 * views on every call. The button handler checks the listener and the entity at click time, so the
 * listener may be set before or after the dialog is shown. Touching outside cancels the popup
 * without calling the listener.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardActionEntity;

/**
 * The guard promotion popup: the title and text of the entity's popupInfo and its button; the
 * button hands the entity to the listener and closes the popup.
 */
public class GuardActionDialog extends Dialog {

    public interface OnActionListener {
        void onAction(GuardActionEntity entity);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView actionView;
    private OnActionListener listener;
    /**
     * The last entity passed to showWithEntity, which the button click reads.
     */
    private GuardActionEntity entity;

    public GuardActionDialog(Activity activity) {
        super(activity);
        int padding = DisplayUtils.dip2px(activity, 16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        contentView = new TextView(activity);
        contentView.setPadding(0, padding, 0, padding);
        root.addView(contentView);
        actionView = new TextView(activity);
        actionView.setGravity(Gravity.CENTER);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the popup closes even when there is no listener or
                // popupInfo.
                dismiss();
                if (listener != null && entity != null && entity.popupInfo != null) {
                    listener.onAction(entity);
                }
            }
        });
        root.addView(actionView);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void showWithEntity(GuardActionEntity entity) {
        this.entity = entity;
        GuardActionEntity.PopupInfo info = entity != null ? entity.popupInfo : null;
        // A null entity, or one without popupInfo, returns before show() but is still recorded in
        // the entity field.
        if (info == null) {
            return;
        }
        titleView.setText(info.title);
        contentView.setText(info.content);
        // An empty button text falls back to the built-in label.
        actionView.setText(TextUtils.isEmpty(info.buttonText) ? "去看看" : info.buttonText);
        show();
    }
}
