/*
 * createView builds the card and keeps its two views in fields; setParams then fills them,
 * attachDialog lets a tap close the dialog, and release drops all three references. Order matters:
 * setParams before createView does nothing, because nameView is still null.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.external;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.facore.utils.DensityUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalDialogView;
import com.zaltatro.dorvatia.allinone.base.famp.core.external.ExternalFeature;

import java.io.Serializable;
import java.util.Map;

/**
 * The user card a mini program opens in the host's external dialog ("userCardView"): the logo and
 * nickname of the user it passes (a map with the MPUserInfo keys userLogo and nickName).
 */
public class UserCardViewFeature implements ExternalFeature, ExternalDialogView {

    private ImageView logoView;
    private TextView nameView;
    private Dialog dialog;

    @Override
    public ViewGroup createView(Activity activity) {
        // 20 dp of padding and a 64 dp square logo, converted to pixels for this activity's
        // density.
        int padding = DensityUtils.dip2px(activity, 20);
        int logoSize = DensityUtils.dip2px(activity, 64);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(padding, padding, padding, padding);
        logoView = new ImageView(activity);
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(logoView, new LinearLayout.LayoutParams(logoSize, logoSize));
        nameView = new TextView(activity);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(16);
        nameView.setPadding(0, padding / 2, 0, 0);
        card.addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A tap on the card closes its dialog.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return card;
    }

    @Override
    public void setParams(String appId, Serializable params) {
        // Params that are not a Map, or a view not yet created or already released, are ignored
        // without error.
        if (!(params instanceof Map) || nameView == null) {
            return;
        }
        Map<?, ?> user = (Map<?, ?>) params;
        Object nickName = user.get("nickName");
        // A missing nickname shows empty text, so no earlier name stays on the card.
        nameView.setText(nickName != null ? nickName.toString() : "");
        Object userLogo = user.get("userLogo");
        // Without a non-empty logo url the image view is left as it was.
        if (userLogo != null && !TextUtils.isEmpty(userLogo.toString())) {
            ImageLoader.with(logoView.getContext()).load(userLogo.toString()).into(logoView);
        }
    }

    @Override
    public void attachDialog(Dialog dialog) {
        // Kept so that the card's click listener can dismiss this dialog.
        this.dialog = dialog;
    }

    @Override
    public void release() {
        // After release, setParams returns early and a tap no longer dismisses anything.
        dialog = null;
        logoView = null;
        nameView = null;
    }
}
