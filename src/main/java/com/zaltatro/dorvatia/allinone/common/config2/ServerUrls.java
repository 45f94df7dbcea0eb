/*
 * Collects fixed server settings as package-visible static fields and helpers. It holds production
 * and debug switches that return constants, base URLs and hosts, page URLs built from AppConfig's
 * H5 host, a set of alternative hosts and two per-environment host arrays. Of these, only the page
 * URLs call other code, and they do it once, when the class is initialized.
 */
package com.zaltatro.dorvatia.allinone.common.config2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class ServerUrls {

    /**
     * Always returns true, so every caller that branches on it takes the production path.
     */
    static boolean isProduction() {
        return true;
    }

    /**
     * Always returns false.
     */
    public static boolean isDebugMode() {
        return false;
    }

    // HTTPS base URLs
    static String mobileHttpsUrl = "https://m.live.example";
    static String webHttpsUrl = "https://www.live.example";
    // HTTP base URL
    static String mobileHttpUrl = "http://m.stream.example";

    // Host configuration
    static String mobileHost = "m.live.example";
    /**
     * The backup host holds the same value as mobileHost.
     */
    static String mobileHostBackup = "m.live.example";
    static String forrelHost = "rel.live.example";
    static String logDorvatiaUrl = "http://log.web.stream.example/pte";
    static String logKugouUrl = "http://log.web.live.example/pte";

    // Ether pages
    static final String etherPageUrl1 = AppConfig.getH5Host() + "/ether/54377f454b369d7b.html";
    /**
     * Each page URL is a static final computed during class initialization, so a later change to
     * the H5 host returned by AppConfig is not picked up.
     */
    static final String etherPageUrl2 = AppConfig.getH5Host() + "/ether/5a9fe0c3c344be6c.html";
    static final String etherPageUrl3 = AppConfig.getH5Host() + "/ether/51575eea78959416.html";
    static final String etherPageUrl4 = AppConfig.getH5Host() + "/ether/3614cdb63a40e403.html";
    static final String etherPageUrl5 = AppConfig.getH5Host() + "/ether/7c783fa764450f2f.html";
    static final String etherPageUrl6 = AppConfig.getH5Host() + "/ether/2a38f05d7940181d.html";

    // Known alternative hosts
    static final Set<String> whitelistHosts = new HashSet<>(Arrays.asList(
        "m0.live.example", "s0.live.example",
        "m0.cloud.live.example", "m0quic.live.example",
        "m1.live.example", "m2.live.example",
        "s1.live.example", "s2.live.example",
        "m1.cloud.live.example", "m2.cloud.live.example",
        "m1quic.live.example", "m2quic.live.example"
    ));

    // Per-environment host arrays
    static final String[] testHosts = {
        "test.work.live.example", "dev.work.live.example", "apisandbox.live.example", null
    };
    /**
     * Like testHosts, this array ends with a null slot, so any loop over it must handle a null
     * entry.
     */
    static final String[] sandboxHosts = {
        "stage100.live.example", "page-dev.work.live.example", "sandbox.live.example", null
    };

    /**
     * Returns the same reference it receives, null included.
     */
    static String identity(String value) {
        return value;
    }

    /**
     * Uses int arithmetic, so 5 gives 50, but an input above 214748364 overflows and wraps around.
     */
    static int scaleByTen(int value) {
        return value * 10;
    }
}
