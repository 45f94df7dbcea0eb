package com.zaltatro.dorvatia.allinone.watch.msgcenter.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.zaltatro.dorvatia.allinone.sdk.im.PrivateChatDialogDelegate;

/**
 * The private chat shown as a dialog over another page (ImSdkApi.createPrivateChatDialogDelegate):
 * bound to the page's activity and the fragment manager the dialog goes in.
 */
public class MessageCenterPresenter implements PrivateChatDialogDelegate {

    protected final Activity activity;
    protected final FragmentManager fragmentManager;

    public MessageCenterPresenter(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }
}
