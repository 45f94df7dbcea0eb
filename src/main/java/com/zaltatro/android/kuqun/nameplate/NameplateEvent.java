package com.zaltatro.android.kuqun.nameplate;

/**
 * Result of a nameplate request. Type and category are fixed at construction. data and message are
 * set later and may be null.
 */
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
     * i is the type and i2 the category. KuqunSetNameplateFragment handles category 3 with types 1
     * and 3.
     */
    public NameplateEvent(int i, int i2) {
        this.type = i;
        this.category = i2;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String str) {
        this.message = str;
    }
}
