/*
 * Holds one EmotionPage for the pager's page list; the page is fixed at construction.
 */
package com.zaltatro.android.kuqun.emotion.top;

public class EmotionPageHolder {

    public EmotionPageHolder(EmotionPage page) {
        this.page = page;
    }

    private EmotionPage page;

    public EmotionPage getPage() {
        return page;
    }

}
