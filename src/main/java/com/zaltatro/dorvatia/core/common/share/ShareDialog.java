/*
 * Shows a screen-wide dialog anchored to the bottom of the screen, with one grid item for each
 * share channel taken from the templates fetched in the constructor. share() stores the message
 * and builds a new dialog on each call. Clicking an item that the click throttle accepts dismisses
 * the dialog, has that channel share the built message, then reports the channel's share type. The
 * cancel button, a touch outside and a channel click each dismiss the dialog, so all three reach
 * the dismiss listener. Both listeners are read when the event fires, so the setters also work
 * after share().
 */
package com.zaltatro.dorvatia.core.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.share.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.common.share.ThirdShareTemplates;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.watch.common.share.ShareParamsBuilder;
import com.zaltatro.dorvatia.resource.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

/**
 * 分享弹窗
 */
public class ShareDialog {

    private Activity activity;
    private ThirdShareTemplates shareTemplates;
    private ShareParamsBuilder shareMessage;
    private DismissListener dismissCallback;
    private ShareChannelListener channelListener;

    private Dialog dialog = null;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        this.shareTemplates = LiveBaseManager.getInstance().getShareMessageTemplates(activity);
    }

    public void share(ShareParamsBuilder shareMessage) {
        showDialog(shareMessage);
    }

    private void showDialog(final ShareParamsBuilder shareMessage) {
        // Kept so that notifyChannelSelected can build the share parameters when an item is
        // clicked; each share() call replaces it.
        this.shareMessage = shareMessage;
        // Used both as the window width and, divided by the grid's column count, as the width of
        // each item.
        final int screenWidth = DisplayUtils.getScreenWidth((Context) this.activity);

        final Dialog dialog = new Dialog(this.activity, ResourceIds.Style.shareDialog);
        View dialogView = this.activity.getLayoutInflater().inflate(ResourceIds.Layout.shareDialog, null);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchored to the bottom at the full screen width, with a height that wraps the content.
        params.gravity = Gravity.BOTTOM;
        params.width = screenWidth;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        View cancel = dialogView.findViewById(ResourceIds.ViewIds.cancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        GridLayout grid = (GridLayout) dialogView.findViewById(ResourceIds.ViewIds.shareGrid);
        // Integer division drops any remainder; for example, 1080 px over 4 columns gives 270 px
        // per item, and 1080 over 7 gives 154 px with 2 px unused.
        int itemWidth = screenWidth / grid.getColumnCount();

        // Items are added in the order getChannels returns them for the ids passed here.
        for (final ActivityResultListener adapter : shareTemplates.getChannels(3, 4, 1, 2, 5)) {
            addChannelItem(dialog, grid, itemWidth, adapter);
        }
        dialog.show();
    }

    private void addChannelItem(final Dialog dialog, GridLayout grid, int itemWidth,
        final ActivityResultListener adapter) {

        View item = this.activity.getLayoutInflater().inflate(ResourceIds.Layout.shareItem, grid, false);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tryAcquire refuses, the click is ignored entirely and the dialog stays
                // open.
                if (!ClickThrottle.tryAcquire()) {
                    return;
                }
                dialog.dismiss();
                notifyChannelSelected(adapter);
                if (channelListener != null) {
                    channelListener.onChannelSelected(adapter.getShareType());
                }
            }
        });

        ImageView icon = (ImageView) item.findViewById(ResourceIds.ViewIds.shareItemIcon);
        TextView label = (TextView) item.findViewById(ResourceIds.ViewIds.shareItemLabel);

        icon.setImageResource(adapter.getIconRes());
        label.setText(adapter.getLabel());

        // A fixed width of one grid cell and a height that wraps the content.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(itemWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        grid.addView(item, lp);
    }

    private void notifyChannelSelected(ActivityResultListener adapter) {
        // If share() was given null, a click still dismisses the dialog and notifies the channel
        // listener but shares nothing.
        if (adapter != null && shareMessage != null) {
            adapter.share(shareMessage.build());
        }
    }

    public void setChannelListener(ShareChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    public void setDismissListener(DismissListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Package-private, so only code in this package can name the type that setDismissListener
     * expects.
     */
    interface DismissListener {

        void onDismiss();
    }

    public interface ShareChannelListener {

        /**
         * Receives the clicked channel's getShareType() value, after that channel's share has been
         * started.
         */
        void onChannelSelected(int channel);
    }
}
