/*
 * Base for PK messages, holding the shared time, user id and command fields.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.msg;

public abstract class PkMessage {
    protected long time;
    protected long userId;
    protected int cmd;

}
