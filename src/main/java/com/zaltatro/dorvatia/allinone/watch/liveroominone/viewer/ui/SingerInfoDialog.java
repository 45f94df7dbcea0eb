/*
 * Shows a centred dialog with a singer's avatar, name, fan count, intro and verification line.
 * show builds the content view and the dialog lazily, once each, then rebinds the given entity on
 * every call before showing, so one instance can be reused for different singers. createDialog
 * replaces any existing dialog and routes its show and dismiss events to the base helper's
 * callbacks. destroy dismisses a visible dialog before base cleanup.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.utils.NumberFormatUtils;
import com.zaltatro.dorvatia.allinone.watch.dialog.base.BaseDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;

public class SingerInfoDialog extends BaseDialogHelper {

    private View contentView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView fansView;
    private TextView introView;
    private TextView verifyView;

    public SingerInfoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * Must run before createDialog, which reads contentView through getContentView. The close
     * button only calls dismissDialog.
     */
    private void initViews() {
        contentView = getActivity().getLayoutInflater().inflate(AppResources.ResourceIds.LayoutRes.singer_info_dialog, null);
        avatarView = contentView.findViewById(AppResources.ResourceIds.IdRes.singer_info_avatar);
        nameView = contentView.findViewById(AppResources.ResourceIds.IdRes.singer_info_name);
        fansView = contentView.findViewById(AppResources.ResourceIds.IdRes.singer_info_fans);
        introView = contentView.findViewById(AppResources.ResourceIds.IdRes.singer_info_intro);
        verifyView = contentView.findViewById(AppResources.ResourceIds.IdRes.singer_info_verify);
        ImageView closeView = contentView.findViewById(AppResources.ResourceIds.IdRes.singer_info_close);
        closeView.setImageResource(AppResources.ResourceIds.DrawableRes.singer_info_close_icon);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    public void show(SingerInfoEntity singerInfoEntity) {
        // A null entity shows nothing and leaves any existing dialog untouched.
        if (singerInfoEntity == null) {
            return;
        }
        if (contentView == null) {
            initViews();
        }
        if (dialog == null) {
            dialog = createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true, true);
        }
        bindData(singerInfoEntity);
        dialog.show();
    }

    protected Dialog createDialog(int width, int height, boolean isCancelable, boolean isOutSide) {
        // Listeners on the old dialog are cleared before dismissDialog, so replacing it does not
        // route a dismissal into onDialogDismissed.
        if (dialog != null) {
            dialog.setOnDismissListener(null);
            dialog.setOnShowListener(null);
        }
        dismissDialog();
        View contentView = getContentView();
        // A view can have only one parent, so detaching it first lets the same content view go
        // into a new dialog without an IllegalStateException.
        ViewParent parent = contentView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(contentView);
        }

        dialog = buildDialog(contentView, width, height, Gravity.CENTER, isCancelable, isOutSide);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SingerInfoDialog.this.onDialogDismissed();
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                SingerInfoDialog.this.onDialogShown();
            }
        });

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Sets the window's behind-dim amount to 0.6, on a scale from 0 (none) to 1 (black).
        lp.dimAmount = 0.6f;
        dialog.getWindow().setAttributes(lp);

        DialogManagerProxy.INSTANCE.track(dialog);
        return dialog;
    }

    private void bindData(SingerInfoEntity entity) {
        if (entity == null) {
            return;
        }
        String imgUrl = entity.avatar;
        // Only a non-empty URL has its {size} token filled, so a/{size}/b.jpg becomes a/480/b.jpg.
        // A null or empty URL still goes to the loader, and the default avatar placeholder stands
        // in.
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrl = imgUrl.replace("{size}", "480");
        }

        ImageLoader.with2(getActivity())
                .buildRequest(imgUrl)
                .placeholder(AppResources.ResourceIds.DrawableRes.default_avatar)
                .into(avatarView);

        introView.setText(entity.intro);
        nameView.setText(entity.singerName);

        long num = entity.fansCount;
        // In an official channel room, a zero count from the entity falls back to the channel's
        // nonzero count: entity 0 and channel 1200 give formatCount(1200). Otherwise the entity's
        // value is used, zero included.
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && num == 0
                && OfficialChannelHelper.getChannelInfo() != null
                && OfficialChannelHelper.getChannelInfo().fansCount != 0) {
            num = OfficialChannelHelper.getChannelInfo().fansCount;

        }
        fansView.setText(getActivity().getString(AppResources.ResourceIds.StringIds.singer_info_fans_format, NumberFormatUtils.formatCount(num)));

        // The span covers characters 0 to 5, which is the five-character label before the message.
        // Only the label takes the verify colour; the appended message keeps the view's default
        // colour.
        SpannableString str = new SpannableString("星河认证：" + entity.getVerifyMsg());
        ForegroundColorSpan span = new ForegroundColorSpan(getActivity().getResources().getColor(AppResources.ResourceIds.ColorIds.singer_info_verify_label));
        str.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        verifyView.setText(str);
    }

    @Override
    public void destroy() {
        // Only a dialog that is showing is dismissed here, before the base class cleans up.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.destroy();
    }
}
