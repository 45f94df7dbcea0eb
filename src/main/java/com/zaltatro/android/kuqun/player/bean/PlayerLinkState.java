/*
 * Carries the outcome of a voice-live or seat-link attempt: a message, retry and closed flags, the
 * stream address response, and a report triple for monitoring. Failures are recorded through
 * create or init, which also set enabled to false, so isAvailable then returns false until enabled
 * is set again.
 */
package com.zaltatro.android.kuqun.player.bean;

import android.text.TextUtils;

import com.zaltatro.common.apm.auto.net.ApmNetResult;

public class PlayerLinkState {
    public String message;
    public boolean needRetry;
    public boolean closed;
    public boolean enabled = true;
    public RtmpInfo rtmpInfo;

    private String reportCategory;
    private int reportCode;
    private String reportTag;

    public int errorCode;

    public boolean isAvailable() {
        return enabled && rtmpInfo.isSuccess() && !closed;
    }

    public static PlayerLinkState create(String message, String category, int code, String tag) {
        PlayerLinkState kuqunPlayerLinkState = new PlayerLinkState();
        kuqunPlayerLinkState.init(message, category, code, tag);
        return kuqunPlayerLinkState;
    }

    public void init(String message, String category, int code, String tag) {
        this.message = message;
        this.reportCategory = category;
        this.reportCode = code;
        this.reportTag = tag;
        this.enabled = false;
    }

    /**
     * Picks the text in priority order: the server error text when errcode is 6 and that text is
     * non-empty, a fixed message for errcode 3005, then the stored message, and only if that is
     * empty a fallback chosen by autoLink.
     */
    public String getErrorMessage(boolean autoLink) {
        String str = this.message;
        if (rtmpInfo != null && rtmpInfo.errcode == 6 && !TextUtils.isEmpty(rtmpInfo.error)) {
            str = rtmpInfo.error;
        } else if (rtmpInfo != null && rtmpInfo.errcode == 3005) {
            str = "您的认证信息有误，请联系客服解决";
        } else if (TextUtils.isEmpty(str)) {
            str = autoLink ? "自动上麦失败，请重试" : "语音直播开启失败，请重试";
        }
        return str;
    }

    /**
     * Returns category, code and tag in that order, with the code prefixed by "0" (code 5 gives
     * "05"). A stored tag wins; otherwise a network result that has an error is used; otherwise a
     * fixed pair with errcode, or "-1" when there is no address response.
     */
    public String[] getReportParams() {
        if (!TextUtils.isEmpty(this.reportTag)) {
            return new String[]{this.reportCategory, "0" + this.reportCode, this.reportTag};
        } else if (rtmpInfo != null) {
            ApmNetResult netResult = rtmpInfo.getNetInfo();
            if (!(netResult == null || !netResult.hasError())) {
                return new String[]{netResult.getCategory(), "0" + netResult.getCode(), netResult.getTag()};
            }
        }
        return new String[]{"E5", "14", rtmpInfo != null ? String.valueOf(rtmpInfo.errcode) : "-1"};
    }
}
