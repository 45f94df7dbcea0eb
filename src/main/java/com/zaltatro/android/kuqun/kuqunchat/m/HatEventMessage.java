/*
 * Parses a hat event message. groupid, event, event_val and num are always read; the acting user,
 * the gif and hat URLs and the optional "hats" array of HatItem entries are read for event 3 only.
 * Each gif URL falls back to the matching hat URL when empty, so it is empty only when both are.
 * HatItem equality and hashing use userId alone, so hash-based collections treat two items for the
 * same user as one.
 */
package com.zaltatro.android.kuqun.kuqunchat.m;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent;
import com.zaltatro.common.utils.KgLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HatEventMessage extends KuqunBaseMsgContent {
    public int groupId;
    public int event;
    public int eventValue;
    public int num;
    public long userId;
    public List<HatItem> hats;
    public String gifUrl;
    public String hatUrl;

    public HatEventMessage(String msgStr) {
        super(msgStr);
    }


    @Override
    public void parseContent(String msgStr) {
        super.parseContent(msgStr);
        if(TextUtils.isEmpty(msgStr)){
            return;
        }
        try {
            JSONObject root = new JSONObject(msgStr);
            this.groupId = root.optInt("groupid");
            this.event = root.optInt("event");
            this.eventValue = root.optInt("event_val");
            this.num = root.optInt("num");
            // Any event other than 3 leaves userId at 0 and the URLs and hats at null.
            if(this.event==3){
                this.userId = root.optLong("userid");
                String gifUrl = root.optString("gif_url");
                String hatUrl = root.optString("hat_url");
                this.gifUrl = gifUrl;
                this.hatUrl = hatUrl;
                // For example, gif_url "" with hat_url "h.png" gives gifUrl "h.png"; when both are
                // absent, both stay "".
                if(TextUtils.isEmpty(this.gifUrl)){
                    this.gifUrl = this.hatUrl;
                }
                JSONArray array = root.optJSONArray("hats");
                // hats stays null, not an empty list, when the array is missing or empty.
                if(array!=null&&array.length()>0){
                    this.hats = new ArrayList<>();
                    for(int i=0;i<array.length();i++){
                        // A non-object entry makes item null and throws on the next line. The
                        // catch logs it and keeps the hats already added.
                        JSONObject item =   array.optJSONObject(i);
                        long userId = item.optLong("userid");
                        int num = item.optInt("num");
                        String hatUrl2 = item.optString("hat_url");
                        String gifUrl2 = item.optString("gif_url");
                        if(TextUtils.isEmpty(gifUrl2)){
                            gifUrl2 = hatUrl2;
                        }
                        HatItem hatItem = new HatItem(num,userId,gifUrl2,hatUrl2);
                        hatItem.name = item.optString("nickname");
                        hatItem.displayName = item.optString("display_name");
                        this.hats.add(hatItem);
                    }
                }
            }
        }catch (Exception e){
            KgLog.logThrowable("torahlog",e);
        }
    }


    public static class HatItem{
        public int num;
        public long userId;
        public String gifUrl;
        public String hatUrl;
        /** The wearer's nickname, and the name to show for him (empty when the nickname is shown). */
        public String name;
        public String displayName;

        public HatItem(int num, long userId, String gifUrl, String hatUrl) {
            this.num = num;
            this.userId = userId;
            this.gifUrl = gifUrl;
            this.hatUrl = hatUrl;
        }

        /**
         * Builds an item with only userId set, which is all that equals and hashCode compare.
         */
        public HatItem(long userId) {
            this.userId = userId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            HatItem hatItem = (HatItem) o;
            if (userId != hatItem.userId) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Folds the high and low 32 bits of the long together, so equal userIds always give
            // equal hashes, consistent with equals.
            return (int) (userId ^ (userId >>> 32));
        }
    }

}
