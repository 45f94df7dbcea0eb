package com.zaltatro.android.kuqun.kuqunchat.guess.playing.view;

import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessSummary;

import java.util.List;

/**
 * The playing screen of the guess-song game, as its presenter drives it.
 */
public interface GuessPlayingView {

    interface Callback {
        /** Shows the game's host and room before the questions start. */
        void showPlayer(KuQunMember host, int roomId);

        /** Seconds left of the gap before the first question. */
        void showCountdown(int seconds);

        /** The first question of the game is about to be shown. */
        void showQuestionBegin(GuessGameInfo game);

        /** Shows question number seq (1-based) with the score so far. */
        void showQuestion(int seq, GuessQuestion question, int score);

        /** Listening phase: seconds left; first is true on its first tick. */
        void showAnswerTick(int seconds, boolean first);

        /** Answering phase: seconds left for the current question. */
        void showCountdownTick(int seconds);

        /** Seconds left until the game ends, with the score so far. */
        void showTimeLeft(int seconds, int score);

        /** How the room answered the current question. */
        void showSummary(List<GuessSummary.SummaryItem> items);

        /** Number of winners (-1 when the result could not be had). */
        void showResultCount(int count, boolean isHost, boolean containsSelf);

        void showCountdownForHost(int seconds);

        void showCountdownForAudience(int seconds);

        void onCountdownEnd();

        void onRoundEnd();

        void onGameEnd();

        void onStartPlaying();

        /**
         * Whether the option chosen for the current question is its answer; the presenter scores
         * and reports the question with it.
         */
        boolean isMusicPlaying();

        /** The option chosen for the current question, or -1 when none was. */
        int getSelectedAnswer();
    }
}
