package com.zaltatro.common.msgcenter.commonui.bean;

/**
 * The typed content of one chat message: the JSON body of a message parsed into fields, and its
 * msgtype. A content is built from the body; subclasses read their fields by overriding one of the
 * parse entries (parse, parseContent or parseJson, which form one chain) and write the body back
 * with toJson.
 */
public class BaseMsgViewHolder {

    // the msgtype key of the body; subclasses read and write it while parsing and serializing
    protected int msgType;

    public BaseMsgViewHolder() {
    }

    public BaseMsgViewHolder(String message) {
        parseJson(message);
    }

    /**
     * Entry the constructor calls; by default hands the body on to parseContent.
     */
    public void parseJson(String message) {
        parseContent(message);
    }

    /**
     * Hands the body on to parse.
     */
    public void parseContent(String message) {
        parse(message);
    }

    /**
     * Reads the body into this content; the base class reads nothing.
     */
    public void parse(String message) {
    }
}
