/*
 * Declares creation of a ThirdShareTemplates wrapper bound to an activity; callers get it from
 * ModuleApiProvider.getShareApi.
 */
package com.zaltatro.dorvatia.allinone.adapter.api;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;

public interface ShareApi {

    ThirdShareTemplates createThirdShareTemplatesWrapper(Activity mActivity);
}
