/*
 * Turns the JSON text of guess-song messages and of the question bank into entity objects. Each
 * public parse of a message string goes through toJson first and stops when that yields null.
 * parseGame and parseQuestions share parseQuestionArray, so a game message and the question bank
 * build questions and options the same way. Missing keys fall back to the org.json opt defaults, 0
 * for numbers and an empty string for text, and array entries that are not JSON objects are
 * skipped.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessGameInfo;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessItem;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestion;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessQuestionList;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the guess-song messages (game start 190, result 191, summary 193, application) and the
 * question bank. Each parse returns null when the text is empty or not valid JSON.
 */
public class GuessParser {

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private GuessParser() {
    }

    public static GuessGameInfo parseGame(String message) {
        JSONObject json = toJson(message);
        if (json == null) {
            return null;
        }
        GuessGameInfo game = new GuessGameInfo();
        game.setId(json.optString("gameid"));
        game.setHostId(json.optLong("memberid"));
        game.setRoomId(json.optInt("roomid"));
        game.setNeedCount(json.optInt("needs"));
        game.setCurrentSeq(json.optInt("seq"));
        game.setElapsedSeconds(json.optInt("seconds"));
        game.setExtraScore(json.optInt("score"));
        // parseQuestionArray never returns null, so the size read on the next line cannot throw.
        // The questions must be set before the total for that fallback to count them; with no
        // "total" key and three questions the total is 3.
        game.setQuestions(parseQuestionArray(json.optJSONArray("questions")));
        // The total falls back to the number of questions sent.
        game.setTotalCount(json.optInt("total", game.getQuestions().size()));
        return game;
    }

    public static GuessResult parseResult(String message) {
        JSONObject json = toJson(message);
        if (json == null) {
            return null;
        }
        GuessResult result = new GuessResult();
        // A message without "status" gets 1, which GuessResult treats as success.
        result.status = json.optInt("status", 1);
        result.gameId = json.optString("gameid");
        JSONArray array = json.optJSONArray("data");
        // items stays null when "data" is missing or is not an array, while an empty array gives
        // an empty list, so readers of getItems must check for null.
        if (array != null) {
            result.items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                // Entries that are not objects are dropped, so items can be shorter than the
                // array.
                if (child != null) {
                    GuessResult.GuessResultItem item = new GuessResult.GuessResultItem();
                    item.setUserId(child.optLong("userid"));
                    item.setCoins(child.optInt("coins"));
                    item.setImg(child.optString("img"));
                    item.setName(child.optString("name"));
                    result.items.add(item);
                }
            }
        }
        return result;
    }

    public static GuessSummary parseSummary(String message) {
        JSONObject json = toJson(message);
        if (json == null) {
            return null;
        }
        GuessSummary summary = new GuessSummary();
        summary.setGameId(json.optString("gameid"));
        summary.setQuestionIndex(json.optInt("index"));
        JSONArray array = json.optJSONArray("list");
        // Unlike the result's items, the summary list is never null; it is empty when "list" is
        // missing.
        List<GuessSummary.SummaryItem> items = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject child = array.optJSONObject(i);
                if (child != null) {
                    GuessSummary.SummaryItem item = new GuessSummary.SummaryItem();
                    item.setOptionId(child.optInt("id"));
                    item.setCount(child.optInt("count"));
                    items.add(item);
                }
            }
        }
        summary.setSummaryItems(items);
        return summary;
    }

    /**
     * One application to host a game, with the same fields as the application list.
     */
    public static GuessItem parseApplyItem(String message) {
        // The JSON keys match the field names; the getters used by the list read "total" as the
        // round count and "needs" as the win count.
        JSONObject json = toJson(message);
        if (json == null) {
            return null;
        }
        GuessItem item = new GuessItem();
        item.setMemberId(json.optLong("memberid"));
        item.setImg(json.optString("img"));
        item.setName(json.optString("name"));
        item.setSex(json.optInt("sex"));
        item.setCoins(json.optInt("coins"));
        item.setTotal(json.optInt("total"));
        item.setNeeds(json.optInt("needs"));
        return item;
    }

    /**
     * Fills result with the questions of the question bank's data object.
     */
    public static void parseQuestions(JSONObject data, GuessQuestionList result) {
        // A null argument leaves result untouched, so its questions keep their previous list.
        if (data == null || result == null) {
            return;
        }
        // The list is replaced as a whole; a missing "list" gives an empty list, so
        // getQuestionCount returns 0 rather than the old count.
        result.questions = parseQuestionArray(data.optJSONArray("list"));
    }

    /**
     * Builds one question per object entry: "answer" becomes the answer index and each object in
     * "options" becomes an option from its "id" and "name". For
     * [{"id":5,"answer":2,"options":[{"id":1,"name":"A"}]},7] the result is one question with one
     * option, and the 7 is skipped.
     */
    private static List<GuessQuestion> parseQuestionArray(JSONArray array) {
        List<GuessQuestion> questions = new ArrayList<>();
        if (array == null) {
            return questions;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject child = array.optJSONObject(i);
            if (child == null) {
                continue;
            }
            GuessQuestion question = new GuessQuestion();
            question.setId(child.optInt("id"));
            question.setHashValue(child.optString("hash"));
            question.setDuration(child.optInt("duration"));
            question.setAnswerIndex(child.optInt("answer"));
            // Each question gets a non-null option list, empty when "options" is missing.
            List<GuessQuestion.Option> options = new ArrayList<>();
            JSONArray optionArray = child.optJSONArray("options");
            if (optionArray != null) {
                for (int j = 0; j < optionArray.length(); j++) {
                    JSONObject optionJson = optionArray.optJSONObject(j);
                    if (optionJson != null) {
                        GuessQuestion.Option option = new GuessQuestion.Option();
                        option.setOptionId(optionJson.optInt("id"));
                        option.setText(optionJson.optString("name"));
                        options.add(option);
                    }
                }
            }
            question.setOptions(options);
            questions.add(question);
        }
        return questions;
    }

    private static JSONObject toJson(String message) {
        // isEmpty covers both null and "", so the constructor below never sees null.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        try {
            // The constructor throws JSONException for text that is not a JSON object, such as an
            // array or plain words, and that is turned into null below.
            return new JSONObject(message);
        } catch (JSONException e) {
            return null;
        }
    }
}
