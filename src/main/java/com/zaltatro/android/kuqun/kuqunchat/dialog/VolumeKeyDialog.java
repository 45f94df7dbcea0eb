package com.zaltatro.android.kuqun.kuqunchat.dialog;

import android.content.Context;
import android.view.KeyEvent;

import com.zaltatro.android.kuqun.kuqunchat.PendingRefCounter;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.common.dialog8.DialogItem;

/**
 * Subclasses get volume-key interception and are counted by PendingRefCounter from show to
 * dismiss.
 */
abstract public class VolumeKeyDialog extends ActionSheetDialog {

    private BaseVolumeKeyDialog.VolumeKeyListener keyListener;
    private boolean backDismissible = true;

    public VolumeKeyDialog(Context context) {
        super(context);
        setBlurEnabled(false);
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show() and paired with the count in dismiss(), so every show needs a
        // matching dismiss.
        PendingRefCounter.incrementRefCount();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        PendingRefCounter.decrementRef();
    }

    /** Lays the sheet's window out again: full width, at the bottom of the screen. */
    protected void initDialogWindow() {
        setupWindow();
    }

    /**
     * true puts a blurred copy of the screen behind the sheet; false leaves it out, and the screen
     * behind is dimmed instead.
     */
    protected void setBackgroundEnabled(boolean enabled) {
        setBlurEnabled(enabled);
    }

    /** Applies the window flags that go with the background chosen by setBackgroundEnabled. */
    protected void initWindowFlags() {
        initWindow(getContext());
    }

    /** The sheet's content is its own bottom views alone (see initBaseViews). */
    protected void initContentView() {
        initBaseViews();
    }

    /**
     * For sheets that show only their own bottom views: hides the sheet's confirm button, tip
     * view and hint view.
     */
    protected void initBaseViews() {
        hideConfirmButton();
        hideTipView();
        hideHintView();
    }

    /**
     * A host context that takes volume keys gets them, until setKeyListener replaces it.
     */
    protected void initBaseListeners() {
        if (dialogContext instanceof BaseVolumeKeyDialog.VolumeKeyListener) {
            keyListener = (BaseVolumeKeyDialog.VolumeKeyListener) dialogContext;
        }
    }

    /** Whether the back key closes the sheet; when off, the back key is ignored. */
    public void setBackDismissible(boolean dismissible) {
        this.backDismissible = dismissible;
    }

    @Override
    public void onBackPressed() {
        if (backDismissible) {
            super.onBackPressed();
        }
    }

    public void setKeyListener(BaseVolumeKeyDialog.VolumeKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed only while showing and when the listener returns true; all
        // other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isShowing()) {
                if (keyListener != null && keyListener.onVolumeKey(keyCode)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onItemClick3(DialogItem dialogItem) {

    }

}
