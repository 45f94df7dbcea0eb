/*
 * Holds a text chat message, converts it to and from JSON, and keeps a styled copy of its alert
 * text for display. Both setAlert and parse send the raw alert through buildSpannable, so
 * spannableAlert is rebuilt each time the alert is assigned by either path. toJson writes the
 * sender, bubble and source fields plus any echo ids. parse also reads a nested noble object,
 * which toJson does not write back. Echo ids build up through addEchoIds instead of being
 * replaced.
 */
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

import android.text.SpannableString;

import androidx.core.util.Pair;

import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.kuqunchat.emoji.EmojiImageSpanFactory;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage extends KuqunBaseMsgContent {
    private String nickname;
    private String location;
    private String alert; // json里的alert字符串
    private SpannableString spannableAlert; // 转换后的spannable字符串
    /**
     * Starts at 5, but parse overwrites it with optInt, which gives 0 when the key is missing.
     */
    private int source = 5;
    private ArrayList<Long> echoIds;

    private int dataSource;// 数据来源标记
    private int nobleLevel;
    private String nobleName;

    private String rgb;// 气泡颜色
    private String bubble;// 气泡框图片
    private String propNumber;

    private boolean hasSpecial;// 是否带有特殊表情

    public ChatMessage() {
    }

    public ChatMessage(String msg) {
        super(msg);
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
        buildSpannable(alert);
    }


    public SpannableString getSpannableAlert() {
        return spannableAlert;
    }

    /**
     * Strips RTL marks, then asks the emoji span factory for a spannable plus a flag that says
     * whether a special emoji was found. Any exception falls back to an unstyled SpannableString
     * of the alert as it stood at that point. In that case hasSpecial keeps its previous value.
     */
    private void buildSpannable(String alert) {
        try {
            alert = KuqunUtilsCommon.removeRtlMarks(alert);
            Pair<SpannableString, Boolean> pair = EmojiImageSpanFactory.getInstance().buildSpannable(alert);
            spannableAlert = pair.first;
            hasSpecial = pair.second;
        } catch (Exception e) {
            e.printStackTrace();
            spannableAlert = new SpannableString(alert);
        }
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public String getBubble() {
        return bubble;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getRgb() {
        return rgb;
    }

    public String getPropNumber() {
        return propNumber;
    }

    public void setPropNumber(String propNumber) {
        this.propNumber = propNumber;
    }

    public int getNobleLevel() {
        return nobleLevel;
    }

    public String getNobleName() {
        return nobleName;
    }

    public ArrayList<Long> getEchoIds() {
        return echoIds;
    }

    public boolean hasSpecial() {
        return hasSpecial;
    }

    /**
     * Appends instead of replacing, and creates the list on the first input that
     * ListUtils.hasItems accepts. A rejected input leaves the field untouched, so it can stay
     * null. Duplicate ids are kept.
     */
    public void addEchoIds(ArrayList<Long> echoIds) {
        if (!ListUtils.hasItems(echoIds)) {
            return;
        }
        if (this.echoIds == null) {
            this.echoIds = new ArrayList<>();
        }
        this.echoIds.addAll(echoIds);
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgtype", msgType);
            jsonObject.put("alert", alert);
            jsonObject.put("nickname", nickname);
            jsonObject.put("dataSource", dataSource);
            jsonObject.put("source", source);
            jsonObject.put("location", location);
            // "echo" is written only when there are ids. For the other keys, org.json's put
            // removes a key whose value is null, so unset strings are left out of the output.
            if (ListUtils.hasItems(echoIds))
                jsonObject.put("echo", new JSONArray(echoIds));

            jsonObject.put("bubble", bubble);
            jsonObject.put("rgb", rgb);
            jsonObject.put("prop_number", propNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void parse(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            this.msgType = json.optInt("msgtype", -1);
            this.alert = json.optString("alert");
            // Rebuilt here because parse assigns the field directly instead of going through
            // setAlert.
            buildSpannable(alert);

            // optString gives an empty string for a missing key, so after parsing these fields are
            // "" rather than null.
            this.nickname = json.optString("nickname");
            this.dataSource = json.optInt("dataSource");
            this.source = json.optInt("source");

            this.bubble = json.optString("bubble");
            this.rgb = json.optString("rgb");
            this.propNumber = json.optString("prop_number");
            this.location = json.optString("location");

            // Noble data is read only when the object is present; otherwise nobleLevel and
            // nobleName keep their earlier values.
            JSONObject nobleJson = json.optJSONObject("noble");
            if (nobleJson != null) {
                nobleLevel = nobleJson.optInt("level");
                nobleName= nobleJson.optString("name");
            }

            parseEcho(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the optional "echo" array and passes its ids to addEchoIds. Because that call appends,
     * parsing twice on one instance doubles the list: echo [3, 7] parsed twice gives [3, 7, 3, 7].
     * getJSONArray throws if "echo" exists but is not an array, and parse's catch then ends the
     * method after every other field was already set.
     */
    private void parseEcho(JSONObject json) throws JSONException {
        if (json.has("echo")) {
            JSONArray jsonArray = json.getJSONArray("echo");
            if (jsonArray.length() > 0) {
                ArrayList<Long> echoIds = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optLong gives 0 for an element it cannot read as a number, so ["x", 9]
                    // yields [0, 9].
                    long id = jsonArray.optLong(i);
                    echoIds.add(id);
                }
                addEchoIds(echoIds);
            }
        }
    }
}
