/*
 * Save channel with an icon, a fixed label and share type 14; its share method is empty, so
 * calling it has no effect.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share.channel;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dorvatia.allinone.resource.R;

public class SaveShare extends BaseShareHandler {
    public SaveShare(Activity activity) {
        super(activity);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_share_save;
    }

    @Override
    public void share(Bundle params) {

    }

    @Override
    public String getLabel() {
        return "保存";
    }

    @Override
    public int getShareType() {
        return 14;
    }
}
