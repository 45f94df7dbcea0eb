/*
 * Combined record-and-upload entry. It receives arguments as a Bundle, a success flag with an
 * error code, a close call, and a dialog click listener with an enabled switch.
 */
package com.zaltatro.dorvatia.liveapi.shortvideo;

import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;

public interface RecordUploadEntryDelegate {

    void onBundleReady(Bundle bundle);

    void onResult(boolean success, int errorCode);

    void onClose();

    void setListener(DialogUtils.DialogClickListener listener, boolean enabled);
}
