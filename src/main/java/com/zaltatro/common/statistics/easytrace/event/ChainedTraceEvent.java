/*
 * A trace event with chained setters for its page, tab and numbered variable fields, which
 * fillEventParams turns into short parameter keys when the event is first built. Each setter only
 * stores a value and returns this. Nothing is checked or encoded until build, and since
 * TraceEvent.build fills params only while they are empty, values set after the first build are
 * not sent. Empty fields are left out, and extraParams entries are added under their own keys.
 */
package com.zaltatro.common.statistics.easytrace.event;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.statistics.easytrace.EasyTraceCategory;

import java.util.HashMap;
import java.util.Iterator;

public class ChainedTraceEvent extends TraceEvent {
    protected String childId;
    protected String fragmentSource;
    protected String fromPage;
    protected String fromPageAlt;
    protected String fromTab;
    protected String intVar1;
    protected String intVar2;
    protected String intVar3;
    protected String intVar4;
    protected String intVar5;
    /**
     * Supplies the action, behavior and route entries and the default tab. It may be null, in
     * which case those entries are left out.
     */
    protected EasyTraceCategory category;
    protected String spotId;
    protected String sourceApp;
    protected String sourceName;
    protected String startType;
    protected String stringVar1;
    protected String stringVar2;
    protected String stringVar3;
    protected String stringVar4;
    protected String stringVar5;
    protected String stringVar6;
    protected String styleType;
    protected String viewType;
    protected String specialId = null;
    /**
     * Free-form extra entries. Each value is sent as its toString() text and escaped like any
     * other string.
     */
    protected HashMap<String, Object> extraParams = new HashMap<>();
    protected String shareTarget = null;
    protected String intVar6 = null;

    /**
     * fromTab defaults to the category's tab, or to null when no category is given.
     */
    public ChainedTraceEvent(Context context, EasyTraceCategory easyTraceCategory) {
        super(context);
        this.category = easyTraceCategory;
        EasyTraceCategory easyTraceCategory2 = this.category;
        this.fromTab = easyTraceCategory2 != null ? easyTraceCategory2.getFromTab() : null;
    }

    /**
     * The explicit tab replaces the category default, even when it is null.
     */
    public ChainedTraceEvent(Context context, EasyTraceCategory easyTraceCategory, String str) {
        this(context, easyTraceCategory);
        this.fromTab = str;
    }

    public ChainedTraceEvent setFromPage(String str) {
        this.fromPage = str;
        return this;
    }

    public ChainedTraceEvent setFromTab(String str) {
        this.fromTab = str;
        return this;
    }

    public ChainedTraceEvent setStringVar1(String str) {
        this.stringVar1 = str;
        return this;
    }

    public ChainedTraceEvent setStringVar2(String str) {
        this.stringVar2 = str;
        return this;
    }

    public ChainedTraceEvent setStringVar3(String str) {
        this.stringVar3 = str;
        return this;
    }

    public ChainedTraceEvent setStringVar4(String str) {
        this.stringVar4 = str;
        return this;
    }

    public ChainedTraceEvent setStringVar5(String str) {
        this.stringVar5 = str;
        return this;
    }

    public ChainedTraceEvent setStringVar6(String str) {
        this.stringVar6 = str;
        return this;
    }

    /**
     * The intVar fields hold numbers as strings and are sent as given, with no numeric check.
     */
    public ChainedTraceEvent setIntVar1(String str) {
        this.intVar1 = str;
        return this;
    }

    /**
     * A second name for setIntVar2, with the same effect.
     */
    @Deprecated
    public ChainedTraceEvent setIntVar2Alias(String str) {
        return setIntVar2(str);
    }

    public ChainedTraceEvent setIntVar2(String str) {
        this.intVar2 = str;
        return this;
    }

    public ChainedTraceEvent setIntVar3(String str) {
        this.intVar3 = str;
        return this;
    }

    public ChainedTraceEvent setIntVar4(String str) {
        this.intVar4 = str;
        return this;
    }

    public ChainedTraceEvent setIntVar5(String str) {
        this.intVar5 = str;
        return this;
    }

    public ChainedTraceEvent setFromPageAlt(String str) {
        this.fromPageAlt = str;
        return this;
    }

    @Override
    protected void fillEventParams() {
        // For each of a, b and r, a null getter result is dropped by EasytraceParams.put rather
        // than sent as "null".
        EasyTraceCategory easyTraceCategory = this.category;
        if (easyTraceCategory != null) {
            this.params.put("a", easyTraceCategory.getAction());
            this.params.put("b", this.category.getBehavior());
            this.params.put("r", this.category.getRoute());
        }
        // TextUtils.isEmpty treats null and "" alike, so an unset field and an empty string both
        // leave the key out.
        if (!TextUtils.isEmpty(this.fromTab)) {
            this.params.put("ft", this.fromTab);
        }
        if (!TextUtils.isEmpty(this.fromPage)) {
            this.params.put("fo", this.fromPage);
        }
        if (!TextUtils.isEmpty(this.childId)) {
            this.params.put("kid", this.childId);
        }
        if (!TextUtils.isEmpty(this.sourceName)) {
            this.params.put("sn", this.sourceName);
        }
        if (!TextUtils.isEmpty(this.startType)) {
            this.params.put("st", this.startType);
        }
        if (!TextUtils.isEmpty(this.sourceApp)) {
            this.params.put("sar", this.sourceApp);
        }
        if (!TextUtils.isEmpty(this.fragmentSource)) {
            this.params.put("fs", this.fragmentSource);
        }
        if (!TextUtils.isEmpty(this.shareTarget)) {
            this.params.put("sh", this.shareTarget);
        }
        if (!TextUtils.isEmpty(this.stringVar1)) {
            this.params.put("svar1", this.stringVar1);
        }
        if (!TextUtils.isEmpty(this.stringVar2)) {
            this.params.put("svar2", this.stringVar2);
        }
        if (!TextUtils.isEmpty(this.stringVar3)) {
            this.params.put("svar3", this.stringVar3);
        }
        if (!TextUtils.isEmpty(this.stringVar4)) {
            this.params.put("svar4", this.stringVar4);
        }
        if (!TextUtils.isEmpty(this.stringVar5)) {
            this.params.put("svar5", this.stringVar5);
        }
        if (!TextUtils.isEmpty(this.stringVar6)) {
            this.params.put("svar6", this.stringVar6);
        }
        if (!TextUtils.isEmpty(this.intVar1)) {
            this.params.put("ivar1", this.intVar1);
        }
        if (!TextUtils.isEmpty(this.intVar2)) {
            this.params.put("ivar2", this.intVar2);
        }
        if (!TextUtils.isEmpty(this.intVar3)) {
            this.params.put("ivar3", this.intVar3);
        }
        if (!TextUtils.isEmpty(this.intVar4)) {
            this.params.put("ivar4", this.intVar4);
        }
        if (!TextUtils.isEmpty(this.intVar5)) {
            this.params.put("ivar5", this.intVar5);
        }
        if (!TextUtils.isEmpty(this.intVar6)) {
            this.params.put("ivar6", this.intVar6);
        }
        // fromPage and fromPageAlt share the key fo, and the list keeps both. With fromPage "home"
        // and fromPageAlt "search", the string holds fo=home then fo=search, and a map built from
        // it by EasytraceSender keeps search.
        if (!TextUtils.isEmpty(this.fromPageAlt)) {
            this.params.put("fo", this.fromPageAlt);
        }
        if (!TextUtils.isEmpty(this.styleType)) {
            this.params.put("sty", this.styleType);
        }
        if (!TextUtils.isEmpty(this.spotId)) {
            this.params.put("spt", this.spotId);
        }
        if (!TextUtils.isEmpty(this.viewType)) {
            this.params.put("vt", this.viewType);
        }
        // Iteration follows HashMap order, so extra entries have no fixed order among themselves.
        // An extra key equal to a built-in key adds a second entry rather than replacing the
        // first.
        if (!this.extraParams.isEmpty()) {
            Iterator<String> it = this.extraParams.keySet().iterator();
            while (it.hasNext()) {
                String next = it.next();
                this.params.put(next, this.extraParams.get(next).toString());
            }
        }
        if (!TextUtils.isEmpty(this.specialId)) {
            this.params.put("special_id", this.specialId);
        }
    }
}
