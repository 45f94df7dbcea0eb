/*
 * Trace event for group chat pages that adds named extra parameters and an optional svar3 value.
 * Each setter writes or removes one key in the inherited extraParams and returns this, so calls
 * can be chained. fillEventParams runs the base filling first and then adds svar3 to params when a
 * value was set.
 */
package com.zaltatro.android.kuqun.stat;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

public class KuqunEasyTrace extends ChainedTraceEvent {

    /**
     * Held until fillEventParams runs rather than put into params at once. An empty or null value
     * adds nothing.
     */
    private String svarValue;

    public void setSvarValue(String svar) {
        this.svarValue = svar;
    }

    public KuqunEasyTrace(Context context, EasyTraceCategory category) {
        super(context, category);
    }

    /**
     * The named fields of the group's events travel as extra parameters under their own keys; an
     * empty value leaves its key out (fillEventParams writes each extra with toString()).
     */
    private KuqunEasyTrace putExtra(String key, String value) {
        // TextUtils.isEmpty is true for both null and "". For example, setSource("a") followed by
        // setSource(null) leaves no source key.
        if (TextUtils.isEmpty(value)) {
            extraParams.remove(key);
        } else {
            extraParams.put(key, value);
        }
        return this;
    }

    /**
     * Writes under the key source. The other setters below work the same way, each with its own
     * snake_case key.
     */
    public KuqunEasyTrace setSource(String value) {
        return putExtra("source", value);
    }

    public KuqunEasyTrace setLoginState(String value) {
        return putExtra("login_state", value);
    }

    public KuqunEasyTrace setKuqunId(String value) {
        return putExtra("kuqun_id", value);
    }

    public KuqunEasyTrace setUserRole(String value) {
        return putExtra("user_role", value);
    }

    public KuqunEasyTrace setFollowState(String value) {
        return putExtra("follow_state", value);
    }

    public KuqunEasyTrace setPluginState(String value) {
        return putExtra("plugin_state", value);
    }

    public KuqunEasyTrace setLiveType(String value) {
        return putExtra("live_type", value);
    }

    public KuqunEasyTrace setDuration(String value) {
        return putExtra("duration", value);
    }

    public KuqunEasyTrace setGroupId(String value) {
        return putExtra("group_id", value);
    }

    public KuqunEasyTrace setPlayState(String value) {
        return putExtra("play_state", value);
    }

    public KuqunEasyTrace setRole(String value) {
        return putExtra("role", value);
    }

    /**
     * The base class fills first, so svar3 is added after its parameters. If the base also writes
     * a svar3 key, this value replaces it.
     */
    @Override
    protected void fillEventParams() {
        super.fillEventParams();
        if (!TextUtils.isEmpty(svarValue)) {
            params.put("svar3", svarValue);
        }

    }
}
