/*
 * Parses a group status message whose JSON holds a groupid and an "info" array of typed items, and
 * answers lookups by item type. parseContent turns each entry into a GroupInfoItem with type,
 * status and text. It reads the "extra" object only for a few type/status pairs: game data for
 * type 3 with status 3, and mode, member id and user id for type 8 with status 3 or 4 and for
 * types 10 and 12. Most accessors scan the same items list for the first item with a matching type
 * and fall back to 0, null or "" when the list or the type is missing.
 */
package com.zaltatro.android.kuqun.kuqunchat.m;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunBaseMsgContent;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 群相关的信息，info 中每项包含 type、status、msgtxt
 */

public class GroupInfoMessage extends KuqunBaseMsgContent {
    /**
     * parseContent sets groupId to -1 when "groupid" is absent. items stays null until an "info"
     * array with at least one entry is parsed.
     */
    int groupId;
    List<GroupInfoItem> items;

    /**
     * Returns true at the first item of the given type, and false when items is null or empty.
     */
    public boolean hasItemType(int type){
        if(ListUtils.isNotEmpty(items)){
            for(int i=0;i<items.size();i++){
                if(items.get(i).type ==type){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 当前群的准入判断
     */
    public boolean isMicAllowed(int groupId){
        // Reads the type 9 item. Status 0 allows any group; status 1 allows only the group this
        // message was parsed for; any other status or a missing item denies. For example, with
        // groupid 100 and status 1, isMicAllowed(100) is true and isMicAllowed(200) is false.
        GroupInfoItem item = findItem(9);
        if(item!=null){
            return item.status ==0 ||  (this.groupId ==groupId && item.status==1) ;
        }
        return false;
    }

    /**
     * Each getItemValueN returns the status of the first item of type N, or 0 when absent, so a
     * missing item cannot be told from status 0.
     */
    public int getItemValue6(){
        return findItemValue(6);
    }

    public int getItemValue2(){
        return findItemValue(2);
    }

    public int getItemValue3(){
        return findItemValue(3);
    }

    public int getItemValue8(){
        return findItemValue(8);
    }

    /**
     * Unlike the single lookups, this collects every type 10 item in list order. It returns a new
     * empty list, not null, when there are none.
     */
    public List<GroupInfoItem> getTypeTenItems(){
        List<GroupInfoItem> list = new ArrayList<>();
        if(items!=null&&items.size()>0){
            for(int i=0;i<items.size();i++){
                if(items.get(i).type ==10){
                    list.add(items.get(i));
                }
            }
        }
        return  list;
    }

    public int getItemValue11(){
        return findItemValue(11);
    }

    public GroupInfoItem getItem12() {
        return findItem(12);
    }

    public GroupInfoItem getItem13() {
        return findItem(13);
    }

    /**
     * frdMode and warfare are read from "extra" only for a type 3 item with status 3. The status
     * check here matches that parsing, and any other status gives 0.
     */
    public int getGameFrdMode() {
        GroupInfoItem gameItem = getGameItem();
        if (gameItem != null) {
            if (gameItem.status == 3) {
                return gameItem.frdMode;
            }
        }
        return 0;
    }

    public int getGameWarfare() {
        GroupInfoItem gameItem = getGameItem();
        if (gameItem != null) {
            if (gameItem.status == 3) {
                return gameItem.warfare;
            }
        }
        return 0;
    }

    /**
     * There is no status check here. gameType is only filled for status 3, so a type 3 item with
     * any other status yields its default 0.
     */
    public int getGameType() {
        GroupInfoItem gameItem = getGameItem();
        return gameItem != null ? gameItem.gameType : 0;
    }

    /**
     * gameInfo is only set for game_type 1, so this returns null for other game types even when
     * the item exists.
     */
    public JSONObject getGameInfo() {
        GroupInfoItem gameItem = getGameItem();
        if (gameItem != null && gameItem.gameType == 1) {
            return gameItem.gameInfo;
        }
        return null;
    }

    public GroupInfoItem getGameItem() {
        return findItem(3);
    }

    public int getItemValue(int type) {
        return findItemValue(type);
    }

    private GroupInfoItem findItem(int type){
        if(items!=null&&items.size()>0){
            for(int i=0;i<items.size();i++){
                if(items.get(i).type == type){
                    return  items.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Uses the same first-match scan as findItem but returns the status. Any later item of the
     * same type is never reached.
     */
    private int findItemValue(int type){
        if(items!=null&&items.size()>0){
            for(int i=0;i<items.size();i++){
                if(items.get(i).type == type){
                    return  items.get(i).status;
                }
            }
        }
        return 0;
    }


    public String getItemText(int type) {
        if(items!=null&&items.size()>0){
            for(int i=0;i<items.size();i++){
                if(items.get(i).type == type){
                    return  items.get(i).text;
                }
            }
        }
        return "";
    }

    /**
     * memberId and userId are filled for type 8 only when its status is 3 or 4, so other statuses
     * give 0, just like a missing item.
     */
    public long getMemberId(){
        GroupInfoItem item = findItem(8);
        if(item!=null) {
            return item.memberId;
        }
        return 0;
    }

    public long getUserId(){
        GroupInfoItem item = findItem(8);
        if(item!=null) {
            return item.userId;
        }
        return 0;
    }


    /**
     * The package-private fields are set by the enclosing message's parser. text holds "msgtxt",
     * which is "" when absent.
     */
    public static class GroupInfoItem{
        int type;
        int status;
        String text;
        public int gameType;
        public JSONObject gameInfo;
        int mode;
        long memberId;
        long userId;
        public int groupId;
        public String nickname;
        public String img;
        public int flag;
        public String gameId;
        int frdMode;
        int warfare;

        public GroupInfoItem(int type,int status,String text){
            this.type = type;
            this.status = status;
            this.text = text;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getStatus() {
            return status;
        }

        public long getUserId() {
            return userId;
        }

        public String getText() {
            return text;
        }
    }

    public GroupInfoMessage(String msgStr) {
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
             groupId = root.optInt("groupid",-1);
             JSONArray array = root.optJSONArray("info");
             if(array!=null&&array.length()>0){
                 // Each parse of a non-empty array replaces items with a new list. An empty or
                 // missing array leaves items as it was.
                 items = new ArrayList<>();
                 for(int i=0;i<array.length();i++){
                     // optJSONObject gives null for a non-object entry, and the next optInt then
                     // throws. The catch below logs it, later entries are skipped, and items
                     // already added stay.
                     JSONObject object = array.optJSONObject(i);
                     int type  = object.optInt("type");
                     int status  = object.optInt("status");
                     String msgContent  = object.optString("msgtxt");
                     GroupInfoItem gitem= new GroupInfoItem(type,status,msgContent);
                     // The game branch and the mode branch never both match one entry, since type
                     // 3 fails the type 8, 10 and 12 checks, so "extra" is read at most once per
                     // entry.
                     boolean isGame=(type==3)&&(status==3);
                     boolean isMode= (type==8)&&(status==3||status==4);
                     boolean isMode10 = type == 10;
                     boolean isMode12 = type == 12;
                     if (isGame) {
                         JSONObject gObject=object.optJSONObject("extra");
                         if (gObject != null) {
                             int mode=gObject.optInt("mode");
                             gitem.setMode(mode);
                             gitem.frdMode = gObject.optInt("frd_mode");
                             gitem.warfare = gObject.optInt("warfare");
                             gitem.gameType = gObject.optInt("game_type");
                             // game_type 1 keeps the nested "info" object as gameInfo. game_type 8
                             // copies the user, nickname, image, flag, group and game id fields
                             // instead. Other game types keep only mode, frdMode, warfare and
                             // gameType.
                             if (gitem.gameType == 1) {
                                 applyHeartBeatInfo(gitem, gObject.optJSONObject("info"));
                             } else if (gitem.gameType == 8) {
                                 gitem.userId = gObject.optLong("userid");
                                 gitem.nickname = gObject.optString("nickname");
                                 gitem.img = gObject.optString("img");
                                 gitem.flag = gObject.optInt("flag");
                                 gitem.groupId = gObject.optInt("groupid");
                                 gitem.gameId = gObject.optString("gameid");
                             }
                         }
                     }
                     if (isMode || isMode10 || isMode12) {
                         JSONObject extraObject = object.optJSONObject("extra");
                         if (extraObject != null) {
                             int mode = extraObject.optInt("mode");
                             gitem.setMode(mode);
                             gitem.memberId = extraObject.optLong("memberid");
                             gitem.userId = extraObject.optLong("userid");
                         }
                     }
                     items.add(gitem);
                 }
             }
        }catch (Exception e){
            KgLog.logThrowable("torahlog",e);
        }
    }

    /**
     * Stores the object as is (null when "info" was absent) and logs it only when logging is
     * enabled.
     */
    private void applyHeartBeatInfo(GroupInfoMessage.GroupInfoItem item, JSONObject info) {
        item.gameInfo = info;
        if (KgLog.isLogEnabled()) {
            KgLog.logWarn("torahlog", "parseHeartBeat --- info:" + info);
        }
    }
}
