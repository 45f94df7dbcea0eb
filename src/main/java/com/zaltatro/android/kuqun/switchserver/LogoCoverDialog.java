/*
 * Shows a rounded logo card with an optional action button and a close icon, for the upgrade and
 * Zego cases. The constructor inflates and wires the views, and bind loads the logo and the button
 * text. show and dismiss keep the shared showing flag in SwitchServerUtils in step. Back and
 * outside taps are turned off, but both the action button and the close icon can close the card.
 */
package com.zaltatro.android.kuqun.switchserver;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;

/**
 * @Description: logo切服弹窗
 */
public class LogoCoverDialog extends BaseVolumeKeyDialog {

    private RoundedImageView logoImage;
    private TextView buttonView;
    private ImageView closeView;
    private boolean dismissOnTap;
    private Context context;

    public LogoCoverDialog(Context context) {
        super(context, KuqunResources.StyleRes.switchServerDialogTheme);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setBackDismissEnabled(false);
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.switchServerLogoDialog;
    }

    /**
     * The 20 dp corner radius is converted to pixels. The button background uses the switch colour
     * with a radius of 17.5.
     */
    private void initViews() {
        logoImage = (RoundedImageView) findViewById(KuqunResources.IdRes.switchServerImage);
        logoImage.setCornerRadius(SystemUtils.dpToPx(20.0F));
        buttonView = (TextView) findViewById(KuqunResources.IdRes.switchServerButton);
        closeView = (ImageView) findViewById(KuqunResources.IdRes.switchServerClose);
        int color = context.getResources().getColor(KuqunResources.ColorIds.switchServerButtonColor);
        buttonView.setBackground(LevelStyleHelper.createSolidDrawable(color, 17.5f));
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the network check fails, the dialog stays open so the user can tap again. On
                // success the room page opens and then the dialog closes.
                if (NetworkUtils.checkNetworkWithToast(context)) {
                    SwitchServerUtils.openRoomPage(context);
                    dismiss();
                }
            }
        });
        // The close icon dismisses the dialog without navigating.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The logo string is handed to Glide as it is. An empty or null buttonTips hides the button.
     * dismissOnTap receives the priority flag from SwitchServerUtils.showDialogInternal.
     */
    public void bind(String logo, String buttonTips, boolean dismissOnTap) {
        this.dismissOnTap = dismissOnTap;
        if (logoImage != null) {
            Glide.with(context).load(logo).into(logoImage);
        }
        if (buttonView != null) {
            if (!TextUtils.isEmpty(buttonTips)) {
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(buttonTips);
            } else {
                buttonView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        SwitchServerUtils.setDialogShowing(true);
    }

    @Override
    public void dismiss() {
        // Clearing the flag after super.dismiss lets the next switch dialog open. Both buttons
        // reach this path.
        super.dismiss();
        SwitchServerUtils.setDialogShowing(false);
    }
}
