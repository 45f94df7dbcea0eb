package com.zaltatro.dorvatia.mic.kgmixer;

/** The stream service the mixer pulls from: its id, app id and token. */
public class Provider {
    public int id;
    public String appId;
    public String token;
}
