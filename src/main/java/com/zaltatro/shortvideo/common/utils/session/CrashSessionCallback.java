package com.zaltatro.shortvideo.common.utils.session;

import com.zaltatro.shortvideo.common.utils.DialogUtils;

/**
 * The buttons of the dialog that offers to resume an unfinished (crashed) editing session:
 * positive resumes it, negative drops it.
 */
public interface CrashSessionCallback extends DialogUtils.DialogCallback {
}
