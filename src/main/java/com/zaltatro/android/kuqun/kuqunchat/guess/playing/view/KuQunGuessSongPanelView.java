/*
 * Builds the guess-song panel in code (a header with the host name and the fold button, a status
 * line, a question line, the option buttons and an action button) and updates it as the presenter
 * calls the GuessPlayingView callbacks. A few flags carry state between the callbacks and the
 * click handlers. active marks a game from showPlayer or onStartPlaying until showIdle. answering
 * gates option clicks: showCountdownTick and showTimeLeft turn it on, and listening ticks, a new
 * question, the round end and the result turn it off. showingResult switches the action button
 * from starting a game to opening the detail. selectedAnswer is cleared with each question and is
 * what getSelectedAnswer and isMusicPlaying read back.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessSummary;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunMemberHelper;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.common.utils.SystemUtils;

import java.util.List;

/**
 * The guess-song panel shown over the chat while a game runs: the host, the phase countdown, the
 * current question with its options, and the result. The options can be chosen only while the
 * question's answer time runs; the chosen option is what the presenter reports.
 */
public class KuQunGuessSongPanelView extends LinearLayout implements GuessPlayingView.Callback {

    /** What the panel's own buttons ask of its host. */
    public interface PanelListener {
        /**
         * Called from setExpanded only when the folded state actually changes.
         */
        void onExpandChanged(boolean expanded);

        /**
         * Sent by the close button while no game is active, and after the closing countdown ends.
         */
        void onClose();

        /**
         * Sent by the action button while no result is shown.
         */
        void onStartGuess();

        /**
         * Sent by the action button after showResultCount.
         */
        void onDetailClick();

        /**
         * Sent by a click on the host name, only once showPlayer has set a non-null host.
         */
        void onMemberClick(KuQunMember member);
    }

    private PanelListener panelListener;
    private final TextView hostView;
    private final TextView statusView;
    private final TextView questionView;
    private final LinearLayout optionsView;
    private final TextView actionView;
    private final TextView closeView;

    /**
     * Set by showPlayer and not cleared by showIdle, so the header keeps the last host name after
     * a game.
     */
    private KuQunMember host;
    private GuessQuestion currentQuestion;
    /**
     * -1 means nothing is chosen; other values are option ids.
     */
    private int selectedAnswer = -1;
    private boolean answering;
    /**
     * Starts true, so an early setExpanded(true) changes nothing and does not call the listener.
     */
    private boolean expanded = true;
    private boolean active;
    /** After the result: the action button opens the result detail instead of a new game. */
    private boolean showingResult;

    public KuQunGuessSongPanelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = SystemUtils.dpToPx(10f);
        setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        hostView = createText(context, 13);
        hostView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelListener != null && host != null) {
                    panelListener.onMemberClick(host);
                }
            }
        });
        // Zero width with weight 1 gives the host name all spare width and pushes the close button
        // to the right edge.
        header.addView(hostView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        closeView = createText(context, 13);
        closeView.setText("收起");
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no game running the button closes the panel; during a game it only folds or
                // unfolds it.
                if (!active && panelListener != null) {
                    panelListener.onClose();
                } else {
                    setExpanded(!expanded);
                }
            }
        });
        header.addView(closeView);
        addView(header);

        statusView = createText(context, 12);
        addView(statusView);
        questionView = createText(context, 14);
        addView(questionView);
        optionsView = new LinearLayout(context);
        optionsView.setOrientation(VERTICAL);
        addView(optionsView);

        actionView = createText(context, 13);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(padding, padding / 2, padding, padding / 2);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelListener == null) {
                    return;
                }
                if (showingResult) {
                    panelListener.onDetailClick();
                } else {
                    panelListener.onStartGuess();
                }
            }
        });
        addView(actionView);
        // reset needs actionView to exist because it sets its background; its refreshOptions call
        // only clears the options here because currentQuestion is still null. showIdle then fills
        // in the idle texts.
        reset();
        showIdle();
    }

    private static TextView createText(Context context, int sizeSp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(sizeSp);
        return textView;
    }

    public void setPanelListener(PanelListener listener) {
        this.panelListener = listener;
    }

    /** Shows (true) or folds (false) the question part; the host hears of each change. */
    public void setExpanded(boolean expanded) {
        // Repeated calls with the same value return here without touching the views or the
        // listener.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        int visibility = expanded ? VISIBLE : GONE;
        questionView.setVisibility(visibility);
        optionsView.setVisibility(visibility);
        // The action button shows only when unfolded and either no game runs or a result is shown,
        // so folding and unfolding during play keeps it hidden.
        actionView.setVisibility(expanded && (!active || showingResult) ? VISIBLE : GONE);
        closeView.setText(expanded ? "收起" : "展开");
        if (panelListener != null) {
            panelListener.onExpandChanged(expanded);
        }
    }

    /** True while a game is shown, from its host until its end. */
    public boolean isActive() {
        return active;
    }

    /** Shows or hides the panel as the overlay asks; animate fades it in. */
    public void updateState(boolean visible, boolean animate) {
        // The fade runs only when the panel becomes visible from hidden. Every other call puts
        // alpha back to 1 so a plain show is fully opaque.
        if (visible && animate && getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(200).start();
        } else {
            setAlpha(1f);
            setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Applies the room's theme colour to the panel and its buttons again. */
    public void reset() {
        int themeColor = KuQunThemeColors.getThemeColor();
        GradientDrawable background = new GradientDrawable();
        // ARGB black with alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(SystemUtils.dpToPx(10f));
        setBackground(background);
        actionView.setBackground(createButtonBackground(themeColor));
        // Rebuilding the options lets a selected option pick up the new theme colour as well.
        refreshOptions();
    }

    private static GradientDrawable createButtonBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(SystemUtils.dpToPx(15f));
        return drawable;
    }

    /**
     * Puts the panel back into the no-game state. The action button follows the same visibility
     * rule as setExpanded with active false and showingResult false.
     */
    private void showIdle() {
        active = false;
        showingResult = false;
        currentQuestion = null;
        selectedAnswer = -1;
        answering = false;
        statusView.setText("");
        questionView.setText("");
        optionsView.removeAllViews();
        actionView.setText("发起猜歌红包");
        actionView.setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    public void showPlayer(KuQunMember host, int roomId) {
        this.host = host;
        active = true;
        showingResult = false;
        hostView.setText(host != null ? KuQunMemberHelper.getDisplayName(host) + " 的猜歌红包" : "猜歌红包");
        // No action button while a game is running.
        actionView.setVisibility(GONE);
    }

    @Override
    public void showCountdown(int seconds) {
        statusView.setText(String.format("%d 秒后开始", seconds));
    }

    @Override
    public void showQuestionBegin(GuessGameInfo game) {
        if (game != null) {
            statusView.setText(String.format("共 %d 题，答对 %d 题可分红包", game.getTotalCount(), game.getNeedCount()));
        }
    }

    @Override
    public void showQuestion(int seq, GuessQuestion question, int score) {
        currentQuestion = question;
        // The selection is cleared and answering turned off, so clicks on the new options count
        // only once an answering tick arrives.
        selectedAnswer = -1;
        answering = false;
        questionView.setText(String.format("第 %d 题  已答对 %d 题", seq, score));
        refreshOptions();
    }

    /**
     * Rebuilds every option button from scratch. The chosen one gets the theme colour and the rest
     * get white at alpha 0x33, so each click re-runs this method to move the highlight. For option
     * ids 1, 2 and 3, clicking the second one during answering sets selectedAnswer to 2 and paints
     * only that button.
     */
    private void refreshOptions() {
        optionsView.removeAllViews();
        if (currentQuestion == null || currentQuestion.getOptions() == null) {
            return;
        }
        int themeColor = KuQunThemeColors.getThemeColor();
        int margin = SystemUtils.dpToPx(4f);
        for (final GuessQuestion.Option option : currentQuestion.getOptions()) {
            TextView optionView = createText(getContext(), 13);
            optionView.setGravity(Gravity.CENTER);
            optionView.setPadding(margin, margin * 2, margin, margin * 2);
            optionView.setText(option.getText());
            boolean selected = option.getOptionId() == selectedAnswer;
            optionView.setBackground(createButtonBackground(selected ? themeColor : 0x33FFFFFF));
            optionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks outside the answer time are ignored and leave the selection as it
                    // was.
                    if (answering) {
                        selectedAnswer = option.getOptionId();
                        refreshOptions();
                    }
                }
            });
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = margin;
            optionsView.addView(optionView, lp);
        }
    }

    @Override
    public void showAnswerTick(int seconds, boolean first) {
        // Listening: the options wait until the answer time starts.
        answering = false;
        statusView.setText(String.format("听歌中 %d", seconds));
    }

    @Override
    public void showCountdownTick(int seconds) {
        // Opens the options to clicks until something turns answering off again.
        answering = true;
        statusView.setText(String.format("请作答 %d", seconds));
    }

    @Override
    public void showTimeLeft(int seconds, int score) {
        // Zero seconds left or no current question turns answering off; 5 seconds with a question
        // turns it on.
        answering = seconds > 0 && currentQuestion != null;
        statusView.setText(String.format("距结束 %d 秒  已答对 %d 题", seconds, score));
    }

    @Override
    public void showSummary(List<GuessSummary.SummaryItem> items) {
        if (items == null || currentQuestion == null || currentQuestion.getOptions() == null) {
            return;
        }
        // Relies on the child buttons being in the same order as the options, as refreshOptions
        // adds them; the bound on both counts keeps the index valid. The text is rebuilt from the
        // option's own text, so a later summary replaces the count instead of appending to it.
        // Options with no matching item keep their plain text.
        for (int i = 0; i < optionsView.getChildCount() && i < currentQuestion.getOptions().size(); i++) {
            GuessQuestion.Option option = currentQuestion.getOptions().get(i);
            for (GuessSummary.SummaryItem item : items) {
                if (item != null && item.getOptionId() == option.getOptionId()) {
                    ((TextView) optionView(i)).setText(String.format("%s  (%d人)", option.getText(), item.getCount()));
                }
            }
        }
    }

    private View optionView(int index) {
        return optionsView.getChildAt(index);
    }

    @Override
    public void showResultCount(int count, boolean isHost, boolean containsSelf) {
        // Turning answering off blocks late choices, and showingResult makes the action button
        // open the detail.
        answering = false;
        showingResult = true;
        // A negative count is the presenter's sign that the result could not be had.
        if (count < 0) {
            questionView.setText("红包结果获取失败");
        } else if (containsSelf) {
            questionView.setText(String.format("恭喜你瓜分到红包！共 %d 人获奖", count));
        } else {
            questionView.setText(String.format("共 %d 人获奖", count));
        }
        // The buttons are removed but currentQuestion is kept, so isMusicPlaying and
        // getSelectedAnswer still answer from it until showIdle.
        optionsView.removeAllViews();
        actionView.setText("查看详情");
        actionView.setVisibility(expanded ? VISIBLE : GONE);
    }

    @Override
    public void showCountdownForHost(int seconds) {
        statusView.setText(String.format("%d 秒后关闭，可再次发起", seconds));
    }

    @Override
    public void showCountdownForAudience(int seconds) {
        statusView.setText(String.format("%d 秒后关闭", seconds));
    }

    @Override
    public void onCountdownEnd() {
        // The panel returns to idle first, then the listener is told to close it.
        showIdle();
        if (panelListener != null) {
            panelListener.onClose();
        }
    }

    @Override
    public void onRoundEnd() {
        answering = false;
    }

    @Override
    public void onGameEnd() {
        showIdle();
        // Set after showIdle because showIdle clears the status line.
        statusView.setText("本轮猜歌已结束");
    }

    @Override
    public void onStartPlaying() {
        // Leaves showingResult and the action button as they were.
        active = true;
        statusView.setText("游戏进行中");
    }

    @Override
    public boolean isMusicPlaying() {
        // Compares the chosen option's id with the question's answer index. With answer index 2
        // and selection 2 it is true; with no question or no selection (-1) it is false, even if
        // the answer index is -1.
        return currentQuestion != null && selectedAnswer != -1 && selectedAnswer == currentQuestion.getAnswerIndex();
    }

    @Override
    public int getSelectedAnswer() {
        // Still -1 when no option was clicked during the answer time.
        return selectedAnswer;
    }
}
