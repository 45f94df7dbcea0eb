/*
 * Concrete subclass with no members, so the follow fields can be instantiated.
 */
package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

public class PlainMsgEntity extends MsgFollowInfo {

}
