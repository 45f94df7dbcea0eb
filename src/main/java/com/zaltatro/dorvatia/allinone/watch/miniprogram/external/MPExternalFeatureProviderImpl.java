/*
 * Gives the mini-program framework host features by name. Each call to getExternalFeature builds a
 * new user card view, chat danmaku helper or invite dialog provider, and any other name returns
 * null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.external;

import com.zaltatro.dorvatia.allinone.base.famp.core.NoProguard;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalFeature;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalFeatureProvider;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.external.chat.ChatDanmakuHelper;

public class MPExternalFeatureProviderImpl extends ExternalFeatureProvider implements NoProguard {

    @Override
    public ExternalFeature getExternalFeature(String name) {
        // A switch on a String throws NullPointerException when name is null.
        switch (name) {
            case "userCardView":
                return new UserCardViewFeature();
            case "chat":
                return new ChatDanmakuHelper();
            case "micDialog":
                return new MPInviteDialogProvider();
        }
        return null;
    }
}
