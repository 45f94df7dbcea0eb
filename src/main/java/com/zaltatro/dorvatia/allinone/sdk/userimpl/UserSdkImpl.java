package com.zaltatro.dorvatia.allinone.sdk.userimpl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.user.entity.UserRecord;
import com.zaltatro.dorvatia.allinone.common.user.listener.UserInfoListener;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.information.view.LabelView;
import com.zaltatro.dorvatia.allinone.sdk.user.IFAUserSdk;
import com.zaltatro.dorvatia.allinone.sdk.user.ban.BanDialog;
import com.zaltatro.dorvatia.allinone.sdk.user.callback.SwitchAccountCallback;
import com.zaltatro.dorvatia.allinone.sdk.user.info.UserInfoCallback;
import com.zaltatro.dorvatia.allinone.user.ban.BanDialogDelegate;
import com.zaltatro.dorvatia.core.modul.user.entity.MultiAccountStore;
import com.zaltatro.dorvatia.core.modul.user.helper.UserHelper;
import com.zaltatro.dorvatia.core.modul.user.login.LoginManager;

/**
 * The user module's IFAUserSdk, registered at start so that UserSdkFacade finds it. Ban checks and
 * the ban dialog run on BanDialogDelegate (the server's latest ban info); a switch signs the stored
 * account in with its token. The app calls none of the user info and label members: they answer
 * nothing, and so do updateUserBan and handleLoginError, whose work the code does not name.
 */
public class UserSdkImpl implements IFAUserSdk {

    public static void register() {
        ServiceLocator.register(IFAUserSdk.class, new UserSdkImpl());
    }

    @Override
    public void checkBanWithResult(Context context, long kugouId, boolean showLoading, BanDialog.ResultListener resultListener) {
        BanDialogDelegate banDialog = new BanDialogDelegate((Activity) context);
        banDialog.setResultListener(resultListener);
        // Global: the account asked about need not be the signed-in one (a switch asks about the
        // picked account).
        banDialog.checkBanInfo(kugouId, true, showLoading);
    }

    @Override
    public void showBanMsg(Context context, String respones, boolean showVip) {
        new BanDialogDelegate((Activity) context).showBanMsg(respones, showVip);
    }

    @Override
    public BanDialog getBanDialog(Activity activity) {
        return new BanDialogDelegate(activity);
    }

    @Override
    public void switchAccount(Activity activity, long userId, final SwitchAccountCallback callback) {
        for (MultiAccountStore.MultiAccountItem item : UserHelper.getMultiAccounts()) {
            if (item.userId == userId && !TextUtils.isEmpty(item.token)) {
                LoginManager.getInstance(activity).switchAccount(item.kugouId, item.userId, item.token, new UserInfoListener() {
                    @Override
                    public void onSuccess(UserRecord userRecord) {
                        callback.onSwitchResult(true);
                    }

                    @Override
                    public void onFail(int code, String message, String detail) {
                        callback.onSwitchResult(false);
                    }
                });
                return;
            }
        }
        callback.onSwitchResult(false);
    }

    @Override
    public void updateUserBan(long kugouId) {
    }

    @Override
    public void handleLoginError(Activity activity, String regPlatform, boolean canBind) {
    }

    @Override
    public void getUserInfo(Context context, long kugouId, NetworkCallbacks.ResponseCallback callback) {
    }

    @Override
    public void getUserInfo(Context context, long kugouId, NetworkCallbacks.BaseStringCallback callback) {
    }

    @Override
    public void getUserInfo(Context context, long kugouId, UserInfoCallback callback) {
    }

    @Override
    public LabelView createLabelView(Activity activity, int isSelectTab) {
        return null;
    }
}
