/*
 * Result message posted on EventBus for nameplate requests. type and category are fixed in the
 * constructor and have no setters. The success flag, reply data and message are set afterwards and
 * read by subscribers such as KuqunSetNameplateFragment.
 */
package com.zaltatro.android.kuqun.nameplate;

public class NameplateEvent {
    private KuqunNameplateProtocol.NameplateResult.NameplateData data;
    private String message;
    private boolean success;
    private int type;
    private int category;

    public int getType() {
        return this.type;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean z) {
        this.success = z;
    }

    /**
     * May be null. The fragment checks it for type 3 events but not for successful type 1 events.
     */
    public KuqunNameplateProtocol.NameplateResult.NameplateData getData() {
        return this.data;
    }

    public void setData(KuqunNameplateProtocol.NameplateResult.NameplateData nameplateData) {
        this.data = nameplateData;
    }

    public int getCategory() {
        return this.category;
    }

    /**
     * KuqunSetNameplateFragment handles category 3 with types 1 and 3.
     */
    public NameplateEvent(int type, int category) {
        this.type = type;
        this.category = category;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String str) {
        this.message = str;
    }
}
