package com.zaltatro.dorvatia.common.base;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's Application: Tinker's shell, which loads patches through {@link FxTinkerLoader}
 * and hands every lifecycle call on to {@link FxApplication}.
 */
public class FxTinkerApplication extends TinkerApplication {

    public FxTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.zaltatro.dorvatia.common.base.FxApplication",
                "com.zaltatro.dorvatia.common.base.FxTinkerLoader", false);
    }
}
