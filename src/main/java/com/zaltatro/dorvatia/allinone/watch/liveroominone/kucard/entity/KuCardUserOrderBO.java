package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucard.entity;

/** A viewer's ku card order: the room part, the card type, and the message the viewer leaves the star. */
public class KuCardUserOrderBO extends KuCardUserBaseBO {
    public String message = "";
    public String userNickName = "";
    public int cardType;
}
