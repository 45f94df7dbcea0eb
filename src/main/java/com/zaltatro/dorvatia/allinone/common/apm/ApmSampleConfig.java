/*
 * Holds APM sampling rates per data type plus an optional global rate, read from a JSON array. The
 * lazily created singleton fills its state once in the constructor. In dorvatia mode it uses
 * FAConstant.getApmSample(); otherwise it uses the JSON saved in SharedPreferences. parseConfig
 * rebuilds both the map and the global entry. getSample picks the per-type rate if its time window
 * is current, then the global rate, else -1.
 */
package com.zaltatro.dorvatia.allinone.common.apm;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apm采样配置
 *
 */
public class ApmSampleConfig {
    private static float sampleRate = -1;
    /**
     * Declared volatile so the double-checked locking in getInstance never publishes a partly
     * constructed object to another thread.
     */
    private volatile static ApmSampleConfig instance;
    /**
     * Entries are keyed by the integer parsed from each element's "id" field. A later element with
     * the same id replaces an earlier one.
     */
    private Map<Integer, FxApmSampleEntity> entries = new ConcurrentHashMap<>();
    //全局采样率
    private volatile FxApmSampleEntity allEntry;

    /**
     * Config source depends on mode: dorvatia mode parses FAConstant.getApmSample(); otherwise the
     * JSON saved under SP key "sp_fx_apm_sample_config" is read.
     */
    public ApmSampleConfig() {
        if( CoreProvider.isDorvatiaMode() ){
            parseConfig(FAConstant.getApmSample());
        }else{
            loadConfig();
        }
    }

    public static ApmSampleConfig getInstance() {
        // The first null check avoids locking once the instance exists. The second check, inside
        // the lock, stops two racing threads from each creating an instance.
        if (null == instance) {
            synchronized (ApmSampleConfig.class) {
                if (null == instance) {
                    instance = new ApmSampleConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 读状态到内存
     */
    private void loadConfig() {
        // When no application is available nothing is parsed, so the map stays empty and getSample
        // returns -1.
        if (AppFacade.getApplication() != null) {
            String json = SpUtils.get(AppFacade.getApplication(), "sp_fx_apm_sample_config", "");
            parseConfig(json);
        }
    }

    /**
     * 保存状态到SP
     */
    public void saveConfig(String json) {
        // Only writes the JSON and does not call parseConfig, so in-memory rates are unchanged.
        // The saved text is read back only by loadConfig in the constructor.
        if (AppFacade.getApplication() != null) {
            SpUtils.put(AppFacade.getApplication(), "sp_fx_apm_sample_config", json);
        }
    }

    /**
     * 解析APM采样配置
     */
    public synchronized void parseConfig(String json) {
        // Clearing before parsing means empty or malformed JSON leaves no rates at all.
        this.allEntry = null;
        this.entries.clear();

        if (!TextUtils.isEmpty(json)) {

            JSONArray array = null;
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null == array) {
                return;
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject json2 = array.optJSONObject(i);
                if (null == json2) {
                    continue;
                }

                String process = json2.optString("id");
                long startTime = JsonUtils2.getLong(json2, "start_time");
                long endTime = JsonUtils2.getLong(json2, "end_time");
                // optInt yields 0 when "sample" is absent, so a missing rate becomes 0 rather than
                // being skipped below.
                int sample = json2.optInt("sample");

                //概率不能没有，小于0代表没设置概率
                if (TextUtils.isEmpty(process) || sample < 0) {
                    continue;
                }

                // The "all" id matches in any letter case. If several such elements appear, the
                // last one wins.
                if ("all".equalsIgnoreCase(process)) {
                    this.allEntry = new FxApmSampleEntity(process, sample, startTime, endTime);
                } else {
                    FxApmSampleEntity entry = new FxApmSampleEntity(process, sample, startTime, endTime);
                    try {
                        // A non-numeric id throws NumberFormatException, which is swallowed, so
                        // that element is dropped.
                        this.entries.put(Integer.valueOf(process), entry);
                    } catch (Exception e) {
                    }
                }

            }
        }
    }

    /**
     * 获取上报采样率，小于0不上报
     */
    public synchronized int getSample(int dataType) {

        //取指定的上报采样率
        if (this.entries.containsKey(dataType)) {
            FxApmSampleEntity entry = this.entries.get(dataType);
            if (null != entry) {
                // Times are compared in seconds, and an endTime of 0 means no end. For example,
                // with start 100, end 0 and now 150, the entry applies. If the now-time falls
                // outside the window, the lookup falls through to the global entry.
                long nowt = System.currentTimeMillis() / 1000;

                //时间以秒为单位
                if (nowt >= entry.startTime && (0 == entry.endTime || nowt <= entry.endTime)) {
                    return entry.samaple;
                }
            }
        }

        //没有指定的，取全局上报采样率
        if (null != this.allEntry && this.allEntry.samaple >= 0) {
            long nowt = System.currentTimeMillis() / 1000;

            if (nowt >= this.allEntry.startTime && (0 == this.allEntry.endTime || nowt <= this.allEntry.endTime)) {
                return this.allEntry.samaple;
            }
        }

        //没指定采样率就不上报
        return -1;
    }

}
