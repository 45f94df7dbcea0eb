/*
 * A bottom sheet for choosing a guess rule: a number of rounds and how many of them must be
 * guessed right. It overrides createTopView and createBottomViews to supply the title and picker
 * layouts, and the constructor styles the sheet. initViews fills two wheel pickers with defaults
 * of 5 rounds and 3 wins. Choosing a round count rebuilds the win options so that they run from 1
 * up to that count. The chosen values are kept in roundCount and winCount, which the getters
 * return, and alignLabels centres each column's content once layout is done.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.initiate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.kuqunchat.guess.widget.KuQunNoSkinPickerView;
import com.zaltatro.common.dialog8.ActionSheetDialog;
import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class GuessRuleDialog extends ActionSheetDialog {
    private View leftColumn;
    private View rightColumn;
    private View header;
    private TextView leftLabel;
    private TextView rightLabel;
    private TextView leftUnit;
    private TextView rightUnit;
    private KuQunNoSkinPickerView roundPicker;
    private KuQunNoSkinPickerView winPicker;
    /**
     * The round choices are fixed at 3, 5 and 10. The win choices are rebuilt from the current
     * round count.
     */
    private List<String> roundOptions = new ArrayList<>();
    private List<String> winOptions = new ArrayList<>();
    private View divider1, divider2, divider3, divider4;

    /**
     * Kept apart from the pickers' own selection, which is never read back. getRoundCount and
     * getWinCount return these fields.
     */
    private int roundCount;
    private int winCount;

    public GuessRuleDialog(Context context) {
        super(context);

        addNavigationBarPadding();
        applyColorStyle(false, KuqunResources.ColorIds.kuqun_rule_dialog_color);
        initViews(getExtraView());
    }

    @Override
    protected View createTopView() {
        // Inflated with no parent, so the layout params on the title layout's root element are not
        // applied.
        header = getLayoutInflater().inflate(KuqunResources.LayoutRes.kuqun_guess_rule_dialog_title, null);
        TextView title = header.findViewById(KuqunResources.IdRes.guess_rule_title);
        title.setText("选择猜歌规则");

        return header;
    }

    @Override
    protected View[] createBottomViews() {
        View bottom = getLayoutInflater().inflate(KuqunResources.LayoutRes.kuqun_guess_rule_dialog_content, null);

        return new View[]{bottom};
    }

    private void initViews(View view) {
        roundPicker = (KuQunNoSkinPickerView) view.findViewById(KuqunResources.IdRes.guess_rule_round_picker);
        winPicker = (KuQunNoSkinPickerView) view.findViewById(KuqunResources.IdRes.guess_rule_win_picker);
        leftColumn = view.findViewById(KuqunResources.IdRes.guess_rule_left_column);
        rightColumn = view.findViewById(KuqunResources.IdRes.guess_rule_right_column);
        leftLabel = view.findViewById(KuqunResources.IdRes.guess_rule_left_label);
        leftUnit = view.findViewById(KuqunResources.IdRes.guess_rule_left_unit);
        rightLabel = view.findViewById(KuqunResources.IdRes.guess_rule_right_label);
        rightUnit = view.findViewById(KuqunResources.IdRes.guess_rule_right_unit);
        divider1 = view.findViewById(KuqunResources.IdRes.guess_rule_divider1);
        divider2 = view.findViewById(KuqunResources.IdRes.guess_rule_divider2);
        divider3 = view.findViewById(KuqunResources.IdRes.guess_rule_divider3);
        divider4 = view.findViewById(KuqunResources.IdRes.guess_rule_divider4);

        divider1.setBackgroundColor(Color.parseColor("#14000000"));
        divider2.setBackgroundColor(Color.parseColor("#14000000"));
        divider3.setBackgroundColor(Color.parseColor("#14000000"));
        divider4.setBackgroundColor(Color.parseColor("#14000000"));

        // The cancel and title dividers may be missing from the sheet's view, hence the null
        // checks. The four picker dividers are used without a check.
        View cancelDivider = getDialogView().findViewById(KuqunResources.IdRes.dialog_cancel_divider);
        if (cancelDivider != null) {
            cancelDivider.setBackgroundColor(Color.parseColor("#14000000"));
        }

        getConfirmButton().setTextColor(Color.parseColor("#000000"));

        View header = getDialogView().findViewById(KuqunResources.IdRes.dialog_title_divider);
        if (header != null) {
            header.setBackgroundColor(Color.parseColor("#14000000"));
        }

        roundOptions.add("3");
        roundOptions.add("5");
        roundOptions.add("10");
        // Builds the win options for the default of 5 rounds, giving 1 to 5.
        fillWinOptions(5);

        roundPicker.setItems(roundOptions);
        winPicker.setItems(winOptions);
        // The pickers and the fields are set to the same defaults, because the fields change only
        // through the listeners below.
        roundPicker.setSelectedItem("5");
        winPicker.setSelectedItem("3");
        roundCount = 5;
        winCount = 3;

        // In the Dorvatia app no listeners are registered, so getRoundCount and getWinCount stay at
        // 5 and 3 whatever is picked.
        if (!AppRuntime.isDorvatiaApp()) {
            roundPicker.setOnPickedListener(new WheelPicker.OnPickedListener() {
                @Override
                public void onPicked(String s) {
                    // The options are all numeric strings, so parseInt accepts any picked value.
                    roundCount = Integer.parseInt(s);
                    onRoundChanged();
                }
            });
            winPicker.setOnPickedListener(new WheelPicker.OnPickedListener() {
                @Override
                public void onPicked(String s) {
                    winCount = Integer.parseInt(s);
                }
            });
        }

        alignLabels();
    }

    /**
     * Recolours every row of the record list in the dialog's view, if that list exists and has
     * rows. Each row must have a name view; its divider is optional.
     */
    public void highlightSelection() {
        LinearLayout recordsView = getDialogView().findViewById(KuqunResources.IdRes.dialog_record_list);
        if (recordsView != null && recordsView.getChildCount() > 0) {
            for (int i = 0; i < recordsView.getChildCount(); i++) {
                View item = recordsView.getChildAt(i);
                TextView name = item.findViewById(KuqunResources.IdRes.dialog_record_name);
                name.setTextColor(Color.parseColor("#1E88D4"));

                View divider = item.findViewById(KuqunResources.IdRes.dialog_record_divider);
                if (divider != null) {
                    divider.setBackgroundColor(Color.parseColor("#14000000"));
                }
            }
        }
    }

    private void onRoundChanged() {
        fillWinOptions(roundCount);
        winPicker.setItems(winOptions);

        // Example: with 10 rounds and 8 wins, switching to 5 rounds resets wins to 3 because 8 is
        // more than 5. Going from 10 to 3 rounds with 3 wins keeps 3. The reset value 3 is always
        // among the new options, since the smallest round choice is 3.
        if (winCount > roundCount) {
            winPicker.setSelectedItem("3");
            winCount = 3;
        } else {
            winPicker.setSelectedItem(String.valueOf(winCount));
        }
    }

    /**
     * Fills the list with 1 through roundCount inclusive. A count of 0 or less leaves it empty.
     */
    private void fillWinOptions (int roundCount) {
        winOptions.clear();
        for (int i = 1; i < roundCount + 1; i++) {
            winOptions.add(String.valueOf(i));
        }
    }

    // Centers label, picker and unit horizontally inside each column.
    private void alignLabels() {
        // Posted so that the widths are read after layout, because getWidth returns 0 before then.
        // Example: a 300 column with a 40 label, a 180 picker and a 20 unit leaves 60, so the
        // label's left margin becomes 30.
        leftColumn.post(new Runnable() {
            @Override
            public void run() {
                int totalWidth = leftColumn.getWidth();
                int contentWidth = leftLabel.getWidth() + roundPicker.getWidth() + leftUnit.getWidth();
                int offset = (totalWidth - contentWidth) / 2;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftLabel.getLayoutParams();
                layoutParams.leftMargin = offset;

                leftLabel.setLayoutParams(layoutParams);
            }
        });

        // Centres the win column the same way, using its own label, picker and unit.
        rightColumn.post(new Runnable() {
            @Override
            public void run() {
                int totalWidth = rightColumn.getWidth();
                int contentWidth = rightLabel.getWidth() + winPicker.getWidth() + rightUnit.getWidth();
                int offset = (totalWidth - contentWidth) / 2;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLabel.getLayoutParams();
                layoutParams.leftMargin = offset;

                rightLabel.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Returns the value last stored by the picker listener, or the default of 5. The picker itself
     * is not read here.
     */
    public int getRoundCount() {
        return roundCount;
    }

    public int getWinCount() {
        return winCount;
    }
}
