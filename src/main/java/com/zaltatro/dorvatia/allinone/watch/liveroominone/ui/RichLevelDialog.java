/*
 * A Dialog that builds all of its content in the constructor. It sizes the window to a fixed
 * width, inflates the layout and fills the level text from a format string with richLevel. It then
 * loads the QR image or hides its view, and wires the close view to dismiss. Nothing is rebuilt
 * later, so a different level or URL needs a new instance.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;

/**
 * Card dialog of a reached rich level: the level, and the QR code image that the upgrade message
 * brings (left empty when there is none). Opened by GodRewardView and by the system message list.
 */
public class RichLevelDialog extends Dialog {

    private final int richLevel;
    private final String qrCodeUrl;

    public RichLevelDialog(Context context, int richLevel, String qrCodeUrl) {
        super(context, ResourceIds.ResStyle.commonDialog);
        this.richLevel = richLevel;
        this.qrCodeUrl = qrCodeUrl;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            // Clearing the decor padding lets the width set below be the content's full width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 275 dp rounded to the nearest pixel: at density 2.0 this gives 550.5, truncated to
            // 550; at 2.75 it gives 756.75, truncated to 756.
            attributes.width = (int) (275.0f * getContext().getResources().getDisplayMetrics().density + 0.5f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fa_rich_level_dialog, null);
        setContentView(root);
        TextView levelText = root.findViewById(R.id.fa_rich_level_text);
        levelText.setText(getContext().getString(R.string.fa_rich_level_dialog_text, richLevel));
        ImageView qrView = root.findViewById(R.id.fa_rich_level_qr);
        // A null or empty URL removes the image view from the layout instead of loading nothing
        // into it.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            qrView.setVisibility(View.GONE);
        } else {
            ImageLoader.with2(getContext()).load(qrCodeUrl).into(qrView);
        }
        root.findViewById(R.id.fa_rich_level_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
