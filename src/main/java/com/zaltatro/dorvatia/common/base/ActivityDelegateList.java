/*
 * Builds the set of third-party sign-in handlers for one activity and acts as their single entry
 * point as a login manager. The constructor picks handlers by remote config flags, and callers
 * read them through getItems. Activity results are passed on to every handler, and destroy
 * releases them all and empties the list.
 */
package com.zaltatro.dorvatia.common.base;

import android.app.Activity;
import android.content.Intent;

import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginItem;
import com.zaltatro.dorvatia.core.common.login.ThirdPartyLoginManager;
import com.zaltatro.dorvatia.login.thirdparty2.KugouSignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.QqSignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.ThirdPartySignInHandler;
import com.zaltatro.dorvatia.login.thirdparty2.WeiboSignInHandler;

import java.util.ArrayList;
import java.util.List;

public class ActivityDelegateList implements ThirdPartyLoginManager {

    /**
     * Insertion order is the order callers see: Kugou first when enabled, then the generic handler
     * and QQ, which are always added, then Weibo when enabled.
     */
    List<ThirdPartyLoginItem> delegates = new ArrayList<>();

    public ActivityDelegateList(Activity activity) {
        if (RemoteConfig.isKugouLoginAndroid()) {
            delegates.add(new KugouSignInHandler(activity));
        }
        ThirdPartySignInHandler thirdPartySignInHandler = new ThirdPartySignInHandler(activity);
        delegates.add(thirdPartySignInHandler);
        QqSignInHandler qqSignInHandler = new QqSignInHandler(activity);

        delegates.add(qqSignInHandler);
        if (RemoteConfig.isOpenSinaLoginWay()) {
            WeiboSignInHandler weiboSignInHandler = new WeiboSignInHandler(activity);
            delegates.add(weiboSignInHandler);
        }
    }

    @Override
    public List<ThirdPartyLoginItem> getItems() {
        // Returns the live list rather than a fresh one, so it is empty after destroy.
        return delegates;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler receives every result and must itself ignore request codes that are not its
        // own.
        for (ThirdPartyLoginItem delegate : delegates) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void destroy() {
        for (ThirdPartyLoginItem delegate : delegates) {
            delegate.release();
        }
        // Clearing after release means later results reach no handler and getItems returns an
        // empty list.
        delegates.clear();
    }
}
