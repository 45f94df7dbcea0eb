/*
 * Lets the user pick one of several accounts found for a mobile login by showing a dialog, after
 * first trying to attach matching extra account data to each list entry. When the multi-account
 * config is on, a mobile-check request fills that data and falls back to a direct account lookup
 * on error; when it is off, the lookup is used right away. Every path, including lookup failure,
 * ends in showAccountDialog as long as the activity is still usable. The callback and dialog are
 * kept in fields shared by the async handlers, and release() dismisses the dialog and drops the
 * activity and callback so late responses and clicks do nothing.
 */
package com.zaltatro.dorvatia.core.modul.user.accountswitch;

import android.app.Activity;
import android.app.Dialog;

import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.network.ListCallback;
import com.zaltatro.dorvatia.core.modul.user.adapter.MultiAccountAdapter;
import com.zaltatro.dorvatia.core.modul.user.adapter.MultiAccountNewAdapter;
import com.zaltatro.dorvatia.core.modul.user.entity.FxMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KugouBindAccountEntity;
import com.zaltatro.dorvatia.core.modul.user.entity.KugouCreateAccountInfoEntity;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountConfig;
import com.zaltatro.dorvatia.core.modul.user.helper.MultiAccountHelper;
import com.zaltatro.dorvatia.core.modul.user.login.MobileCheckCallback;
import com.zaltatro.dorvatia.core.modul.user.ui.MultiAccountDialog;
import com.zaltatro.dorvatia.core.modul.user.ui.MultiAccountNewDialog;
import com.zaltatro.dorvatia.core.protocol.account.FxAccountProtocol;
import com.zaltatro.dorvatia.core.protocol.login.CheckMobileProtocol;

import java.util.Iterator;
import java.util.List;

public class MultiAccountDelegate {

    private Activity activity;
    private MultiAccountCallback callback;
    private CheckMobileProtocol kgProtocol;
    private FxAccountProtocol fxProtocol;
    /**
     * Holds at most one open dialog; showAccountDialog dismisses any earlier one before it
     * replaces this reference.
     */
    private Dialog dialog;

    public MultiAccountDelegate(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        activity = null;
        callback = null;
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * Each async handler checks this first, so replies arriving after release() or after the
     * activity starts finishing are dropped without showing a dialog.
     */
    private boolean isActivityUnavailable() {
        return activity == null || activity.isFinishing();
    }

    /**
     * Does nothing, and never calls back, when the activity is gone or finishing or the account
     * list is null or empty.
     */
    public void checkAndSelectAccounts(String mobile, String mobileCode, String kugouAppToken, final List<KgMultiAccountEntity> accounts, final MultiAccountCallback callback) {
        if (activity == null || activity.isFinishing()
                || accounts == null || accounts.isEmpty()) {
            return;
        }
        if (!MultiAccountConfig.INSTANCE.isMultiAccountEnabled()) {
            queryFxAccounts(accounts, callback);
            return;
        }
        // Stored so that onAccountSelected can reach the caller once the user clicks an entry in
        // the dialog.
        this.callback = callback;
        // The protocol object is created once and reused, so a later call overwrites the mobile,
        // code, token and listener set on the earlier one.
        if (kgProtocol == null) {
            kgProtocol = new CheckMobileProtocol(activity);
        }
        kgProtocol.setMobile(mobile).setCode(mobileCode).setAccessToken(kugouAppToken)
                .setLoginCallback(new MobileCheckCallback() {
                    @Override
                    public void onSuccess(String kugouAppToken, KugouCreateAccountInfoEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // For each returned binding, the first list account whose user id equals
                        // the binding's id gets its converted data; accounts without a match keep
                        // whatever they held before.
                        if (entity != null && entity.getInfo_list() != null && !entity.getInfo_list().isEmpty()) {
                            for (KugouBindAccountEntity accountEntity : entity.getInfo_list()) {
                                for (KgMultiAccountEntity kgAccountEntity : accounts) {
                                    if (accountEntity != null
                                            && accountEntity.getFxdata() != null
                                            && accountEntity.getFxdata().getKugouId() == kgAccountEntity.getUserid()) {
                                        kgAccountEntity.setFxMultiAccountEntity(accountEntity.toFxMultiAccountEntity());
                                        break;
                                    }
                                }
                            }
                        }
                        // The dialog is shown even when nothing matched or the response had no
                        // bindings.
                        showAccountDialog(accounts);
                    }

                    @Override
                    public void onError(Integer code, String message, String kugouAppToken) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // A failed mobile check is not reported to the caller; it falls back to
                        // the direct account lookup with the same list and callback.
                        queryFxAccounts(accounts, callback);
                    }
                }).send();
    }

    public void queryFxAccounts(final List<KgMultiAccountEntity> accounts, final MultiAccountCallback callback) {
        if (activity == null || activity.isFinishing()
                || accounts == null || accounts.isEmpty()) {
            return;
        }
        this.callback = callback;
        // Joins the user ids in list order with commas, so ids 101 and 202 give "101,202".
        StringBuilder userIdsBuilder = new StringBuilder();
        Iterator<KgMultiAccountEntity> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            KgMultiAccountEntity accountEntity = iterator.next();
            if (userIdsBuilder.length() > 0) {
                userIdsBuilder.append(",");
            }
            userIdsBuilder.append(accountEntity.getUserid());
        }
        if (fxProtocol == null) {
            fxProtocol = new FxAccountProtocol(activity);
        }
        fxProtocol.requestAccounts(userIdsBuilder.toString(), new ListCallback<FxMultiAccountEntity>() {
            @Override
            public void onDataParsed(List<FxMultiAccountEntity> list) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (list != null && !list.isEmpty()) {
                    for (FxMultiAccountEntity fxAccountEntity : list) {
                        for (KgMultiAccountEntity kgAccountEntity : accounts) {
                            // Matches on equal ids and stops at the first list entry found, so an
                            // id that appears twice in the list only fills its first entry.
                            if (fxAccountEntity.getKugouId() == kgAccountEntity.getUserid()) {
                                kgAccountEntity.setFxMultiAccountEntity(fxAccountEntity);
                                break;
                            }
                        }
                    }
                }
                showAccountDialog(accounts);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                // Network errors and server failures both still show the dialog, using the list
                // without any fetched data.
                showAccountDialog(accounts);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                showAccountDialog(accounts);
            }
        });
    }

    private void showAccountDialog(final List<KgMultiAccountEntity> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The config is read again here, so the dialog type follows the flag at display time
            // and not the branch taken in checkAndSelectAccounts.
            if (MultiAccountConfig.INSTANCE.isMultiAccountEnabled()) {
                // The list is reordered through the helper before display; since the same list is
                // then handed to the callback, the caller receives it in this new order.
                MultiAccountHelper.INSTANCE.sortCurrentAccountFirst(accounts);
                dialog = new MultiAccountNewDialog(this.getActivity(), accounts, new MultiAccountNewAdapter.MultiAccountNewItemListener() {
                    @Override
                    public void onAccountClick(long kugouId) {
                        MultiAccountDelegate.this.onAccountSelected(accounts, kugouId);
                    }
                });
            } else {
                dialog = new MultiAccountDialog(this.getActivity(), accounts, new MultiAccountAdapter.MultiAccountItemListener() {
                    @Override
                    public void onAccountClick(long kugouId) {
                        // The older dialog reports a selection without the list, so the callback
                        // receives null for accounts here.
                        MultiAccountDelegate.this.onAccountSelected(null, kugouId);
                    }
                });
            }
            dialog.show();
        }
    }

    private void onAccountSelected(List<KgMultiAccountEntity> accounts, long kugouId) {
        AppLog.debug("MultiAccountDelegate", "onSelect, kugouId : " + kugouId);
        // Assumes a dialog is set, which holds because this runs only from a dialog's own click
        // listener.
        dialog.dismiss();
        // After release() the callback is null, so a click that arrives late only closes the
        // dialog.
        if (callback != null) {
            callback.onSelect(accounts, kugouId);
        }
    }

    public interface MultiAccountCallback {

        void onSelect(List<KgMultiAccountEntity> accounts, long kugouId);
    }
}
