/*
 * Fetches a prize from the server and, when the response passes validation, shows a centered
 * dialog describing it after a short delay. fetchAward is gated by the static requesting flag and
 * by DiversionAwardManager.canRequest. The anonymous callback validates the entity, stores it in
 * awardEntity and posts showDialog to a main-looper handler. showDialog builds the window and
 * binds views only once, while fillViews refills them from the stored entity on every show. Clicks
 * copy the ticket number, dismiss the dialog, or open customer service or the prize's receive URL.
 * destroy unregisters the source and drops pending posts.
 */
package com.zaltatro.dorvatia.modul.mainframe.delegate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.watch.mainframe.helper.DiversionAwardManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.protocol.award.DiversionAwardProtocol;
import com.zaltatro.dorvatia.modul.mainframe.entity.DiversionAwardEntity;
import com.zaltatro.dorvatia.modul.mainframe.ui.MainFrameActivity;
import com.zaltatro.dorvatia.router.FARouterManager;

public class DiversionAwardDialog extends BaseViewerPanel implements View.OnClickListener {
    /**
     * 是否有操作Url
     */
    private boolean hasActionUrl = false;

    /**
     * 领取按钮
     */
    private TextView confirmButton;

    /**
     * 与客服联系按钮
     */
    private TextView contactButton;

    /**
     * 领取的摇号码
     */
    private TextView ticketText;

    /**
     * 摇号码消息的布局
     */
    private View ticketMessageLayout;

    /**
     * 复制按钮
     */
    private TextView copyButton;

    /**
     * 获得信息提示
     */
    private TextView awardTipText;

    /**
     * 获得奖品ImageView
     */
    private ImageView awardImage;

    /**
     * dialogView
     */
    private View dialogView;


    /**
     * Bound to the main looper so the delayed showDialog touches views on the UI thread; destroy
     * clears every callback posted to it.
     */
    private Handler handler;

    /**
     * 是否正在请求奖励
     */
    private static boolean requesting ;
    /**
     * Set in handleAward: 1 for prize types 1 and 4, 0 for every other type.
     */
    private int awardType;

    /**
     * Last accepted response, read by fillViews, copyTicketNumber and onClick; while null,
     * fillViews and copyTicketNumber return early.
     */
    private DiversionAwardEntity awardEntity;
    private TextView awardNameText;

    private String source = "";
    /**
     * Delay before the dialog appears: 1500 ms normally, or 3000 ms when the manager asks for a
     * long delay at fetch time.
     */
    private long delayMillis;

    public DiversionAwardDialog(Activity activity, String source) {
        super(activity, null);
        // requesting is static and shared by every instance, so creating a dialog lets a new fetch
        // start even if another instance's request is still in flight.
        requesting = false;
        handler = new Handler(Looper.getMainLooper());
        delayMillis = 1500;
        this.source = source;
        // Registers this source with the manager; destroy removes it again.
        DiversionAwardManager.addSource(source);
    }




    /**
     * Returns without a request while any instance is requesting or when the manager refuses this
     * source.
     */
    public void fetchAward() {
        if (requesting) {
            return;
        }
        if (!DiversionAwardManager.canRequest(source)) {
            return;
        }
        // The 3000 ms value stays in place until the delayed show runs and resets it.
        if (DiversionAwardManager.needLongDelay) {
            delayMillis = 3000;
        }
        // Set before the asynchronous request so repeated calls stop at the first check until a
        // callback clears it.
        requesting = true;
        DiversionAwardProtocol award_request = new DiversionAwardProtocol(activity);
        award_request.request(new EntityCallback<DiversionAwardEntity>() {
            @Override
            public void onSuccess(DiversionAwardEntity entity) {
                handleAward(entity);
            }

            public void handleAward(DiversionAwardEntity entity) {
                // Rejects a null entity, a null or empty name, a null count, prize type -1 or a
                // count that is not positive; for example prizeNum "0" is dropped and "2" is
                // accepted.
                if (entity == null
                        || entity.getPrizeName() == null
                        || entity.getPrizeNum() == null
                        || entity.getPrizeType() == -1
                        || TextUtils.isEmpty(entity.getPrizeName())
                        || Integer.parseInt(entity.getPrizeNum()) <= 0
                ) {
                    requesting = false;
                    return;
                }
                awardEntity = entity;

                // Prize types 4 and 1 both map to awardType 1.
                if (awardEntity.getPrizeType() == 4
                        || awardEntity.getPrizeType() == 1
                ) {
                    awardType = 1;
                } else {
                    awardType = 0;
                }
                // Shows after the delay, then restores the 1500 ms default for later fetches.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                        delayMillis = 1500;
                    }
                }, delayMillis);
                // Cleared once the show is scheduled rather than once it appears, so another fetch
                // can start during the delay.
                requesting = false;
            }

            @Override
            public void onNetworkError() {
                // Failure only clears the flag so a later fetch can retry; no dialog is shown.
                requesting = false;
                Log.i("kotlon", "onNetworkError");
            }

            @Override
            public void onFail(Integer integer, String s) {
                requesting = false;
                Log.i("kotlon", "onFail");
            }
        });
    }

    @Override
    protected View createContentView() {
        // Keeps the inflated view in dialogView because bindViews and fillViews look up children
        // through it.
        return dialogView = LayoutInflater.from(activity).inflate(R.layout.fx_diversion_dialog_auto_fit_layout, null);
    }

    /**
     * Builds the dialog only on the first call and refills it on every call. The manager
     * bookkeeping and the BI event also run when the dialog was already showing.
     */
    public void showDialog() {
        if (isActivityUnavailable()) return;
        if (dialog == null) {
            createDialog();
        }
        fillViews();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        DiversionAwardManager.markShown();
        DiversionAwardManager.setShowPending(false);
        BiStatistics.onEvent(getActivity7(), "fx_get_PrizeNotice_view_show");
    }

    private void createDialog() {
        if (dialog != null) return;
        // Width is 274 dp converted to pixels; -2 is the Android WRAP_CONTENT value for the
        // height.
        dialog = buildDialog(DisplayUtils.dip2px(activity, 274), -2, true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);
        // Binding happens once here, so later shows reuse the same view references.
        bindViews();
    }

    protected boolean isTargetActivity() {
        // True only when the hosting activity is a MainFrameActivity.
        return getActivity7() instanceof MainFrameActivity;
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    private void bindViews() {
        // Without an inflated view every view field stays null.
        if (dialogView == null) return;
        awardImage = findView(R.id.fx_img_diversion_award_img, false);
        awardNameText = findView(R.id.fx_tv_diversion_lottery_award_name, false);
        awardTipText = findView(R.id.fx_tv_diversion_lottery_award_tip, false);
        ticketMessageLayout = findView(R.id.fx_ll_diversion_lottery_ticket_message, false);
        // Only the copy, confirm and contact views get this class as click listener, matching the
        // ids handled in onClick.
        copyButton = findView(R.id.fx_tv_diversion_lottery_copy, true);
        ticketText = findView(R.id.fx_tv_diversion_lottery_ticket, false);
        confirmButton = findView(R.id.fx_but_diversion_dialog_confirm, true);
        contactButton = findView(R.id.fx_but_diversion_dialog_contact, true);
    }

    /**
     * The return type is inferred from the assignment target; the listener flag decides whether
     * onClick is attached.
     */
    private <T extends View> T findView(int id, boolean listener) {
        T T = dialogView.findViewById(id);
        if (listener) {
            T.setOnClickListener(this);
        }
        return T;
    }

    private void fillViews() {
        if (awardEntity == null || dialogView == null) return;
        // isShowHelp 0 hides the contact button and gives confirm a 20 dp right margin; any other
        // value shows contact with the customer-service label.
        if (awardEntity.getIsShowHelp() == 0) {
            contactButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams confirmButtonParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            confirmButtonParams.rightMargin = DisplayUtils.dip2px(activity, 20);
            confirmButton.setLayoutParams(confirmButtonParams);
        } else {
            contactButton.setText(activity.getText(R.string.fx_contact_customer_service));
            contactButton.setVisibility(View.VISIBLE);
        }

        // 获得联系客服的按钮链接内容
        hasActionUrl = false;
        // hasActionUrl is reset on each fill so a previous prize's URL does not carry over.
        String actionUrl = awardEntity.getReceiveUrl();
        // For type 4 with a non-empty receive URL, the contact button is relabelled (立即使用, "use
        // now") and made visible even when isShowHelp is 0.
        if (actionUrl != null && !TextUtils.isEmpty(actionUrl) && awardEntity.getPrizeType() == 4) {
            hasActionUrl = true;
            contactButton.setText("立即使用");
            contactButton.setVisibility(View.VISIBLE);
        }
        // 拼接奖品名称和数量
        StringBuilder builder = new StringBuilder();
        if (awardEntity.getPrizeName() != null) {
            builder.append(awardEntity.getPrizeName());
        }
        // Produces "name Xcount", for example name "Coin" and count "5" give "Coin X5".
        builder.append(" X");
        if (awardEntity.getPrizeNum() != null) {
            builder.append(awardEntity.getPrizeNum());
        }
        awardNameText.setText(builder.toString());

        if (awardEntity.getReceiveMsg() != null) {
            awardTipText.setText(awardEntity.getReceiveMsg());
        }

        // Only type 4 shows the ticket row and adds a 14 dp bottom margin under the tip; every
        // other type hides the row.
        if (awardEntity.getPrizeType() == 4){

            ticketMessageLayout.setVisibility(View.VISIBLE);
            if (awardEntity.getTicketNum() != null) {
                setTicketText(ticketText, awardEntity.getTicketNum());
            }
            LinearLayout.LayoutParams awardTipTextParams = (LinearLayout.LayoutParams) awardTipText.getLayoutParams();
            awardTipTextParams.bottomMargin = DisplayUtils.dip2px(activity.getApplicationContext(), 14);
            awardTipText.setLayoutParams(awardTipTextParams);
        }else{
            ticketMessageLayout.setVisibility(View.GONE);
        }
        // 获得奖品的Image
        if (awardEntity.getPrizeImg() != null) {
            // The placeholder is shown until the prize image loads.
            ImageLoader.with(activity).load(awardEntity.getPrizeImg()).placeholder(R.drawable.fa_default_photo).into(awardImage);
        }




    }

    /**
     * The builder holds only the ticket number, so the text shown equals ticketNumber.
     */
    private void setTicketText(TextView textView, String ticketNumber) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(ticketNumber);
        textView.setText(ssb.toString());
    }

    /**
     * Copies only a non-empty ticket number.
     */
    private void copyTicketNumber() {
        if (awardEntity == null || awardEntity.getTicketNum() == null
                || TextUtils.isEmpty(awardEntity.getTicketNum())) {
            return;
        }
        ClipboardUtil.copyToClipboard(getContext2(), awardEntity.getTicketNum());
    }

    @Override
    public void destroy() {

        // Without a dialog view, the dialog is untracked from DialogManagerProxy and only release
        // runs.
        if (dialogView != null) {
            super.destroy();
        } else {
            if (dialog != null) {
                DialogManagerProxy.INSTANCE.untrack(dialog);
            }
            super.release();
        }


        // Dropping pending callbacks keeps a scheduled showDialog from running after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (source != null) {
            DiversionAwardManager.removeSource(source);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fx_tv_diversion_lottery_copy) {
            copyTicketNumber();
        } else if (viewId == R.id.fx_but_diversion_dialog_confirm) {
            if (dialog.isShowing())
                dialog.dismiss();
        } else if (viewId == R.id.fx_but_diversion_dialog_contact) {
            // Without an action URL, the contact button opens the customer-service browser.
            if (!hasActionUrl) {
                ApplicationController.showServiceBrowser(getActivity7());
            } else {
                String actionUrl = awardEntity.getReceiveUrl();

                if (actionUrl == null && TextUtils.isEmpty(actionUrl)) {
                    return;
                }
                if (actionUrl.startsWith("http://") || actionUrl.startsWith("https://")) {

                } else {
                    actionUrl = "http://" + actionUrl;
                }
                // Parse or routing exceptions are printed, and the dialog is still dismissed
                // below.
                try {
                    Uri uri = Uri.parse(actionUrl);
                    FARouterManager.getInstance().startAction(activity, Intent.ACTION_VIEW, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The contact branch dismisses after either path.
            if (dialog.isShowing())
                dialog.dismiss();
        }

    }




}
