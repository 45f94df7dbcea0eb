/*
 * Shows a PackPropView in a dialog that back press and outside touches cannot dismiss, so it
 * closes only through code. The view's dark flag chooses both the dialog style and its height.
 * Listener and item calls are forwarded to the view.
 */
package com.zaltatro.android.kuqun.packprop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.packprop.entity.PackagePropItem;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

public class PackPropDialog extends Dialog {
    private PackPropView view;

    public PackPropDialog(Context context, PackPropView view) {
        // view must be non-null, since its dark flag picks the style before the field is assigned.
        super(context, view.isDark() ? KuqunResources.StyleRes.dark_dialog : KuqunResources.StyleRes.light_dialog);
        this.view = view;
    }

    public void setListener(PackPropView.OnPanelConfirmListener listener) {
        if (view != null) {
            view.setListener(listener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(this.view.getView());
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        // Layout is applied on every show: full width, anchored to the bottom, and zero decor
        // padding so the panel reaches the screen edges. Dark panels get a fixed 295dp height,
        // light ones wrap their content.
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height =  view.isDark() ? SystemUtils.dpToPx(295) : WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    public void setItems(List<PackagePropItem> list) {
        // Null or empty lists are ignored, leaving the pages already shown.
        if (list != null && list.size() > 0) {
            if (view != null) {
                view.setItems(list);
            }
        }
    }
}
