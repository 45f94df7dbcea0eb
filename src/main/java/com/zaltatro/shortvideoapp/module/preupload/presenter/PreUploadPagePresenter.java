package com.zaltatro.shortvideoapp.module.preupload.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.shortvideoapp.module.preupload.contract.PreUploadContract;
import com.zaltatro.shortvideoapp.module.preupload.delegate.PreUploadDelegate;

/**
 * The publish page's presenter: knows where the page was entered from (its arguments), passes the
 * authentication answer to the form's checks and drops them when the page is left.
 */
public class PreUploadPagePresenter implements PreUploadContract.Presenter {
    /** Argument: where the publish page was entered from. */
    public static final String KEY_ENTER_SOURCE = "key_enter_source";

    private final PreUploadDelegate delegate;
    private final int enterSource;
    private boolean keyboardVisible;

    public PreUploadPagePresenter(PreUploadDelegate delegate, Bundle arguments) {
        this.delegate = delegate;
        this.enterSource = arguments != null ? arguments.getInt(KEY_ENTER_SOURCE, 0) : 0;
    }

    @Override
    public int getEnterSource() {
        return enterSource;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        keyboardVisible = visible;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        delegate.release();
    }
}
