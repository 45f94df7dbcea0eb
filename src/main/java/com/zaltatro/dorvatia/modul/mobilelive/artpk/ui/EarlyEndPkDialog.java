/*
 * Shows a bottom dialog when an art PK ends without task effect, with close and restart actions
 * and a ticking countdown on the close button. onPkEnd chooses between a toast, a delayed
 * automatic restart and the dialog. Button clicks record the user's choice only while the checkbox
 * is ticked, and that choice steers later onPkEnd calls until onReset clears it. The countdown
 * runs on a Handler that calls back into this class with message 1. onReset also cancels every
 * pending tick and delayed restart.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;

public class EarlyEndPkDialog extends BaseViewerPanel implements Handler.Callback {
    private View rootView;
    private Handler handler;
    private Dialog dialog;
    private TextView closeText;
    private TextView restartText;
    private CheckBox checkBox;
    /**
     * Seconds left on the close button; showCountdownDialog sets it back to 5 on each show.
     */
    private int countdown = 5;
    /**
     * Set by a restart click while the box is ticked; the next onPkEnd for a type-13 match then
     * restarts automatically instead of showing the dialog.
     */
    private boolean restartRequested;
    /**
     * Set by a close click while the box is ticked; the next type-13 onPkEnd then only shows the
     * toast.
     */
    private boolean closeRequested;
    private boolean checked;

    public EarlyEndPkDialog(Activity activity, LiveViewerHelper roomInfoHelper) {
        super(activity, roomInfoHelper);
        handler = new Handler(this);
    }

    @Override
    protected View createView() {
        // Inflated once and cached, so repeated createView calls return the same views with their
        // listeners already attached.
        if (rootView == null) {
            rootView = LayoutInflater.from(getHostContext()).inflate(R.layout.fa_cross_pk_early_end_dialog, null);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        if (rootView == null) {
            return;
        }
        closeText = rootView.findViewById(R.id.fa_cross_end_pk_close);
        restartText = rootView.findViewById(R.id.fa_cross_end_pk_restart_pk);
        checkBox = rootView.findViewById(R.id.fa_cross_pk_end_cb);


        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
        closeText.setOnClickListener(v -> onCloseClick(v));
        restartText.setOnClickListener(v -> onRestartClick(v));
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        this.checked = isChecked;
    }

    private void onCloseClick(View v) {
        // The close choice is remembered only when the box is ticked; the dialog is dismissed
        // either way.
        if (checked) {
            closeRequested = true;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onRestartClick(View v) {
        if (checked) {
            restartRequested = true;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Message 12101 is sent on every restart click, ticked or not; restartPk later sends the
        // same message.
        sendMessage(createMessage(12101));
    }

    private void showCountdownDialog() {
        if (dialog == null) {
            dialog = createDialog(DisplayUtils.getScreenWidth(activity),
                    DisplayUtils.dip2px(getHostContext(), 180.0F), Gravity.BOTTOM, false, true);
        }
        // Each show starts a fresh count from 5. Ticks 1 s apart show 4s through 0s, and the tick
        // after 0 dismisses, about 6 s after the dialog appeared.
        countdown = 5;
        handler.sendEmptyMessageDelayed(1, 1000);
        dialog.show();
    }

    public void onPkEnd(boolean taskEffect, int reason) {
        if (!taskEffect) {
            ArtPkInfo artPkInfo = LiveRoomStateHelper.getArtPkInfo(true);
            String msg = "对方主播已投降，我方自动获胜";
            // With no PK info, or a match type other than 13, only a toast is shown: reason 18
            // picks the early-end text, and any other reason keeps the surrender text.
            if (artPkInfo == null || LiveRoomStateHelper.getArtPkInfo(true).matchType != 13) {
                msg = reason == 18 ? "对方主播已提前结束连线" : msg;
                FxToast.showMessage(getHostContext(), msg, 1);
            } else {
                if (restartRequested) {
                    // A remembered restart sends message 12101 after 5000 ms; onReset removes this
                    // callback if it runs first.
                    handler.postDelayed(() -> restartPk(), 5000);
                    FxToast.showMessage(getHostContext(), msg, 1);
                } else if (closeRequested) {
                    // 不显示弹框，只弹toast
                    FxToast.showMessage(getHostContext(), msg, 1);
                } else {
                    // 显示弹框
                    showCountdownDialog();
                }
            }
        }
    }

    private void restartPk() {
        sendMessage(createMessage(12101));
    }

    @Override
    public void onReset() {
        super.onReset();
        restartRequested = false;
        closeRequested = false;
        checked = false;
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick either dismisses once the count is below 1, or decrements the count, updates
        // the label and schedules the next tick.
        if (msg.what == 1) {
            if (countdown < 1) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else {
                countdown--;
                if (closeText != null) {
                    closeText.setText(countdown + "s" + "关闭");
                }
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
        return false;
    }
}
