/*
 * Tests the GiftDomainManager singleton's domain choice per platform id. getDefaultDomainList puts
 * the platform's set domain before its backups, and getDefaultDomain falls back to a shared
 * default when a platform has neither. queryQPS answers a task through afterCheckQPS with the
 * default list. The singleton keeps its state between tests, so each case uses its own platform id
 * (7001 to 7005) and never sees another case's domains.
 */
package com.zaltatro.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.download.task.IGiftDownloadTask;
import com.zaltatro.gift.entity.GiftDownloadPlatformInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GiftDomainManagerTest {

    @Test
    public void downloadsTryThePlatformDomainThenItsBackupsAndElseTheDefaultOne() {
        GiftDomainManager domains = GiftDomainManager.getInstance();
        // Nothing is set for platform 7001, so its first default domain is the shared fallback
        // compared against later.
        String fallback = domains.getDefaultDomain(7001).get(0);

        domains.setDomain("https://main", 7002);
        domains.setStubDomainList(Arrays.asList("https://b1", "https://b2"), 7002);
        // The main domain comes first, then the backups in the order they were given.
        assertEquals(Arrays.asList("https://main", "https://b1", "https://b2"), domains.getDefaultDomainList(7002));

        domains.setDomain("", 7003);
        domains.setStubDomainList(Collections.<String>emptyList(), 7003);
        // An empty main domain and an empty backup list both fall through to the shared fallback.
        assertEquals(Collections.singletonList(fallback), domains.getDefaultDomain(7003));

        domains.setStubDomainList(Collections.singletonList("https://b3"), 7004);
        // With no main domain set for 7004, getDefaultDomain returns the backup list alone.
        assertEquals(Collections.singletonList("https://b3"), domains.getDefaultDomain(7004));
    }

    @Test
    public void aTaskWaitingForDomainsGetsTheDefaultOnesWhenNoNetAgentIsSet() throws Exception {
        final CountDownLatch answered = new CountDownLatch(1);
        final List<Object> domains = new ArrayList<>();
        final AnimationDownloadItem item = new AnimationDownloadItem();
        final GiftDownloadPlatformInfo platform = new GiftDownloadPlatformInfo();
        platform.platformId = 7005;
        // A dynamic Proxy implements IGiftDownloadTask, answering only the methods named below;
        // every other method returns null. Identity-based equals and hashCode keep the task usable
        // as a key in hash collections.
        IGiftDownloadTask task = (IGiftDownloadTask) Proxy.newProxyInstance(IGiftDownloadTask.class.getClassLoader(),
                new Class<?>[]{IGiftDownloadTask.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        switch (method.getName()) {
                            case "getNeedQPS":
                                // The task reports that it needs the QPS check.
                                return true;
                            case "getItem":
                                return item;
                            case "getPlatformInfo":
                                return platform;
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "afterCheckQPS":
                                // Records the second argument of afterCheckQPS as the domain list
                                // handed back, then releases the test thread waiting on the latch.
                                domains.add(args[1]);
                                answered.countDown();
                                return null;
                            default:
                                return null;
                        }
                    }
                });

        GiftDomainManager.getInstance().queryQPS(task);

        // The answer may come on another thread, so the test waits up to five seconds before
        // comparing it with platform 7005's default list.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals(GiftDomainManager.getInstance().getDefaultDomainList(7005), domains.get(0));
    }
}
