/*
 * Routes a user who must pass real-name verification before going on mic to one of three flows.
 * The flows are a confirm dialog that opens the auth route, a permission request that opens a
 * verification web page, and a confirm dialog that starts an IdentityVerifyHelper. Which flow runs
 * depends on the FactoryProvider app check and the FAConstant certification switch. The helper is
 * kept in a static field so repeated confirmations reuse it until clearPendingDialog drops it.
 */
package com.zaltatro.dorvatia.allinone.watch.partyroom.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.res.R;

public class RealNameGuard {
    private static IdentityVerifyHelper pendingRealNameDialog;

    public static void showRealNameDialog(final Activity activity) {
        // Returns early on a missing or finishing activity so that no dialog is attached to it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // In the app variant flagged by FactoryProvider, the ID-card flow replaces the plain
        // confirm dialog.
        if (FactoryProvider.isKugouApp()) {
            showIdCardVerifyDialog(activity);
        } else {
            DialogUtils.showConfirmDialog(activity, "", "上麦需进行实名认证，您的实名信息将保密", "实名认证", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    // Opens the auth route tagged with the source string partyRoomMicLink. The
                    // cancel handler does nothing.
                    DorvatiaRouter.openAuth(activity, 0, false, 1, "", "partyRoomMicLink");
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {
                }
            });
        }
    }

    public static void showIdCardVerifyDialog(final Activity activity) {
        // This method has no null or finishing check of its own. With certification enabled, the
        // verification page opens only after the identity permission is granted, and a refusal
        // shows the denial toast instead.
        if (FAConstant.isPartyRoomCertificationEnabled()) {
            PermissionHelper.requestIdentityPermission(activity, new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    DorvatiaRouter.showBrowserPage(activity, "https://h5.example/apps/accountmanager/dist/index.html?type=idcard&from=fx");
                }

                @Override
                public void onReject() {
                    FxToast.showToast(activity, activity.getString(R.string.party_permission_denied), 1);
                }
            });
        } else {
            DialogUtils.showConfirmDialog(activity, "", activity.getString(R.string.party_verify_identity_tip), "确定", "取消", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    // The helper is created on the first confirmation and reused afterwards. After
                    // clearPendingDialog, the next confirmation builds a new one.
                    if (pendingRealNameDialog == null) {
                        pendingRealNameDialog = new IdentityVerifyHelper();
                    }
                    pendingRealNameDialog.startVerify(activity);
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    public static void clearPendingDialog() {
        pendingRealNameDialog = null;
    }
}
