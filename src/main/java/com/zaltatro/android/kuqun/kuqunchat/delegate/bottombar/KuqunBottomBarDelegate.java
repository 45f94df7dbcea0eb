package com.zaltatro.android.kuqun.kuqunchat.delegate.bottombar;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

/**
 * The room's bottom bar: its row of buttons (the bottom bar) and the input panel that opens above
 * it (the bottom panel). Either view may be missing from a room's layout; then its calls do nothing.
 * The bar's text field sends its line to the room through the bar's send button.
 */
public class KuqunBottomBarDelegate {
    private final KuQunChatFragment fragment;
    private final View buttonBar;
    private final View inputPanel;

    public KuqunBottomBarDelegate(KuQunChatFragment fragment, View rootView) {
        this.fragment = fragment;
        this.buttonBar = rootView.findViewById(KuqunResources.IdRes.bottom_bar);
        this.inputPanel = rootView.findViewById(KuqunResources.IdRes.bottom_panel);
        final TextView input = rootView.findViewById(KuqunResources.IdRes.input_content);
        View send = rootView.findViewById(KuqunResources.IdRes.input_confirm);
        if (input != null && send != null) {
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fragment.sendTextMessage(input.getText().toString())) {
                        input.setText("");
                    }
                }
            });
        }
    }

    /** Shows or hides the bar's buttons (hidden e.g. while the guess-song panel takes the room). */
    public void setButtonVisible(boolean visible) {
        if (buttonBar != null) {
            buttonBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isButtonVisible() {
        return buttonBar != null && buttonBar.getVisibility() == View.VISIBLE;
    }

    /** Closes the input panel and the soft keyboard. */
    public void hidePanel() {
        if (inputPanel != null) {
            inputPanel.setVisibility(View.GONE);
        }
        fragment.hideSoftInput();
    }

    public boolean isPanelShowing() {
        return inputPanel != null && inputPanel.getVisibility() == View.VISIBLE;
    }

    /** Brings the bar back to its usual state: buttons shown, input panel closed. */
    public void reset() {
        hidePanel();
        setButtonVisible(true);
    }
}
