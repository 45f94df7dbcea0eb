package com.zaltatro.dorvatia.allinone.common.bi.core.device.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's own network address, as requests that report the client's address send it.
 */
public class NetworkInfo {

    /**
     * The IPv4 address of the first interface that is up and not the loopback; "" when there is none
     * (no network, or the interfaces can't be read).
     */
    public static String getClientIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no readable interface: no address
        }
        return "";
    }
}
