/*
 * Builds and shows two lucky-gift dialogs: a result dialog that names the won gift, and a plain
 * tip dialog. For each skinned background the result dialog first tries a skin drawable and loads
 * a remote image only when that is missing. Its close and confirm buttons record a code in the
 * static result field before dismissing. The single dismiss listener reports that code to the
 * caller and then resets it. Both methods show the dialog only while the activity is not
 * finishing, but they always return it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.luckygift.entity.LuckyGiftResultEntity;
import com.zaltatro.dorvatia.allinone.watch.taskcenter.util.DialogHelper;

public class LuckyGiftDialogs {
    // How the result dialog was closed: 0 = dismissed otherwise, 1 = close button, 2 = confirm button
    static int result;

    public interface LuckyGiftDialogListener {
        void onConfirm(LuckyGiftResultEntity luckyGiftResultEntity);

        /**
         * Receives the code held in result when the dialog is dismissed: 1 after the close view, 2
         * after confirm, and 0 for any other dismissal such as back or an outside touch.
         */
        void onDialogClosed(int i);
    }

    public static Dialog showLuckyGiftResultDialog(final Activity activity, final LuckyGiftResultEntity luckyGiftResultEntity, final LuckyGiftDialogListener luckyGiftDialogListener) {
        // Cleared before wiring so that a code left over from an earlier dialog is never reported
        // by this one.
        result = 0;
        View inflate = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.nd, null);
        final Dialog createDialog = DialogUtils2.createDialog(activity, inflate);
        TextView textView = (TextView) inflate.findViewById(ResourceIds.IdRes.ayx);
        final View findViewById = inflate.findViewById(ResourceIds.IdRes.ayq);
        // A skin drawable takes priority. A null result falls back to an async load of the image
        // from the FAConstant URL.
        Drawable drawable = SkinResourceManager.getManager(activity).getDrawable("fa_lucky_gift_success_bg");
        if (drawable != null) {
            findViewById.setBackground(drawable);
        } else {
            // No skin drawable available, load the background from the remote image instead
            ImageLoader.with2(activity).buildRequest(FAConstant.getLuckyGiftSuccessBg()).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object object) {
                    applyBitmap((Bitmap) object);
                }

                public void applyBitmap(Bitmap bitmap) {
                    // The load finishes later, so a finishing activity or a failed (null) bitmap
                    // leaves the background untouched.
                    if (findViewById == null || activity == null || activity.isFinishing() || bitmap == null) {
                        return;
                    }
                    findViewById.setBackground(new BitmapDrawable(findViewById.getResources(), bitmap));
                }
            }).start();
        }
        // The string resource is a format pattern, and the gift name fills its placeholder.
        textView.setText(String.format(inflate.getResources().getString(ResourceIds.StringIds.fC), luckyGiftResultEntity.name));
        ImageView imageView = (ImageView) inflate.findViewById(ResourceIds.IdRes.ays);
        if (imageView != null && !TextUtils.isEmpty(luckyGiftResultEntity.imagePath)) {
            ImageLoader.with2(activity).buildRequest(luckyGiftResultEntity.imagePath).loadRequest(imageView);
        }
        TextView textView2 = (TextView) inflate.findViewById(ResourceIds.IdRes.ayt);
        textView2.setText(luckyGiftResultEntity.name);
        // The name label gets a left-to-right gradient between the two resource colours, made in
        // code and not taken from the layout.
        textView2.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ContextCompat.getColor(inflate.getContext(), ResourceIds.ColorIds.aF), ContextCompat.getColor(inflate.getContext(), ResourceIds.ColorIds.at)}));
        final Button button = (Button) inflate.findViewById(ResourceIds.IdRes.ayw);
        Drawable drawable2 = SkinResourceManager.getManager(activity).getDrawable("fa_lucky_gift_sure");
        if (drawable2 != null) {
            button.setBackground(drawable2);
        } else {
            ImageLoader.with2(activity).buildRequest(FAConstant.getLuckyGiftSuccessBt()).addListener(new ImageLoadCallback() {
                @Override
                public void onResult(Object object) {
                    applyBitmap((Bitmap) object);
                }

                public void applyBitmap(Bitmap bitmap) {
                    if (button == null || activity == null || activity.isFinishing() || bitmap == null) {
                        return;
                    }
                    button.setBackground(new BitmapDrawable(button.getResources(), bitmap));
                }
            }).start();
        }
        button.setText(luckyGiftResultEntity.getConfirmStr());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onConfirm runs before the dismiss, so a listener always receives onConfirm and
                // then onDialogClosed(2).
                LuckyGiftDialogListener luckyGiftDialogListener2 = luckyGiftDialogListener;
                if (luckyGiftDialogListener2 != null) {
                    luckyGiftDialogListener2.onConfirm(luckyGiftResultEntity);
                }
                // The code must be stored before dismissing, because the dismiss listener reads it
                // synchronously when the dialog closes.
                LuckyGiftDialogs.result = 2;
                DialogHelper.dismiss(createDialog);
            }
        });
        inflate.findViewById(ResourceIds.IdRes.ayr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LuckyGiftDialogs.result = 1;
                DialogHelper.dismiss(createDialog);
            }
        });
        // Every way of closing comes through here, so this is the one place that reports the close
        // code. Resetting it afterwards keeps later dismissals at 0 unless a button sets the code
        // again.
        createDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LuckyGiftDialogListener luckyGiftDialogListener2 = luckyGiftDialogListener;
                if (luckyGiftDialogListener2 != null) {
                    luckyGiftDialogListener2.onDialogClosed(LuckyGiftDialogs.result);
                }
                LuckyGiftDialogs.result = 0;
            }
        });
        // Passing 0 clears the window's animation style, so the dialog appears and disappears
        // without the theme's transition.
        createDialog.getWindow().setWindowAnimations(0);
        // Showing on a finishing activity is skipped. The caller still gets the unshown dialog
        // back and must not assume it is visible.
        if (activity != null && !activity.isFinishing()) {
            createDialog.show();
        }
        return createDialog;
    }

    /**
     * Shows a one-message tip. The view with id ayu closes it through Dialog.dismiss directly
     * rather than through DialogHelper.
     */
    public static Dialog showTipDialog(Activity activity, String str) {
        View inflate = LayoutInflater.from(activity).inflate(ResourceIds.LayoutRes.nc, null);
        final Dialog createDialog = DialogUtils2.createDialog(activity, inflate);
        TextView textView = (TextView) inflate.findViewById(ResourceIds.IdRes.ayv);
        View findViewById = inflate.findViewById(ResourceIds.IdRes.ayu);
        // A null or empty message keeps whatever text the layout already has.
        if (!TextUtils.isEmpty(str)) {
            textView.setText(str);
        }
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog.dismiss();
            }
        });
        if (activity != null && !activity.isFinishing()) {
            createDialog.show();
        }
        return createDialog;
    }
}
