package com.zaltatro.common.share.model;

/**
 * Content of a custom share: title, text, picture and link, the source that started the share,
 * and extra data (a JSON text) from which a share dialog may build per-channel content.
 */
public class ShareCustomContent {
    private String title;
    private String content;
    private String picUrl;
    private String linkUrl;
    private String source;
    private String extraData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
