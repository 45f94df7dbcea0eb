package com.zaltatro.common.network.netgate;

/**
 * Host configuration of the network gate: the hosts a url may be sent to and the extra headers
 * that go with them.
 */
public class AckHostConfigEntity {

    /** One extra request header, name and value. */
    public static class HeaderParam {
        public String name;
        public String value;

        public HeaderParam(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** One host a url may be sent to, with the protocol to use for it. */
    public static class UrlHostEntity {
        public String urlHost;
        public int protocol;

        public UrlHostEntity(String urlHost, int protocol) {
            this.urlHost = urlHost;
            this.protocol = protocol;
        }
    }
}
