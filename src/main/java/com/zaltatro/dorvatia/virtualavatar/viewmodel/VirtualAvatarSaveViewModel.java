/*
 * Reuses the hand save flow unchanged; saveVirtualAvatar, saveStatus and cancellation are all
 * inherited.
 */
package com.zaltatro.dorvatia.virtualavatar.viewmodel;

import android.app.Application;

/**
 * 保存形象的viewmodel
 */
public class VirtualAvatarSaveViewModel extends VirtualAvatarHandSaveViewModel {

    public VirtualAvatarSaveViewModel(Application application) {
        super(application);
    }
}
