/*
 * Sends one edit operation for a group's song list and reads back the song state the server
 * returns. editSongList posts the operation to the DJ or the regular edit endpoint and copies
 * status and error fields from the response. Only for status 1 does it pass the data string to
 * parseEditResult, which fills the song and message fields. Every early return hands back an
 * EditResult whose unset fields hold Java defaults, so callers should check status first.
 */
package com.zaltatro.android.kuqun.songlist.protocol;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseRetrofitProtocol;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.RequestParams2;
import com.zaltatro.common.utils.KgLog;

import org.json.JSONObject;

public class SongEditProtocol {
    /**
     * Fields stay 0, 0L or null unless the response fills them. String fields read from data
     * become empty strings when their keys are missing.
     */
    public static class EditResult {
        public int status;
        public int errorCode;
        public String errorMessage;
        public String singerName;
        public String songName;
        public String fileName;
        public String currentSong;
        public int songsLeft;
        public int switchState;
        public String msgTag;
        public String msgId;
        public long addTime;
    }

    public EditResult editSongList(String operation, int groupId, long myKugouId, boolean isDJ) {
        EditResult editResult = new EditResult();
        // A null or empty operation returns the defaults without a request, so status is 0.
        if (TextUtils.isEmpty(operation)) {
            return editResult;
        }

        RequestParams2 requestParams = RequestParams2.create()
                .putObject("adminid", Long.valueOf(myKugouId))
                .putAppId()
                .putToken()
                .putCommonParams()
                .putPlatform("plat")
                .putObject("groupid", groupId)
                .putObject("operation", operation);
        // Only the non-DJ request carries mode=1.
        if (!isDJ) {
            requestParams.putObject("mode", 1);
        }

        ConfigKey key = isDJ ? KuqunConfigKeys.RADIO_DJ_EDIT : KuqunConfigKeys.RADIO_EDIT;
        String requestUrl = isDJ ? "https://api.example/api/v3/radio/dj_edit"
                : "https://api.example/api/v3/radio/edit";
        BaseRetrofitProtocol protocol = new BaseRetrofitProtocol();
        String tag = "KuQunSonglistEditProtocol";

        final BaseRetrofitProtocol.RetrofitElementResult response = protocol.postRequest(requestParams, key, requestUrl,
                tag);

        // A null response leaves status at 0 and the error fields null.
        if (response == null) {
            return editResult;
        }

        editResult.status = response.status;
        editResult.errorCode = response.errcode;
        editResult.errorMessage = response.error;
        // Data is parsed only when status is 1; otherwise only status and the error fields are
        // set.
        if (editResult.status != 1) {
            return editResult;
        }

        final String dataString = response.getDataString();
        parseEditResult(editResult, dataString);

        return editResult;
    }

    private void parseEditResult(EditResult result, String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        JSONObject resultObject = null;
        try {
            // Malformed JSON is logged and leaves the song fields unset.
            resultObject = new JSONObject(dataString);
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        }

        if (resultObject == null) {
            return;
        }
        result.currentSong = resultObject.optString("cur_song");
        result.fileName = resultObject.optString("filename");
        result.singerName = resultObject.optString("singername");
        result.songName = resultObject.optString("songname");
        result.songsLeft = resultObject.optInt("nleft");
        result.switchState = resultObject.optInt("switch");

        // The tag, message id and add time are filled only when the data holds a msg object.
        JSONObject jsonObject = resultObject.optJSONObject("msg");
        if (jsonObject != null) {
            result.msgTag = jsonObject.optString("tag");
            result.msgId = jsonObject.optString("msgid");
            result.addTime = jsonObject.optLong("addtime");
        }
    }
}
