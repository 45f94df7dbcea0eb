/*
 * Turns a WebSocket close code into its short English meaning through a single switch; it is a
 * static lookup with no state.
 */
package com.zaltatro.yusheng.allinone.websocket.socket;

/**
 * Texts of the WebSocket close codes (RFC 6455, section 7.4.1).
 */
public final class CloseReasons {
    /**
     * Private, so this holder of one static method is never instantiated.
     */
    private CloseReasons() {
    }

    /**
     * @return the meaning of code, or "" for a code the standard does not name
     */
    public static String describe(int code) {
        // Any code not listed, such as 1004 or an application code like 4000, falls to the default
        // and gives "", so a caller must read an empty text as unknown.
        switch (code) {
            case 1000:
                return "normal closure";
            case 1001:
                return "going away";
            case 1002:
                return "protocol error";
            case 1003:
                return "unsupported data";
            case 1005:
                return "no status received";
            case 1006:
                return "abnormal closure";
            case 1007:
                return "invalid frame payload data";
            case 1008:
                return "policy violation";
            case 1009:
                return "message too big";
            case 1010:
                return "mandatory extension";
            case 1011:
                return "internal server error";
            case 1015:
                return "TLS handshake failure";
            default:
                return "";
        }
    }
}
