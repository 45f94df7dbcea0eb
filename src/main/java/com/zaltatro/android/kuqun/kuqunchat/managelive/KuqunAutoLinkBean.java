/*
 * Mutable holder of auto-link settings whose public fields are read and written directly; each
 * constructor fills only some fields and leaves the rest at Java defaults (false, 0, null).
 */
package com.zaltatro.android.kuqun.kuqunchat.managelive;

public class KuqunAutoLinkBean {
	 public Runnable callback;
    public boolean isAutoLink,isAutoApply;
    public int liveSeat,type;
    public KuqunAutoLinkBean(boolean isAutoLink,boolean isAutoApply){
        this.isAutoLink = isAutoLink;
        this.isAutoApply = isAutoApply;
    }
    public KuqunAutoLinkBean(boolean isAutoLink,int liveSeat,int type){
        this.isAutoLink = isAutoLink;
        this.liveSeat = liveSeat;
        this.type = type;
    }
    /**
     * Callback-only variant: isAutoLink ends false, and liveSeat and type stay 0.
     */
    public KuqunAutoLinkBean(Runnable runnable){
    	this.callback = runnable;
    	this.isAutoLink = false;
    }
    
    public KuqunAutoLinkBean(int livesSeat){
        this.liveSeat = livesSeat;
    }

    @Override
    public String toString() {
        // callback is left out of the string.
        return "KuqunAutoLinkBean{" +
                "isAutoLink=" + isAutoLink +
                ", isAutoApply=" + isAutoApply +
                ", liveSeat=" + liveSeat +
                ", type=" + type +
                '}';
    }
}
