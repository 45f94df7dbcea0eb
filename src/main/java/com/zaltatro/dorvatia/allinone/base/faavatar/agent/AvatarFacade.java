/*
 * Keeps one process-wide IFAAvatar behind a lazily created singleton, with a config that can be
 * replaced. createAvatar, destroyAvatar and releaseAvatar synchronize on the facade, so the cached
 * avatar is created once and is cleared when it is released.
 */
package com.zaltatro.dorvatia.allinone.base.faavatar.agent;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.faavatar.agent.entity.IFAAvatarConfig;
import com.zaltatro.dorvatia.allinone.base.faavatar.agent.impl.avatar.AvatarImpl;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;

public class AvatarFacade {

    private IFAAvatar avatar;
    /**
     * Default config: the application context, avatar mode 1 for every type, and device tier 2.
     */
    private IFAAvatarConfig config = new IFAAvatarConfig() {
        @Override
        public Context getContext() {
            return AppContextHolder.getContext();
        }

        @Override
        public int resolveAvatarType(int type) {
            return 1;
        }

        @Override
        public int getDeviceTier() {
            return 2;
        }
    };

    public static AvatarFacade getInstance() {
        return Holder.instance;
    }

    /**
     * A null config is ignored, and the current one stays.
     */
    public void setConfig(IFAAvatarConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public IFAAvatarConfig getConfig() {
        return config;
    }

    /**
     * Returns the cached avatar whenever one exists, even if a different type is requested; a new
     * AvatarImpl is built only when the cache is empty.
     */
    public synchronized IFAAvatar createAvatar(int supportAvatarType) {
        if (avatar != null) {
            return avatar;
        }
        config.resolveAvatarType(supportAvatarType);
        avatar = new AvatarImpl(supportAvatarType);
        return avatar;
    }

    /**
     * 销毁avatar
     */
    public synchronized void destroyAvatar() {
        Logger.log("FAAvatarFacade", "destroyAvatar");
        if (avatar != null) {
            avatar.release();
            avatar = null;
        }
    }

    /**
     * Releases whatever avatar is passed. The cache is cleared only when that avatar is the cached
     * instance, so releasing another one leaves the cached avatar in place.
     */
    public synchronized void releaseAvatar(IFAAvatar o) {
        if (o != null) {
            o.release();
        }

        if (o == avatar) {
            avatar = null;
        }
    }

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call; class
     * initialization keeps that creation to one.
     */
    private static class Holder {
        private static final AvatarFacade instance = new AvatarFacade();
    }
}
