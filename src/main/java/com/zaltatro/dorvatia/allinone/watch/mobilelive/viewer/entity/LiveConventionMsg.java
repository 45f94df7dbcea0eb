package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

/**
 * The live convention notice shown at the top of the star's chat; content is its text.
 */
public class LiveConventionMsg extends MobileSocketEntity {
    public String content;

    public LiveConventionMsg(String content) {
        this.content = content;
    }
}
