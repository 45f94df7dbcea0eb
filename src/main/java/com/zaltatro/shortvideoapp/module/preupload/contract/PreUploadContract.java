package com.zaltatro.shortvideoapp.module.preupload.contract;

import android.content.Intent;

/**
 * The publish page's presenter as the page drives it.
 */
public interface PreUploadContract {

    interface Presenter {
        /** Where the page was entered from (for statistics). */
        int getEnterSource();

        void onKeyboardVisibilityChanged(boolean visible);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /** The page is left: what is pending is dropped. */
        void release();
    }
}
