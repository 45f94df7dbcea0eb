package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;

import java.util.List;

/**
 * The result panel of a group battle, shown in the chat header: which side won, how many winners
 * there are and who contributed most. The panel is added to the header on the first result.
 */
public class GroupBattleView {

    private final KuQunChatFragment fragment;
    private final View headerView;
    private TextView panel;

    public GroupBattleView(KuQunChatFragment fragment, View headerView) {
        this.fragment = fragment;
        this.headerView = headerView;
    }

    /** Shows or hides the result panel; does nothing before the panel exists when hiding. */
    public void setPanelVisible(boolean visible) {
        if (panel == null && !visible) {
            return;
        }
        TextView view = getPanel();
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows the result: the winning side (in cross-room mode, this room or the rival room), the
     * number of winners and the top contributor of the rank list, if any.
     */
    public void showResult(boolean attackWin, List<?> winResults, List<KuqunGroupBattleInfo.RankBean> rankList,
                           boolean mergedResults, boolean crossRoomMode) {
        TextView view = getPanel();
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (crossRoomMode) {
            text.append(attackWin ? "本房间获胜" : "对方房间获胜");
        } else {
            text.append(attackWin ? "进攻方获胜" : "防守方获胜");
        }
        int winners = winResults != null ? winResults.size() : 0;
        if (winners > 0) {
            text.append("，").append(winners).append(mergedResults ? "人共同获胜" : "人获胜");
        }
        KuqunGroupBattleInfo.RankBean top = rankList != null && !rankList.isEmpty() ? rankList.get(0) : null;
        if (top != null && !TextUtils.isEmpty(top.name)) {
            text.append("\n贡献第一：").append(top.name).append(" ").append(top.contris);
        }
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    private TextView getPanel() {
        if (panel == null && headerView instanceof ViewGroup && fragment != null && fragment.isAlive()) {
            Context context = headerView.getContext();
            panel = new TextView(context);
            panel.setTextColor(Color.WHITE);
            panel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            panel.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics());
            panel.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xB3000000);
            background.setCornerRadius(padding);
            panel.setBackground(background);
            panel.setVisibility(View.GONE);
            ((ViewGroup) headerView).addView(panel, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return panel;
    }
}
