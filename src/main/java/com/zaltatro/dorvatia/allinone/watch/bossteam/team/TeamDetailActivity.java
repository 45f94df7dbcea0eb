/*
 * Shows one boss team's name, leader, member count and creation day on a page built in code,
 * loading the detail from BossTeamRequest by the group id passed to start. onCreate requires a
 * positive id, then builds the four text lines and records an entry event with the source. Only
 * after that does it start the request, whose success fills the lines through bind. A failure
 * shows a toast and leaves the lines empty.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamRequest;

/**
 * The detail page of one boss team (老板团): its name, leader, member count and creation day.
 * Opened from the mine page's boss icon, the user cards and the main frame's push action; source
 * says which.
 */
public class TeamDetailActivity extends BaseUIActivity {

    private static final String KEY_GROUP_ID = "KEY_BOSS_GROUP_ID";
    private static final String KEY_SOURCE = "KEY_SOURCE";
    /** Label only: nothing compares this id. */
    private static final String EVENT_ENTER = "boss_team_detail_enter";

    private long groupId;
    private TextView nameView;
    private TextView masterView;
    private TextView memberView;
    private TextView createView;

    /**
     * Ignores a null context or a non-positive id, so no page opens for a missing team.
     */
    public static void start(Context context, long groupId, int source) {
        if (context == null || groupId <= 0) {
            return;
        }
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra(KEY_GROUP_ID, groupId);
        intent.putExtra(KEY_SOURCE, source);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs the new task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getLongExtra(KEY_GROUP_ID, 0);
        // An intent that carries no id reads as the default 0, and the page ends at once.
        if (groupId <= 0) {
            finish();
            return;
        }
        setContentView(buildContent());
        // The source goes as text, 0 when the intent carried none.
        StatisticsEvents.onEvent(this, EVENT_ENTER, String.valueOf(getIntent().getIntExtra(KEY_SOURCE, 0)));
        loadDetail();
    }

    private LinearLayout buildContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels for the current screen, for example 48 pixels at a density of 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lines appear top to bottom in the order they are added: the name larger at 18sp, the
        // rest at 14sp.
        nameView = addLine(root, 18);
        masterView = addLine(root, 14);
        memberView = addLine(root, 14);
        createView = addLine(root, 14);
        return root;
    }

    private TextView addLine(LinearLayout root, int sp) {
        TextView view = new TextView(this);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor("#FF333333"));
        root.addView(view);
        return view;
    }

    private void loadDetail() {
        BossTeamRequest.requestTeamDetail(groupId, new ObjectCallback<TeamDetailEntity>() {
            @Override
            public void onSuccess(TeamDetailEntity entity) {
                // A page already closing is left alone, and a null detail leaves the lines empty.
                if (isFinishing() || entity == null) {
                    return;
                }
                bind(entity);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isFinishing()) {
                    return;
                }
                // Shows the server's message when it gives one, otherwise a fixed fallback text.
                FxToast.showText(TeamDetailActivity.this, TextUtils.isEmpty(errorMessage) ? "加载失败" : errorMessage, 0);
            }

            @Override
            public void onNetworkError() {
                if (isFinishing()) {
                    return;
                }
                FxToast.showText(TeamDetailActivity.this, "网络似乎不太好哦", 0);
            }
        });
    }

    private void bind(TeamDetailEntity entity) {
        nameView.setText(entity.groupName);
        masterView.setText("团长：" + entity.masterNickname);
        memberView.setText("成员：" + entity.memberNum);
        // A createTime of 0 or less means there is none, and the line is cleared instead of
        // showing a date.
        createView.setText(entity.createTime > 0 ? "创建于 " + TimeUtils.format("yyyy-MM-dd", entity.createTime) : "");
    }
}
