package com.zaltatro.dorvatia.streamdispatch.addr;

/**
 * Stand-in for the stream dispatcher's address cipher (encryptMode 1): the server's cipher is not
 * known here, so an encrypted address decodes to no address ("") and only plain addresses play.
 */
public class StreamUrlCodec {

    public static String decode(String encoded) {
        return "";
    }
}
