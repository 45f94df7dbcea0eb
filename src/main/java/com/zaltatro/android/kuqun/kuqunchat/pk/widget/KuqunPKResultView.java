/*
 * Result panel for a two-team PK. The constructor inflates the layout, gathers each team group's
 * avatar, score and badge views into [group][slot] arrays, and styles the backgrounds. showResult
 * reads the seats from PkManager. Seats 4 and 5 fill the leader slot of groups 0 and 1, and seats
 * 0 to 3 fill member slots 1 to 4 in both groups. Each member's score comes from the group
 * leader's seat. The user's role then decides the hint, the share button, a 5 s auto reset and the
 * rematch countdown.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.pk.entity.PkTeamData;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkViewListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class KuqunPKResultView extends LinearLayout {
    private ImageView resultIcon;

    /**
     * Slot 0 is the leader and slots 1 to 4 are members; badgeViews index 0 to 3 matches member
     * slots 1 to 4.
     */
    private ImageView[][] avatarImages = new ImageView[2][5];
    private TextView[][] scoreTexts = new TextView[2][5];
    private View[][] badgeViews = new View[2][4];
    private TextView resultText;
    private View hintView;
    private TextView inviteButton;
    private TextView rematchButton;
    private TextView shareButton;

    private PkViewListener retryListener;

    public KuqunPKResultView(Context context) {
        this(context, null);
    }

    public KuqunPKResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunPKResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, KuqunResources.LayoutRes.kuqun_pk_result_view, this);

        resultIcon = (ImageView) findViewById(KuqunResources.IdRes.kuqun_pk_result_icon);
        resultText = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_result_text);

        List<View> groups = new ArrayList<>();
        groups.add(findViewById(KuqunResources.IdRes.kuqun_pk_result_team_first));
        groups.add(findViewById(KuqunResources.IdRes.kuqun_pk_result_team_second));

        // Index 0 is the first team group and 1 the second; both groups reuse the same child ids,
        // so each lookup is scoped to its group.
        for (int i = 0; i < 2; i++) {
            View group = groups.get(i);

            avatarImages[i][0] = (ImageView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_leader_avatar);
            scoreTexts[i][0] = (TextView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_leader_score);

            avatarImages[i][1] = (ImageView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member1_avatar);
            scoreTexts[i][1] = (TextView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member1_score);
            avatarImages[i][2] = (ImageView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member2_avatar);
            scoreTexts[i][2] = (TextView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member2_score);
            avatarImages[i][3] = (ImageView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member3_avatar);
            scoreTexts[i][3] = (TextView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member3_score);
            avatarImages[i][4] = (ImageView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member4_avatar);
            scoreTexts[i][4] = (TextView) ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member4_score);

            badgeViews[i][0] = ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member1_container);
            badgeViews[i][1] = ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member2_container);
            badgeViews[i][2] = ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member3_container);
            badgeViews[i][3] = ViewFinder.findViewCached(group, KuqunResources.IdRes.kuqun_pk_result_member4_container);

            LevelStyleHelper.setBackgroundCompat(group, LevelStyleHelper.createHexDrawable(getContext(), "#33000000", 10f));
            LevelStyleHelper.setBackgroundCompat(group.findViewById(KuqunResources.IdRes.kuqun_pk_result_team_header),
                    LevelStyleHelper.createHexDrawable(getContext(), "#19ffffff", 7f));
        }

        hintView = findViewById(KuqunResources.IdRes.kuqun_pk_result_hint);

        inviteButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_result_invite_btn);
        rematchButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_result_rematch_btn);
        shareButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_result_share_btn);

        LevelStyleHelper.setBackgroundCompat(inviteButton, LevelStyleHelper.createHexDrawable(getContext(), "#33a2a5", 17f));
        LevelStyleHelper.setBackgroundCompat(rematchButton, LevelStyleHelper.createHexDrawable(getContext(), "#ffb92d", 17f));
        LevelStyleHelper.setBackgroundCompat(shareButton, LevelStyleHelper.createHexDrawable(getContext(), "#33a2a5", 17f));
    }

    /**
     * One listener serves all three buttons, so it must tell them apart by the clicked view.
     */
    public void setButtonClickListener(OnClickListener listener) {
        inviteButton.setOnClickListener(listener);
        rematchButton.setOnClickListener(listener);
        shareButton.setOnClickListener(listener);
    }

    public void setRetryListener(PkViewListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showResult(boolean win) {
        resultIcon.setImageResource(win ? KuqunResources.DrawableRes.kuqun_pk_result_win : KuqunResources.DrawableRes.kuqun_pk_result_lose);
        resultText.setText(win ? "我方胜利" : "我方失败");

        // The array needs at least six entries, because seats 4 and 5 are read directly.
        final PkTeamData[] teams = PkManager.getInstance().getSeats();

        bindMemberRow(teams[4], 0);
        bindMemberRow(teams[5], 1);

        for (int i = 0; i < 4; i++) {
            // For seat i, each group shows the member with the score given by that group's leader
            // seat.
            bindPairRow(teams[i], teams[4], avatarImages[0][i + 1], scoreTexts[0][i + 1]);
            bindPairRow(teams[i], teams[5], avatarImages[1][i + 1], scoreTexts[1][i + 1]);

            // A badge is visible only when its seat holds a member, and the same rule applies to
            // both groups.
            badgeViews[0][i].setVisibility(teams[i] != null && teams[i].getMember() != null ? VISIBLE : GONE);
            badgeViews[1][i].setVisibility(teams[i] != null && teams[i].getMember() != null ? VISIBLE : GONE);
        }

        boolean isManager = KuQunGroupMembersManager.getInstance().isManager();
        boolean isSelf = PkManager.getInstance().containsMember(UserInfoHelper.getUserId());

        hintView.setVisibility(isManager ? VISIBLE : GONE);
        // Shown only to a non-manager who is in the PK: managers and outsiders both get GONE.
        shareButton.setVisibility(isManager || !isSelf ? GONE : VISIBLE);

        // For an outsider, a reset is requested 5 s later, but only if the PK is still running and
        // a listener is set.
        if (!isManager && !isSelf) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PkManager.getInstance().isRunning() && retryListener != null) {
                        retryListener.onReset();
                    }
                }
            }, 5000L);
        }

        // Called for every viewer, but returns at once for non-managers.
        startRematchCountdown(3);
    }

    /**
     * Starting at 3, the button shows a 3, 2, 1 countdown one second apart while disabled, then at
     * 0 shows the plain label and is enabled. Each tick rechecks manager status.
     */
    private void startRematchCountdown(final int time) {
        if (!KuQunGroupMembersManager.getInstance().isManager()) {
            return;
        }

        if (time > 0) {
            rematchButton.setText("再战一轮(" + time + ")");
            rematchButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRematchCountdown(time -1);
                }
            }, 1000L);

            setViewEnabled(rematchButton, false);
        } else {
            rematchButton.setText("再战一轮");
            setViewEnabled(rematchButton, true);
        }
    }

    private void setViewEnabled(View view, boolean enable) {
            view.setEnabled(enable);
            // Disabled views are dimmed to 30% opacity.
            view.setAlpha(enable ? 1f : 0.3f);
    }

    private SpannableStringBuilder buildScoreText(int score) {
        String scoreString = String.valueOf(score);
        String fullString = getResources().getString(KuqunResources.StringRes.kuqun_pk_result_score, String.valueOf(score));
        SpannableStringBuilder builder = new SpannableStringBuilder(fullString);
        // The span assumes the formatted string places the score at offset 3. A score of 125
        // colours characters 3 to 6, and setSpan throws if the string is shorter than 3 plus the
        // digit count.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb92d")), 3, 3 + scoreString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * A null seat shows "0" and the default avatar; a seat without a member keeps its score but
     * shows the default avatar.
     */
    private void bindMemberRow(PkTeamData team, int index) {
        if (team != null) {
            scoreTexts[index][0].setText(buildScoreText(team.getStepCount()));

            if (team.getMember() != null) {
                KuqunUtilsCommon.loadImage(avatarImages[index][0], team.getMember().getImg(), Integer.valueOf(KuqunResources.DimenRes.kuqun_pk_leader_avatar));
            } else {
                avatarImages[index][0].setImageResource(KuqunResources.DrawableRes.kuqun_pk_default_avatar);
            }
        } else {
            scoreTexts[index][0].setText("0");
            avatarImages[index][0].setImageResource(KuqunResources.DrawableRes.kuqun_pk_default_avatar);
        }
    }

    private void bindPairRow(PkTeamData team, PkTeamData teamPair, ImageView imageView, TextView textView) {
        // Reset first so that no score from an earlier result remains; a member whose leader seat
        // is null keeps "0".
        textView.setText("0");

        if (team == null) {
            imageView.setImageResource(KuqunResources.DrawableRes.kuqun_pk_default_avatar);
            return;
        }

        if (team != null && team.getMember() != null) {
            if (teamPair != null) {
                // The score shown is the number returned by the leader seat's setMemberId for this
                // member's id.
                textView.setText(String.valueOf(teamPair.setMemberId(team.getMember().getMember_id())));
            }

            KuqunUtilsCommon.loadImage(imageView, team.getMember().getImg(),
                    Integer.valueOf(KuqunResources.DimenRes.kuqun_pk_member_avatar));
        } else {
            imageView.setImageResource(KuqunResources.DrawableRes.kuqun_pk_default_avatar);
        }
    }
}
