/*
 * Static entry points that open kuqun pages, rooms and user lists. Most calls fill a Bundle and
 * forward it to the service from KuqunServiceManager. openHome goes through ApplicationController
 * instead, and openUserCenter starts a fragment after a login check. The short overloads chain
 * into fuller ones, filling the source with "ys_001", the type with 0 and the mode with -1. The
 * class implements IKuQunNavigationUtils, yet every method shown is static.
 */
package com.zaltatro.android.kuqun;

import android.app.Activity;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.android.kuqun.app.usercenter.KqAppUserCenterFragment;
import com.zaltatro.android.kuqun.kuqunchat.MsgViewState;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.BaseFragment;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.service.KuqunServiceManager;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;
import com.zaltatro.yusheng.callback.Callback2;

import java.util.ArrayList;
import java.util.List;

/**
 * 酷群页面导航
 */
public class KuQunNavigator implements IKuQunNavigationUtils {

    public static int counter;

    /**
     * Shorthand for openWithSource with the default source "ys_001"; the call ends in openHome.
     */
    public static void open(String sourceTag) {
        openWithSource(sourceTag, "ys_001");
    }

    public static void openWithSource(String sourceTag, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", sourceTag);
        bundle.putString("", source);
        openHome(bundle);
    }

    @Deprecated
    public static void openPage(BaseFragment fragment, int id, String source) {
        openPageWithTag(fragment, id, source, "ys_001");
    }

    public static void openPageWithTag(BaseFragment fragment, int id, String sourceTag, String source) {
        openPageWithType(fragment, id, 0, sourceTag, source);
    }

    /**
     * Always passes -1 as the mode to openPageWithParams, with the source as the only extra.
     */
    public static void openPageWithType(BaseFragment fragment, int id, int param1, String sourceTag, String source) {
        Bundle extras = new Bundle();
        extras.putString("", source);
        openPageWithParams(fragment, id, -1, param1, sourceTag, extras);
    }

    public static void openPageWithParams(BaseFragment fragment, int id, int mode, int param1, String sourceTag, Bundle extras){
        // The service is looked up again on every call rather than kept.
        KuqunServiceManager.getInstance().getService().openPage(fragment, id, mode, param1, sourceTag, extras);
    }

    public static void openRoom(Activity activity, long id, int param1, String sourceTag, String source, Bundle extras) {
        // Sets forceReload to false and the callback to null.
        openRoomWithCallback(activity, id, param1, sourceTag, source, extras, false, null);
    }

    public static void openRoomWithCallback(Activity activity, long id, int param1, String sourceTag, String source, Bundle extras, boolean forceReload, Callback2 callback) {
        KuqunServiceManager.getInstance().getService().openRoom(activity, id, param1, sourceTag, source, extras, forceReload, callback);
    }

    public static void openPageWithBundle(BaseFragment fragment, int requestCode, Bundle params) {
        KuqunServiceManager.getInstance().getService().openPage(fragment, requestCode, params);
    }

    public static void openPageWithExtras(BaseFragment fragment, int requestCode, int param1, String sourceTag, String source, String extra1, String extra2, int param2) {
        // Forwards to the service's showNotice with every argument unchanged.
        KuqunServiceManager.getInstance().getService().showNotice(fragment, requestCode, param1, sourceTag, source, extra1, extra2, param2);
    }

    public static void openPlaceholder(Bundle params) {
        // no-op
    }



    public static void openHome(Bundle bundle) {

        // A null bundle is replaced by an empty one, so the page always receives a bundle.
        final Bundle extras = bundle != null ? bundle : new Bundle();
        // The page is chosen by a fixed numeric constant and opened with the application context,
        // not with an activity.
        ApplicationController.openPageWithBundle(AppContext.getContext(), 398501289, extras);
        // The tag is logged only when KgLog logging is enabled.
        if (KgLog.isLogEnabled()) {
            KgLog.logDefault("torahlog");
        }

    }

    /**
     * Does nothing when the fragment is null or its isDialogShowing check is false.
     */
    public static void openUserCenter(BaseFragment fragment ,long id ) {
        if (fragment == null || !fragment.isDialogShowing()) {
            return;
        }
        // A logged-in user gets the user center fragment, with the id under "guest_user_id".
        // Anyone else is sent to login, and the id is dropped.
        if (UserInfoHelper.isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putLong("guest_user_id", id);
            fragment.startFragment(KqAppUserCenterFragment.class, bundle);
            return;
        }

        AppFacade.startLogin(fragment.getContext());
    }

    /**
     * Collects the non-empty names and skips null states. Nothing is shown when the list is empty
     * or no name remains. For example, a state named "a", a state with an empty name and a null
     * state give a list holding only "a".
     */
    public static void openUserList(Activity activity, List<MsgViewState> usernames, long id, int type) {
        if (ListUtils.isNotEmpty(usernames)) {
            ArrayList<String> nicknames = new ArrayList<>();
            for (MsgViewState state : usernames) {
                if ((state != null && !TextUtils.isEmpty(state.getName()))) {
                    nicknames.add(state.getName());
                }
            }
            if (ListUtils.isNotEmpty(nicknames)) {
                AdapterManager.getFactory().getUserActions().showList(activity, nicknames, type);
            }
        }
    }

    public static void openWithBundle(BaseFragment fragment, Bundle bundle) {
        // This bundle-only overload ends in the service's openPage(fragment, bundle).
        KuqunServiceManager.getInstance().getService().openPage(fragment, bundle);
    }

    public static boolean isOpenAllowed(Activity activity) {

        // Returns false for every activity.
        return false;
    }

}
