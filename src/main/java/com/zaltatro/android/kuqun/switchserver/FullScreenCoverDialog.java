/*
 * Shows a full-screen cover image with an optional action button while a server switch is in
 * force, and the user cannot cancel it. initWindow stretches the window to the screen width and
 * visible height, and the constructor wires the views once. setCover fills the views after
 * SwitchServerUtils has loaded the image. show and dismiss set and clear the shared showing flag
 * in SwitchServerUtils, so no further switch dialog is opened while this one is up.
 */
package com.zaltatro.android.kuqun.switchserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.dialog.BaseVolumeKeyDialog;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.ClickUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;

/**
 * @Description: 全屏展示弹窗
 */
class FullScreenCoverDialog extends BaseVolumeKeyDialog {

    /**
     * Kept so the click handler can read colours, check the network and navigate.
     */
    private Context context;
    private ImageView coverImage;
    private TextView confirmButton;

    /**
     * Touch outside, the back key and cancel are all turned off, so the shown code closes this
     * dialog only through an explicit dismiss call. The confirm button does not dismiss it.
     */
    public FullScreenCoverDialog(Context context) {
        super(context, KuqunResources.StyleRes.switchServerDialogTheme);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setBackDismissEnabled(false);
        setCancelable(false);
        initViews();
    }

    @Override
    protected void initWindow(Context context) {
        super.initWindow(context);
        Window window = getWindow();
        // Removing the decor padding lets the content reach the edges of the window sized below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = SystemUtils.getScreenWidthFromResources(context);
        attributes.height = SystemUtils.getVisibleScreenHeight(context);
        getWindow().setAttributes(attributes);
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.switchServerFullScreenDialog;
    }

    /**
     * The button gets a solid rounded background with a radius of 24 and a bottom margin of one
     * eighth of the visible height. For a 2000 px visible height that is (int) (2000 * 0.125) =
     * 250 px.
     */
    private void initViews() {
        // The root is forced to the visible screen height so the cover fills the window set up in
        // initWindow.
        findViewById(KuqunResources.IdRes.switchServerRoot).getLayoutParams().height = SystemUtils.getVisibleScreenHeight(context);
        coverImage = (ImageView) findViewById(KuqunResources.IdRes.switchServerImage);
        confirmButton = (TextView) findViewById(KuqunResources.IdRes.switchServerButton);
        int color = context.getResources().getColor(KuqunResources.ColorIds.switchServerButtonColor);
        confirmButton.setBackground(LevelStyleHelper.createSolidDrawable(color, 24f));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps are throttled with a 500 ms window. The room page opens only when
                // the network check passes.
                ClickUtils.preventRepeatClick(v, 500L);
                if (NetworkUtils.checkNetworkWithToast(context)) {
                    SwitchServerUtils.openRoomPage(context);
                }
            }
        });
        ((RelativeLayout.LayoutParams) confirmButton.getLayoutParams()).bottomMargin =
                (int) (SystemUtils.getVisibleScreenHeight(context) * 0.125f);
    }

    /**
     * Views that are null are skipped. The bitmap is centre-cropped to fill the screen. An empty
     * or null buttonTips hides the button with GONE instead of showing a blank label.
     */
    public void setCover(Bitmap coverBitmap, String buttonTips) {
        if (coverImage != null) {
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            coverImage.setImageBitmap(coverBitmap);
        }
        if (confirmButton != null) {
            if (!TextUtils.isEmpty(buttonTips)) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(buttonTips);
            } else {
                confirmButton.setVisibility(View.GONE);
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
        // Clearing the flag lets SwitchServerUtils.showDialogInternal open the next switch dialog.
        super.dismiss();
        SwitchServerUtils.setDialogShowing(false);
    }
}
