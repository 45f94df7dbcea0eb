package com.zaltatro.dorvatia.allinone.base.net.agent.config;

/**
 * One address a dispatch domain may be sent to, as the smart-dispatching config lists it:
 * "domain;host,level,random,rwrr;...". Lower levels are tried first; among the entries of one
 * level that are marked random, rwrr is the weight of the random pick.
 */
public class DispatchDomain {

    private final String host;
    private final int level;
    private final double rwrr;
    private final boolean random;

    public DispatchDomain(String host, int level, double rwrr, boolean random) {
        this.host = host;
        this.level = level;
        this.rwrr = rwrr;
        this.random = random;
    }

    public String getHost() {
        return host;
    }

    public int getLevel() {
        return level;
    }

    public double getRwrr() {
        return rwrr;
    }

    public boolean isRandom() {
        return random;
    }

    @Override
    public String toString() {
        return "DispatchDomain{host='" + host + "', level=" + level + ", rwrr=" + rwrr + ", random=" + random + "}";
    }
}
