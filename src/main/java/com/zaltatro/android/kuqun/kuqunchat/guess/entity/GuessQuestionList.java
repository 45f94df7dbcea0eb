package com.zaltatro.android.kuqun.kuqunchat.guess.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The question bank answer of a room: status (1 is success), error, and the questions.
 */
public class GuessQuestionList {
    public int status;
    public int errorCode;
    public String errorMessage;
    public List<GuessQuestion> questions = new ArrayList<>();

    public int getQuestionCount() {
        return questions != null ? questions.size() : 0;
    }

    public List<GuessQuestion> getQuestions() {
        return questions;
    }
}
