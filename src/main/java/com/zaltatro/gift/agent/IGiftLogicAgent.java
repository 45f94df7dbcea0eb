package com.zaltatro.gift.agent;

/**
 * What the gift module asks the host app about the user and its configuration.
 */
public interface IGiftLogicAgent {

    /** The app's distribution channel. */
    String getChannel();

    /** The url of the list of big gift resources; empty for the default one. */
    String getDownListUrl();

    /** The signed-in user's id; 0 when nobody is signed in. */
    long getKugouId();
}
