/*
 * Keeps the drafts page's bottom bar in step with two pieces of state: the automatic-publishing
 * switch and the select mode with its selected count. attachView finds bottom_publish in the
 * attached view and adds three equal-width buttons once, using the button helper shared with
 * BottomPublishDelegate. Each setter stores its value and calls updateViews, which shows either
 * the switch alone or delete and publish together. Setters called before attachView only store
 * state, and the first attach applies it. Clicks reach the listener only when one is set.
 */
package com.zaltatro.dorvatia.modul.information.highlight;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;

/**
 * The bottom panel of the highlight drafts: outside the select mode it holds the switch of the
 * automatic publishing; in the select mode "删除" and "发布(N)" act on the selected drafts. It is
 * attached to the page and builds its buttons in the page's bottom bar (bottom_publish).
 */
public class DraftPublishDelegate extends Delegate {

    public interface OnActionListener {
        void onDeleteClick(View view);

        void onAuthorizeClick(View view);

        /** The panel shows the switch again: the page hands it the current state. */
        void onRefreshAuthorizeState();

        void onPublishClick(View view);
    }

    private OnActionListener listener;
    private TextView authorizeButton;
    private TextView deleteButton;
    private TextView publishButton;
    private boolean authorized;
    private boolean selectMode;
    private int selectedCount;

    public DraftPublishDelegate(Activity activity) {
        super(activity);
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        View bar = view != null ? view.findViewById(R.id.bottom_publish) : null;
        // The authorizeButton check stops a second attach from appending another set of three
        // buttons; a view without a bar ViewGroup gets no buttons at all.
        if (!(bar instanceof ViewGroup) || authorizeButton != null) {
            return;
        }
        ViewGroup container = (ViewGroup) bar;
        authorizeButton = BottomPublishDelegate.PublishBarViews.addButton(container, "");
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAuthorizeClick(v);
                }
            }
        });
        deleteButton = BottomPublishDelegate.PublishBarViews.addButton(container, "删除");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(v);
                }
            }
        });
        publishButton = BottomPublishDelegate.PublishBarViews.addButton(container, "");
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPublishClick(v);
                }
            }
        });
        // Applies any state set before the buttons existed.
        updateViews();
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
        updateViews();
    }

    public void setSelectMode(boolean selectMode) {
        // left is true only on a true-to-false change, so a repeated setSelectMode(false) does not
        // ask for the switch state again.
        boolean left = this.selectMode && !selectMode;
        this.selectMode = selectMode;
        // Leaving the select mode clears the count, so the next entry starts with a plain "发布".
        if (!selectMode) {
            selectedCount = 0;
        }
        updateViews();
        // The listener runs after updateViews, so the switch is already visible when the page
        // hands the state back through setAuthorized.
        if (left && listener != null) {
            listener.onRefreshAuthorizeState();
        }
    }

    public void setSelectedCount(int count) {
        // Negative counts are clamped to zero, so -1 shows "发布".
        this.selectedCount = Math.max(count, 0);
        updateViews();
    }

    private void updateViews() {
        // All three buttons are created together, so this one check covers the others; before
        // attach there is nothing to update.
        if (authorizeButton == null) {
            return;
        }
        authorizeButton.setText(BottomPublishDelegate.PublishBarViews.authorizeText(authorized));
        authorizeButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        deleteButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        publishButton.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // A count of 3 gives "发布(3)" and a count of 0 gives "发布".
        publishButton.setText(selectedCount > 0 ? "发布(" + selectedCount + ")" : "发布");
    }
}
