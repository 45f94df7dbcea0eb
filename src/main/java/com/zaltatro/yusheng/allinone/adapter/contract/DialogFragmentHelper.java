package com.zaltatro.yusheng.allinone.adapter.contract;

import androidx.fragment.app.Fragment;

/**
 * Closes a page that the host shows inside a dialog (a page opened with IS_DIALOG_FRAGMENT_MODE),
 * where the page itself cannot simply finish.
 */
public interface DialogFragmentHelper {
    void dismiss(Fragment fragment);
}
