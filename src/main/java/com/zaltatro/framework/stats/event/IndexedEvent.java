/*
 * Chained trace event with an optional numeric index and many fluent setters that each return
 * this, so calls can be chained. Most setters store one string under a fixed snake_case key
 * through putExtra, which skips nulls. setSvarN and setIvarN forward to the inherited string and
 * int var setters. fillEventParams always adds ehc as "-1" and adds ivar1 only when the index is 0
 * or more.
 */
package com.zaltatro.framework.stats.event;

import android.content.Context;

import com.zaltatro.android.kuqun.support.KuqunFacade;
import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;
import com.zaltatro.common.statistics.easytrace.event.ChainedTraceEvent;

/**
 * 添加索引的事件
 */
public class IndexedEvent extends ChainedTraceEvent{

    /**
     * -1 means no index, in which case ivar1 is left out of the params.
     */
    private int index = -1;
    /**
     * The event this one follows; subclasses add their chained params only when it is set.
     */
    protected ChainedTraceEvent parentEvent;
    public IndexedEvent(Context c, EasyTraceCategory category) {
        super(c, category);
    }

    public IndexedEvent(Context c, EasyTraceCategory category, String action) {
        super(c, category, action);
    }
    /**
     * Uses the context from KuqunFacade, so that must be available when this constructor runs.
     */
    public IndexedEvent(EasyTraceCategory category) {
        this(KuqunFacade.getContext(), category);
    }
    @Override
    protected void fillEventParams() {
        super.fillEventParams();
        // Put after the parent fills its params, so it replaces any ehc the parent set.
        params.put("ehc","-1");
        if (index >=0){
            params.put("ivar1",index);
        }

    }

    /**
     * Puts a named value into the event's extra params; it is sent under that key (the names of
     * the setters below).
     */
    public IndexedEvent putExtra(String key, String value) {
        // A null value is skipped rather than stored, so passing null cannot clear a value set
        // earlier; an empty string is stored.
        if (value != null) {
            extraParams.put(key, value);
        }
        return this;
    }

    /**
     * Each setter from here on writes its own fixed key, which is the snake_case form of its name,
     * except for the methods noted separately.
     */
    public IndexedEvent setAction(String value) {
        return putExtra("action", value);
    }

    public IndexedEvent setActionType(String value) {
        return putExtra("action_type", value);
    }

    public IndexedEvent setAddType(String value) {
        return putExtra("add_type", value);
    }

    public IndexedEvent setAmount(String value) {
        return putExtra("amount", value);
    }

    public IndexedEvent setContent(String value) {
        return putExtra("content", value);
    }

    public IndexedEvent setCount(String value) {
        return putExtra("count", value);
    }

    public IndexedEvent setDuration(String value) {
        return putExtra("duration", value);
    }

    public IndexedEvent setEventLabel(String value) {
        return putExtra("event_label", value);
    }

    public IndexedEvent setEventName(String value) {
        return putExtra("event_name", value);
    }

    public IndexedEvent setExtra(String value) {
        return putExtra("extra", value);
    }

    public IndexedEvent setExtraInfo(String value) {
        return putExtra("extra_info", value);
    }

    public IndexedEvent setFirstParam(String value) {
        return putExtra("first_param", value);
    }

    public IndexedEvent setSecondParam(String value) {
        return putExtra("second_param", value);
    }

    public IndexedEvent setFlag(String value) {
        return putExtra("flag", value);
    }

    public IndexedEvent setGroupId(String value) {
        return putExtra("group_id", value);
    }

    public IndexedEvent setGroupIdText(String value) {
        return putExtra("group_id_text", value);
    }

    public IndexedEvent setLabel(String value) {
        return putExtra("label", value);
    }

    public IndexedEvent setName(String value) {
        return putExtra("name", value);
    }

    public IndexedEvent setParam(String value) {
        return putExtra("param", value);
    }

    public IndexedEvent setResult(String value) {
        return putExtra("result", value);
    }

    public IndexedEvent setRole(String value) {
        return putExtra("role", value);
    }

    public IndexedEvent setRoomId(String value) {
        return putExtra("room_id", value);
    }

    public IndexedEvent setSource(String value) {
        return putExtra("source", value);
    }

    public IndexedEvent setSourceType(String value) {
        return putExtra("source_type", value);
    }

    public IndexedEvent setStringParam(String value) {
        return putExtra("string_param", value);
    }

    public IndexedEvent setType(String value) {
        return putExtra("type", value);
    }

    /**
     * setValue and withValue both write the key "value".
     */
    public IndexedEvent setValue(String value) {
        return putExtra("value", value);
    }

    public IndexedEvent setValue1(String value) {
        return putExtra("value_1", value);
    }

    public IndexedEvent setValue2(String value) {
        return putExtra("value_2", value);
    }

    public IndexedEvent setFollowState(String value) {
        return putExtra("follow_state", value);
    }

    public IndexedEvent setLinkModeValue(String value) {
        return putExtra("link_mode_value", value);
    }

    public IndexedEvent setMultiFlag(String value) {
        return putExtra("multi_flag", value);
    }

    public IndexedEvent setPath(String value) {
        return putExtra("path", value);
    }

    public IndexedEvent setUnitCount(String value) {
        return putExtra("unit_count", value);
    }

    public IndexedEvent setStartTime(String value) {
        return putExtra("start_time", value);
    }

    public IndexedEvent setEndTime(String value) {
        return putExtra("end_time", value);
    }

    /**
     * Writes the same key as setValue.
     */
    public IndexedEvent withValue(String value) {
        return putExtra("value", value);
    }

    public IndexedEvent withArg(String value) {
        return putExtra("arg", value);
    }

    /**
     * Calls the inherited setter and then returns this, so the chain keeps the IndexedEvent type
     * whatever the inherited setter returns.
     */
    public IndexedEvent setSvar1(String value) {
        setStringVar1(value);
        return this;
    }

    public IndexedEvent setSvar2(String value) {
        setStringVar2(value);
        return this;
    }

    public IndexedEvent setSvar3(String value) {
        setStringVar3(value);
        return this;
    }

    public IndexedEvent setSvar4(String value) {
        setStringVar4(value);
        return this;
    }

    public IndexedEvent setSvar5(String value) {
        setStringVar5(value);
        return this;
    }

    public IndexedEvent setSvar6(String value) {
        setStringVar6(value);
        return this;
    }

    /**
     * The int-var setters take a String, which is passed on unchanged to setIntVarN.
     */
    public IndexedEvent setIvar1(String value) {
        setIntVar1(value);
        return this;
    }

    public IndexedEvent setIvar2(String value) {
        setIntVar2(value);
        return this;
    }

    public IndexedEvent setIvar3(String value) {
        setIntVar3(value);
        return this;
    }

    public IndexedEvent setIvar4(String value) {
        setIntVar4(value);
        return this;
    }

    public IndexedEvent setDetail(String value) {
        return putExtra("detail", value);
    }

    public IndexedEvent setItemName(String value) {
        return putExtra("item_name", value);
    }

    public IndexedEvent setItemId(String value) {
        return putExtra("item_id", value);
    }

    public IndexedEvent setLiveState(String value) {
        return putExtra("live_state", value);
    }

    public IndexedEvent setScore(String value) {
        return putExtra("score", value);
    }

    public IndexedEvent setSentCount(String value) {
        return putExtra("sent_count", value);
    }

    public IndexedEvent setState(String value) {
        return putExtra("state", value);
    }

    public IndexedEvent setStatus(String value) {
        return putExtra("status", value);
    }

    public IndexedEvent setThirdParam(String value) {
        return putExtra("third_param", value);
    }

    public IndexedEvent setFourthParam(String value) {
        return putExtra("fourth_param", value);
    }

    public IndexedEvent setSubParam(String value) {
        return putExtra("sub_param", value);
    }

    public IndexedEvent setRemark(String value) {
        return putExtra("remark", value);
    }

    public IndexedEvent setTotal(String value) {
        return putExtra("total", value);
    }

    public IndexedEvent setTotalText(String value) {
        return putExtra("total_text", value);
    }

    public IndexedEvent setCoins(String value) {
        return putExtra("coins", value);
    }

    public IndexedEvent setMixId(String value) {
        return putExtra("mix_id", value);
    }

    public IndexedEvent setCoinCount(String value) {
        return putExtra("coin_count", value);
    }

    public IndexedEvent setSongId(String value) {
        return putExtra("song_id", value);
    }

    public IndexedEvent setRange(String value) {
        return putExtra("range", value);
    }

    public IndexedEvent setGiftName(String value) {
        return putExtra("gift_name", value);
    }

    public IndexedEvent setRankId(String value) {
        return putExtra("rank_id", value);
    }

    public IndexedEvent setRankName(String value) {
        return putExtra("rank_name", value);
    }

    public IndexedEvent setVipType(String value) {
        return putExtra("vip_type", value);
    }

    public IndexedEvent setRoundRange(String value) {
        return putExtra("round_range", value);
    }

    /**
     * Only var1 and var3 are overridden with an IndexedEvent return type. Other inherited var
     * setters are reached through the setSvarN wrappers to keep chaining.
     */
    @Override
    public IndexedEvent setStringVar1(String value) {
        super.setStringVar1(value);
        return this;
    }

    @Override
    public IndexedEvent setStringVar3(String value) {
        super.setStringVar3(value);
        return this;
    }
}
