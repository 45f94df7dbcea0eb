/*
 * Shows a bottom-anchored, screen-wide dialog that lists accounts in a one-column vertical grid.
 * Row events go to the caller's MultiAccountNewItemListener through MultiAccountNewAdapter. The
 * constructor applies the dialog style and builds the content in initContent. There is no close
 * control, so the dialog relies on touches outside it or on cancel to go away.
 */
package com.zaltatro.dorvatia.core.modul.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.core.modul.user.adapter.MultiAccountNewAdapter;
import com.zaltatro.dorvatia.core.modul.user.entity.KgMultiAccountEntity;

import java.util.List;

public class MultiAccountNewDialog extends Dialog {

    public MultiAccountNewDialog(Context context, List<KgMultiAccountEntity> accounts, MultiAccountNewAdapter.MultiAccountNewItemListener listener) {
        super(context, R.style.fa_Dorvatia_Custom_Dialog);
        initContent(accounts, listener);
    }

    protected void initContent(List<KgMultiAccountEntity> accounts, final MultiAccountNewAdapter.MultiAccountNewItemListener listener) {
        View view = View.inflate(getContext(), R.layout.fx_multi_account_new_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.fx_multi_account_dialog_list);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        layoutManager.setLogTag("MultiAccountNewDialog");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MultiAccountNewAdapter(getContext(), accounts, listener));
        setContentView(view);
        Window window = getWindow();
        // Uses the popup-window animation style for the slide-in sheet.
        window.setWindowAnimations(R.style.fa_Dorvatia_Popwindow_Anim_Style);
        // Clearing the decor padding, together with the full screen width below, lets the sheet
        // span edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(getContext());
        lp.gravity = Gravity.BOTTOM;
        // Height is not capped, so the window grows to whatever height the list measures to.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // A touch outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
    }

}
