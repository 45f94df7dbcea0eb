/*
 * Builds the list-page JSON attached to a group card for reporting, and declares the report item
 * shapes for card clicks and exposure durations. buildListPageJson takes a left tag from the
 * card's tab or first label and a right tag from its first playing entry. It writes both tags with
 * the recommendation data, position, cid and entry source. The class also holds a shared
 * synchronized map, a main-looper Handler, and a requesting flag that ClearRequestingRunnable
 * resets.
 */
package com.zaltatro.android.kuqun.main.normal.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.main.entity.MiniChildBean;
import com.zaltatro.android.kuqun.main.entity.PlayingVos;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.framework.common.utils.ListUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KanBiListPageHelper {
    private static final Map<String,Object> CACHE = Collections.synchronizedMap(new HashMap<>());
    private static final Handler mainHandler;
    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    static boolean requesting = false;


    /**
     * p3 put
     */
    public static String buildListPageJson(MiniChildBean data,int position,String cid,String entry_from){
        // data must be non-null, since its fields are read directly. On a JSONException the method
        // returns an empty string rather than partial JSON.
        JSONObject json = new JSONObject();
        try {
            json.put("listpg_type","ys_app");
            //获取p3 left_tag
            String left_tag = "";
            // With no tab, left_tag stays empty even if labels exist. Tab type 1 with non-empty
            // content uses that content; otherwise the first label is used, so type 2 with labels
            // ["hot","new"] gives "hot".
            if (data.tab != null) {
                if (data.tab.type == 1 && !TextUtils.isEmpty(data.tab.content)){
                    left_tag = data.tab.content;
                } else if (ListUtils.isNotEmpty(data.labels)){
                    left_tag = data.labels.get(0);
                }
            }
            //获取p3 right_tag
            String right_tag = "";
            if (data.playingVos != null && data.playingVos.size() > 0){
                PlayingVos playingVoBean = data.playingVos.get(0);
                // The first playing entry counts only when both its name and its icon are
                // non-empty; its name becomes right_tag.
                if (playingVoBean != null && !TextUtils.isEmpty(playingVoBean.name) && !TextUtils.isEmpty(playingVoBean.icon)){
                    right_tag = playingVoBean.name;
                }
            }
            json.put("left_tag",left_tag);
            json.put("right_tag",right_tag);
            json.put("recomJson",data.recomJson);
            json.put("rm_idx",position);
            json.put("cid",cid);
            json.put("entry_from",entry_from);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }

    private static class KanBiP3Item implements BaseEntity {
        /**
         * Serialized as listpg_type, the same key buildListPageJson writes.
         */
        @SerializedName("listpg_type") public String listPageType;
        public String cid;
        public String sid;
        public String entry_from = "";
        public int groupid;
    }

    /**
     * 卡片点击上报项
     */
    private static class ClickRoomItem extends KanBiP3Item{
        public int list_type;
        public String left_tag;
        public String right_tag;
        public int pic_type;
        /**
         * rm_idx is a String here but an int in ExposeDurationRoomItem.
         */
        public String rm_idx;
    }
    public static class ExposeDurationRoomItem extends KanBiP3Item{
        public int list_type;
        public String left_tag;
        public String right_tag;
        public int rm_idx;
        //曝光时长
        public long expo_dur;
        //是否列表所有卡片都被曝光过
        public boolean is_all_exposed;
    }

    /**
     * Resets the static requesting flag to false when run.
     */
    static final class ClearRequestingRunnable implements Runnable {
        @Override
        public void run() {
            KanBiListPageHelper.requesting=false;
        }
    }
}
