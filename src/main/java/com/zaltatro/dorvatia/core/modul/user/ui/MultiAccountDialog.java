/*
 * Shows a centered, fixed-width dialog that lists accounts in a one-column vertical grid with a
 * close icon. Row events go to the caller's MultiAccountItemListener through MultiAccountAdapter.
 * The constructor applies the dialog style and then builds everything in initContent, so the
 * dialog is ready to show once it is constructed.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.core.modul.user.adapter.MultiAccountAdapter;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;

import java.util.List;

public class MultiAccountDialog extends Dialog {

    public MultiAccountDialog(Context context, List<KgMultiAccountEntity> accounts, MultiAccountAdapter.MultiAccountItemListener listener) {
        super(context, R.style.fa_Dorvatia_Custom_Dialog);
        initContent(accounts, listener);
    }

    protected void initContent(List<KgMultiAccountEntity> accounts, MultiAccountAdapter.MultiAccountItemListener listener) {
        View view = View.inflate(getContext(), R.layout.fx_multi_account_dialog, null);
        ImageView closeView = view.findViewById(R.id.fx_multi_account_dialog_close_image);
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MultiAccountDialog.this.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.fx_multi_account_dialog_list);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        layoutManager.setLogTag("MultiAccountDialog");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MultiAccountAdapter(getContext(), accounts, listener));
        setContentView(view);
        Window window = getWindow();
        window.setWindowAnimations(R.style.fa_dialog_show_fade);
        // Clearing the decor padding lets the content fill the 275dp window width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.dip2px(getContext(), 275.0f);
        Resources res = getContext().getResources();
        float titleHeight = res.getDimension(R.dimen.fx_multi_account_dialog_title_height);
        // 最多显示3个账号的高度
        float listHeight = res.getDimension(R.dimen.fx_multi_account_dialog_item_height) * Math.min(accounts.size(), 3);
        // The list part is capped at three rows, so extra accounts scroll inside it. For example,
        // with a 40px title, 60px rows and 5 accounts, the height is 40 + 60 × 3 = 220px plus 5dp
        // in pixels. An empty list gives just the title plus 5dp.
        listHeight = titleHeight + listHeight + DisplayUtils.dip2px(getContext(), 5.0f);
        // This must come after setContentView, which gives the view its layout params. Inflating
        // with a null parent leaves getLayoutParams() null before that point.
        view.getLayoutParams().height = (int) listHeight;
        // The window wraps its content, so the fixed view height above decides the dialog height.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A touch outside does not close the dialog; the close icon calls dismiss().
        setCanceledOnTouchOutside(false);
    }

}
