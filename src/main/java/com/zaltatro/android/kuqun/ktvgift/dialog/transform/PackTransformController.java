/*
 * Shows a prompt for moving old-version pack gifts to the new version and runs that move.
 * loadTransformInfo asks the server whether a move is needed, shows or hides the tip view, and may
 * open the confirm dialog on its own at most once per calendar day. The dialog can also be opened
 * by tapping the tip view. Confirming calls transformGift, which reports the outcome by toast,
 * hides the tip on success and notifies Callback2. All server calls run on the io scheduler and
 * deliver results on the main thread, so every view access happens there.
 */
package com.zaltatro.android.kuqun.ktvgift.dialog.transform;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.packprop.api.PackPropApi;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTransformActionEntity;
import com.zaltatro.android.kuqun.packprop.entity.PackPropTransformEntity;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.utils.ToastUtils;

import java.util.Calendar;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class PackTransformController {
    /**
     * Told only after the server reports a successful move, so the owner can refresh its gift
     * list.
     */
    public interface Callback2 {
        void onTransformed();
    }

    private final TextView tipView;
    private int giftType;
    private Callback2 callback;
    /**
     * Starts as an empty entity, but loadTransformInfo sets it to null until the query answers, so
     * showTransformDialog does nothing in that window.
     */
    private PackPropTransformEntity transformEntity = new PackPropTransformEntity();

    /**
     * The view is cast to TextView, so any other View type throws ClassCastException here; a tap
     * on it runs showTransformDialog.
     */
    public PackTransformController(int type, View view, Callback2 callback) {
        giftType = type;
        tipView = (TextView) view;
        tipView.setOnClickListener(this::onClick);
        this.callback = callback;
    }

    private void onClick(View v) {
        showTransformDialog();
    }

    /**
     * The caller owns the returned Subscription and should unsubscribe it when the screen goes
     * away, since the subscriber touches tipView.
     */
    public Subscription loadTransformInfo() {
        transformEntity = null;
        return PackPropApi.queryStorageExchange()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the tip is hidden and transformEntity stays null, so taps on
                        // the view do nothing until a later load succeeds.
                        tipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleTransformInfo((PackPropTransformEntity) o);
                    }

                    private void handleTransformInfo(PackPropTransformEntity entity) {
                        tipView.setTextColor(KuQunThemeColors.getBackgroundColor(tipView.getContext()));
                        tipView.setVisibility(entity.isNeedTransform() ? View.VISIBLE : View.GONE);
                        // Stored before checkTransformShown, because showTransformDialog reads
                        // this field and not the local argument.
                        transformEntity = entity;
                        checkTransformShown();
                    }
                });
    }

    /**
     * Sends the move request for the given id; a null reply is ignored and the tip view keeps its
     * current visibility.
     */
    public Subscription transformGift(long pid) {
        return PackPropApi.exchangeStorage(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(tipView.getContext(), e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleTransformResult((PackPropTransformActionEntity) o);
                    }

                    private void handleTransformResult(PackPropTransformActionEntity entity) {
                        if (entity != null) {
                            // Success hides the tip, while a failed move keeps it visible so the
                            // user can try again.
                            tipView.setVisibility(entity.success() ? View.GONE : View.VISIBLE);
                            // A success with no callback set falls into the else branch, which
                            // shows the same tips-or-msg toast without notifying anyone.
                            if (entity.success() && callback != null) {
                                callback.onTransformed();
                                // Server tips take priority over msg, and nothing is shown when
                                // both are empty.
                                if (!TextUtils.isEmpty(entity.getTips())) {
                                    ToastUtils.showToast(tipView.getContext(), entity.getTips());
                                } else if (!TextUtils.isEmpty(entity.getMsg())) {
                                    ToastUtils.showToast(tipView.getContext(), entity.getMsg());
                                }
                            } else {
                                if (!TextUtils.isEmpty(entity.getTips())) {
                                    ToastUtils.showToast(tipView.getContext(), entity.getTips());
                                } else if (!TextUtils.isEmpty(entity.getMsg())) {
                                    ToastUtils.showToast(tipView.getContext(), entity.getMsg());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Gives the automatic popup once per day: showTransformDialog writes the time, so a second
     * load on the same day finds a match and skips it.
     */
    private void checkTransformShown() {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("GiftPackTransform", Context.MODE_PRIVATE);
        long last = sp.getLong("GiftPackTransformKey", 0L);
        if (!isSameDay(last)) {
            showTransformDialog();
        }
    }

    /**
     * Zero means no time was ever saved, so it never counts as today. Day and year are compared in
     * the device's default time zone. For example, a save at 23:00 on Dec 31 checked on Jan 1 has
     * a different year, so the check returns false and the dialog shows again.
     */
    private boolean isSameDay(long last) {
        if (last == 0L) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        int day0 = calendar.get(Calendar.DAY_OF_YEAR);
        int year0 = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(last);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        return day0 == day1 && year0 == calendar.get(Calendar.YEAR);

    }

    /**
     * apply() writes in the background, which is enough here because the value is read only on the
     * next load.
     */
    private void recordTransformTime() {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("GiftPackTransform", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong("GiftPackTransformKey", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * Does nothing without an entity that needs a move. The time is saved as soon as the dialog
     * opens, whether it was tapped or shown automatically and whether or not the user confirms, so
     * the daily automatic popup is used up either way.
     */
    public void showTransformDialog() {
        if (transformEntity == null || !transformEntity.isNeedTransform()) {
            return;
        }
        recordTransformTime();
        // Server title and tips are used when not empty; otherwise the default title and a message
        // holding the old gift count are built here.
        String title = TextUtils.isEmpty(transformEntity.getTitle()) ? "包裹礼物迁移" : transformEntity.getTitle();
        String message = TextUtils.isEmpty(transformEntity.getTips()) ?
                String.format("嗨聊房已升级，你在旧版有%d个礼物，是否一键迁移到新版？", transformEntity.getTransformCount()) :
                transformEntity.getTips();
        Context context = tipView.getContext();
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(title);
        dialog.setBackCancelable(true);
        dialog.setShowDivider(true);
        dialog.setCanceledOnTouchOutside(true);
        // Mode 2 is used together with both the negative and positive hints set below.
        dialog.setButtonMode(2);
        dialog.setMessage(message);
        dialog.setNegativeHint("取消");
        dialog.setPositiveHint("确定");
        dialog.setActionListener(new DialogActionListener() {
            @Override
            public void onItemClick(DialogItem item) {
            }

            @Override
            public void onNegativeClick() {
            }

            @Override
            public void onPositiveClick() {
                // Only the confirm button acts; it starts the move with the controller's gift type
                // as the id, and the cancel, item and back or outside-touch paths just close the
                // dialog.
                transformGift(giftType);
            }
        });
        dialog.show();
    }

}
