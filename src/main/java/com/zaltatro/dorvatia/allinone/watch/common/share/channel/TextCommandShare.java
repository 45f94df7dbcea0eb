/*
 * Text-command channel: copies the Bundle's textCommand string to the clipboard and reports share
 * type 17 with result "1", without showing a toast.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.resource.R;

public class TextCommandShare extends BaseShareHandler {
    public TextCommandShare(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_share_text_command;
    }

    @Override
    public String getLabel() {
        return activity.getString(R.string.share_text_command);
    }

    @Override
    public void share(Bundle bundle) {
        // A null bundle returns before anything is copied or reported.
        if (bundle == null) {
            return;
        }
        // An absent key gives null, and that value is still passed to the clipboard helper.
        String textCommand = bundle.getString("textCommand");
        ClipboardUtil.copyToClipboard(activity, textCommand);
        reportShare2(17, "1");
    }

    @Override
    public int getShareType() {
        return 17;
    }
}
