/*
 * Names three message types as strings: voice, image and web image.
 */
package com.zaltatro.common.msgcenter.protocol;

public class MsgTypeConstants {

    public static class TypeNames {
        public static String VOICE = "voicemsg";
        public static String IMAGE = "imagemsg";
        public static String WEB_IMAGE = "webimg";
    }
}
