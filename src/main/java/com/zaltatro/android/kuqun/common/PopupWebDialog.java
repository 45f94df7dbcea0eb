package com.zaltatro.android.kuqun.common;

import android.app.Activity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.ICommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.yusheng.h5.CommonWebViewDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A popup H5 page over a group-room panel (the recharge banner's activity page): a
 * CommonWebViewDialog of the fragment's activity, laid out by the display params its url carries,
 * that tells its close listener when it goes away.
 */
public class PopupWebDialog {

    public interface OnCloseListener {
        void onClose();
    }

    private final CommonWebViewDialog dialog;
    private OnCloseListener closeListener;
    private int type;

    public PopupWebDialog(DelegateFragment fragment) {
        Activity host = fragment.getHostActivity();
        dialog = CommonWebViewDialog.create(host, true, false);
        dialog.setListener(new ICommonWebViewDialog.Listener() {
            @Override
            public void onDialogDismiss() {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Loads url; type says which panel opened the popup (0: the recharge panel) and goes to the
     * page with show.
     */
    public void load(String url, int type) {
        this.type = type;
        dialog.applyParams(WebDialogParams.parseParamsByUrl(url, false));
        dialog.loadUrl(url);
    }

    /**
     * Shows the popup. cancelable: a touch outside closes it. The page is told the panel's mode
     * (1 star coins, 2 song coins) and the source that opened it.
     */
    public void show(boolean cancelable, boolean songCoinMode, String source) {
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("mode", songCoinMode ? 2 : 1);
            message.put("source", source == null ? "" : source);
        } catch (JSONException e) {
            return;
        }
        dialog.showMessage(message.toString());
    }
}
