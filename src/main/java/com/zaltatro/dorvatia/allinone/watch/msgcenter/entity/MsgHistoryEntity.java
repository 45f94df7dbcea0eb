/*
 * Parses one page of message history from a JSON response into status fields and a list of
 * MsgEntity objects built by MsgEntity.buildFromJson. isSuc checks for status 1 and isNoMore
 * checks for is_end 1. parseFromJson reads is_end before the list so that it can flag the last
 * message of the final page.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史消息
 */

public class MsgHistoryEntity implements BaseEntity {
    public int status;
    public int errorCode;
    public String error = "";
    public int isend = 0;//0未结束 1结束
    public String tag = "";
    public List<MsgEntity> list;
    public boolean isSuc() {
        return status == 1;
    }

    public boolean isNoMore() {
        return isend == 1;
    }
    /***
     * 解析历史消息，解析失败的单条消息会被跳过
     */
    public static MsgHistoryEntity parseFromJson(JSONObject jSonObject, long myKugouId, boolean statusReport) throws JSONException {
        // A null object returns null, not an empty result.
        if (jSonObject == null){
            return null;
        }
        MsgHistoryEntity msgHistoryEntity = new MsgHistoryEntity();
        msgHistoryEntity.status = jSonObject.optInt("status");
        msgHistoryEntity.errorCode = jSonObject.optInt("errcode");
        msgHistoryEntity.error = jSonObject.optString("error");
        msgHistoryEntity.isend = jSonObject.optInt("is_end");
        // Reads tag only when statusReport is true; otherwise tag keeps its empty default.
        if (statusReport){
            msgHistoryEntity.tag = jSonObject.optString("tag");
        }
        JSONArray jsonArray = jSonObject.optJSONArray("list");
        // Without a "list" array, list stays null rather than empty.
        if (jsonArray != null) {
            msgHistoryEntity.list = new ArrayList<MsgEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject sits outside the try, so an element that is not an object throws
                // JSONException out of the whole method. Only buildFromJson failures are logged
                // and skipped.
                JSONObject item = jsonArray.getJSONObject(i);
                try {
                    // The last-item flag is true only for the final element of a page with is_end
                    // 1. With 3 items, i == 2 gets true and the others get false; when is_end is
                    // 0, every item gets false.
                    MsgEntity userMsg = MsgEntity.buildFromJson(item, myKugouId, (msgHistoryEntity.isNoMore() && i == jsonArray.length() - 1));
                    // A null result from buildFromJson is dropped without logging.
                    if (userMsg != null) {
                        msgHistoryEntity.list.add(userMsg);
                    }
                } catch (JSONException e) {
                    ErrorLogger.logException(e);
                }

            }
        }
        return msgHistoryEntity;
    }

    @Override
    public String toString() {
        return "MsgHistoryEntity{" +
                "status=" + status +
                ", errorCode=" + errorCode +
                ", error='" + error + '\'' +
                ", isend=" + isend +
                ", tag='" + tag + '\'' +
                ", list=" + list +
                '}';
    }
}
