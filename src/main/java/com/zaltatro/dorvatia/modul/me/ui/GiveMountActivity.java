/*
 * Gives a mount to a friend for a chosen number of months. onCreate reads the mount from the
 * intent, binds the views and starts at one month. Tapping the month row opens a
 * MonthPickerDialog, and its messages update the month, the month label and the total. The give
 * button checks the friend name and the coin balance and asks for confirmation; only then does it
 * send BuyMountProtocol.buyMount, and success refreshes the coin balance and closes the page.
 */
package com.zaltatro.dorvatia.modul.me.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.user.coin.UserCoinManager;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.LoadingDialogBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.protocol.gift.BuyMountProtocol;
import com.zaltatro.dorvatia.modul.me.entity.FxMount;
import com.zaltatro.dorvatia.modul.me.helper.MessageCallback;

/**
 * 赠送坐骑给朋友: opened by BuyMountActivity with the FxMount in "EXTRA_MOUNT_ITEM_DATA". The
 * mount is bought for the friend whose user name is typed here; on success the page returns
 * RESULT_OK so the buying page shows the new coin balance.
 */
@PageInfoAnnotation(id = 741293986)
public class GiveMountActivity extends BaseUIActivity implements View.OnClickListener {
    private EditText friendInput;//朋友的用户名
    private TextView monthView;//几个月
    private TextView totalCoastView;//总计花费
    private FxMount mount;
    /**
     * Months currently chosen, 1 to 12 from the picker; updateMonth keeps it in step with the
     * month label and the total.
     */
    private int month = 1;
    private MonthPickerDialog monthPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisible(true);
        setContentView(R.layout.fx_give_mount_layout);
        // May be null when the extra is missing; the name, the total and the give action are then
        // skipped.
        mount = (FxMount) getIntent().getSerializableExtra("EXTRA_MOUNT_ITEM_DATA");
        friendInput = (EditText) findViewById(R.id.fx_give_mount_friend_input);
        monthView = (TextView) findViewById(R.id.fx_give_mount_month);
        totalCoastView = (TextView) findViewById(R.id.fx_give_mount_total_coast);
        TextView mountNameView = (TextView) findViewById(R.id.fx_give_mount_name);
        if (mount != null) {
            mountNameView.setText(mount.getMountName());
        }
        updateMonth(1);
        monthView.setOnClickListener(this);
        findViewById(R.id.fx_give_mount_btn).setOnClickListener(this);
    }

    /**
     * Stores the month and redraws both labels. For example, a price of 100 per month and 3 months
     * shows "3个月" and a total of 300.
     */
    private void updateMonth(int month) {
        this.month = month;
        monthView.setText(month + "个月");
        if (mount != null) {
            totalCoastView.setText((mount.getPricePerMonth() * month) + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share one throttle check, so a refused tap opens neither the picker
        // nor the confirmation.
        if (!ClickThrottle.tryAcquire()) {
            return;
        }
        if (v.getId() == R.id.fx_give_mount_month) {
            showMonthPicker();
        } else if (v.getId() == R.id.fx_give_mount_btn) {
            confirmGive(friendInput.getText().toString().trim());
        }
    }

    private void showMonthPicker() {
        // The picker and its handler are made on first use and reused; later taps only show it
        // again.
        if (monthPicker == null) {
            monthPicker = new MonthPickerDialog(asBaseActivity());
            monthPicker.setHandler(new MessageCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Ignores messages that arrive once the activity is no longer created.
                    if (!isCreated()) {
                        return false;
                    }
                    if (msg.what == MonthPickerDialog.MSG_MONTH_PICKED) {
                        // obj is the Integer tag of the picked row (1 to 12), which the cast
                        // unboxes.
                        updateMonth((int) msg.obj);
                    } else if (msg.what != MonthPickerDialog.MSG_CANCEL) {
                        // Any message other than a pick or a cancel is left unhandled, and the
                        // picker stays open.
                        return false;
                    }
                    monthPicker.dismiss();
                    return true;
                }
            });
        }
        monthPicker.show();
    }

    private void confirmGive(final String userName) {
        if (mount == null) {
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            FxToast.showWarning(asBaseActivity(), "请输入朋友的用户名");
            return;
        }
        // Copied into a final local so the balance check, the confirm text and the request all use
        // the same count, even if the month changes while the dialog is open.
        final int months = month;
        // The total cost is the price per month times the months. With fewer coins than that, the
        // charge dialog is shown with that amount as the coins needed, and nothing is sent.
        if (SessionState.getCoin() < (mount.getPricePerMonth() * months)) {//星币不足
            ChargeDialogBuilder.with(asBaseActivity()).setShowTips(true).setNeedCoin(mount.getPricePerMonth() * months).show();
            return;
        }
        DialogUtils2.showConfirmDialog(this, null, "确认要赠送" + months + "个月的" + mount.getMountName() + "给" + userName, "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                giveMount(months, userName);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void giveMount(int months, String userName) {
        // The page id matches the PageInfoAnnotation id; each of the three callbacks below
        // dismisses this dialog before anything else.
        final Dialog loadingDialog = new LoadingDialogBuilder(asBaseActivity(), 741293986).setAutoShow(true).create();
        new BuyMountProtocol(asBaseActivity()).buyMount(mount.getMountId(), months, userName, new BaseStringCallback() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                // Refreshes the coin balance after the purchase, before RESULT_OK is set and the
                // page closes.
                UserCoinManager.getInstance().refreshGiftCoin();
                FxToast.showWithDuration(asBaseActivity(), "赠送成功", 0);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onNetworkError() {
                loadingDialog.dismiss();
                FxToast.showWithDuration(asBaseActivity(), "赠送失败", 0);
            }

            @Override
            public void onFail(Integer statusCode, String obj) {
                loadingDialog.dismiss();
                // Server text, when present, is appended to the failure toast after "赠送失败，".
                FxToast.showWithDuration(asBaseActivity(), TextUtils.isEmpty(obj) ? "赠送失败" : "赠送失败，" + obj, 0);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the picker if it was ever created.
        if (monthPicker != null) {
            monthPicker.destroy();
        }
    }
}
