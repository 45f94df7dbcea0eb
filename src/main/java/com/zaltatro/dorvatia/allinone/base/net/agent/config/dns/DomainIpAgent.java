package com.zaltatro.dorvatia.allinone.base.net.agent.config.dns;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.net.agent.NetAgent;
import com.zaltatro.dorvatia.allinone.base.net.agent.config.DispatchDomain;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * Chooses the addresses of a host from the config NetAgent has applied: a dispatch domain gets
 * its listed addresses, lowest level first, the random-marked ones of a level in an order drawn by
 * their weights; any other host gets its backup addresses. A choice is kept per cache key until
 * the config is applied again or the app returns to the foreground. As an okhttp Dns it puts
 * these addresses before the system's answer.
 */
public class DomainIpAgent implements Dns {

    private static final Map<String, String[]> sChoices = new ConcurrentHashMap<>();
    private static final Random sRandom = new Random();

    /** Forgets every kept choice, so the next request chooses again from the current config. */
    public static void clearChoices() {
        sChoices.clear();
    }

    /**
     * The addresses to try for originHost, in order, or null when the config names none.
     *
     * @param cacheKey   key under which the choice is kept; null chooses afresh each time
     * @param originHost host of the request
     */
    public String[] getDomainIps(String cacheKey, String originHost) {
        if (TextUtils.isEmpty(originHost)) {
            return null;
        }
        if (cacheKey != null) {
            String[] kept = sChoices.get(cacheKey);
            if (kept != null) {
                return kept;
            }
        }
        String[] chosen = null;
        List<DispatchDomain> domains = NetAgent.getDispatchDomains().get(originHost);
        if (domains != null && !domains.isEmpty()) {
            chosen = order(domains);
        } else {
            String[] backup = NetAgent.getBackupIps().get(originHost);
            if (backup != null && backup.length > 0) {
                chosen = backup.clone();
            }
        }
        if (chosen != null && cacheKey != null) {
            sChoices.put(cacheKey, chosen);
        }
        return chosen;
    }

    private static String[] order(List<DispatchDomain> domains) {
        List<DispatchDomain> sorted = new ArrayList<>(domains);
        // Stable sort: entries of one level keep the order the config gave them.
        Collections.sort(sorted, new Comparator<DispatchDomain>() {
            @Override
            public int compare(DispatchDomain a, DispatchDomain b) {
                return a.getLevel() < b.getLevel() ? -1 : (a.getLevel() == b.getLevel() ? 0 : 1);
            }
        });
        List<String> result = new ArrayList<>(sorted.size());
        int i = 0;
        while (i < sorted.size()) {
            int level = sorted.get(i).getLevel();
            List<DispatchDomain> random = new ArrayList<>();
            for (; i < sorted.size() && sorted.get(i).getLevel() == level; i++) {
                DispatchDomain d = sorted.get(i);
                if (TextUtils.isEmpty(d.getHost())) {
                    continue;
                }
                if (d.isRandom()) {
                    random.add(d);
                } else {
                    result.add(d.getHost());
                }
            }
            // Weighted draw without replacement among the random entries of this level.
            while (!random.isEmpty()) {
                double total = 0;
                for (DispatchDomain d : random) {
                    total += Math.max(0, d.getRwrr());
                }
                int pick = 0;
                if (total > 0) {
                    double r = sRandom.nextDouble() * total;
                    for (pick = 0; pick < random.size() - 1; pick++) {
                        r -= Math.max(0, random.get(pick).getRwrr());
                        if (r < 0) {
                            break;
                        }
                    }
                } else {
                    pick = sRandom.nextInt(random.size());
                }
                result.add(random.remove(pick).getHost());
            }
        }
        return result.isEmpty() ? null : result.toArray(new String[0]);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        String[] ips = getDomainIps(hostname, hostname);
        List<InetAddress> addresses = new ArrayList<>();
        if (ips != null) {
            for (String ip : ips) {
                try {
                    Collections.addAll(addresses, InetAddress.getAllByName(ip));
                } catch (UnknownHostException e) {
                    // An unusable entry is skipped; the others and the system answer remain.
                }
            }
        }
        try {
            for (InetAddress address : Dns.SYSTEM.lookup(hostname)) {
                if (!addresses.contains(address)) {
                    addresses.add(address);
                }
            }
        } catch (UnknownHostException e) {
            if (addresses.isEmpty()) {
                throw e;
            }
        }
        return addresses;
    }
}
