package com.zaltatro.dorvatia.allinone.watch.connectmic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The dialogs of connecting mic, for viewers and stars: confirms (switch, forbid, disconnect,
 * kick), notices (risk, certification, an error or end message) and the topic input. Confirms and
 * notices are the common DialogUtils dialogs; a button closes them before the listener hears of
 * it. The input dialogs stay open on OK (the listener checks the text and closes them) and close
 * on cancel before the listener hears of it; the listener finds the text box and the anonymous
 * box in the dialog by the ids each caller names.
 */
public class ConnectMicDialogs {

    private static final String OK = "确定";
    private static final String CANCEL = "取消";
    private static final String KNOWN = "我知道了";

    /** A message with one button, shown. */
    public static Dialog create(Context context, String msg, DialogUtils.DialogClickListener listener) {
        return DialogUtils.showConfirmDialog(context, null, msg, KNOWN, false, listener);
    }

    /** Asks the star to end the connection with currentNick and connect targetNick instead. */
    public static Dialog showSwitchDialog(Context context, String currentNick, String targetNick,
                                          DialogUtils.DialogClickListener listener) {
        String message = "确定结束与" + currentNick + "的连麦"
                + (TextUtils.isEmpty(targetNick) ? "？" : "，接通" + targetNick + "？");
        return DialogUtils.showDialog(context, null, message, OK, CANCEL, listener);
    }

    /** Asks the star to stop taking new connect requests. */
    public static Dialog showForbidDialog(Context context, DialogUtils.DialogClickListener listener) {
        return DialogUtils.showDialog(context, null, "禁止后观众将无法申请连麦，确定禁止吗？", OK, CANCEL, listener);
    }

    /** Asks the viewer on the mic whether to hang up. */
    public static Dialog showDisconnectConfirm(Activity activity, DialogUtils.DialogClickListener listener) {
        return DialogUtils.showDialog(activity, null, "确定结束连麦吗？", OK, CANCEL, listener);
    }

    /** Asks the star whether to remove nickName from the queue. */
    public static Dialog showKickConfirm(Context context, String nickName, DialogUtils.DialogClickListener listener) {
        return DialogUtils.showDialog(context, null, "确定移除" + nickName + "的连麦申请吗？", OK, CANCEL, listener);
    }

    /** The request was refused for the account's risk (code 500001). */
    public static Dialog showRiskNotice(Activity activity) {
        return DialogUtils.showConfirmDialog(activity, null, "当前账号存在风险，暂时无法连麦", KNOWN, null);
    }

    /** The request needs the user's real-name certification first (code 500015). */
    public static Dialog showCertification(Activity activity) {
        return DialogUtils.showConfirmDialog(activity, null, "连麦需要先完成实名认证", KNOWN, null);
    }

    /**
     * A message with one button; while the viewer does not follow the star it also offers a
     * follow box (id fx_connect_mic_follow), checked, that the listener reads.
     */
    public static Dialog showMessageConfirm(Context context, String message, final DialogUtils.DialogClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(message);
        body.addView(text);
        if (!LiveRoomInOneStaticCache.isFollowing()) {
            CheckBox follow = new CheckBox(context);
            follow.setId(R.id.fx_connect_mic_follow);
            follow.setText("关注主播");
            follow.setChecked(true);
            body.addView(follow);
        }
        Dialog dialog = buildDialog(context, null, body, KNOWN, null, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface d) {
                d.dismiss();
                if (listener != null) {
                    listener.onOKClick(d);
                }
            }

            @Override
            public void onCancelClick(DialogInterface d) {
                if (listener != null) {
                    listener.onCancelClick(d);
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /** The topic of a call-up, with the anonymous box when the room supports it; shown. */
    public static Dialog showCallThemeDialog(Activity activity, boolean showAnonymous, boolean editing,
                                             DialogUtils.DialogClickListener listener) {
        Dialog dialog = buildInputDialog(activity, showAnonymous, editing,
                R.id.fx_connect_mic_theme_input, R.id.fx_connect_mic_anonymous, listener);
        if (canShow(activity)) {
            dialog.show();
        }
        return dialog;
    }

    /** The star edits the topic of the connection going on (text box fa_dialog_edt); shown. */
    public static Dialog showEditDialog(Activity activity, boolean showAnonymous, boolean editing,
                                        DialogUtils.DialogClickListener listener) {
        if (!canShow(activity)) {
            return null;
        }
        Dialog dialog = buildInputDialog(activity, showAnonymous, editing,
                R.id.fa_dialog_edt, R.id.fx_connect_mic_anonymous, listener);
        dialog.show();
        return dialog;
    }

    /**
     * The topic input of a mini program's invite (text box inputDialogEditText, anonymous box
     * inputDialogCheckBox); built, not shown, null without an activity.
     */
    public static Dialog createInputDialog(Activity activity, boolean showAnonymous, boolean editing,
                                           DialogUtils.DialogClickListener listener) {
        if (!canShow(activity)) {
            return null;
        }
        return buildInputDialog(activity, showAnonymous, editing,
                R.id.inputDialogEditText, R.id.inputDialogCheckBox, listener);
    }

    private static Dialog buildInputDialog(Context context, boolean showAnonymous, boolean editing,
                                           int inputId, int anonymousId, DialogUtils.DialogClickListener listener) {
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(context);
        input.setId(inputId);
        input.setSingleLine(true);
        input.setHint("请输入连麦主题");
        body.addView(input);
        if (showAnonymous) {
            CheckBox anonymous = new CheckBox(context);
            anonymous.setId(anonymousId);
            anonymous.setText("匿名连麦");
            body.addView(anonymous);
        }
        return buildDialog(context, editing ? "修改连麦主题" : "填写连麦主题", body, OK, CANCEL, listener);
    }

    /**
     * A centred dialog of a title, the body and the buttons: OK tells the listener and leaves the
     * dialog open (without a listener it closes); cancel, back or a touch outside closes it and
     * then tells the listener.
     */
    private static Dialog buildDialog(Context context, String title, View body, String okText, String cancelText,
                                      final DialogUtils.DialogClickListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(17);
            titleView.setPadding(0, 0, 0, padding);
            root.addView(titleView);
        }
        root.addView(body);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        int cancelId = 0;
        if (!TextUtils.isEmpty(cancelText)) {
            Button cancel = new Button(context);
            cancelId = View.generateViewId();
            cancel.setId(cancelId);
            cancel.setText(cancelText);
            buttons.addView(cancel);
        }
        Button ok = new Button(context);
        int okId = View.generateViewId();
        ok.setId(okId);
        ok.setText(okText);
        buttons.addView(ok);
        root.addView(buttons);
        int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
        Dialog dialog = DialogUtils.createCustomDialog(context, root, okId, cancelId, width, 0,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface d) {
                        if (listener != null) {
                            listener.onOKClick(d);
                        } else {
                            d.dismiss();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface d) {
                        d.dismiss();
                        if (listener != null) {
                            listener.onCancelClick(d);
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private static boolean canShow(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }
}
