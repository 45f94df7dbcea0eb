/*
 * Reports one answer in a running guess-song game. reportAnswer puts the member, room, game id and
 * the question and answer sequence numbers into the inherited extraParams. It then calls
 * BaseProtocol's request with the room id and copies status, error code and message from the
 * returned EmotionResult. The overrides supply the GUESS_SONG_REPORT config key, a fixed URL and
 * the name GuessSongReport.
 */
package com.zaltatro.android.kuqun.kuqunchat.guess.protocol;

import com.zaltatro.android.kuqun.KuqunConfigKeys;
import com.zaltatro.android.kuqun.base.protocol.BaseProtocol;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.common.apm.auto.net.ApmNetResult;
import com.zaltatro.common.config.ConfigKey;

/**
 * 答题情况上报接口
 */
public class GuessSongReportProtocol extends BaseProtocol {
    public static class ReportResult{
        public String errorMessage;
        public int statusCode;
        public int errorCode;   // 错误码
        public ApmNetResult netResult;
    }

    // 答题情况上报
    public ReportResult reportAnswer(long memberId, int roomId, String gameId, int qusSeq, int ansSeq) {
        // extraParams belongs to this instance, so a second report on the same object overwrites
        // these same keys.
        extraParams.put("memberid", memberId);
        extraParams.put("roomid", roomId);
        extraParams.put("gameid", gameId);
        extraParams.put("qus_seq", qusSeq);
        extraParams.put("ans_seq", ansSeq);
        ReportResult result = new ReportResult();
        EmotionResult res = request(roomId);
        result.statusCode = res.status;
        result.errorCode = res.errcode;
        result.errorMessage = res.errorMsg;
        // The network record is read after request returns, so it describes this report's call.
        result.netResult = getNetRequest();
        return result;
    }

    @Override
    protected ConfigKey buildConfigKey(Object... map) {
        return KuqunConfigKeys.GUESS_SONG_REPORT;
    }

    @Override
    protected String getPath() {
        return "GuessSongReport";
    }

    @Override
    protected String getConfigUrl(ConfigKey configKey) {
        return "https://api.musicroom.example/api/v3/game/caige_rpt";
    }

    @Override
    protected boolean usesApmCallback() {
        return true;
    }

    @Override
    protected boolean isForceRefresh() {
        return true;
    }
}
