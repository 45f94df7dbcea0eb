package com.zaltatro.android.kuqun.gift;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The command variant: most fields sit inside the "info" object instead of at the top level.
 */
public class GiftCmdMessage extends GiftMessage {
    /** 礼物相关指令*/
    private int cmd;
    /** 是否强制刷新*/
    private boolean forceRefresh2;
    private int special;

    public GiftCmdMessage(){
    }

    public GiftCmdMessage(String message) {
        super(message);
    }

    @Override
    public void parse(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            // msgtype defaults to -1 when absent. A missing cmd becomes 0, which matches neither
            // branch below.
            this.msgType = jsonObject.optInt("msgtype",-1);
            cmd = jsonObject.optInt("cmd");

            JSONObject infoJson = jsonObject.optJSONObject("info");
            if(infoJson!=null){
                setUserId(infoJson.optLong("userid"));
                setGroupId(infoJson.optInt("groupid"));
                setType(infoJson.optInt("type"));
                setGiftImg(infoJson.optString("gift_img"));
                setGiftId(infoJson.optInt("gift_id"));
                setGiftName(infoJson.optString("gift_name"));
                setGiftMode(infoJson.optInt("gift_mode"));
                setNickname(infoJson.optString("nickname"));
                setImgUrl(infoJson.optString("imgurl"));
                setNums(infoJson.optInt("nums"));
                // is_show_animation defaults to 1, so the animation shows when the field is
                // missing.
                setShowAnimation(infoJson.optInt("is_show_animation",1) == 1);
                setCoinRatio(infoJson.optInt("gift_coins"));
                forceRefresh2 = infoJson.optInt("is_force_refresh") == 1;
                special = infoJson.optInt("special");


                // When "extras" is missing, sum and seq keep their previous values.
                JSONObject extJson = infoJson.optJSONObject("extras");
                if(extJson != null) {
                    setSum(extJson.optInt("sum"));
                    setSeq(extJson.optString("seq"));
                }
                // For cmd 1 the receiver id comes from extras, and only in gift mode 1. For cmd 2
                // the receiver fields and seat come from info.
                if(cmd == 1) {
                    if(getGiftMode() == 1 && extJson != null) {
                        setRUserId(extJson.optLong("r_userid"));
                    }
                } else if(cmd == 2) {
                    setRUserId(infoJson.optLong("r_userid"));
                    setRType(infoJson.optInt("r_type"));
                    setRName(infoJson.optString("r_name"));
                    setSeatNum(infoJson.optInt("seatnum"));
                }
            }
        } catch (JSONException e) {
            // Only a malformed message reaches here, because opt* calls do not throw. Fields set
            // before the failure keep their new values.
            e.printStackTrace();
        }
    }

    public int getCmd() {
        return cmd;
    }

    public boolean isForceRefresh() {
        return forceRefresh2;
    }
}
