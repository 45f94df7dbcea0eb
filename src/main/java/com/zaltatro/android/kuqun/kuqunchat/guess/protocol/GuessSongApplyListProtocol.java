/*
 * Loads the list of members who have applied for a guess-song round in a room. getApplyList runs
 * the inherited execute with the member and room ids, and fillParams places them under memberid
 * and roomid. It copies status, message and error code from the returned EmotionResult.
 * parseApplyList then turns the raw result text, a JSON array, into GuessItem entries.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.guess.entity.GuessItem;
import com.zaltatro.android.kuqun.kuqunchat.pk.request.PkBaseRequest;
import com.zaltatro.common.config.ConfigKey;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuessSongApplyListProtocol extends PkBaseRequest {
    public static class ApplyListResult{
        public int statusCode;
        public String errorMessage;
        public List<GuessItem> applyList;   // 报名列表
        public int errorCode;   // 错误码
    }

    /**
     * Secure signing is switched off before execute runs. Execute receives memberId then roomId,
     * and fillParams reads them back by position.
     */
    public ApplyListResult getApplyList(long memberId, int roomId) {
        this.useSecureSign = false;
        ApplyListResult result = new ApplyListResult();
        EmotionResult res = execute(memberId, roomId);
        result.statusCode = res.status;
        result.errorMessage = res.errorMsg;
        result.errorCode = res.errcode;
        parseApplyList(result, res.resultStr);
        return result;
    }

    @Override
    protected ConfigKey getConfigKey(Object... map) {
        return KuqunConfigKeys.GUESS_SONG_APPLY_LIST;
    }

    @Override
    protected String getMethodName() {
        return "GuessSongApplyList";
    }

    @Override
    protected String getUrl(ConfigKey configKey) {
        // The config key is ignored here, and the fixed address is always returned.
        return "https://api.musicroom.example/api/v3/game/caige_apply_list";
    }

    @Override
    protected void fillParams(Hashtable<String, Object> arrayList, Object... map) {
        // map[0] and map[1] match the argument order in getApplyList's execute call. Swapping
        // either side sends the ids under the wrong names.
        arrayList.put("memberid", map[0]);
        arrayList.put("roomid", map[1]);
    }

    /**
     * With an empty result string or text that is not a JSON array, applyList stays null. A valid
     * array gives a list, possibly empty. Non-object entries are skipped, and missing fields read
     * as 0 or "".
     */
    private void parseApplyList(ApplyListResult result, String resultStr) {
        if (TextUtils.isEmpty(resultStr)) return;
        try {
            JSONArray array = new JSONArray(resultStr);
            result.applyList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    GuessItem guessItem = new GuessItem();
                    guessItem.setMemberId(item.optLong("memberid"));
                    guessItem.setImg(item.optString("img"));
                    guessItem.setName(item.optString("name"));
                    guessItem.setSex(item.optInt("sex"));
                    guessItem.setCoins(item.optInt("coins"));
                    guessItem.setTotal(item.optInt("total"));
                    guessItem.setNeeds(item.optInt("needs"));
                    result.applyList.add(guessItem);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
