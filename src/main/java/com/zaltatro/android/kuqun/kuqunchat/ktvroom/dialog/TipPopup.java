/*
 * Shows a short text tip in a popup above an anchor view, with its arrow at the left or at the
 * right. Because the popup is focusable and outside-touchable, a touch outside it dismisses it.
 * show sets the arrow side first and then places the window using the anchor's screen coordinates.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.SystemUtils;

public class TipPopup extends PopupWindow {
    private TextView textView;
    private ImageView arrowView;
    private Context context;

    public TipPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.ktv_tip_popup, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setOutsideTouchable(true);
        setFocusable(true);
        initViews();
    }

    private void initViews() {
        View contentView = getContentView();
        textView = contentView.findViewById(R.id.ktv_tip_text);
        arrowView = contentView.findViewById(R.id.ktv_tip_arrow);
        LevelStyleHelper.setBackgroundSolid(textView, 0xF2FFFFFF, 10.0F);
    }

    public void show(View anchor, String tipText, boolean left) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        if (left) {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.leftMargin = SystemUtils.dpToPx(10.0F);
        } else {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = SystemUtils.dpToPx(10.0F);
        }
        textView.setText(tipText);
        if (left) {
            // In left mode the popup's left edge lines up with the anchor's, and the popup sits
            // 43dp above the anchor's top.
            showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0], location[1] - SystemUtils.dpToPx(43.0F));
        } else {
            int arrow = SystemUtils.dpToPx(10.0F);
            // The width is estimated as twice 10dp plus the measured text width, and the popup is
            // shifted left so its right edge meets the anchor's. At 3x density with 200px of text,
            // spec is 260, so an anchor 100px wide at x 500 puts the popup at x 340.
            int spec = (int) (arrow * 2 + textView.getPaint().measureText(tipText));
            showAtLocation(anchor, Gravity.START | Gravity.TOP, location[0] - (spec - anchor.getWidth()), location[1] - SystemUtils.dpToPx(43.0F));
        }
    }

}
