package com.zaltatro.android.kuqun.recharge;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.ktvgift.charge.VirtualKeyboardView;
import com.zaltatro.android.kuqun.kuqunchat.dialog.VolumeKeyDialog;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.skinpro.color.SkinManager2;
import com.zaltatro.common.skinpro.entity.YSSkinColorType;
import com.zaltatro.common.utils.SystemUtils;

public class RechargeAmountDialog extends VolumeKeyDialog implements View.OnClickListener {
    private TextView amountText;
    private VirtualKeyboardView keyboard;
    private Button confirmButton3;
    private OnAmountSelectListener listener;
    private long selectedAmount;

    public interface OnAmountSelectListener {
        void onAmountSelected(long precent);
    }

    public RechargeAmountDialog(Context context, OnAmountSelectListener listener) {
        super(context);
        hideConfirmButton();
        setDividerVisible(false);
        hideHintView();
        hideTipView();
        setCanceledOnTouchOutside(true);
        initViews();
        this.listener = listener;
    }

    @Override
    protected View[] createBottomViews() {
        return new View[]{getLayoutInflater().inflate(R.layout.recharge_amount_dialog, null)};
    }


    private void initViews() {
        amountText = findViewById(R.id.amount_text);
        keyboard = findViewById(R.id.keyboard_view);
        confirmButton3 = findViewById(R.id.confirm_button);
        LevelStyleHelper.setBackgroundSolid(amountText, 0xffeeeeee, 20f);
        LevelStyleHelper.setBackgroundSolid(confirmButton3, SkinManager2.getInstance()
                .getColor(YSSkinColorType.COMMON_WIDGET), 22);
        View root = findViewById(R.id.content_layout);
        float cornerSize = SystemUtils.dpToPx(10);
        // Round only the top corners
        LevelStyleHelper.setBackgroundCompat(root,
                LevelStyleHelper.createSolidRadiiDrawable(0xffffffff, new float[]{cornerSize, cornerSize, cornerSize, cornerSize, 0, 0, 0, 0}));

        keyboard.setRange(0, 999999);
        keyboard.setOnKeyClickListener(new VirtualKeyboardView.OnKeyClickListener() {

            @Override
            public void onValueChanged(int vaue) {
                updateAmount(vaue);
            }
        });

        confirmButton3.setOnClickListener(this);

    }

    private void updateAmount(int amount) {
        selectedAmount = amount;
        if (amountText != null) {
            amountText.setText(selectedAmount == 0 ? "" : String.valueOf(amount));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            if (selectedAmount > 0) {
                if (listener != null) {
                    listener.onAmountSelected(selectedAmount);
                }
                dismiss();
            } else {
                AppContext.showToast("");
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (keyboard != null) {
            keyboard.setRange(0, 999999);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        updateAmount(0);
    }

}
