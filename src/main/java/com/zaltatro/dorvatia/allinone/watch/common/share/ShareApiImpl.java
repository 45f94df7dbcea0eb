/*
 * Each call returns a new ShareManager bound to the given activity, so no channel state is shared
 * between calls.
 */
package com.zaltatro.dorvatia.allinone.watch.common.share;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.adapter.api.ShareApi;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;

public class ShareApiImpl implements ShareApi {
    @Override
    public ThirdShareTemplates createThirdShareTemplatesWrapper(Activity activity) {
        return new ShareManager(activity);
    }
}
