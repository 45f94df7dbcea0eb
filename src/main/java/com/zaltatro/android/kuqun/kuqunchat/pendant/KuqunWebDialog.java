/*
 * Wraps a CommonWebViewDialog that shows a web page on behalf of a chat fragment and relays the
 * page's commands. Command 10233 passes a JSON body to the WebDialogListener, and command 10234 is
 * answered with the listener's payload. Commands are ignored once the fragment reference is
 * dropped or the fragment no longer reports a dialog showing. load increments the shared
 * PendingRefCounter and show decrements it, so each load is balanced by a later show. The object
 * is also handed to the dialog through setPendant as its PendantHostCallback.
 */
package com.zaltatro.android.kuqun.kuqunchat.pendant;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.widget.base.NavigationBarCompat;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.ICommonWebViewDialog;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.yusheng.h5.CommonWebViewDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class KuqunWebDialog implements PendantHostCallback {

    /**
     * Makes the navigation bar of the dialog's window translucent.
     */
    @Override
    public void bindWindow(Window window) {
        NavigationBarCompat.enableTranslucentNavigation(window);
    }


    /**
     * Releases the wrapped dialog, signals the listener through onPageStart and drops the fragment
     * reference. After this, isFragmentAlive returns false and every later command is ignored.
     */
    public void destroy() {
        dialog.release();
        if (callback != null) {
            callback.onPageStart();
        }
        fragment = null;
    }

    /**
     * Only signals onReady to the listener; the wrapped dialog itself is not released here.
     */
    @Override
    public void release() {
        if (callback != null) {
            callback.onReady();
        }
    }

    public void close() {
        // do nothing
    }


    /**
     * Clears the lock so that back presses are handled again. The same dialog is reused: display
     * parameters parsed from the url are applied before the page loads.
     */
    public void load(String url) {
        PendingRefCounter.incrementRefCount();
        pendingRequest =0;
        locked = false;
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        dialog.applyParams(params);
        dialog.loadUrl(url);
    }


    public void setType(@WebDialogType int type) {
        this.type = type;
    }

    public void setCallback(WebDialogListener callback) {
        this.callback = callback;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface WebDialogType {
    }

    public interface WebDialogListener {
        void onReady();

        default void onJsonMessage(JSONObject identifier) {
        }

        default void onPageStart() {

        }

        /**
         * 用于返回给页面的数据
         *
         * @return
         */
        default String getPayload() {
            return "";
        }
    }


    private DelegateFragment fragment;

    public void show() {
        dialog.show();
        PendingRefCounter.decrementRef();
    }

    public void pushMessage(String messageJson) {
        dialog.showMessage(messageJson);
    }

    /**
     * Forwards the message only when pendingCode is non-zero and equals code; while pendingCode
     * keeps its default 0, nothing is forwarded.
     */
    public void notifyIfPending(int code, String messageJson) {
        if (pendingCode != 0 && pendingCode == code) {
            pushMessage(messageJson);
        }
    }


    public boolean isShowing(){
        return dialog.isShowing();
    }


    /**
     * While unlocked, a back press calls close() and returns true to mark the key handled; close()
     * itself performs no action. When locked, and for any other key, returning false lets the
     * event go on.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!locked) {
                close();
                return true;
            }

        }
        return false;
    }

    private final CommonWebViewDialog dialog;
    private boolean locked = false;

    public KuqunWebDialog(DelegateFragment fragment) {
        this.fragment = fragment;
        // Only the two codes registered here reach the listener's onCommand handling below.
        dialog = CommonWebViewDialog.create(fragment.getHostActivity(), true, false);
        dialog.registerCodes(new int[]{10233, 10234});
        dialog.setListener(new ICommonWebViewDialog.Listener() {

            @Override
            public void onCommand(int cmd, JSONObject responseBody, String responseText) {
                super.onCommand(cmd, responseBody, responseText);
                // Commands that arrive after destroy, or once the fragment stops showing its
                // dialog, are dropped.
                if (!isFragmentAlive()) {
                    return;
                }
                if (cmd == 10233) {
                        handleJsonResult(responseBody);
                } else {
                    if(cmd==10234){
                        // Replies on the same code 10234 with the listener's payload, or with an
                        // empty string when no listener is set.
                        dialog.sendToWebView(10234,getPayload());
                    }
                }
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // On every show, the non-live hint check runs and the window is set to resize for
                // the soft keyboard.
                showNonLiveHint();
                Window window = KuqunWebDialog.this.dialog.getWindow();
                if (window != null) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
        dialog.setPendant(this);
    }

    private boolean isFragmentAlive() {
        return fragment != null && fragment.isDialogShowing();
    }

    private WebDialogListener callback;
    private int pendingRequest;
    private int type;
    private int pendingCode;

    @Override
    public void sendDataToHtml(int socketEvent, String jsonString) {
    }

    /**
     * Null bodies are skipped, and so are calls made while no listener is set. An exception from
     * the listener is caught and passed to KgLog.ignoreThrowable instead of reaching the dialog's
     * command handling.
     */
    private void handleJsonResult(JSONObject object) {
        try {
            if (object != null && callback != null) {
                callback.onJsonMessage(object);
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }
    }

    private String getPayload() {
        if (callback == null) {
            return "";
        }
        return callback.getPayload();
    }


    /**
     * 非直播房时长的提示
     */
    private void showNonLiveHint() {
        // 5: 直播间类型的弹窗
        if (type == 5) {
            // The toast appears only when all of these hold: type is 5, the host is a
            // KuQunChatFragment that is not in full screen, and GroupStatusManager reports the
            // group as not live.
            if(fragment instanceof KuQunChatFragment){
                if(!((KuQunChatFragment) fragment).fullScreen){
                    KuQunGroupMembersManager kuQunGroupMembersManager = KuQunGroupMembersManager.getInstance();
                    if (GroupStatusManager.getInstance().isNotLive()) {
                        fragment.showToast("非直播房不累计时长，去听听其它直播间吧~");
                    }
                }
            }
        }
    }

}
