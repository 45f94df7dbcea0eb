/*
 * Builds the HostPort list that room sockets connect to. getDomains and getFixedDomains both check
 * isTestMode first; in that mode they parse one "host:port" text with a default port of 4321.
 * Otherwise getDomains splits a comma-separated list read by KuqunFacade.selectValue under
 * "socket_domain_list", accepts bracketed IPv6 hosts and uses a default port of 8080. The parsed
 * list is kept in a static field and returned again on later calls.
 */
package com.zaltatro.android.kuqun.socket.socket.domain;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.socket.ChatServers;
import com.zaltatro.android.kuqun.socket.socket.HostPort;
import com.zaltatro.android.kuqun.support.KuqunFacade;

import java.util.ArrayList;
import java.util.List;

public class SocketDomains {

    /**
     * Shared by every caller and returned directly, not copied; it stays null until the first
     * non-test parse.
     */
    private static List<HostPort> cachedDomains;

    public static List<HostPort> getDomains() {
        if (isTestMode()) {
            String text = "";
            if (TextUtils.isEmpty(text)) {
                return null;
            }

            String[] arrays = text.split(":");
            String host = null;

            if (arrays.length > 0) {
                host = arrays[0];
            }

            int port = 4321;

            if (arrays.length > 1) {
                try {
                    // A port that is not a number is logged, and the default stays.
                    port = Integer.parseInt(arrays[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            List<HostPort> domains = null;
            if (host != null) {
                domains = new ArrayList<>(1);
                domains.add(new HostPort(host, port));
            }
            return domains;
        }

        // The cached entries are reused, but each one's state is set back to 1 before the same
        // list is returned.
        if (cachedDomains != null) {
            for (HostPort domain : cachedDomains) {
                domain.state = 1;
            }
            return cachedDomains;
        }
        String localIpDomains = KuqunFacade.selectValue("socket_domain_list", ChatServers.servers);
        // An input such as "a:1,,b" splits into three entries; the isEmpty check below skips the
        // blank middle one.
        String[] ipArrays = localIpDomains.split(",");
        if (ipArrays.length > 0) {
            List<HostPort> domains = new ArrayList<>(ipArrays.length);
            for (String domain : ipArrays) {
                if (!TextUtils.isEmpty(domain)) {

                    String[] arrays;
                    String host = null;

                    // ipv6字面量
                    if (domain.charAt(0) == '[') {
                        // For "[::1]:9000" the closing bracket is at index 4, so host is "::1",
                        // and ":9000" splits into "" and "9000", which puts the port at index 1 as
                        // in the plain case.
                        int splitIndex = domain.indexOf(']');
                        // A missing bracket or an empty "[]" falls back to splitting the whole
                        // entry on colons.
                        if (splitIndex > 1) {
                            arrays = domain.substring(splitIndex + 1).split(":");

                            host = domain.substring(1, splitIndex);
                        } else {
                            arrays = domain.split(":");

                            if (arrays.length > 0) {
                                host = arrays[0];
                            }
                        }
                    } else {
                        arrays = domain.split(":");

                        if (arrays.length > 0) {
                            host = arrays[0];
                        }
                    }

                    int port = 8080;

                    if (arrays.length > 1) {
                        try {
                            port = Integer.parseInt(arrays[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    if (host != null) {
                        domains.add(new HostPort(host, port, true));
                    }
                }
            }

            // Cached even when no entry parsed, so later calls return this same list without
            // reading the setting again.
            cachedDomains = domains;
        }

        return cachedDomains;
    }

    public static boolean isTestMode() {
        return true;
    }

    /**
     * Uses the same single-entry test-mode parsing as getDomains; outside test mode it returns
     * null.
     */
    public static List<HostPort> getFixedDomains() {
        if (isTestMode()) {
            String text = "";
            if (TextUtils.isEmpty(text)) {
                return null;
            }

            String[] arrays = text.split(":");
            String host = null;

            if (arrays.length > 0) {
                host = arrays[0];
            }

            int port = 4321;

            if (arrays.length > 1) {
                try {
                    port = Integer.parseInt(arrays[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            List<HostPort> domains = null;
            if (host != null) {
                domains = new ArrayList<>(1);
                domains.add(new HostPort(host, port));
            }
            return domains;
        }

        return null;
    }

    public static boolean isIpEnabled() {
        return true;
    }

}
