/*
 * Shows two bottom-anchored, full-width dialogs for choosing who may see a part of the user's
 * profile. The visibility dialog offers fixed options with values 1, 2 and 0, highlights the
 * current one and reports the picked value together with the caller's type. The list dialog
 * instead renders the given setting configs in a RecyclerView through PrivacySettingAdapter. In
 * both dialogs, choosing an item dismisses the dialog before the listener is called.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingSelfEntity;
import com.zaltatro.dorvatia.modul.setting.adapter.PrivacySettingAdapter;
import com.zaltatro.dorvatia.res.ResourceIds;

import java.util.List;

public class PrivacyDialogHelper {
    /**
     * Receives the type the dialog was opened for and the value chosen for it.
     */
    public interface ListItemSelectListener {
        void onItemSelected(int type, int value);
    }

    public static void showVisibilityDialog(
            final Context context, int type, int visibility, final ListItemSelectListener listener) {
        // A null context returns silently, and no dialog is handed back, so callers cannot dismiss
        // it themselves.
        if (context == null) {
            return;
        }

        final Dialog dialog = new Dialog(context, ResourceIds.StyleIds.dialogTheme);
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.privacyVisibilityDialog, null);
        dialog.setContentView(contentView);
        // Here the dialog is shown before its window is resized and styled, so the width and
        // gravity changes apply to a window that is already visible.
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DisplayUtils.getScreenWidth(context);
        window.setAttributes(params);
        window.setWindowAnimations(ResourceIds.StyleIds.dialogAnimation);
        window.setBackgroundDrawableResource(ResourceIds.ResourceConfig.dialogBackground);

        TextView txtTitle = contentView.findViewById(ResourceIds.ViewIds.privacyTitle);
        String strType;
        // The type picks the title subject: 2 gives the fans list, 3 the home page, 4 likes, and
        // any other value the follow list.
        if (type == 2) {
            strType = "粉丝列表";
        } else if (type == 3) {
            strType = "主页";
        } else if (type == 4) {
            strType = "点赞";
        } else {
            strType = "关注列表";
        }
        txtTitle.setText(
                context.getString(
                        ResourceIds.StringIds.privacyVisibleTitle, strType));

        TextView txtOption;
        ImageView imgCheck;
        // Visibility values 2 and 0 map to their own rows; any other value, such as 1 or an
        // unknown number, highlights option 1.
        if (visibility == 2) {
            txtOption = contentView.findViewById(ResourceIds.ViewIds.privacyOption2Text);
            imgCheck = contentView.findViewById(ResourceIds.ViewIds.privacyOption2Check);
        } else if (visibility == 0) {
            txtOption = contentView.findViewById(ResourceIds.ViewIds.privacyOption0Text);
            imgCheck = contentView.findViewById(ResourceIds.ViewIds.privacyOption0Check);
        } else {
            txtOption = contentView.findViewById(ResourceIds.ViewIds.privacyOption1Text);
            imgCheck = contentView.findViewById(ResourceIds.ViewIds.privacyOption1Check);
        }
        txtOption.setTextColor(
                ContextCompat.getColor(context, ResourceIds.ResourceConfig.highlightText));
        imgCheck.setVisibility(View.VISIBLE);

        View.OnClickListener onClickListener =
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One shared handler tells the rows apart by view id; it dismisses first,
                        // then maps the option 1, 2 and 0 rows to values 1, 2 and 0.
                        int viewId = v.getId();

                        dialog.dismiss();
                        if (listener != null) {
                            if (viewId == ResourceIds.ViewIds.privacyOption1Item) {
                                listener.onItemSelected(type, 1);
                            } else if (viewId == ResourceIds.ViewIds.privacyOption2Item) {
                                listener.onItemSelected(type, 2);
                            } else if (viewId == ResourceIds.ViewIds.privacyOption0Item) {
                                listener.onItemSelected(type, 0);
                            }
                        }
                    }
                };
        contentView.findViewById(ResourceIds.ViewIds.privacyOption1Item).setOnClickListener(onClickListener);
        contentView.findViewById(ResourceIds.ViewIds.privacyOption2Item).setOnClickListener(onClickListener);
        contentView.findViewById(ResourceIds.ViewIds.privacyOption0Item).setOnClickListener(onClickListener);

        // 点赞类型不展示该选项
        contentView.findViewById(ResourceIds.ViewIds.privacyOption2Item).setVisibility((type == 4) ? View.GONE : View.VISIBLE);

    }

    /**
     * Lists the given setting configs; type 2 titles the dialog as the fans list and any other
     * type as the follow list, and type and voiceBg are passed to the adapter unchanged.
     */
    public static void showPrivacySettingListDialog(
            final Context context,
            List<FollowSettingSelfEntity.SettingConfig> list,
            int type,
            int voiceBg,
            final ListItemSelectListener listener) {
        if (context == null) {
            return;
        }

        final Dialog dialog = new Dialog(context, ResourceIds.StyleIds.dialogTheme);
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.privacySettingListDialog, null);
        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = DisplayUtils.getScreenWidth(context);
        window.setAttributes(params);
        window.setWindowAnimations(ResourceIds.StyleIds.dialogAnimation);
        window.setBackgroundDrawableResource(ResourceIds.ResourceConfig.dialogBackground);

        TextView txtTitle = contentView.findViewById(ResourceIds.ViewIds.privacyTitle);
        String strType;
        if (type == 2) {
            strType = "粉丝列表";
        } else {
            strType = "关注列表";
        }
        txtTitle.setText(
                context.getString(
                        ResourceIds.StringIds.privacyVisibleTitle, strType));

        RecyclerView recyclerView = contentView.findViewById(ResourceIds.ViewIds.privacySettingList);
        FixGridLayoutManager manager =
                new FixGridLayoutManager(context, 1, 1, false);
        manager.setDebugTag("PrivacyDialog");
        recyclerView.setLayoutManager(manager);
        // The adapter gets a wrapper instead of the caller's listener, so any selection in the
        // adapter also closes the dialog, and the caller's listener may be null.
        ListItemSelectListener newSelectListener =
                new ListItemSelectListener() {
                    @Override
                    public void onItemSelected(int type, int value) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onItemSelected(type, value);
                        }
                    }
                };
        PrivacySettingAdapter adapter =
                new PrivacySettingAdapter(
                        context, list, type, voiceBg, newSelectListener);
        recyclerView.setAdapter(adapter);
        // Shown last, after the layout, the adapter and the window setup are complete.
        dialog.show();
    }
}
